package com.fentatix.storage.ms_graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.storage.cloud.activity.ms_graph.MsGraphAuthenticationActivity;
import com.fentatix.storage.json.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stub.cloud.CloudServer;

/**
 * The company's OneDrive (Microsoft Graph) storage from the app's start: after the password login
 * the app signs in to Microsoft (MSAL stand-in) for the storage token, then a new photo is
 * synced into the drive and downloaded back, as is a completed report's PDF; later the
 * gallery drawer's VERIFY signs in to Microsoft again (only storages signed in per user, not
 * with the company's token, offer it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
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

		// The storage asked for its login again (a sync met its refusal): the gallery drawer
		// warns and its VERIFY signs in to Microsoft again
		Preferences.setCloudStorageReauthenticationRequired(true);
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		while (AppHost.nextStartedActivity() != null) ;
		View verify = gallery.findViewById(R.id.connectors_storage_provider_verify);
		assertEquals(View.VISIBLE, ((View) verify.getParent()).findViewById(R.id.credentials_expired_warning).getVisibility());
		verify.performClick();
		ShadowActivity.IntentForResult again = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(MsGraphAuthenticationActivity.class.getName(), again.intent.getComponent().getClassName());
		Activity microsoft = AppHost.launch(again.intent);
		assertEquals(Activity.RESULT_OK, shadowOf(microsoft).getResultCode());
		shadowOf(gallery).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(microsoft).getResultIntent());
		AppHost.settle();
		assertFalse(Preferences.isCloudStorageReauthenticationRequired());
	}
}
