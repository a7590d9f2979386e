package com.application.zomato.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zomato.crash.CrashReporter;

/**
 * The request cache's table ("CACHE" database): one CacheEntry per key.
 */
public class ItemAdapter extends SQLiteOpenHelper {

    private static final String TABLE = "ENTRIES";

    public ItemAdapter(Context context) {
        // Version 1 of the "CACHE" file; raising it runs onUpgrade, which drops every stored
        // entry.
        super(context, "CACHE", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onOpen run this on every open, whichever cache made the table first.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (CacheKey TEXT PRIMARY KEY NOT NULL, Type TEXT, Ttl INTEGER, StoredAt INTEGER, LastAccess INTEGER, Data BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The ordering library's reply cache keeps its table in the same file and may have made it first. */
    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }

    public boolean isAvailable() {
        try {
            // false when the file cannot be opened for writing; the error is logged, not thrown.
            return getWritableDatabase().isOpen();
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }
    }

    /** null when nothing is stored under the key. */
    public synchronized CacheEntry get(String key) {
        // Also null when the query fails: errors are only logged, so a broken cache reads as a
        // miss.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"CacheKey", "Type", "Ttl", "StoredAt", "LastAccess", "Data"},
                "CacheKey=?", new String[]{key}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return new CacheEntry(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getBlob(5));
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return null;
    }

    /** Replaces any entry under the same key. */
    public synchronized void insert(CacheEntry entry) {
        try {
            // CONFLICT_REPLACE turns a second insert under a key into a replace instead of an
            // error.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values(entry), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public synchronized void update(CacheEntry entry) {
        try {
            // Changes nothing when no row has the key; insert() is the way to add entries.
            getWritableDatabase().update(TABLE, values(entry), "CacheKey=?", new String[]{entry.getKey()});
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public synchronized void remove(String key) {
        try {
            // Removing a key that is not stored does nothing.
            getWritableDatabase().delete(TABLE, "CacheKey=?", new String[]{key});
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private static ContentValues values(CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put("CacheKey", entry.getKey());
        values.put("Type", entry.getType());
        values.put("Ttl", entry.getTtl());
        values.put("StoredAt", entry.getTimestamp());
        values.put("LastAccess", entry.getLastAccess());
        values.put("Data", entry.getData());
        return values;
    }
}
