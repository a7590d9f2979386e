/*
 * Abstract background task that loads the first page of the user's news feed for the current city
 * and merges it into the cached feed. The task starts itself from the constructor, with beforeLoad
 * before the load and onLoaded after it. Unlike FeedTask it neither clears caches nor retries: any
 * exception is logged and the result is false.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class NewFeedTask extends AsyncTask<String, Void, Boolean> {

    private Context context;

    private ZomatoApp app;
    private SharedPreferences prefs;

    protected abstract void beforeLoad();
    protected abstract void onLoaded(boolean success);

    protected ArrayList<NewsFeedItem> items;
    protected FriendSuggestions feed;

    public NewFeedTask(Context context) {
        this.context = context;

        app = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();

        // No params are passed, and beforeLoad runs synchronously inside this call.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.beforeLoad();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return loadFeed(params);
    }

    protected Boolean loadFeed(String... params) {

        try {
            // The user id falls back to 0 when none is stored.
            final String url = ApiClient.getBaseUrl() + "newsfeed.json?user_id=" + prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams() + "&after=0&type=all&city_id=" + app.cityId;
            feed = (FriendSuggestions) RequestCache.fetchAndMergeFeed(url, "feed", 86400);

            if (feed != null)
                items = feed.getNewsfeed();

            // A null feed or an empty newsfeed list both count as failure.
            if (items != null && !items.isEmpty()) {
                ZomatoHelper.logInfo("feed newfeed FEED_ALL size", items.size() + ".");
                return true;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        this.deliverResult(success);
    }

    protected void deliverResult(Boolean success) {
        this.onLoaded(success);
    }

}
