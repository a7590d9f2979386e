/*
 * Caches User objects per owning user id in a local SQLite table, storing each as a serialized
 * blob with a timestamp and the cached user's own id in the Type column. addUser reads the current
 * list through getUsers, then either refreshes the timestamp of a matching row or inserts a new
 * one. getUsers returns the 20 newest rows first, so the table works as a recency list. Every
 * method calls getReadableDatabase, opens the file by its path, does its work, then closes both
 * handles.
 */
package com.library.zomato.ordering.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;

import java.util.ArrayList;

public class UserDBManager extends SQLiteOpenHelper{
	private static final String CACHE_TABLE_NAME = "USERS";
	private static final String DATABASE_NAME = "USERSDB";
	private static final int DATABASE_VERSION = 2; 
	private static final String ID = "ID";
	private static final String USERID = "UserID";
	private static final String TIMESTAMP = "Timestamp";
	private static final String TYPE = "Type";
	private static final String BUNDLE = "Bundle";

	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
			+ CACHE_TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ USERID + " INTEGER, "
			+ TIMESTAMP + " INTEGER, "
			+ TYPE + " INTEGER, "
			+ BUNDLE + " BLOB);";

	SQLiteDatabase db;
	Context ctx;

	/**
	 * Stores ctx, which every method needs to open the database file by its path.
	 */
	public UserDBManager (Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = ctx;
	}

	public UserDBManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
						 int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	//return the No. of rows updated or the id of the inserted row, -1 in case of error
	public int addUser(User user , int userId, long timestamp) {


		// The contains test below relies on User.equals against this list, so it only sees the 20
		// newest rows for userId.
		ArrayList<User> al = getUsers(userId);

		try {
			getReadableDatabase();
			SQLiteDatabase db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE , null);
			ContentValues values = new ContentValues();
			values.put(TIMESTAMP,timestamp);
			int rows = 0;
			if(al.contains(user)) {

					// A match is found by its Type column, which holds user.getId(); only
					// Timestamp changes, for every row with that Type whatever its UserID, and
					// rows is the count updated.
					rows = db.update(CACHE_TABLE_NAME, values, TYPE + "=?", new String[] {"" + user.getId()});
					ZUtil.ZLog("zuser addusers if " , userId +" : "+user.getId()+"=?");
			} else {
				byte[] b = null ;
				// New entries store the serialized user as Bundle and its id in Type, which is
				// what the update branch matches on later.
				b = RequestWrapper.Serialize_Object(user);

					values.put(USERID, userId);
					values.put(TYPE, user.getId());
					values.put(BUNDLE, b);
					// On this branch rows holds the new row id, not a count, or -1 if the insert
					// failed.
					rows = (int) db.insert(CACHE_TABLE_NAME, null, values);
					ZUtil.ZLog("zuser addusers else " , userId +" . "+user.getId());

			}
			db.close();
			close();
			return rows;
		} catch(Exception e){
			CrashReporter.logException(e);
		try{
			close();
		}catch(Exception e1){
		CrashReporter.logException(e1);
		}
	}
	return -1;
	}


	//Get an arraylist of the latest 20 users stored for the given user id
	public ArrayList<User> getUsers(int userId)   {
		SQLiteDatabase db = null;
		getReadableDatabase();
		Cursor cursor = null ;
		ArrayList<User> al = new ArrayList<User> ();

		try {
			db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READONLY , null);
			cursor =  db.query(CACHE_TABLE_NAME,
					new String[] {ID,USERID , TIMESTAMP ,TYPE, BUNDLE}, USERID + "=?",
					new String[] { Integer.toString(userId) }, null, null, "Timestamp DESC", "20");
			if (cursor != null)
				cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				// Only Bundle is turned back into a User; the other fetched columns are not read.
				User user = (User) RequestWrapper.Deserialize_Object(cursor.getBlob(4), "");
				al.add(user);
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


	//delete all the stored users
	public int removeUsers(int userId){
		try{
			getReadableDatabase();
			SQLiteDatabase db = ctx.openOrCreateDatabase(ctx.getApplicationInfo().dataDir + "/databases/" +DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE , null);
			// A null where clause deletes every row in the table; userId is used only in the log
			// line.
			int rows = db.delete(CACHE_TABLE_NAME, null, null);
			ZUtil.ZLog("zuser delete all users" , userId);
			db.close();
			close();
			return rows;
		} catch (Exception e) {
			try{
				close();
			}catch (Exception ee) {
				CrashReporter.logException(ee);
			}
			return -1;
		}
	}

}
