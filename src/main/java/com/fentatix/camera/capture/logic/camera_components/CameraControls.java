/*
 * Static helpers for a legacy android.hardware.Camera and its MediaRecorder, almost all built on
 * one round trip: read Camera.Parameters, change them, then write them back with
 * camera.setParameters. setDefaults sets focus, white balance, scene, JPEG quality and picture
 * size in one commit. Other methods cover preview size per camera mode, zoom, flash, JPEG
 * rotation, focus and metering areas, and recorder setup. Video size and bitrate depend on the
 * video quality saved in ApplicationSettingsStorage. The picture size is read from there too, and
 * the first size chosen from the screen is saved back. Rotation work uses getCameraId, which
 * prefers a back-facing camera.
 */
package com.fentatix.camera.capture.logic.camera_components;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.logic.CameraMode;
import com.fentatix.common.domain.video.VideoQuality;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.settings.dialog.PictureSizeAndAspectRatio;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

import java.util.ArrayList;
import java.util.List;

public class CameraControls {

	/**
	 * Passed to setJpegQuality, whose Android scale runs from 1 to 100.
	 */
	static final int DEFAULT_JPEG_QUALITY = 90;
	/**
	 * Height limit used only in the last picture-size fallback: supported sizes are scanned in
	 * device order and the first one no taller than this is taken.
	 */
	static final int DEFAULT_IMAGE_HEIGHT = 1920;

	private CameraControls() {
	}

	/**
	 * The helpers only write into this one Parameters object and setDefaults commits it once at
	 * the end. Each mode is applied only if the device lists it; otherwise the device's current
	 * value stays.
	 */
	public static void setDefaults(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();

		setDefaultFocusMode(parameters);
		setDefaultWhiteBalance(parameters);
		setDefaultSceneMode(parameters);
		parameters.setJpegQuality(DEFAULT_JPEG_QUALITY);
		setPictureSize(parameters, DEFAULT_IMAGE_HEIGHT);
		camera.setParameters(parameters);
	}

	/**
	 * Photo mode gets a fixed size; every other mode goes through the video-quality lookup.
	 */
	public static PreviewSize getPreviewSize(Camera camera, CameraMode cameraMode) {
		if (cameraMode == CameraMode.Photo) {
			return getPhotoPreviewSize(camera);
		} else {
			return getVideoPreviewSize(camera);
		}
	}

	/**
	 * Commits at once; Android expects preview to be stopped before the preview size changes.
	 */
	public static void setPreviewSize(Camera camera, PreviewSize previewSize) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
		camera.setParameters(parameters);
	}

	public static PreviewSize getPhotoPreviewSize(Camera camera) {
		// Always 1280 x 720, without checking the camera's supported preview sizes.
		return new PreviewSize(1280, 720);

	}

	/**
	 * Uses the same quality-to-size mapping and fallback as setVideoSettings, so preview and
	 * recorded frames get the same size; change both together. Example: BEST asks for 1280 x 720,
	 * and if the camera lacks that exact size, the supported size with the nearest pixel count is
	 * returned instead.
	 */
	public static PreviewSize getVideoPreviewSize(Camera camera) {

		VideoQuality videoQuality = ApplicationSettingsStorage.getVideoQuality();
		int width = 720;
		int height = 480;

		// SMALL and every other value keep 720 x 480.
		switch (videoQuality) {
		case BEST:
			width = 1280;
			height = 720;
			break;
		case SMALL:
			break;

		default:
			break;
		}

		if (!isVideoResolutionSupported(camera.getParameters(), width, height)) {
			Camera.Size closestVideoResolutionSize = getClosestVideoResolutionSize(camera.getParameters(), width, height);

			return new PreviewSize(closestVideoResolutionSize);
		} else {
			return new PreviewSize(width, height);
		}

	}

	private static void setDefaultFocusMode(Camera.Parameters parameters) {
		List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		if (supportedFocusModes == null) {
			return;
		}

		for (String supportedFocusMode : supportedFocusModes) {
			if (supportedFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
		}
	}

	private static void setDefaultWhiteBalance(Camera.Parameters parameters) {
		List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
		if (supportedWhiteBalance == null) {
			return;
		}

		for (String supportedWhiteBalanceType : supportedWhiteBalance) {
			if (supportedWhiteBalanceType.equals(Camera.Parameters.WHITE_BALANCE_AUTO)) {
				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			}
		}
	}

	private static void setDefaultSceneMode(Camera.Parameters parameters) {
		List<String> supportedSceneModes = parameters.getSupportedSceneModes();
		if (supportedSceneModes == null) {
			return;
		}

		for (String supportedSceneMode : supportedSceneModes) {
			if (supportedSceneMode.equals(Camera.Parameters.SCENE_MODE_AUTO)) {
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
		}
	}

	/**
	 * The level is passed on unchecked; Android accepts 0 to getMaxZoom(). Devices without zoom
	 * get no setParameters call.
	 */
	public static void setZoomLevel(Camera camera, int level) {
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			parameters.setZoom(level);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Sets the rotation recorded with the JPEG; cameraRotationFromDeviceOrientation turns an
	 * orientation-sensor reading into this value.
	 */
	public static void adjustJpegOrientation(Camera camera, int orientation) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setRotation(orientation);
		camera.setParameters(parameters);
	}

	/**
	 * Snaps the sensor angle to the nearest multiple of 90 and combines it with the mounting angle
	 * of the camera from getCameraId. Example: a back camera mounted at 90 with a reading of 350
	 * gives 360, then (90 + 360) % 360 = 90. A front camera mounted at 270 subtracts instead: (270
	 * - 360 + 360) % 360 = 270.
	 */
	public static int cameraRotationFromDeviceOrientation(int degrees) {
		if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return 0;
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(CameraControls.getCameraId(), info);
		// round to the nearest multiple of 90 degrees
		degrees = ((degrees + 45) / 90) * 90;

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation - degrees + 360) % 360;
		} else {
			return (info.orientation + degrees) % 360;
		}
	}

	/**
	 * Does nothing if the device reports no flash modes or does not list the requested one, so
	 * callers get no sign that the mode was rejected.
	 */
	public static void setFlashMode(Camera camera, String flashMode) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		if (supportedFlashModes == null) {
			return;
		}

		for (String supportedFlashMode : supportedFlashModes) {
			if (supportedFlashMode.equals(flashMode)) {
				parameters.setFlashMode(flashMode);
				camera.setParameters(parameters);
				break;
			}
		}
	}

	public static void flashAuto(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_AUTO);
	}

	public static void flashOn(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_ON);
	}

	public static void flashOff(Camera camera) {
		setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * With a single camera, id 0 is used whichever way it faces. Otherwise the lowest-numbered
	 * back-facing camera wins, and -1 is returned when none faces back.
	 */
	public static int getCameraId() {
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras == 1) {
			return 0;
		}

		for (int i = 0; i < numberOfCameras; i++) {
			if (getCameraInfo(i).facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Order of choice: a saved size from ApplicationSettingsStorage, then the supported size whose
	 * megapixels are closest to the screen's, then the first supported size no taller than
	 * maxHeight. The screen-based pick is saved, so later calls take the first branch.
	 */
	private static void setPictureSize(Camera.Parameters parameters, int maxHeight) {

		List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();

		PictureSizeAndAspectRatio selectedPictureSizeAndRatio = ApplicationSettingsStorage
				.getSelectedPictureSizeAndRatio();

		if (selectedPictureSizeAndRatio != null) {
			L.log(AppPart.CAMERA, LogLevel.INFO, CameraControls.class, "setPictureSize()",
					"Setting picture size from saved setting: " + selectedPictureSizeAndRatio.getWidth() + " x "
							+ selectedPictureSizeAndRatio.getHeight());
			parameters.setPictureSize(selectedPictureSizeAndRatio.getWidth(), selectedPictureSizeAndRatio.getHeight());
		} else {

			WindowManager windowManager = (WindowManager) FotoInApplication.getAppContext().getSystemService(
					Context.WINDOW_SERVICE);

			Display display = windowManager.getDefaultDisplay();

			Point size = new Point();
			display.getSize(size);

			int width = size.x;
			int height = size.y;

			// The default display's pixel size serves only as the megapixel target.
			PictureSizeAndAspectRatio screenSize = new PictureSizeAndAspectRatio(width, height);

			List<PictureSizeAndAspectRatio> supportedCameraPictureSizes = new ArrayList<>();
			for (Camera.Size cameraSize : supportedPictureSizes) {
				supportedCameraPictureSizes.add(new PictureSizeAndAspectRatio(cameraSize.width, cameraSize.height));
			}

			PictureSizeAndAspectRatio closestPictureSizeAndAspectRatioFromTargetValues = CameraPictureSizeAndAspectRatioUtil
					.getClosestPictureSizeAndAspectRatioFromTargetValues(screenSize.getMegaPixels(),
							supportedCameraPictureSizes);

			// The helper returns null for an empty list; this branch then scans the device list
			// against maxHeight.
			if (closestPictureSizeAndAspectRatioFromTargetValues == null) {

				L.log(AppPart.CAMERA, LogLevel.ERROR, CameraControls.class, "setPictureSize()",
						"Error getting picture size and aspect ratio from camera screen. Use default settings");

				if (supportedPictureSizes == null)
					return;

				for (Camera.Size size2 : supportedPictureSizes) {
					if (size2.height <= maxHeight) {
						parameters.setPictureSize(size2.width, size2.height);
						break;
					}
				}

			} else {

				parameters.setPictureSize(closestPictureSizeAndAspectRatioFromTargetValues.getWidth(),
						closestPictureSizeAndAspectRatioFromTargetValues.getHeight());

				ApplicationSettingsStorage
						.saveSelectedPictureSizeAndAspectRatio(closestPictureSizeAndAspectRatioFromTargetValues);

				L.log(AppPart.CAMERA, LogLevel.INFO, CameraControls.class, "setPictureSize()",
						"Selected picture size and ratio: "
								+ closestPictureSizeAndAspectRatioFromTargetValues.getWidth()
								+ " x "
								+ closestPictureSizeAndAspectRatioFromTargetValues.getHeight()
								+ " ("
								+ closestPictureSizeAndAspectRatioFromTargetValues.getAspectRatioWidth()
								+ ":"
								+ closestPictureSizeAndAspectRatioFromTargetValues.getAspectRatioHeight()
								+ ") "
								+ closestPictureSizeAndAspectRatioFromTargetValues.getMegaPixels()
								+ " MP");
			}

		}

	}

	/**
	 * Picks width, height and a bits-per-pixel factor from the saved quality, falls back to the
	 * supported size with the nearest area, then configures the recorder. The camera's parameters
	 * are only read here, never committed.
	 */
	public static void setVideoSettings(Camera camera, MediaRecorder mrec, int orientation) {

		VideoQuality videoQuality = ApplicationSettingsStorage.getVideoQuality();

		int width = 720;
		int height = 480;
		int frameRate = 30;

		float bppValue = 4.0f;

		// BEST is 1280 x 720 at factor 2.5, SMALL is 720 x 480 at 2.0, and any other value keeps
		// 720 x 480 at 4.0.
		switch (videoQuality) {
		case BEST:
			bppValue = 2.5f;
			width = 1280;
			height = 720;
			break;

		case SMALL:
			bppValue = 2.0f;
			break;

		default:
			break;
		}

		if (!isVideoResolutionSupported(camera.getParameters(), width, height)) {
			Camera.Size closestVideoResolutionSize = getClosestVideoResolutionSize(camera.getParameters(), width, height);
			width = closestVideoResolutionSize.width;
			height = closestVideoResolutionSize.height;
		}

		// Bitrate grows with the pixel rate. Example: BEST gives 1280 * 720 * 30 * 2.5 * 0.07 =
		// 4,838,400 bits per second; the default case gives 720 * 480 * 30 * 4.0 * 0.07 =
		// 2,903,040.
		int bitrate = Math.round(width * height * frameRate * bppValue * 0.07f);

		// MediaRecorder requires the sources before setOutputFormat and the size, rate and
		// encoders after it, so keep this order.
		mrec.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mrec.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mrec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mrec.setVideoSize(width, height);

		mrec.setVideoFrameRate(frameRate);
		mrec.setVideoEncodingBitRate(bitrate);
		mrec.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mrec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Recording stops by itself after 20 seconds; MediaRecorder reports this through its info
		// listener, not an exception.
		mrec.setMaxDuration(20 * 1000);

		// Only stores a rotation hint for playback; the frames themselves are not rotated.
		mrec.setOrientationHint(orientation);

	}

	/**
	 * Compares pixel area only, not aspect ratio, and a tie keeps the earlier entry. Example: 1280
	 * x 720 (921,600 px) against 1920 x 1080 (diff 1,152,000) and 960 x 720 (diff 230,400) returns
	 * 960 x 720. Preview sizes are used when the device gives no separate video size list.
	 */
	private static Camera.Size getClosestVideoResolutionSize(Camera.Parameters parameters, int desiredWidth, int desiredHeight) {
		int comparedDiffResult = desiredHeight * desiredWidth;

		List<Camera.Size> supportedVideoSizes = parameters.getSupportedVideoSizes();
		if (supportedVideoSizes == null) {
			supportedVideoSizes = parameters.getSupportedPreviewSizes();
		}

		int closestIndex = 0;
		int closestValue = Math.abs(comparedDiffResult
				- (supportedVideoSizes.get(0).width * supportedVideoSizes.get(0).height));

		for (int i = 1; i < supportedVideoSizes.size(); i++) {
			int currentDifferenceResult = Math.abs(comparedDiffResult
					- (supportedVideoSizes.get(i).width * supportedVideoSizes.get(i).height));
			if (currentDifferenceResult < closestValue) {
				closestIndex = i;
				closestValue = currentDifferenceResult;
			}
		}

		return supportedVideoSizes.get(closestIndex);
	}

	/**
	 * Matches only exact width and height. Iterates the same list, with preview sizes used when it
	 * is null.
	 */
	private static boolean isVideoResolutionSupported(Camera.Parameters parameters, int width, int height) {

		List<Camera.Size> supportedVideoSizes = parameters.getSupportedVideoSizes();
		if (supportedVideoSizes == null) {
			supportedVideoSizes = parameters.getSupportedPreviewSizes();
		}

		for (Camera.Size size : supportedVideoSizes) {
			if (width == size.width && height == size.height) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Keeps only sizes within 0.05 of the saved picture aspect ratio and, among them, picks the
	 * height closest to the screen's shorter side. If no size is within tolerance, it calls
	 * CameraPictureSizeAndAspectRatioUtil with the target ratio as the target value.
	 */
	private static PictureSizeAndAspectRatio getOptimalPreviewSize(List<PictureSizeAndAspectRatio> pictureSizes) {

		if (pictureSizes == null) {
			L.log(AppPart.CAMERA, LogLevel.ERROR, CameraControls.class,
					"getOptimalPreviewSize(List<PictureSizeAndAspectRatio>)", "Error getting supported preview sizes");
			return null;
		}

		PictureSizeAndAspectRatio optimalPreviewSize = null;

		double aspectTolerance = 0.05;

		WindowManager windowManager = (WindowManager) FotoInApplication.getAppContext().getSystemService(
				Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		PictureSizeAndAspectRatio selectedPictureSizeAndRatio = ApplicationSettingsStorage
				.getSelectedPictureSizeAndRatio();

		double targetAspectRatio = selectedPictureSizeAndRatio.getAspectRatio();

		double minDiff = Double.MAX_VALUE;

		int targetHeight = Math.min(size.y, size.x);
		if (targetHeight <= 0) {
			targetHeight = size.y;
		}

		for (PictureSizeAndAspectRatio option : pictureSizes) {

			double ratio = (double) option.getWidth() / option.getHeight();
			if (Math.abs(ratio - targetAspectRatio) > aspectTolerance) {
				continue;
			}
			if (Math.abs(option.getHeight() - targetHeight) < minDiff) {
				optimalPreviewSize = option;
				minDiff = Math.abs(option.getHeight() - targetHeight);
			}
		}

		if (optimalPreviewSize == null) {
			optimalPreviewSize = CameraPictureSizeAndAspectRatioUtil
					.getClosestPictureSizeAndAspectRatioFromTargetValues(targetAspectRatio, pictureSizes);

			L.log(AppPart.CAMERA, LogLevel.INFO, CameraControls.class,
					"getOptimalPreviewSize(List<PictureSizeAndAspectRatio>)",
					"Could not find optimal preview size. Finding closest size to target ratio");
		}

		return optimalPreviewSize;
	}

	private static Camera.CameraInfo getCameraInfo(int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info;
	}

	/**
	 * App-side copy of Camera.Area; setFocusAndMeteringArea turns each one into a Camera.Area.
	 * Android expects the rect in -1000..1000 camera coordinates and a weight of 1..1000.
	 */
	public static class Area {
		public Rect rect = null;
		public int weight = 0;

		public Area(Rect rectToSet, int weightToSet) {
			this.rect = rectToSet;
			this.weight = weightToSet;
		}
	}

	/**
	 * Sets FOCUS_MODE_AUTO first when supported. Returns true only when focus areas were set. On false,
	 * metering areas are still applied if the camera supports any.
	 */
	public static boolean setFocusAndMeteringArea(List<Area> areas, Camera camera) {

		List<Camera.Area> newAreas = new ArrayList<>();

		for (Area area : areas) {
			newAreas.add(new Camera.Area(area.rect, area.weight));
		}

		Camera.Parameters parameters = camera.getParameters();
		List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		// The mode is read back, not assumed, because the switch to AUTO above happens only when
		// the device supports it.
		String focusMode = parameters.getFocusMode();

		// A maximum of 0 means the device takes no focus areas. Focus areas are also applied only
		// in auto, macro and the two continuous modes.
		if (parameters.getMaxNumFocusAreas() == 0 || focusMode == null
				|| !(focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
						|| focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)
						|| focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || focusMode
							.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {

			if (parameters.getMaxNumMeteringAreas() != 0) {
				parameters.setMeteringAreas(newAreas);
				camera.setParameters(parameters);
			}

			return false;
		} else {

			parameters.setFocusAreas(newAreas);
			if (parameters.getMaxNumMeteringAreas() != 0) {
				parameters.setMeteringAreas(newAreas);
			}

			camera.setParameters(parameters);

			return true;
		}
	}

	/**
	 * Prints and swallows any RuntimeException, so callers never see one from cancelAutoFocus.
	 */
	public static void cancelAutoFocus(Camera camera) {
		try {
			camera.cancelAutoFocus();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
	}

	/**
	 * Mutable width and height pair returned by getPreviewSize and taken by setPreviewSize; it can
	 * also be built straight from a Camera.Size.
	 */
	public static class PreviewSize {
		private int width;
		private int height;

		public PreviewSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public PreviewSize(Camera.Size size) {
			this(size.width, size.height);
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}

}
