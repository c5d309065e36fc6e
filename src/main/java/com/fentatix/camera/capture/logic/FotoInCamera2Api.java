/*
 * Opens the first back-facing camera once the TextureView's surface exists, sizes a JPEG
 * ImageReader and the preview from the stored settings, and then builds a capture session whose
 * repeating preview request is sent again whenever flash, zoom or recording state changes. A still
 * photo is a one-shot capture: its image arrives through the ImageReader listener, is copied out
 * and is passed to the picture callback. Recording swaps the session for one that feeds the
 * preview and a MediaRecorder surface, and stopping restores the photo session. open must come
 * first and releaseCameraAndPreview last. The UI thread and the background handler share
 * cameraDevice, captureSession and previewRequestBuilder, and the shouldCameraOpen and
 * cameraOpening flags let a release that happens while the camera is still opening finish cleanly.
 */
package com.fentatix.camera.capture.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentatix.camera.capture.CaptureFragment;
import com.fentatix.camera.capture.logic.camera_components.PictureCallback;
import com.fentatix.camera.capture.logic.camera_components.ShutterCallback;
import com.fentatix.camera.capture.logic.camera_components.VideoCallback;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.video.VideoQuality;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.photo_editor.service.PhotoCreator;
import com.fentatix.settings.dialog.PictureSizeAndAspectRatio;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the back camera through android.hardware.camera2, with the same behaviour as
 * FotoInCamera1Api: preview in an AutoFitTextureView, JPEG at the picture size chosen in the photo
 * quality settings, flash modes, zoom in steps, and video recorded with MediaRecorder at the video
 * quality's size (20 s at most). Camera work runs on a background handler thread; the callbacks
 * of the capture screen are called on the UI thread.
 */
public class FotoInCamera2Api implements FotoInCamera {

    /**
     * Zoom steps per 1x of digital zoom: level n zooms 1 + n / ZOOM_STEPS_PER_X times.
     */
    private static final int ZOOM_STEPS_PER_X = 10;

    /**
     * applyFlashAndZoom maps each value to an auto-exposure mode; AUTO is the starting value and
     * also the switch's default branch.
     */
    private enum Flash { AUTO, ON, OFF }

    /**
     * Set once in the constructor, either to the view passed in or to a new child of it.
     */
    private final AutoFitTextureView textureView;

    /**
     * Null until open, so runOnUiThread silently drops work before that.
     */
    private Activity activity;
    private CameraMode mode = CameraMode.Photo;
    /**
     * Cleared by releaseCameraAndPreview so that an open which completes late does not report
     * cameraOpened.
     */
    private CaptureFragment.CameraCallback cameraCallback;
    private PictureCallback jpegCallback;
    private ShutterCallback shutterCallback;
    private VideoCallback videoCallback;
    private FotoInCamera1Api.UpdateZoomSeekBarProgressCallback updateSeekbarProgressCallback;

    /**
     * Each open creates a new thread and handler, and release drops both.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Written on the UI thread and read in camera callbacks on the background thread, hence
     * volatile.
     */
    private volatile boolean shouldCameraOpen;
    /**
     * True from the CameraManager.openCamera call until its first state callback or an exception;
     * release reads it to decide who ends the thread.
     */
    private volatile boolean cameraOpening;

    /**
     * Not reset between opens; it holds the last back camera found.
     */
    private String cameraId;
    /**
     * Read by applyFlashAndZoom, setCaptureOrientation, getMaxZoomLevel and prepareMediaRecorder,
     * so these need an opened camera.
     */
    private CameraCharacteristics characteristics;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Holds the TEMPLATE_PREVIEW builder in photo mode and the TEMPLATE_RECORD builder while
     * recording; repeatPreview re-sends whichever is current.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageReader imageReader;
    private Size previewSize;

    private MediaRecorder mediaRecorder;
    private File videoFile;
    /**
     * Set on the background thread when the recording session is configured; repeatPreview reads
     * it to choose the focus mode.
     */
    private boolean isRecording;

    private Flash flash = Flash.AUTO;
    /**
     * JPEG and video rotation in degrees (0, 90, 180 or 270), computed by setCaptureOrientation.
     */
    private int captureOrientation;
    /**
     * Zoom level from 0 to maxZoom; applyFlashAndZoom turns it into a crop region.
     */
    private int zoomValue;
    /**
     * Stays 0 until getMaxZoomLevel is called, and until then seekBarZoom clamps to 0 and zoomIn
     * does nothing.
     */
    private int maxZoom;

    /**
     * The view found by R.id.camera_2_api_view: an AutoFitTextureView, or a container that gets
     * one.
     */
    public FotoInCamera2Api(View cameraPreview) {
        if (cameraPreview instanceof AutoFitTextureView) {
            textureView = (AutoFitTextureView) cameraPreview;
        } else {
            ViewGroup container = (ViewGroup) cameraPreview;
            // The container ends up holding only the new texture view.
            container.removeAllViews();
            textureView = new AutoFitTextureView(cameraPreview.getContext());
            container.addView(textureView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Starts the background thread and opens the camera now if the surface exists, otherwise when
     * the surface listener reports it.
     */
    @Override
    public void open(Activity activity, CameraMode mode, CaptureFragment.CameraCallback callback) {
        this.activity = activity;
        this.mode = mode;
        this.cameraCallback = callback;
        // Set before openCamera so that its first check passes.
        this.shouldCameraOpen = true;

        backgroundThread = new HandlerThread("camera2_background");
        backgroundThread.start();
        // Camera state, session, capture and ImageReader callbacks all use this handler, so they
        // run one at a time on one thread.
        backgroundHandler = new Handler(backgroundThread.getLooper());

        // The camera opens once the preview surface exists.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    // A size change recomputes the preview rotation and scale for the new view
                    // bounds.
                    configureTransform();
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the view release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    /**
     * Picks the first back camera and opens it; the camera permission was asked for by the
     * capture screen.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        // The surface listener can fire after a release; a false flag or a null handler means the
        // release has already run.
        if (!shouldCameraOpen || backgroundHandler == null) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Camera ids are taken in CameraManager's order, and the first LENS_FACING_BACK one
            // wins.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics candidate = manager.getCameraCharacteristics(id);
                Integer facing = candidate.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    characteristics = candidate;
                    break;
                }
            }
            if (cameraId == null) {
                L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "openCamera()", "Backfacing camera does not exist");
                return;
            }
            // Runs before the device is opened, so imageReader and previewSize already exist when
            // onOpened calls startPreview.
            setUpOutputs();
            // Kept in a local because release nulls the field, while the callback must still end
            // the thread it was started with.
            final HandlerThread openThread = backgroundThread;
            cameraOpening = true;
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraOpening = false;
                    // A release arrived while opening; that release skipped quitting the thread,
                    // so this callback closes the device and ends the thread.
                    if (!shouldCameraOpen) {
                        camera.close();
                        openThread.quitSafely();
                        return;
                    }
                    cameraDevice = camera;
                    L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera2Api.class, "onOpened()", "Camera opened!");
                    // Runs on the background thread; session setup continues asynchronously in
                    // onConfigured.
                    startPreview();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraCallback != null) {
                                // cameraCallback may have been nulled by a release in the
                                // meantime, hence the check.
                                cameraCallback.cameraOpened();
                            }
                        }
                    });
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    cameraOpening = false;
                    camera.close();
                    // A null device makes isAvailable false, so takePicture, recording and the
                    // zoom steps stop working.
                    cameraDevice = null;
                    // The thread is ended here only when a release has already happened, since
                    // that release left the job to this callback.
                    if (!shouldCameraOpen) {
                        openThread.quitSafely();
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "onError()", "Camera malfunction! Error " + error);
                    cameraOpening = false;
                    camera.close();
                    cameraDevice = null;
                    if (!shouldCameraOpen) {
                        openThread.quitSafely();
                    }
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            cameraOpening = false;
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "openCamera()", "Camera open exception! " + e.getMessage());
        }
    }

    /**
     * JPEG at the saved picture size (else the largest); preview at the largest size of the same
     * aspect ratio that is not larger than 1920x1080.
     */
    private void setUpOutputs() {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size pictureSize = choosePictureSize(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)));
        // Up to two images can be held at once; deliverJpeg closes each image after copying it,
        // which frees its slot.
        imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                deliverJpeg(reader);
            }
        }, backgroundHandler);

        // The preview keeps the picture's shape; for example, 4032x3024 gives a ratio of 1.333.
        previewSize = choosePreviewSize(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)),
                (double) pictureSize.getWidth() / pictureSize.getHeight());
        L.log(AppPart.CAMERA, LogLevel.INFO, FotoInCamera2Api.class, "setUpOutputs()",
                "Picture size " + pictureSize + ", preview size " + previewSize);

        // Activity.runOnUiThread runs the work at once when already on the UI thread, otherwise it
        // posts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sensor is landscape; in portrait the preview is shown turned.
                if (isPortrait()) {
                    // The view's aspect ratio is set with width and height swapped; for example, a
                    // 1440x1080 preview is shown as 1080x1440.
                    textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                } else {
                    textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                }
                configureTransform();
            }
        });
    }

    /**
     * With a saved selection, picks the size whose pixel count is nearest the selection's,
     * ignoring aspect ratio; for 4000x3000 (12,000,000 px), 4032x3024 (off by 192,768) beats
     * 3264x2448 (off by 4,009,728). Without a selection, it picks the largest pixel count. On ties
     * the earlier size stays, and the list must not be empty.
     */
    private Size choosePictureSize(List<Size> sizes) {
        PictureSizeAndAspectRatio selected = ApplicationSettingsStorage.getSelectedPictureSizeAndRatio();
        Size best = sizes.get(0);
        for (Size size : sizes) {
            if (selected != null) {
                if (Math.abs((long) size.getWidth() * size.getHeight() - (long) selected.getWidth() * selected.getHeight())
                        < Math.abs((long) best.getWidth() * best.getHeight() - (long) selected.getWidth() * selected.getHeight())) {
                    best = size;
                }
            } else if ((long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight()) {
                best = size;
            }
        }
        return best;
    }

    /**
     * Example for ratio 1.333: 1440x1080 qualifies, 1600x1200 fails the 1080 height limit and
     * 1920x1080 (1.778) fails the ratio test. If nothing qualifies, the size with the nearest
     * ratio is used even above the limit.
     */
    private static Size choosePreviewSize(List<Size> sizes, double aspectRatio) {
        Size best = null;
        Size smallestDifference = sizes.get(0);
        for (Size size : sizes) {
            double ratio = (double) size.getWidth() / size.getHeight();
            if (Math.abs(ratio - aspectRatio) < 0.05 && size.getWidth() <= 1920 && size.getHeight() <= 1080
                    && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
            // The strict comparison keeps the first size when two have equally near ratios.
            if (Math.abs(ratio - aspectRatio) < Math.abs((double) smallestDifference.getWidth() / smallestDifference.getHeight() - aspectRatio)) {
                smallestDifference = size;
            }
        }
        return best != null ? best : smallestDifference;
    }

    private boolean isPortrait() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotations 0 and 180 are treated as portrait.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * Turns the preview for the landscape display rotations, where the TextureView does not do it.
     */
    private void configureTransform() {
        // A zero width means the view is not laid out yet; onSurfaceTextureSizeChanged and
        // setPreviewOrientation call this again later.
        if (activity == null || previewSize == null || textureView.getWidth() == 0) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, textureView.getWidth(), textureView.getHeight());
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // The buffer rectangle uses swapped preview dimensions, centred on the view, and is
            // mapped onto the view and then scaled by the larger ratio so the preview fills the
            // view.
            RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            bufferRect.offset(viewRect.centerX() - bufferRect.centerX(), viewRect.centerY() - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) textureView.getHeight() / previewSize.getHeight(),
                    (float) textureView.getWidth() / previewSize.getWidth());
            matrix.postScale(scale, scale, viewRect.centerX(), viewRect.centerY());
            // ROTATION_90 (1) gives -90 degrees and ROTATION_270 (3) gives 90 degrees.
            matrix.postRotate(90 * (rotation - 2), viewRect.centerX(), viewRect.centerY());
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, viewRect.centerX(), viewRect.centerY());
        }
        // In portrait with ROTATION_0 the matrix is the identity, which clears any earlier
        // transform.
        textureView.setTransform(matrix);
    }

    private Surface previewSurface() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // Makes the camera stream to this surface at previewSize; each new session gets a new
        // Surface on the same texture.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        return new Surface(texture);
    }

    /**
     * A session with the preview and JPEG outputs, repeating the preview request.
     */
    private void startPreview() {
        if (cameraDevice == null || !textureView.isAvailable()) {
            return;
        }
        try {
            // The previous session, such as the recording one, is closed and nulled so
            // repeatPreview skips it until onConfigured stores the new one.
            closeSession();
            Surface surface = previewSurface();
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Only the preview surface is a target of the repeating request; the JPEG surface is
            // part of the session but is filled only by takePicture's request.
            previewRequestBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // A release before configuration finished leaves the device null, and
                            // then the session is not used.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            repeatPreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startPreview()", "Preview session failed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startPreview()", e.getMessage());
        }
    }

    /**
     * Sends the preview request again with the current flash and zoom.
     */
    private void repeatPreview() {
        // Before a session is configured, flash and zoom changes are only stored; onConfigured
        // applies them by calling this.
        if (captureSession == null || previewRequestBuilder == null) {
            return;
        }
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, isRecording
                    ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyFlashAndZoom(previewRequestBuilder);
            // No capture callback is passed, so preview results are not observed.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "repeatPreview()", e.getMessage());
        }
    }

    private void applyFlashAndZoom(CaptureRequest.Builder builder) {
        switch (flash) {
            case ON:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            case OFF:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                // OFF keeps auto-exposure but sets the flash mode to off.
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
        }
        Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active != null) {
            // For example, zoomValue 5 gives 1.5x, and 10 gives 2x.
            float factor = 1f + (float) zoomValue / ZOOM_STEPS_PER_X;
            int cropWidth = Math.round(active.width() / factor);
            int cropHeight = Math.round(active.height() / factor);
            int left = (active.width() - cropWidth) / 2;
            int top = (active.height() - cropHeight) / 2;
            // The crop is centred: an active array of 4000x3000 at 2x gives a 2000x1500 crop with
            // left 1000 and top 750, that is the rectangle (1000, 750, 3000, 2250).
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + cropWidth, top + cropHeight));
        }
    }

    private void deliverJpeg(ImageReader reader) {
        // Runs on the background thread; acquireNextImage returns null when no image is waiting.
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        final byte[] data;
        try {
            // A JPEG Image has a single plane holding the compressed bytes.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            data = new byte[buffer.remaining()];
            buffer.get(data);
        } finally {
            // Closed in finally so the reader's slot is freed even if the copy fails; the byte
            // array stays valid after the close.
            image.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jpegCallback != null) {
                    jpegCallback.onPictureTaken(data);
                }
            }
        });
    }

    @Override
    public void setJpegCallback(PictureCallback jpegCallback) {
        this.jpegCallback = jpegCallback;
    }

    @Override
    public void setShutterCallback(ShutterCallback shutterCallback) {
        this.shutterCallback = shutterCallback;
    }

    @Override
    public void takePicture() {
        // Needs an opened device and a configured session.
        if (!isAvailable() || captureSession == null) {
            return;
        }
        try {
            // A one-shot still request that targets only the ImageReader; the image reaches
            // deliverJpeg through the reader's listener.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Whatever setCaptureOrientation last computed, so it should be called before taking
            // the picture.
            builder.set(CaptureRequest.JPEG_ORIENTATION, captureOrientation);
            applyFlashAndZoom(builder);
            L.log(AppPart.CAMERA, LogLevel.INFO, FotoInCamera2Api.class, "takePicture()",
                    "Taking picture of size " + imageReader.getWidth() + "x" + imageReader.getHeight());
            captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shutterCallback != null) {
                                shutterCallback.onShutter();
                            }
                        }
                    });
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    // After the still completes, the repeating request is sent again with the
                    // current flash, zoom and focus mode.
                    repeatPreview();
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "takePicture()", "Error taking picture: " + e.getMessage());
        }
    }

    /**
     * The preview is turned from the display's rotation (see configureTransform); the Camera1
     * display orientation passed in is not needed.
     */
    @Override
    public void setPreviewOrientation(int degrees) {
        // The view transform is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configureTransform();
            }
        });
    }

    /**
     * OrientationEventListener degrees to the JPEG rotation of the back camera; unknown gives 0.
     */
    @Override
    public void setCaptureOrientation(int degrees) {
        // ORIENTATION_UNKNOWN (-1), or a camera that is not open yet, gives 0.
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || characteristics == null) {
            captureOrientation = 0;
            return;
        }
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Rounds to the nearest quarter turn: 130 gives 90, and 350 gives 360, which the modulo
        // folds back.
        int rounded = ((degrees + 45) / 90) * 90;
        // The sensor orientation defaults to 90 when missing; for example, sensor 90 held at 130
        // degrees gives 180.
        captureOrientation = ((sensorOrientation == null ? 90 : sensorOrientation) + rounded) % 360;
    }

    @Override
    public void releaseCameraAndPreview() {
        // Cleared first so a pending openCamera or onOpened sees the release.
        shouldCameraOpen = false;
        cameraCallback = null;
        L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera2Api.class, "releaseCameraAndPreview()", "Camera - trying to close");
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // setUpOutputs makes a new reader on the next open.
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (backgroundThread != null) {
            // While the camera is still opening, its open callback closes it and ends the thread.
            if (!cameraOpening) {
                backgroundThread.quitSafely();
                try {
                    // Waits at most 5000 ms; an interrupt is only logged.
                    backgroundThread.join(5000);
                } catch (InterruptedException e) {
                    L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera2Api.class, "releaseCameraAndPreview()",
                            "Timeout waiting for camera thread to exit");
                }
            }
            // Nulled in both branches; the open callback keeps its own reference to the thread.
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    @Override
    public void setFlashAuto() {
        // Each flash setter stores the mode and re-sends the preview request, which takes effect
        // at once only when a session exists.
        flash = Flash.AUTO;
        repeatPreview();
    }

    @Override
    public void setFlashOn() {
        flash = Flash.ON;
        repeatPreview();
    }

    @Override
    public void setFlashOff() {
        flash = Flash.OFF;
        repeatPreview();
    }

    @Override
    public void setMode(CameraMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean isAvailable() {
        // True from onOpened until release, disconnect or error.
        return cameraDevice != null;
    }

    /**
     * Starts recording or, when recording already, stops it without reporting the file (as
     * FotoInCamera1Api does; stopVideoRecording reports it).
     */
    @Override
    public void startVideoRecording(ProjectInfo project) {
        if (!isAvailable()) {
            return;
        }
        // The file is neither reported nor deleted on this path.
        if (isRecording) {
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, so
                // that case is logged and cleanup still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startVideoRecording()", e.getMessage());
            }
            releaseMediaRecorder();
            isRecording = false;
            // Goes back to the preview and JPEG session.
            startPreview();
            return;
        }
        // A failed prepare leaves a partly set up recorder, which is released before the toast.
        if (!prepareMediaRecorder(project)) {
            releaseMediaRecorder();
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startVideoRecording()", "Failed to start video recording: ");
            FotoInToast.show("android.app.capture.screen.failed.to.start.video");
            return;
        }
        try {
            // The recording session has no JPEG surface, so takePicture does not feed the
            // ImageReader during recording.
            closeSession();
            Surface preview = previewSurface();
            Surface recorder = mediaRecorder.getSurface();
            // This builder replaces the preview builder, so zoom and flash changes during
            // recording reach the recording request through repeatPreview.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewRequestBuilder.addTarget(preview);
            previewRequestBuilder.addTarget(recorder);
            cameraDevice.createCaptureSession(Arrays.asList(preview, recorder), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        // Set before repeatPreview so the request uses continuous video focus, and
                        // the recorder starts only after frames flow to its surface.
                        isRecording = true;
                        repeatPreview();
                        mediaRecorder.start();
                    } catch (RuntimeException e) {
                        isRecording = false;
                        L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startVideoRecording()",
                                "Failed to start media  recorder: " + e.getMessage());
                        releaseMediaRecorder();
                        startPreview();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because this callback runs on the
                                // background handler.
                                FotoInToast.show("android.app.capture.screen.failed.to.start.video");
                            }
                        });
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startVideoRecording()", "Recording session failed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "startVideoRecording()", e.getMessage());
        }
    }

    /**
     * The video quality's size (BEST 1280x720, otherwise 720x480, or the nearest the camera
     * records), 30 fps, H.264 and AAC, 20 s at most, turned as the device is held.
     */
    private boolean prepareMediaRecorder(ProjectInfo project) {
        VideoQuality videoQuality = ApplicationSettingsStorage.getVideoQuality();
        // BEST is 1280x720 at 2.5; SMALL is 720x480 at 2.0; any other quality is 720x480 at 4.0.
        int width = 720;
        int height = 480;
        float bppValue = 4.0f;
        if (videoQuality == VideoQuality.BEST) {
            width = 1280;
            height = 720;
            bppValue = 2.5f;
        } else if (videoQuality == VideoQuality.SMALL) {
            bppValue = 2.0f;
        }
        // The recorded size is the camera's MediaRecorder size with the nearest pixel count (see
        // closestSize).
        Size videoSize = closestSize(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                .getOutputSizes(MediaRecorder.class), width, height);
        int frameRate = 30;

        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources, then output format, then output file, size,
            // rate and encoders, and prepare last.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            videoFile = PhotoCreator.createVideo(project);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            mediaRecorder.setVideoFrameRate(frameRate);
            // For example, 1280x720 x 30 fps x 2.5 x 0.07 gives 4,838,400 bit/s, and 720x480 x 30
            // x 4.0 x 0.07 gives 2,903,040 bit/s; the integer product fits in an int.
            mediaRecorder.setVideoEncodingBitRate(Math.round(videoSize.getWidth() * videoSize.getHeight() * frameRate * bppValue * 0.07f));
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The limit is 20,000 ms.
            mediaRecorder.setMaxDuration(20 * 1000);
            // Fixed when the recorder is prepared; later orientation changes do not affect this
            // recording.
            mediaRecorder.setOrientationHint(captureOrientation);
            mediaRecorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "prepareMediaRecorder()",
                    "Error preparing media recorder: " + e.getMessage());
            return false;
        }
    }

    /**
     * Nearest by pixel count: for 1280x720, an exact 1280x720 wins over 1920x1080, which is off by
     * 1,152,000. On ties the earlier size stays, and the array must not be empty.
     */
    private static Size closestSize(Size[] sizes, int width, int height) {
        Size closest = sizes[0];
        for (Size size : sizes) {
            if (Math.abs(size.getWidth() * size.getHeight() - width * height)
                    < Math.abs(closest.getWidth() * closest.getHeight() - width * height)) {
                closest = size;
            }
        }
        return closest;
    }

    @Override
    public boolean isVideoRecording() {
        return isRecording;
    }

    @Override
    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // Reset before release; nulling the field makes repeated calls do nothing.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void stopVideoRecording() {
        // Does nothing when no recorder exists, for example after the toggle in
        // startVideoRecording has already stopped it.
        if (mediaRecorder != null) {
            boolean stopped = true;
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                stopped = false;
                L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera2Api.class, "stopVideoRecording()", e.getMessage());
            }
            releaseMediaRecorder();
            isRecording = false;
            startPreview();
            // A failed stop deletes the file and reports nothing; a successful one hands the file
            // to videoCallback on the calling thread.
            if (!stopped) {
                videoFile.delete();
            } else if (videoCallback != null) {
                videoCallback.onVideoTaken(videoFile);
            }
        }
    }

    @Override
    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Steps of 1/10x up to the camera's digital zoom; 0 without zoom.
     */
    @Override
    public int getMaxZoomLevel() {
        Float maxDigitalZoom = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // For example, a maximum digital zoom of 4.0 gives (4.0 - 1) x 10 = 30 steps, while null
        // or 1.0 gives 0. The result is also cached in maxZoom.
        maxZoom = maxDigitalZoom == null || maxDigitalZoom <= 1f ? 0 : (int) ((maxDigitalZoom - 1f) * ZOOM_STEPS_PER_X);
        return maxZoom;
    }

    @Override
    public void setUpdateSeekbarProgressCallback(FotoInCamera1Api.UpdateZoomSeekBarProgressCallback callback) {
        this.updateSeekbarProgressCallback = callback;
    }

    /**
     * zoomIn and zoomOut get the seek bar's current level, as in FotoInCamera1Api, and step from
     * it.
     */
    @Override
    public void seekBarZoom(int progress) {
        // Clamped to 0..maxZoom, so progress 35 with maxZoom 30 gives 30; no update is sent back
        // to the seek bar.
        zoomValue = Math.max(0, Math.min(progress, maxZoom));
        repeatPreview();
    }

    @Override
    public void zoomIn(int currentZoomValue) {
        if (isAvailable() && currentZoomValue < maxZoom) {
            // Steps from the caller's value, not from zoomValue, then tells the seek bar the new
            // level.
            zoomValue = currentZoomValue + 1;
            repeatPreview();
            notifyZoom();
        }
    }

    @Override
    public void zoomOut(int currentZoomValue) {
        if (isAvailable() && currentZoomValue > 0) {
            zoomValue = currentZoomValue - 1;
            repeatPreview();
            notifyZoom();
        }
    }

    private void notifyZoom() {
        // Copied into a final local so the posted runnable sends the level from the time of this
        // call.
        final int progress = zoomValue;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateSeekbarProgressCallback != null) {
                    updateSeekbarProgressCallback.updateZoomSeekBarProgress(progress);
                }
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // Before open, the runnable is dropped rather than run.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
