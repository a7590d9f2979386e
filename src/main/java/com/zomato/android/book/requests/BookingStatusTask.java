package com.zomato.android.book.requests;

import android.os.AsyncTask;

import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.Prefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import java.io.InputStream;

/**
 * Polls one booking's status: the user's bookings filtered to that order id. The caller reads the
 * first booking of the result, which is null when the call or the parse fails.
 */
public abstract class BookingStatusTask extends AsyncTask<String, Void, BookingHistory> {

    /**
     * An AsyncTask runs only once, so each poll needs a new instance. A second call on the same
     * one throws IllegalStateException.
     */
    public void fetchStatus(String bookingId) {
        execute(bookingId);
    }

    @Override
    protected BookingHistory doInBackground(String... bookingIds) {
        BookingHistory bookingHistory = null;
        String url = ApiClient.getBaseUrl();
        // With no base URL there is nothing to call, so the caller gets null just as it would on a
        // failure.
        if ((url == null) || (url.isEmpty())) {
            return bookingHistory;
        }
        // With no uid stored, the path uses 0. Only bookingIds[0] is read; any further ids are
        // ignored.
        url = url + "user/" + Prefs.getPrefs().getInt("uid", 0) + "/bookings?type=all&order_id=" + bookingIds[0];
        try {
            InputStream in = StreamFetcher.fetchStream(url);
            if (in != null) {
                bookingHistory = ResponseParser.parseBookingHistoryResponse(in);
                in.close();
            }
        } catch (Exception e) {
            // A fetch or parse failure leaves the result null. If only close fails, the parsed
            // result is still returned.
            CrashReporter.logException(e);
        }
        return bookingHistory;
    }

    @Override
    protected void onPostExecute(BookingHistory result) {
        // Runs on the main thread, and never after cancel().
        onStatusLoaded(result);
    }

    protected abstract void onStatusLoaded(BookingHistory result);
}
