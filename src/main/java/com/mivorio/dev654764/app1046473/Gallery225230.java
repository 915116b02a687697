/*
 * Shows a grid of photo thumbnails loaded from bundled assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes square cells from the display and wires up
 * PhotoAdapter. Its view holders report taps through IndexListener.onIndexChanged and build a
 * context menu whose group id picks the action and whose item id carries the adapter position. The
 * wallpaper route first obtains write permission. It then either streams the asset into
 * WallpaperManager, or exports a copy to public Pictures storage, registers it in the MediaStore
 * and offers a "Set as" chooser. wallpaperPending is shared between those routes and
 * WallpaperReceiver, so a success toast follows only a change this activity started.
 */
package com.mivorio.dev654764.app1046473;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery225230 extends MivorioActivity implements IndexListener {

    /**
     * Evaluated once when the class loads. The static nested view holder reads it too, so it
     * decides whether context menus are attached and whether the wallpaper item is offered.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static so the static PhotoViewHolder can read it; it gates both the share menu item and the
     * share handler.
     */
    private static boolean shareSupported = true;

    /**
     * Shared by all instances; only isParentReachable uses it, to ask whether the "material" theme
     * is available.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 marks the theme colour as not yet resolved; onCreate fills it in from ThemeResolver.
     */
    int themeColor = -1;

    /**
     * Set to 2 before asking for write permission; the rationale dialog passes it on, and
     * onRequestPermissionsResult matches on the same value.
     */
    int permissionRequestCode;

    /**
     * Adapter position chosen from the context menu, kept so the permission callback can act on it
     * after the system dialog returns.
     */
    private int pendingPosition;

    private int lastIndex = -1;

    /**
     * Raised just before this activity writes the wallpaper and cleared by WallpaperReceiver or on
     * failure, so a wallpaper change made elsewhere gives no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver(); 

    /**
     * Side length in pixels of a square cell; it stays zero until onCreate measures the display,
     * and spanCount is derived alongside it.
     */
    private int itemSize = 0;
    private int spanCount = 0;

    /**
     * Starts as the grid layout; onCreate picks both the layout manager and the spacing decoration
     * from this value.
     */
    private int layoutType = VALUE_GRID_LAYOUT;

    // Mapping of the application data values used to internal definitions
    private static final int VALUE_LIST_LAYOUT = 0;
    private static final int VALUE_GRID_LAYOUT = 1;

    /**
     * Binds the names in the photo index array to square thumbnails, fetched by asset path through
     * the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private IndexListener listener;
        private int itemSize;
        /**
         * This array lists the thumbnail files, while getPhotoPath reads a separate array for the
         * photos themselves; both are addressed by the same position.
         */
        int resId = R.array.Gallery225230_photo_index_files;
        String[] photoFiles;
        Resources resources;

        /**
         * The file names are read once here, so getItemCount and binding both work from this
         * snapshot of the resource array.
         */
        public PhotoAdapter (Context context, int itemSize, IndexListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(resId);
            this.itemSize = itemSize;
            this.listener = listener;

        }


        @Override
        public final int getItemCount() {
            // One cell per entry in the index array, blank entries included.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {

                // Asset paths are relative to the assets root, so an entry "a.jpg" becomes
                // "Gallery225230/gallery_2/a.jpg".
                String name = "Gallery225230/gallery_2/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, name);
                // The tag records which name this recycled view is waiting for. It is set before
                // the cache lookup so it is already in place whatever the cache does with the
                // task.
                photoHolder.thumbnail.setTag(name);
                BitmapDrawable drawable = imageCache.getBitmap(name, task);

                // A non-null drawable is a cache hit, so it is shown at once and the tag is
                // cleared because nothing is pending for this view. On a miss the view keeps its
                // tag and is left to the task handed to the cache.
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            // Every cell uses the same grid entry layout, whichever layout manager onCreate chose.
            View gridCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(gridCell, itemSize, listener);
        }

        /**
         * Holds one cell and forwards its taps and long presses; the listener is the activity
         * itself.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {


            ImageView thumbnail = null;
            private IndexListener listener;
            public PhotoViewHolder (View itemView, int itemSize, IndexListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);

                // With neither action available there is nothing to offer, so no context menu
                // listener is attached and a long press opens no menu.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of itemSize pixels, so the cells line up
                    // with the span count computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }

            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound to a position; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onIndexChanged(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, which onContextItemSelected reads
                // back as the photo index; -1 there means no position.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    // Group Menu.FIRST marks the wallpaper action.
                    menu.add(Menu.FIRST, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    // Group Menu.FIRST + 2 marks the share action; onContextItemSelected switches
                    // on these group ids.
                    menu.add(Menu.FIRST + 2, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }


        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change sends this broadcast. The flag limits the toast to a change
            // this activity started, and clearing it gives one toast per attempt.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Export a photo
     * @param index                     index of the photo in the resources array
     * @param wallpaper                 whether the copy is named as a wallpaper
     * @return                          the file URI of the exported copy
     */
    private Uri exportPhoto(int index, boolean wallpaper) {

        // An empty path means the array entry for this index is blank; nothing is exported and
        // fileUri stays null.
        String photo = getPhotoPath(index);
        Uri fileUri = null;
        File target = null;
        if (photo != "") {
            Uri photoUri = Uri.parse(photo);
            if (photoUri != null) {

                // The last path segment is the asset's file name, and the extension keeps its dot,
                // so "x/photo.png" gives ".png".
                String file = photoUri.getLastPathSegment();
                String basename = file;
                String extension = file.substring(file.lastIndexOf("."));
                // Wallpaper copies keep the source extension but are named "wallpaper". So
                // "photo.png" becomes "wallpaper.png", then "wallpaper1.png" once uniqueFileUrl
                // finds that name taken.
                if (wallpaper) {
                    if (file != null && !"".equals(file)) {
                        extension = file.substring(file.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                    basename = "wallpaper";
                } else if (file == null || "".equals(file)) {
                    basename = "image";
                    extension = ".jpg";
                }

                // Get the external store - if the API supports it
                File targetStore = null;
                // API level 8 (Froyo) and above ask the system for the public Pictures directory,
                // while older levels build the same path by hand; both use the same fixed
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetStore = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                } else {
                    targetStore = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE PAPA");
                }
                if (!targetStore.exists()) {
                    // The result of mkdirs is not checked; a failure shows up later, when the copy
                    // opens its output file.
                    targetStore.mkdirs();
                }
                String targetPath = targetStore.getAbsolutePath();

                if (targetPath != null) {
                    // Generate a unique file name
                    targetPath = uniqueFileUrl(targetPath, basename, extension);
                }

                if (targetPath != null) {
                    fileUri = Uri.parse(targetPath);
                    if (fileUri != null) {
                        target = new File(fileUri.getPath());
                    }
                }

                // Copy the file to the file URI via the file description
                if (target != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which the catch below handles.
                        copyAsset(getResources().getAssets().openFd(photo), target);
                        // Ask the media scanner to index the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy would be offered as if it were the photo.
                        target.delete();
                    }
                }
            }
        }

        // Null when the photo path is empty or no target could be built; otherwise a file URI in
        // public Pictures storage.
        return fileUri;
    }

    /**
     * Tries basename plus extension first, then basename1, basename2 and so on until no file of
     * that name exists, for example "image.jpg", then "image1.jpg".
     */
    private static String uniqueFileUrl (String path, String basename, String extension) {
        String filename = basename + extension;
        File target = new File(path, filename);
        int count = 0;

        // Generate a unique name
        while (target.exists()) {
            count++;
            filename =  basename + count + extension;
            target = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Copy an asset to a file
     * @param source                source file descriptor
     * @param target                target file
     * @throws IOException          if the copy fails
     */
    private static void copyAsset(AssetFileDescriptor source, File target) throws IOException {
        OutputStream out = null;
        InputStream in = null;

        try {
            // Copies in 8 KiB chunks. read returns -1 at the end of the asset's range, and each
            // write uses only the bytes actually read.
            byte[] buffer = new byte[8 * 1024];
            in = new BufferedInputStream(source.createInputStream());
            
            // FileOutputStream truncates any existing target; exportPhoto picks a fresh name
            // first, so this normally creates a new file.
            out = new BufferedOutputStream(new FileOutputStream(target));

            int bytes;
            while ((bytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
        } catch (IOException e) {
            // Logged and rethrown, so exportPhoto can delete the partial target.
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed whether or not the copy succeeded. Closing the buffered
            // output flushes its last chunk, so a failure to close counts as a failed copy too.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Add an image file to the MediaStore
     * @param context               context in which the operation is to be performed
     * @param file                  the file to be added
     * @return                      the MediaStore URI of the added file. If the file was already added,
     *                              the previous URI is returned.
     */
    private static Uri getMediaStoreUri (Context context, File file) {
        // Stays null when the file has no MediaStore row and does not exist on disk.
        Uri result = null;
        String targetPath = file.getAbsolutePath();

        // Does this file exist in the MediaStore?
        ContentResolver resolver = context.getContentResolver();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{MediaStore.Files.FileColumns._ID};
        // Matches rows by the absolute file path stored in the _data column; the path is bound as
        // an argument rather than spliced into the query.
        String selection = "_data=? ";
        String[] selectionArgs = new String[]{targetPath};
        Cursor cursor = resolver.query(base, columns, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The first matching row wins. Its id is appended to the images base URI to form a
            // content URI such as ".../images/media/42".
            int index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int id = cursor.getInt(index);

            // Provide record data for the MediaStore
            result = Uri.withAppendedPath(base, String.valueOf(id));
        }
        else if (file.exists()){
            // Insert the record for this file
            ContentValues values = new ContentValues();
            // Only the DATA column is supplied; insert returns the new row's content URI.
            values.put(MediaStore.Files.FileColumns.DATA, targetPath);
            result = context.getContentResolver().insert(base, values);

        }
        // The cursor is closed on every path: row found, row inserted or neither.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Construct a path to a photo
     * @param index                     index of the photo in the resources array
     * @return                          path to the photo
     */
    private String getPhotoPath(int index) {

        // Stays empty when the array entry is blank, and callers compare against the empty string
        // before using the path.
        String photoPath = "";

        // index must be a valid position in this array; there is no bounds check here.
        String photoPages[] = getResources().getStringArray(R.array.Gallery225230_photo_files);
        if (!"".equals(photoPages[index])) {
            photoPath = "Gallery225230/gallery_2/" + photoPages[index];
        }
        return photoPath;
    }

    /**
     * Set an image as a wallpaper
     * @param index             asset index of the image
     */
    private void setAsWallpaper(int index) {
        // Does nothing when wallpapers are turned off by the feature flag.
        if (wallpaperSupported) {

            // On API level 9 (Gingerbread) and above, or when WallpaperHelper asks for it, the
            // export and "Set as" chooser route is used. Otherwise the asset is streamed straight
            // into WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                setWallpaperAt(index);
            } else {

                // Get the path to the photo
                String photo = getPhotoPath(index);

                // Attempt to open the file and set as the wallpaper
                if (photo != "") {
                    try {
                        // Raised before setStream, so the broadcast that setStream triggers finds
                        // the flag already set.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream once the wallpaper manager
                        // has read it.
                        try (InputStream stream = getResources().getAssets().open(photo)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure, so a later unrelated wallpaper change does not show
                        // a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Set a wallpaper from an asset
     * @param index             asset index of the image
     */
    private void setWallpaperAt(int index) {
         // Get the path to the photo
        if (wallpaperSupported) {

            // The same empty-path rule as getPhotoPath applies: a blank entry makes this method do
            // nothing.
            String photo = getPhotoPath(index);

            // Attempt to open the file and set as the wallpaper
            if (photo != "") {

                // wallpaperSupported is true inside this branch, so the exported copy is named as
                // a wallpaper.
                Uri photoUri = exportPhoto(index, wallpaperSupported);
                // The chooser hands other apps this MediaStore content URI with URI grants, not
                // the raw file path.
                Uri mediaUri = getMediaStoreUri(this, new File(photoUri.getPath()));

                // Null means the file was neither found in nor inserted into the MediaStore; only
                // a failure toast is shown.
                if (mediaUri != null) {

                    // Generate a "Set as" intent
                    Intent intent1 = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type is the standard "Set as" request; the
                    // extra repeats the MIME type for receivers that read it from there.
                    intent1.setDataAndType(mediaUri, "image/*");
                    intent1.putExtra("mimeType", "image/*");
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent1, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // ActivityNotFoundException means no app can handle the intent. The
                        // fallbacks below then run in order: the helper first, otherwise a direct
                        // setStream.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No application can handle "Set as" intents - attempt to use the wallpaper helper
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.openFallback(this);
                        }
                        else {  // Otherwise set it directly with the wallpaper manager
                            try {
                                if (photo != "") {
                                    try {
                                        // The same direct route as setAsWallpaper: the flag is
                                        // raised before setStream, then cleared and a toast shown
                                        // on an I/O failure.
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(photo)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignored
                            }
                        }
                    }

                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered right after super.onCreate, so it is live before any
        // wallpaper action can start.
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Resolved only while still at the -1 sentinel.
        if (themeColor == -1) themeColor = ThemeResolver.resolveThemeColor(this);   // Initialize theme data

        setToolbarTitle(R.string.Gallery225230_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // The display width and height are in pixels for the current orientation.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Cells start at a third of the shorter side; the span is then rounded up and the size
            // shrunk to fill the width exactly. Portrait 1080x1920 gives size 360 and span 3, so
            // the size stays 360. Landscape 1920x1080 gives 360, a span of 5 (1920/360 truncated)
            // raised to 6 because 5 < 5.33, and a size of 1920/6 = 320.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            // The floating-point division keeps the remainder that integer division drops; any
            // remainder adds a column, so cells shrink rather than leave a gap.
            if (spanCount < (display.getWidth() / (1.0 * itemSize))) {
                spanCount++;
            }

            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            // default shares the list case, so any value other than the grid value gets a
            // one-column list.
            switch (layoutType) {
                default:
                case VALUE_LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case VALUE_GRID_LAYOUT:

                        layoutManager = new GridLayoutManager(this, spanCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the IndexListener, so cell taps arrive at onIndexChanged.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == VALUE_GRID_LAYOUT) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
            
        }

        // The ad is loaded into the content ad container after the grid is set up; onDelayedAdLoad
        // repeats the same call.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);

    }

    @Override
    protected void setContentView () {

        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout; a missing
        // recycler just leaves the screen without a grid.
        setContentView(R.layout.photo_index_main);

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225230_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled () {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the "material" theme is available.
        return themeChecker.isThemeAvailable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor () {
        return false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads into the same container that onCreate used.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    public final void onIndexChanged(int index) {

        try {
            // The class is resolved by name at run time; if it cannot be found nothing is launched
            // and the tap is ignored.
            Class<?> content = Class.forName("com.mivorio.dev654764.app1046473.Gallery225230_Content");

            Intent intent = new Intent(this, content);
            // CLEAR_TOP reuses an existing instance of the content screen by clearing the
            // activities above it, and "index_position" tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            IntentLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
        }

    }


    /**
     * Located in the onResume() callback method, this code will run
     * every time you resume your activity, regardless of the previous activity (if any).
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Located in onPause(), this code will not run until oncreate() and onStart() have fired.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Located in the onStop() callback method, this code will not run until
     * onCreate(), onStart(), and onResume() have all fired.
     */
    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * onDestroy() is called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * onStart() will run after onCreate() has completed, but
     * not when a pause in execution occurs, due to another screen or other event gaining focus.
     */
    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position set in onCreateContextMenu; -1 (no position) is
        // passed to the superclass.
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    // Check permissions to write to the SD card
                    if (wallpaperSupported) {
                        // pendingPosition is stored before any request, because the permission
                        // callback receives no index and must finish the action from it.
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        // Check if we have permissions
                        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

                        // WRITE_EXTERNAL_STORAGE is checked because the wallpaper route may write
                        // an exported copy to public storage.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Ask for permissions
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                // Display a dismissable explanation of why we need it - and then ask again
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Only the OK button requests the permission again; Cancel
                                        // just dismisses the dialog and the action is dropped.
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery225230.this, new String[]{permission}, permissionRequestCode);
                                        }

                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {
                                // Ask permission and we will check back later
                                ActivityCompat.requestPermissions(this, new String[]{permission}, 2);
                            }
                        } else {   // We have permission - set as wallpaper
                            // Already granted, so the action runs at once with the stored
                            // position.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    // This item id is actually the photo file index
                    if (shareSupported) {
                        // Re-read from the item; it is the adapter position, used here as the
                        // index into the photo array.
                        index = item.getItemId();

                        Intent intent = null;
                        if (shareSupported) {
                            Intent send = new Intent(Intent.ACTION_SEND);
                            send.setType("image/jpeg");

                            // Get the path to the photo
                            String photo = getPhotoPath(index);

                            // Attempt to open the file and set for the Share intent
                            if (photo != "") {

                                // The asset path is appended to the app's FileAssetProvider
                                // authority, so a receiving app reads the photo through this app's
                                // provider rather than from storage.
                                final Uri photoUri = Uri.parse("content://com.mivorio.dev654764.app1046473.provider.FileAssetProvider/" + photo);
                                send.putExtra(Intent.EXTRA_STREAM, photoUri);
                                intent = Intent.createChooser(send, getString(R.string.share_using));

                            }
                        }

                        // intent stays null when the array entry is blank, and then nothing is
                        // started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:

                    return super.onContextItemSelected(item);
            }
            // Both handled groups return true to mark the event as consumed.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Permission request callback
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code 2 used by both permission requests in onContextItemSelected.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // WRITE_EXTERNAL_STORAGE permission granted, now run the action
                    setAsWallpaper(pendingPosition);
                }
                // A denied or cancelled request ends here with no message, and the pending action
                // is dropped.
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
