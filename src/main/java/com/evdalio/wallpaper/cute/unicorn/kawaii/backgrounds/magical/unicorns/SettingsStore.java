/*
 * Lazily makes one shared SettingsStore; getInstance is synchronized, so two threads calling it
 * first still get the same instance.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.content.Context;

/** The app's settings, one instance for the whole app. */
public final class SettingsStore {
    private static SettingsStore instance;

    private SettingsStore() {
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }
}
