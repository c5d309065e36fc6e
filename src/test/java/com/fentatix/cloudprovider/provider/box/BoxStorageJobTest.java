/*
 * Runs the app from login through a photo sync with Box as the company storage, using the shared
 * CloudSyncRun steps. It then checks the token the backend holds, the filed photo and report, and
 * the Box metadata files on the replacement's disk.
 */
package com.fentatix.cloudprovider.provider.box;

import static org.junit.Assert.assertTrue;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.cloudprovider.CloudSyncRun;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.storage.cloud.activity.box.BoxAuthenticationActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/**
 * Box as the company's storage, from the app's start: the login signs in to Box
 * and hands the company's token to the backend, a new photo is synced with its Box metadata and
 * downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class BoxStorageJobTest {

	@Test
	public void signInSyncAPhotoAndDownloadIt() throws Exception {
		CloudServer.Running cloud = CloudSyncRun.storage("BOX");
		CloudSyncRun.signIn(CloudSyncRun.passwordLogin(), BoxAuthenticationActivity.class);
		// The backend must hold a Box refresh token issued by the replacement, whose refresh
		// tokens begin with box-refresh-.
		assertTrue(LoginRun.backendHolds("\"refresh_token\":\"box-refresh-"));

		PhotoMetadata photo = CloudSyncRun.takePhoto(CloudSyncRun.initialSyncToCamera(), "Riverside Tower", "Electrical");
		CloudSyncRun.syncLater();
		CloudSyncRun.assertDownloadsBack(photo, CloudSyncRun.assertFiled(cloud.files("box"), photo, "RT", "Electrical"));
		CloudSyncRun.assertReportDownloadsBack(cloud.files("box"));
		// The photo's project name must appear in at least one box-metadata-* file next to the box
		// directory.
		try (Stream<Path> held = Files.list(cloud.files("box").getParent())) {
			assertTrue("Box metadata", held.filter(p -> p.getFileName().toString().startsWith("box-metadata-"))
					.anyMatch(p -> read(p).contains("Riverside Tower")));
		}
	}

	/**
	 * Rethrows IOException unchecked so that read can be called inside the anyMatch lambda, which
	 * cannot throw checked exceptions.
	 */
	private static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
