/*
 * Runs the app from login with the company's storage set to WEBDAV and checks that photos and a
 * report land in, and come back from, the served "webdav/dav" directory. The CloudSyncRun steps go
 * in order: storage, login, initial sync to the camera, photo, syncLater, then the checks on disk.
 * The second test turns off the company token through LoginRun.admin, so login starts
 * WebDavAuthenticationActivity. A later reauthentication flag sends the gallery's VERIFY button to
 * that same screen.
 */
package com.fentatix.cloudprovider.provider.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.storage.cloud.activity.webdav.WebDavAuthenticationActivity;
import com.fentatix.storage.json.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stub.cloud.CloudServer;

import java.util.List;

/**
 * The seed company's plain WebDAV storage from the app's start: login, a new photo synced,
 * downloaded back, a report PDF downloaded; without the company token the user's own storage
 * credentials are asked for at login and by the gallery drawer's VERIFY.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class WebDavSyncTest {

	@Test
	public void loginSyncsANewPhotoToWebDavAndDownloadsItBack() throws Exception {
		// Chooses the storage type before login and returns the running server whose files the
		// assertions read.
		CloudServer.Running cloud = CloudSyncRun.storage("WEBDAV");
		CloudSyncRun.passwordLogin();
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		// assertFiled checks the photo under the served directory with the expected "RT" and
		// "Electrical" segments, and its result feeds assertDownloadsBack.
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("webdav/dav"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("webdav/dav"));
	}

	@Test
	public void withoutTheCompanyTokenTheUserSignsInToTheStorageAtLoginAndOnVerify() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("WEBDAV");
		// Changes company 1 on the backend before logging in, so login sees useCompanyToken false.
		LoginRun.admin("/admin/companies/1", "{\"useCompanyToken\": false}");
		FragmentActivity login = CloudSyncRun.passwordLogin();
		// A one-element array lets the lambda store the intent it finds; waitUntil polls until
		// some activity has been started.
		Intent[] started = new Intent[1];
		assertTrue("no storage sign-in", AppHost.waitUntil(() -> (started[0] = AppHost.nextStartedActivity()) != null));
		assertEquals(WebDavAuthenticationActivity.class.getName(), started[0].getComponent().getClassName());
		Activity signIn = AppHost.launch(started[0]);
		// A wrong password shows the toast and keeps the screen open; only the right password
		// finishes it.
		storageSignIn(signIn, "wrong");
		assertEquals("Oops! Unable to authenticate with your storage provider. Please contact your account admin.", ShadowToast.getTextOfLatestToast());
		assertFalse(signIn.isFinishing());
		storageSignIn(signIn, "fotoin");
		assertTrue(signIn.isFinishing());
		// Hands the sign-in result back to the login activity with the intent that started it, so
		// login carries on as it would after the screen closes.
		Screens.returnResult(signIn, login, started[0]);
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertFiled(cloud.files("webdav/dav"), photo, "RT", "Electrical");

		// The storage asked for its login again: the drawer's VERIFY asks for the credentials
		Preferences.setCloudStorageReauthenticationRequired(true);
		// Draining started activities after launch clears anything the gallery opens at startup,
		// so the next activity started for a result is the one from VERIFY.
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		while (AppHost.nextStartedActivity() != null) ;
		gallery.findViewById(R.id.connectors_storage_provider_verify).performClick();
		ShadowActivity.IntentForResult again = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(WebDavAuthenticationActivity.class.getName(), again.intent.getComponent().getClassName());
		Activity verify = AppHost.launch(again.intent);
		storageSignIn(verify, "fotoin");
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		// Delivers the verify screen's result to the gallery. settle lets the gallery act on it
		// before the flag is checked.
		shadowOf(gallery).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
		AppHost.settle();
		assertFalse(Preferences.isCloudStorageReauthenticationRequired());
	}

	/** The storage's user (the seed's) and a password typed on the storage sign-in screen, and its button. */
	private static void storageSignIn(Activity screen, String password) throws InterruptedException {
		((TextView) screen.findViewById(R.id.webdav_authentication_user_name)).setText("fotoin");
		((TextView) screen.findViewById(R.id.webdav_authentication_password)).setText(password);
		// Screens.tap finds the button by its text in the view tree and returns false if nothing
		// matches, which fails the assertion.
		assertTrue(Screens.tap(screen.getWindow().getDecorView(), "Log in to storage"));
	}
}
