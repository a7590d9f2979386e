/*
 * Loads the city news feed for the currently selected entity in the background. The constructor
 * starts the task at once with no arguments; doInBackground builds the URL, records whether it is
 * already cached, then fetches through the request cache. onPostExecute passes the success flag,
 * the item list and the whole response to onFeedLoaded.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class FeedLoadTask extends AsyncTask<String, Void, Boolean> {

    private ZomatoApp app;
    protected boolean hasData;
    private ArrayList<NewsFeedItem> items = new ArrayList<NewsFeedItem>();
    private Context context;
    private FriendSuggestions feedResponse;

    public FeedLoadTask(Context context) {
        this.context = context;
        app = ZomatoApp.getInstance();
        // onPreExecute, and so onLoadStart, runs inside this call, before any subclass constructor
        // body has finished.
        executeOnExecutor(THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    protected void onPreExecute() {
        onLoadStart();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Without a selected entity both parameters are sent empty.
            String entityId = "";
            String entityType = "";
            if (app.getSelectedEntity() != null) {
                entityId = Integer.toString(app.getSelectedEntity().getEntityId());
                entityType = app.getSelectedEntity().getEntityType();
            }
            String feedUrl = ApiClient.getBaseUrl() + "citynewsfeed.json?city_id=" + app.cityId + "&entity_id=" + entityId + "&entity_type=" + entityType;
            // Language parameters are added only when a context was given.
            if (context != null)
                feedUrl += NetworkUtils.getLanguageParams();

            // Recorded before fetching, and kept in a field apart from the result flag passed to
            // onPostExecute.
            hasData = RequestCache.isCached(feedUrl);

            feedResponse = (FriendSuggestions) RequestCache.fetchWithCache(feedUrl, "feed", 86400);
            if (feedResponse != null)
                items = feedResponse.getNewsfeed();
            if (items != null && !items.isEmpty()) {
                return true;
            } else
                return false;
        } catch (OutOfMemoryError oom) {
            CrashReporter.logException(oom);
            return false;
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean hasData) {
        // The items and response are passed even when loading failed; items may then be the
        // initial empty list or null, and feedResponse may be null.
        onFeedLoaded(hasData, items, feedResponse);
    }

    protected abstract void onLoadStart();

    protected abstract void onFeedLoaded(boolean hasData, ArrayList<NewsFeedItem> items, FriendSuggestions response);

}
