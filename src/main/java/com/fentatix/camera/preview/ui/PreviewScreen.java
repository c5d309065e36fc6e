/*
 * Holds the image view into which PreviewFragment loads the captured photo.
 */
package com.fentatix.camera.preview.ui;

import android.widget.ImageView;

public class PreviewScreen {
    private final ImageView view;

    public PreviewScreen(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }
}
