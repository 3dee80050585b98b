/*
 * Shared base for the screens: onCreate applies the activity's manifest theme, and subclasses then
 * build themselves by calling initActivity, which runs the abstract hooks in a fixed order:
 * content, title, action bar title flag, then the optional content ad.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the theme before the window is made, and initActivity() lays
 * out the content, the title and, where shouldShowAds() allows it, the content ad.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the AppCompat window from the
        // current theme; set later, the window and action bar would not follow it.
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
    }

    protected void initActivity() {
        initContentView();
        setTitle(getActivityTitle());
        // getSupportActionBar returns null when the theme gives no action bar, and then the title
        // flag step is skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(isTitleShown());
        }
        if (shouldShowAds()) {
            loadContentAd();
        }
    }

    /** The theme the manifest gives this activity. */
    protected int getActivityTheme() {
        try {
            // getThemeResource falls back to the application theme when the activity declares none
            // of its own.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    protected abstract boolean isTitleShown();

    public abstract String[] getActivityClasses();

    /** The page's name for page-view analytics, which this app does not ship. */
    protected abstract String getPageName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void initContentView();

    public void loadContentAd() {
    }

    public static class AdHelper {
        /** The network "none" turns ads off. */
        public boolean shouldShowAds(Context context, String network) {
            // The match is exact and case-sensitive, so null or "None" still count as ads on.
            return !"none".equals(network);
        }
    }
}
