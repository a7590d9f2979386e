/*
 * Stores restaurant review drafts in a local SQLite table, one row per save, keyed by restaurant
 * id. The SQLiteOpenHelper side creates the schema and migrates older versions, rebuilding the
 * table on any upgrade to version 3. Each read or write first calls getReadableDatabase() so
 * creation and upgrade run, then opens the same file directly by path, works on it, and closes
 * both connections. Photo and user-tag collections go into BLOB columns through
 * NetworkUtils.serialize and come back through RequestCache.deserialize. loadDrafts collects
 * distinct restaurant ids and then calls loadDraft for each one.
 */
package com.application.zomato.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DraftCacheHelper extends SQLiteOpenHelper {
	/**
	 * Used to resolve and open the database file by its path in every read and write method.
	 */
	Context context;

	public DraftCacheHelper(Context context) {
		// The file name must match the getDatabasePath("DRAFTTABLE") calls below. Raising the
		// version number from 3 triggers onUpgrade on existing installs.
		super(context, "DRAFTTABLE", null, 3);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so the same ResID can appear in several
		// rows.
		String CREATE_DRAFT_TABLE = "CREATE TABLE " + "DRAFTS" + " ("
				+ "ResID" + " INTEGER, " + "RevID" + " INTEGER, " + "Timestamp" + " INTEGER, "
				+ "Name" + " TEXT, " + "ReviewText" + " TEXT, " + "ReviewUUID" + " TEXT, " + "Rating" + " REAL, "
				+ "Locality" + " TEXT, " + "RatingColor" + " TEXT, "
				+ "SelectedPhotos" + " BLOB, "+"reviewusertags"+ " BLOB, "+ "withusertags" + " BLOB" + ");";
		db.execSQL(CREATE_DRAFT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			ZomatoHelper.logInfo("onUpgrade", "DraftCacheManager");

			// This branch runs only for the exact 1-to-2 step. An upgrade from 1 straight to 3
			// skips it and goes only through the rebuild below.
			if (newVersion == 2 && oldVersion == 1) {
				String ADD_REVIEW_UUID_IN_DRAFT_CACHE_MANAGER = "ALTER TABLE DRAFTS ADD COLUMN ReviewUUID TEXT";
				db.execSQL(ADD_REVIEW_UUID_IN_DRAFT_CACHE_MANAGER);
			}

			// This runs for every upgrade that lands on version 3, from version 1 or 2. Exceptions
			// are logged and swallowed here, so onUpgrade itself never throws.
			if ((newVersion == 3)) {

				String DRAFT_DB_UPGRADE = "CREATE TABLE " + "DRAFTS" + " ("
						+ "ResID" + " INTEGER, " + "RevID" + " INTEGER, " + "Timestamp" + " INTEGER, "
						+ "Name" + " TEXT, " + "ReviewText" + " TEXT, " + "ReviewUUID" + " TEXT, " + "Rating" + " REAL, "
						+ "Locality" + " TEXT, " + "RatingColor" + " TEXT, "
						+ "SelectedPhotos" + " BLOB, "+"reviewusertags"+ " BLOB, "+ "withusertags" + " BLOB" + ");";

				// Rebuild with the full current column list; rebuildTable copies every old column
				// except ImagePaths, so an upgrade from version 1 lacks ReviewUUID and the copy
				// fails, which rolls the whole upgrade back.
				rebuildTable(db, DRAFT_DB_UPGRADE,
						"DRAFTS", new String[]{"ImagePaths"});
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Recreates a table with a new schema and keeps its data. It reads the current column names,
	 * drops those listed in removeColumns, renames the table to <name>_old, and runs sqlQuery,
	 * which must create the table under its original name. It then copies the kept columns across
	 * and drops the _old table. For example, old columns [ResID, Name, ImagePaths] with
	 * removeColumns ["ImagePaths"] copy "ResID,Name".
	 */
	private void rebuildTable(SQLiteDatabase db, String sqlQuery, String tableName, String[] removeColumns) {
		db.beginTransaction();
		try {
			// Get columns names from table
			ArrayList<String> columns = new ArrayList<>();
			// The table name is concatenated straight into SQL, so callers pass only fixed
			// internal names.
			Cursor dbCursor = db.rawQuery("pragma table_info(" + tableName + ");", null);
			while (dbCursor.moveToNext()) {
				String columnName = dbCursor.getString(dbCursor.getColumnIndex("name"));
				columns.add(columnName);
			}
			dbCursor.close();
			// Remove non required columns
			List<String> removeColumnsList = Arrays.asList(removeColumns);
			// Names in removeColumns that are not in the table are simply ignored.
			columns.removeAll(removeColumnsList);
			String columnsSeparated = TextUtils.join(",", columns);
			// Rename table
			db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName
					+ "_old;");
			db.execSQL(sqlQuery);

			// Columns are copied by name, so every surviving old column must exist in the new
			// schema or the insert throws and the whole upgrade is rolled back.
			db.execSQL("INSERT INTO " + tableName + "(" + columnsSeparated
					+ ") SELECT " + columnsSeparated + " FROM " + tableName
					+ "_old;");
			db.execSQL("DROP TABLE " + tableName + "_old;");
			// This is reached only if every step succeeded. If any step throws, endTransaction
			// rolls back the rename and the copy together.
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			CrashReporter.logException(t);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Always inserts a new row, so saving twice for the same restaurant leaves two rows. Use
	 * updateDraft to change an existing draft.
	 */
	public boolean saveDraft(UserStatsModel draft) {
		boolean result = false;
		SQLiteDatabase db = null;
		// The return value is discarded. The call only makes the helper run onCreate or onUpgrade
		// before the raw open below.
		getReadableDatabase();
		try {
			db = context.openOrCreateDatabase(
					context.getDatabasePath("DRAFTTABLE").getPath(),
					Context.MODE_PRIVATE, null);
			ContentValues values = new ContentValues();
			values.put("ResID", draft.getResId());
			values.put("RevID", draft.getRevId());
			values.put("ReviewText", draft.getReviewText());
			values.put("Name", draft.getName());
			values.put("Timestamp", draft.getTimestamp());
			values.put("Rating", draft.getRating());
			values.put("Locality", draft.getLocality());
			values.put("RatingColor", draft.getRatingColor());
			values.put("ReviewUUID", draft.getReviewUuid());
			// Collections are stored as serialized bytes. loadDraft reads them back from positions
			// 8, 10 and 11 of its projection.
			values.put("SelectedPhotos", NetworkUtils.serialize(draft.getSelectedPhotos()));
			values.put("reviewusertags", NetworkUtils.serialize(draft.getReviewUserTags()));
			values.put("withusertags", NetworkUtils.serialize(draft.getWithUserTags()));
			db.insert("DRAFTS", null, values);
			result = true;
			db.close();
			// Closes the helper connection opened by getReadableDatabase.
			close();
		} catch (Exception e) {
			try {
				close();
			} catch (Exception ex) {
				// do nothing
			}
		}
		return result;
	}

	/** Every saved draft, one per restaurant id, in the order they were saved. */
	public ArrayList<UserStatsModel> loadDrafts() {
		ArrayList<Integer> resIds = new ArrayList<Integer>();
		getReadableDatabase();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(context.getDatabasePath("DRAFTTABLE").getPath(), Context.MODE_PRIVATE, null);
			// Passing true as the first argument makes this SELECT DISTINCT, so each ResID appears
			// once even when duplicate rows exist.
			Cursor cur = db.query(true, "DRAFTS", new String[] { "ResID" }, null, null, null, null, null, null);
			while (cur.moveToNext()) {
				resIds.add(cur.getInt(0));
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		// If the id query fails, only the ids gathered so far are loaded.
		close();
		ArrayList<UserStatsModel> drafts = new ArrayList<UserStatsModel>();
		for (int resId : resIds) {
			drafts.add(loadDraft(resId));
		}
		return drafts;
	}

	/**
	 * Reads the first row whose ResID matches. Cursor positions follow the projection order: 0
	 * Name, 1 ResID, 2 Timestamp, 3 Name again (unused), 4 Rating, 5 ReviewText, 6 Locality, 7
	 * RatingColor, 8 SelectedPhotos, 9 RevID, 10 and 11 the tag blobs, 12 ReviewUUID.
	 */
	public UserStatsModel loadDraft(int resID) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		// Returned unchanged if the row cannot be read, for example when no row matches and the
		// getters below throw.
		UserStatsModel draft = new UserStatsModel();
		getReadableDatabase();
		try {
			db = context.openOrCreateDatabase(context.getDatabasePath("DRAFTTABLE").getPath(), Context.MODE_PRIVATE, null);
			cur = db.query("DRAFTS", new String[] { "Name", "ResID",
					"Timestamp", "Name", "Rating", "ReviewText", "Locality",
					"RatingColor", "SelectedPhotos" , "RevID", "reviewusertags", "withusertags","ReviewUUID"}, "ResID=?",
					new String[] { Integer.toString(resID) }, null, null, null,
					null);
			if (cur != null) {
				cur.moveToFirst();
			}

			// Constructor arguments in order: name, restaurant id, timestamp, rating, review text.
			draft = new UserStatsModel(cur.getString(0), cur.getLong(1), cur
					.getLong(2), cur.getFloat(4), cur.getString(5));
			draft.setLocality(cur.getString(6));
			draft.setRatingColor(cur.getString(7));
			try {
				// Each blob is decoded in its own try block, so one corrupt blob loses only that
				// field.
				draft.setSelectedPhotos((ArrayList) RequestCache.deserialize(cur.getBlob(8), ""));
			} catch (Throwable t) {
				CrashReporter.logException(t);
			}

			// RevID is read as a string and parsed. A null value makes parseInt throw, which skips
			// the tag and UUID fields and returns the partly filled model.
			draft.setRevId(Integer.parseInt(cur.getString(9)));
			try {
				draft.setReviewUserTags((HashMap) RequestCache.deserialize(cur.getBlob(10), ""));
			} catch (Throwable t) {
				CrashReporter.logException(t);
			}
			try {
				draft.setWithUserTags((HashMap) RequestCache.deserialize(cur.getBlob(11), ""));
			} catch (Throwable t) {
				CrashReporter.logException(t);
			}
			draft.setReviewUuid(cur.getString(12));
			cur.close();
			db.close();
			close();
		} catch (SQLiteException e) {
			close();
		} catch (Exception e) {
			// cur or db is null if the open or the query failed, so these closes can throw. The
			// nested catches still make sure close() runs.
			try {
				cur.close();
				db.close();
				close();
			} catch (Exception ex) {
				try {
					db.close();
				} catch (Exception exc) {
					close();
				}
				close();
			}
		}
		return draft;
	}

	/**
	 * Overwrites every column of the rows with this ResID.
	 */
	public boolean updateDraft(UserStatsModel draft) {
		SQLiteDatabase db = null;
		int status = -1;
		getReadableDatabase();
		try {
			db = context.openOrCreateDatabase(
					context.getDatabasePath("DRAFTTABLE").getPath(),
					Context.MODE_PRIVATE, null);
			ContentValues values = new ContentValues();
			values.put("ResID", draft.getResId());
			values.put("RevID", draft.getRevId());
			values.put("ReviewText", draft.getReviewText());
			values.put("Name", draft.getName());
			values.put("Timestamp", draft.getTimestamp());
			values.put("Rating", draft.getRating());
			values.put("Locality", draft.getLocality());
			values.put("RatingColor", draft.getRatingColor());
			values.put("SelectedPhotos", NetworkUtils.serialize(draft.getSelectedPhotos()));
			values.put("reviewusertags", NetworkUtils.serialize(draft.getReviewUserTags()));
			values.put("withusertags", NetworkUtils.serialize(draft.getWithUserTags()));
			values.put("ReviewUUID", draft.getReviewUuid());


			// Updating row
			status = db.update("DRAFTS", values, "ResID" + " = ?",
					new String[] { Long.toString(draft.getResId()) });
			db.close();
			close();
		} catch (Exception e) {
			try {
				db.close();
				close();
			} catch (Exception e1) {
				close();
			}

		}
		// True only when exactly one row changed. No existing draft gives false, and so do
		// duplicate rows, even though every duplicate was still updated.
		return status == 1;
	}

	/**
	 * Removes every row with this ResID. It returns true even when nothing matched, and false only
	 * when opening or deleting throws.
	 */
	public boolean deleteDraft(long resID) {
		boolean result = true;
		getReadableDatabase();
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(
					context.getDatabasePath("DRAFTTABLE").getPath(),
					Context.MODE_PRIVATE, null);
			db.delete("DRAFTS", "ResID = ?",
					new String[] { Long.toString(resID) });
			db.close();
			close();

		} catch (Exception e) {
			try {
				db.close();
				close();
				result = false;
			} catch (Exception e1) {
				close();
				result = false;
			}

		}
		return result;
	}

}
