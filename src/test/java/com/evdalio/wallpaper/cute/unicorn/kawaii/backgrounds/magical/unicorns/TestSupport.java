/*
 * Helpers for the screen tests: they run Robolectric's main looper while Glide decodes on its own
 * threads, read photos from assets, content URIs and copies in public Pictures as byte arrays, and
 * check what a screen did with a chosen photo. The two assertion helpers compare the asset's bytes
 * with either the copy on disk plus the next started chooser, or the bytes WallpaperServiceStub
 * kept plus the toasts shown. Both read state that Robolectric keeps for the current test, such as
 * started activities and shown toasts.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the screens' tests share: waiting for Glide, and the bytes of photos and copies. */
final class TestSupport {
    /**
     * This path is relative to the assets root, and asset() puts it before every file name.
     */
    static final String PHOTOS = "Gallery224698/gallery_0/";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds: Glide decodes on its own threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 200 rounds of idling plus a 10 ms sleep, so about two seconds in
        // all; the sleep gives Glide's threads time to post their results to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more so that a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets Glide finish the loads a test started. A result that arrives after the test has ended
     * is lost with that test's main looper, and Glide's engine keeps the job, so a later test's
     * load of the same photo would wait on it for ever.
     */
    static void finishGlideLoads() throws Exception {
        // Glide's private fields are read by reflection, so getDeclaredField throws
        // NoSuchFieldException if engine or jobs is missing.
        Field engine = Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Object glideEngine = engine.get(Glide.get(RuntimeEnvironment.getApplication()));
        Field jobs = glideEngine.getClass().getDeclaredField("jobs");
        jobs.setAccessible(true);
        Map<?, ?> running = (Map<?, ?>) jobs.get(glideEngine);
        // This waits until the engine holds no job at all, not only the current test's jobs.
        idleUntil(running::isEmpty);
    }

    static byte[] asset(String file) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file));
    }

    static byte[] read(InputStream in) throws IOException {
        // The try-with-resources closes the caller's stream even when transferTo throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] readUri(android.net.Uri uri) throws IOException {
        return read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
    }

    static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Unicorn Wallpaper/" + name);
    }

    static byte[] readFile(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    /** The intent inside a chooser, after checking that it is one. */
    static Intent chosen(Intent chooser) {
        assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser carries the wrapped intent in EXTRA_INTENT, and this gives null when there
        // is none.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The photo was copied under that name and offered to the ATTACH_DATA chooser by its MediaStore URI. */
    static void assertOfferedAsWallpaper(Activity activity, String photo, String copy) throws IOException {
        assertArrayEquals(asset(photo), readFile(wallpaperCopy(copy)));
        // getNextStartedActivity removes the intent from Robolectric's record, so the next call
        // looks at the following start.
        Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is compared, because MediaStore assigns the row id at insert.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }

    /** The photo was set directly; its change shows the toast once and a later, unrelated one none. */
    static void assertSetDirectlyWithOneToast(Activity activity, String photo) throws IOException {
        assertArrayEquals(asset(photo), WallpaperServiceStub.getWallpaper());
        // This lets the ACTION_WALLPAPER_CHANGED that the stub broadcast be delivered, so the
        // toast exists before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A change the app did not start itself must leave the count at one.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
