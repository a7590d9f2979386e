/*
 * Keeps pending photo and review uploads in a local SQLite table, one row per entry holding the
 * owning user id, a timestamp, a type code and a serialized bundle blob. Each public method first
 * calls getReadableDatabase so the helper creates the file and runs onCreate when needed. It then
 * opens the same file by its path under the app data directory, does one insert, query, update,
 * count or delete, and closes both that handle and the helper. No connection is kept between
 * calls, and on failure each method returns a fallback value.
 */
package com.library.zomato.ordering.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zomato.crash.CrashReporter;

import java.util.ArrayList;

public class UploadDBManager extends SQLiteOpenHelper {
	private static final String CACHE_TABLE_NAME = "UPLOADS";
	private static final String DATABASE_NAME = "UPLOADDB";
	private static final int DATABASE_VERSION = 2;
	/**
	 * Codes stored in the Type column; PHOTO and REVIEW are the two defined here.
	 */
	public static final int PHOTO = 0;
	public static final int REVIEW = 1; 
	private static final String ID = "ID";
	private static final String USERID = "UserID";
	private static final String TIMESTAMP = "Timestamp";
	private static final String TYPE = "Type";
	private static final String BUNDLE = "Bundle";

	/**
	 * Run once, when the database is first created; ID is the autoincrement key that addQuery
	 * returns and that getQuery, update and deleteQuery look rows up by.
	 */
	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
			+ CACHE_TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ USERID + " INTEGER, "
			+ TIMESTAMP + " INTEGER, "
			+ TYPE + " INTEGER, "
			+ BUNDLE + " BLOB);";

	/**
	 * Only read by close_db; the methods below open and close their own local handles of the same
	 * name instead.
	 */
	SQLiteDatabase db;
	Context ctx;

	UploadDBManager (Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	//return the id of the inserted row or -1 in case of error
	public int addQuery(UploadQuery uploadquery) {
		// Makes the helper create the database and the UPLOADS table if they are absent, so the
		// direct open below finds the table; the helper's handle is released by close().
		getReadableDatabase();
		try {
			SQLiteDatabase db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE , null);
			ContentValues values = new ContentValues();
				values.put(USERID, uploadquery.userId);
				values.put(TIMESTAMP , uploadquery.timestamp);
				values.put(TYPE, uploadquery.type);
				values.put(BUNDLE, uploadquery.bundle);
			// insert gives the new row id as a long, or -1 when SQLite rejects the row, and that
			// value is returned narrowed to int.
			int rows = (int) db.insert(CACHE_TABLE_NAME,null, values);
			db.close();
			close();
			return rows;
		} catch(Exception e){
			try{
				close();
			}catch(Exception e1){
			}
		}
	return -1;
	}

	public void close_db(){
		if (db != null)
			db.close();
	}

	public UploadQuery getQuery (int id)   {
		SQLiteDatabase db = null;
		// Returned unchanged, with empty fields, when any step of the lookup fails.
		UploadQuery q = new UploadQuery ();
		getReadableDatabase();
		Cursor cursor = null ;

		try {
			db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READONLY , null);
			cursor =  db.query(CACHE_TABLE_NAME,
					new String[] {ID,USERID , TIMESTAMP ,TYPE,BUNDLE}, ID + "=?",
					new String[] { Integer.toString(id) }, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();

			// Columns are read by index in projection order: 0 ID, 1 UserID, 2 Timestamp, 3 Type,
			// 4 Bundle.
			q = new UploadQuery (cursor.getInt(0) , cursor.getInt(1) , cursor.getLong(2) , cursor.getInt(3) , cursor.getBlob(4));
			cursor.close();
			db.close();
			close();
		} catch (SQLiteException e){
			close();
		}catch (Exception e) {
			// Each close is tried in turn; if the cursor or handle is still null, the nested
			// handlers still try to close the helper.
			try {
				cursor.close();
				db.close() ;
				close();
			}catch (Exception e2) {
				try{
					db.close();
				}catch(Exception e1){
					close();
				}
				close();
			}
		}
		return q;
	}

	//Update the bundle of the row with the given id.
	public int update(int id , UploadQuery uplq) {
		getReadableDatabase();
		try {
			SQLiteDatabase db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE , null);
			ContentValues values = new ContentValues();
			values.put(BUNDLE, uplq.bundle);
			// Only Bundle is replaced. The result is the number of rows matched, so 0 means no row
			// has that id, and 0 is also returned on failure.
			int rows = db.update(CACHE_TABLE_NAME, values , ID + " = ?", new String[] {Integer.toString(id)});
			db.close();
			close();
			return rows ;
		} catch (Exception e){
			try{
				close();
			} catch(Exception e2){}
		}
		return 0;
	}

	//Get an arraylist of all the cached uploads of a user
	public ArrayList<UploadQuery> getAll(int userId)   {
		SQLiteDatabase db = null;
		UploadQuery q = new UploadQuery ();
		getReadableDatabase();
		Cursor cursor = null ;
		ArrayList<UploadQuery> al = new ArrayList<UploadQuery> ();

		try {
			db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READONLY , null);
			cursor =  db.query(CACHE_TABLE_NAME,
					new String[] {ID,USERID , TIMESTAMP ,TYPE,BUNDLE}, USERID + "=?",
					new String[] { Integer.toString(userId) }, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			// Rows are read by position, so the list keeps the cursor order; the query gives no
			// ORDER BY.
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				q = new UploadQuery (cursor.getInt(0) , cursor.getInt(1) , cursor.getLong(2) , cursor.getInt(3) , cursor.getBlob(4));
				al.add(q);
			}
			cursor.close();
			db.close();
			close();
		} catch (SQLiteException e){
			close();
		}
		catch (Exception e) {
			CrashReporter.logException(e);
			try {
				cursor.close();
				db.close() ;
				close();
			}catch (Exception e2) {
				CrashReporter.logException(e2);
				try{
					db.close();
				}catch(Exception e1){
					CrashReporter.logException(e1);
					close();
				}
				
				close();
			}
		}
		return al;
	}

	//Get the no. of cached  requests
	public long getCount (){
		SQLiteDatabase db = null;
		getReadableDatabase();

		try{
			db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME,
					SQLiteDatabase.OPEN_READONLY , null);
			// COUNT(*) over the whole table with no user filter, so uploads of every user are
			// counted.
			SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM "+ CACHE_TABLE_NAME);
			long count = statement.simpleQueryForLong();
			db.close();
			close() ;
			return count;
	}catch (Exception e) {
		try{
			db.close();
			close();
		}catch(Exception ee){
			close();
		}
		return 0;
	}

	}
	//delete the row
	public boolean deleteQuery(int id){
		SQLiteDatabase db = null;
		getReadableDatabase();

		try{
			db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE , null);
			// The affected-row count is ignored, so true is returned even when no row had this id.
			db.delete(CACHE_TABLE_NAME, ID + " = ?", new String[] { Integer.toString(id) });
			db.close();
			close();
			return true;
		} catch (Exception e) {
			CrashReporter.logException(e);
			try{
				db.close();
				close();
			}catch (Exception ee) {
				CrashReporter.logException(ee);
				close();
			}
			return false;
		}
	}

}
