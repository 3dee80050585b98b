/*
 * Robolectric tests of the photo grid screen Gallery224698. Each test starts the screen from the
 * manifest's launch intent and then checks one area: the grid layout, thumbnail loading and
 * caching, taps that open Gallery224698_Content, or the long-press menu's share and
 * set-as-wallpaper paths with their storage permission steps. The long-press menu appears as an
 * alert dialog, so its items are picked by list position. Helpers and fixtures come from
 * TestSupport.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import static com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The permission the wallpaper path requests before it copies anything.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * List positions of the two long-press menu entries.
     */
    private static final int WALLPAPER = 0, SHARE = 1;

    /**
     * Runs after each test so Glide loads that one test started do not spill into the next.
     */
    @After
    public void finishLoads() throws Exception {
        finishGlideLoads();
    }

    /**
     * Uses the package's launch intent as the system does; setup runs create, start and resume,
     * and idling the main looper lets layout and posted work finish.
     */
    private Gallery224698 start() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Gallery224698 activity = Robolectric.buildActivity(Gallery224698.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View cell(Gallery224698 activity, int position) {
        // findViewHolderForAdapterPosition gives null for cells that are not laid out; all four
        // cells fit on the test screen.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the cell and picks an item of its context menu. */
    private static void longPress(Gallery224698 activity, int position, int item) {
        // Returns true only if a long-click listener handled the press; the menu then shows as the
        // latest alert dialog.
        assertTrue(cell(activity, position).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The expected sizes assume the test screen is 320 px wide, which is asserted before the
     * column count is checked.
     */
    @Test
    public void startShowsOneSquareCellPerPhotoWithTheTitleHidden() {
        Gallery224698 activity = start();
        // Masking with DISPLAY_SHOW_TITLE gives 0 when the title is hidden.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        RecyclerView grid = activity.recyclerView;
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
        // 320 px wide: a third of it is 106, 320 / 106 rounds up to 4 columns of 80 px.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(320, width);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = cell(activity, 0).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        Rect spacing = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(cell(activity, 0), spacing);
        // Uses the same dp-to-pixel rounding as GridSpacingDecoration: at density 1.5 this is 6.
        int fourDp = Math.round(4 * activity.getResources().getDisplayMetrics().density);
        assertEquals(new Rect(0, 0, fourDp, fourDp), spacing);
    }

    @Test
    public void thumbnailsArriveThroughGlideAndASecondBindTakesTheCachedOne() throws Exception {
        Gallery224698 activity = start();
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(2);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        // Waits for the Glide load started by the first bind to reach the view.
        idleUntil(() -> thumbnail.getDrawable() != null);
        android.graphics.drawable.Drawable loaded = thumbnail.getDrawable();
        thumbnail.setImageDrawable(null);
        activity.adapter.onBindViewHolder(holder, 2);
        // Getting back the very same object shows the rebind took it from ThumbnailCache rather
        // than loading it again.
        assertSame(loaded, thumbnail.getDrawable());
        // With no tag, a late ThumbnailLoadTarget for this view finds path.equals(null) false and
        // leaves the image alone.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        Gallery224698 activity = start();
        cell(activity, 3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery224698_Content.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(3, next.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShowsTheWallpaperAndShareMenu() {
        Gallery224698 activity = start();
        assertTrue(cell(activity, 1).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(WALLPAPER);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(SHARE);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        // The group picks the action, the item id carries the position.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        // Cell 1 was pressed, so the share item's id is 1.
        assertEquals(1, share.getItemId());
    }

    @Test
    public void shareSendsTheAssetUriWhichTheAppsProviderOpensToThePhoto() throws Exception {
        Gallery224698 activity = start();
        // Cell 1 holds the second photo, unicorn_2.jpg.
        longPress(activity, 1, SHARE);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + activity.getPackageName() + ".provider.FileAssetProvider/" + PHOTOS + "unicorn_2.jpg", stream.toString());
        // FileAssetProvider strips the slash before the asset path, so reading the URI must give
        // the asset's exact bytes.
        assertArrayEquals(asset("unicorn_2.jpg"), readUri(stream));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersTheChooser() throws Exception {
        Gallery224698 activity = start();
        longPress(activity, 0, WALLPAPER);
        // With no grant yet, the press asks for storage with request code 2 and copies nothing.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Delivers the result the system would send; the copy and the chooser happen only at this
        // point.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOfferedAsWallpaper(activity, "unicorn_1.jpg", "wallpaper.jpg");

        // Granted now, so a second request goes straight on, to the next free name.
        longPress(activity, 3, WALLPAPER);
        assertOfferedAsWallpaper(activity, "unicorn_4.jpg", "wallpaper1.jpg");
    }

    /**
     * With a rationale due, the screen shows its own confirm dialog before any request: the
     * negative button asks for nothing, and the positive one sends request code 2.
     */
    @Test
    public void afterADenialTheConfirmDialogAsksAgainAndARefusalDoesNothing() {
        Gallery224698 activity = start();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        longPress(activity, 0, WALLPAPER);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        longPress(activity, 0, WALLPAPER);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        // A denial, or an interrupted request with no result, copies nothing and starts nothing.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays are what an interrupted request delivers.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndOnlyThatChangeShowsTheToast() throws Exception {
        Gallery224698 activity = start();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // checkActivities(true) makes starting an intent that no installed activity handles fail,
        // so no chooser is available.
        shadowOf(activity.getApplication()).checkActivities(true);
        longPress(activity, 2, WALLPAPER);
        // Cell 2 holds unicorn_3.jpg.
        assertSetDirectlyWithOneToast(activity, "unicorn_3.jpg");
    }

    @Test
    public void withAdsOffBothScreensLeaveTheAdContainerEmptyAndHidden() {
        // The viewer is built with no index extra; only its ad container is checked.
        View[] containers = {
            start().findViewById(R.id.contentAdLayout),
            Robolectric.buildActivity(Gallery224698_Content.class).setup().get().findViewById(R.id.contentAdLayout)};
        for (View container : containers) {
            assertEquals(View.GONE, container.getVisibility());
            // Hidden and empty on both screens, so ads take no space on either.
            assertEquals(0, ((android.view.ViewGroup) container).getChildCount());
        }
    }
}
