/*
 * Handles only reads. openAssetFile maps a content Uri to an asset file descriptor, and getType
 * guesses the MIME type from the file name. query, insert, delete and update do nothing and report
 * no rows.
 */
package com.peltelix.in.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets to other apps: the Uri's path, after the authority, is the asset path.
 * Shared photos reach the receiving app this way, with no storage permission.
 */
public class FileAssetProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        try
        {
            // The Uri path starts with a slash, which is removed so that path /a/b.jpg opens asset
            // a/b.jpg. openFd works only for assets stored uncompressed.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        }
        catch (IOException e)
        {
            // Callers of openAssetFile expect FileNotFoundException, so the IO failure is wrapped
            // in one with the Uri in the message.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri)
    {
        // The type is guessed from the extension: .jpg gives image/jpeg, and an unknown extension
        // gives null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
