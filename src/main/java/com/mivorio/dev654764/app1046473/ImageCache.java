/*
 * Holds decoded photos in one process-wide LruCache keyed by path and decode size. A miss in
 * getBitmap starts the caller's ImageLoadTask, whose onPostExecute later calls put with the
 * result.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The photos decoded so far, one cache per process, kept within an eighth of the heap. A photo is
 * kept per size, so a thumbnail never stands in for the full-screen photo.
 */
final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    /**
     * The budget and sizeOf are both in bytes. With a 256 MB heap the cap is 32 MB: two 2000×1500
     * ARGB_8888 photos of 12 MB each fit, and a third evicts the least recently used.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the process-wide instance holds no activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /** The cached photo at the task's size, or null after starting the task to decode it. */
    BitmapDrawable getBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(key(assetPath, task.size));
        if (drawable == null) {
            task.execute(context);
        }
        return drawable;
    }

    void put(String assetPath, int size, BitmapDrawable drawable) {
        cache.put(key(assetPath, size), drawable);
    }

    private static String key(String assetPath, int size) {
        return assetPath + "@" + size;
    }
}
