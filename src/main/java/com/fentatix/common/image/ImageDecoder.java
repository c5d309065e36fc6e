package com.fentatix.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads image files: their size and EXIF orientation without decoding pixels, and the pixels.
 */
public final class ImageDecoder {

    private ImageDecoder() {
    }

    /**
     * A file that is missing or not an image gives 0 x 0; one without a readable EXIF orientation
     * gives ORIENTATION_UNDEFINED.
     */
    public static ImageDimensions getImageDimensions(String path) {
        if (path == null || !new File(path).isFile()) {
            return new ImageDimensions(0, 0, ExifInterface.ORIENTATION_UNDEFINED);
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int width = Math.max(options.outWidth, 0);
        final int height = Math.max(options.outHeight, 0);
        return new ImageDimensions(width, height, readOrientation(path));
    }

    /**
     * Null when the file can't be decoded or there is not enough memory for it.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int readOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
}
