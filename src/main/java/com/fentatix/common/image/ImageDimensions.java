package com.fentatix.common.image;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

/**
 * Size of an image file as stored (before its EXIF orientation is applied) and that orientation
 * (an ExifInterface.ORIENTATION_* value; 0 when unknown).
 */
public class ImageDimensions {

    private final int width;
    private final int height;
    private final int orientation;
    private final BitmapFactory.Options options;

    public ImageDimensions(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.options = new BitmapFactory.Options();
        this.options.outWidth = width;
        this.options.outHeight = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * True when the image is shown turned by a quarter (EXIF 5 to 8), so its shown width is the
     * stored height.
     */
    public boolean isRotated() {
        return orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE
                || orientation == ExifInterface.ORIENTATION_ROTATE_270;
    }

    /**
     * Bounds-only decode options with outWidth and outHeight set to the stored size.
     */
    public BitmapFactory.Options getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "ImageDimensions{width=" + width + ", height=" + height + ", orientation=" + orientation + '}';
    }
}
