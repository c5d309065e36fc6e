/*
 * Drives the settings account profile after the login was skipped, against the test backend that
 * AppHost starts. Each test uses the screen's fields and buttons, then reads the title of the
 * dialog shown last, the stored registration status, the backend's admin mails and state, or the
 * activity started next. The helpers skip the login and open the profile or the setup guide, fill
 * fields and press buttons, wait for dialogs and rebuild an activity as a rotation does. They need
 * AppHost.settle or waitUntil after each click, because the registration calls answer later.
 */
package com.fentatix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.settings.fragment.AdditionalOptionsFragment;
import com.fentatix.settings.fragment.StorageAndConnectorsFragment;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage.UserRegistrationStatus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Personal account, log in from the profile, company account and setup guide, after a skipped login. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileJobsTest {

	@Test
	public void personalAccountIsCreatedThenLoggedInOnceVerified() throws Exception {
		Activity settings = profileAfterSkip(false);
		assertEquals("Create account", text(settings, R.id.authBtn));
		// All fields empty gives "Required Information". An e-mail without an at sign gives "Email
		// Address", and a password that is too short gives "Password".
		assertEquals("Required Information", submit(settings, "", "", "", "", ""));
		assertEquals("Email Address", submit(settings, "solo", "secret1", "", "", ""));
		assertEquals("Password", submit(settings, "solo@acme.example", "abc", "", "", ""));
		// Valid personal data first opens the dialog that offers a company account, and its
		// positive button continues with the personal account.
		assertEquals("Don't limit yourself", submit(settings, "solo@acme.example", "secret1", "", "", ""));
		press(AlertDialog.BUTTON_POSITIVE); // "Continue" with a personal account

		// Registration answers later, so the test polls for the dialog instead of checking it at
		// once.
		assertTrue(AppHost.waitUntil(() -> "Great. Now verification".equals(dialogTitle())));
		assertEquals(UserRegistrationStatus.USER_ACCOUNT_REGISTRATION_PENDING.getType(), DeviceRegistrationInfoStorage.getUserRegistrationStatus());
		// Once registration is pending, the same button logs in instead of creating an account.
		assertEquals("Log in", text(settings, R.id.authBtn));

		// Not verified yet, then verified by the mailed link
		assertEquals("Unverified Account Email", submit(settings, null, null, null, null, null));
		press(AlertDialog.BUTTON_POSITIVE); // "Resend"
		assertTrue(AppHost.waitUntil(() -> "Almost There".equals(dialogTitle())));
		// Reads the mails the backend sent and takes the last verification link. The link ends at
		// the next double quote, and its path, taken relative to the backend base URL, is
		// requested through the admin helper to verify the account.
		String mails = LoginRun.admin("/admin/mails", null);
		String link = mails.substring(mails.lastIndexOf(AppHost.startBackend().baseUrl() + "/verify?token="));
		LoginRun.admin(link.substring(AppHost.startBackend().baseUrl().length(), link.indexOf('"')), null);
		// Logging in again after verification finishes the settings and starts the login screen
		// with the credentials.
		settings.findViewById(R.id.authBtn).performClick();

		assertTrue(AppHost.waitUntil(settings::isFinishing));
		Intent autoLogin = AppHost.nextStartedActivity();
		assertEquals(LogInUserActivity.class.getName(), autoLogin.getComponent().getClassName());
		// The e-mail and password typed at sign-up travel as extras, so the login screen can log
		// in without asking again.
		assertEquals("solo@acme.example", autoLogin.getStringExtra("com.fentatix.gallery.activity.auto_login_email"));
		assertEquals("secret1", autoLogin.getStringExtra("com.fentatix.gallery.activity.auto_login_password"));
	}

	@Test
	public void companyAccountIsCreatedWithAFreeCompanyName() throws Exception {
		Activity settings = profileAfterSkip(false);
		// A company name with an empty first name gives the "Professional Account" dialog instead
		// of registering.
		assertEquals("Professional Account", submit(settings, "boss@newco.example", "secret1", "", "Boss", "NewCo"));
		// Registering with a company name that is not free gives "Account Registration". The
		// positive button closes that dialog, and the form is then sent again with a free name.
		assertEquals("Account Registration", submit(settings, "boss@newco.example", "secret1", "Bo", "Boss", "Acme Construction"));
		press(AlertDialog.BUTTON_POSITIVE);
		submit(settings, "boss@newco.example", "secret1", "Bo", "Boss", "NewCo");

		assertTrue(AppHost.waitUntil(() -> "Great. Now verification".equals(dialogTitle())));
		assertEquals(UserRegistrationStatus.COMPANY_ACCOUNT_REGISTRATION_PENDING.getType(), DeviceRegistrationInfoStorage.getUserRegistrationStatus());
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device without an e-mail app
		press(AlertDialog.BUTTON_POSITIVE); // "Open Email" must not crash
		// The backend state shows the new company with its key set to its name, and the user as a
		// not-verified ADMIN.
		String state = LoginRun.admin("/admin/state", null);
		assertTrue(state.contains("\"name\":\"NewCo\",\"companyKey\":\"NewCo\""));
		assertTrue(state.contains("\"email\":\"boss@newco.example\",\"firstName\":\"Bo\",\"lastName\":\"Boss\",\"userType\":\"ADMIN\",\"status\":\"NOT_VERIFIED\""));
	}

	@Test
	public void setupGuideLeadsThroughItsThreeSteps() throws Exception {
		FragmentActivity guide = (FragmentActivity) profileAfterSkip(true);
		// The guide starts at step one, with an empty progress bar and the account button still
		// offering to create an account.
		assertEquals(0, ((ProgressBar) guide.findViewById(R.id.setupGuideProgressBar)).getProgress());
		assertEquals("Create account", text(guide, R.id.authBtn));
		guide.findViewById(R.id.nextStepBtn).performClick();
		AppHost.settle();
		assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.settings_content) instanceof StorageAndConnectorsFragment);
		// The guide is rebuilt after each step, to check that the step and its buttons come back
		// after a rotation.
		guide = rotate(guide);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.nextStepBtn).getVisibility());
		guide.findViewById(R.id.nextStepBtn).performClick();
		AppHost.settle();
		assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.settings_content) instanceof AdditionalOptionsFragment);
		guide = rotate(guide);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.finishBtn).getVisibility());
		// The finish button appears on the last step only, and pressing it closes the guide.
		guide.findViewById(R.id.finishBtn).performClick();

		assertTrue(guide.isFinishing());
	}

	@Test
	public void setupGuideStaysShownWhenTheProfileIsTurned() throws Exception {
		FragmentActivity guide = rotate((FragmentActivity) profileAfterSkip(true));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.nextStepBtn).getVisibility());
	}

	@Test
	public void companyAccountOfAUserWithoutStoredPasswordKeepsThePasswordPlaceholderOnScreenOnly() throws Exception {
		Activity settings = profileAs(UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT, "guest@soloco.example");
		// A user who is registered with a user account completes the company setup from this
		// entry. The password field is left as it is, since null skips it.
		settings.findViewById(R.id.completeAccountSetupTxt).performClick();
		assertEquals("Great. Now verification", submit(settings, null, null, "Gus", "Guest", "SoloCo"));
		// The stored password stays empty, so the placeholder shown in the password field is never
		// saved.
		assertEquals("", DeviceRegistrationInfoStorage.getUserPassword());
	}

	@Test
	public void leavingTheProfileBeforeTheLoginCheckAnswersKeepsTheSettingsShown() throws Exception {
		Activity settings = profileAs(UserRegistrationStatus.USER_ACCOUNT_REGISTRATION_PENDING, "pending@acme.example");
		// Leaving with back before the login check answers must still bring the settings list
		// back.
		settings.findViewById(R.id.authBtn).performClick(); // "Log in"
		settings.onBackPressed();
		AppHost.settle();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.accountProfileContainer).getVisibility());
	}

	/** Opens the account profile again, as a user in the registration state given with the e-mail given. */
	private static Activity profileAs(UserRegistrationStatus status, String email) throws Exception {
		// Opens the profile once, backs out to the settings list, writes the status and e-mail to
		// storage, then opens the profile again so that it reads them.
		Activity settings = profileAfterSkip(false);
		settings.onBackPressed();
		AppHost.settle();
		DeviceRegistrationInfoStorage.setUserRegistrationStatus(status);
		DeviceRegistrationInfoStorage.setUserEmail(email);
		settings.findViewById(R.id.accountProfileContainer).performClick();
		AppHost.settle();
		return settings;
	}

	/** Skips the login, then opens the account profile from the settings or the setup guide, as the drawer does. */
	private static Activity profileAfterSkip(boolean setupGuide) throws Exception {
		FragmentActivity login = LoginRun.openApp();
		// Skipping the login opens a confirmation dialog, whose positive button goes on without an
		// account.
		LoginRun.click(login, R.id.login_user_skipLoginBtn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		// The flag opens the setup guide instead of the plain settings; only the plain settings
		// need the profile entry clicked.
		Activity settings = AppHost.launch(SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), setupGuide));
		if (!setupGuide) {
			settings.findViewById(R.id.accountProfileContainer).performClick();
			AppHost.settle();
		}
		return settings;
	}

	/** Rebuilds the activity as a rotation does and gives the new one. */
	private static FragmentActivity rotate(FragmentActivity activity) throws InterruptedException {
		// recreate builds a new activity instance, so the last activity in AppHost's list is the
		// one to use from here on.
		activity.recreate();
		AppHost.settle();
		List<Activity> shown = AppHost.activities();
		return (FragmentActivity) shown.get(shown.size() - 1);
	}

	/** Fills the fields given (null leaves one as it is), presses the account button and gives the title of the dialog it opened. */
	private static String submit(Activity settings, String email, String password, String firstName, String lastName, String company) throws InterruptedException {
		// Keeps the dialog shown before the click, so the wait ends only once a different dialog
		// has appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		String[] values = {email, password, firstName, lastName, company};
		int[] ids = {R.id.emailEt, R.id.passwordEt, R.id.firstNameEt, R.id.lastNameEt, R.id.companyNameEt};
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) ((TextView) settings.findViewById(ids[i])).setText(values[i]);
		}
		settings.findViewById(R.id.authBtn).performClick();
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return dialogTitle();
	}

	/** The custom title of the dialog shown last. */
	private static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With no dialog, or a closed one, the title is null, so the equals checks in the waits
		// stay false until a dialog is showing.
		if (dialog == null || !dialog.isShowing()) return null;
		// Takes the first text on the dialog's screen and drops a leading word followed by ": ",
		// so "Error: Password" would become "Password".
		return AppHost.screenText(dialog.getWindow().getDecorView()).get(0).replaceFirst("^\\w+: ", "");
	}

	/**
	 * Clicks the given button of the dialog shown last, then settles so that its action finishes.
	 */
	private static void press(int button) throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
