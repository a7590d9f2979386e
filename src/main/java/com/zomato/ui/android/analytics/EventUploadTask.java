/*
 * Uploads one batch of tracker records as a JSON POST and hands the batch back to AnalyticsTracker
 * when the upload does not succeed. The request runs in doInBackground, and onPostExecute checks
 * the result on the main thread. The task's single parameter is the stored timestamp; when it is
 * 0, blank device ids are filled from the stored app id before sending.
 */
package com.zomato.ui.android.analytics;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.zomato.util.SharedPrefs;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUploadTask extends AsyncTask<Long, String, Response> {
    /** Where batches go; a run points it at a server of its own. */
    public static String trackingUrl = "https://tracking.example/event";
    /**
     * Taken from SharedPrefs at construction; supplies the app_id used to fill blank device ids.
     */
    private SharedPreferences prefs;
    private JSONArray batch;

    public EventUploadTask(JSONArray batch) {
        this.batch = batch;
        prefs = SharedPrefs.getPreferences();
    }

    @Override
    protected Response doInBackground(Long... params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(Response result) {
        onResponse(result);
    }

    protected Response upload(Long... params) {
        Response response = null;
        try {
            JSONObject payload = new JSONObject();
            // Only a first parameter equal to 0 triggers the fill. Records without a header or
            // without a device_id key are copied unchanged, and a device_id of "" becomes the
            // stored app_id.
            if (params != null && params.length > 0 && params[0] instanceof Long && params[0] == 0) {
                JSONArray finalBatch = new JSONArray();
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject singleEvent = batch.getJSONObject(i);
                    if (singleEvent.has("header")) {
                        JSONObject header = singleEvent.getJSONObject("header");
                        if (header.has("device_id")) {
                            if (TextUtils2.isNullOrBlank(header.getString("device_id"))) {
                                header.put("device_id", prefs.getString("app_id", ""));
                            }
                        }
                    }

                    finalBatch.put(singleEvent);
                }

                batch = finalBatch;
            }
            // The request body has the shape {"app_payload": [record, ...]}.
            payload.put("app_payload", batch);

            Request.Builder builder = ApiClient.addCommonHeaders(new Request.Builder().url(trackingUrl));
            builder.removeHeader("Accept-Encoding");
            builder.post(RequestBody.create(MediaType.parse("application/json"), payload.toString()));
            builder.header("Accept", "application/json");
            builder.header("Content-type", "application/json");
            // ApiClient supplies the common headers and runs the call; any failure is logged and
            // leaves response null.
            response = ApiClient.executeLegacy(builder.build());
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            try {
                // The body is closed here, so onResponse can still read the status code but not
                // the body.
                if (response != null && response.body() != null)
                    response.body().close();
            } catch (Exception ex) {
                CrashReporter.logException(ex);
            }
        }
        return response;
    }

    /**
     * A null response, or any status outside 200 to 299, puts the batch back into the stored queue
     * through addBatch without flushing; the next flush sends it again.
     */
    protected void onResponse(Response result) {
        if(result == null || !result.isSuccessful()) {
            try {
                AnalyticsTracker.addBatch(batch);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        super.onPostExecute(result);
    }
}
