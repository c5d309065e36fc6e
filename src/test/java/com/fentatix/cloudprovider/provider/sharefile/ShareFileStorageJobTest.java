package com.fentatix.cloudprovider.provider.sharefile;

import static org.junit.Assert.assertTrue;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.storage.cloud.activity.sharefile.ShareFileAuthentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/**
 * ShareFile (subdomain "acme") as the company's storage, from the app's start: the
 * login's code exchange hands the company's token to the backend, a new photo is synced and
 * downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class ShareFileStorageJobTest {

	@Test
	public void signInSyncAPhotoAndDownloadIt() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("SHAREFILE");
		CloudSyncRun.signIn(CloudSyncRun.passwordLogin(), ShareFileAuthentication.class);
		assertTrue(LoginRun.backendHolds("sharefile-refresh-"));

		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("sharefile"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("sharefile"));
	}
}
