package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static com.fentatix.log_in_user.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L2 e-mail and password login and L12 three wrong passwords, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordJobsTest {

	@Test
	public void passwordLoginRegistersTheDeviceSyncsAndOpensTheGallery() throws Exception {
		LoginRun.webdavStorage();
		FragmentActivity login = LoginRun.openApp();
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "demo@acme.example");
		type(login, R.id.login_user_body_inputTxt, "demo1234");
		click(login, R.id.login_user_body_button);
		LoginRun.runEnqueuedSync(); // the initial sync the login waits for

		Intent next = AppHost.nextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(LoginRun.admin("/admin/state", null).contains("\"deviceId\":\"ac-robolectric1\",\"deviceName\":\"Android device\",\"appVersion\":\"Android FotoIN 3.11.3\",\"userEmail\":\"demo@acme.example\""));
	}

	@Test
	public void threeWrongPasswordsOfferTheFeedbackMail() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "demo@acme.example");
		type(login, R.id.login_user_body_inputTxt, "wrong");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_body_messageTxt, "Wrong password. Try again OR use 'Reset' password link below.");
		click(login, R.id.login_user_body_button);
		click(login, R.id.login_user_body_button);

		assertTrue(AppHost.waitUntil(() -> {
			for (Fragment shown : login.getSupportFragmentManager().getFragments()) {
				if (shown instanceof OpenEmailDialogFragment) return true;
			}
			return false;
		}));
	}
}
