package com.fentatix.log_in_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Opening the link of an e-mail invite, fotoin://login?email=..., on the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInUserActivityInviteTest {

	private static Intent inviteLink(String emailParameter) {
		// The intent names the activity explicitly, so it opens the log-in screen without
		// resolving the link's scheme.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("fotoin://login?email=" + emailParameter))
				.setClass(RuntimeEnvironment.getApplication(), LogInUserActivity.class);
	}

	/** From the app's start, the link opened: the e-mail field the log-in screen then shows. */
	private static String openInvite(String emailParameter) throws Exception {
		// Reaching the log-in screen from the app's start first gives the link a fresh install and
		// backend.
		LoginRun.openApp();
		return LoginRun.text((FragmentActivity) AppHost.launch(inviteLink(emailParameter)), R.id.login_user_body_inputTxt);
	}

	@Test
	public void theInvitedAddressIsKeptForTheLogIn() throws Exception {
		// URL-safe, unwrapped and unpadded Base64 uses only letters, digits, '-' and '_', so the
		// address's plus and at signs never appear raw in the query.
		String encoded = Base64.encodeToString("jane.doe+site@example.com".getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		assertEquals("jane.doe+site@example.com", openInvite(encoded));
	}

	@Test
	public void aLinkWithoutAnAddressStartsNoLogIn() throws Exception {
		// Standard Base64 of a text with no at sign: the screen leaves the field empty.
		assertEquals("", openInvite(Base64.encodeToString("not an address".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
	}

	@Test
	public void theInviteIsUsedOnceAndALaterLoginScreenKeepsTheDeviceRegistered() throws Exception {
		LoginRun.webdavStorage();
		LoginRun.openApp();
		// Here the parameter is the plain address, and the field shows it as it is.
		FragmentActivity login = (FragmentActivity) AppHost.launch(inviteLink("demo@acme.example"));
		LoginRun.assertShows(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		// One tap on the prefilled address reaches the password step.
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo1234");
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.runEnqueuedSync();
		assertEquals(GalleryActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());

		// the login screen opened again, as the drawer's LOG IN or a re-login does
		AppHost.launch(LogInUserActivity.createLogInUserActivityIntent(RuntimeEnvironment.getApplication()));
		// Reopening the log-in screen after the login must not undo the device registration.
		assertTrue(LogoutExecutor.isDeviceRegistered());
	}
}
