package com.fentatix.storage.google_drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The company's Google Drive storage from the app's start: a company user signs in with Google
 * (sign-in stand-in), the login asks for the Drive scope after the initial sync, then a new photo
 * is synced into the user's drive and downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class GoogleDriveSyncTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void googleSignInThenANewPhotoIsSyncedToTheDriveAndDownloadedBack() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("GOOGLE_DRIVE");
		LoginRun.admin("/admin/users", "{\"email\": \"drive@acme.example\", \"firstName\": \"Dee\", \"lastName\": \"Drive\","
				+ " \"companyId\": 1, \"status\": \"VERIFIED\", \"delegatedProvider\": \"Google\"}");
		System.setProperty("signin.google.account", "drive@acme.example");
		FragmentActivity login = LoginRun.openApp();
		LoginRun.click(login, R.id.fragment_user_email_sign_in_google);
		signIn(login);
		// the initial sync, after which the login asks for the Drive scope the company's storage needs
		LoginRun.runEnqueuedSync();
		signIn(login);
		Activity camera = CloudSyncRun.initialSyncToCamera();
		PhotoMetadata photo = CloudSyncRun.takePhoto(camera, "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		Path filed = CloudSyncRun.assertFiled(cloud.files("google-drive/my-drive"), photo, "RT", "Electrical");
		CloudSyncRun.assertDownloadsBack(photo, filed);
	}

	private static void signIn(FragmentActivity login) throws Exception {
		Intent[] started = new Intent[1];
		assertTrue("no sign-in activity started", AppHost.waitUntil(() -> (started[0] = AppHost.nextStartedActivity()) != null));
		assertEquals(SignInHubActivity.class.getName(), started[0].getComponent().getClassName());
		Activity signIn = AppHost.launch(started[0]);
		Screens.returnResult(signIn, login, started[0]);
	}
}
