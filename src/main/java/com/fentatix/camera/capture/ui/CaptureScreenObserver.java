/*
 * Callback for capture-screen actions; VOID ignores every call, so it can be used where no
 * observer is set.
 */
package com.fentatix.camera.capture.ui;

public interface CaptureScreenObserver {
    CaptureScreenObserver VOID = new CaptureScreenObserver() {
        @Override
        public void onAction(CaptureScreenAction action, CaptureScreenActionData data) {
            // Nothing goes here.
        }
    };

    void onAction(CaptureScreenAction action, CaptureScreenActionData data);
}
