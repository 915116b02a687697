/*
 * Exercises the grid's and the viewer's set-as, set-wallpaper and share actions for each gallery.
 * The Wallpapers shadow records the bytes the app passes to setStream, or throws when full is set,
 * and MediaImages replaces MediaStore's images provider so tests can see which copy paths were
 * inserted and which id is offered. Setting a wallpaper asks for the storage permission, copies
 * the photo to a numbered file in the public pictures folder, registers it in MediaStore and
 * offers that entry through a chooser; sharing offers either the asset provider's URI or a
 * FileProvider copy. The shadow's statics and FileProvider's cache are reset before each test.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Setting a gallery's photo as the wallpaper, and sharing it, from the grid and the viewer. */
@Config(shadows = WallpaperShareTest.Wallpapers.class)
public class WallpaperShareTest extends GalleryFixture {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public WallpaperShareTest(String name, Class<? extends FragmentActivity> grid,
                              Class<? extends FragmentActivity> viewer, String folder, int titles) {
        super(name, grid, viewer, folder, titles);
    }

    /**
     * Keeps the wallpaper that the app sets, or fails to set it. (Robolectric's own shadow of
     * WallpaperManager names a class that SDK 35 lacks, so it can't load there.)
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * The last bytes passed to setStream; null means no wallpaper has been set since setUp.
         */
        static byte[] wallpaper;
        /**
         * When true, setStream throws IOException before reading the stream, so the app takes its
         * failure path.
         */
        static boolean full;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            if (full) {
                throw new IOException("no room");
            }
            // bytes closes the stream after reading it.
            wallpaper = bytes(data);
        }
    }

    /** MediaStore's images: row i + 1 is the file at paths[i]. */
    public static class MediaImages extends ContentProvider {
        /**
         * List index i is row id i + 1; insert only appends, so ids run 1, 2, 3 in insertion order
         * and never repeat within a test.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The app must query by the _data column with exactly this selection string, trailing
            // space included; any other query fails the test from inside the provider.
            assertEquals("_data=? ", selection);
            MatrixCursor rows = new MatrixCursor(projection);
            // Worked: with paths ["/elsewhere.jpg", X], a query for X finds index 1 and returns
            // row id 2, while an unknown path gives an empty cursor. The row holds one value, so
            // the app's projection must name exactly one column.
            int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0) {
                rows.addRow(new Object[] {index + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The returned URI is the given URI plus the new list size, so the first insert yields
            // id 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The provider registered for the current test, kept so tests can read and seed its paths.
     */
    private MediaImages media;

    @Before
    public void setUpMediaStoreAndWallpaper() {
        // Static fields outlive a test, so both are cleared before each one.
        Wallpapers.wallpaper = null;
        Wallpapers.full = false;
        // FileProvider keeps the files folder of the first test that used it; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries and inserts to
        // MediaImages for this test.
        media = Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    /**
     * Reads the whole stream and always closes it, on success or exception, so callers must not
     * reuse the stream.
     */
    static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    byte[] photoBytes(int index) throws IOException {
        // The index is zero-based while photo files are numbered from 1, so index 1 reads
        // photo_2.jpg.
        return bytes(RuntimeEnvironment.getApplication().getAssets().open(folder + "photo_" + (index + 1) + ".jpg"));
    }

    static File copy(String name) {
        // Where a saved copy is expected: the named file inside a fixed folder under the public
        // Pictures directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "JOYEUX ANNIVERSAIRE PAPA"), name);
    }

    static FragmentActivity activityOf(RecyclerView recycler) {
        // The grid's context is the activity that hosts it, which the cast relies on.
        return (FragmentActivity) recycler.getContext();
    }

    FragmentActivity openViewerAt(int index) {
        // The "index_position" extra makes the viewer open at that page.
        return openViewer(new Intent().putExtra("index_position", index)).get();
    }

    static void chooseFromLongPress(FragmentActivity activity, View view, int group) {
        // onContextItemSelected must return true, meaning the activity handled the chosen item.
        assertTrue(activity.onContextItemSelected(longPress(view, group)));
    }

    /** The intent that the chooser started by the activity offers, checking the chooser's title. */
    static Intent offered(FragmentActivity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The offer is the EXTRA_INTENT the chooser wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Checks the "Set as" offer: the MediaStore entry of the copy, which holds the photo. */
    void assertSetAs(FragmentActivity activity, String copyName, int index) throws IOException {
        Intent setAs = offered(activity, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The offered id must equal paths.size(), so the copy must be the last row inserted; after
        // one insert the data is the images URI with "1" appended.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(media.paths.size())),
                setAs.getData());
        assertEquals(copy(copyName).getAbsolutePath(), media.paths.get(media.paths.size() - 1));
        // Both grant flags must be set; any other flags are masked off before comparing.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                setAs.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The copy on disk must hold exactly the bytes of the asset.
        assertArrayEquals(photoBytes(index), bytes(new FileInputStream(copy(copyName))));
    }

    /** Checks that the activity asked for the storage permission, and answers as the system does. */
    static void answerStorageRequest(FragmentActivity activity, int result) {
        // The permission request appears as a started activity with the platform's request action;
        // receiveResult answers it with the names and results the system would send back.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The app must use request code 2 for the storage request.
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[] {STORAGE}, asked.requestedPermissions);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    static void grantStorage() {
        // With the permission granted up front, the app acts at once without starting a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void theGridAsksForStorageThenOffersTheCopyToSetAs() throws IOException {
        RecyclerView recycler = openGrid();
        FragmentActivity activity = activityOf(recycler);
        // Group 1 of the long-press menu is the set-as item; group 3 is share.
        chooseFromLongPress(activity, recycler.getChildAt(1), 1);
        answerStorageRequest(activity, PackageManager.PERMISSION_DENIED);
        // A denial starts nothing further.
        assertNull(shadowOf(activity).getNextStartedActivity());
        chooseFromLongPress(activity, recycler.getChildAt(1), 1);
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
        // The first copy is named "wallpaper.jpg"; the next one, below, gets "wallpaper1.jpg"
        // because that name already exists.
        assertSetAs(activity, "wallpaper.jpg", 1);

        // With the rationale flag on, the app first shows a dialog with
        // file_save_permission_request, and only its positive button leads on to the request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        chooseFromLongPress(activity, recycler.getChildAt(2), 1);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle runs what the button click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
        assertSetAs(activity, "wallpaper1.jpg", 2);
    }

    @Test
    public void theViewerOffersItsCurrentPhotoToSetAsFromItsMenuAndItsPhoto() throws IOException {
        FragmentActivity activity = openViewerAt(2);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        answerStorageRequest(activity, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
        assertSetAs(activity, "wallpaper.jpg", 2);

        // The next copy is in MediaStore already, as its third image.
        grantStorage();
        // Worked: after the first set-as, paths holds one entry, so these two become rows 2 and 3.
        // The app finds the existing row 3 by query and offers it without inserting, so the size
        // stays 3, while the file itself is still written.
        media.paths.add("/elsewhere.jpg");
        media.paths.add(copy("wallpaper1.jpg").getAbsolutePath());
        chooseFromLongPress(activity, photo(page(activity, titles[2])), 1);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"),
                offered(activity, "Set as").getData());
        assertEquals(3, media.paths.size());
        assertTrue(copy("wallpaper1.jpg").exists());
    }

    /** Sets the wallpaper from the grid and from the viewer, each with photo 1. */
    FragmentActivity[] setFromGridAndViewer() {
        RecyclerView recycler = openGrid();
        FragmentActivity fromGrid = activityOf(recycler);
        // Storage must already be granted so neither activity stops for a request; grid position 1
        // and viewer index 1 are the same photo.
        chooseFromLongPress(fromGrid, recycler.getChildAt(1), 1);
        FragmentActivity fromViewer = openViewerAt(1);
        shadowOf(fromViewer).clickMenuItem(R.id.set_as_wallpaper);
        return new FragmentActivity[] {fromGrid, fromViewer};
    }

    static void wallpaperChanged() {
        // The broadcast goes app-wide, and idling lets every receiver the app registered react,
        // which is where the success toast comes from.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyOrThroughThePicker() throws IOException {
        grantStorage();
        // With checkActivities on and nothing able to take the set-as offer, the app sets the
        // wallpaper itself instead of starting a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (FragmentActivity activity : setFromGridAndViewer()) {
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Both activities set the same photo, so the recorded bytes are those of photo index 1.
        assertArrayEquals(photoBytes(1), Wallpapers.wallpaper);
        wallpaperChanged();
        // One broadcast gives two toasts, one per activity; a second broadcast adds none, so each
        // activity reacts only once.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        assertEquals(2, ShadowToast.shownToastCount());

        // Registering an activity for ACTION_SET_WALLPAPER makes the app start it instead of
        // setting the wallpaper itself.
        ComponentName picker = new ComponentName("system", "WallpaperPicker");
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        for (FragmentActivity activity : setFromGridAndViewer()) {
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void aWallpaperThatCantBeSetShowsTheFailure() {
        // setStream now throws, so each activity shows the failure toast, and a later broadcast
        // adds no success toast.
        Wallpapers.full = true;
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setFromGridAndViewer();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theGridSharesThePhotoThroughTheAssetProvider() throws IOException {
        RecyclerView recycler = openGrid();
        FragmentActivity activity = activityOf(recycler);
        chooseFromLongPress(activity, recycler.getChildAt(1), 3);
        Intent send = offered(activity, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The grid shares the asset through the asset provider without copying, so position 1 maps
        // to photo_2.jpg in the gallery's folder.
        assertEquals("content://com.mivorio.dev654764.app1046473.provider.FileAssetProvider/" + folder + "photo_2.jpg",
                stream.toString());
        assertArrayEquals(photoBytes(1),
                bytes(activity.getContentResolver().openAssetFileDescriptor(stream, "r").createInputStream()));
    }

    @Test
    public void theViewerSharesACopyThroughTheFileProvider() throws IOException {
        FragmentActivity activity = openViewerAt(1);
        shadowOf(activity).clickMenuItem(R.id.share);
        // The menu item and the long press each offer one chooser, hence the two rounds below.
        chooseFromLongPress(activity, photo(page(activity, titles[1])), 3);
        for (int i = 0; i < 2; i++) {
            Intent send = offered(activity, "Share using");
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The URI comes from FileProvider under this authority, and it must open to the
            // photo's bytes, so the copy was written before the offer.
            assertEquals("com.mivorio.dev654764.app1046473.provider", stream.getAuthority());
            assertArrayEquals(photoBytes(1), bytes(activity.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void aShareThatCantBeCopiedOffersNothing() throws IOException {
        FragmentActivity activity = openViewerAt(1);
        File files = activity.getFilesDir();
        // A file where the files folder should be: the copy can't be written.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        chooseFromLongPress(activity, photo(page(activity, titles[1])), 3);
        // When the copy can't be written, neither the menu item nor the long press starts a
        // chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
