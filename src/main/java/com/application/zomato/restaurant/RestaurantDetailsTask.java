/*
 * Loads one restaurant's details in the background and records it in the user's recently viewed
 * list. A caller subclasses the task and calls load(args), which reads the launch Bundle into
 * fields and starts the task. onPreExecute then reports the id through onRestaurantIdReady, and
 * fetchRestaurant runs off the UI thread. onPostExecute hands the restaurant and a freshness flag
 * to onRestaurantLoaded, unless the activity is finishing. The restaurant is taken from the
 * network when it can be and from the cache otherwise. It is prepended to a cached recently viewed
 * list, keyed by user.
 */
package com.application.zomato.restaurant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.ads.AdNavigator;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;

public abstract class RestaurantDetailsTask extends AsyncTask<Void, Void, Boolean>
{
  private Context context;
  private int restaurantId;
  private Activity activity;
  private Restaurant2 restaurant;
  private SharedPreferences prefs;
  ArrayList<Restaurant2> recentlyViewed;
  String recentlyViewedUrl;
  public final String pageTag = "RestaurantPage";
  String[] sources = { "" };
  String collectionSource = "";
  private String groupId = "";
  boolean fromSearchResults = false;
  private boolean isAd;
  private ZomatoApp app;
  private int searchPosition;
  private boolean fromSearch;
  private String surgeAdsSource = "";
  private int bannerId;
  private int slotId;
  boolean isFresh = true;
  

  public RestaurantDetailsTask(Activity activity)
  {
    this.activity = activity;
    this.context = activity.getApplicationContext();
    this.prefs = AppPrefs.getPreferences();

    // uid is read only once, here; a change to it after construction does not reach this URL.
    this.recentlyViewedUrl = (ApiClient.getBaseUrl() + "lastviewedrestaurants.json?user_id=" + this.prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams());
    
    this.app = ZomatoApp.getInstance();
  }

  /**
   * Arguments must be read before executing, because onPreExecute reports restaurantId at once.
   * Anything thrown by executeOnExecutor is logged and nothing loads, for example when this
   * one-shot AsyncTask is executed twice.
   */
  public void load(Bundle args)
  {
    readArguments(args);
    try
    {
      executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
    }
    catch (Throwable t)
    {
      CrashReporter.logException(t);
    }
  }

  protected Boolean fetchRestaurant(Void[] params)
  {
    // Returns without any network work when the activity is closing.
    if (this.activity.isFinishing()) {
      return false;
    }
    // A missing res_id leaves the id at 0. In that case no request is made, the restaurant stays
    // null and the recently viewed step below is skipped.
    if (this.restaurantId > 0) {
      String url = ApiClient.getBaseUrl() + "restaurant.json/" + this.restaurantId + "?";     
      url = url + NetworkUtils.getLanguageParams();
      
      // The url built up to here is the cache key used for storing and for the fallback below.
      if (this.prefs.getInt("uid", 0) > 0)
        url = url + "&user_id=" + this.prefs.getInt("uid", 0);
      if (this.fromSearch)
        url = url + "&" + ZomatoHelper.buildSearchParams(this.searchPosition);
      if (!TextUtils2.isNullOrBlank(this.surgeAdsSource))
        url = url + AdNavigator.getTrackingParam(this.surgeAdsSource);
      // The network request adds group, ad, banner and slot parameters, but caching uses the
      // shorter url. A stored restaurant is therefore found again whatever ad or group context it
      // was opened from.
      if ((this.groupId != null) && (this.groupId.length() > 0))
        this.restaurant = (Restaurant2) RequestCache.fetchFresh(url + "&group_id=" + this.groupId + "&request_type=notification_details" + ZomatoHelper.buildAdTrackingParams(this.isAd, "RestaurantPage") + "&banner_id=" + this.bannerId + "&slot_id=" + this.slotId, "Restaurant", 345600);
      else
        this.restaurant = (Restaurant2) RequestCache.fetchFresh(url + ZomatoHelper.buildAdTrackingParams(this.isAd, "RestaurantPage") + "&banner_id=" + this.bannerId + "&slot_id=" + this.slotId, "Restaurant", 345600);
      // isFresh ends up false after a successful network fetch and true when the code falls back
      // to the cached copy. That cached copy may itself be null.
      if (this.restaurant != null)
      {
        isFresh = false;
        RequestCache.storeInCache(url, this.restaurant, "Restaurant", 345600);
      }
      else {
        isFresh = true;
        this.restaurant = (Restaurant2) RequestCache.fetchWithCache(url, "Restaurant", 345600);
      }
    }
    if ((this.restaurant != null) && (this.prefs != null) && (this.prefs.getInt("uid", 0) > 0))
    {
      // The cached list is preferred; the network is asked, and its answer cached, only when
      // nothing is cached.
      this.recentlyViewed = ((ArrayList)RequestCache.getCached(this.recentlyViewedUrl, "RECENTLY_VIEWED_RESTAURANTS"));
      if (this.recentlyViewed == null) {
        this.recentlyViewed = (ArrayList) RequestCache.fetchFresh(this.recentlyViewedUrl, "RECENTLY_VIEWED_RESTAURANTS", 604800);
        if (this.recentlyViewed != null)
        {
          RequestCache.storeInCache(this.recentlyViewedUrl, this.recentlyViewed, "RECENTLY_VIEWED_RESTAURANTS", 604800);
        }
      }
      // A slim copy holding just the fields kept for the recently viewed list.
      Restaurant2 recentEntry = new Restaurant2();
      recentEntry.setId(this.restaurant.getId());
      recentEntry.setName(this.restaurant.getName());
      recentEntry.setThumbimage(this.restaurant.getThumbimage());
      recentEntry.setCityId(this.restaurant.getCityId());
      recentEntry.setLocality(this.restaurant.getLocality());
      recentEntry.setLocalityVerbose(this.restaurant.getLocalityVerbose());
      recentEntry.setPhone(this.restaurant.getPhone());
      // A null or empty list is left untouched, so the entry is only added when a non-empty list
      // exists.
      if ((this.recentlyViewed != null) && (!this.recentlyViewed.isEmpty()))
      {
        // Removing inside the for-each is only possible because of the break right after it. The
        // effect moves the restaurant to the front: viewing 3 turns [7, 3, 9] into [3, 7, 9].
        for (Restaurant2 r : this.recentlyViewed) {
          if (r.getId() == this.restaurant.getId()) {
            this.recentlyViewed.remove(r);
            break;
          }
        }
        this.recentlyViewed.add(0, recentEntry);
        RequestCache.storeInCache(this.recentlyViewedUrl, this.recentlyViewed, "RECENTLY_VIEWED_RESTAURANTS", 604800);
      }
    }
    // The Boolean is always false and is only passed to super. Callers get the restaurant through
    // onRestaurantLoaded.
    return false;
  }

  protected void deliverResult(Boolean result)
  {
    super.onPostExecute(result);
    // The callback is skipped if the activity finished while the request ran.
    if (!this.activity.isFinishing())
      onRestaurantLoaded(this.restaurant, isFresh);
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // Runs on the UI thread before the background work. The id is 0 when args had no res_id.
    onRestaurantIdReady(this.restaurantId);
  }

  protected abstract void onRestaurantIdReady(int restaurantId);

  private void readArguments(Bundle args)
  {
    if ((args != null))
    {
        if ((args.get("Source") != null))
          this.sources = new String[] { args.getString("Source") };
       if ((args.get("Source") != null))
      {
        this.sources = new String[] { args.getString("Source") };
        // collectionSource is kept only when Source is COLLECTIONS_PAGE and collection_source is
        // non-blank; otherwise it stays empty.
        if ((args.getString("Source").equals("COLLECTIONS_PAGE")) && (args.containsKey("collection_source")) && (args.getString("collection_source") != null) && (args.getString("collection_source").trim().length() > 0))
          this.collectionSource = args.getString("collection_source");
      }
      if ((args.get("res_id") != null))
        this.restaurantId = args.getInt("res_id");
      if ((args.containsKey("group_id")))
        this.groupId = args.getString("group_id");
      this.fromSearchResults = ((args.get("fromSearchResults") != null) && (args.getBoolean("fromSearchResults") == true));
      this.isAd = ((args.containsKey("is_ad")) && (args.getBoolean("is_ad") == true));
      // Missing banner or slot ids become 0 and are still sent in the request URL.
      this.bannerId = (args.containsKey("banner_id") ? args.getInt("banner_id") : 0);
      this.slotId = (args.containsKey("slot_id") ? args.getInt("slot_id") : 0);
      if (args.containsKey("SURGE_ADS_SOURCE"))
        this.surgeAdsSource = args.getString("SURGE_ADS_SOURCE");
      // fromSearch and searchPosition stay false and 0 unless FROM_SEARCH_KEY is present.
      // searchPosition is read only inside that case.
      if (args.containsKey("FROM_SEARCH_KEY"))
      {
        this.fromSearch = args.getBoolean("FROM_SEARCH_KEY", false);
        if (args.containsKey("SEARCH_POSITION_KEY")) {
          this.searchPosition = args.getInt("SEARCH_POSITION_KEY");
        }
      }
    }
  }

  /**
   * Called on the UI thread. result is null when no id was given or when both the network and the
   * cache gave nothing.
   */
  protected abstract void onRestaurantLoaded(Restaurant2 result, boolean isFresh);

@Override
protected Boolean doInBackground(Void... params) {
	return fetchRestaurant(params);
}

@Override
protected void onPostExecute(Boolean result) {
	deliverResult(result);
}
}
