/*
 * Callback for preview button actions; VOID is a shared implementation that ignores every action.
 */
package com.fentatix.camera.preview.ui;

public interface PreviewScreenObserver {

    public static final PreviewScreenObserver VOID = new PreviewScreenObserver() {
        @Override
        public void onAction(PreviewScreenAction action) {
        }
    };

    public void onAction(PreviewScreenAction action);

}
