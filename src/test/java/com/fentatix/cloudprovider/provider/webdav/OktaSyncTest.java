package com.fentatix.cloudprovider.provider.webdav;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.Browser;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * WebDAV behind Okta from the app's start: the Okta session for the storage's user, the
 * session cookie the storage host sets on the page the app's WebView opens, then a new photo synced,
 * downloaded back, and a report PDF downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, Browser.class})
public class OktaSyncTest {

	@Test
	public void oktaLoginThenANewPhotoIsSyncedToWebDav() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("OKTA");
		CloudSyncRun.passwordLogin();
		assertTrue(AppHost.waitUntil(() -> Browser.last() != null));
		assertTrue(Browser.browse(Browser.last()).startsWith("http://127.0.0.1:8081"));
		AppHost.settle();
		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Plumbing");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("webdav/dav"), photo, "RT", "Plumbing"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("webdav/dav"));
	}
}
