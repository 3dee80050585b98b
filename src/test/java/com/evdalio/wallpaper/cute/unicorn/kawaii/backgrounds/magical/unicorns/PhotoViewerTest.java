/*
 * Robolectric tests of Gallery224698_Content, the swipeable photo viewer opened with an
 * "index_position" extra. They cover the starting page, page texts and photo decoding, the
 * captions toggle across pages and recreation, sharing through a file provider, set-as-wallpaper
 * with its permission steps, the photo's long-press menu, and the theme. Pages are read through
 * the activity's pagerAdapter, so only pages it still holds can be inspected.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import static com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * The permission the wallpaper path requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @After
    public void finishLoads() throws Exception {
        finishGlideLoads();
    }

    /**
     * Builds the viewer straight from an explicit intent, skipping the grid; idling lets the pager
     * make its first pages.
     */
    private static ActivityController<Gallery224698_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery224698_Content.class)
            .putExtra("index_position", position);
        ActivityController<Gallery224698_Content> controller = Robolectric.buildActivity(Gallery224698_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery224698_Content activity, int position) {
        // Fails with a null pointer when the pager has not made, or has dropped, the page at that
        // position.
        return activity.pagerAdapter.pageReferences.get(position).get().getView();
    }

    private static boolean captionsShown(Gallery224698_Content activity, int position) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtTheIndexWithEachPagesPhotoTitleAndCaptionAndSwipes() throws Exception {
        Gallery224698_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        // 16 dp in pixels, rounded the same way as the expected value: 24 at density 1.5.
        assertEquals(Math.round(16 * activity.getResources().getDisplayMetrics().density), activity.pager.getPageMargin());
        View page = page(activity, 2);
        assertEquals("Mint Meadow", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A unicorn grazing in a mint meadow.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Waits for Glide to put the asset on the photo view.
        idleUntil(() -> photo.getDrawable() != null);

        // Moving to page 3 checks that the page shows its own title.
        activity.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sky Rainbow", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void glideDecodesWithTheConfiguredFormat() throws Exception {
        ImageView photo = page(open(0).get(), 0).findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        // Glide's own default would decode an opaque JPEG as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery224698_Content> controller = open(3);
        Gallery224698_Content activity = controller.get();
        // Opened at 3, the pager holds page 3 and its neighbour 2, and both are captioned.
        assertTrue(captionsShown(activity, 2) && captionsShown(activity, 3));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertFalse(captionsShown(activity, 2) || captionsShown(activity, 3));

        // Pages made after the toggle start hidden too.
        activity.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(activity, 0) || captionsShown(activity, 1));

        // Recreation destroys the activity and its pages and builds them again from saved state.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(activity, activity.pager.getCurrentItem()));
        shadowOf(activity).clickMenuItem(R.id.captions);
        // One more toggle shows the captions again, so the recreated screen knows they were
        // hidden.
        assertTrue(captionsShown(activity, activity.pager.getCurrentItem()));
    }

    @Test
    public void shareSendsAFileProviderUriThatOpensToThePhoto() throws Exception {
        Gallery224698_Content activity = open(1).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", unlike the grid's FileAssetProvider
        // URI.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        // Page 1 is unicorn_2.jpg.
        assertArrayEquals(asset("unicorn_2.jpg"), readUri(stream));

        // When the copy fails there is nothing to share, and the screen stays up.
        File files = activity.getFilesDir();
        for (File copy : files.listFiles()) copy.delete();
        // Replacing the files directory with a plain file makes any copy into it fail.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        // Nothing is started, and no exception reaches the test.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperConfirmsAfterADenialThenCopiesTheCurrentPhoto() throws Exception {
        Gallery224698_Content activity = open(2).get();
        // With a rationale due, the menu item shows the confirm dialog first.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to a storage request with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        // A denial does nothing.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Page 2 is unicorn_3.jpg, copied under the first free name.
        assertOfferedAsWallpaper(activity, "unicorn_3.jpg", "wallpaper.jpg");
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndOnlyThatChangeShowsTheToast() throws Exception {
        Gallery224698_Content activity = open(0).get();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Unresolvable intents now fail to start, so no chooser can be offered and the wallpaper
        // is set directly.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertSetDirectlyWithOneToast(activity, "unicorn_1.jpg");
    }

    @Test
    public void longPressOnThePhotoActsOnTheCurrentPage() throws Exception {
        Gallery224698_Content activity = open(3).get();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The photo view was registered for a context menu, so a long press opens it as an alert
        // dialog.
        assertTrue(page(activity, 3).findViewById(R.id.photo).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0); // set as wallpaper
        // Page 3 is unicorn_4.jpg.
        assertOfferedAsWallpaper(activity, "unicorn_4.jpg", "wallpaper.jpg");
    }

    @Test
    public void runsWithThePinnedVariantOfTheManifestsTheme() {
        Gallery224698_Content activity = open(0).get();
        TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.windowActionBarOverlay});
        // The manifest gives the unpinned theme, which lays the action bar over the content.
        assertFalse(overlay.getBoolean(0, true));
    }
}
