package com.fentatix.storage.google_drive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;

import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stub.cloud.CloudServer;

/**
 * The company's Google Drive storage from the app's start: a company user signs in with Google
 * (sign-in stand-in, Drive scope), a new photo is synced into the user's drive and downloaded back.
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
		// the sign-in, and the Drive scope the app asks for when the company's storage is Google Drive
		for (ShadowActivity.IntentForResult signIn; (signIn = shadowOf(login).getNextStartedActivityForResult()) != null && signIn.intent.getComponent() != null; ) {
			Activity hub = AppHost.launch(signIn.intent);
			shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
			AppHost.settle();
		}
		Activity camera = CloudSyncRun.initialSyncToCamera();
		PhotoMetadata photo = CloudSyncRun.takePhoto(camera, "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		Path filed = CloudSyncRun.assertFiled(cloud.files("google-drive/my-drive"), photo, "RT", "Electrical");
		CloudSyncRun.assertDownloadsBack(photo, filed);
	}
}
