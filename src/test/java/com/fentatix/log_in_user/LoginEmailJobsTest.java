/*
 * Drives the login screen reached from the launcher and checks three paths: the e-mail step's
 * answer for each kind of address, resending the verification mail, and skipping login. Each test
 * starts from a fresh install through LoginRun.openApp, types into the body's input, taps its
 * button and waits for the expected text before asserting. The backend's admin state and the
 * device registration storage are read back to confirm what the taps did.
 */
package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static com.fentatix.log_in_user.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.fragment.LoginUserPasswordFragment;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-mail check, resend verification and skip, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginEmailJobsTest {

	@Test
	public void emailCheckLeadsByAccountStatus() throws Exception {
		FragmentActivity login = LoginRun.openApp();

		// The same field and button serve every step, and assertShows waits for the expected text,
		// so an answer that arrives on a later looper turn still counts.
		type(login, R.id.login_user_body_inputTxt, "not an e-mail");
		click(login, R.id.login_user_body_button);
		// A text that is not an address is refused with the invalid-address message.
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_user_invalid_email_address));

		type(login, R.id.login_user_body_inputTxt, "nobody@acme.example");
		click(login, R.id.login_user_body_button);
		// A well-formed address with no account gets the does-not-exist message.
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_user_does_not_exist));

		type(login, R.id.login_user_body_inputTxt, "pending@acme.example");
		click(login, R.id.login_user_body_button);
		// An address whose account is pending gets no message; the body button is relabelled as
		// the resend button instead.
		LoginRun.assertShows(login, R.id.login_user_body_button, login.getString(R.string.registration_resend_verification_email_button_txt));

		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "demo@acme.example");
		// Only a known address moves on: the header shows it and the container now holds the
		// password fragment.
		assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.registration_fragment_container) instanceof LoginUserPasswordFragment);
	}

	@Test
	public void resendVerificationMailsThePendingUser() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		type(login, R.id.login_user_body_inputTxt, "pending@acme.example");
		click(login, R.id.login_user_body_button);
		// The second tap hits the same button, now labelled for resending, so it sends the
		// verification mail instead of checking the address again.
		click(login, R.id.login_user_body_button);

		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_instructions_sent_msg));
		// Polls the backend's admin state until it records a mail addressed to the pending user.
		assertTrue(LoginRun.backendHolds("\"to\":\"pending@acme.example\""));
	}

	@Test
	public void skipLeadsToTheGalleryWithoutAccount() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.login_user_skipLoginBtn);
		// Skip first asks for confirmation in an alert, and its positive button confirms.
		AlertDialog dontLimitYourself = (AlertDialog) ShadowDialog.getLatestDialog();
		dontLimitYourself.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();

		assertEquals(GalleryActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
		// Skipping stores the SKIPPED status in the registration storage, so the gallery opens
		// without any account.
		assertEquals(DeviceRegistrationInfoStorage.UserRegistrationStatus.SKIPPED.getType(), DeviceRegistrationInfoStorage.getUserRegistrationStatus());
	}
}
