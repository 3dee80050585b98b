package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the screens' tests share: waiting for Glide, and the bytes of photos and copies. */
final class TestSupport {
    static final String PHOTOS = "Gallery224698/gallery_0/";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds: Glide decodes on its own threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static byte[] asset(String file) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file));
    }

    static byte[] read(InputStream in) throws IOException {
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
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
