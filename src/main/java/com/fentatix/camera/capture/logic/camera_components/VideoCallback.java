/*
 * Single-method callback that hands the caller the File of a taken video.
 */
package com.fentatix.camera.capture.logic.camera_components;

import java.io.File;

public interface VideoCallback {

    void onVideoTaken(File videoFile);

}
