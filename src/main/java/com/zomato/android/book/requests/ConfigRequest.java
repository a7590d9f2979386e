/*
 * Fetches the booking configuration for one restaurant on a background AsyncTask. It posts the
 * credentials and res_id as a form to "bookings/config?" and delivers a ConfigResponse or a
 * failure. Results go to its own listener2 field rather than the inherited listener.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.Response;

import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.InputStream;

public class ConfigRequest extends BaseRequest {

    private String resId = "";
    /**
     * setListener is overridden to store the callback only here, so the inherited listener stays
     * null for this request.
     */
    private ResultCallback2 listener2;

    /**
     * Holds the most recent task; each submit replaces it.
     */
    ConfigTask task5;

    public void submit() {
        task5 = new ConfigTask();
        task5.execute();
    }

    /**
     * Must be called before submit, because onPreExecute calls listener2 without a null check.
     */
    @Override
    public void setListener(ResultCallback2 listener) {
        this.listener2 = listener;
    }

    private class ConfigTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendRequest();
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ConfigResponse) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener2.onStart();
        }

        protected ConfigResponse sendRequest(Void... voids) {
            ConfigResponse configResponse = null;

            try {
                String url = ApiClient.getBaseUrl();

                if ((url == null) || (url.isEmpty())) {
                    return null;
                }

                url = url + "bookings/config?";

                FormBody.Builder uriBuilder = new FormBody.Builder();

                uriBuilder.add("access_token", accessToken);
                uriBuilder.add("client_id", clientId);
                uriBuilder.add("res_id", resId);

                // only a successful reply holds a config; a refused one is a failure
                Response response = HttpFetcher.fetchUrl(url, uriBuilder.build(), ApplicationHolder.getApplication());
                // A reply with a non-success status gives a null stream, so the result stays null
                // and becomes onFailure.
                InputStream in = response != null && response.isSuccessful() ? NetworkUtils.getResponseStream(response) : null;
                if (in != null) {
                    configResponse = ResponseParser.parseConfigResponse(in);
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return configResponse;
        }

        /**
         * A null result comes from a missing base URL, a refused or missing reply, or a logged
         * exception.
         */
        protected void deliverResult(ConfigResponse result) {
            super.onPostExecute(result);
            if(result == null) {
                listener2.onFailure();
            }
            else {
                listener2.onSuccess(result);
            }
        }
    }

    /**
     * A value of "0" is ignored, so the previous resId is kept ("" unless set before). A null
     * value throws at equals.
     */
    public void setResId(String value) {
        if(!value.equals("0")) {
            resId = value;
        }
    }
}
