/*
 * Loads the signed-in user's recently viewed restaurants in the background and delivers the list
 * to the abstract onRecentlyViewedLoaded on the main thread. It tries RequestCache's stored copy
 * for a per-user, per-language URL first. Only when that copy is missing or empty does it fetch
 * fresh and store a non-empty result back under the same key and lifetime. Callers subclass it and
 * call start once per instance.
 */
package com.application.zomato.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class RecentlyViewedTask extends AsyncTask<Void, Void, ArrayList<Restaurant2>> {

    Context context;

    /**
     * A null context leaves any earlier value in place rather than clearing it; the loading path
     * shown here never reads this field.
     */
    public void start(Context context) {
        if (context != null)
            this.context = context;
        try {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    protected abstract void onRecentlyViewedLoaded(ArrayList<Restaurant2> result);

    @Override
    protected ArrayList<Restaurant2> doInBackground(Void... params) {
        return fetchRecentlyViewed(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ArrayList<Restaurant2> fetchRecentlyViewed(Void... params) {
        ArrayList<Restaurant2> recentlyViewedRestaurants = new ArrayList<>();
        try {
            final SharedPreferences pref = AppPrefs.getPreferences();
            // With no saved uid, the request is made for user 0.
            int userId = pref.getInt("uid", 0);

            String url = ApiClient.getBaseUrl() + "lastviewedrestaurants.json?user_id="+ userId;
            // The language parameters are part of the cache key, so each language has its own
            // cached list.
            String cacheUrl = url + NetworkUtils.getLanguageParams();
            recentlyViewedRestaurants =
                    (ArrayList<Restaurant2>) RequestCache.getCached(cacheUrl,
                        "RECENTLY_VIEWED_RESTAURANTS");

            if (recentlyViewedRestaurants == null || recentlyViewedRestaurants.isEmpty()) {
                recentlyViewedRestaurants =
                        (ArrayList<Restaurant2>) RequestCache.fetchFresh(cacheUrl,
                                "RECENTLY_VIEWED_RESTAURANTS", 604800);

                // Null or empty fresh results are not stored, so the next run goes to the network
                // again.
                if (recentlyViewedRestaurants != null && !recentlyViewedRestaurants.isEmpty())
                    RequestCache.storeInCache(cacheUrl, recentlyViewedRestaurants,
                            "RECENTLY_VIEWED_RESTAURANTS", 604800);
            }

        } catch (Exception e) {
            // On failure the last assigned value is returned: the initial empty list, or null if a
            // RequestCache call had already returned null.
            CrashReporter.logException(e);
        }

        return recentlyViewedRestaurants;
    }

    @Override
    protected void onPostExecute(ArrayList<Restaurant2> result) {
        deliverRecentlyViewed(result);
    }

    protected void deliverRecentlyViewed(ArrayList<Restaurant2> result) {
        onRecentlyViewedLoaded(result);
    }
}
