package com.zomato.android.book.requests;

import android.os.AsyncTask;

import b.o;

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

    private String bookingId = "";
    private String resId = "";
    private String mappingKey = "";
    private String mappingValue = "";

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    @Override
    public void setResId(String resId) {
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
            if ((url == null) || (url.isEmpty()))
                return bookingResponse;

            url = url + (getMedio() ? "medio/" : "zmezzo/") + bookingId + "/modify?";

            o.a_2 uriBuilder = new o.a_2();
            uriBuilder.a("access_token", accessToken);
            uriBuilder.a("client_id", clientId);
            uriBuilder.a("user_id", userId);
            uriBuilder.a("res_id", resId);
            uriBuilder.a("party_size", getPartySize());
            uriBuilder.a("date", getDate());
            uriBuilder.a("time", getTime());
            uriBuilder.a("iso_code", getIsoCode());
            uriBuilder.a("country_id", String.valueOf(getCountryId()));
            uriBuilder.a("phone", getPhone());
            uriBuilder.a("email", getEmail());
            uriBuilder.a("firstname", getFirstName());
            uriBuilder.a("lastname", getLastName());
            uriBuilder.a("notes", getNotes());
            uriBuilder.a("is_birthday", Integer.toString(getIsBirthday()));
            uriBuilder.a("is_anniversary", Integer.toString(getIsAnniversary()));
            uriBuilder.a("is_firsttime", Integer.toString(getIsFirstTime()));
            uriBuilder.a("mapping_key", mappingKey);
            uriBuilder.a("mapping_value", mappingValue);
            if ((getDealKey() != null) && (!getDealKey().isEmpty())) {
                uriBuilder.a("deal_key", getDealKey());
            }

            try {
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.a(), ApplicationHolder.getApplication()));
                if (in != null) {
                    bookingResponse = ResponseParser.parseAddBookingResponse(in);
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return bookingResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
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
