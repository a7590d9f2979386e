/*
 * Abstract background task that loads the city news feed for the app's selected entity and reports
 * success to a subclass. Constructing it is enough to start it on the thread pool executor.
 * beforeLoad then runs on the calling thread, loadFeed runs in the background, and onLoaded runs
 * through deliverResult on the main thread. If the first fetch throws, the app's bitmap and marker
 * caches are cleared and the fetch is retried once. The load counts as a success only when the
 * fetched feed yields a non-empty newsfeed list, which is left in feed and items for the subclass.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class FeedTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private ZomatoApp app;

    protected abstract void beforeLoad();
    protected abstract void onLoaded(boolean success);

    protected boolean forceRefresh;

    ArrayList<NewsFeedItem> items;
    protected FriendSuggestions feed;
    protected ArrayList<NewsFeedItem> userItems;

    public FeedTask(Context context, boolean forceRefresh) {
        this.context = context;
        app = ZomatoApp.getInstance();

        this.forceRefresh = forceRefresh;

        userItems = new ArrayList<NewsFeedItem>();

        // executeOnExecutor calls onPreExecute, and so beforeLoad, synchronously before this
        // constructor returns. That means a subclass's beforeLoad runs before that subclass's own
        // field initializers and constructor body.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onPreExecute() {
        this.beforeLoad();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return loadFeed(params);
    }

    protected Boolean loadFeed(String... params) {

        try {

            String entityId = "";
            String entityType = "";
            // Without a selected entity, both entity id and entity type go into the URL as empty
            // values.
            if (app.getSelectedEntity() != null) {
                entityId = Integer.toString(app.getSelectedEntity().getEntityId());
                entityType = app.getSelectedEntity().getEntityType();
            }

            final String url = ApiClient.getBaseUrl() + "citynewsfeed.json?city_id=" + app.cityId + "&entity_id=" + entityId + "&entity_type=" + entityType + NetworkUtils.getLanguageParams() + "&after=0&type=all";

            try {
                feed = (FriendSuggestions) RequestCache.fetchAndMergeFeed(url, "feed", 86400);
            } catch (Exception | Error e) {
                CrashReporter.logException(e);
                clearCaches();

                // retry once after freeing the caches
                try {
                    feed = (FriendSuggestions) RequestCache.fetchAndMergeFeed(url, "feed", 86400);
                } catch (Error | Exception e1) {
                    CrashReporter.logException(e1);
                }
            }

            // If both attempts fail, feed stays null, items stays null and the task reports false.
            if (feed != null)
                items = feed.getNewsfeed();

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

    private void clearCaches() {

        // Each cache is checked for null on its own, so a missing cache doesn't stop the others
        // being cleared.
        if (app != null) {
            if (app.bitmapCache != null) {
                app.bitmapCache.clear();
            }

            if (app.secondaryBitmapCache != null) {
                app.secondaryBitmapCache.clear();
            }

            if (app.markerIconCache != null) {
                app.markerIconCache.clear();
            }

        }

    }

}
