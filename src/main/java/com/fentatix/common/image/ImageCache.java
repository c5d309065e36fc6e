package com.fentatix.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory by file path, least recently used dropped first, up to a size in
 * bytes.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> cache;

    public ImageCache(int sizeInBytes) {
        cache = new LruCache<String, Bitmap>(sizeInBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * The given fraction (0.25 for a quarter) of the most memory the app may use, in bytes.
     */
    public static int getCacheSize(float fractionOfMemory) {
        return (int) Math.min(Integer.MAX_VALUE, (long) (Runtime.getRuntime().maxMemory() * fractionOfMemory));
    }

    public Bitmap get(String path) {
        return path != null ? cache.get(path) : null;
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    /**
     * Drops the image of a file that changed or was deleted.
     */
    public void remove(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }
}
