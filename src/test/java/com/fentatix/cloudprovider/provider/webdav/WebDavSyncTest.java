package com.fentatix.cloudprovider.provider.webdav;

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

/** The seed company's plain WebDAV storage from the app's start: login (L10), a new photo synced, downloaded back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class WebDavSyncTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void loginSyncsANewPhotoToWebDavAndDownloadsItBack() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("WEBDAV");
		CloudSyncRun.passwordLogin();
		Activity camera = CloudSyncRun.initialSyncToCamera();
		PhotoMetadata photo = CloudSyncRun.takePhoto(camera, "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		Path filed = CloudSyncRun.assertFiled(cloud.files("webdav/dav"), photo, "RT", "Electrical");
		CloudSyncRun.assertDownloadsBack(photo, filed);
	}
}
