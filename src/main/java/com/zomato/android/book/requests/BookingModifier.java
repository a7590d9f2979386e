/*
 * Reuses AddBookingRequest's booking form to change an existing booking. Callers set the booking
 * id and the inherited booking fields, then submit() runs a background task that posts them with
 * the inherited credentials. Results reach the inherited listener on the UI thread: onStart before
 * the request, then onSuccess with the parsed AddBookingResponse, or onFailure when nothing could
 * be parsed.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;

import okhttp3.FormBody;

import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.InputStream;

/**
 * Sends the changed details of an existing booking to {medio|zmezzo}/bookingId/modify; the reply
 * has the same form as a new booking's.
 */
public class BookingModifier extends AddBookingRequest {

    /**
     * These are local copies of values also handed to the parent, and the modify form reads these
     * copies. Each is an empty string until set.
     */
    private String bookingId = "";
    private String resId = "";
    private String mappingKey = "";
    private String mappingValue = "";

    /**
     * The booking id goes into the URL path, not the form, so it must be set before submit().
     */
    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    @Override
    public void setResId(String resId) {
        // Calling super first keeps the parent's copy the same as the one this class sends.
        super.setResId(resId);
        this.resId = resId;
    }

    @Override
    public void setMappingKey(String mappingKey) {
        super.setMappingKey(mappingKey);
        this.mappingKey = mappingKey;
    }

    @Override
    public void setMappingValue(String mappingValue) {
        super.setMappingValue(mappingValue);
        this.mappingValue = mappingValue;
    }

    @Override
    public void submit() {
        // Each call creates a new task, since an AsyncTask can run only once, so every call sends
        // a separate request.
        new ModifyBookingTask().execute();
    }

    private class ModifyBookingTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            if (listener != null)
                listener.onStart();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            AddBookingResponse bookingResponse = null;
            String url = ApiClient.getBaseUrl();
            // Without a base URL nothing is sent, and the null result makes onPostExecute report
            // onFailure.
            if ((url == null) || (url.isEmpty()))
                return bookingResponse;

            // The trailing "?" carries no parameters; every value travels in the POST body.
            url = url + (getMedio() ? "medio/" : "zmezzo/") + bookingId + "/modify?";

            FormBody.Builder uriBuilder = new FormBody.Builder();
            uriBuilder.add("access_token", accessToken);
            uriBuilder.add("client_id", clientId);
            uriBuilder.add("user_id", userId);
            uriBuilder.add("res_id", resId);
            uriBuilder.add("party_size", getPartySize());
            uriBuilder.add("date", getDate());
            uriBuilder.add("time", getTime());
            uriBuilder.add("iso_code", getIsoCode());
            uriBuilder.add("country_id", String.valueOf(getCountryId()));
            uriBuilder.add("phone", getPhone());
            uriBuilder.add("email", getEmail());
            uriBuilder.add("firstname", getFirstName());
            uriBuilder.add("lastname", getLastName());
            uriBuilder.add("notes", getNotes());
            uriBuilder.add("is_birthday", Integer.toString(getIsBirthday()));
            uriBuilder.add("is_anniversary", Integer.toString(getIsAnniversary()));
            uriBuilder.add("is_firsttime", Integer.toString(getIsFirstTime()));
            uriBuilder.add("mapping_key", mappingKey);
            uriBuilder.add("mapping_value", mappingValue);
            // deal_key is added only when non-empty, so a booking without a deal leaves the field
            // out instead of sending an empty value.
            if ((getDealKey() != null) && (!getDealKey().isEmpty())) {
                uriBuilder.add("deal_key", getDealKey());
            }

            try {
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.build(), ApplicationHolder.getApplication()));
                // A null stream leaves the response null, which the listener receives as a
                // failure.
                if (in != null) {
                    bookingResponse = ResponseParser.parseAddBookingResponse(in);
                    in.close();
                }
            } catch (Exception e) {
                // Network and parse errors are logged and also end as null, which means onFailure.
                CrashReporter.logException(e);
            }
            return bookingResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            // With no listener the result is dropped.
            if (listener == null) {
                return;
            }
            if (result == null) {
                listener.onFailure();
            } else {
                listener.onSuccess(result);
            }
        }
    }
}
