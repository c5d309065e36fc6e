/*
 * Drives the account screens from the app's start through LoginRun's helpers and checks both what
 * the screens show and what the stub backend recorded. Sign-up is walked through its rejection
 * messages before it succeeds. It is then tested when left early and when its answer arrives while
 * the screen is stopped. Password reset and the change of a stored device registration into a
 * verified user account follow. Backend answers are awaited with AppHost.waitUntil, and the shared
 * helpers read the outcome from the fragment manager or from the latest toast.
 */
package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static com.fentatix.log_in_user.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.transform_user.activity.TransformUserActivity;
import com.fentatix.storage.json.user_registration.UserRegistrationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Sign up, reset password and transformation of an older device registration, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountJobsTest {

	@Test
	public void signUpRegistersAnUnverifiedAccountAndShowsTheMailInstructions() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		// The second footer text offers sign-up; tapping it turns the body into the sign-up form,
		// recognised by its Continue label.
		LoginRun.assertShows(login, R.id.login_user_footer_txt2, login.getString(R.string.registration_signup));
		click(login, R.id.login_user_footer_txt2);
		LoginRun.assertShows(login, R.id.login_user_body_button, login.getString(R.string.registration_continue));
		// The addresses are tried in turn and each is refused for its own reason: text that is no
		// address, an address already in use, and one already invited. Only the fourth moves on to
		// the password step, shown by the header carrying it.
		type(login, R.id.login_user_body_inputTxt, "no e-mail");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_user_invalid_email_address));
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_email_in_use));
		type(login, R.id.login_user_body_inputTxt, "pending@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_user_already_invited));
		type(login, R.id.login_user_body_inputTxt, "new.user@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "new.user@acme.example");

		// Password rules: a blank one is refused, four characters get the at-least-five message,
		// and seven characters pass.
		type(login, R.id.login_user_body_inputTxt, " ");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_enter_valid_password));
		type(login, R.id.login_user_body_inputTxt, "abcd");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_enter_password_at_least_5_characters));
		type(login, R.id.login_user_body_inputTxt, "secret1");
		click(login, R.id.login_user_body_button);

		// The test waits for the mail dialog fragment before it reads the token that registration
		// stored.
		assertTrue(AppHost.waitUntil(() -> emailDialogShown(login)));
		String token = UserRegistrationStorage.getUserRegistrationToken();
		// The stored token must be the one in the verification link the backend mailed; the mail
		// record is matched as an exact substring, so its field order and formatting count.
		assertTrue(LoginRun.admin("/admin/mails", null).contains("\"to\":\"new.user@acme.example\",\"kind\":\"verification\",\"subject\":\"Verify your e-mail address\",\"link\":\"" + AppHost.startBackend().baseUrl() + "/verify?token=" + token + "\""));
	}

	@Test
	public void leavingSignUpBeforeTheAddressIsCheckedStaysOnTheLoginScreen() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.login_user_footer_txt2);
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		// Both taps go straight to the views with no settle between them, so the footer is tapped
		// while the address check is still unanswered.
		LoginRun.screen(login).findViewById(R.id.login_user_body_button).performClick();
		LoginRun.screen(login).findViewById(R.id.login_user_footer_txt2).performClick(); // "Log in" before the answer has come
		// The switch back to login is applied first, then settle lets the late answer arrive; the
		// assertion shows that it did not bring the sign-up form back.
		login.getSupportFragmentManager().executePendingTransactions();
		AppHost.settle();

		LoginRun.assertShows(login, R.id.login_user_footer_txt2, login.getString(R.string.registration_signup));
	}

	@Test
	public void signUpAnsweredWhileTheAppIsAwayShowsTheMailInstructionsOnReturn() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.login_user_footer_txt2);
		type(login, R.id.login_user_body_inputTxt, "away.user@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "away.user@acme.example");
		type(login, R.id.login_user_body_inputTxt, "secret1");
		// AppHost keeps its launched screens in a private static list; the last entry controls the
		// screen on top, here the login screen.
		List<ActivityController<?>> shown = ReflectionHelpers.getStaticField(AppHost.class, "stack");
		ActivityController<?> screen = shown.get(shown.size() - 1);
		screen.pause().stop(); // the user goes to another app
		// Sent while the screen is stopped; backendHolds confirms that the request reached the
		// backend before the screen comes back.
		LoginRun.screen(login).findViewById(R.id.login_user_body_button).performClick();
		assertTrue(LoginRun.backendHolds("\"email\":\"away.user@acme.example\""));
		AppHost.settle();
		// The mail dialog is expected only after restart and resume, so an answer received while
		// stopped must still be shown on return.
		screen.restart().resume();

		assertTrue(AppHost.waitUntil(() -> emailDialogShown(login)));
	}

	@Test
	public void resetPasswordMailsTheResetLink() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		// The first footer text opens password reset.
		LoginRun.assertShows(login, R.id.login_user_footer_txt1, login.getString(R.string.registration_reset_password_title));
		click(login, R.id.login_user_footer_txt1);
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);

		assertTrue(AppHost.waitUntil(() -> emailDialogShown(login)));
		// The backend's mail log must hold a reset mail to the typed address.
		assertTrue(LoginRun.admin("/admin/mails", null).contains("\"to\":\"demo@acme.example\",\"kind\":\"password-reset\""));
	}

	@Test
	public void olderDeviceRegistrationBecomesAUserAccount() throws Exception {
		LoginRun.openApp();
		// the stored state v2.13.1 left on a device registered with the company's device password
		Preferences.setAppVersionCode(37);
		DeviceRegistrationInfoStorage.setDeviceId("legacy-device-1");
		DeviceRegistrationInfoStorage.setDevicePassword("legacy-secret");
		DeviceRegistrationInfoStorage.setCompanyKey("ACME");
		// the app's start after the update (Robolectric made the application before the test)
		((FotoInApplication) RuntimeEnvironment.getApplication()).onAppVersionUpdate();
		// follow gets the launcher intent and the name of the screen to reach; the next line
		// checks that the launch ended on the transform screen.
		FragmentActivity transform = LoginRun.follow(AppHost.launcherIntent(), "TransformUserActivity");
		assertEquals(TransformUserActivity.class, transform.getClass());

		transform.findViewById(R.id.get_started_button).performClick();
		AppHost.settle();
		// Each invalid pair brings its own toast: an empty e-mail, text that is no e-mail address,
		// and a three-character password. The last call sends a valid pair, and its toast is not
		// checked.
		assertEquals("Please contact your account admin.", transformWith(transform, "", "tablet1"));
		assertEquals("Please enter a valid email address", transformWith(transform, "tablet", "tablet1"));
		assertEquals("Please enter a password of at least 5 characters", transformWith(transform, "tablet@acme.example", "tab"));
		transformWith(transform, "tablet@acme.example", "tablet1");
		assertTrue(AppHost.waitUntil(() -> transform.findViewById(R.id.log_in_button) != null));

		transform.findViewById(R.id.log_in_button).performClick();
		// The wait's result is not asserted; the next line asserts the text, so a timeout fails
		// showing the toast that was actually there.
		AppHost.waitUntil(() -> "Account not verified. Please verify your account before logging into the app.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Account not verified. Please verify your account before logging into the app.", ShadowToast.getTextOfLatestToast());
		transform.findViewById(R.id.resend_email_textview).performClick();
		AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("New verification"));
		assertEquals("New verification Email sent to\ntablet@acme.example", ShadowToast.getTextOfLatestToast());
		// Calls the verification link with the stored transformation token, as the mailed link
		// would, so the second log-in is accepted.
		LoginRun.admin("/verify?token=" + UserTransferStorage.getUserTransformationToken(), null);
		transform.findViewById(R.id.log_in_button).performClick();

		assertTrue(AppHost.waitUntil(transform::isFinishing));
		assertEquals(GalleryActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
		assertEquals("", DeviceRegistrationInfoStorage.getDevicePassword()); // the old registration is logged out
		assertFalse(UserTransferStorage.shouldShowUserTransfer());
		// The backend's state must list the account as a verified plain user with no names.
		assertTrue(LoginRun.admin("/admin/state", null).contains("\"email\":\"tablet@acme.example\",\"firstName\":null,\"lastName\":null,\"userType\":\"USER\",\"status\":\"VERIFIED\""));
	}

	/** Types the new account's e-mail and password, sends them and gives the toast it brought. */
	private static String transformWith(FragmentActivity transform, String email, String password) throws InterruptedException {
		// Cleared first so that the toast returned belongs to this tap and not to an earlier call.
		ShadowToast.reset();
		((TextView) transform.findViewById(R.id.user_email_transform)).setText(email);
		((TextView) transform.findViewById(R.id.user_password_transform)).setText(password);
		transform.findViewById(R.id.transform_user_button).performClick();
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reports whether the open-mail dialog fragment is among the activity's fragments; the tests
	 * poll it through AppHost.waitUntil.
	 */
	private static boolean emailDialogShown(FragmentActivity activity) {
		for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
			if (shown instanceof OpenEmailDialogFragment) return true;
		}
		return false;
	}
}
