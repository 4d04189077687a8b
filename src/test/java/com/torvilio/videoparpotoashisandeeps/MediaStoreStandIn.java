/*
 * Serves tests as the content provider for the "media" authority. Each query builds its cursor
 * from the static path at that moment, so a test sets path before a result arrives and sets it to
 * null to make lookups find nothing.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Test stand-in for the system's media provider: every query answers one row holding path, or no
 * row while path is null.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Static so that the provider instance Robolectric creates and the test share one value.
     */
    static String path;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns come from the caller's projection, while the row holds one value.
        // MatrixCursor.addRow throws IllegalArgumentException unless the projection has exactly
        // one column.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (path != null)
            cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
