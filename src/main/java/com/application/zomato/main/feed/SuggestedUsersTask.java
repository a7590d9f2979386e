/*
 * Abstract background task that fetches suggested users for the current city, always bypassing
 * cached data. The task starts itself from the constructor, with beforeLoad before the load and
 * onLoaded after it. The list is stored in suggestedUsers, and success means that list is non-null
 * and non-empty.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.UserProfile2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class SuggestedUsersTask extends AsyncTask<Void, Void, Boolean>  {

    private Context context;

    private ZomatoApp app;

    protected abstract void beforeLoad();
    protected abstract void onLoaded(boolean success);

    protected boolean forceRefresh;

    protected ArrayList<UserProfile2> suggestedUsers;

    public SuggestedUsersTask(Context context, boolean forceRefresh) {
        this.context = context;
        app = ZomatoApp.getInstance();

        this.forceRefresh = forceRefresh;

        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.beforeLoad();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadSuggestedUsers(params);
    }


    protected Boolean loadSuggestedUsers(Void... params) {

        try {

            final String url = ApiClient.getBaseUrl() + "suggestedusers.json?city_id=" + app.cityId + NetworkUtils.getLanguageParams();
            // The cast checks only that the result is an ArrayList, not its element types. A
            // result of another type throws ClassCastException, which the catch below logs and
            // turns into false.
            suggestedUsers = (ArrayList<UserProfile2>) RequestCache.fetchFresh(url, "SUGGESTEDUSERS", 86400);
            return suggestedUsers != null && !suggestedUsers.isEmpty();

        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        this.deliverResult(success);
    }

    protected void deliverResult(Boolean success) {
        this.onLoaded(success);
    }

}
