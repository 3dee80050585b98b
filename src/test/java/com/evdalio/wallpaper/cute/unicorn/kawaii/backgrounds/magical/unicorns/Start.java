/*
 * A runnable check that starts whichever activity the manifest's launch intent names and waits
 * until every grid cell shows a thumbnail. It then prints the screen name, whether the action bar
 * shows the title, and for each cell its file name, its layout size in pixels and the bitmap's
 * size.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and prints what the
 * screen shows. Not part of the test suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
            .asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Waits until the number of cells with a drawable equals the adapter's item count.
        TestSupport.idleUntil(() -> loaded(grid) == grid.getAdapter().getItemCount());
        // The cast fails unless the launcher is an AppCompatActivity, and the bar must not be
        // null.
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title bar "
            + ((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0 ? "shows" : "hides")
            + " \"" + activity.getTitle() + "\"");
        // Child i is paired with file i, which holds while the grid sits unscrolled from position
        // 0.
        String[] files = activity.getResources().getStringArray(R.array.Gallery224698_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.thumbnail);
            BitmapDrawable shown = (BitmapDrawable) cell.getDrawable();
            System.out.println("cell " + i + ": " + files[i] + ", " + cell.getLayoutParams().width + "x"
                + cell.getLayoutParams().height + " px, photo "
                + (shown == null ? "not loaded" : shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight() + " shown"));
        }
    }

    /**
     * Counts laid-out cells whose thumbnail has a drawable; cells that are not laid out are never
     * counted.
     */
    private static int loaded(RecyclerView grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) count++;
        }
        return count;
    }
}
