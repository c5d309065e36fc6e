package com.fentatix.storage.s3;

import android.app.Activity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.start.AppHost;

import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The company's S3 storage ("FotoIN storage") from the app's start: the login hands the app the
 * company's token, Cognito gives it credentials, a new photo is synced into the bucket and
 * downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class S3SyncTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void loginSyncsANewPhotoToTheBucketAndDownloadsItBack() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("S3");
		CloudSyncRun.passwordLogin();
		Activity camera = CloudSyncRun.initialSyncToCamera();
		PhotoMetadata photo = CloudSyncRun.takePhoto(camera, "Riverside Tower", "Carpentry");
		CloudSyncRun.syncLater();
		Path filed = CloudSyncRun.assertFiled(cloud.files("s3/fotoin-acme"), photo, "RT", "Carpentry");
		CloudSyncRun.assertDownloadsBack(photo, filed);
	}
}
