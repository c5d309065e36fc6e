package com.fentatix.cloudprovider.provider.egnyte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.storage.cloud.activity.egnyte.EgnyteAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/**
 * Egnyte (the company's domain "acme") as the company's storage, from the app's start:
 * the login's implicit sign-in hands the company's token to the backend, a new photo is synced and
 * downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class EgnyteStorageJobTest {

	@Test
	public void signInSyncAPhotoAndDownloadIt() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("EGNYTE");
		CloudSyncRun.signIn(CloudSyncRun.passwordLogin(), EgnyteAuthenticationActivity.class);
		assertTrue(LoginRun.backendHolds("\"accessToken\":\"egnyte-"));

		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		// the app files under Egnyte's /Shared
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("egnyte/Shared"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("egnyte/Shared"));
	}

	/** A company storage without its Egnyte domain: the sign-in ends canceled instead of crashing. */
	@Test
	public void signInWithoutADomainIsCanceled() throws Exception {
		Activity signIn = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), EgnyteAuthenticationActivity.class)
				.putExtra(EgnyteAuthenticationActivity.KEY_API, "fotoin"));
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
	}
}
