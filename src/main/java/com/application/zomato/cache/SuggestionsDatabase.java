/*
 * Caches suggestions per entity in the SUGGESTIONS table of a local SQLite file. Each row holds
 * the serialized Suggestion plus the entity id and type, the user, a timestamp and the device id
 * read from the "app_id" preference. saveSuggestion looks for an existing row through
 * loadSuggestionsByEntityAndId and then either refreshes its timestamp or inserts a new row.
 * loadSuggestionsByEntity returns the newest rows for an entity on this device,
 * cleanOldSuggestions prunes old rows at most about once a week, and clearSuggestions empties the
 * table. Errors inside the try blocks are caught and mostly reported to CrashReporter rather than
 * thrown.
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
import com.application.zomato.data.Suggestion;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public class SuggestionsDatabase extends SQLiteOpenHelper 
{
	Context context;
	/**
	 * Captured once at construction. cleanOldSuggestions checks it for null, while the save and
	 * load methods read it inside their try blocks.
	 */
	SharedPreferences preferences = AppPrefs.getPreferences();
	public SuggestionsDatabase(Context context) 
	{
		super(context, "SUGGESTIONSDB", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SuggestionId is the primary key, so a second insert with the same id fails, and insert
		// returns -1 instead of adding a row.
		db.execSQL("CREATE TABLE SUGGESTIONS (EntityId INTEGER, UserID INTEGER, EntityType STRING, SuggestionId STRING PRIMARY KEY NOT NULL, Timestamp LONG, Bundle BLOB, deviceId STRING);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
        
    /**
     * Runs only when the stored "cleanSuggestionsDBTime" is more than a week old, so the first
     * call, which reads the default of 0, always prunes. Example: with now at 1,000,000 s and the
     * last clean at 300,000 s, the difference of 700,000 exceeds 604,800. Rows with Timestamp
     * below 395,200 are then deleted, and 1,000,000 is stored as the new clean time.
     */
    public void cleanOldSuggestions()
    {
        if(preferences != null)
        {
            // 604800 seconds = one week
            if((System.currentTimeMillis() / 1000) - preferences.getLong("cleanSuggestionsDBTime", 0) > 604800)
            {
            	try
				{
		            getReadableDatabase();	
		            SQLiteDatabase db = context.openOrCreateDatabase(context.getDatabasePath("SUGGESTIONSDB").getPath(),
		            												 SQLiteDatabase.OPEN_READWRITE, null);
		
					// The cutoff is in seconds since the epoch, so it is on the same scale only as
					// rows whose Timestamp was saved in seconds.
					db.delete("SUGGESTIONS", "Timestamp < "+((System.currentTimeMillis() / 1000) - 604800), null);
		            
					// The clean time is written only after the delete succeeds; if the delete
					// throws, the next call tries again.
					preferences.edit().putLong("cleanSuggestionsDBTime", (System.currentTimeMillis() / 1000)).apply();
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
				}
            }
        }
    }
        
    /**
     * Returns the update row count when the suggestion is already stored for this entity and
     * device, and the new row id after an insert. It returns -1 when insert fails or an exception
     * is caught.
     */
    public int saveSuggestion(Suggestion suggestion, int entityId, String entityType, int userId, long timestamp)
	{
        // The lookup also filters on SuggestionId, so the list holds only rows carrying this exact
        // id.
        ArrayList<Suggestion> suggestions = loadSuggestionsByEntityAndId(entityId, entityType, userId, suggestion.getSuggestionId());
        int id = -1;
        try
        {
            String deviceId = preferences.getString("app_id", "");
            getReadableDatabase();
            SQLiteDatabase db = context.openOrCreateDatabase(context.getDatabasePath("SUGGESTIONSDB").getPath(),
            												 SQLiteDatabase.OPEN_READWRITE, null);
            
            ContentValues values = new ContentValues();
            values.put("Timestamp", timestamp);
            // Compared with Suggestion.equals through ArrayList.contains. The next branch also
            // updates when equals fails but the newest row has the same SuggestionId, so a changed
            // suggestion keeps its old stored bundle and only gets a new timestamp.
            if(suggestions.contains(suggestion))
            {
                id = db.update("SUGGESTIONS", values, "SuggestionId=?", new String[] { suggestion.getSuggestionId() });
            }
            else
            {
            	if(suggestions.size() > 0 && suggestions.get(0).getSuggestionId().equals(suggestion.getSuggestionId()))
            	{
            		id = db.update("SUGGESTIONS", values, "SuggestionId=?", new String[] { suggestion.getSuggestionId() });
            	}
            	else
            	{
	                // Reached only when no row with this id exists for the entity and device. A
	                // row with the same id stored under another entity or device still makes this
	                // insert fail on the primary key.
	                byte bundleBytes[] = NetworkUtils.serialize(suggestion);
	                values.put("UserID", userId);
	                values.put("Bundle", bundleBytes);
	                values.put("EntityId", entityId);
	                values.put("EntityType", entityType);
	                values.put("SuggestionId", suggestion.getSuggestionId());
	                values.put("deviceId", deviceId);
	                id = (int)db.insert(TABLE_SUGGESTIONS, null, values);
            	} 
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
            id = -1;
        }
        return id;
    }

    /**
     * Returns up to 20 suggestions matched on entity id, entity type and device id, newest first.
     * If an error is caught, the list holds whatever was read before it.
     */
    public  ArrayList<Suggestion> loadSuggestionsByEntity(int entityId, String entityType, int userId)
    {
        getReadableDatabase();
        ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();
        SQLiteDatabase db = null; Cursor cursor = null;
        try
        {
            String deviceId = preferences.getString("app_id", "");
            db = context.openOrCreateDatabase(context.getDatabasePath("SUGGESTIONSDB").getPath(),
            								  SQLiteDatabase.OPEN_READONLY, null);
            
            cursor = db.query
                		(
                			TABLE_SUGGESTIONS,
                			new String[] {
                				SUGGESTION_ENTITY_ID,
                				SUGGESTION_USER_ID,
                				SUGGESTION_ENTITY_TYPE,
                				SUGGESTION_ID,
                				SUGGESTION_TIMESTAMP,
                				SUGGESTION_BUNDLE
                			},
                			SUGGESTION_ENTITY_ID+"=? AND "+SUGGESTION_ENTITY_TYPE+"=? AND "+SUGGESTION_DEVICE_ID+"=?",
							new String[] { Integer.toString(entityId), entityType, deviceId },
                			null,
                			null,
                			SUGGESTION_TIMESTAMP+" DESC",
                			"20"
                		);
            
            if(cursor != null)
                cursor.moveToFirst();
            for(int x = 0; x < cursor.getCount(); x++)
            {
                cursor.moveToPosition(x);
                // Column 5 of this projection is Bundle.
                suggestions.add((Suggestion)RequestCache.deserialize(cursor.getBlob(5), ""));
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
            // Fallback closing: each failed close drops to a narrower attempt, and the helper's
            // own close runs last in every branch.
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
     * Runs the same query as loadSuggestionsByEntity with SuggestionId added to the filter;
     * saveSuggestion uses it to find the stored row for one suggestion. Because SuggestionId is
     * the primary key, at most one row can match.
     */
    public  ArrayList<Suggestion> loadSuggestionsByEntityAndId(int entityId, String entityType, int userId,String selectedId)
    {
        getReadableDatabase();
        ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();
        SQLiteDatabase db = null; Cursor cursor = null;
        try
        {
            String deviceId = preferences.getString("app_id", "");
            db = context.openOrCreateDatabase(context.getDatabasePath("SUGGESTIONSDB").getPath(),
            								  SQLiteDatabase.OPEN_READONLY, null);
            
            cursor = db.query
                		(
                			TABLE_SUGGESTIONS,
                			new String[] {
                				SUGGESTION_ENTITY_ID,
                				SUGGESTION_USER_ID,
                				SUGGESTION_ENTITY_TYPE,
                				SUGGESTION_ID,
                				SUGGESTION_TIMESTAMP,
                				SUGGESTION_BUNDLE,
                				SUGGESTION_DEVICE_ID
                			},
                			SUGGESTION_ENTITY_ID+"=? AND "+SUGGESTION_ENTITY_TYPE+"=? AND "+SUGGESTION_DEVICE_ID+"=? AND "+SUGGESTION_ID+"=?",
							new String[] { Integer.toString(entityId), entityType, deviceId, selectedId},
                			null,
                			null,
                			SUGGESTION_TIMESTAMP+" DESC",
                			"20"
                		);
            
            if(cursor != null)
                cursor.moveToFirst();
            for(int x = 0; x < cursor.getCount(); x++)
            {
                cursor.moveToPosition(x);
                suggestions.add((Suggestion)RequestCache.deserialize(cursor.getBlob(5), ""));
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
            try
            {
            	cursor.close();
	            db.close();
                close();
            }
            catch(Exception exception)
            {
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
     * Deletes every row from SUGGESTIONS. Unlike the other methods it skips getReadableDatabase,
     * so it relies on the file and table already existing, and a failure is only reported.
     */
    public void clearSuggestions()
    {
    	try
    	{
            SQLiteDatabase db = context.openOrCreateDatabase(context.getDatabasePath("SUGGESTIONSDB").getPath(),
            												 SQLiteDatabase.OPEN_READWRITE, null);
            db.delete(TABLE_SUGGESTIONS, null, null);
    	}
    	catch(Exception e)
    	{
    		CrashReporter.logException(e);
    	}
    }
    
    /**
     * Column names used to build projections and filters; they must match the CREATE TABLE
     * statement in onCreate.
     */
    private static final String TABLE_SUGGESTIONS = "SUGGESTIONS";
    private static final String SUGGESTION_ENTITY_ID = "EntityId";
    private static final String SUGGESTION_USER_ID = "UserID";
    private static final String SUGGESTION_ENTITY_TYPE = "EntityType";
    private static final String SUGGESTION_ID = "SuggestionId";
    private static final String SUGGESTION_TIMESTAMP = "Timestamp";
    private static final String SUGGESTION_BUNDLE = "Bundle";
    private static final String SUGGESTION_DEVICE_ID = "deviceId";
}
