/*
 * Shows a grid of photo thumbnails loaded from app assets and lets the user open a photo, set it
 * as wallpaper or share it. A tap reports the adapter position through IndexListener to
 * onIndexChanged, which starts a detail activity with that index. A long press builds a context
 * menu whose item id is the position and whose group id picks the action, handled in
 * onContextItemSelected. The wallpaper path may first wait for the storage permission, keeping the
 * position in pendingPosition until onRequestPermissionsResult. It then either streams the asset
 * to WallpaperManager or copies it to the public Pictures folder and offers it to other apps. The
 * wallpaperSetPending flag, set before a direct wallpaper change, lets WallpaperReceiver show a
 * success toast only for changes this activity started.
 */
package com.mivorio.dev654764.app1046473;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

/**
 * Acts as its own IndexListener, so thumbnail clicks from GalleryAdapter come back to
 * onIndexChanged on this activity.
 */
public class Gallery221149 extends MivorioActivity implements IndexListener {
    /**
     * Static switches read by both the activity and the nested view holder. wallpaperSupported
     * comes from FeatureFlags and shareSupported is always true here, so every holder gets a
     * context menu.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled(),
            shareSupported = true;
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no colour has been resolved yet; onCreate fills it from the theme only in that
     * case. permissionRequestCode is set to 2 before a storage request so the rationale dialog
     * reuses the same code.
     */
    int themeColor = -1,
            permissionRequestCode;
    /**
     * layoutMode 1 selects the grid with spacing in onCreate, and 0 or any other value a vertical
     * list. pendingPosition holds the photo chosen for wallpaper while the permission request is
     * outstanding.
     */
    private int lastPosition = -1,
            thumbnailSize = 0,
            spanCount = 0,
            layoutMode = 1,
            pendingPosition;
    /**
     * Raised just before a direct WallpaperManager call and cleared on failure or once the
     * wallpaper-changed broadcast has shown its toast.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Resolves the detail activity by class name at run time and passes the tapped position as
     * "index_position". FLAG_ACTIVITY_CLEAR_TOP makes an existing detail instance in the task come
     * forward with the activities above it removed, rather than stacking a new one.
     */
    @Override
    public void onIndexChanged(int index) {
        try {
            Class detail = Class.forName("com.mivorio.dev654764.app1046473.Gallery221149_Content");
            Intent detailIntent = new Intent(this, detail);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", index);
            IntentLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException e) {
            // detail activity not available; nothing to open
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private Uri copyToPictures(int position, boolean forWallpaper) {
        String path = getPhotoPath(position);
        File file = null;
        if (path != "") {
            Uri fileUri = Uri.parse(path);
            if (fileUri != null) {
                File externalAppDir;
                String filename = fileUri.getLastPathSegment();
                // Keeps the text from the last dot onward, so "a.b.jpg" gives ".jpg" and the copy
                // keeps its image type.
                String extension = filename.substring(filename.lastIndexOf("."));
                String prefix = filename;
                // Wallpaper copies are named "wallpaper" plus the original extension, while shares
                // keep the asset file name. An empty name falls back to "wallpaper" or "image"
                // with ".jpg".
                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        prefix = "wallpaper";
                    } else {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    prefix = "image";
                    extension = ".jpg";
                }
                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same "Pictures" path under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalAppDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                }
                else {
                    externalAppDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                }

                // The folder must exist before uniqueFileUri checks names in it and before
                // FileOutputStream opens the target.
                if (!externalAppDir.exists()) {
                    externalAppDir.mkdirs();
                }
                String applicationFolder = externalAppDir.getAbsolutePath();
                String copyfile = null;
                if (applicationFolder != null) {
                    // Picks a name not yet taken, so an earlier copy is never overwritten.
                    copyfile = uniqueFileUri(applicationFolder, prefix, extension);
                }
                Uri copyUri = null;
                if (copyfile != null) {
                    copyUri = Uri.parse(copyfile);
                    if (copyUri != null) {
                        file = new File(copyUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // openFd gives an AssetFileDescriptor over the asset, which copyAsset
                        // reads from its start to its end.
                        copyAsset(getResources().getAssets().openFd(path), file);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy would be offered as if it were the photo.
                        file.delete();
                    }
                }
                // The Uri is returned even when the copy failed and the file was removed. The
                // caller then resolves it through findOrInsertMediaUri, which returns null when
                // the file is gone and MediaStore has no row for the path.
                return copyUri;
            }
        }
        return null;
    }

    /**
     * Maps a file on external storage to a MediaStore content Uri, so receiving apps get a content
     * Uri rather than a raw path. It first looks up an existing row whose DATA column equals the
     * absolute path. Otherwise it inserts a new row, but only if the file exists. With no row and
     * no file it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file){
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);
        // The id of the first matching row is appended to the images collection Uri, for example
        // .../images/media/42 for id 42. The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUri(String path, String prefix, String extension) {
        String filename = prefix + extension;
        File f = new File(path, filename);
        int count = 0;
        while (f.exists()) {
            count++;
            filename = prefix + count + extension;
            f = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset into dst in 8192-byte chunks through buffered streams. Errors are logged
     * and rethrown so that copyToPictures can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor af, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(af.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded. Closing out flushes the
            // buffered bytes, so the file is complete only once this block has run.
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
     * Returns the asset path for position from the photo_files array, or an empty string when that
     * entry is empty. The adapter shows thumbnails from photo_index_files at the same index, so
     * the two arrays must line up for menu actions to act on the photo the user pressed.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery221149_photo_files);
        if (!"".equals(files[position])) {
            return "Gallery221149/gallery_0/" + files[position];
        }
        return "";
    }

    /**
     * Does nothing when wallpaper is disabled. Below API 9, unless WallpaperHelper asks for the
     * chooser, it streams the asset straight into WallpaperManager. Otherwise it hands off to
     * attachPhoto and the system "set as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
                String photo = getPhotoPath(position);
                if (photo != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows produces the success toast. It is cleared again when the asset
                        // cannot be read.
                        wallpaperSetPending = true;
                        try (InputStream in = getResources().getAssets().open(photo)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                attachPhoto(position);
            }
        }
    }

    /**
     * Copies the photo out of assets, resolves a MediaStore Uri for the copy and opens a chooser
     * for ACTION_ATTACH_DATA, the "set as" action. When no activity can handle the chooser it uses
     * WallpaperHelper's fallback if one exists, or else sets the wallpaper directly from the
     * asset.
     */
    private void attachPhoto(int position) {
        if (wallpaperSupported) {
            String photo = getPhotoPath(position);
            if (photo != "") {
                // wallpaperSupported is always true at this point, so the copy is always named
                // with the "wallpaper" prefix.
                Uri fileUri = copyToPictures(position, wallpaperSupported);
                Uri photoUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if (photoUri != null) {
                    Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAs.setDataAndType(photoUri, "image/*");
                    setAs.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the MediaStore Uri even though
                    // it belongs to this app's request.
                    setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task rather than stacking it on this
                    // activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // ActivityNotFoundException means nothing could be started for the
                        // chooser.
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            try {
                                // no activity handles the chooser: set the wallpaper directly
                                try {
                                    // Same direct path as setAsWallpaper: the flag is raised first
                                    // so the receiver can confirm success and lowered if the asset
                                    // stream fails.
                                    wallpaperSetPending = true;
                                    try (InputStream in = getResources().getAssets().open(photo)) {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e1) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException e1) {
                                // ignored
                            }
                        }
                    }
                } else {
                    // Reached when findOrInsertMediaUri found neither a MediaStore row nor the
                    // copied file.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Registers the wallpaper receiver, resolves the theme colour and sizes the grid from the
     * display before attaching the adapter and loading the content ad. The layout itself is set
     * through setContentView(), which MivorioActivity is expected to call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The -1 check keeps an already resolved colour and resolves one only on first use.
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery221149_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate number of columns
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Picks square thumbnails about a third of the shorter side, then rounds the column
            // count up and divides the width evenly among the columns. For 1000x700: min(333, 233)
            // = 233; 1000/233 = 4, and 4 < 4.29, so there are 5 columns of 1000/5 = 200 pixels.
            // For 1080x1920: 360, 3 columns, 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = (display.getWidth() / thumbnailSize);
            if (spanCount < (display.getWidth() / (double) thumbnailSize)) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Use a grid layout manager
            switch (layoutMode) {
                // Mode 0 and any unknown mode both give a single-column list; only mode 1 gives
                // the grid.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the computed thumbnailSize so each holder can size its ImageView to
            // fill one column exactly.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            // Spacing between cells is added only for the grid layout.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads the content ad into the layout's ad container; onDelayedAdLoad repeats the same
        // call.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery221149_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * The parent counts as reachable only when the "material" theme is available, as reported by
     * the shared ThemeChecker.
     */
    @Override
    protected boolean isParentReachable() {
        return themeChecker.isThemeAvailable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
     * the action: 1 is wallpaper, 3 is share and 2 does nothing. Any handled group returns true;
     * other groups and a -1 id go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int pos = item.getItemId();
        if (pos != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        // The request code and position are stored before asking for permission,
                        // so onRequestPermissionsResult can resume with the same photo.
                        permissionRequestCode = 2;
                        pendingPosition = pos;
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When Android wants an explanation, the request waits until the user
                            // presses OK in a dialog. Cancel closes it without asking.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery221149.this,
                                                            new String[]{android.Manifest
                                                                    .permission
                                                                    .WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        };
                                new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                            }
                            else {
                                // Uses the literal 2, the same value as permissionRequestCode and
                                // the case handled in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }
                        else {
                            // The permission is already held, so the wallpaper is set right away.
                            setAsWallpaper(pos);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Builds an ACTION_SEND chooser whose stream is a content Uri served by the
                    // app's FileAssetProvider for the asset path. No copy is made, unlike the
                    // wallpaper path.
                    if (shareSupported) {
                        Intent shareIntent = null;
                        if (shareSupported) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photo = getPhotoPath(pos);
                            if (photo != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"
                                        + "com.mivorio.dev654764.app1046473.provider.FileAssetProvider/"
                                        + photo));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty photo entry clears the intent, so nothing is started
                                // for that position.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        // A -1 id means the menu was built without a valid adapter position.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    /**
     * Request code 2 resumes the wallpaper action for pendingPosition when the single requested
     * permission was granted. A denial does nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array is checked first because it can happen when the request is
                // interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reloads the content ad into the same container used in onCreate.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Binds one square thumbnail per entry of photo_index_files and passes clicks to the
     * IndexListener given by the activity. Images come through the shared ImageCache.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbnailSize;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails read this array, while menu actions read photo_files through getPhotoPath,
         * and both are indexed by the same position.
         */
        int photoFilesResId = R.array.Gallery221149_photo_index_files;
        private IndexListener clickListener;
        private ImageCache imageCache = null;

        /**
         * Reads the file list once here, so getItemCount stays fixed for the life of the adapter.
         */
        public GalleryAdapter(final Context context, int thumbnailSize, final IndexListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        /**
         * Each new row is inflated without attaching to parent; RecyclerView adds it itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        /**
         * Skips holders without a thumbnail view, then builds the asset path and asks the cache
         * for the bitmap, handing it an ImageLoadTask for that path.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
            if (holder == null || ((PhotoViewHolder) holder).thumbnail == null) {
                return;
            }
            String photo = "Gallery221149/gallery_0/" + photoFiles[pos];
            ImageLoadTask newtask = new ImageLoadTask(((PhotoViewHolder) holder).thumbnail, photo);
            ((PhotoViewHolder) holder).thumbnail.setTag(photo);
            // The tag set to the path just above stays on the view unless the cache returns a
            // bitmap here.
            BitmapDrawable bitmap = imageCache.getBitmap(photo, newtask);
            // A cached bitmap is shown at once and the tag is cleared.
            if (bitmap != null) {
                ((PhotoViewHolder) holder).thumbnail.setImageDrawable(bitmap);
                ((PhotoViewHolder) holder).thumbnail.setTag(null);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the array read in the constructor.
            return photoFiles.length;
        }

        /**
         * Sizes its thumbnail to the column width and reports taps and long presses for its
         * current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, final IndexListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one menu action is enabled.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams assumes the thumbnail's parent in index_grid_entry
                    // is a LinearLayout; width and height match, so cells are square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Reports click events to the clickListener. This class will send the click events to
             * the {@link IndexListener} if it is not null.
             *
             * @param v the view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the reported index follows the item
                // even after the list has changed.
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onIndexChanged(position);
                }
            }

            /**
             * Menu on long-click
             *
             * @param menu Menu object
             * @param v View Object
             * @param menuInfo MenuInfo object
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and the groups 1 and 3 match the cases in
                // onContextItemSelected.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Non-static inner class, so it can read and clear the activity's wallpaperSetPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started by this activity leave the flag down and produce no
            // toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
