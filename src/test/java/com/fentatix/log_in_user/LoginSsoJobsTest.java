package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** L4 Google and L3 Microsoft sign-in through the sign-in stand-ins, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginSsoJobsTest {

	@Test
	public void googleSignInRegistersANewAccountAndTheDevice() throws Exception {
		System.setProperty("signin.google.account", "new.google@gmail.example");
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.fragment_user_email_sign_in_google);
		ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		Activity hub = AppHost.launch(signIn.intent, login);
		shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		AppHost.settle();

		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
		AlertDialog storageChoice = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = storageChoice.getListView();
		assertEquals("None", items.getItemAtPosition(items.getCount() - 1));
		items.performItemClick(items, items.getCount() - 1, items.getCount() - 1);
		AppHost.settle();

		assertTrue(LoginRun.backendHolds("\"email\":\"new.google@gmail.example\",\"firstName\":\"new.google\",\"lastName\":\"\",\"userType\":\"VIEWER\",\"status\":\"VERIFIED\",\"delegatedProvider\":\"Google\""));
		assertTrue(LoginRun.backendHolds("\"userEmail\":\"new.google@gmail.example\",\"devicePassword\":null,\"companyId\":-1,\"disabled\":false,\"authenticationProviderType\":\"Google\""));
	}

	@Test
	public void microsoftSignInOfAVerifiedUserRegistersTheDevice() throws Exception {
		System.setProperty("signin.microsoft.account", "sso@acme.example");
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.fragment_user_email_sign_in_microsoft);

		assertTrue(LoginRun.backendHolds("\"userEmail\":\"sso@acme.example\",\"devicePassword\":null,\"companyId\":1,\"disabled\":false,\"authenticationProviderType\":\"Microsoft\""));
	}
}
