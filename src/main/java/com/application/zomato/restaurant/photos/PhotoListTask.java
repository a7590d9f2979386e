/*
 * Fetches one page of a restaurant's photos, count items from offset start, off the main thread.
 * Before the request, showPlaceholders gets the same start and count so the caller can reserve
 * slots. Afterwards, onPhotosLoaded gets the list, which may be null, together with start and
 * count so it can place the results. The request also carries the stored user id and the app's
 * city id.
 */
package com.application.zomato.restaurant.photos;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.common.AppPrefs;
import com.zomato.model.Photo2;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class PhotoListTask extends AsyncTask<Void, Void, Boolean> {

    private int restaurantId;
    private int start;
    private int count;
    private ZomatoApp app;
    private int userId;

    public PhotoListTask(int restaurantId, int start, int count) {
        this.restaurantId = restaurantId;
        this.start = start;
        this.count = count;
        this.userId = AppPrefs.getInt("uid", 0);
        app = ZomatoApp.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the main thread before doInBackground, so any placeholders exist before the
        // results can arrive.
        showPlaceholders(start, count);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        onPhotosLoaded(photos, start, count);
    }

    ArrayList<Photo2> photos;

    @Override
    protected Boolean doInBackground(Void... params) {
        photos = (ArrayList<Photo2>) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "photos.json/" + restaurantId
                + "?start=" + start
                + "&count=" + count
                + "&user_id=" + userId
                + "&city_id=" + app.cityId + NetworkUtils.getLanguageParams(), "multiple photo details", 86400);
        // onPostExecute ignores this result and reports only through photos.
        return null;
    }

    protected abstract void showPlaceholders(int start, int count);

    protected abstract void onPhotosLoaded(ArrayList<Photo2> photos, int start, int count);

}
