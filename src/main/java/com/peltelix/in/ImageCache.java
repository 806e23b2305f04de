/*
 * Keeps decoded thumbnail drawables in one LRU cache for the whole process, keyed by asset path. A
 * miss in getBitmap starts the caller's ImageLoadTask. That task decodes the image and puts it
 * back here when it completes, so the next lookup for the same path hits.
 */
package com.peltelix.in;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The decoded thumbnails, by asset path, shared by all screens. */
public final class ImageCache
{
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache()
    {
        // An eighth of the heap, counted in kilobytes
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
        {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable)
            {
                // Entries are weighed in the same kilobytes as the capacity; a 400x320 ARGB_8888
                // bitmap counts as 500.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        // The cache is created on the first call; synchronized keeps two concurrent first calls
        // from creating two caches.
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached drawable, or null after starting the task that loads it. */
    public BitmapDrawable getBitmap(String path, ImageLoadTask task)
    {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null)
        {
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable)
    {
        cache.put(path, drawable);
    }
}
