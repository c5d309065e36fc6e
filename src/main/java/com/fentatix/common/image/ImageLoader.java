package com.fentatix.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.construction.R;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files into image views off the main thread, turned upright by their EXIF
 * orientation and decoded no larger than the query needs. While loading, the view shows the
 * loading image; a file that can't be read shows the not-found image.
 * <p>
 * The callback gets, on the main thread, the bitmap and the size of the whole image as shown
 * (-1 x -1 with the not-found image when the file can't be read) and shows the bitmap itself; with
 * ImageSizeCallback.VOID the loader shows it. When a view is given a new query before the old one
 * finished, only the new one is delivered.
 */
public class ImageLoader {

    public enum LoadingImage {
        LOADING
    }

    public enum NotFoundImage {
        NOT_FOUND,
        THUMBNAIL_MISSING
    }

    /** Larger bitmaps can't be drawn by the hardware canvas; full size images are sampled below it. */
    private static final int MAX_FULL_SIZE = 2048;

    /** Daemon threads, so a decode still running never keeps the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        final Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /** The file each view waits for; a view that got a newer query drops older results. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final LoadingImage loadingImage;
    private final NotFoundImage notFoundImage;

    public ImageLoader(LoadingImage loadingImage, NotFoundImage notFoundImage) {
        this.loadingImage = loadingImage;
        this.notFoundImage = notFoundImage;
    }

    /**
     * Shows the image in the view.
     */
    public void loadImageUseCache(ImageQuery query, ImageView imageView) {
        loadImageUseCache(query, imageView, ImageSizeCallback.VOID);
    }

    /**
     * A cached image is delivered at once (fromMemoryCache true); otherwise it is decoded and kept
     * in the application's image cache under its path.
     */
    public void loadImageUseCache(ImageQuery query, ImageView imageView, ImageSizeCallback callback) {
        final ImageCache cache = FotoInApplication.getImageCache();
        final Bitmap cached = cache != null ? cache.get(query.getFilename()) : null;
        if (cached != null) {
            synchronized (PENDING) {
                PENDING.put(imageView, query.getFilename());
            }
            final ImageDimensions dimensions = ImageDecoder.getImageDimensions(query.getFilename());
            final int width = dimensions.isRotated() ? dimensions.getHeight() : dimensions.getWidth();
            final int height = dimensions.isRotated() ? dimensions.getWidth() : dimensions.getHeight();
            deliver(imageView, query.getFilename(), cached, width, height, true, callback);
            return;
        }
        load(query, imageView, callback, cache);
    }

    /**
     * Decodes the file anew and leaves the cache alone.
     */
    public void loadImageSkipCache(ImageQuery query, ImageView imageView, ImageSizeCallback callback) {
        load(query, imageView, callback, null);
    }

    /**
     * Shows the bitmap fading in over durationMs from the given drawable (or from nothing when it
     * is null).
     */
    public static void setImageBitmapFadeIn(ImageView imageView, Bitmap bitmap, Drawable from, Resources resources,
                                            int durationMs) {
        final TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                from != null ? from : new ColorDrawable(Color.TRANSPARENT),
                new BitmapDrawable(resources, bitmap)});
        transition.setCrossFadeEnabled(true);
        imageView.setImageDrawable(transition);
        transition.startTransition(durationMs);
    }

    private void load(final ImageQuery query, final ImageView imageView, final ImageSizeCallback callback,
                      final ImageCache cache) {
        synchronized (PENDING) {
            PENDING.put(imageView, query.getFilename());
        }
        imageView.setImageDrawable(getLoadingDrawable());
        final Resources resources = imageView.getResources();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ImageDimensions dimensions = ImageDecoder.getImageDimensions(query.getFilename());
                final Bitmap bitmap = decode(query, dimensions);
                final Bitmap result;
                final int width;
                final int height;
                if (bitmap != null) {
                    if (cache != null) {
                        cache.put(query.getFilename(), bitmap);
                    }
                    result = bitmap;
                    width = dimensions.isRotated() ? dimensions.getHeight() : dimensions.getWidth();
                    height = dimensions.isRotated() ? dimensions.getWidth() : dimensions.getHeight();
                } else {
                    result = BitmapFactory.decodeResource(resources, getNotFoundResource());
                    width = -1;
                    height = -1;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(imageView, query.getFilename(), result, width, height, false, callback);
                    }
                });
            }
        });
    }

    private static void deliver(ImageView imageView, String filename, Bitmap bitmap, int width, int height,
                                boolean fromMemoryCache, ImageSizeCallback callback) {
        synchronized (PENDING) {
            // Only the file the view waits for now.
            if (!PENDING.containsKey(imageView) || !equal(PENDING.get(imageView), filename)) {
                return;
            }
            PENDING.remove(imageView);
        }
        if (callback == ImageSizeCallback.VOID) {
            imageView.setImageBitmap(bitmap);
        }
        callback.onImageLoaded(imageView, bitmap, width, height, fromMemoryCache);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Bitmap decode(ImageQuery query, ImageDimensions dimensions) {
        if (query.getFilename() == null || !new File(query.getFilename()).isFile()
                || dimensions.getWidth() <= 0 || dimensions.getHeight() <= 0) {
            return null;
        }
        // The box is turned like the stored image, so a portrait view of a turned photo is filled.
        int boxWidth = query.isFullSize() ? MAX_FULL_SIZE : query.getWidth();
        int boxHeight = query.isFullSize() ? MAX_FULL_SIZE : query.getHeight();
        if (dimensions.isRotated()) {
            final int swap = boxWidth;
            boxWidth = boxHeight;
            boxHeight = swap;
        }
        int sampleSize = ImageResizer.getImageMaximumScaleFactorAsPowerOfTwo(dimensions.getOptions(), boxWidth, boxHeight);
        if (query.isFullSize()) {
            // A full size image must fit the box on both sides.
            while (dimensions.getWidth() / Math.max(sampleSize, 1) > MAX_FULL_SIZE
                    || dimensions.getHeight() / Math.max(sampleSize, 1) > MAX_FULL_SIZE) {
                sampleSize = Math.max(sampleSize, 1) * 2;
            }
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        final Bitmap decoded = ImageDecoder.decodeFile(query.getFilename(), options);
        if (decoded == null) {
            return null;
        }
        return turnUpright(decoded, dimensions.getOrientation());
    }

    private static Bitmap turnUpright(Bitmap bitmap, int orientation) {
        final Matrix matrix = new Matrix();
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            final Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (upright != bitmap) {
                bitmap.recycle();
            }
            return upright;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    private Drawable getLoadingDrawable() {
        // LOADING, the only loading image, is an empty view until the image is there.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    private int getNotFoundResource() {
        switch (notFoundImage) {
            case THUMBNAIL_MISSING:
                return R.drawable.thumbnail_missing;
            case NOT_FOUND:
            default:
                return android.R.drawable.ic_menu_report_image;
        }
    }
}
