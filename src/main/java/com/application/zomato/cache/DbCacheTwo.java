package com.application.zomato.cache;

import android.content.Context;

import com.application.zomato.upload.UploadDbHelper;
import com.application.zomato.upload.UploadManager2;

/**
 * Holds the upload queue database ("UPLOADDB") that UploadManager2 opened.
 */
public class DbCacheTwo {

    public static UploadDbHelper database;

    public static void init(Context context) {
        // Copies UploadManager2.dbHelper as it is now. This stays null if that is not set yet, and
        // a later reassignment there is not seen.
        database = UploadManager2.dbHelper;
    }
}
