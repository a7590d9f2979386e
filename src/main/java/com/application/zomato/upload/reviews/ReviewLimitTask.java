/*
 * Fetches the current user's daily review-limit status for a restaurant city off the main thread
 * and hands it to a subclass. fetch stores the city id and runs the task on the shared thread
 * pool. The background step builds the URL from the stored uid and city and reads it through
 * RequestCache with a one-day freshness window. Any exception becomes a null result. onPostExecute
 * goes through deliverResult to onReviewLimitLoaded on the main thread, where null means the fetch
 * failed or returned nothing.
 */
package com.application.zomato.upload.reviews;

import android.content.Context;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.application.zomato.app.RequestCache;
import com.application.zomato.data.DailyLimitStatus;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

abstract class ReviewLimitTask extends AsyncTask<String, Void, DailyLimitStatus> {

    private final Context context;
    /**
     * This is written by fetch before the task starts and read on the background thread when the
     * URL is built.
     */
    private int resCityId;

    public ReviewLimitTask(Context context) {
        this.context = context;
    }

    /**
     * An AsyncTask can execute only once, so each fetch needs a new instance.
     */
    public void fetch(int resCityId){
        this.resCityId = resCityId;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    @Override
    protected DailyLimitStatus doInBackground(String... params) {
        DailyLimitStatus result = null;
        try {
            result = loadReviewLimit();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // A null result reaches onReviewLimitLoaded both when the request throws and when the
        // cache returns nothing.
        return result;
    }

    private DailyLimitStatus loadReviewLimit(){
        DailyLimitStatus result = null;
        String userDetailsUrl = buildReviewLimitUrl(AppPrefs.getUid(), resCityId);
        // cached for one day
        result = (DailyLimitStatus) RequestCache.fetchFresh(userDetailsUrl, "ReviewLimit", 86400);
        return result;
    }

    @NonNull
    private String buildReviewLimitUrl(int uid, int resCityId) {
        String url = ApiClient.getBaseUrl() + "userdetails.json/" + uid + "?";
        url += "&type=" + "review_limit_for_res_city";
        url += "&res_city_id=" + resCityId;
        url += NetworkUtils.getLanguageParams();
        return url;
    }

    @Override
    protected void onPostExecute(@Nullable DailyLimitStatus result) {
        deliverResult(result);
    }

    protected void deliverResult(@Nullable DailyLimitStatus result) {
        super.onPostExecute(result);
        onReviewLimitLoaded(result);
    }

    abstract void onReviewLimitLoaded(DailyLimitStatus data);
}
