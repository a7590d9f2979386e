/*
 * Fetches the details of one photo by id off the main thread, calling showLoading first and
 * handing the Photo2, which may be null, to onDetailsLoaded on the main thread. The request
 * carries the photo id, the stored user id (0 when none is saved), the app's current city id and
 * the language parameters.
 */
package com.application.zomato.restaurant.photos;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.common.AppPrefs;
import com.zomato.model.Photo2;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class PhotoDetailsTask extends AsyncTask<Void, Void, Boolean> {

    private String photoId;
    private ZomatoApp app;
    private int userId;
    private Photo2 photo;

    public PhotoDetailsTask(String photoId) {
        this.photoId = photoId;
        app = ZomatoApp.getInstance();
        // The user id is read once, when the task is built, not when the request runs.
        userId = AppPrefs.getInt("uid", 0);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoading();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        onDetailsLoaded(photo);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        photo = (Photo2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "photo.json/" + photoId
                + "?user_id=" + userId
                + "&detail=both"
                + "&city_id=" + app.cityId + NetworkUtils.getLanguageParams(), "photodetails", 86400);
        // onPostExecute ignores this Boolean. Callers can tell success only by a non-null photo.
        return false;
    }

    protected abstract void showLoading();

    protected abstract void onDetailsLoaded(Photo2 photo);
}
