/*
 * Keeps the given bytes in one static field, never cleared between tests, instead of setting a
 * real wallpaper.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the system's wallpaper service under Robolectric, whose own WallpaperManager
 * shadow needs a newer SDK than the tests run: it keeps the bytes it is given and, as the system
 * does, broadcasts ACTION_WALLPAPER_CHANGED.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceStub {
    private static byte[] wallpaper;

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        data.transferTo(out);
        wallpaper = out.toByteArray();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    }

    /** The bytes of the wallpaper set last, or null. */
    public static byte[] getWallpaper() {
        return wallpaper;
    }
}
