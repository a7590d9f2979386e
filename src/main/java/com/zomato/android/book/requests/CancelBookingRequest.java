/*
 * Cancels one booking on a background AsyncTask. It posts the credentials as a form to the base
 * URL plus "medio/" or "zmezzo/", the booking id and "/cancel?", and the reply is parsed into a
 * CancelBookingResponse. bookingId, medio and the listener must be set before submit.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;
import androidx.annotation.Nullable;

import okhttp3.FormBody;

import com.zomato.android.book.models.CancelBookingResponse;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.InputStream;

public class CancelBookingRequest extends BaseRequest {

    private String bookingId = "";
    private boolean medio = false;

    /**
     * A new task is started on each call and not kept, so it cannot be cancelled from here.
     */
    public void submit() {
        new CancelBookingTask().execute();
    }

    private class CancelBookingTask extends AsyncTask<Void, Void, Object> {

        @Nullable
        @Override
        protected Object doInBackground(Void... voids) {
            return sendRequest(voids);
        }

        @Nullable
        protected Object sendRequest(Void... voids) {
            CancelBookingResponse cancelBookingResponse = null;

            String url = ApiClient.getBaseUrl();

            if((url == null) || (url.isEmpty())) {
                return cancelBookingResponse;
            }

            // The medio flag picks the endpoint family; it defaults to false, which means zmezzo.
            if(getMedio()) {
                url = url + "medio/";
            }
            else {
                url = url + "zmezzo/";
            }
            
            // For id "42" with medio set, this gives base + "medio/42/cancel?". An unset id gives
            // "medio//cancel?".
            url = url + bookingId + "/cancel?";

            FormBody.Builder uriBuilder = new FormBody.Builder();
            uriBuilder.add("access_token", accessToken);
            uriBuilder.add("client_id", clientId);
            uriBuilder.add("user_id", userId);


            try {
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.build(), ApplicationHolder.getApplication()));
                if (in != null) {
                    cancelBookingResponse = ResponseParser.parseCancelBookingResponse(in);
                    in.close();
                }
                // Same value as the return after the catch block, so both paths give the parsed
                // response or null.
                return cancelBookingResponse;
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return cancelBookingResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The instanceof test also rejects null, so this branch runs only for a parsed
            // response. Everything else goes to onFailure.
            if(result != null && result instanceof CancelBookingResponse) {
                CancelBookingResponse response = (CancelBookingResponse) result;
                listener.onSuccess(response);
            } else {
                listener.onFailure();
            }
        }
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public boolean getMedio() {
        return medio;
    }

    public void setMedio(boolean medio) {
        this.medio = medio;
    }

}
