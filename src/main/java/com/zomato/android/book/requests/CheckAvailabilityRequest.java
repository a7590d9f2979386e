/*
 * Checks whether a restaurant can take a party at a given date and time. The request runs on a
 * background AsyncTask that posts the fields as a form to "bookings/checkavailability?" and
 * delivers a CheckAvailabilityResponse or a failure. When a date is set, the raw reply is also
 * saved in Prefs under a per-date key, and the key is added to a comma-separated list stored under
 * "dates".
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;
import androidx.annotation.Nullable;

import okhttp3.FormBody;

import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.Prefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.InputStream;

public class CheckAvailabilityRequest extends BaseRequest{

    private String resId = "";
    private String partySize = "";
    private String time = "";
    private String date = "";
    private String sessionId = "";
    private String mappingKey = "";
    private String mappingValue = "";
    private String reqParams = "";
    private String orderId = "";

    /**
     * Holds the most recent task; each submit replaces it.
     */
    CheckAvailabilityTask task2;

    public void submit() {
        task2 = new CheckAvailabilityTask();
        task2.execute();
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setPartySize(String partySize) {
        this.partySize = partySize;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMappingKey(String mappingKey) {
        this.mappingKey = mappingKey;
    }

    public void setMappingValue(String mappingValue) {
        this.mappingValue = mappingValue;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private class CheckAvailabilityTask extends AsyncTask<Void, Void, Object> {

        @Nullable
        @Override
        protected Object doInBackground(Void... voids) {
            return sendRequest(voids);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is null or a CheckAvailabilityResponse, since that is all sendRequest
            // returns, so this cast does not fail.
            deliverResult((CheckAvailabilityResponse) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The start callback is skipped when no listener is set, but deliverResult calls the
            // listener without a check.
            if(listener != null)
                listener.onStart();
        }

        @Nullable
        protected CheckAvailabilityResponse sendRequest(Void... voids) {
            CheckAvailabilityResponse checkAvailabilityResponse = null;

            String url = ApiClient.getBaseUrl();

            if((url == null) || (url.isEmpty())) {
                return checkAvailabilityResponse;
            }

            url = url + "bookings/checkavailability?";

            FormBody.Builder uriBuilder = new FormBody.Builder();

            uriBuilder.add("access_token", accessToken);
            uriBuilder.add("client_id", clientId);
            uriBuilder.add("res_id", resId);
            uriBuilder.add("party_size", partySize);
            uriBuilder.add("time", time);

            uriBuilder.add("date", date);
            uriBuilder.add("session_id", sessionId);
            // Sends the app version reported by ApiClient along with the booking fields.
            uriBuilder.add("app_version", Integer.toString(ApiClient.getAppVersion()));
            uriBuilder.add("mapping_key", mappingKey);
            uriBuilder.add("mapping_value", mappingValue);
            uriBuilder.add("req_params", reqParams);
            uriBuilder.add("order_id", orderId);

            try {
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.build(), ApplicationHolder.getApplication()));
                if (in != null) {
                    // An empty date is parsed straight from the stream and nothing is cached.
                    if (date.isEmpty()) {
                        checkAvailabilityResponse = ResponseParser.parseCheckAvailabilityResponse(in);
                    }
                    else {
                        // cache the raw response per date and remember the cached keys
                        String dateKey = "date_" + date;
                        String result = NetworkUtils.readStreamAsString(in);
                        Prefs.putString(dateKey, result);
                        String keys = Prefs.getString("dates", "");

                        if(keys.isEmpty()) {
                            Prefs.putString("dates", dateKey);
                        }
                        else {
                            Prefs.putString("dates", keys + "," + dateKey);
                        }
                        // The stream was already read into a string above, so the parse works on
                        // that string rather than on the stream.
                        checkAvailabilityResponse = ResponseParser.parseCheckAvailabilityString(result);
                    }
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return checkAvailabilityResponse;
        }

        protected void deliverResult(CheckAvailabilityResponse result) {
            super.onPostExecute(result);
            // A null result comes from a missing base URL, a null stream or a logged exception.
            if(result == null) {
                listener.onFailure();
            }
            else {
                listener.onSuccess(result);
            }
        }
    }
}
