package com.fentatix.cloudprovider.provider.webdav;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * SharePoint Online (WebDAV with the Microsoft security-token sign-in) from the app's start:
 * the STS token, the site's session cookies, then a new photo synced into the document library,
 * downloaded back, and a report PDF downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SharePointOnlineSyncTest {

	@Test
	public void sharePointOnlineLoginThenANewPhotoIsSyncedToTheLibrary() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("SHAREPOINT_ONLINE");
		CloudSyncRun.passwordLogin();
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "HVAC");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("webdav/Shared Documents"), photo, "RT", "HVAC"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("webdav/Shared Documents"));
	}
}
