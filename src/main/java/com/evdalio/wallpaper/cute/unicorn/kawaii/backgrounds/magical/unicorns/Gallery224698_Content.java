/*
 * Shows a swipeable pager of photos whose file names, titles and captions come from three
 * string-array resources, with each page's fragment loading an asset under
 * Gallery224698/gallery_0/. The shared captionsShown flag survives recreation through the
 * "CaptionState" key and is pushed into page fragments when pages scroll or are selected, and when
 * the captions menu item toggles it. Setting a wallpaper first goes through a
 * WRITE_EXTERNAL_STORAGE permission check. Once permission is granted, setWallpaper either streams
 * the asset straight to WallpaperManager, or copies it to the public Pictures folder, registers it
 * with MediaStore and offers an ATTACH_DATA chooser. Sharing copies the asset into internal files
 * and sends it through a FileProvider URI.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery224698_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; when false the wallpaper menu entries are removed
     * and setWallpaper and attachAsWallpaper return at once.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAllowed = true;
    private static AdHelper adHelper = new AdHelper();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct setStream call, so the receiver shows its success toast
     * only for wallpaper changes this screen started; it is reset to false when that toast is
     * shown or when the stream fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Holds 2, the same code onRequestPermissionsResult checks and the literal code passed in the
     * no-rationale branch.
     */
    private int permissionRequestCode;
    /**
     * Current caption visibility; onCreate and onRestoreInstanceState overwrite this initial value
     * from the saved "CaptionState" key, defaulting to true.
     */
    private boolean captionsShown = captionsAllowed;
    /**
     * Passed into every fragment that getItem builds, so it must be assigned before the adapter is
     * attached to the pager.
     */
    private SettingsStore settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();

        // Restore the showing/hidden state of the image captions.
        captionsShown = (savedInstanceState != null)? savedInstanceState.getBoolean( "CaptionState", true) : captionsAllowed;

        settings = SettingsStore.getInstance(this);

        // Listen for wallpaper changed events
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver ignores these broadcasts unless wallpaperPending is set.
        registerReceiver(wallpaperReceiver, filter);

        // Create the adapter that will return a fragment for each photo.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Find and set up the ViewPager.
        pager = findViewById(R.id.pager);

        // Converts a 16dp gap between pages to pixels for the current screen density, e.g. 32 px
        // at a density of 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));

        // Set up the ViewPager with the sections adapter.
        pager.setAdapter(pagerAdapter);

        // Show a particular image?
        pager.setOnPageChangeListener(this);
        // A missing extras bundle or missing key gives -1, which leaves the pager on page 0; any
        // other index is shown without a scroll animation.
        if (useIntentIndex) {
            // Extract the photo index.
            final Bundle extras = getIntent().getExtras();
            final int photoIndex = (extras != null)? extras.getInt("index_position", -1) : -1;

            // Scroll to the image.
            if (photoIndex != -1) pager.setCurrentItem(photoIndex, false);
        }
        //initialise Banner Ad begins
        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdUnits.AdPlacements.CONTENT);
        //initialise Banner Ad ends
    }

    @Override
    protected final void initContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        // Reloads the banner into the same container that onCreate uses.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdUnits.AdPlacements.CONTENT);

    }

    @Override
    protected final int getActivityTheme() {
        int theme = super.getActivityTheme();
        // Swaps each unpinned detail theme for its pinned counterpart; every other theme is
        // returned unchanged.
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage) theme = R.style.DetailOverrides_PinnedNoImage;
        return theme;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery224698_activity_title);
    }

    @Override
    protected final boolean isTitleShown() { return true; }

    @Override
    protected final String getPageName() {
        return "Photo";
    }

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.shouldShowAds(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper changed event observer
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group id, not the item id (0 for every entry), tells onContextItemSelected which
        // action was chosen: 1 is wallpaper and 3 is share.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = pager.getCurrentItem();
        // A pager with no current item falls back to the default handling.
        if (position == -1) return super.onContextItemSelected(item);

        switch(item.getGroupId()) {
            case 1:
                // Goes through the permission check; setWallpaper runs immediately if the
                // permission is already held, otherwise from onRequestPermissionsResult.
                if (wallpaperEnabled) requestStoragePermission();
                return true;
            // Group 2 is consumed with no action; onCreateContextMenu adds no entries to it.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    final Intent shareIntent = createShareChooser(position);
                    if (shareIntent != null) startActivity(shareIntent);
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Menu entries for disabled features are removed after inflation, so the XML can always
        // declare them.
        if (menu != null) {
            if (!captionsAllowed) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // Added in code under R.id.share so onOptionsItemSelected routes it to the share path,
            // and shown in the action bar at all times.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper: {
                requestStoragePermission();
                return true;
            }
            case R.id.captions: {
                // The toggled state is saved in onSaveInstanceState and handed to fragments
                // created later.
                captionsShown = !captionsShown;

                final int position = pager.getCurrentItem();
                // Only the visible page animates its change; the other live pages are updated
                // without animation in the loop below.
                applyCaptionState(position, captionsShown, true);

                // Iterate through all the pages and normalize the caption state across all of them.
                for(int n = 0; n < pagerAdapter.getCount(); ++n) {
                    Fragment pageFragment = null;
                    // Positions never instantiated have no entry, and destroyed pages have cleared
                    // references, so both give null and are skipped; getItem later builds them
                    // with the new captionsShown.
                    WeakReference<Fragment> ref = pagerAdapter.pageReferences.get(n);
                    if (ref != null) pageFragment = ref.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;

                    if (n != position && fragment != null)
                        fragment.setCaptionsVisible(captionsShown, false);
                }
                return true;
            }
            case R.id.share: {
                final Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) startActivity(shareIntent);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back under the same key in onCreate and onRestoreInstanceState.
        if (outState != null) outState.putBoolean("CaptionState", captionsShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Called while a page is scrolled.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag the page at position and the next page can both be on screen, so both get
        // the current state; on the last page, position + 1 is rejected by the range check in
        // applyCaptionState.
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    // Called when a new page becomes selected.
    @Override
    public final void onPageSelected(int position) {
        pager.currentView = null;

        // Set the initial state for the captions.
        applyCaptionState(position, captionsShown, false);
    }

    // Scroll state changes need no handling.
    @Override
    public final void onPageScrollStateChanged(int state) { }

    private void applyCaptionState(int position, boolean visible, boolean animate) {
        // Out-of-range positions are ignored, e.g. position + 1 == getCount() while scrolling on
        // the last page.
        if (position < 0 || position >= pagerAdapter.getCount()) return;

        // Returns the fragment the adapter already holds for this position or creates one, and
        // records it in pageReferences.
        final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) fragment.setCaptionsVisible(visible, animate);
    }

    /**
     * Answers ACTION_WALLPAPER_CHANGED with one success toast per pending request, then clears the
     * flag so later changes stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!wallpaperPending) return;

            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo files array. It keeps weak references
     * to them by position, so the caption toggle can reach live pages without keeping destroyed
     * fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> pageReferences = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            final Resources resources = getResources();
            if (resources == null) return null;

            // The three arrays are read at the same index; the title and caption arrays must be at
            // least as long as the files array, because getCount uses only the files array.
            final String[] photoFiles = resources.getStringArray(R.array.Gallery224698_photo_files);
            final String[] photoTitles = resources.getStringArray(R.array.Gallery224698_photo_titles);
            final String[] photoDescriptions = resources.getStringArray(R.array.Gallery224698_photo_captions);
            if (photoFiles == null || photoTitles == null || photoDescriptions == null) return null;

            // Uses the same asset prefix as getPhotoPath, so the pager and the wallpaper and share
            // actions refer to the same file.
            return PhotoViewerFragment.newInstance("Gallery224698/gallery_0/" + photoFiles[position], photoTitles[position], photoDescriptions[position], captionsShown, settings);
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery224698_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the reference but keeps the map entry; later lookups get null from ref.get()
            // and skip the page.
            WeakReference<Fragment> ref = pageReferences.get(position);
            if (ref != null) ref.clear();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj == null) return obj;

            PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
            // Any older reference for this position is cleared before the new fragment replaces
            // it.
            WeakReference<Fragment> ref = pageReferences.get(position);
            if (ref != null) ref.clear();
            pageReferences.put(position, new WeakReference<Fragment>(fragment));

            return obj;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure the request was for storage permissions.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only a granted result continues; a denial or an empty result (an interrupted request)
        // does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the page showing when the result arrives, not the page showing when the request
            // was made.
            setWallpaper(pager.getCurrentItem());
        }
    }

    // Save
    private Uri saveImageToGallery(int position, boolean forWallpaperPurpose) {
        String srcFile = getPhotoPath(position);
        if (srcFile == "") return null;
        Uri srcFileUri = Uri.parse(srcFile);
        if (srcFileUri == null) return null;

        String filename = null;
        String fileSuffix = null;
        String tempFilename = srcFileUri.getLastPathSegment();
        // The suffix keeps its dot, e.g. ".png" for "unicorn.png".
        String tempFileSuffix = tempFilename.substring(tempFilename.lastIndexOf("."));
        // attachAsWallpaper passes wallpaperEnabled, which is true by then, so that caller always
        // takes this branch, e.g. "wallpaper.png".
        if (forWallpaperPurpose) {
            if (tempFilename == null || "".equals(tempFilename)) {
                filename = "wallpaper";
                fileSuffix = ".jpg";
            } else {
                filename = "wallpaper";
                fileSuffix = tempFileSuffix;
            }
        } else {
            if (tempFilename == null || "".equals(tempFilename)) {
                filename = "image";
                fileSuffix = ".jpg";
            } else {
                filename = tempFilename;
                fileSuffix = tempFileSuffix;
            }
        }

        File destFileObj = null;
        File destFolder = null;
        Uri destFileUri = null;

        // API 8 and later use the platform's public Pictures directory; older versions build the
        // same path by hand from external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Unicorn Wallpaper");
        } else {
            destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Unicorn Wallpaper");
        }
        // The folder is created on first use, including missing parents.
        if (!destFolder.exists()) destFolder.mkdirs();

        String destFile = destFolder.getAbsolutePath();
        if (destFile != null)
            destFile = uniqueFileName(destFile, filename, fileSuffix);

        if (destFile != null) {
            destFileUri = Uri.parse(destFile);
            if (destFileUri != null)
                destFileObj = new File(destFileUri.getPath());
        }

        if (destFileObj != null) {
            try {
                // A failed copy is logged and gives null.
                copyStream(getResources().getAssets().openFd(srcFile), destFileObj);
                // Scan it to make it MediaStore aware
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return destFileUri;
    }

    /**
     * Finds the MediaStore row whose _data column equals the file's absolute path and returns its
     * content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. If there is no row, it inserts one
     * when the file exists; otherwise it returns null.
     */
    private static Uri insertIntoMediaStore(Context context, File destFileObj) {
        String destFile = destFileObj.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, "_data=? ", new String[] { destFile }, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // Closes the cursor on the path that found no row; the found-row path closes it before
        // returning.
        if (c != null) c.close();
        if (destFileObj.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, destFile);

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    // Make unique file name
    private static String uniqueFileName(String directory, String filename, String extension) {
        String baseName = filename + extension;
        int i = 0;
        File file = new File(directory, baseName);
        while (file.exists()) {
            ++i;
            baseName = filename + i + extension;
            file = new File(directory, baseName);
        }

        return "file://" + directory + File.separator + baseName;
    }

    // Copy
    private static void copyStream(AssetFileDescriptor srcFd, File destFile) throws IOException {
        // Copies in 8 KB chunks. Read and write errors are printed and rethrown, and both streams
        // are closed in finally, where a close error is also rethrown.
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(srcFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destFile));

            int readCount = 0;
            while((readCount = input.read(buffer)) != -1) {
                output.write(buffer, 0, readCount);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The same listener serves both buttons, so it must check which button was pressed.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Copies the asset into the app's internal files directory under a name made from the current
     * milliseconds plus the original extension, e.g. "<millis>.png", so every call writes a new
     * file. It exposes that file through the package's ".provider" FileProvider; any exception
     * yields null.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) return null;

        Intent cIntent = new Intent(Intent.ACTION_SEND);
        cIntent.setType("image/*");
        String file = getPhotoPath(position);

        if (file != "") {
            String extOfFile =  file.substring(file.lastIndexOf("."));
            String fileNameCache = System.currentTimeMillis() + extOfFile;
            File filecache = new File(getFilesDir(), fileNameCache);
            try {
                InputStream in = getAssets().open(file);
                byte[] buffer = new byte[1024];
                OutputStream  out = null;
                try {
                    out = new FileOutputStream(filecache);
                    int size = 0;
                    // Stops when read returns 0 or -1, i.e. at the end of the asset.
                    while ((size = in.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, size);
                    }
                } finally {
                    if (out != null) out.close();
                    in.close();
                }

                Uri u = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", filecache);
                // Lets the receiving app read the content Uri without holding storage permission
                // itself.
                cIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cIntent.putExtra(Intent.EXTRA_STREAM, u);
                return cIntent;

            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the send intent in a system chooser titled with share_using; null from
     * createShareIntent passes through.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled) return null;
        final Intent shareIntent = createShareIntent(position);
        if (shareIntent != null) return Intent.createChooser(shareIntent, getString(R.string.share_using));
        return null;
    }

    /**
     * Returns "" for positions outside the array or for empty entries; every caller checks for ""
     * before using the path.
     */
    private String getPhotoPath(int position) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery224698_photo_files);
        if (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) return "";

        return "Gallery224698/gallery_0/" + photoFiles[position];
    }

    /**
     * Before Gingerbread, unless WallpaperSupport prefers the chooser, the asset is streamed
     * straight to WallpaperManager; every other case goes through attachAsWallpaper and its
     * chooser.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
            final String path = getPhotoPath(position);
            if (path == "") return;

            try {
                // Set before setStream so the resulting ACTION_WALLPAPER_CHANGED broadcast gets
                // the success toast.
                wallpaperPending = true;
                InputStream input = getResources().getAssets().open(path);

                try {
                    WallpaperManager.getInstance(this).setStream(input);
                } finally {
                    input.close();
                }

            } catch(IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        } else {
            attachAsWallpaper(position);

        }
    }

    /**
     * Saves the asset to the gallery, resolves its MediaStore content Uri and offers an
     * ATTACH_DATA chooser. If no activity can handle it, an alternate handler is launched, or the
     * wallpaper is set directly from the asset.
     */
    private void attachAsWallpaper(final int position) {
        if (!wallpaperEnabled) return;

        String srcPath =  getPhotoPath(position);
        if (srcPath == "") return;

        Uri destFileUri = saveImageToGallery(position, wallpaperEnabled);
        // A failed save shows the failure toast; a null MediaStore Uri below returns with no
        // message.
        if (destFileUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File destFileObj = new File (destFileUri.getPath());
        Uri destImageUri = insertIntoMediaStore(this, destFileObj);
        if (destImageUri == null) return;

        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(destImageUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Grants the chosen app read and write access to the MediaStore Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // The chooser starts in a new task.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Shows the "set as wallpaper" intent.
        try {
            startActivity(chooserIntent);
            return;
        } catch(ActivityNotFoundException e) {
            // Runs only when startActivity throws ActivityNotFoundException.
            if (WallpaperSupport.hasAlternateHandler()) {
                WallpaperSupport.launchAlternateHandler(this);
            } else {
                try {
                    // No chooser available: set the wallpaper directly from the asset.
                    if (srcPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream input = getResources().getAssets().open(srcPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(input);
                            } finally {
                                input.close();
                            }
                        } catch (IOException ioe) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException ne) {
                    // A NullPointerException on this fallback path ends the attempt silently.
                    return;
                }
            }
        }
    }

    /**
     * Takes one of three paths: with the permission held it sets the wallpaper at once; when a
     * rationale is due it asks first in a dialog; otherwise it requests the permission directly. A
     * granted request continues in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2; // just a unique integer
        // Make sure we have storage permissions.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Only the OK button starts the request; Cancel leaves the
                                // wallpaper unchanged.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery224698_Content.this,
                                            new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                // Uses the literal code 2, the value onRequestPermissionsResult expects.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }
}
