/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, with a title and caption for
 * each page, and lets the user set the current photo as wallpaper or share it. Three resource
 * string arrays (files, titles, captions) are read by the same position; the adapter builds one
 * viewer fragment per position and keeps weak references so caption visibility can be pushed to
 * fragments that are still alive. Wallpaper requests go through a storage-permission check and
 * then either export the asset to the public Pictures folder and offer it in an attach-data
 * chooser, or stream it straight into WallpaperManager. Sharing copies the asset into private
 * storage and hands it out through a FileProvider. Caption visibility is kept across recreation
 * under the "CaptionState" bundle key.
 */
package com.mivorio.dev654764.app1046473;

import android.Manifest;
import android.app.AlertDialog;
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
import android.support.v4.view.ViewPager;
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

/**
 * Context-menu group ids and options-menu item ids are the keys that route taps to the wallpaper,
 * share and caption actions below.
 */
public class Gallery221149_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static and shared by all instances; only isParentReachable reads it.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();
    /**
     * Created in onCreate, so every method that touches the adapter or viewPager needs onCreate to
     * have run first.
     */
    PhotoPagerAdapter pagerAdapter;

    /**
     * Obtained in onCreate and read by getItem each time a fragment is built, so every page
     * fragment receives the same cache.
     */
    private ImageCache imageCache = null;
    PhotoViewPager viewPager;
    int startIndex = -1;

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once per instance from FeatureFlags; it gates the menu entries and both wallpaper
     * paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    final private BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct setStream call and cleared by the receiver or on failure, so a
     * success toast appears only for wallpaper changes this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * This is only the starting value; onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsVisible = this.captionsEnabled;

    /**
     * Assigned by ensureStoragePermission before the rationale dialog can read it.
     */
    private int permissionRequestCode;
    private Uri exportToPictures(int index, boolean isWallpaper) {
        String fileAsset = getAssetPath(index);
        Uri fileUri = null;
        if (fileAsset != "") {
            Uri assetUri = Uri.parse(fileAsset);
            if (assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // The extension runs from the last dot, so "sunset.png" gives ".png".
                String ext = name.substring(name.lastIndexOf("."));
                if (isWallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    ext = ".jpg";
                }
                File destFile = null;
                File destPath;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO); older devices get
                // the same folder built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                } else {
                    destPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                }
                // Creates the album folder and any missing parent folders on the first export.
                if (!destPath.exists()) {
                    destPath.mkdirs();
                }
                String fileName = destPath.getAbsolutePath();
                if (fileName != null) {
                    fileName = uniqueFileUrl(fileName, name, ext);
                }
                if (fileName != null) {
                    fileUri = Uri.parse(fileName);
                }
                if (fileUri != null) {
                    destFile = new File(fileUri.getPath());
                }
                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws FileNotFoundException, which is an IOException and is handled
                        // below.
                        copyAssetToFile(getResources().getAssets().openFd(fileAsset), destFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore lookup in getMediaStoreUri can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy would be offered as if it were the photo.
                        destFile.delete();
                    }
                }
            }
        }
        return fileUri;
    }

    /**
     * Looks for the images-table row whose _data column equals the file's absolute path and
     * returns its content Uri, for example id 42 gives EXTERNAL_CONTENT_URI/42. When there is no
     * row but the file exists, it inserts one and returns the new row's Uri; when the file is
     * missing it returns null. The cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();

        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, "_data=? ",
                new String[]{path}, null);

        // moveToFirst is false for an empty cursor, and when several rows share the path only the
        // first one is used.
        if (c != null && c.moveToFirst()) {
            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
        } else {
            if (c != null) {
                c.close();
            }
            // If the file exists on the device, but not in the MediaStore database
            // we can insert a new record into it and return the ID to the new row.
            if (file.exists()) {
                // Put the image filename and path into a ContentValues content responder
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                // Then insert that content responder into the MediaStore database and return the result
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // If the file doesn't exist we should return null for our stream Uri
                return null;
            }
        }
    }

    /*
            Constructs a unique file URL from the specified directory and name.
        */
    private static String uniqueFileUrl(String directory, String base, String extension) {
        // Tries base plus extension first, then inserts a counter starting at 1: if
        // "wallpaper.jpg" and "wallpaper1.jpg" both exist, the loop ends at "wallpaper2.jpg".
        String name = base + extension;
        File file = new File(directory, name);
        int index = 0;
        while (file.exists()) {
            name = base + ++index + extension;
            file = new File(directory, name);
        }
        return "file://" + directory + File.separator + name;
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED broadcast while registered, but only toasts when this
     * activity has a direct wallpaper set pending.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery221149_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits the toast to one per request.
                Gallery221149_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and saves their state; fragmentRefs
     * maps each position to the latest fragment built for it, so the caption toggle can reach live
     * fragments without creating new ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep the map from holding destroyed fragments in memory; entries are
         * cleared but never removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clearing the reference after the fragment is torn down makes the caption loop in
         * onOptionsItemSelected skip it.
         */
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(i);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * The page count comes from the files array alone; getItem indexes titles and captions by
         * the same position, so those arrays must be at least as long.
         */
        public final int getCount() {
            return Gallery221149_Content.this.getResources().getStringArray(R.array.Gallery221149_photo_files).length;
        }

        /**
         * Builds a viewer fragment from the prefixed asset path, title and caption at the same
         * index, the current caption visibility and the shared image cache. Visibility is captured
         * when the fragment is created, so pages built after a toggle already match it.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery221149_Content.this.getResources();
            if (resources != null) {
                String[] paths = resources.getStringArray(R.array.Gallery221149_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery221149_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery221149_photo_captions);
                if (paths != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery221149/gallery_0/" + paths[position], titles[position], captions[position], Gallery221149_Content.this.captionsVisible, Gallery221149_Content.this.imageCache);
                }
            }
            return null;
        }

        /**
         * super returns the fragment already attached for this position or builds one through
         * getItem; the result is recorded each time, replacing any older reference.
         * setFragmentCaptionState also calls this to fetch fragments, and the cast relies on
         * getItem only producing PhotoViewerFragment.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }
    }

    /**
     * Request code 2 must match the case in onRequestPermissionsResult, where the wallpaper is
     * applied once permission is granted. When the permission is already held, the current page
     * is applied at once.
     */
    private void ensureStoragePermission() {
        // Stored in the field so the dialog callback requests with the same code that
        // onRequestPermissionsResult handles.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user denied the permission earlier without choosing not to be asked
            // again; the explanation is shown before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button goes on to request the permission. Any other
                        // button just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery221149_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery221149_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            }
            // Passes the literal 2, the same value as permissionRequestCode.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        // Permission is already held, so the wallpaper is applied right away.
        applyWallpaper(this.viewPager.getCurrentItem());
    }

    public final void onPageScrollStateChanged(int position) {
    }

    /**
     * During a drag the page at position and the page to its right are both partly visible, so
     * both get the current caption state without animation; on the last page, position + 1 is
     * filtered out by the range check in setFragmentCaptionState.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptionState(position, this.captionsVisible, false);
        setFragmentCaptionState(position + 1, this.captionsVisible, false);
    }

    public final void onPageSelected(int position) {
        // Removes this activity as the page-change listener at the first selection, so later
        // scrolls and selections no longer call onPageScrolled or onPageSelected.
        this.viewPager.setOnPageChangeListener(null);
        setFragmentCaptionState(position, this.captionsVisible, false);
    }

    private void setFragmentCaptionState(int position, boolean visible, boolean animate) {
        // The range check keeps instantiateItem from being asked for a page that does not exist;
        // for a valid page it may build the fragment through getItem if none exists yet.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (f != null) {
                f.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Both streams are closed after
     * success and after any failure; failures are printed and rethrown. If closing after a failure
     * throws, that IOException is thrown instead of the original one.
     */
    private static void copyAssetToFile(AssetFileDescriptor iAssetFileDescriptor, File iOutputFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                int bytesRead = 0;
                is = new BufferedInputStream(iAssetFileDescriptor.createInputStream());
                os = new BufferedOutputStream(new FileOutputStream(iOutputFile));
                // read returns -1 only at the end of the asset, and only the bytes actually read
                // are written, so a short last chunk is copied exactly.
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        } catch (Throwable th) {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                throw e3;
            }
            throw th;
        }
        // On success the input stream is closed first, then the output stream, which flushes the
        // buffered bytes to the file.
        try {
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener permissionClickListener) {
        // The same listener handles both OK and Cancel; it checks which button was pressed.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionClickListener).setNegativeButton(android.R.string.cancel, permissionClickListener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory under "<current millis><ext>" and
     * shares it through a FileProvider, granting the receiving app read access. The authority
     * "<package>.provider" must match the provider's declared authority. Returns null when sharing
     * is off, the position has no asset, or any copy step throws.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String fileAsset = getAssetPath(position);
            if (fileAsset != "") {
                // Keeps the asset's extension so receiving apps can tell the image type from the
                // file name.
                String ext = fileAsset.substring(fileAsset.lastIndexOf("."));
                // The name is the current time in milliseconds plus the extension, so each share
                // writes a new file instead of overwriting an earlier one.
                File file = new File(getFilesDir(), System.currentTimeMillis() + ext);
                try (InputStream inputStream = getAssets().open(fileAsset);
                     FileOutputStream fileout = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer, 0, buffer.length);
                        // Stops at end of stream, where read returns -1, and also on a zero-length
                        // read.
                        if (read <= 0) {
                            break;
                        }
                        fileout.write(buffer, 0, read);
                    }
                    // Without this flag the receiving app could not open the content Uri returned
                    // by the FileProvider.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file));
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from share_using; it returns null when sharing is
     * off or the intent could not be built, so callers must check before starting it.
     */
    private Intent createShareChooser(int position) {
        Intent chooser = null;
        if (this.shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a page position to its asset path, for example position 3 with entry "p4.jpg" gives
     * "Gallery221149/gallery_0/p4.jpg". An out-of-range position or an empty entry yields the
     * empty string, which callers test for before opening anything.
     */
    private String getAssetPath(int position) {
        String fileAsset = "";
        String[] files = getResources().getStringArray(R.array.Gallery221149_photo_files);
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            fileAsset = "Gallery221149/gallery_0/" + files[position];
        }
        return fileAsset;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery221149_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart; any other style passes through
     * unchanged.
     */
    protected int getDetailOverridesResId() {
        int defaultResId = super.getDetailOverridesResId();
        if (defaultResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (defaultResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return defaultResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        // Parent navigation is offered only when the theme checker reports that the "material"
        // theme is available.
        return themeChecker.isThemeAvailable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper asks for the chooser, the work is handed
     * to setAsWallpaper; only older devices without that request stream the asset straight into
     * WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                setAsWallpaper(position);
                return;
            }
            String fileAsset = getAssetPath(position);
            if (fileAsset != "") {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast caused by
                    // this call triggers the success toast.
                    this.wallpaperPending = true;
                    try (InputStream ins = getResources().getAssets().open(fileAsset)) {
                        WallpaperManager.getInstance(this).setStream(ins);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Reset on failure so a later wallpaper change made elsewhere does not show a
                    // success toast.
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports a "wallpaper" copy, resolves its MediaStore Uri and offers it through an ATTACH_DATA
     * chooser, granting read and write Uri access and starting the chooser as a new task. If no
     * activity handles it, WallpaperHelper's fallback is tried first, then a direct setStream from
     * the asset.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            String fileAsset = getAssetPath(position);
            if (fileAsset != "") {
                // wallpaperEnabled is true inside this branch, so the export always uses the
                // "wallpaper" base name with a counter as needed.
                Uri fileUri = exportToPictures(position, this.wallpaperEnabled);
                File file = new File(fileUri.getPath());
                Uri uri = getMediaStoreUri(this, file);
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    // Repeats the MIME type as an extra for receivers that read it there rather
                    // than from the intent type.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException e2) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.openFallback(this);
                            return;
                        }
                        try {
                            if (fileAsset != "") {
                                try {
                                    // Same direct path as in applyWallpaper: the flag lets the
                                    // broadcast receiver confirm success, and it is reset on
                                    // failure.
                                    this.wallpaperPending = true;
                                    try (InputStream ins = getResources().getAssets().open(fileAsset)) {
                                        WallpaperManager.getInstance(this).setStream(ins);
                                    }
                                    getActivityTitleForAnalytics();
                                    return;
                                } catch (IOException e3) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                return;
                            }
                        } catch (NullPointerException e4) {
                            return;
                        }
                    }
                } else {
                    // Without a MediaStore Uri nothing can be offered to the chooser, so the
                    // failure toast is shown.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The wallpaper and share actions both act on the page currently shown.
        int currentItemIndex = this.viewPager.getCurrentItem();
        if (currentItemIndex != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed without action, and any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        ensureStoragePermission();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareChooser = createShareChooser(currentItemIndex);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Handled groups report true even when nothing was started, for example when no share
            // intent could be built.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery221149_activity_title);
        boolean drawCaptions = false;
        if (bundle != null) {
            // A restored state wins and defaults to true when the key is missing; on a fresh start
            // captions show only when captionsEnabled is set.
            drawCaptions = bundle.getBoolean("CaptionState", true);
        } else if (this.captionsEnabled) {
            drawCaptions = true;
        }
        this.captionsVisible = drawCaptions;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        int startItemIndex = -1;
        // The adapter must exist before setAdapter and before any page callback calls
        // setFragmentCaptionState.
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // The 16 dp gap between pages is 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means the extra is absent; the jump uses setCurrentItem without smooth
                // scrolling, so no scroll animation plays when the screen opens.
                startItemIndex = extras.getInt("index_position", -1);
            }
            if (startItemIndex != -1) {
                this.viewPager.setCurrentItem(startItemIndex, false);
            }
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Item ids are all 0; onContextItemSelected tells entries apart only by these group
            // ids, 1 and 3.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Menu entries for features turned off are removed from the inflated menu.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than from the menu resource. SHOW_AS_ACTION_ALWAYS keeps
        // it on the toolbar.
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again into the same layout once the delayed load is triggered.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated with animation; other live fragments reached through
                // the weak references are updated without it, and pages built later pick up the
                // new state through getItem.
                this.captionsVisible = !this.captionsVisible;
                int index = this.viewPager.getCurrentItem();
                setFragmentCaptionState(index, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // A position may have no entry yet or a cleared reference; either case gives
                    // null and is skipped.
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (this.pagerAdapter.fragmentRefs.get(i) != null ? this.pagerAdapter.fragmentRefs.get(i).get() : null);
                    if (!(i == index || fragment == null)) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Code 2 comes from ensureStoragePermission; an empty result array, as with a
                // canceled request, or a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both paths agree on the restored
            // caption state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // onCreate looks up R.id.pager and R.id.contentAdLayout, so this layout has to provide
        // both ids.
        setContentView(R.layout.photo_main);
    }
}
