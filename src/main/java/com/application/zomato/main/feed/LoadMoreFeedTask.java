/*
 * Abstract background task that fetches more of the user's news feed for the current city. The
 * caller passes a sort fragment and a feed type, and the constructor starts the task with them. A
 * "loadmore_newer" type merges the result into the cached feed, while "loadmore_older" fetches
 * fresh. Any other type leaves the default empty feed in place. beforeLoad runs before the load
 * and onLoaded after it, with success meaning a non-empty newsfeed list.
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

public abstract class LoadMoreFeedTask extends AsyncTask<String, Void, Boolean> {

    private Context context;

    private ZomatoApp app;
    private SharedPreferences prefs;

    protected abstract void beforeLoad();
    protected abstract void onLoaded(boolean success);

    protected String feedType;
    /**
     * These defaults are non-null, so for an unrecognized feed type items is read from an empty
     * FriendSuggestions rather than from null.
     */
    protected FriendSuggestions feed = new FriendSuggestions();
    protected ArrayList<NewsFeedItem> items = new ArrayList<NewsFeedItem>();

    public LoadMoreFeedTask(Context context, String[] params) {
        this.context = context;

        app = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();

        // The params reach doInBackground unchanged, and onPreExecute runs synchronously inside
        // this call.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private String getSortType() {
        return "all";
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

            // At least two params are required; fewer throws here, the exception is logged and the
            // result is false. The sort value is appended to the URL as is, so it must already be
            // a complete query fragment.
            String sort = params[0];
            feedType = params[1];

            // The user id defaults to 0 when no uid is stored.
            String url = ApiClient.getBaseUrl() + "newsfeed.json?user_id=" + prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams()+ sort + "&type=" + getSortType() + "&city_id=" + app.cityId;

            if (feedType.equals("loadmore_newer")) {
                feed = (FriendSuggestions) RequestCache.fetchAndMergeFeed(url, "feed", 86400);
            } else if (feedType.equals("loadmore_older")) {
                feed = (FriendSuggestions) RequestCache.fetchFresh(url, "feed", 86400);
            }

            if (feed != null)
                items = feed.getNewsfeed();

            if (items != null && !items.isEmpty()) {
                ZomatoHelper.logInfo("feed loadmore feed size", items.size() + ".");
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
