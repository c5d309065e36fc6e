/*
 * Defines the camera operations the capture screen calls. The camera is opened in a CameraMode
 * with a capture callback. Picture, shutter, video and zoom-progress callbacks are registered
 * separately. Orientation is given in degrees, separately for preview and capture. Video recording
 * is started for a ProjectInfo. Zoom can be set from a seek bar or stepped in and out.
 */
package com.fentatix.camera.capture.logic;

import android.app.Activity;

import com.fentatix.camera.capture.CaptureFragment;
import com.fentatix.camera.capture.logic.camera_components.PictureCallback;
import com.fentatix.camera.capture.logic.camera_components.ShutterCallback;
import com.fentatix.camera.capture.logic.camera_components.VideoCallback;
import com.fentatix.common.domain.project.ProjectInfo;

public interface FotoInCamera {
    void open(Activity activity, CameraMode mode, CaptureFragment.CameraCallback callback);


    void setJpegCallback(PictureCallback jpegCallback);


    void setShutterCallback(ShutterCallback shutterCallback);


    void takePicture();


    void setPreviewOrientation(int degrees);


    void setCaptureOrientation(int degrees);


    void releaseCameraAndPreview();


    void setFlashAuto();


    void setFlashOn();


    void setFlashOff();


    void setMode(CameraMode mode);


    boolean isAvailable();


    void startVideoRecording(ProjectInfo project);


    boolean isVideoRecording();


    void releaseMediaRecorder();


    void stopVideoRecording();


    void setVideoCallback(VideoCallback videoCallback);


    int getMaxZoomLevel();


    /**
     * The callback type is nested in FotoInCamera1Api, so implementations of this interface depend
     * on that class.
     */
    void setUpdateSeekbarProgressCallback(FotoInCamera1Api.UpdateZoomSeekBarProgressCallback callback);


    void seekBarZoom(int progress);


    void zoomIn(int delta);


    void zoomOut(int delta);
}
