package com.fentatix.storage.google_drive;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The company's Google Drive storage from the app's start: a company user signs in with Google
 * (sign-in stand-in), after the initial sync the login asks for the Drive scope the storage needs
 * (signed in again), then a new photo is synced into the user's drive and downloaded back, and so is a report's PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class GoogleDriveSyncTest {

	@Test
	public void googleSignInWithTheDriveScopeThenANewPhotoAndAReportAreSyncedToTheDriveAndDownloadedBack() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("GOOGLE_DRIVE");
		LoginRun.admin("/admin/users", "{\"email\": \"drive@acme.example\", \"firstName\": \"Dee\", \"lastName\": \"Drive\","
				+ " \"companyId\": 1, \"status\": \"VERIFIED\", \"delegatedProvider\": \"Google\"}");
		System.setProperty("signin.google.account", "drive@acme.example");
		DeviceCamera.install();
		FragmentActivity login = LoginRun.openApp();
		LoginRun.click(login, R.id.fragment_user_email_sign_in_google);
		CloudSyncRun.signIn(login, SignInHubActivity.class);
		LoginRun.runEnqueuedSync();
		CloudSyncRun.signIn(login, SignInHubActivity.class);
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.galleryToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("google-drive/my-drive"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("google-drive/my-drive"));
	}
}
