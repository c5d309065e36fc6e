package com.fentatix.storage.ms_graph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.start.AppHost;
import com.fentatix.storage.cloud.activity.ms_graph.MsGraphAuthenticationActivity;

import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stub.cloud.CloudServer;

/**
 * The company's OneDrive (Microsoft Graph) storage from the app's start: after the password login
 * the app signs in to Microsoft (MSAL stand-in) for the storage token (L11), then a new photo is
 * synced into the drive and downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, EnqueuedWork.class})
public class MsGraphSyncTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void microsoftSignInForTheStorageThenANewPhotoIsSyncedAndDownloadedBack() throws Exception {
		System.setProperty("signin.microsoft.account", "demo@acme.example");
		CloudServer.Running cloud = CloudSyncRun.storage("MSGRAPH");
		FragmentActivity login = CloudSyncRun.passwordLogin();
		ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(MsGraphAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
		Activity microsoft = AppHost.launch(signIn.intent);
		shadowOf(login).receiveResult(signIn.intent, shadowOf(microsoft).getResultCode(), shadowOf(microsoft).getResultIntent());
		AppHost.settle();
		Activity camera = CloudSyncRun.initialSyncToCamera();
		PhotoMetadata photo = CloudSyncRun.takePhoto(camera, "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		Path filed = CloudSyncRun.assertFiled(cloud.files("graph/me"), photo, "RT", "Electrical");
		CloudSyncRun.assertDownloadsBack(photo, filed);
	}
}
