/*
 * Abstract background task that loads the user's own news feed, allowing a cached response, and
 * puts the user's pending uploads in front of it. Before fetching it records whether the URL was
 * already cached, in isCached. Unlike the other feed tasks, it hands items and feed straight to
 * onLoaded instead of leaving them in protected fields. A failure while merging uploads is logged
 * without discarding the fetched feed. The load succeeds whenever the combined list is non-empty.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadItem;
import com.application.zomato.upload.UploadManager2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class UserFeedTask extends AsyncTask<String, Void, Boolean> {

    private Context context;

    private ZomatoApp app;
    private SharedPreferences prefs;

    protected abstract void beforeLoad();
    protected abstract void onLoaded(boolean success, ArrayList<NewsFeedItem> items, FriendSuggestions feed);

    /**
     * This starts as an empty list, but it can become null if the fetched feed returns no newsfeed
     * list.
     */
    private ArrayList<NewsFeedItem> items = new ArrayList<NewsFeedItem>();
    private FriendSuggestions feed;
    protected boolean isCached;

    public UserFeedTask(Context context) {
        this.context = context;

        app = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();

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
            String url = ApiClient.getBaseUrl() + "newsfeed.json?user_id=" + prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams() + "&city_id=" + app.cityId;
            // The cache check happens before the fetch, so isCached reflects the state before this
            // load, not after it.
            isCached = RequestCache.isCached(url);
            feed = (FriendSuggestions) RequestCache.fetchWithCache(url, "feed", 86400);

            if (feed != null) {
                items = feed.getNewsfeed();
            }

            try {
                if (prefs != null) {

                    ArrayList<NewsFeedItem> uploadItems = new ArrayList<NewsFeedItem>();

                    // pending uploads of the user go in front of the feed
                    for (UploadItem item : UploadManager2.getUploads(prefs.getInt("uid", 0))) {

                        // Inserting each upload at index 0 reverses their order, so uploads A, B,
                        // C end up as C, B, A ahead of the feed.
                        uploadItems.add(0, (NewsFeedItem) RequestCache.deserialize(item.data, "user_activity"));
                    }

                    int count = uploadItems.size();

                    // With no fetched feed, the pending uploads alone become the list, so uploads
                    // can make the task succeed even when the feed failed.
                    if (items != null) {
                        uploadItems.addAll(items);
                        items = uploadItems;
                    } else
                        items = uploadItems;

                }
            } catch (Exception e) {
                // items is reassigned only after every upload has been deserialized, so a failure
                // midway leaves the fetched feed untouched.
                CrashReporter.logException(e);
            }

            if (items != null && items.size() > 0) {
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
        // The final items and feed are passed as arguments, because both fields are private and
        // subclasses can't read them directly.
        this.onLoaded(success, items, feed);
    }

}
