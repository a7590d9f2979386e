/*
 * Searches, off the main thread, for restaurants that match a typed query for the review flow. It
 * builds a suggestions request from the query, city, coordinates and signed-in user id, fetches it
 * through RequestCache, and hands the list, or null, to onSearchResults; onSearchStarted gets the
 * query before the work begins.
 */
package com.application.zomato.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public abstract class SearchReviewSuggestionsTask extends AsyncTask<Void, Void, ArrayList<Restaurant2>> {
	String query;
	private ArrayList<Restaurant2> results;
	ZomatoApp app;
	Context context;
	private SharedPreferences preferences;
	private int cityId;

	public SearchReviewSuggestionsTask(String searchString) {
		query = searchString;
		results = new ArrayList<Restaurant2>();
		app = ZomatoApp.getInstance();
		context = app.getApplicationContext();
		preferences = AppPrefs.getPreferences();
		cityId = app.cityId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onSearchStarted(query);

	}

	@Override
	protected ArrayList<Restaurant2> doInBackground(Void... nothings) {
		String controller = "";

		// A uid above zero adds the user_id parameter; the default of 0 leaves it out.
		int uid = preferences.getInt("uid", 0);
		String innerParams = "";
		
		if (uid > 0) {
			innerParams = "&user_id=" + uid;
		}
		
		try {
			double latitude=app.latitude;
			double longitude=app.longitude;
			// Fall back to the selected city's coordinates when there is no location or the city differs
			if(((latitude==0 && longitude==0) || app.currentCityId!=app.cityId) && app.getCityById(cityId)!=null)
			{
				latitude=app.getCityById(cityId).getLatitude();
				longitude=app.getCityById(cityId).getLongitude();
			}
			
			// An empty query builds no URL, so controller keeps its initial value for the fetch
			// below.
			if (!query.equals("")) {				
				
				// The query is URL-encoded as UTF-8, and only the first 20 matches are requested.
				controller = ApiClient.getBaseUrl() + "restaurant_suggestions_v2.json?" 
						+ "city_id=" + cityId 
						+ "&lat="+ latitude 
						+ "&lon="+ longitude 
						+ "&source=reviews" 
						+ "&q=" + URLEncoder.encode(query, "UTF-8") + "&start=0&count=20" + innerParams;
				controller+=NetworkUtils.getLanguageParams();
			}
		} catch (RejectedExecutionException e) {
			CrashReporter.logException(e);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		// Cleared before the fetch so that a null fetch result reaches the callback as null.
		results = null;

		ArrayList<Restaurant2> temp = (ArrayList<Restaurant2>) RequestCache.fetchAndMergeFeed(controller,
				"REVIEW_SUGGESTIONS", 60 * 60 * 24);

		if (temp != null)
			results = temp;

		// Connectivity is checked after the fetch, so when the device is offline even a fetched
		// list is dropped and null is returned.
		if (results != null && NetworkUtils.isNetworkConnected(context))
			return results;
		else
			return null;
		
	}

	protected abstract void onSearchResults(ArrayList<Restaurant2> results);

	protected abstract void onSearchStarted(String searchString);

	@Override
	protected void onPostExecute(ArrayList<Restaurant2> results) {
		super.onPostExecute(results);
		onSearchResults(results);
	}

}
