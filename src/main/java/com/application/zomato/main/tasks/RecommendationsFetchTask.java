/*
 * Fetches the home recommendations for the current city and selected location in the background.
 * On success it passes the container to onRecommendationsLoaded and then sends one "serve"
 * tracking event per recommendation. A null response or any exception ends in onLoadFailed. start
 * reads the current city before launching the task, and the flag taken from that city is passed
 * into every tracking call.
 */
package com.application.zomato.main.tasks;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.AdRecommendation;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.HomeRecommendations;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import java.util.ArrayList;

public abstract class RecommendationsFetchTask extends AsyncTask<Void, Void, Boolean> {

    private ZomatoApp zomatoApp;
    /**
     * Set in start from the current city's hasNewAdFormat result, and left false when no city
     * matches cityId.
     */
    private boolean isLoggedIn = false;
    /**
     * Holds the full request URL, not an id. It is built in fetchRecommendations and also used as
     * the cache lookup key.
     */
    private String cityId;
    private String cityIdString;
    private String latitude;
    private String longitude;
    private String locationType;
    private String locationId;
    private HomeRecommendations container;
    private ArrayList<AdRecommendation> items;
    private CityInfo city;

    public abstract void onRecommendationsLoaded(HomeRecommendations response);
    public abstract void onLoadFailed();

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchRecommendations(params);
    }

    @Override
    protected void onPostExecute(Boolean resp) {
        handleResult(resp);
    }

    public void start() {
        zomatoApp = ZomatoApp.getInstance();
        city = zomatoApp.getCityById(zomatoApp.cityId);
        if(city != null) {
            isLoggedIn = city.hasNewAdFormat();
        }
        // Unlike start in the other two fetch tasks, a launch error here is not caught and reaches
        // the caller.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected Boolean fetchRecommendations(final Void... params) {
        try {
            cityIdString = Integer.toString(ZomatoApp.getInstance().cityId);
            latitude = Double.toString(ZomatoApp.getInstance().latitude);
            longitude = Double.toString(ZomatoApp.getInstance().longitude);

            // getSelectedEntity is dereferenced without a null check. A null entity throws, the
            // exception is logged by the catch below and the task reports failure.
            locationId = Integer.toString(zomatoApp.getSelectedEntity().getEntityId());
            locationType = zomatoApp.getSelectedEntity().getEntityType();

            // Double.toString(0.0) gives "0.0", so a latitude of exactly 0 is treated as no
            // location and the URL omits coordinates. A latitude of 12.97 takes the else branch
            // and appends both coordinates.
            if(latitude.equals("0.0") || latitude.equals("")) {
                cityId = ApiClient.getBaseUrl() + "recommendations.json?" + "city_id="
                        + cityIdString + "&location_id=" + locationId + "&location_type=" + locationType +
                        NetworkUtils.getLanguageParams();
            }
            else {
                cityId = ApiClient.getBaseUrl() + "recommendations.json?" + "city_id="
                        + cityIdString + NetworkUtils.getLanguageParams() + "&latitude=" + latitude + "&longitude=" + longitude
                        + "&location_id=" + locationId + "&location_type=" + locationType;
            }

            container = (HomeRecommendations) RequestCache.fetchFresh(cityId, "home_recommendations_container", -1);
            if(container != null) {
                // Kept for trackItems, which runs on the main thread after the load callback.
                items = container.getRecommendationList();
                return true;
            }
            else {
                return false;
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return false;
    }

    protected void handleResult(Boolean resp) {
        super.onPostExecute(resp);

        if (resp) {
            onRecommendationsLoaded(container);
            // Runs after the callback, so the UI receives the data before the analytics events are
            // sent.
            trackItems();
        }
        else {
            onLoadFailed();
        }
    }

    private void trackItems(){
        if(items != null){
            // Positions are 1-based: the first item is reported as 1 and the third as 3.
            int position = 1;
            for(AdRecommendation item : items){
                AnalyticsTracker.sendEventMap("jadtracking",item.buildTrackingParams(position, "serve", isLoggedIn, container),"","");
                position = position + 1;
            }
        }
    }

}
