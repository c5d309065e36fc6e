package com.fentatix.storage.s3;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The company's S3 storage ("FotoIN storage") from the app's start: the login hands the app the
 * company's token, Cognito gives it credentials, a new photo is synced into the bucket and
 * downloaded back, as is a completed report's PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class S3SyncTest {

	@Test
	public void loginSyncsANewPhotoToTheBucketAndDownloadsItBack() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("S3");
		CloudSyncRun.passwordLogin();
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Carpentry");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("s3/fotoin-acme"), photo, "RT", "Carpentry"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("s3/fotoin-acme"));
	}
}
