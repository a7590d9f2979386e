/*
 * Static facade over one shared MapLocationsDatabase; init must run before the other methods,
 * since database is null until then and each call would throw a NullPointerException.
 */
package com.application.zomato.cache;

import android.content.Context;

import com.zomato.model.Location3;

import java.util.ArrayList;

public class MapLocationsStore 
{
	public static MapLocationsDatabase database;
	public MapLocationsStore() {}
	
	public static void init(Context context)
	{
		database = new MapLocationsDatabase(context);
	}
	
	public static int saveLocation(Location3 loc, int cityId, int userId, long timestamp)
	{
		return database.saveLocation(loc, cityId, userId, timestamp);
	}
	
	public static ArrayList<Location3> loadLocations(int cityId, int userId)
	{
		return database.loadLocations(cityId, userId);
	}
}
