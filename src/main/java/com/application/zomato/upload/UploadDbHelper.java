/*
 * Keeps pending uploads in a local SQLite table, one row per upload with an autoincrement id, user
 * id, timestamp, type and a byte blob. Each public method first calls getReadableDatabase so the
 * helper creates the table if needed. It then opens the same file directly through the stored
 * context, runs one statement and closes both handles. Failures come back as return values (-1, 0,
 * false or a possibly partial list) rather than exceptions.
 */
package com.application.zomato.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zomato.crash.CrashReporter;

import java.util.ArrayList;

public class UploadDbHelper extends SQLiteOpenHelper {

    /**
     * Serves both as the helper's database name and as the file name resolved by getDatabasePath
     * when each method reopens the file directly.
     */
    private static final String DB_NAME = "UPLOADDB";
    private static final String TABLE_NAME = "UPLOADS";
    private static final String COL_ID = "ID";
    private static final String COL_USERID = "UserID";
    private static final String COL_TIME = "Timestamp";
    private static final String COL_DATATYPE = "Type";
    private static final String COL_DATABLOB = "Bundle";

    /**
     * Every data method reopens the database file through this context, so it must be the one
     * passed to the constructor.
     */
    Context context = null;

    UploadDbHelper(Context context) {
        // The schema version is 2, and onUpgrade does nothing, so changing this number leaves an
        // existing table exactly as it is.
        super(context, DB_NAME, null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here matches the cursor indexes 0 to 4 that getUploads reads, because its
        // projection lists the columns in the same order.
        String CREATE_DB = "CREATE TABLE " + TABLE_NAME + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COL_USERID + " INTEGER, "
                + COL_TIME + " INTEGER, "
                + COL_DATATYPE + " INTEGER, "
                + COL_DATABLOB + " BLOB);";
        db.execSQL(CREATE_DB);
    }

    public int insert(UploadItem upload) {
        SQLiteDatabase db = null;
        int id = 0;
        // Opening through the helper first makes it run onCreate on a fresh install, so the table
        // exists before the direct open below touches it.
        this.getReadableDatabase();
        try {
            db = context.openOrCreateDatabase(context.getDatabasePath(DB_NAME).getPath(), Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put(COL_USERID, upload.userId);
            values.put(COL_TIME, upload.timestamp);
            values.put(COL_DATATYPE, upload.type);
            values.put(COL_DATABLOB, upload.data);
            // The long row id is narrowed to int; SQLite's insert returns -1 when the row is
            // rejected, and that value passes straight through.
            id = (int) db.insert(TABLE_NAME, null, values);
            db.close();
            // Closes the handle the helper opened in getReadableDatabase; the direct handle was
            // closed on the line above.
            close();
        } catch (Exception e) {
            // Any exception is reported as -1, the same value a rejected insert gives, so callers
            // cannot tell the two apart.
            id = -1;
            try {
                close();
            } catch (Exception ex) {
            }
        }
        return id;
    }

    public int updateBundle(int id, UploadItem upload) {
        SQLiteDatabase db = null;
        int num = 0;
        this.getReadableDatabase();
        try {
            db = context.openOrCreateDatabase(context.getDatabasePath(DB_NAME).getPath(), Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put(COL_DATABLOB, upload.data);
            // Only the blob column is rewritten, and user id, timestamp and type keep their
            // values. Because ID is the primary key, the count is 0 or 1.
            num = db.update(TABLE_NAME, values, COL_ID + " = ?", new String[]{Integer.toString(id)});
            db.close();
            close();
        } catch (Exception e) {
            // An error is reported as zero rows updated, which looks the same as an id with no
            // row.
            num = 0;
            try {
                close();
            } catch (Exception ex) {
            }
        }
        return num;
    }

    public ArrayList<UploadItem> getUploads(int userId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        new UploadItem();

        this.getReadableDatabase();
        ArrayList<UploadItem> uploads = new ArrayList<UploadItem>();

        try {

            db = context.openOrCreateDatabase(context.getDatabasePath(DB_NAME).getPath(), Context.MODE_PRIVATE, null);
            // Selects every column for one user's rows; no ORDER BY is given, so the list order is
            // whatever SQLite returns.
            cursor = db.query(TABLE_NAME, new String[]{
                            COL_ID,
                            COL_USERID,
                            COL_TIME,
                            COL_DATATYPE,
                            COL_DATABLOB
                    },
                    COL_USERID + "=?", new String[]{
                            Integer.toString(userId)
                    },
                    null,
                    null,
                    null,
                    null);
            if (cursor != null)
                cursor.moveToFirst();

            // Rows are read by position, with indexes following the projection: id, user id,
            // timestamp as a long, type and blob.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                uploads.add(new UploadItem(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getLong(2),
                        cursor.getInt(3),
                        cursor.getBlob(4)));
            }

            cursor.close();
            db.close();
            close();
        } catch (SQLiteException e) {
            close();
        } catch (Exception e) {
            try {
                cursor.close();
                db.close();
                close();
            } catch (Exception e2) {

                try {
                    db.close();
                } catch (Exception e3) {
                    close();
                }
                close();
            }
        }

        // Never null; it is empty when the user has no rows or the query failed before any row was
        // read.
        return uploads;
    }

    public boolean deleteUpload(int id) {
        SQLiteDatabase db = null;
        this.getReadableDatabase();
        // Starts true and the delete count is ignored, so an id with no matching row still returns
        // true.
        boolean success = true;
        try {
            db = context.openOrCreateDatabase(context.getDatabasePath(DB_NAME).getPath(), Context.MODE_PRIVATE, null);
            db.delete(TABLE_NAME, COL_ID + " = ?", new String[]{Integer.toString(id)});
            db.close();
            close();
        } catch (Exception e) {
            // Unlike the other methods, failures here are sent to the crash reporter before
            // returning false.
            CrashReporter.logException(e);
            success = false;
            try {
                db.close();
                close();
            } catch (Exception ex) {
                CrashReporter.logException(ex);
                close();
            }
        }
        return success;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
