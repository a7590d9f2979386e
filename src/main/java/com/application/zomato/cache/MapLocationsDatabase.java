/*
 * Keeps a per-user history of map locations in the MAPLOCATIONS table of a local SQLite file,
 * storing each location as a serialized blob. saveLocation first reads the user's recent rows
 * through loadLocations. It then either refreshes the timestamp of a matching entry or inserts a
 * new row. Both methods call getReadableDatabase so the helper creates the schema, then open the
 * file directly by path and close both handles when done. Errors inside the try blocks are caught:
 * a save then returns -1, and a load returns whatever it read, possibly an empty list.
 */
package com.application.zomato.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Location3;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public class MapLocationsDatabase extends SQLiteOpenHelper 
{
	Context context;
	public MapLocationsDatabase(Context context) 
	{
		// Version 2 with an empty onUpgrade means a file created under an earlier version keeps
		// its existing table as it was.
		super(context, "MAPLOCATIONSDB", null, 2); 
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL("CREATE TABLE MAPLOCATIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, UserID INTEGER, Timestamp INTEGER, Type INTEGER, CityID INTEGER, Bundle BLOB);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
	
	/**
	 * Returns the update row count when the location is already in the user's recent list and the
	 * new row id after an insert. It returns -1 when insert fails or any exception is caught.
	 */
	public int saveLocation(Location3 loc, int cityId, int userId, long timestamp)
	{
		int result = -1;
		// Only the 20 newest rows for this user are checked, so a location older than those is
		// inserted again rather than updated.
		ArrayList<Location3> locations = loadLocations(cityId, userId);
		
		try
		{
            // Makes the helper run onCreate on first use, so MAPLOCATIONS exists before the file
            // is opened directly by path below.
            getReadableDatabase();
            SQLiteDatabase db = context.openOrCreateDatabase(context.getDatabasePath("MAPLOCATIONSDB").getPath(),
            												 SQLiteDatabase.OPEN_READWRITE, null);

            ContentValues values = new ContentValues();
            values.put("Timestamp", timestamp);
            // a location is keyed by "entityType=entityId" in the Type column
            if (locations.contains(loc))
            {
            	// Only Timestamp is in values here, so the stored bundle, user and city of the
            	// matching rows stay as they were.
            	result = db.update("MAPLOCATIONS", values, "Type=?", new String[] {loc.getEntityType()+"="+loc.getEntityId()});
            	ZomatoHelper.logInfo("zloc addlocations if ", userId+" : "+loc.getEntityType()+"="+loc.getEntityId());
            }
            else
            {
                byte bundleBytes[] = NetworkUtils.serialize(loc);
                values.put("UserID", userId);
                values.put("Type", loc.getEntityType()+"="+loc.getEntityId());
                values.put("Bundle", bundleBytes);
                values.put("CityID", cityId);
                result = (int) db.insert("MAPLOCATIONS", null, values);
            	ZomatoHelper.logInfo("zloc addlocations else ", userId+" . "+loc.getEntityType()+"="+loc.getEntityId());
            }
            db.close();
            close();
		}
		catch(Exception exception)
		{
			try
			{
				close();
			} 
			catch(Exception crash)
			{
				CrashReporter.logException(crash);
			}
			result = -1;
		}
		return result;
	}
	
	public ArrayList<Location3> loadLocations(int cityId, int userId)
	{
		SQLiteDatabase sqlitedatabase;
		getReadableDatabase();
		ArrayList<Location3> locations = new ArrayList<Location3>();
		Cursor cursor;
		sqlitedatabase = null; cursor = null;
		try
		{
			sqlitedatabase = context.openOrCreateDatabase(context.getDatabasePath("MAPLOCATIONSDB").getPath(),SQLiteDatabase.OPEN_READONLY, null);
			// Newest first and capped at 20 rows; column 4 of this projection is Bundle, which the
			// loop below deserializes.
			cursor = sqlitedatabase.query("MAPLOCATIONS", new String[] {"ID","UserID","Timestamp","Type","Bundle"}, "UserID=?", new String[] {Integer.toString(userId)}, null, null, "Timestamp DESC", "20");
			if(cursor != null)
				cursor.moveToFirst();

			for(int x = 0; x < cursor.getCount(); x++)
			{
				cursor.moveToPosition(x);
				locations.add((Location3)RequestCache.deserialize(cursor.getBlob(4), ""));
			}
			cursor.close();
			sqlitedatabase.close();
			close();
		}
		catch(SQLiteException sqliteexception)
		{
			close();
		}
		catch(Exception exception)
		{
			try
			{
				cursor.close();
				sqlitedatabase.close();
				close();
			}
			catch(Exception exception1)
			{
				try
				{
					sqlitedatabase.close();
				}
				catch(Exception exception2)
				{
					CrashReporter.logException(exception2);
					close();
				}
				close();
			}
		}
		return locations;
	}
}
