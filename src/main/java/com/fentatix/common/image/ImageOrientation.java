package com.fentatix.common.image;

import android.media.ExifInterface;

/**
 * Converts points between the stored pixels of an image (as in the file's XMP) and the image as
 * shown, turned and flipped by its EXIF orientation (as the app keeps annotations). Width and
 * height are the stored ones from ImageDimensions.
 */
public final class ImageOrientation {

    private ImageOrientation() {
    }

    /**
     * Stored point to shown point. Example: in a 4000 x 3000 photo with ROTATE_90, the stored
     * point (0, 0), the top left, is shown at the top right: (3000, 0).
     */
    public static int[] convertPoints(ImageDimensions dimensions, int x, int y) {
        final int w = dimensions.getWidth();
        final int h = dimensions.getHeight();
        switch (dimensions.getOrientation()) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return new int[]{w - x, y};
            case ExifInterface.ORIENTATION_ROTATE_180:
                return new int[]{w - x, h - y};
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return new int[]{x, h - y};
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return new int[]{y, x};
            case ExifInterface.ORIENTATION_ROTATE_90:
                return new int[]{h - y, x};
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return new int[]{h - y, w - x};
            case ExifInterface.ORIENTATION_ROTATE_270:
                return new int[]{y, w - x};
            default:
                return new int[]{x, y};
        }
    }

    /**
     * Shown point to stored point; undoes convertPoints.
     */
    public static int[] convertPointsInverse(ImageDimensions dimensions, int x, int y) {
        final int w = dimensions.getWidth();
        final int h = dimensions.getHeight();
        switch (dimensions.getOrientation()) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return new int[]{y, h - x};
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return new int[]{w - y, h - x};
            case ExifInterface.ORIENTATION_ROTATE_270:
                return new int[]{w - y, x};
            default:
                // The flips, the transpose and the half turn are their own inverse.
                return convertPoints(dimensions, x, y);
        }
    }
}
