/*
 * Tells whether the device's manufacturer string matches one name, ignoring case, to turn off
 * wallpaper setting.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.os.Build;

public final class DeviceFeatures {
    private DeviceFeatures() {
    }

    /** Amazon's Fire devices take no wallpaper from apps. */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
