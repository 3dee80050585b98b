/*
 * Fixed answers that steer how screens set a wallpaper; both checks always return false.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.content.Context;
import android.content.Intent;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** Below API 9 the stream is set directly unless this prefers the chooser. */
    public static boolean isChooserPreferred() {
        return false;
    }

    /** No alternate handler ships, so the screens set the stream directly instead. */
    public static boolean hasAlternateHandler() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void launchAlternateHandler(Context context) {
        // ACTION_SET_WALLPAPER lets the user pick among the installed wallpaper apps.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
