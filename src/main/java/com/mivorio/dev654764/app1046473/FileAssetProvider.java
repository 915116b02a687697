/*
 * Serves files packed in the app's assets through the content-provider interface, using the URI
 * path without its leading slash as the asset name. onCreate caches the AssetManager that the open
 * and query methods then use. Both open methods return an asset descriptor or throw
 * FileNotFoundException with a localized message. query returns a one-row metadata cursor, and
 * both it and getType report every file as image/jpeg.
 */
package com.mivorio.dev654764.app1046473;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    private static String buildErrorMessage(Uri uri)
    {
        // The message comes from an app string resource formatted with the URI, looked up through
        // the application singleton.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate and null before it runs.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate()
    {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException
    {
        // substring(1) drops the leading slash, so a path of "/img/a.jpg" becomes the asset name
        // "img/a.jpg". A null or empty path gives null, which is reported as not found.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try
        {
            // openFd only works for assets stored uncompressed in the package; others throw
            // IOException, which becomes FileNotFoundException.
            return assets.openFd(path);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        // Same lookup as openTypedAssetFile; mode is ignored.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try
        {
            return assets.openFd(path);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        // Stays 0 when the path is missing, the open fails or the descriptor is null, and 0 is
        // treated as unknown length.
        long length;
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path != null)
        {
            try
            {
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null)
                {
                    length = fd.getLength();
                    try
                    {
                        // The descriptor is only needed for its length, so it is closed at once; a
                        // close failure is ignored because the length is already read.
                        fd.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
                else
                {
                    length = 0;
                }
            }
            catch (IOException e)
            {
                length = 0;
            }
        }
        else
        {
            length = 0;
        }
        // The size column is only reported when the asset length is known.
        String[] metadataColumns = length == 0
                ? new String[] { OpenableColumns.DISPLAY_NAME, "mime_type", MediaStore.MediaColumns.DATA }
                : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", MediaStore.MediaColumns.DATA };

        MatrixCursor metaCursor = new MatrixCursor(metadataColumns);
        // Values must follow the column order above. For "img/a.jpg" of 2048 bytes the row is
        // ("a.jpg", 2048, "image/jpeg", "a.jpg").
        metaCursor.addRow(length == 0
                ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
        return metaCursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        // Returns no descriptor; reads go through the asset-file methods above.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs)
    {
        return 0;
    }
}
