package com.fentatix.log_in_user.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.fentatix.storage.json.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Opening the link of an e-mail invite, fotoin://login?email=..., on the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInUserActivityInviteTest {

	private static String openInvite(String emailParameter) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fotoin://login?email=" + emailParameter));
		Robolectric.buildActivity(LogInUserActivity.class, link).setup();
		return Preferences.getEmailAuth();
	}

	@Test
	public void theInvitedAddressIsKeptForTheLogIn() {
		String encoded = Base64.encodeToString("jane.doe+site@example.com".getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		assertEquals("jane.doe+site@example.com", openInvite(encoded));
	}

	@Test
	public void aLinkWithoutAnAddressStartsNoLogIn() {
		assertEquals("", openInvite(Base64.encodeToString("not an address".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
	}
}
