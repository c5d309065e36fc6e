/*
 * Shrinks an image file in place so it fits a square size box and rewrites it as JPEG, using the
 * size and compression picked by the stored photo quality setting, or fixed values for thumbnails.
 * Scaling runs in two stages: a cheap decode with a power-of-two inSampleSize that keeps each side
 * roughly at or above the limit, then, only if the result is still too large, an exact scale that
 * keeps the aspect ratio. The scaled bitmap is compressed in memory and then written over the
 * target file. Failures come back as false or null, not as exceptions.
 */
package com.fentatix.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentatix.app.configuration.Constants;
import com.fentatix.common.domain.photo.PhotoQuality;
import com.fentatix.common.file.FileCopy;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageResizer {

    /**
     * Number of extra attempts after an OutOfMemoryError; with 5, scaling is tried at most six
     * times.
     */
    static final int MAX_NUMBER_OF_RECURSIVE_CALLS_OF_CREATE_BITMAP = 5;

    private ImageResizer() {
    }

    /**
     * Overwrites the file at filePath with the resized JPEG; returns false when the setting
     * matches none of the three cases, since isResized is then never set.
     */
    public static boolean resize(String filePath) {
        PhotoQuality currentQuality = ApplicationSettingsStorage.getPhotoQuality();
        boolean isResized = false;

        switch (currentQuality) {
            case BEST:
                isResized = resize(filePath, Constants.NEW_IMAGE_BEST_QUALITY_SIZE, Constants.NEW_IMAGE_BEST_QUALITY_COMPRESSION);
                break;
            case MEDIUM:
                isResized = resize(filePath, Constants.NEW_IMAGE_MEDIUM_QUALITY_SIZE, Constants.NEW_IMAGE_MEDIUM_QUALITY_COMPRESSION);
                break;
            case SMALL:
                isResized = resize(filePath, Constants.NEW_IMAGE_SMALL_QUALITY_SIZE, Constants.NEW_IMAGE_SMALL_QUALITY_COMPRESSION);
                break;
        }

        return isResized;
    }

    /**
     * False when decoding or scaling gave no bitmap, or when writing failed.
     */
    private static boolean resize(String filePath, int image_max_size, int imageCompressQuality) {
        Bitmap imageForeGround = scaleImageToSize(filePath, image_max_size);
        return saveImageToFile(imageForeGround, filePath, imageCompressQuality);
    }

    /**
     * The JPEG is built fully in memory before the file is opened, so a null bitmap leaves the
     * file untouched; I/O errors are swallowed and show up only as false. After a successful write
     * the bitmap is recycled and must not be used again.
     */
    private static boolean saveImageToFile(Bitmap bitmap, String filePath, int imageQuality) {
        boolean isSavedSuccessfully = false;

        OutputStream out = null;

        try {
            if (bitmap != null) {

                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, blob);
                byte[] byteArray = blob.toByteArray();

                out = new FileOutputStream(new File(filePath));
                out.write(byteArray);
                bitmap.recycle();
                isSavedSuccessfully = true;
            }
        } catch (FileNotFoundException e) {
            /* ignore*/
        } catch (IOException e) {
            /* ignore*/
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                /* ignore*/
            }
        }

        return isSavedSuccessfully;
    }

    /**
     * Returns null when decoding or the exact scaling fails; the rough bitmap is recycled once the
     * exact copy replaces it.
     */
    private static Bitmap scaleImageToSize(String imagePath, int size) {
        ImageDimensions dimensions = ImageDecoder.getImageDimensions(imagePath);
        Bitmap imageForeground = createRoughlyScaledImage(imagePath, dimensions, size, size);

        if (imageForeground == null) {
            return null;
        } else if (!isImageSizeOk(imageForeground, size, size)) {
            Bitmap tmpBitmap = imageForeground;

            imageForeground = scaleImageToExactSize(imageForeground, size, size);

            tmpBitmap.recycle();
        }

        return imageForeground;
    }

    private static boolean isImageSizeOk(Bitmap img, int maxWidth, int maxHeight) {
        return (img.getWidth() <= maxWidth && img.getHeight() <= maxHeight);
    }

    public static Bitmap scaleImageToExactSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        return scaleImageToExactSize(bitmap, maxWidth, maxHeight, MAX_NUMBER_OF_RECURSIVE_CALLS_OF_CREATE_BITMAP);
    }

    private static Bitmap scaleImageToExactSize(Bitmap bitmap, int maxWidth, int maxHeight, int triesLeft) {
        Bitmap result = null;
        // The larger ratio decides, so both sides fit: a 2000x1500 bitmap into 1024x1024 gives
        // max(1.953, 1.465) = 1.953, hence 1024x768, with the int casts truncating.
        double scaleFactor = Math.max(bitmap.getWidth() / (double) maxWidth, bitmap.getHeight() / (double) maxHeight);
        int width = (int) (bitmap.getWidth() / scaleFactor);
        int height = (int) (bitmap.getHeight() / scaleFactor);

        try {
            result = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it requests a collection, logs the heap limit from maxMemory in
            // kilobytes, and retries with one try fewer; once triesLeft is 0 the result stays
            // null.
            System.gc();
            AppPart unknownAppPart = AppPart.UNDEFINED;
            LogLevel errorLogLevel = LogLevel.ERROR;

            long availableMem = Runtime.getRuntime().maxMemory() / 1024;
            L.log(unknownAppPart, errorLogLevel, ImageResizer.class, "scaleImageToExactSize()",
                    "Error decoding Bitmap! " + "OutOfMemoryError, Overall available memory: " + availableMem + " kb");
            if (triesLeft > 0)
                result = scaleImageToExactSize(bitmap, maxWidth, maxHeight, triesLeft - 1);
        } catch (Exception e) {
            AppPart unknownAppPart = AppPart.UNDEFINED;
            LogLevel errorLogLevel = LogLevel.ERROR;

            L.log(unknownAppPart, errorLogLevel, ImageResizer.class, "scaleImageToExactSize()",
                    "Error decoding Bitmap! " + e.getMessage() + " " + e.getClass().getName());
        }

        return result;
    }

    private static Bitmap createRoughlyScaledImage(String imagePath, ImageDimensions imageDimensions, int maxWidth, int maxHeight) {
        int widthLimit = maxWidth;
        int heightLimit = maxHeight;

        // When the dimensions are not marked rotated, the width and height limits are swapped;
        // with the equal limits passed from scaleImageToSize this changes nothing.
        if (!imageDimensions.isRotated()) {
            widthLimit = maxHeight;
            heightLimit = maxWidth;
        }

        int scale = getImageMaximumScaleFactorAsPowerOfTwo(imageDimensions.getOptions(), widthLimit, heightLimit);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inInputShareable = true;
        options.inPurgeable = true;

        return ImageDecoder.decodeFile(imagePath, options);
    }

    /**
     * The source stays as it is and the copy at destinationPath is resized in place; a failed copy
     * returns false without resizing, and exceptions are logged.
     */
    public static boolean resizeAndSave(String sourcePath, String destinationPath) {
        boolean isResizedSaved = false;

        try {
            if (FileCopy.copy(sourcePath, destinationPath))
                isResizedSaved = resize(destinationPath);

        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, ImageResizer.class, "resizeAndSave()", e.getMessage());
        }

        return isResizedSaved;
    }

    public static boolean resizeAndSaveThumbnail(String sourcePath, String destinationPath) {
        boolean isResizedSaved = false;

        try {
            // Thumbnails ignore the quality setting and always use THUMBNAIL_SIZE with JPEG
            // quality 75.
            if (FileCopy.copy(sourcePath, destinationPath))
                isResizedSaved = resize(destinationPath, Constants.THUMBNAIL_SIZE, 75); //constant quality

        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, ImageResizer.class, "resizeAndSaveThumbnail()", e.getMessage());
        }

        return isResizedSaved;
    }

    /**
     * Largest power of two not above the smaller side ratio. Example: 4000x3000 against 1024x1024
     * gives 3.906 and 2.930, floor(log2 2.930) = 1, so 2. A ratio below 1 gives a negative
     * exponent, which the cast turns into 0; BitmapFactory treats that like 1, meaning no
     * subsampling.
     */
    public static int getImageMaximumScaleFactorAsPowerOfTwo(final BitmapFactory.Options options, double maxWidth, double maxHeight) {
        double realWidthScale = options.outWidth / maxWidth;
        double realHeightScale = (options.outHeight / maxHeight);
        double maxScale = Math.min(realWidthScale, realHeightScale);

        int scale = (int) Math.pow(2, Math.floor(Math.log(maxScale) / Math.log(2)));
        return scale;
    }
}
