/*
 * Drives the capture screen from the app's launch under Robolectric, with the DeviceCamera shadow
 * standing in for the hardware camera, starting from a fresh install that points at a started
 * backend and has a stored password-login user. openCameraWithProject is the shared route:
 * launcher, capture activity, idle time, guide dismissed, "Project 01" picked and returned to the
 * camera. One test checks that a single snap leaves a named JPEG, a metadata row, matching XMP and
 * a thumbnail. The other checks that flash and zoom reach the camera parameters and preferences,
 * and that review-and-edit returns to the camera for a second photo.
 */
package com.fentatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.storage.json.camera.CameraPreferencesStorage;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** Take a photo, pick the project, flash, zoom and review-and-edit, take another, from the app's start as a registered user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class TakePhotoTest {

	@Before
	public void setUp() throws Exception {
		// The registration values are written only after the reset, the backend address and the
		// camera shadow are in place, so each test's launch finds them.
		AppHost.freshInstall();
		AppHost.pointAppAt(AppHost.startBackend().baseUrl());
		DeviceCamera.install();
		DeviceRegistrationInfoStorage.setUserEmail("demo@acme.example");
		DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.UserNameAndPassword);
	}

	/** Opens the camera from the launcher, dismisses the guide and picks the offered project. */
	public static Activity openCameraWithProject() throws Exception {
		AppHost.launch(AppHost.launcherIntent());
		Intent next = AppHost.nextStartedActivity();
		assertEquals(CameraCaptureActivity.class.getName(), next.getComponent().getClassName());
		Activity camera = AppHost.launch(next);
		// Advances the paused main looper by 11 seconds, running every main-thread task due by
		// then, before the "GOT IT" tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Screens.tap(camera.getWindow().getDecorView(), "GOT IT");
		camera.findViewById(R.id.project_title).performClick();
		Intent pick = AppHost.nextStartedActivity();
		Activity picker = AppHost.launch(pick);
		// If "Project 01" is not offered, the dialog's text becomes the failure message.
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), "Project 01"));
		Screens.tap(Screens.dialogView(), "OK");
		// Delivers the picker's result to the camera as the answer to the pick intent; without it
		// the camera would not know the project.
		Screens.returnResult(picker, camera, pick);
		return camera;
	}

	@Test
	public void snapSavesFileXmpRowAndThumbnail() throws Exception {
		Activity camera = openCameraWithProject();
		assertTrue(AppHost.screenText(camera.getWindow().getDecorView()).contains("MaterialTextView: Project 01"));

		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();

		// The newest captured row for the current company is taken to be the photo just snapped.
		PhotoMetadata row = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		File photo = new File(row.getFilePath());
		// The name must match FotoIN_ followed by digits and .jpg, for example FotoIN_17.jpg, and
		// the file must not be empty.
		assertTrue(photo.getPath(), photo.getName().matches("FotoIN_\\d+\\.jpg") && photo.length() > 0);
		assertEquals("Project 01", row.getAccount());
		// XMP read back from the file must carry the same project external id and title as the
		// database row.
		PhotoMetadata xmp = FotoInXmp.readPhotoXmpMetadata(photo.getPath());
		assertEquals(row.getProjectExternalId(), xmp.getProjectExternalId());
		assertEquals(row.getTitle(), xmp.getTitle());
		assertTrue(new File(com.fentatix.storage.file_system.FileStorage.getThumbnailsDir(), row.getThumbnailFilename()).exists());
	}

	@Test
	public void flashAndZoomReachTheCameraAndReviewAndEditLeadsBackToTakeAnother() throws Exception {
		Activity camera = openCameraWithProject();
		camera.findViewById(R.id.camera_flash_button).performClick();
		AppHost.settle();
		assertEquals(CameraPreferences.FlashOption.OFF, CameraPreferencesStorage.get().getFlash());
		// One click from the starting state must leave flash OFF in both the stored preferences
		// and the camera parameters.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.parameters.getFlashMode());

		camera.findViewById(R.id.camera_zoom_in).performClick();
		AppHost.settle();
		camera.findViewById(R.id.camera_zoom_in).performClick();
		AppHost.settle();
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		AppHost.settle();
		// Two steps in and one out give a net zoom of 1, for example 0 → 1 → 2 → 1, and the seek
		// bar must show the same level as the camera.
		assertEquals(1, DeviceCamera.parameters.getZoom());
		assertEquals(1, ((SeekBar) camera.findViewById(R.id.camera_zoom_seekbar)).getProgress());

		camera.findViewById(R.id.camera_edit_and_preview_button).performClick();
		AppHost.settle();
		assertEquals(CameraPreferences.OpenEditor.ON, CameraPreferencesStorage.get().getOpenEditor());
		camera.findViewById(R.id.camera_snap_button).performClick();
		// A one-element array lets the polling lambda keep the intent it found.
		Intent[] opened = new Intent[1];
		assertTrue(AppHost.waitUntil(() -> (opened[0] = AppHost.nextStartedActivity()) != null));
		assertEquals(PhotoActivity.class.getName(), opened[0].getComponent().getClassName());
		Activity editor = AppHost.launch(opened[0]);
		editor.findViewById(R.id.toolbar_camera_button).performClick();
		AppHost.settle();
		// The editor's camera button finishes the editor instead of starting a new activity, which
		// leaves the camera below it.
		assertTrue("the editor goes back to the camera", editor.isFinishing());

		camera.findViewById(R.id.camera_snap_button).performClick();
		// Two photos are expected: the one snapped before editing and this one.
		assertTrue(AppHost.waitUntil(() -> FotoInApplication.getPhotoService().getAllPhotosCount(Preferences.getCompanyId()) == 2));
	}
}
