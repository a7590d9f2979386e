package com.zomato.zmultipleimagelibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's image table for the tests: rows inserted, then queried by bucket and ordered by
 * date added, as the picker asks.
 */
public class MediaRowsProvider extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
    /**
     * Rows live in this provider instance, in insertion order.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and match the returned Uri: the third insert gets id 3 and a Uri ending
        // in "/3".
        row.put(MediaStore.Images.Media._ID, rows.size() + 1L);
        rows.add(row);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection returns every column.
        String[] columns = projection != null ? projection : COLUMNS;
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            // Any non-null selection is matched against the bucket name in its first argument; the
            // selection text itself is not read.
            if (selection == null || row.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME).equals(selectionArgs[0])) {
                found.add(row);
            }
        }
        // Sorted by date added, oldest first; the sort is stable, so equal dates keep insertion
        // order.
        Collections.sort(found, new Comparator<ContentValues>() {
            @Override
            public int compare(ContentValues a, ContentValues b) {
                return Long.compare(a.getAsLong(MediaStore.Images.Media.DATE_ADDED), b.getAsLong(MediaStore.Images.Media.DATE_ADDED));
            }
        });
        // A DESC order reverses the list, newest first.
        if (sortOrder != null && sortOrder.endsWith("DESC")) {
            Collections.reverse(found);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns a row lacks come back as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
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
