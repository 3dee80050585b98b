/*
 * Shows a grid of bundled asset pictures, opens a detail screen when one is tapped, and offers a
 * long-press menu to set a picture as the wallpaper or to share it. onCreate works out the grid's
 * column count and width from the display, and GalleryAdapter with ThumbnailHolder passes taps and
 * menu choices back to this activity. Setting a wallpaper is a chain: onContextItemSelected checks
 * storage write permission, possibly waiting for onRequestPermissionsResult, then setWallpaper
 * either streams the asset to WallpaperManager or calls attachAsWallpaper. attachAsWallpaper
 * copies the asset into the public Pictures folder, resolves a MediaStore URI and offers it
 * through an ACTION_ATTACH_DATA chooser. pendingItemId carries the choice across the permission
 * round trip, and wallpaperPending lets WallpaperChangeReceiver, registered in onCreate and
 * unregistered in onDestroy, confirm a direct write.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery224698 extends AndromoActivity implements OnPhotoSelectedListener {

    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
     * entry, the long-press listener and both wallpaper paths.
     */
    private static boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
    /**
     * Gates the share menu entry and the share action; the shown code never reassigns it.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    /**
     * -1 means not yet looked up; onCreate fills it from ActivityIndex.lookup only while it is
     * still -1.
     */
    int galleryIndex = -1;
    /**
     * Set to 2 before any permission request, so the dialog's positive button asks with the same
     * code that onRequestPermissionsResult handles in its case 2.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the picture chosen for the wallpaper, kept because the permission answer
     * arrives in a later callback.
     */
    private int pendingItemId;
    private int lastIndex = -1;
    /**
     * True only from the start of a direct WallpaperManager write until the next wallpaper-changed
     * broadcast or an IOException, so the success toast follows only writes made here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Square thumbnail edge in pixels; it and spanCount stay 0 until onCreate computes them from
     * the display.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutType = 1;

    private Uri copyImageToGallery(int itemId, boolean forWallpaper) {
        String photoPath = getPhotoPath(itemId);
        if (!"".equals(photoPath)) {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                // Retrieve the image file name and extension from the path
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot, so "pony.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) // The file will be set as the wallpaper for use by the system
                {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                // Get the public pictures directory
                File dest;
                // API 8 and later use the public pictures directory; older releases build the same
                // path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Unicorn Wallpaper");
                else
                    dest = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Unicorn Wallpaper");
                if (!dest.exists()) {
                    // Creates any missing parent folders on first use.
                    dest.mkdirs();
                }
                String destDirectory = dest.getAbsolutePath();
                if (destDirectory != null) {
                    destDirectory = uniqueFileUri(destDirectory, fileName, extension);
                }
                Uri destUri = null;
                File destFile = null;
                if (destDirectory != null) {
                    destUri = Uri.parse(destDirectory);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK. A compressed asset throws here, nothing is copied, and null is
                        // returned.
                        copyStream(getResources().getAssets().openFd(photoPath), destFile);
                        // Update the media scanner
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    /**
     * Looks for a MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI with the _ID appended. If there is no row and the file exists, it
     * inserts a row holding only the path and returns the new URI, which covers a file the scanner
     * has not indexed yet. It returns null for a missing file.
     */
    private static Uri findOrInsertMediaUri(Context context, File candidate) {
        String path = candidate.getAbsolutePath();
        Cursor cur = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[]{path},
            null);
        if (cur != null && cur.moveToFirst()) {
            int imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
            cur.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        // The cursor is closed on the no-match path as well as the match path.
        if (cur != null) cur.close();
        if (candidate.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private static String uniqueFileUri(String folder, String name, String extension) {
        File attempt;
        int counter = 0;
        String fileName = name + extension;
        attempt = new File(folder, fileName);
        while (attempt.exists()) {
            counter++;
            fileName = name + counter + extension;
            attempt = new File(folder, fileName);
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks, prints and rethrows any IOException, and closes the input stream and
     * then the output stream in finally.
     */
    private static void copyStream(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int size;

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to its full-size asset path under Gallery224698/gallery_0/ and returns
     * "" for an empty array entry. Thumbnails come from Gallery224698_photo_index_files, and the
     * same position indexes both arrays, so the two lists need to stay in the same order.
     */
    private String getPhotoPath(int selectedId) {
        String[] assetFiles = getResources().getStringArray(R.array.Gallery224698_photo_files);
        if (!"".equals(assetFiles[selectedId])) {
            return "Gallery224698/gallery_0/" + assetFiles[selectedId];
        }
        return "";
    }

    // Attaches the image asset file as wallpaper
    private void attachAsWallpaper(int itemId) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(itemId);
            if (!"".equals(assetPath)) {
                // wallpaperEnabled is true inside this branch, so the copy is always named from
                // the "wallpaper" base.
                Uri destUri = copyImageToGallery(itemId, wallpaperEnabled);
                if (destUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File imageFile = new File(destUri.getPath());
                Uri imageUri = findOrInsertMediaUri(this, imageFile);
                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser and the chosen wallpaper app run in their own
                    // task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // Reached only when no activity accepts the chooser intent: an alternate
                        // handler from WallpaperSupport is tried first, then a direct write of the
                        // asset.
                        if (WallpaperSupport.hasAlternateHandler()) {
                            WallpaperSupport.launchAlternateHandler(this);
                        } else {
                            // No activity can take the image, so set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Set before the write so the wallpaper-changed broadcast
                                        // triggers the success toast; reset on failure so a later
                                        // unrelated change shows nothing.
                                        wallpaperPending = true;
                                        InputStream ims = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {}
                        }
                    }
                }
            }
        }
    }

    // Invoked as the result of clicking a photo in the grid view.
    @Override
    public final void openPhotoDetail(int photoIndex) {
        // The detail activity is looked up by name; if that class cannot be loaded, i stays null
        // and the tap does nothing. CLEAR_TOP reuses an existing detail screen, and
        // "index_position" carries the tapped grid position.
        Intent i = null;
        try {
            Class<?> contentClass = Class.forName("com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns.Gallery224698_Content");
            i = new Intent(this, contentClass);
        } catch (ClassNotFoundException e) {}
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", photoIndex);
            ActivityLauncher.start(this, i);
        }
    }

    @Override
    protected final boolean isTitleShown() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getPageName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery224698_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // The placement key "none" is passed to the shared AdHelper.
        return adHelper.shouldShowAds(this, "none");
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        // Places the content banner in contentAdLayout after the superclass's own ad loading.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdUnits.AdPlacements.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in ThumbnailHolder.onCreateContextMenu (1 wallpaper, 3 share),
     * and the item id carries the adapter position. An id of RecyclerView.NO_POSITION goes to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                {
                    if (wallpaperEnabled) {
                        // Code 2 matches the case in onRequestPermissionsResult, and the dialog
                        // listener reads this field when it asks again.
                        pendingRequestCode = 2;
                        // Saved before any request because the answer arrives later in
                        // onRequestPermissionsResult.
                        pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; the permission is requested
                                // again once the user confirms the dialog.
                                String title = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery224698.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                    .setMessage(title)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create()
                                    .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once without
                            // a round trip.
                            setWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                // Group 2 is never added to the menu by ThumbnailHolder, but if it arrives it is
                // still reported as handled.
                case 2:
                {
                    break;
                }
                case 3: // Share
                {
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = getPhotoPath(itemId);
                        if (assetPath != "") {
                            // The image is served straight from the assets through the app's
                            // FileAssetProvider, so nothing is copied for sharing; the type is
                            // declared as image/jpeg whatever the file's extension.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            // Groups 1 to 3 count as handled even when their feature flag is off or nothing was
            // started.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to the matching unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (galleryIndex == -1) {
            galleryIndex = ActivityIndex.lookup(this);
        }

        initActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

            // On a 1080x1920 screen: min(360, 640) is 360, 1080/360 gives 3 columns, and the width
            // stays 360. On 1920x1080: min(640, 360) is 360, 1920/360 is 5 but 5.33 exact, so the
            // span rounds up to 6 and each column is 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the span up when the width is not an exact multiple, so columns shrink to
            // fill the row instead of leaving a gap.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount += 1;
            }
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The column width becomes the square thumbnail size, and this activity receives taps
            // as OnPhotoSelectedListener.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the list layout gets none.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // The content banner is also requested from loadContentAd, so it can be asked for more
        // than once.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdUnits.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 comes from either the direct request or the rationale dialog; any other code goes
        // to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted!
                    setWallpaper(pendingItemId);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Sets the image as the wallpaper
    private void setWallpaper(int itemId) {
        if (wallpaperEnabled) {
            // The stream is written directly only below API 9, and only when WallpaperSupport does
            // not prefer the chooser. All other cases go through the gallery copy, which is why
            // write permission is requested first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                // Set the wallpaper
                String assetPath = getPhotoPath(itemId);
                if (assetPath != "") {
                    try {
                        // Set before the write so the wallpaper-changed broadcast produces the
                        // success toast.
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // On API 9 and later, or whenever the chooser is preferred, the picture goes
                // through the gallery copy and an ACTION_ATTACH_DATA chooser.
                attachAsWallpaper(itemId);
            }
        }
    }

    /**
     * Static nested adapter that reads the thumbnail file names once in its constructor and sends
     * taps and menus through the listener it is given, not through an activity reference.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        int photoFilesArrayId = R.array.Gallery224698_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private OnPhotoSelectedListener clickListener;
        private int thumbnailSize;
        private ThumbnailCache bitmapCache = null;

        public GalleryAdapter(Context context, int columnWidth, OnPhotoSelectedListener onClickListener) {
            inflater = LayoutInflater.from(context);
            bitmapCache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = columnWidth;
            clickListener = onClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                // The view is tagged with the path before the cache lookup. If the cache returns a
                // bitmap at once, the drawable is set and the tag cleared; otherwise imageTarget,
                // holding the same view and path, was passed to getThumbnail for a later load.
                String filePath = "Gallery224698/gallery_0/" + photoFiles[pos];
                ThumbnailLoadTarget imageTarget = new ThumbnailLoadTarget(viewHolder.thumbnail, filePath);
                viewHolder.thumbnail.setTag(filePath);
                BitmapDrawable thumbnail = bitmapCache.getThumbnail(filePath, imageTarget);
                if (thumbnail != null) {
                    viewHolder.thumbnail.setImageDrawable(thumbnail);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder sizes its thumbnail to the square edge computed in onCreate.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoSelectedListener listener;

            /**
             * The long-press menu listener is attached only when wallpaper or share is enabled, so
             * with both off a long press shows no menu.
             */
            public ThumbnailHolder(final View v, int thumbnailSize, OnPhotoSelectedListener onClickListener) {
                super(v);
                listener = onClickListener;
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the layout changes,
                    // and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and onContextItemSelected reads it back;
                // groups 1 and 3 must match the cases there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner, non-static receiver that reads and clears the activity's wallpaperPending flag. It
     * toasts only after a direct WallpaperManager write, because the chooser path never sets the
     * flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
