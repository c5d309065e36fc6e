package com.fentatix.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Robolectric's camera that, as the device does, hands the JPEG callback a picture and offers
 * zoom and video sizes; {@link Recorder} leaves a recorded video behind as the device's recorder
 * does.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

	/** What the app last set on the camera. */
	public static Camera.Parameters parameters;

	/** Another app holds the camera: opening it fails as it does on a phone. */
	public static boolean busy;

	/** How often the app tried to open the camera while it was busy. */
	public static int busyOpenings;

	@Implementation
	protected static Camera open() {
		if (busy) {
			busyOpenings++;
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open();
	}

	/** Registers one back-facing camera, as a phone has. */
	public static void install() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	public static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Robolectric's parameters with what a phone's camera adds: zoom and the sizes it records video in. */
	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters shown = super.getParameters();
		if (shown.get("max-zoom") == null) {
			shown.set("zoom-supported", "true");
			shown.set("max-zoom", "10");
			shown.set("zoom", "0");
			shown.set("video-size-values", "640x480,720x480,1280x720");
		}
		return shown;
	}

	@Implementation
	@Override
	protected void setParameters(Camera.Parameters params) {
		super.setParameters(params);
		parameters = params;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) shutter.onShutter();
		if (jpeg != null) jpeg.onPictureTaken(jpeg(), null);
	}

	/** The device's recorder: on stop the file holds a video whose frame the device can read back. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {

		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
			ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
			ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
			Bitmap frame = BitmapFactory.decodeByteArray(jpeg(), 0, jpeg().length);
			ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 2_000_000L, frame);
		}
	}
}
