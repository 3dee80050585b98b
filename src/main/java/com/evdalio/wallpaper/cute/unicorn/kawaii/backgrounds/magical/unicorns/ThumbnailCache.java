/*
 * Memory cache for grid thumbnails: a miss in getThumbnail starts a Glide load into a
 * ThumbnailLoadTarget, which later calls put, so the next request for that path is a hit.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;

/** The grid's thumbnails, by asset path, loaded once through Glide. */
public final class ThumbnailCache {
    private static ThumbnailCache instance;
    private final Context context;
    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this holds up to 100
     * thumbnails and drops the least recently used one beyond that.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(100);

    private ThumbnailCache(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared instance holds on to no activity.
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /** The cached drawable, or null after starting a load of the asset into the target. */
    public BitmapDrawable getThumbnail(String path, ThumbnailLoadTarget target) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Each miss starts its own load; a path requested twice before it arrives loads twice,
            // and the later put replaces the earlier drawable.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(target);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
