/*
 * Drives the camera end to end after a demo login. A photo missing a required tag waits for the
 * tag dialog, and a dependent value shows only after its parent is picked. Remembered tags go with
 * later photos without asking, while a plan pin goes with the next photo only. Results are read
 * back from the photo service for the current company, and the static helpers are shared with
 * RecordVideoTest.
 */
package com.fentatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.sync.SyncHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Tags and plan pins: what the company's tag configuration and plans on the server make of the next photos, after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraServerJobsTest {

	/** The demo user logs in; the gallery opens the camera; the project is picked from the picker the camera offers. */
	static Activity loginAndOpenCamera(String project) throws Exception {
		// The back camera must be registered before the camera activity opens it; the two launches
		// then start the gallery and, from it, the camera.
		DeviceCamera.install();
		SyncHost.login();
		AppHost.launch(AppHost.nextStartedActivity());
		Activity camera = AppHost.launch(AppHost.nextStartedActivity());
		// One second past that wait, so the picker intent exists when the next line reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Intent pick = AppHost.nextStartedActivity(); // without a location fix the camera offers the picker after 10 s
		Activity picker = Screens.launchFor(camera, pick);
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), project));
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(picker, camera, pick);
		return camera;
	}

	static int photoCount() {
		return FotoInApplication.getPhotoService().getAllPhotosCount(Preferences.getCompanyId());
	}

	static PhotoMetadata lastPhoto() {
		// The last captured record is looked up again by its filename, and the assertions use that
		// stored copy.
		PhotoMetadata last = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		return FotoInApplication.getPhotoService().findByFilename(last.getFilename());
	}

	/**
	 * Tags expected on each photo after the taps below: Trade Electrical and its dependent Wiring,
	 * plus a Phase value the test never taps.
	 */
	static final String ELECTRICAL_WIRING = "[PhotoTags{tagName='Electrical work', tagValues=[Wiring]}, PhotoTags{tagName='Phase', tagValues=[Framing]},"
			+ " PhotoTags{tagName='Trade', tagValues=[Electrical]}]";

	@Test
	public void requiredAndDependentTagsAreEnforcedRememberedOnesAndAPlanPinGoWithTheNextPhotos() throws Exception {
		Activity camera = loginAndOpenCamera("Riverside Tower");
		// A photo without the required tag waits for the tag dialog; dependent values follow their parent
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		Intent ask = AppHost.nextStartedActivity();
		Activity tags = Screens.launchFor(camera, ask);
		assertEquals("the photo waits for its required tag", 0, photoCount());

		Screens.tap(Screens.dialogView(), "OK");
		// OK with the required Trade still empty is refused with this toast and leaves the dialog
		// open, so the taps below go on to use it.
		assertEquals("Please select values for required tag categories marked with *.", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.dialogText().contains("Wiring"));
		Screens.tap(Screens.dialogView(), "Electrical");
		String shown = Screens.dialogText();
		assertTrue(shown, shown.contains("Wiring") && !shown.contains("Pipes"));
		Screens.tap(Screens.dialogView(), "Wiring");
		// Remembering the selection is what lets the second snap below save without a dialog.
		Screens.dialogView().findViewById(R.id.remember_tag_selection_switch).performClick();
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(tags, camera, ask);
		assertEquals(ELECTRICAL_WIRING, lastPhoto().getTags().toString());

		camera.findViewById(R.id.camera_snap_button).performClick();
		assertTrue(AppHost.waitUntil(() -> photoCount() == 2));
		assertNull("remembered tags need no asking", AppHost.nextStartedActivity());
		assertEquals(ELECTRICAL_WIRING, lastPhoto().getTags().toString());

		// The plans dialog offers the project's plans; a pin on one goes with the next photo only
		camera.findViewById(R.id.camera_plans_button).performClick();
		AppHost.settle();
		Intent plans = AppHost.nextStartedActivity();
		Activity holder = Screens.launchFor(camera, plans);
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), "Riverside Tower - ground floor"));
		Screens.tap(Screens.dialogView(), "Add pin");
		Intent open = AppHost.nextStartedActivity();
		Activity editor = Screens.launchFor(holder, open);
		ImageView plan = editor.findViewById(R.id.plan_image_view);
		// The plan bitmap arrives asynchronously, so the test waits for it before placing the pin
		// with a touch at the view's centre.
		assertTrue("the plan image comes from the server", AppHost.waitUntil(() -> plan.getDrawable() instanceof BitmapDrawable));
		Screens.touch(plan);
		editor.findViewById(R.id.plan_editor_ok_btn).performClick();
		AppHost.settle();
		// Results travel back one step at a time: from the editor to the plans holder, then from
		// the holder to the camera.
		Screens.returnResult(editor, holder, open);
		Screens.returnResult(holder, camera, plans);
		camera.findViewById(R.id.camera_snap_button).performClick();
		assertTrue(AppHost.waitUntil(() -> photoCount() == 3));
		assertEquals("[PlanLocation{x=599, y=400, planUuid='plan-rt-ground'}]", lastPhoto().getPlanLocations().toString());
		assertEquals(ELECTRICAL_WIRING, lastPhoto().getTags().toString());
		// The stored pin list is empty after the third photo while the tags still match, so a pin
		// goes with one photo and the tags stay remembered.
		assertTrue("the pin is not remembered", ProjectSettingsStorage.getPlanLocationList().isEmpty());
	}
}
