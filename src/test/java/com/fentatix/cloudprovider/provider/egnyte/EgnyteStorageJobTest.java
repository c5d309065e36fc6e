package com.fentatix.cloudprovider.provider.egnyte;

import static org.junit.Assert.assertTrue;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.storage.cloud.activity.egnyte.EgnyteAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/**
 * Egnyte (the company's domain "acme") as the company's storage, from the app's start (L11, S12, G6, R10):
 * the login's implicit sign-in hands the company's token to the backend, a new photo is synced and
 * downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class EgnyteStorageJobTest {

	@Test
	public void signInSyncAPhotoAndDownloadIt() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("EGNYTE");
		CloudSyncRun.signIn(CloudSyncRun.passwordLogin(), EgnyteAuthenticationActivity.class);
		assertTrue(LoginRun.backendHolds("\"accessToken\":\"egnyte-"));

		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		// the app files under Egnyte's /Shared
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("egnyte/Shared"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("egnyte/Shared"));
	}
}
