/*
 * Receives a loaded bitmap with its ImageView, size and memory-cache origin; VOID is a shared
 * no-op.
 */
package com.fentatix.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageSizeCallback {

    ImageSizeCallback VOID = new ImageSizeCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap loadedImage, int width, int height, boolean fromMemoryCache) {
        }
    };


    void onImageLoaded(ImageView imageView, Bitmap loadedImage, int width, int height, boolean fromMemoryCache);
}
