/*
 * Records a video through the camera's video mode after the shared login and project pick. It then
 * checks that the saved record points at a non-empty .mp4, has a thumbnail file and belongs to the
 * picked project. The Recorder shadow supplies the file bytes, size, duration and a frame on stop.
 */
package com.fentatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** Record a video, where the company's device settings on the server enable video, after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, DeviceCamera.Recorder.class})
public class RecordVideoTest {

	@Test
	public void videoModeRecordsAVideoWithItsThumbnail() throws Exception {
		Activity camera = CameraServerJobsTest.loginAndOpenCamera("Harbor Bridge Repair");
		ViewGroup modes = camera.findViewById(R.id.camera_photo_video_controls_container);
		assertEquals(View.VISIBLE, modes.getVisibility());
		Screens.touch(modes.getChildAt(2));
		View start = camera.findViewById(R.id.camera_start_video_recording);
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_snap_button).getVisibility());
		start.performClick();
		AppHost.settle();
		View stop = camera.findViewById(R.id.camera_stop_video_recording);
		assertFalse("stop waits for the first seconds", stop.isClickable());
		// Advancing the looper's clock four seconds runs the delayed step that makes stop
		// clickable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(stop.isClickable());
		stop.performClick();
		AppHost.settle();
		Intent ask = AppHost.nextStartedActivity(); // the company requires a trade
		Activity tags = Screens.launchFor(camera, ask);
		Screens.tap(Screens.dialogView(), "HVAC");
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(tags, camera, ask);

		// Saving follows the tag dialog's result asynchronously, so the test polls the photo
		// count.
		assertTrue(AppHost.waitUntil(() -> CameraServerJobsTest.photoCount() == 1));
		PhotoMetadata video = CameraServerJobsTest.lastPhoto();
		File file = new File(video.getFilePath());
		// The file is non-empty because DeviceCamera.Recorder writes bytes into the output path
		// when recording stops.
		assertTrue(file.getPath(), file.getName().matches("FotoIN_\\d+\\.mp4") && file.length() > 0);
		// The Recorder shadow registers a frame at two seconds, which gives the app an image to
		// build this thumbnail from.
		assertTrue("the video's thumbnail", new File(video.getThumbnailFilePath()).exists());
		assertEquals("Harbor Bridge Repair", video.getAccount());
	}
}
