/*
 * Loads a page of the user's bookings on a background AsyncTask and passes the parsed
 * BookingHistory, or a failure, to the listener. offset selects the page and resId filters by
 * restaurant. Only the most recently submitted task is kept, so cancel only reaches that one.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;

import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.Prefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import java.io.InputStream;

public class BookingHistoryRequest extends BaseRequest {

    int offset = 0;
    int resId;

    BookingHistoryTask task4;

    public void submit() {
        task4 = new BookingHistoryTask();
        task4.execute();
    }

    /**
     * Cancelling the task means AsyncTask calls onCancelled instead of onPostExecute, so the
     * listener gets no callback for a cancelled request.
     */
    public void cancel() {
        if(task4 != null) {
            task4.cancel(true);
        }
    }

    private class BookingHistoryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendRequest();
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((BookingHistory) result);
        }

        protected BookingHistory sendRequest(Void... voids) {
            BookingHistory bookingHistory = null;

            String url = ApiClient.getBaseUrl();

            if((url == null) || (url.isEmpty())) {
                return bookingHistory;
            }

            url = url + "user/";
            // The user id comes from Prefs directly, not from the inherited userId field; it
            // defaults to 0 when no "uid" is stored.
            url = url + Prefs.getPrefs().getInt("uid", 0);
            // With uid 7, offset 20 and resId 5 the path ends
            // "user/7/bookings?type=all&offset=20&res_id=5". An unset resId is sent as 0.
            url = url + "/bookings?type=all&offset=" + offset + "&res_id=" + resId;

            try {
                InputStream in = StreamFetcher.fetchStream(url);
                if (in != null) {
                    bookingHistory = ResponseParser.parseBookingHistory(in);
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return bookingHistory;
        }

        /**
         * A null result, from a missing base URL, a null stream or a logged exception, is reported
         * as onFailure.
         */
        protected void deliverResult(BookingHistory result) {
            super.onPostExecute(result);
            if(result == null) {
                listener.onFailure();
            }
            else {
                listener.onSuccess(result);
            }
        }
    }

    public void setOffset(int value) {
        offset = value;
    }

    public void setResId(int value) {
        resId = value;
    }
}
