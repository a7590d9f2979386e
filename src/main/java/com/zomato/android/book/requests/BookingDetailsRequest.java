/*
 * Fetches the details of one booking on a background AsyncTask and delivers a BookingDetails
 * object, or a failure, to the listener. bookingType chooses the URL prefix and bookingId the
 * booking. Both must be set before submit.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;
import androidx.annotation.Nullable;

import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import java.io.InputStream;

public class BookingDetailsRequest extends BaseRequest {

    private String bookingId = "";
    private String bookingType = "";

    BookingDetailsTask task3;

    public void submit() {
        task3 = new BookingDetailsTask();
        task3.execute();
    }

    private class BookingDetailsTask extends AsyncTask<Void, Void, Object> {

        @Nullable
        @Override
        protected Object doInBackground(Void... voids) {
            return sendRequest(voids);
        }

        @Nullable
        protected Object sendRequest(Void... voids) {
            BookingDetails bookingDetails = null;

            String url = ApiClient.getBaseUrl();

            if((url == null) || (url.isEmpty())) {
                return bookingDetails;
            }
            // An unset or empty type ends the request before any network call, so the listener
            // gets onFailure.
            if ((bookingType == null) || (bookingType.isEmpty())){
                return bookingDetails;
            }

            // A type other than "MEDIO" or "MEZZO" adds no prefix, and the id is appended straight
            // after the base URL.
            if(bookingType.equals("MEDIO")) {
                url = url + "medio/";
            } else if (bookingType.equals("MEZZO")) {
                url = url + "zmezzo/";
            }

            // For type "MEDIO", id "42" and user id "7", the URL becomes base +
            // "medio/42/info?user_id=7". It is read with a plain stream fetch, not a form post.
            url = url + bookingId + "/info?user_id=" + userId;

            try {
                InputStream in = StreamFetcher.fetchStream(url);
                if (in != null) {
                    bookingDetails = ResponseParser.parseBookingDetails(in);
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return bookingDetails;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result means any of the early returns, a null stream or a logged exception.
            if(result == null) {
                listener.onFailure();
            }
            else {
                BookingDetails bookingHistory = (BookingDetails) result;
                listener.onSuccess(bookingHistory);
            }
        }
    }

    public void setBookingId(String bookingId){
        this.bookingId = bookingId;
    }

    public void setBookingType(String bookingType) { this.bookingType = bookingType; }
}
