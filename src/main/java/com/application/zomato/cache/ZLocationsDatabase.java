/*
 * Keeps recently used location suggestions in the ZLOCATIONS table, one row per save, holding the
 * serialized LocationSuggestion, entity id and type, the user and the device id from the "app_id"
 * preference. saveLocation reads the existing rows for the entity through loadLocationsByEntity,
 * then refreshes a timestamp, replaces the entity's rows or inserts a new row. loadRecentLocations
 * returns the newest entries for this device, and clearLocations empties the table. The save and
 * load methods call getReadableDatabase so the helper builds or upgrades the schema, then open the
 * file by path.
 */
package com.application.zomato.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.zomato.app.RequestCache;
import com.application.zomato.data.LocationSuggestion;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public class ZLocationsDatabase extends SQLiteOpenHelper
{
	Context context;
	SharedPreferences preferences;
	
	public ZLocationsDatabase(Context context) 
	{
		super(context, "ZLOCATIONSDB", null, 2);
		this.context = context;
		preferences = AppPrefs.getPreferences();
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Nothing in this schema stops the same entity being stored twice, so duplicate handling
		// lives in saveLocation.
		db.execSQL("CREATE TABLE IF NOT EXISTS ZLOCATIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, UserID INTEGER, Timestamp LONG, EntityId INTEGER, EntityType STRING, Bundle BLOB, DeviceID STRING);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		if(newVersion > oldVersion)
		{
			// Dropping and recreating means a version change loses every saved location; this
			// CREATE must stay identical to the one in onCreate.
			db.execSQL("DROP TABLE IF EXISTS ZLOCATIONS");
			db.execSQL("CREATE TABLE IF NOT EXISTS ZLOCATIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, UserID INTEGER, Timestamp LONG, EntityId INTEGER, EntityType STRING, Bundle BLOB, DeviceID STRING);");
		}
	}
	
	/**
	 * The lookup uses the entityId and entityType arguments, while the update and delete branches
	 * match on the ids inside loc.getSuggestion(), so both must carry the same values. Returns the
	 * update row count, the new row id, or -1 on failure.
	 */
	public int saveLocation(LocationSuggestion loc, String entityType, int entityId, int userId, long timestamp)
	{
		int result = -1;
		ArrayList<LocationSuggestion> locations = loadLocationsByEntity(userId, entityId, entityType);
		
		try
		{
            String appId = preferences.getString("app_id", "");
            getReadableDatabase();
            SQLiteDatabase db = context.openOrCreateDatabase(context.getDatabasePath("ZLOCATIONSDB").getPath(),
            												 SQLiteDatabase.OPEN_READWRITE, null);

            ContentValues values = new ContentValues();
            values.put("Timestamp", timestamp);
            // Matched through LocationSuggestion.equals. Only Timestamp changes, for every row
            // with the suggestion's entity id and type on any device.
            if (locations.contains(loc))
            {
            	result = db.update("ZLOCATIONS", values, "EntityId=? AND "+"EntityType=?",
								new String[] {
                                   Integer.toString(loc.getSuggestion().getEntityId()),
                                   loc.getSuggestion().getEntityType()
								});
            }
            else if(locations.size() > 0 && locations.get(0).getSuggestion().getEntityId() == loc.getSuggestion().getEntityId() && locations.get(0).getSuggestion().getEntityType().equals(loc.getSuggestion().getEntityType()))
            {
            	// Reached when the newest stored row is for the same entity but is not equal to
            	// loc. Rows with that EntityId are deleted whatever their type or device, and loc
            	// is inserted afresh so the stored bundle carries the new data.
            	db.delete("ZLOCATIONS", "EntityId=? ", new String[] { Integer.toString(loc.getSuggestion().getEntityId()) });
            	byte bundleBytes[] = NetworkUtils.serialize(loc);
                values.put("UserID", userId);
                values.put("Bundle", bundleBytes);
                values.put("EntityId", entityId);
                values.put("EntityType", entityType);
                values.put("DeviceID", appId);
            	result = (int) db.insert("ZLOCATIONS", null, values);
            }
            else
            {
                // A first save for this entity on this device inserts a new row with every column
                // filled.
                byte bundleBytes[] = NetworkUtils.serialize(loc);
                values.put("UserID", userId);
                values.put("Bundle", bundleBytes);
                values.put("EntityId", entityId);
                values.put("EntityType", entityType);
                values.put("DeviceID", appId);
            	result = (int) db.insert("ZLOCATIONS", null, values);
            }
            db.close();
            close();
		}
		catch(Exception e)
		{
			CrashReporter.logException(e);
			try
			{
            	close();
            }
            catch(Exception exception)
            {
            	CrashReporter.logException(exception);
            }
			result = -1;
		}
		return result;
	}
	
	/**
	 * Returns up to 10 locations for this device, newest first across all entities, because rows
	 * are selected by DeviceID alone.
	 */
	public ArrayList<LocationSuggestion> loadRecentLocations(int userId)
	{
		SQLiteDatabase sqlitedatabase;
		getReadableDatabase();
		ArrayList<LocationSuggestion> locations = new ArrayList<LocationSuggestion>();
		Cursor cursor;
		sqlitedatabase = null; 
		cursor = null;
		try
		{
            String appId = preferences.getString("app_id","");
            sqlitedatabase = context.openOrCreateDatabase(context.getDatabasePath("ZLOCATIONSDB").getPath(),SQLiteDatabase.OPEN_READONLY, null);
            cursor = sqlitedatabase.query("ZLOCATIONS",
                    						new String[]
                    						{
                    							ZLOCATIONS_COLUMN_USERID,
                    							ZLOCATIONS_COLUMN_TIMESTAMP,
                    							ZLOCATIONS_COLUMN_ENTITY_ID,
                    							ZLOCATIONS_COLUMN_ENTITY_TYPE,
                    							ZLOCATIONS_COLUMN_SUGGESTION,
                    							ZLOCATIONS_COLUMN_DEVICE_ID
                    						}, 
                    						"DeviceID=?", 
                    						new String[]{appId}, 
											null,
											null, 
											ZLOCATIONS_COLUMN_TIMESTAMP+" DESC", 
											"10");
			if(cursor != null)
				cursor.moveToFirst();

			for(int x = 0; x < cursor.getCount(); x++)
            {
                cursor.moveToPosition(x);
                // Column 4 of this projection is Bundle, the serialized LocationSuggestion.
                locations.add((LocationSuggestion)RequestCache.deserialize(cursor.getBlob(4), ""));
            }
            cursor.close();
            sqlitedatabase.close();
            close();
		}
		catch(SQLiteException sqliteexception)
		{
			// Both catch branches return the locations read so far, possibly none, and close the
			// helper.
			CrashReporter.logException(sqliteexception);
			close();
		}
		catch(Exception exception)
		{
			CrashReporter.logException(exception);
			try
			{
				cursor.close();
				sqlitedatabase.close();
				close();
			}
			catch(Exception exception1)
			{
				CrashReporter.logException(exception1);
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

	/**
	 * Returns up to 20 rows for one entity id and type on this device, newest first. saveLocation
	 * relies on index 0 being the most recent entry.
	 */
	public  ArrayList<LocationSuggestion> loadLocationsByEntity(int userId, int entityId, String entityType)
    {
        getReadableDatabase();
        ArrayList<LocationSuggestion> suggestions = new ArrayList<LocationSuggestion>();
        SQLiteDatabase db = null; Cursor cursor = null;
        try
        {
            String deviceId = preferences.getString("app_id", "");
            db = context.openOrCreateDatabase(context.getDatabasePath("ZLOCATIONSDB").getPath(),
            								  SQLiteDatabase.OPEN_READONLY, null);
            
            cursor = db.query
                		(
                			"ZLOCATIONS",
                			new String[] {
                				ZLOCATIONS_COLUMN_USERID,
                    			ZLOCATIONS_COLUMN_TIMESTAMP,
                    			ZLOCATIONS_COLUMN_ENTITY_ID,
                    			ZLOCATIONS_COLUMN_ENTITY_TYPE,
                    			ZLOCATIONS_COLUMN_SUGGESTION,
                    			ZLOCATIONS_COLUMN_DEVICE_ID
                			},
                			ZLOCATIONS_COLUMN_DEVICE_ID+"=? AND "+ZLOCATIONS_COLUMN_ENTITY_TYPE+"=? AND "+ZLOCATIONS_COLUMN_ENTITY_ID+"=?",
							new String[] { deviceId, entityType, Integer.toString(entityId) },
                			null,
                			null,
                			ZLOCATIONS_COLUMN_TIMESTAMP+" DESC",
                			"20"
                		);
            
            if(cursor != null)
                cursor.moveToFirst();
            for(int x = 0; x < cursor.getCount(); x++)
            {
                cursor.moveToPosition(x);
                suggestions.add((LocationSuggestion)RequestCache.deserialize(cursor.getBlob(4), ""));
            }

            cursor.close();
            db.close();
            close();
        }
        catch(SQLiteException sqliteexception)
        {
        	close();
        }
        catch(Exception e)
        {
        	CrashReporter.logException(e);
            try
            {
            	cursor.close();
	            db.close();
                close();
            }
            catch(Exception exception)
            {
            	CrashReporter.logException(exception);
            	try
            	{
            		db.close();
            	}
            	catch(Exception exception1)
                {
            		CrashReporter.logException(exception1);
                	close();
                }
            	close();
            }
        }
        return suggestions;
    }
	
	/**
	 * Empties ZLOCATIONS without calling getReadableDatabase, so it relies on the file already
	 * existing; errors are only reported.
	 */
	public void clearLocations()
	{
		try
		{
			SQLiteDatabase sqlitedatabase;
            sqlitedatabase = context.openOrCreateDatabase(context.getDatabasePath("ZLOCATIONSDB").getPath(), 
            											  SQLiteDatabase.OPEN_READWRITE, null);

            sqlitedatabase.delete("ZLOCATIONS", null, null);
		} 
		catch(Exception exception)
		{
			CrashReporter.logException(exception);
		}
	}
	
	/**
	 * Column names used in projections and filters; they must match the CREATE TABLE statements,
	 * and Bundle's position in each projection sets the getBlob index.
	 */
	private static final String ZLOCATIONS_COLUMN_USERID = "UserID";
	private static final String ZLOCATIONS_COLUMN_ENTITY_ID = "EntityId";
	private static final String ZLOCATIONS_COLUMN_ENTITY_TYPE = "EntityType"; 
	private static final String ZLOCATIONS_COLUMN_TIMESTAMP = "Timestamp";
	private static final String ZLOCATIONS_COLUMN_SUGGESTION = "Bundle";
	private static final String ZLOCATIONS_COLUMN_DEVICE_ID = "DeviceID";
}
