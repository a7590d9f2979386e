/*
 * Loads one page of user collections for the current city on a background thread and hands the
 * result to subclass hooks on the main thread. load stores the paging and type arguments and
 * starts the task. onPreExecute calls onLoadStarted and raises the shared isLoading flag, and
 * fetchCollections builds the request URL and fetches it. handleResult then clears the flag and
 * calls onCollectionsLoaded with the result, type and URL.
 */
package com.application.zomato.collections;

import android.app.Activity;
import android.os.AsyncTask;
import androidx.annotation.Nullable;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.UserCollections;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class CollectionsLoadTask extends AsyncTask<Void, Void, UserCollections> {
    /**
     * Static, so it is shared by every instance: it is true from onPreExecute until handleResult
     * of whichever task finishes.
     */
    public static boolean isLoading = false;
    private Activity activity;
    private ZomatoApp app;
    private String type = "featured";
    private int start = 0;
    private int count = 10;
    private String userId = "";
    private String url = "";

    protected abstract void onCollectionsLoaded(UserCollections result, String type, String collectionUrl);
    protected abstract void onLoadStarted(String type);

    public CollectionsLoadTask(Activity activity) {
        this.activity = activity;
        app = ZomatoApp.getInstance();
    }

    /**
     * An AsyncTask runs only once, so a second load on the same instance throws; that is caught
     * and logged instead of loading.
     */
    public void load(int start, int count, String type, @Nullable String userId) {
        this.start = start;
        this.type = type;
        this.count = count;
        this.userId = userId;
        try {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Throwable e){
            CrashReporter.logException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        onLoadStarted(type);
        isLoading = true;
        super.onPreExecute();
    }

    protected UserCollections fetchCollections(Void... params) {
        UserCollections result = null;
        try {
            if (app != null) {
                String userId = "";
                // The user id parameter is added only for the user type; other types leave it out.
                if (type.equals("user"))  {
                    userId = "&for_user_id=" + this.userId;
                }

                double latitude = app.latitude, longitude = app.longitude;

                // Use the selected city's coordinates when no location is known
                // or the location belongs to another city
                if ((latitude == 0 && longitude == 0) || (app.currentCityId != app.cityId)) {
                    CityInfo city = app.getCityById(app.cityId);
                    if (city != null) {
                        latitude = city.getLatitude();
                        longitude = city.getLongitude();
                    }
                }

                url = ApiClient.getBaseUrl() + "get_user_collections.json?city_id=" + app.cityId
                        + "&lat=" + latitude
                        + "&lon=" + longitude
                        + "&type=" + type
                        + userId
                        + "&start=" + start
                        + "&count=" + count
                        + NetworkUtils.getLanguageParams();

                // Asks for nearest restaurants only when a device location is known and lies in
                // the selected city, the exact opposite of the fallback condition above.
                if ((app.latitude != 0 || app.longitude != 0) && app.currentCityId == app.cityId) {
                    url += "&show_nearest_restaurants=1";
                }

                // Both fetches and the store use the same cache key and the same 24 * 60 * 60
                // (86400) value.
                result = (UserCollections) RequestCache.fetchFresh(url, "user_collections", 24 * 60 * 60);

                if (result != null && result.getCollections(type) != null
                        && result.getCollections(type).size() != 0) {
                    return result;
                }

                // Retry once when the first result is empty and cache a non-empty one
                result = (UserCollections) RequestCache.fetchFresh(url, "user_collections", 24 * 60 * 60);

                // An empty or null retry result is still returned as is, so onCollectionsLoaded
                // must handle both.
                if (result != null && result.getCollections(type) != null && result.getCollections(type).size() > 0) {
                    RequestCache.storeInCache(url, result, "user_collections", 24 * 60 * 60);
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and whatever result was last assigned, possibly null, is
            // returned.
            CrashReporter.logException(e);
        }
        return result;
    }

    @Override
    protected UserCollections doInBackground(Void... params) {
        return fetchCollections(params);
    }

    @Override
    protected void onPostExecute(UserCollections result) {
        handleResult(result);
    }

    /**
     * isLoading is cleared before the callback, so onCollectionsLoaded can start another load.
     */
    protected void handleResult(UserCollections result) {
        isLoading = false;

        onCollectionsLoaded(result, type, url);
        super.onPostExecute(result);
    }
}
