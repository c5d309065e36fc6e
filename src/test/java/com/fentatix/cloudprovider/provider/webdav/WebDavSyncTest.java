package com.fentatix.cloudprovider.provider.webdav;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/** The seed company's plain WebDAV storage from the app's start: login (L10), a new photo synced, downloaded back, a report PDF downloaded (R10). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class WebDavSyncTest {

	@Test
	public void loginSyncsANewPhotoToWebDavAndDownloadsItBack() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("WEBDAV");
		CloudSyncRun.passwordLogin();
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("webdav/dav"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("webdav/dav"));
	}
}
