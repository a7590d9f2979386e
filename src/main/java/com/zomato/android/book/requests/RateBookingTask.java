/*
 * Sends a rating and forgets it. The constructor stores the values and immediately starts a
 * background task that posts them with the inherited credentials to the booking's rate path. No
 * result or error reaches the caller; exceptions are only logged.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;

import okhttp3.FormBody;

import com.zomato.android.book.network.HttpFetcher;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.InputStream;

/**
 * Posts the diner's rating of a past booking, on the medio or zmezzo endpoint, as soon as it is
 * built. The reply is not read.
 */
public class RateBookingTask extends BaseRequest {

    /**
     * All final fields are assigned before execute(), so the background task reads complete
     * values.
     */
    private final String orderId;
    private final boolean noShow;
    private final String rating;
    private final String reasonId;
    private final boolean medio;

    public RateBookingTask(String orderId, boolean noShow, String rating, String reasonId, boolean medio) {
        this.orderId = orderId;
        this.noShow = noShow;
        this.rating = rating;
        this.reasonId = reasonId;
        this.medio = medio;
        // Creating the object sends the request, so two instances send two ratings.
        new RateTask().execute();
    }

    private class RateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            String url = ApiClient.getBaseUrl();
            // Without a base URL the task ends silently.
            if ((url == null) || (url.isEmpty())) {
                return null;
            }
            url = url + (medio ? "medio/" : "zmezzo/") + orderId + "/rate?";

            FormBody.Builder uriBuilder = new FormBody.Builder();
            uriBuilder.add("access_token", accessToken);
            uriBuilder.add("client_id", clientId);
            uriBuilder.add("user_id", userId);
            uriBuilder.add("rating", rating);
            uriBuilder.add("reason_id", reasonId);
            // The boolean is sent as "1" or "0".
            uriBuilder.add("no_show", noShow ? "1" : "0");

            try {
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.build(), ApplicationHolder.getApplication()));
                if (in != null) {
                    // The stream is closed unread, which releases the connection.
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }
    }
}
