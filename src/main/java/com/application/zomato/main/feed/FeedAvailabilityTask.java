/*
 * Asks the server whether a news feed is available. onPreExecute calls showLoading on the UI
 * thread, doInBackground posts an empty form to the feed-availability endpoint with language
 * parameters, and onPostExecute hands the result to onFeedAvailabilityResult, with subclasses
 * supplying both callbacks.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.ActionRequestHelper;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import okhttp3.FormBody;

public abstract class FeedAvailabilityTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    public FeedAvailabilityTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoading();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String url = ApiClient.getBaseUrl() + "isnewsfeedavailable.json?";
            url += NetworkUtils.getLanguageParams();
            String succ = "success";
            String responses[] = ActionRequestHelper.executeAction(url, new FormBody.Builder().build(),
                    "is_feed_available", context.getApplicationContext());
            // True only when the first response element is exactly "success".
            if (responses[0].equals(succ))
                return true;
            else
                return false;
        } catch (Exception e) {
            // Any exception, such as an empty or null response array, is reported as no feed.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean hasData) {
        onFeedAvailabilityResult(hasData);
    }

    protected abstract void showLoading();

    protected abstract void onFeedAvailabilityResult(boolean hasFeed);
}
