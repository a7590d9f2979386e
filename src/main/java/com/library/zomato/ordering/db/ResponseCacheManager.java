package com.library.zomato.ordering.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zomato.crash.CrashReporter;

/**
 * Helper for the CACHE file, which holds one RESPONSES table of replies cached by URL for
 * RequestWrapper.
 */
public class ResponseCacheManager extends SQLiteOpenHelper {
	private static final String CACHE_TABLE_NAME = "RESPONSES";
	private static final String DATABASE_NAME = "CACHE";
	/**
	 * Raising this runs onUpgrade, which changes nothing, so a schema change needs code there.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String URL = "Url";
	private static final String TYPE = "Type";
	private static final String TTL = "Ttl";
	private static final String TIMESTAMP = "Timestamp";
	private static final String FAV = "Fav";
	private static final String OBJECT = "Object";

	/**
	 * Url is the primary key, so there is at most one row per URL; addQuery's replace and
	 * getQuery's single read rely on it.
	 */
	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CACHE_TABLE_NAME + " ("
			+ URL + " TEXT PRIMARY KEY NOT NULL, "
			+ TYPE + " TEXT, "
			+ TTL + " INTEGER, "
			+ TIMESTAMP + " INTEGER, "
			+ FAV + " INTEGER, "
			+ OBJECT + " BLOB);";

	public ResponseCacheManager(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onOpen run this on every open without error.
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}

	// the app's request cache (ItemAdapter) keeps its table in the same CACHE file and may have made it first
	@Override
	public void onOpen(SQLiteDatabase db) {
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private ContentValues values(SexyResponseQuery query) {
		ContentValues values = new ContentValues();
		values.put(URL, query.getUrl());
		values.put(TYPE, query.getType());
		values.put(TTL, query.getTtl());
		values.put(TIMESTAMP, query.getTimestamp());
		values.put(FAV, query.getFav());
		values.put(OBJECT, query.getObject());
		return values;
	}

	//a row already stored for the url is replaced
	public synchronized boolean addQuery(SexyResponseQuery query) {
		try {
			// REPLACE drops an existing row for the URL before inserting; -1 means the insert
			// failed.
			return getWritableDatabase().insertWithOnConflict(CACHE_TABLE_NAME, null, values(query), SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			CrashReporter.logException(e);
			return false;
		}
	}

	public synchronized boolean updateQuery(SexyResponseQuery query) {
		try {
			// This only touches an existing row; with none for the URL it returns false and
			// inserts nothing.
			return getWritableDatabase().update(CACHE_TABLE_NAME, values(query), URL + " = ?", new String[] { query.getUrl() }) > 0;
		} catch (Exception e) {
			CrashReporter.logException(e);
			return false;
		}
	}

	//null when nothing is stored for the url
	public synchronized SexyResponseQuery getQuery(String url) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(CACHE_TABLE_NAME,
					new String[] { URL, TYPE, TTL, TIMESTAMP, FAV, OBJECT }, URL + " = ?",
					new String[] { url }, null, null, null);
			if (cursor.moveToFirst()) {
				// The column indexes follow the column array above; reorder both together.
				return new SexyResponseQuery(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
						cursor.getLong(3), cursor.getInt(4), cursor.getBlob(5));
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Null also follows any read error, so a miss and a failure look the same to callers.
		return null;
	}

	public synchronized boolean deleteQuery(String url) {
		try {
			return getWritableDatabase().delete(CACHE_TABLE_NAME, URL + " = ?", new String[] { url }) > 0;
		} catch (Exception e) {
			CrashReporter.logException(e);
			return false;
		}
	}

	public synchronized long getCount() {
		try {
			// Returns 0 on error too.
			return DatabaseUtils.queryNumEntries(getReadableDatabase(), CACHE_TABLE_NAME);
		} catch (Exception e) {
			CrashReporter.logException(e);
			return 0;
		}
	}

	public synchronized boolean clearQueries() {
		try {
			// A null where-clause removes every row; this returns true even when the table was
			// empty.
			getWritableDatabase().delete(CACHE_TABLE_NAME, null, null);
			return true;
		} catch (Exception e) {
			CrashReporter.logException(e);
			return false;
		}
	}
}
