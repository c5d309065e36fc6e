/*
 * Drives one user flow end to end under Robolectric, from a fresh install and login to the camera,
 * where a project is picked, a pin is placed on one of its plans and a tagged photo is taken. The
 * test then opens that photo in the editor and checks that the plans dialog shows the pin. Each
 * screen is reached by launching the intent the previous screen started, and its result is handed
 * back with Screens.returnResult, so the calls must follow the app's own screen order.
 * PhotoEditorJobsTest.lastPhoto() reads the stored photo row in between to check the plan
 * location.
 */
package com.fentatix.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.start.AppHost;
import com.fentatix.sync.SyncHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A photo pinned on a project plan in the camera shows its pin on the plan from the editor's plans button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class PhotoPlanPinsTest {

	/**
	 * Each test starts from a freshly installed app, so the projects, plans and photos seen below
	 * come only from this test's own steps.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void plansButtonShowsThePin() throws Exception {
		// The fake camera and the login come before any activity is launched, because the first
		// launched screen leads straight on to the camera.
		DeviceCamera.install();
		SyncHost.login();
		// The first started activity is launched only to move on; the activity it starts in turn
		// is the camera, kept for all later steps.
		AppHost.launch(AppHost.nextStartedActivity());
		Activity camera = AppHost.launch(AppHost.nextStartedActivity());
		// Advances the main looper's clock so that delayed work posted by the camera screen runs;
		// only after that is the project-picker intent there to be read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Intent pick = AppHost.nextStartedActivity();
		// The picker is launched on behalf of the camera, and its dialog choices are handed back
		// to the camera as the activity result.
		Activity picker = Screens.launchFor(camera, pick);
		Screens.tap(Screens.dialogView(), "Riverside Tower");
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(picker, camera, pick);
		// the camera's plans button: a pin in the middle of the ground floor plan for the next photo
		camera.findViewById(R.id.camera_plans_button).performClick();
		// Lets the click's posted work run, so that the plans intent has been started before it is
		// read.
		AppHost.settle();
		Intent plans = AppHost.nextStartedActivity();
		// The holder shows the plan list; choosing a plan and "Add pin" makes it start the pinning
		// screen, which is launched on the holder's behalf.
		Activity holder = Screens.launchFor(camera, plans);
		Screens.tap(Screens.dialogView(), "Riverside Tower - ground floor");
		Screens.tap(Screens.dialogView(), "Add pin");
		Intent open = AppHost.nextStartedActivity();
		Activity pinning = Screens.launchFor(holder, open);
		ImageView plan = pinning.findViewById(R.id.plan_image_view);
		// The touch waits until the plan bitmap has loaded; waitUntil gives false if it never
		// does, and the test then fails here rather than at the touch.
		assertTrue(AppHost.waitUntil(() -> plan.getDrawable() instanceof BitmapDrawable));
		Screens.touch(plan);
		pinning.findViewById(R.id.plan_editor_ok_btn).performClick();
		AppHost.settle();
		// Results go back in the reverse order of launching: pinning to holder first, then holder
		// to camera.
		Screens.returnResult(pinning, holder, open);
		Screens.returnResult(holder, camera, plans);
		// the photo, with the required tag it asks for
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		// Snapping starts a tag screen, because the project has a required tag; the photo is
		// stored only after the tag has been chosen and returned.
		Intent ask = AppHost.nextStartedActivity();
		Activity tags = Screens.launchFor(camera, ask);
		Screens.tap(Screens.dialogView(), "Electrical");
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(tags, camera, ask);
		// The stored photo's first plan location carries the ground floor plan's uuid, which shows
		// that the pin set before the shot was attached to the photo.
		assertEquals("plan-rt-ground", PhotoEditorJobsTest.lastPhoto().getPlanLocations().get(0).getPlanUuid());

		camera.findViewById(R.id.camera_image_preview).performClick();
		AppHost.settle();
		Intent edit = AppHost.nextStartedActivity();
		// Tapping the preview must start the photo editor rather than some other screen, or the
		// plans button lookup below would not apply.
		assertEquals(PhotoActivity.class.getName(), edit.getComponent().getClassName());
		Activity editor = AppHost.launch(edit);
		View plansButton = editor.findViewById(R.id.photo_editor_plans_btn);
		assertTrue(plansButton.isEnabled());
		plansButton.performClick();
		AppHost.settle();
		View dialog = Screens.dialogView();
		assertTrue(Screens.dialogText(), Screens.dialogText().contains("Riverside Tower - ground floor"));
		ViewGroup pins = dialog.findViewById(R.id.layout_pins);
		// The pins layout is filled after the dialog shows, so the test waits; exactly one child
		// means the photo's single pin and no others.
		assertTrue("the photo's pin is on the plan", AppHost.waitUntil(() -> pins.getChildCount() == 1));
	}
}
