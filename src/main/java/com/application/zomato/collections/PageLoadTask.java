/*
 * Fetches one page of the current user's collections in the background and passes it to
 * onPageLoaded on the main thread. onPreExecute calls onPageStarted, and fetchPage stores the
 * response in the result field rather than returning it. handleFetched then delivers that field
 * unless the task was cancelled.
 */
package com.application.zomato.collections;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.UserCollections;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class PageLoadTask extends AsyncTask<Void, Void, Void> {

    private String tag = this.getClass().getSimpleName();
    private int start;
    /**
     * Fixed page size; the caller's start offset selects which page is fetched.
     */
    private final int pageSize = 10;
    private UserCollections result;
    /**
     * Set by onCancelled and checked both before fetching and before delivering a page.
     */
    private boolean cancelled = false;
    public abstract void onPageStarted();

    public abstract void onPageLoaded(UserCollections result);

    @Override
    protected Void doInBackground(Void... params) {
        return fetchPage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleFetched(result);
    }

    PageLoadTask(final int start) {
        this.start = start;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onPageStarted();
    }

    protected Void fetchPage(Void... params) {
        if (cancelled) return null;
        ZomatoApp app = ZomatoApp.getInstance();

        if (app != null) {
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
            // Unlike CollectionsLoadTask, no city id is sent, the type is fixed to me, and no
            // nearest-restaurants flag is added.
            String url = ApiClient.getBaseUrl() + "get_user_collections.json?lat=" + latitude
                    + "&lon=" + longitude
                    + "&type=me"
                    + "&start=" + start
                    + "&count=" + pageSize
                    + NetworkUtils.getLanguageParams();

            ZomatoHelper.logInfo(tag, " url " + url);

            // Catches Error as well as Exception, so a failed fetch leaves result null and
            // onPageLoaded receives null.
            try {
                result = (UserCollections) RequestCache.fetchFresh(url, "user_collections", 24 * 60 * 60);
            } catch (Exception | Error e) {
                CrashReporter.logException(e);
            }
        }
        return null;
    }

    protected void handleFetched(Void onePageResult) {
        super.onPostExecute(onePageResult);
        if (cancelled) return;
        onPageLoaded(result);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }
}
