/*
 * Static entry points that forward to one shared SuggestionsDatabase. init must be called first,
 * since database stays null until then and any other call would throw a NullPointerException. The
 * by-id lookup is not exposed here and is reached only through saveSuggestion.
 */
package com.application.zomato.cache;

import android.content.Context;

import com.application.zomato.data.Suggestion;

import java.util.ArrayList;

public class SuggestionsStore 
{
	public static SuggestionsDatabase database;
	
	public static void init(Context context)
	{
		database = new SuggestionsDatabase(context);
	}
	
	public static int saveSuggestion(Suggestion suggestion, int entityId, String entityType, int userId, long timestamp)
	{
		return database.saveSuggestion(suggestion, entityId, entityType, userId, timestamp);
	}
	
	public static  ArrayList<Suggestion> loadSuggestionsByEntity(int entityId, String entityType, int userId)
	{
		return database.loadSuggestionsByEntity(entityId, entityType, userId);
	}
	
	public static void cleanOldSuggestions()
	{
	    database.cleanOldSuggestions();
	}
	
	public static void clearSuggestions()
    {
		database.clearSuggestions();
    }
}
