/*
 * Exercises signing in with Google and Microsoft from a fresh install to the gallery, with the
 * account named by a system property. The Google tests hand the sign-in activity's result back to
 * the login activity by hand through Robolectric's shadow, then answer the storage choice dialog.
 * The Microsoft tests only tap the button, use the company storage set by CloudSyncRun, and run
 * the queued sync. Results are checked through the backend's admin state and the activities
 * started. One more test recreates the login activity and checks that the company name dialog
 * keeps its message.
 */
package com.fentatix.log_in_user;

import static com.fentatix.log_in_user.LoginRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.Screens;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.log_in_user.dialog.CompanyNameEditDialogFragment;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Google and Microsoft sign-in through the sign-in stand-ins, from the app's start, to the
 * gallery (Microsoft: with the company's OneDrive storage, the cloud replacements).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSsoJobsTest {

	@Test
	public void googleSignInRegistersANewAccountWithoutStorageAndOpensTheGallery() throws Exception {
		System.setProperty("signin.google.account", "new.google@gmail.example");
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.fragment_user_email_sign_in_google);
		// The Google button starts an activity for result; the test launches it with the login
		// activity as its parent and feeds its result code and intent back, as Android would on
		// return.
		ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		Activity hub = AppHost.launch(signIn.intent, login);
		shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		AppHost.settle();

		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
		AlertDialog storageChoice = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = storageChoice.getListView();
		// The storage list's last entry is None, and choosing it registers the account without
		// company storage.
		assertEquals("None", items.getItemAtPosition(items.getCount() - 1));
		// performItemClick takes the clicked view, the position and the id; the list itself is
		// passed as the view, and the position doubles as the id.
		items.performItemClick(items, items.getCount() - 1, items.getCount() - 1);
		AppHost.settle();

		// The new account is a verified viewer whose first name is the address's local part,
		// new.google, and whose last name is empty.
		assertTrue(LoginRun.backendHolds("\"email\":\"new.google@gmail.example\",\"firstName\":\"new.google\",\"lastName\":\"\",\"userType\":\"VIEWER\",\"status\":\"VERIFIED\",\"delegatedProvider\":\"Google\""));
		// The device is registered with no device password and company id -1, unlike the Microsoft
		// user below, who is registered in company 1.
		assertTrue(LoginRun.backendHolds("\"userEmail\":\"new.google@gmail.example\",\"devicePassword\":null,\"companyId\":-1,\"disabled\":false,\"authenticationProviderType\":\"Google\""));
		assertTrue(galleryStarted());
	}

	@Test
	public void microsoftSignInOfAVerifiedUserSyncsAndOpensTheGallery() throws Exception {
		System.setProperty("signin.microsoft.account", "sso@acme.example");
		// The company's storage type is set before the app opens.
		CloudSyncRun.storage("MSGRAPH");
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.fragment_user_email_sign_in_microsoft);

		// No result hand-off is needed here: the tap alone gets the device registered for the
		// Microsoft provider in company 1.
		assertTrue(LoginRun.backendHolds("\"userEmail\":\"sso@acme.example\",\"devicePassword\":null,\"companyId\":1,\"disabled\":false,\"authenticationProviderType\":\"Microsoft\""));
		LoginRun.runEnqueuedSync(); // the initial sync the login waits for
		assertTrue(galleryStarted());
	}

	/**
	 * A new organisation account: its organisation (named by Microsoft Graph) has a company of its
	 * name already, so the app asks for another name and tries again; the new company (no logo)
	 * keeps its files in OneDrive.
	 */
	@Test
	public void microsoftSignInOfANewOrganisationRenamesTheTakenCompanyNameAndOpensTheGallery() throws Exception {
		System.setProperty("signin.microsoft.account", "ann@contoso.example");
		CloudSyncRun.storage("MSGRAPH");
		// Creating a company with the organisation's name beforehand makes the name the app
		// proposes already taken.
		LoginRun.admin("/admin/companies", "{\"name\": \"contoso.example\"}");
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.fragment_user_email_sign_in_microsoft);
		assertTrue(AppHost.waitUntil(() -> Screens.dialogText().contains("OneDrive")));
		// Picks OneDrive in the storage choice dialog, which leads to creating the new company.
		Screens.tap(Screens.dialogView(), "OneDrive");

		// The one-element array lets the waiting lambda hand back the dialog it found, because a
		// lambda can capture only effectively final locals.
		DialogFragment[] rename = new DialogFragment[1];
		assertTrue(AppHost.waitUntil(() -> (rename[0] = companyNameDialog(login)) != null));
		EditText name = rename[0].getView().findViewById(R.id.et_company_name);
		// The dialog proposes the organisation's name, the one already taken.
		assertEquals("contoso.example", name.getText().toString());
		name.setText("Contoso Builders");
		rename[0].getView().findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();

		// The retry under the typed name succeeds once the backend holds a company of that name.
		assertTrue(LoginRun.backendHolds("\"name\":\"Contoso Builders\""));
		LoginRun.runEnqueuedSync();
		assertTrue(galleryStarted());
	}

	@Test
	public void googleSignInWhoseAccountCannotBeCreatedForWantOfTheServerSaysSo() throws Exception {
		System.setProperty("signin.google.account", "offline.google@gmail.example");
		FragmentActivity login = LoginRun.openApp();
		click(login, R.id.fragment_user_email_sign_in_google);
		ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		Activity hub = AppHost.launch(signIn.intent, login);
		shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		assertTrue(AppHost.waitUntil(() -> Screens.dialogText().contains("None")));
		Preferences.setCustomUrlEnvironment("http://127.0.0.1:9"); // the server is gone before the account is asked for
		Screens.tap(Screens.dialogView(), "None");

		// With no server the account cannot be created, and the app shows its unexpected-error
		// text in a dialog.
		assertTrue(AppHost.waitUntil(() -> Screens.dialogText().contains(login.getString(R.string.account_creation_unexpected_error_occurred))));
	}

	@Test
	public void companyNameDialogKeepsItsMessageWhenTheScreenIsRecreated() throws Exception {
		LoginRun.openApp();
		// The login activity is built directly so that recreate can run on it; openApp here only
		// prepares a fresh install and the backend.
		ActivityController<LogInUserActivity> screen = Robolectric.buildActivity(LogInUserActivity.class).setup();
		CompanyNameEditDialogFragment.newInstance("That company name is taken", "contoso.example")
				.show(screen.get().getSupportFragmentManager(), null);
		AppHost.settle();
		// After recreation the dialog is looked up again in the new activity, and its view must
		// show the same message.
		screen.recreate();
		AppHost.settle();

		TextView message = companyNameDialog(screen.get()).getView().findViewById(R.id.txt_dialog);
		assertEquals("That company name is taken", message.getText().toString());
	}

	private static DialogFragment companyNameDialog(FragmentActivity activity) {
		for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
			// Only a dialog that has a view counts, so a fragment that is listed but not yet
			// showing is skipped.
			if (shown instanceof CompanyNameEditDialogFragment && shown.getView() != null) return (DialogFragment) shown;
		}
		return null;
	}

	/** Waits until the app starts the gallery (past the activities it started before). */
	private static boolean galleryStarted() throws InterruptedException {
		// Each poll drains the started-activity queue, so intents started before the gallery are
		// skipped and the gallery's start is caught whenever it arrives.
		return AppHost.waitUntil(() -> {
			for (Intent next; (next = AppHost.nextStartedActivity()) != null; ) {
				if (GalleryActivity.class.getName().equals(next.getComponent().getClassName())) return true;
			}
			return false;
		});
	}
}
