package com.zomato.android.book.requests;

import android.os.AsyncTask;

import b.o;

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

    private final String orderId;
    private final boolean noShow;
    private final String rating;
    private final String reasonId;
    private final boolean medio;

    /**
     * Building the object sends the rating at once. Each instance posts exactly one request and
     * never retries.
     */
    public RateBookingTask(String orderId, boolean noShow, String rating, String reasonId, boolean medio) {
        this.orderId = orderId;
        this.noShow = noShow;
        this.rating = rating;
        this.reasonId = reasonId;
        this.medio = medio;
        new RateTask().execute();
    }

    private class RateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            String url = ApiClient.getBaseUrl();
            if ((url == null) || (url.isEmpty())) {
                return null;
            }
            // medio picks the medio path and every other booking rates through zmezzo. For
            // example, order 123 becomes base + "zmezzo/123/rate?".
            url = url + (medio ? "medio/" : "zmezzo/") + orderId + "/rate?";

            o.a_2 uriBuilder = new o.a_2();
            // accessToken, clientId and userId are not declared here and come from BaseRequest.
            uriBuilder.a("access_token", accessToken);
            uriBuilder.a("client_id", clientId);
            uriBuilder.a("user_id", userId);
            uriBuilder.a("rating", rating);
            uriBuilder.a("reason_id", reasonId);
            // The API takes the flag as "1" or "0", not as true or false.
            uriBuilder.a("no_show", noShow ? "1" : "0");

            try {
                // The reply is only closed, never read. A failure is logged and the rating is not
                // sent again.
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.a(), ApplicationHolder.getApplication()));
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }
    }
}
