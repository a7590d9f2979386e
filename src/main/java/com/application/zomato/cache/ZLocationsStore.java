/*
 * Static facade over one ZLocationsDatabase, which init must create first. saveLocation reorders
 * entityId and entityType to fit the database signature. loadLocations returns the device's recent
 * list from loadRecentLocations, not filtered by its entity arguments.
 */
package com.application.zomato.cache;

import android.content.Context;

import com.application.zomato.data.LocationSuggestion;

import java.util.ArrayList;

public class ZLocationsStore 
{
	public static ZLocationsDatabase database;
	public ZLocationsStore() {}
	
	public static void init(Context context)
	{
		database = new ZLocationsDatabase(context);
	}
	
	public static int saveLocation(LocationSuggestion loc, int entityId, String entityType, int userId, long timestamp)
	{
		return database.saveLocation(loc, entityType, entityId, userId, timestamp);
	}
	
	public static ArrayList<LocationSuggestion> loadLocations(int entityId, String entityType, int userId)
	{
		return database.loadRecentLocations(userId);
	}
	
	public static void clearLocations()
	{
	    database.clearLocations();
	}
}
