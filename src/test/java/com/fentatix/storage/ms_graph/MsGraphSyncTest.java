package com.fentatix.storage.ms_graph;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.storage.cloud.activity.ms_graph.MsGraphAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The company's OneDrive (Microsoft Graph) storage from the app's start: after the password login
 * the app signs in to Microsoft (MSAL stand-in) for the storage token (L11), then a new photo is
 * synced into the drive and downloaded back, as is a completed report's PDF (R10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class MsGraphSyncTest {

	@Test
	public void microsoftSignInForTheStorageThenANewPhotoIsSyncedAndDownloadedBack() throws Exception {
		System.setProperty("signin.microsoft.account", "demo@acme.example");
		CloudServer.Running cloud = CloudSyncRun.storage("MSGRAPH");
		CloudSyncRun.signIn(CloudSyncRun.passwordLogin(), MsGraphAuthenticationActivity.class);
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("graph/me"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("graph/me"));
	}
}
