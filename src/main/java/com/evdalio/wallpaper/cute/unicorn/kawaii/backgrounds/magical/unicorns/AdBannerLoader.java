/*
 * Leaves a banner container with no children and set to GONE, so it takes no space in the layout.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad SDK's banner loader: no ad SDK ships with this app, so no banner is ever
 * loaded and the container is emptied and hidden.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdUnits.AdPlacements placement) {
        // A null container is allowed and left untouched.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
