package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static com.fentatix.log_in_user.LoginRun.type;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.user_registration.UserRegistrationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L5 sign up and L7 reset password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountJobsTest {

	@Test
	public void signUpRegistersAnUnverifiedAccountAndShowsTheMailInstructions() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.login_user_footer_txt2); // "Sign up"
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

		type(login, R.id.login_user_body_inputTxt, " ");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_enter_valid_password));
		type(login, R.id.login_user_body_inputTxt, "abcd");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, login.getString(R.string.registration_enter_password_at_least_5_characters));
		type(login, R.id.login_user_body_inputTxt, "secret1");
		click(login, R.id.login_user_body_button);

		assertTrue(AppHost.waitUntil(() -> emailDialogShown(login)));
		String token = UserRegistrationStorage.getUserRegistrationToken();
		assertTrue(LoginRun.admin("/admin/mails", null).contains("\"to\":\"new.user@acme.example\",\"kind\":\"verification\",\"subject\":\"Verify your e-mail address\",\"link\":\"" + LoginRun.backend().baseUrl() + "/verify?token=" + token + "\""));
	}

	@Test
	public void resetPasswordMailsTheResetLink() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.login_user_footer_txt1); // "Reset"
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);

		assertTrue(AppHost.waitUntil(() -> emailDialogShown(login)));
		assertTrue(LoginRun.admin("/admin/mails", null).contains("\"to\":\"demo@acme.example\",\"kind\":\"password-reset\""));
	}

	private static boolean emailDialogShown(FragmentActivity activity) {
		for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
			if (shown instanceof OpenEmailDialogFragment) return true;
		}
		return false;
	}
}
