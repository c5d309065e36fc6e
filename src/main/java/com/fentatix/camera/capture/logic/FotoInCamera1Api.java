/*
 * Drives the device's back camera through the legacy android.hardware.Camera API for a capture
 * screen, covering preview, still capture, video recording, flash, zoom and tap-to-focus. open()
 * queues camera opening on a single-thread executor, where CameraInitHandler retries Camera.open
 * and, once it succeeds, starts the preview if the surface is already ready; the surface callback
 * starts the preview itself when the surface changes after the camera is open, so whichever of the
 * two happens last triggers it. Flash, zoom and capture-orientation changes go through the same
 * executor, so they queue behind the opening, while preview setup and the focus indicator are
 * posted to the UI thread. releaseCameraAndPreview shuts that executor down and then releases the
 * camera, and the executor is only created in the constructor.
 */
package com.fentatix.camera.capture.logic;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.fentatix.camera.CameraOrientationUtil;
import com.fentatix.camera.capture.CaptureFragment;
import com.fentatix.camera.capture.logic.camera_components.CameraControls;
import com.fentatix.camera.capture.logic.camera_components.PictureCallback;
import com.fentatix.camera.capture.logic.camera_components.ShutterCallback;
import com.fentatix.camera.capture.logic.camera_components.VideoCallback;
import com.fentatix.camera.preview.CustomSurfaceView;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.photo_editor.service.PhotoCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FotoInCamera1Api implements FotoInCamera {

    private static final String CAMERA_HANDLER_THREAD_NAME = "camera_thread_handler_name";

    /**
     * Built by setUpdateSeekbarProgressCallback; zoomIn and zoomOut call it without a null check,
     * so it has to be set before either of them runs.
     */
    private UpdateZoomSeekBarProgressCallback updateSeekbarProgressCallback;

    /**
     * Written by open and releaseCameraAndPreview on the caller's thread and read on the camera
     * thread in notifyCameraOpened; if it is false when an open finishes, the new camera is
     * released at once.
     */
    private volatile boolean shouldCameraOpen;
    /**
     * Set by the surface callback; notifyCameraOpened starts a preview only while it is true, and
     * otherwise leaves that to surfaceChanged.
     */
    private boolean surfaceReady;

    private CameraMode mode;
    private Camera camera;

    /**
     * Created in prepareMediaRecorder and handed to videoCallback when stopVideoRecording ends the
     * recording.
     */
    private File videoFilename;


    private MediaRecorder mediaRecorder;
    private VideoCallback videoCallback = null;

    private Activity activity;
    private CaptureFragment.CameraCallback cameraCallback;
    private CustomSurfaceView dynamicPreview;
    /**
     * These three are passed straight to Camera.takePicture, which accepts null for any callback;
     * setShutterCallback and setJpegCallback fill in the first and third.
     */
    private Camera.ShutterCallback shutterCallback = null;
    private Camera.PictureCallback rawCallback = null;
    private Camera.PictureCallback jpegCallback = null;

    /**
     * Position of the last single-finger ACTION_DOWN, used by touchEvent to tell a tap from a
     * drag.
     */
    private float touchOrigX = 0;
    private float touchOrigY = 0;
    /**
     * Last accepted focus point in view pixels, updated only when the camera accepted the focus
     * area for that tap.
     */
    private int focusScreenX = 0;
    private int focusScreenY = 0;
    /**
     * Holds one of the FOCUS_* constants; FOCUS_DONE means neither the success nor the failure
     * indicator is shown, and open resets it to that.
     */
    private int focusSuccess = FOCUS_DONE;
    private boolean hasFocusArea = false;
    private Camera.AutoFocusCallback autofocusCallBack;
    /**
     * Recomputed on every tap in getAreas, because the view size and display rotation may have
     * changed since the last one.
     */
    private Matrix cameraToPreviewMatrix = new Matrix();
    private Matrix previewToCameraMatrix = new Matrix();

    private static final int FOCUS_SUCCESS = 1;
    private static final int FOCUS_FAILED = 2;
    private static final int FOCUS_DONE = 3;
    private ExecutorService cameraThreadExecutor = null;
    private boolean isRecording = false;
    private ArrayList<CameraControls.Area> areas;

    /**
     * Null until the first setCaptureOrientation; prepareMediaRecorder then falls back to the
     * rotation mapped from device orientation 0.
     */
    private Integer captureOrientation = null;

    /**
     * zoomValue is reset to 0 whenever a preview starts, and maxZoom is read from the camera at
     * that point (0 when zoom is unsupported), so zoomIn does nothing until a preview has started.
     */
    private int zoomValue;
    private int maxZoom;

    /**
     * The view must be a CustomSurfaceView, or the cast throws ClassCastException; the single
     * executor created here serializes every camera task for the life of this object.
     */
    public FotoInCamera1Api(View dynamicPreview) {
        mode = CameraMode.Photo;
        this.dynamicPreview = (CustomSurfaceView) dynamicPreview;
        cameraThreadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public boolean isAvailable() {
        return camera != null;
    }

    @Override
    public boolean isVideoRecording() {
        return this.isRecording;
    }

    @Override
    public void setPreviewOrientation(final int deviceOrientation) {
        // Once release has shut the executor down, the request is dropped; if the camera is not
        // open yet when the task runs, the value is also dropped.
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        camera.setDisplayOrientation(deviceOrientation);
                    }
                }
            });
        }
    }

    @Override
    public void setCaptureOrientation(final int deviceOrientation) {
        // The comparison is made after mapping, so device orientations that map to the same camera
        // rotation queue nothing new.
        final int newCaptureOrientation = CameraControls.cameraRotationFromDeviceOrientation(deviceOrientation);
        if (captureOrientation == null || captureOrientation != newCaptureOrientation) {
            captureOrientation = newCaptureOrientation;
            if (!cameraThreadExecutor.isShutdown()) {
                cameraThreadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (isAvailable()) {
                            CameraControls.adjustJpegOrientation(camera, newCaptureOrientation);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void open(Activity activity, CameraMode mode, CaptureFragment.CameraCallback cameraCallback) {
        // The flags and callback are stored before the open is queued, so notifyCameraOpened on
        // the camera thread sees shouldCameraOpen as true and has a callback to notify.
        this.shouldCameraOpen = true;
        this.activity = activity;
        focusSuccess = FOCUS_DONE;
        this.cameraCallback = cameraCallback;
        this.mode = mode;

        cameraThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                new CameraInitHandler().open();
            }
        });

        // Each open call adds another holder callback; taps on the preview are routed to
        // touchEvent for tap-to-focus.
        dynamicPreview.getHolder().addCallback(createDynamicPreviewHolderCallback());
        dynamicPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchEvent(event);
            }
        });
    }

    @Override
    public void setMode(CameraMode mode) {
        // With an open camera the preview is restarted for the new mode; otherwise only the stored
        // mode changes and the next preview start uses it.
        if (isAvailable()) {
            camera.stopPreview();
            startCameraPreview(mode);
        }
        this.mode = mode;
    }

    @Override
    public void releaseCameraAndPreview() {
        // The flag is cleared first so that an open still running on the camera thread releases
        // its camera in notifyCameraOpened instead of keeping it.
        shouldCameraOpen = false;
        L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera1Api.class, "releaseCameraAndPreview()",
                "Camera - trying to close");
        cameraCallback = null;

        // shutdownNow interrupts the camera thread, which ends a retry sleep in initCamera with an
        // InterruptedException; a timeout or an interrupted wait is only logged and the release
        // goes on.
        cameraThreadExecutor.shutdownNow();
        try {
            if (!cameraThreadExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera1Api.class, "releaseCameraAndPreview()",
                        "Timeout waiting for camera thread to exit");
            }
        } catch (InterruptedException e) {
            L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera1Api.class, "releaseCameraAndPreview()",
                    "Timeout waiting for camera thread to exit");
        }

        // Nulling the field after release makes isAvailable false, so every queued or later camera
        // operation skips the released object.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();    // release the camera for other applications
            camera = null;
            L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera1Api.class, "releaseCameraAndPreview()",
                    "Camera released");
        }
    }

    @Override
    public void releaseMediaRecorder() {
        // Nulling the field lets stopVideoRecording and repeated calls here skip a recorder that
        // is already released.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Runs on the UI thread and reapplies defaults and a mode-specific preview size before
     * startPreview, because size changes have to be made while the preview is stopped.
     */
    private void startCameraPreview(final CameraMode mode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dynamicPreview == null || dynamicPreview.getHolder().getSurface() == null) {
                        // preview surface does not exist
                        return;
                    }

                    // if no activity, bail out
                    if (activity == null) {
                        return;
                    }
                    if (isAvailable()) {
                        camera.stopPreview();
                        CameraControls.setDefaults(camera);

                        // start preview with new settings
                        CameraControls.PreviewSize previewSize = CameraControls.getPreviewSize(camera, mode);

                        // The view is given the width-to-height ratio of the chosen size; for
                        // example, a 1920x1080 preview gives about 1.78.
                        dynamicPreview.setAspectRatio((float) previewSize.getWidth() / previewSize.getHeight());

                        CameraControls.setPreviewSize(camera, previewSize);

                        camera.setPreviewDisplay(dynamicPreview.getHolder());

                        camera.startPreview();


                        // A restarted preview begins unzoomed, so the cached zoom and its limit
                        // are refreshed here for zoomIn and zoomOut.
                        zoomValue = 0;

                        if (camera.getParameters().isZoomSupported()) {
                            maxZoom = camera.getParameters().getMaxZoom();
                        } else {
                            maxZoom = 0;
                        }

                    }
                } catch (IOException e) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera1Api.this.getClass(), "startCameraPreview()", e.getMessage());
                }
            }
        });
    }


    @Override
    public int getMaxZoomLevel() {
        // Reads the limit from the camera on each call and refreshes the cached maxZoom; the
        // camera is dereferenced without a check, so it must be open.
        if (camera.getParameters().isZoomSupported()) {
            maxZoom = camera.getParameters().getMaxZoom();
        } else {
            maxZoom = 0;
        }

        return maxZoom;
    }

    private Resources getResources() {
        return dynamicPreview.getResources();
    }

    @Override
    public void takePicture() {
        // take the picture
        if (isAvailable()) {
            try {
                // Any exception from the capture request, including reading the picture size, is
                // logged and dropped, and no callback fires for that attempt.
                Camera.Size size = camera.getParameters().getPictureSize();
                L.log(AppPart.CAMERA, LogLevel.INFO, FotoInCamera1Api.class, "takePicture()", "Taking picture of size " + size.width + "x" + size.height);
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            } catch (Exception e) {
                L.log(AppPart.CAMERA, LogLevel.ERROR, getClass(), "takePicture()", "Error taking picture: " +
                        e.getMessage());
            }
        }
    }

    @Override
    public void startVideoRecording(ProjectInfo projectInfo) {
        if (isAvailable()) {

            // Acts as a toggle: while recording it stops and releases the recorder, and this stop
            // path does not call videoCallback, unlike stopVideoRecording.
            if (isRecording) {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                }
                releaseMediaRecorder();
                isRecording = false;
            } else {
                // initialize video camera
                if (prepareMediaRecorder(projectInfo)) {
                    // Camera is available and unlocked, MediaRecorder is prepared,
                    // now you can start recording
                    try {
                        // If start fails, the recorder is released and the camera is locked back,
                        // because prepareMediaRecorder left it unlocked for the recorder.
                        mediaRecorder.start();
                        isRecording = true;
                    } catch (Exception e) {
                        isRecording = false;
                        releaseMediaRecorder();
                        lockCamera();
                        L.log(AppPart.CAMERA, LogLevel.ERROR, getClass(), "startVideoRecording()", "Failed to start media  recorder: " + e.getMessage());
                    }
                } else {
                    // prepare didn't work, release the media recorder
                    releaseMediaRecorder();
                    // prepareMediaRecorder has already released and relocked on failure, so the
                    // release here finds a null recorder and does nothing.
                    L.log(AppPart.CAMERA, LogLevel.ERROR, getClass(), "startVideoRecording()",
                            "Failed to start video recording: ");
                    FotoInToast.show("android.app.capture.screen.failed.to.start.video");
                }

            }
        }
    }

    @Override
    public void stopVideoRecording() {
        // videoCallback is called without a null check, so setVideoCallback must come before a
        // recording is stopped here; stop runs before release because a released recorder cannot
        // be stopped.
        if (mediaRecorder != null) {
            // stop recording and release the media recorder
            mediaRecorder.stop();  // stop the recording
            releaseMediaRecorder(); // release the MediaRecorder object
            isRecording = false;
            videoCallback.onVideoTaken(videoFilename);
        }

    }

    /**
     * Configures a new recorder on the open camera and returns true only when prepare succeeds; on
     * failure it releases the recorder and relocks the camera, leaving the state as it was before
     * the call.
     */
    private boolean prepareMediaRecorder(ProjectInfo projectInfo) {
        mediaRecorder = new MediaRecorder();

        mediaRecorder.setCamera(camera);
        int rotation;
        // Uses the last rotation set by setCaptureOrientation so the video matches still photos,
        // or the rotation for device orientation 0 if none was set.
        if (captureOrientation == null) {
            rotation = CameraControls.cameraRotationFromDeviceOrientation(0);
        } else {
            rotation = captureOrientation;
        }
        CameraControls.setVideoSettings(camera, mediaRecorder, rotation);

        // Unlocking hands the camera to the recorder; every failure path afterwards calls
        // lockCamera to take it back.
        camera.unlock();

        // Set output file
        videoFilename = PhotoCreator.createVideo(projectInfo);
        mediaRecorder.setOutputFile(videoFilename.getAbsolutePath());

        // Set the preview output
        mediaRecorder.setPreviewDisplay(dynamicPreview.getHolder().getSurface());

        // Prepare configured MediaRecorder
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, getClass(), "prepareMediaRecorder()", "Illegal state exception preparing media recorder: " + e.getMessage());
            releaseMediaRecorder();
            lockCamera();
            return false;
        } catch (IOException e) { L.log(AppPart.CAMERA, LogLevel.ERROR, getClass(), "prepareMediaRecorder()", "IOException preparing media recorder: " + e.getMessage());
            releaseMediaRecorder();
            lockCamera();
            return false;
        }
        return true;
    }

    /**
     * Takes the camera back from a recorder that never started; a failure is only logged.
     */
    private void lockCamera() {
        try {
            camera.lock();
        } catch (RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, getClass(), "lockCamera()", "Failed to lock camera: " + e.getMessage());
        }
    }

    /**
     * Returns the last accepted tap position in view pixels, where the preview draws the focus
     * indicator.
     */
    private Pair<Integer, Integer> getFocusPosition() {
        return new Pair<Integer, Integer>(focusScreenX, focusScreenY);
    }

    @Override
    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void setShutterCallback(final ShutterCallback pShutterCallback) {
        // Wraps the caller's listener in the platform callback type; it only takes effect for
        // takePicture calls made after this.
        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                pShutterCallback.onShutter();
            }
        };
    }

    @Override
    public void setJpegCallback(final PictureCallback pJpegCallback) {
        // The platform stops the preview after a capture, so the preview is restarted once the
        // caller has received the JPEG bytes.
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                pJpegCallback.onPictureTaken(data);

                // restart preview
                FotoInCamera1Api.this.camera.startPreview();
            }
        };
    }

    @Override
    public void setUpdateSeekbarProgressCallback(final UpdateZoomSeekBarProgressCallback pUpdateZoomSeekBarProgressCallback) {
        // Wraps the caller's listener; the zoom tasks call it on the camera thread, not the UI
        // thread.
        updateSeekbarProgressCallback = new UpdateZoomSeekBarProgressCallback() {
            @Override
            public void updateZoomSeekBarProgress(int progress) {
                pUpdateZoomSeekBarProgressCallback.updateZoomSeekBarProgress(progress);
            }
        };
    }


    private SurfaceHolder.Callback createDynamicPreviewHolderCallback() {
        // surfaceChanged starts a preview if the camera is already open and always marks the
        // surface ready, so a camera that opens later starts its own preview; surfaceDestroyed
        // clears the flag to stop that.
        return new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                try {
                    if (isAvailable()) {
                        startCameraPreview(mode);
                    }
                    surfaceReady = true;

                } catch (Exception e) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera1Api.this.getClass(), "surfaceChanged", "Error changing camera preview: " + e.getMessage());
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        };
    }

    @Override
    public void setFlashAuto() {
        // Queued behind the open so the setting lands on the camera once it exists; if the camera
        // is not open when the task runs, the request is lost.
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        CameraControls.flashAuto(camera);
                    }
                }
            });
        }
    }

    @Override
    public void setFlashOff() {
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        CameraControls.flashOff(camera);
                    }
                }
            });
        }
    }

    @Override
    public void setFlashOn() {
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        CameraControls.flashOn(camera);
                    }
                }
            });
        }
    }

    @Override
    public void zoomIn(final int currentZoomValue) {
        // Steps up by one from the caller's value, not the cached one; for example, with a current
        // value of 5 and maxZoom 30 it sets 6 and reports 6, while at maxZoom it changes and
        // reports nothing.
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        zoomValue = currentZoomValue;

                        if (zoomValue < maxZoom) {
                            zoomValue++;
                            CameraControls.setZoomLevel(camera, zoomValue);
                            updateSeekbarProgressCallback.updateZoomSeekBarProgress(zoomValue);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void zoomOut(final int currentZoomValue) {
        // Mirrors zoomIn: steps down by one from the caller's value and stops at 0 without
        // reporting.
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        zoomValue = currentZoomValue;

                        if (zoomValue > 0) {
                            zoomValue--;
                            CameraControls.setZoomLevel(camera, zoomValue);
                            updateSeekbarProgressCallback.updateZoomSeekBarProgress(zoomValue);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void seekBarZoom(final int seekBarZoomValue) {
        // Applies the seek bar value as given, with no range check against maxZoom, and reports
        // nothing back since the seek bar is the source.
        if (!cameraThreadExecutor.isShutdown()) {
            cameraThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        zoomValue = seekBarZoomValue;

                        CameraControls.setZoomLevel(camera, seekBarZoomValue);
                    }

                }
            });
        }
    }

    /*
* Interface to hit callback from actitity when zoom seekBar needs to be updated with zoom levels
 */

    public interface UpdateZoomSeekBarProgressCallback {
        public void updateZoomSeekBarProgress(int progress);
    }

    /**
     * Always returns true so the view keeps delivering the rest of the gesture, which is what lets
     * ACTION_UP arrive after ACTION_DOWN.
     */
    private boolean touchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            float dx = x - touchOrigX;
            float dy = y - touchOrigY;
            // The slop is 31 dp plus 0.5, rounded to pixels; at density 2 it is 62.5 px, and
            // squared distances are compared to avoid a square root.
            float touchSlop = getResources().getDisplayMetrics().density * 31.0f + 0.5f;
            if (dx * dx + dy * dy > touchSlop * touchSlop) {
                // ignore gesture in case of move
                return true;
            }

            if (isAvailable()) {
                // Any autofocus still running is cancelled before the new area is set, so a late
                // result from the old area cannot show the indicator in the wrong place.
                cancelAutoFocus();
                areas = getAreas(event.getX(), event.getY());
                // The indicator position moves only when the camera accepts the area; hasFocusArea
                // is never cleared after that.
                if (CameraControls.setFocusAndMeteringArea(areas, camera)) {
                    hasFocusArea = true;
                    focusScreenX = (int) event.getX();
                    focusScreenY = (int) event.getY();
                }

                // Both outcomes record the result and show the indicator, and only the recorded
                // state tells success and failure apart.
                autofocusCallBack = new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            focusSuccess = FOCUS_SUCCESS;
                            showFocusIndicator();
                        } else {
                            focusSuccess = FOCUS_FAILED;
                            showFocusIndicator();
                        }
                    }
                };
                try {
                    camera.autoFocus(autofocusCallBack);
                } catch (RuntimeException e) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera1Api.class, "Camera touchEvent", "Camera autofocus error! " + e.getMessage());
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOrigX = event.getX();
            touchOrigY = event.getY();
        }
        return true;
    }

    private void showFocusIndicator() {
        // The view update is posted to the UI thread, and skipped once the camera is released or
        // no activity is attached.
        if (activity != null && isAvailable()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dynamicPreview.showFocusIndicator(isFocusRecentSuccess(), isFocusRecentFailure(), hasFocusArea,
                            getFocusPosition());
                }
            });
        }
    }

    private boolean isFocusRecentSuccess() {
        return focusSuccess == FOCUS_SUCCESS;
    }

    private boolean isFocusRecentFailure() {
        return focusSuccess == FOCUS_FAILED;
    }

    /**
     * Maps a tap from view pixels to the camera's -1000..1000 range and builds one 100x100 area
     * around it, using 1000 as the highest Camera.Area weight.
     */
    private ArrayList<CameraControls.Area> getAreas(float x, float y) {
        float[] coords = {x, y};
        calculatePreviewToCameraMatrix();
        previewToCameraMatrix.mapPoints(coords);
        int focusX = (int) coords[0];
        int focusY = (int) coords[1];
        Rect rect = new Rect();
        rect.left = focusX - 50;
        rect.right = focusX + 50;
        rect.top = focusY - 50;
        rect.bottom = focusY + 50;
        // keep the 100x100 area inside the camera range, shifting it at the edges
        if (rect.left < -1000) {
            rect.left = -1000;
            rect.right = rect.left + 100;
        } else if (rect.right > 1000) {
            rect.right = 1000;
            rect.left = rect.right - 100;
        }
        if (rect.top < -1000) {
            rect.top = -1000;
            rect.bottom = rect.top + 100;
        } else if (rect.bottom > 1000) {
            rect.bottom = 1000;
            rect.top = rect.bottom - 100;
        }
        int weight = 1000;
        ArrayList<CameraControls.Area> areas = new ArrayList<CameraControls.Area>();
        areas.add(new CameraControls.Area(rect, weight));
        return areas;
    }

    /**
     * Matrix.invert leaves its argument unchanged when it returns false, such as when a zero-sized
     * view scales everything to zero, so the last good inverse stays in use.
     */
    private void calculatePreviewToCameraMatrix() {
        calculateCameraToPreviewMatrix();
        if (!cameraToPreviewMatrix.invert(previewToCameraMatrix)) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera1Api.class, "calculatePreviewToCameraMatrix()",
                    "Failed to invert matrix");
        }
    }

    /**
     * The post operations apply to points in order: rotate by the display orientation, scale 2000
     * camera units to the view size, then move the origin to the view center; activity must be
     * set, because it supplies the display rotation.
     */
    private void calculateCameraToPreviewMatrix() {
        cameraToPreviewMatrix.reset();

        int displayOrientation = CameraOrientationUtil.getCameraDisplayOrientation(
                this.activity.getWindowManager().getDefaultDisplay().getRotation());

        cameraToPreviewMatrix.setScale(1, 1);

        cameraToPreviewMatrix.postRotate(displayOrientation);

        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        cameraToPreviewMatrix.postScale(dynamicPreview.getWidth() / 2000f, dynamicPreview.getHeight() / 2000f);
        cameraToPreviewMatrix.postTranslate(dynamicPreview.getWidth() / 2f, dynamicPreview.getHeight() / 2f);
    }

    private void cancelAutoFocus() {
        CameraControls.cancelAutoFocus(this.camera);
    }

    /**
     * Each open builds a fresh handler with its own ShowStopper, so the retry count starts at zero
     * for every open.
     */
    private class CameraInitHandler {
        private final ShowStopper showStopper;

        CameraInitHandler() {
            ShowStopper tmpShowStopper;
            tmpShowStopper = new ShowStopper();
            showStopper = tmpShowStopper;
        }

        public void open() {
            try {
                initCamera();
            } catch (Exception e) {
                L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera1Api.class, "open()", "Camera malfunction! " + e.getMessage());
            }
        }

        /**
         * Failures retry recursively with a 500 ms pause; the count rises through 11 failures and
         * the 12th makes proclaimFailure throw, which ends the loop in open(). A null result means
         * there is no back camera and is not retried.
         */
        private void initCamera() throws Exception {
            // Open the back-facing camera, retrying until the ShowStopper gives up
            try {
                camera = Camera.open();
                if (camera != null) {
                    showStopper.proclaimSuccess();
                    notifyCameraOpened(camera);
                } else {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera.class, "initCamera()", "Backfacing camera does not exist");
                }
            } catch (Exception e) {
                L.log(AppPart.CAMERA, LogLevel.ERROR, FotoInCamera1Api.class, "initCamera()", "Camera open exception! " + e.getMessage());
                showStopper.proclaimFailure();
                Thread.sleep(ShowStopper.WAIT_TIME);
                initCamera();
            }

        }

        /**
         * When release has cleared shouldCameraOpen during opening, the camera is released here
         * instead; otherwise the caller is told first, and the preview starts only if the surface
         * is already ready.
         */
        private synchronized void notifyCameraOpened(Camera camera) {
            if (shouldCameraOpen) {
                L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera1Api.class, "notifyCameraOpened()", "Camera opened!");
                if (cameraCallback != null) {
                    cameraCallback.cameraOpened();
                }
                if (surfaceReady) {
                    startCameraPreview(mode);
                }
            } else {
                releaseCameraAndPreview();
            }
        }
    }

    /**
     * Counts consecutive failed open attempts; a success resets the count, and once it passes the
     * limit, a failure throws.
     */
    private static class ShowStopper {
        public static final int WAIT_TIME = 500;
        private static final int MAX_NUMBER_OF_FAILS_TO_TOLERATE = 10;
        private int numberOfAttempts = 0;

        private void resetCounter() {
            numberOfAttempts = 0;
        }

        public void proclaimSuccess() {
            resetCounter();
        }

        public void proclaimFailure() throws Exception {
            L.log(AppPart.CAMERA, LogLevel.DEBUG, FotoInCamera1Api.class, "proclaimFailure()",
                    "Number of attempts: " + numberOfAttempts);
            if (numberOfAttempts > MAX_NUMBER_OF_FAILS_TO_TOLERATE) {
                L.log(AppPart.CAMERA, LogLevel.ERROR, ShowStopper.class, "proclaimFailure()", "Instantiating camera failed!");
                throw new Exception("Camera init failed");
            } else {
                numberOfAttempts++;
            }
        }
    }

}
