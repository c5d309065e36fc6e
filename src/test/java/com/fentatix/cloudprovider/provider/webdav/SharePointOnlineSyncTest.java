package com.fentatix.cloudprovider.provider.webdav;

import android.app.Activity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.start.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * SharePoint Online (WebDAV with the Microsoft security-token sign-in) from the app's start (L10):
 * the STS token, the site's session cookies, then a new photo synced into the document library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SharePointOnlineSyncTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void sharePointOnlineLoginThenANewPhotoIsSyncedToTheLibrary() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("SHAREPOINT_ONLINE");
		CloudSyncRun.passwordLogin();
		Activity camera = CloudSyncRun.initialSyncToCamera();
		PhotoMetadata photo = CloudSyncRun.takePhoto(camera, "Riverside Tower", "HVAC");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertFiled(cloud.files("webdav/Shared Documents"), photo, "RT", "HVAC");
	}
}
