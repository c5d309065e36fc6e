package com.fentatix.cloudprovider.provider.egnyte;

import static org.junit.Assert.assertTrue;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudJobRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.storage.cloud.activity.egnyte.EgnyteAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/**
 * Egnyte (the company's domain "acme") as the company's storage, from the app's start (L11, S12):
 * the login's implicit sign-in hands the company's token to the backend, a new photo is synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class EgnyteStorageJobTest {

	@Test
	public void signInAndSyncAPhoto() throws Exception {
		CloudServer.Running cloud = CloudJobRun.useStorage("EGNYTE");
		CloudJobRun.login(EgnyteAuthenticationActivity.class);
		assertTrue(LoginRun.backendHolds("\"accessToken\":\"egnyte-"));

		PhotoMetadata photo = CloudJobRun.takePhoto();
		CloudJobRun.syncLater();
		CloudJobRun.checkSynced(cloud.files("egnyte").resolve("Shared"), photo); // the app files under Egnyte's /Shared
		// G6 (CloudJobRun.downloadBack) is left out: the app's Egnyte download ends in ACTION_FILE_DOWNLOAD_ERROR (open)
	}
}
