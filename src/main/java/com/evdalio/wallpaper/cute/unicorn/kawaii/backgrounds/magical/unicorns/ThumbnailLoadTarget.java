/*
 * Receives a decoded bitmap from the load that ThumbnailCache starts and hands it back to that
 * cache.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Caches a loaded thumbnail and shows it, but only while the view still waits for this path: a
 * recycled view has been tagged with another one.
 */
public class ThumbnailLoadTarget extends SimpleTarget<Bitmap> {
    private final ImageView view;
    private final String path;

    public ThumbnailLoadTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        // Built with the view's resources, so the drawable scales for the screen's density.
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        ThumbnailCache.getInstance(view.getContext()).put(path, drawable);
        // The caller must tag the view with the path before loading; a null or different tag, as
        // after a cached bind or recycling, skips setting the image.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
