package com.zomato.android.book.requests;

import android.os.AsyncTask;

import com.zomato.android.book.models.UnratedBookingsResponse;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.Prefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import java.io.InputStream;

/**
 * Fetches the user's past booking that still waits for a rating; the result is null when the call
 * or the parse fails.
 */
public abstract class UnratedBookingsTask extends AsyncTask<Void, Void, UnratedBookingsResponse> {

    /**
     * A task instance runs once, so fetch again with a new instance.
     */
    public void fetchUnrated() {
        execute();
    }

    @Override
    protected UnratedBookingsResponse doInBackground(Void... voids) {
        UnratedBookingsResponse response = null;
        String url = ApiClient.getBaseUrl();
        if ((url == null) || (url.isEmpty())) {
            return response;
        }
        // With no uid stored, the path uses 0.
        url = url + "user/" + Prefs.getPrefs().getInt("uid", 0) + "/bookings/unrated?";
        try {
            InputStream in = StreamFetcher.fetchStream(url);
            if (in != null) {
                response = ResponseParser.parseUnratedBookingsResponse(in);
                in.close();
            }
        } catch (Exception e) {
            // A fetch or parse failure leaves the result null. If the parse finished before close
            // failed, its result is kept.
            CrashReporter.logException(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(UnratedBookingsResponse result) {
        // Runs on the main thread. The result may be null, so onUnratedLoaded must handle that.
        onUnratedLoaded(result);
    }

    protected abstract void onUnratedLoaded(UnratedBookingsResponse unratedBookingsResponse);
}
