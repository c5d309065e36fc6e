/*
 * Callback that tells a capture screen a photo's metadata has been created.
 */
package com.fentatix.camera.capture;

public interface CaptureFragmentNavigator {
    void onMetadataCreated(String pPhotoFilepath);
}
