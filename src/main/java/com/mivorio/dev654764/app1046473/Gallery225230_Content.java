/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per page, and lets
 * the user toggle captions, share the current photo or set it as wallpaper. The page list comes
 * from the Gallery225230_photo_files string array, and each asset path is that entry under
 * Gallery225230/gallery_2/. captionsVisible is the shared caption state: the adapter seeds new
 * fragments with it, scrolling and selection reapply it, and it survives recreation under the
 * CaptionState key. Setting a wallpaper first passes the storage permission check. It then either
 * exports the asset to public Pictures and offers a system chooser, or streams it straight to
 * WallpaperManager, with a broadcast receiver toasting success after a direct set.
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

public class Gallery225230_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;

    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * index_position extra.
     */
    private boolean useIntentIndex = true;

    /**
     * Wallpaper actions are offered only when the feature flag doesn't disable them; this gates
     * both menus and the wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears wallpaper changes only
     * while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so the success toast appears once and only for this activity's own change.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption visibility for every page; starts from captionsEnabled and is flipped by the
     * captions menu item.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Obtained in onCreate and passed to each fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * Set to 2 by checkWallpaperPermission; onRequestPermissionsResult matches the same value to
     * resume the wallpaper flow.
     */
    private int permissionRequestCode;

    private Uri exportPhoto(int index, boolean forWallpaper) {
        Uri exportedPhotoUri = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }

                File downloadDirectory;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                } else {
                    downloadDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                }
                // If mkdirs fails, opening the target file throws later and the catch below
                // handles it.
                if (!downloadDirectory.exists()) {
                    downloadDirectory.mkdirs();
                }

                File targetFile = null;
                String outputPath = downloadDirectory.getAbsolutePath();
                if (outputPath != null) {
                    outputPath = uniqueFileUrl(outputPath, filename, ext);
                }
                if (outputPath != null) {
                    exportedPhotoUri = Uri.parse(outputPath);
                    if (exportedPhotoUri != null) {
                        targetFile = new File(exportedPhotoUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // After the copy, the scan broadcast makes the new file visible to
                        // MediaStore queries and gallery apps.
                        copyAsset(getResources().getAssets().openFd(photoPath), targetFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedPhotoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy would be offered as if it were the photo.
                        targetFile.delete();
                    }
                }
            }
        }
        return exportedPhotoUri;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with that row id appended, e.g. /42 for row 42. If no row matches but
     * the file exists, it inserts a new row and returns that Uri; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // The cursor is closed on both the match and the no-match paths before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUrl(String dir, String prefix, String suffix) {
        int i = 0;
        String fileName = prefix + suffix;
        File file = new File(dir, fileName);
        while (file.exists()) {
            i++;
            fileName = prefix + i + suffix;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Runs the wallpaper action for the current page once WRITE_EXTERNAL_STORAGE is held.
     * Otherwise it requests the permission, showing the rationale dialog first when the platform
     * asks for it, and a grant resumes in onRequestPermissionsResult.
     */
    private void checkWallpaperPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Both dialog buttons report to this listener; only the positive button goes on to
                // request the permission, so Cancel ends the flow.
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    // Any other button id falls through and does nothing.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery225230_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setWallpaperAt(pager.getCurrentItem());
        }
    }

    /**
     * Applies visibility to the fragment at index and skips out-of-range indices, such as index +
     * 1 on the last page. instantiateItem returns the existing fragment or creates one, and the
     * adapter override records it in fragmentRefs.
     */
    private void updateFragmentCaptions(int index, boolean visible, boolean animated) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animated);
            }
        }
    }

    /**
     * Streams the asset into out through 8 KB buffered streams; any IOException is printed and
     * rethrown, so exportPhoto can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor in, File out) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        boolean copied = false;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(in.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(out));
            for (int read = 0; (read = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);

            }
            copied = true;
        } catch (IOException e2) {
            e2.printStackTrace();
            throw e2;
        } finally {
            // streams are only closed here when the copy failed
            if (!copied) {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                    throw e3;
                }
            }
        }
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds a two-button dialog whose OK and Cancel both call onClickListener with their own
     * button id.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Builds an ACTION_SEND image intent for page index by copying the asset into app-private
     * storage and exposing it through FileProviderWrapper. It returns null when sharing is off,
     * when the index has no photo, or when any step throws.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // The copy is named by the current millisecond count followed by the asset's
                // extension, so successive shares write new files instead of overwriting one.
                String filename = photoPath.substring(photoPath.lastIndexOf("."));
                filename = System.currentTimeMillis() + filename;
                File outputFile = new File(getFilesDir(), filename);

                try (InputStream in = getAssets().open(photoPath);
                     FileOutputStream out = new FileOutputStream(outputFile)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf, 0, buf.length)) > 0) {
                        out.write(buf, 0, len);
                    }

                    // The authority is the package name plus .provider;
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file through
                    // that content Uri.
                    Uri fileUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider",
                            outputFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                    return shareIntent;
                } catch (Exception exception) {
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null intent gives null, so callers
     * start nothing.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path under Gallery225230/gallery_2/. It returns an empty
     * string for an index outside the array or an empty entry, and callers test for that before
     * using the path.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] filenames = getResources().getStringArray(R.array.Gallery225230_photo_files);
        if (index >= 0 && index < filenames.length && !"".equals(filenames[index])) {
            path = "Gallery225230/gallery_2/" + filenames[index];
        }
        return path;
    }

    /**
     * From API 9, or when WallpaperHelper asks for the chooser, hands off to setAsWallpaper;
     * otherwise streams the asset straight into WallpaperManager.
     */
    private void setWallpaperAt(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                setAsWallpaper(index);
            } else {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows triggers the success toast; reset below if reading the asset
                        // fails.
                        wallpaperPending = true;

                        try (InputStream ins = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(ins);
                        }

                        // setting a background image was successful

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser for
     * it, or shows the failure toast when no MediaStore Uri is obtained. If no activity takes the
     * chooser, WallpaperHelper handles it where it can; otherwise the asset is set directly.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri uri = exportPhoto(index, wallpaperEnabled);

                // The exported file is looked up or registered in MediaStore so the chooser
                // receives a content Uri rather than a file path.
                Uri mediaStoreUri = getMediaStoreUri(this, new File(uri.getPath()));
                if (mediaStoreUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaStoreUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app read and write the MediaStore item; the
                    // mimeType extra repeats the type for handlers that read it from extras.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ignored) {
                        // ActivityNotFoundException means nothing can take the chooser; the
                        // helper's fallback is tried before the direct write below.
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            // no chooser available, set the wallpaper directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        try (InputStream ins = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(ins);
                                        }

                                        // setting a background image was successful

                                        getActivityTitleForAnalytics();

                                    } catch (IOException e) {
                                        wallpaperPending = false;

                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }

                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int index, float f, int offsetPixels) {
        // While dragging, both the page at index and the next page are on screen, so both get the
        // current caption state without animation.
        updateFragmentCaptions(index, captionsVisible, false);
        updateFragmentCaptions(index + 1, captionsVisible, false);
    }

    /**
     * Clears the pager's page change listener, then applies the caption state to page index.
     */
    @Override
    public void onPageSelected(int index) {
        pager.setOnPageChangeListener(null);
        updateFragmentCaptions(index, captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225230_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style from the superclass for its pinned counterpart, with or
     * without a background image; any other style id passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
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

    /**
     * Parent navigation is offered only when themeChecker reports the material theme as available.
     */
    protected boolean isParentReachable() {
        return themeChecker.isThemeAvailable(this,"material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 runs the wallpaper flow, 3 opens the
     * share chooser, and 2 is consumed with no action. Each handled group returns true even when
     * its feature is disabled.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int currentItemIndex = pager.getCurrentItem();
        if (currentItemIndex != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkWallpaperPermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentItemIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery225230_activity_title);

        // A restored instance keeps the user's caption toggle and defaults to shown if the key is
        // missing; a fresh launch uses captionsEnabled.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // The cache is fetched before the adapter is built, since getItem passes it into each
        // fragment.
        imageCache = ImageCache.getInstance(this);

        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // This is 16 dp between pages, for example 32 px at density 2.0. The cast truncates.
        int dimensionPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        pager.setPageMargin(dimensionPixelSize);

        pager.setAdapter(pagerAdapter);

        // The activity listens to the pager itself so that scrolling and selection can reapply
        // caption state.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int index = -1;

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }

            // A missing extra leaves -1 and the pager stays on its first page; false skips the
            // scroll animation.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);
    }

    /**
     * Adds items only for enabled features, using group ids 1 and 3, which onContextItemSelected
     * switches on; item id and order are 0 for both.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, v,menuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            contextMenu.add(1,0,0,R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3,0,0,R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflated items for disabled features are removed, and the share action is added in code with
     * the R.id.share id that onOptionsItemSelected expects.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar rather than in the overflow.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions item skips the switch and reaches the toggle below; wallpaper and share run
     * their flows for the current page, and other ids go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    checkWallpaperPermission();
                    return true;
                case R.id.share:
                    Intent shareIntent = createShareChooser(pager.getCurrentItem());
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        // captionsVisible is flipped first so that fragments built later by getItem pick up the
        // new state. The current page animates, while other pages still held in fragmentRefs
        // switch at once.
        captionsVisible = !captionsVisible;
        int currentItem = pager.getCurrentItem();
        updateFragmentCaptions(currentItem, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            WeakReference<Fragment> refFrag = pagerAdapter.fragmentRefs.get(i);
            Fragment fragment = refFrag == null ? null : refFrag.get();
            PhotoViewerFragment capsDisplayFragment = (PhotoViewerFragment) fragment;
            if (i != currentItem && capsDisplayFragment != null) {
                capsDisplayFragment.setCaptionsVisible(captionsVisible, false);
            }
        }
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the wallpaper request made by checkWallpaperPermission; other codes go to the
     * superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only one permission is requested, so only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The request was granted, lets try everything again...
                    setWallpaperAt(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Caption state is read back before the superclass restores the views, using the same
     * CaptionState key and default as onCreate.
     */
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption toggle under CaptionState for onCreate and onRestoreInstanceState to read
     * back.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Reports success only for changes this activity started, then clears the flag so a later
     * change made elsewhere shows nothing.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Creates a PhotoViewerFragment per asset and keeps weak references to live fragments by
     * position. This lets the captions toggle reach pages that are off screen without keeping
     * destroyed fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Clears the reference for position i when the pager destroys that page; the map entry
         * stays but its get returns null.
         */
        public final void destroyItem(final ViewGroup viewGroup, int i, final Object object) {
            super.destroyItem(viewGroup, i, object);
            WeakReference<Fragment> refFrag = fragmentRefs.get(i);
            if (refFrag != null) {
                refFrag.clear();
            }
        }

        /**
         * The count is re-read from the photo files array on each call, so it matches the indices
         * getPhotoPath accepts.
         */
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery225230_photo_files).length;
        }

        /**
         * Builds the fragment for position i from three parallel arrays. Titles and captions need
         * an entry at every index the files array has, or the lookup throws. Each new fragment
         * starts with the current captionsVisible.
         */
        public final Fragment getItem(int i) {
            Resources resources = Gallery225230_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery225230_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery225230_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery225230_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance("Gallery225230/gallery_2/" + photoFiles[i],
                            photoTitles[i], photoCaptions[i], captionsVisible, imageCache);
                }
            }
            return null;
        }

        /**
         * Replaces any earlier reference for position i with the fragment the superclass returned,
         * whether it was reused or newly made.
         */
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            Object obj = super.instantiateItem(viewGroup, i);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> refFrag = fragmentRefs.get(i);
                if (refFrag != null) {
                    refFrag.clear();
                }
                fragmentRefs.put(i, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
