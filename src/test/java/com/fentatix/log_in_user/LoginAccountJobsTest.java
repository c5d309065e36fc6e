package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static com.fentatix.log_in_user.LoginRun.type;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L7 reset password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountJobsTest {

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
