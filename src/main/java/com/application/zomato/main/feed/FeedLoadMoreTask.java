/*
 * Fetches a further page of the city news feed in the background. The constructor starts the task
 * at once on the thread-pool executor; params[0] is appended to the request URL and params[1]
 * chooses between merging newer items and fetching older ones fresh. The parsed response, its item
 * list and the direction are kept in protected fields for subclasses to read in onLoadComplete.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.AppHelper;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class FeedLoadMoreTask extends AsyncTask<String, Void, Boolean> {
    private ZomatoApp app;
    protected ArrayList<NewsFeedItem> items = new ArrayList<>();
    protected String loadDirection;
    private Context context;
    protected FriendSuggestions response = new FriendSuggestions();

    public FeedLoadMoreTask(Context context, String[] params) {
        this.context = context;
        app = ZomatoApp.getInstance();
        // AsyncTask runs onPreExecute during this call, so onLoadStart executes before any
        // subclass constructor body has finished.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    private String getFeedType() {
        return "all";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onLoadStart();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url;
        try {
            String timeStamp = params[0];
            loadDirection = params[1];

            // params[0] is appended raw after the language parameters, so it must carry its own
            // separator and parameter name.
            url = ApiClient.getBaseUrl() + "citynewsfeed.json?city_id=" + app.cityId + NetworkUtils.getLanguageParams() + timeStamp + "&type=" + getFeedType();

            // Any direction other than these two leaves response as the instance created with the
            // field.
            if (loadDirection.equals("loadmore_newer")) {
                response = (FriendSuggestions) RequestCache.fetchAndMergeFeed(url, "feed", 86400);
            } else if (loadDirection.equals("loadmore_older")) {
                response = (FriendSuggestions) RequestCache.fetchFresh(url, "feed", 86400);
            }
            if (response != null)
                items = response.getNewsfeed();
            // Success means a non-null, non-empty item list; for example, a reply with zero items
            // gives false.
            if (items != null && !items.isEmpty()) {
                AppHelper.logInfo("feed loadmore feed size", items.size() + ".");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean hasData) {
        onLoadComplete(hasData);
    }

    protected abstract void onLoadStart();

    protected abstract void onLoadComplete(boolean b);
}
