/*
 * Walks the password step of the login screen, from a fresh install through the e-mail step, using
 * LoginRun's type, click and text helpers. One test logs in with the right password, runs the
 * queued initial sync by hand, and checks that the gallery starts and that the backend records the
 * device against the user's e-mail. The other taps Log in again and again with a wrong password
 * and expects the feedback mail dialog to be offered only on the third failure.
 */
package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static com.fentatix.log_in_user.LoginRun.text;
import static com.fentatix.log_in_user.LoginRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** E-mail and password login and three wrong passwords, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordJobsTest {

	@Test
	public void passwordLoginRegistersTheDeviceSyncsAndOpensTheGallery() throws Exception {
		// Points the seed company's storage at a local WebDAV server before the app opens, for the
		// sync this login runs.
		LoginRun.webdavStorage();
		FragmentActivity login = LoginRun.openApp();
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "demo@acme.example");
		type(login, R.id.login_user_body_inputTxt, "demo1234");
		click(login, R.id.login_user_body_button);
		LoginRun.runEnqueuedSync(); // the initial sync the login waits for

		// Started activities are only queued, so the first intent read after the sync must be the
		// gallery's.
		Intent next = AppHost.nextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		// The admin state is matched as raw JSON text, so field order and spacing in the backend's
		// output must stay exactly as written here.
		assertTrue(LoginRun.admin("/admin/state", null).contains("\"deviceId\":\"ac-robolectric1\",\"deviceName\":\"Android device\",\"appVersion\":\"Android FotoIN 3.11.3\",\"userEmail\":\"demo@acme.example\""));
	}

	@Test
	public void threeWrongPasswordsOfferTheFeedbackMail() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "demo@acme.example");
		// The wrong password is typed only once, and each try below only taps the button, so the
		// field must keep its text between tries.
		type(login, R.id.login_user_body_inputTxt, "wrong");

		assertFalse(wrongPasswordOffersTheMail(login)); // first try
		LoginRun.assertShows(login, R.id.login_user_footer_txt1, login.getString(R.string.registration_reset_password_title)); // the link the message names
		assertFalse(wrongPasswordOffersTheMail(login)); // second try
		assertTrue(wrongPasswordOffersTheMail(login)); // third try
	}

	/** Taps "Log in" with the wrong password typed, waits for the answer and tells whether the feedback mail is offered. */
	private static boolean wrongPasswordOffersTheMail(FragmentActivity login) throws InterruptedException {
		// Waits until the button reads Log in again before tapping, so a tap never lands while the
		// previous attempt is still showing its answer.
		LoginRun.assertShows(login, R.id.login_user_body_button, login.getString(R.string.account_profile_log_in));
		click(login, R.id.login_user_body_button);
		// Waits for either outcome: the feedback dialog, or the wrong-password message in the
		// body.
		AppHost.waitUntil(() -> feedbackMailOffered(login)
				|| "Wrong password. Try again OR use 'Reset' password link below.".equals(text(login, R.id.login_user_body_messageTxt)));
		AppHost.settle(); // an answer posted twice would come now
		// Read after the extra settle, so a dialog posted late still counts for this try and not
		// the next.
		return feedbackMailOffered(login);
	}

	private static boolean feedbackMailOffered(FragmentActivity login) {
		// The dialog is looked for among all of the activity's fragments, not in the login
		// container, because it is shown as a separate dialog fragment.
		for (Fragment shown : login.getSupportFragmentManager().getFragments()) {
			if (shown instanceof OpenEmailDialogFragment) return true;
		}
		return false;
	}
}
