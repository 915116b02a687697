/*
 * Checks the content provider that serves packaged assets by their asset path. A query returns one
 * row describing the asset, getType returns its MIME type, and openAssetFileDescriptor streams the
 * same bytes that AssetManager opens directly. The second test covers an absent asset: the row
 * still exists but has no size column, and opening it fails with a FileNotFoundException.
 */
package com.mivorio.dev654764.app1046473;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The path after this authority is taken as the asset path, so appending
     * "Gallery225230/gallery_2/photo_3.jpg" addresses that asset.
     */
    private static final String PROVIDER = "content://com.mivorio.dev654764.app1046473.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void anAssetIsDescribedAndReadAsAJpeg() throws IOException {
        Uri photo = Uri.parse(PROVIDER + "Gallery225230/gallery_2/photo_3.jpg");
        byte[] asset = WallpaperShareTest.bytes(RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery225230/gallery_2/photo_3.jpg"));
        // Try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_3.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
            // The DATA column holds only the file name, the same value as DISPLAY_NAME, not a full
            // path.
            assertEquals("photo_3.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        assertArrayEquals(asset, WallpaperShareTest.bytes(resolver.openAssetFileDescriptor(photo, "r").createInputStream()));
    }

    @Test
    public void aMissingAssetHasNoSizeAndCantBeOpened() {
        Uri missing = Uri.parse(PROVIDER + "Gallery225230/missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // getColumnIndex returns -1 for an absent column, so this proves SIZE is left out of
            // the row rather than filled with a placeholder.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must end with the full URI string exactly as it was built above.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
