/*
 * Gathers details about a failed upload and posts them as a form to the server's
 * log_exception.json endpoint from a background AsyncTask. The constructor copies fields from a
 * SessionData. reportResponse, reportException and reportError each store HTTP or throwable
 * details and then call send. Every detail field starts as "NA" and keeps its last stored value,
 * so one instance can carry both a response and an exception into a later report. startTime is
 * expected in epoch seconds, because time_taken subtracts it from the current time in seconds.
 */
package com.application.zomato.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import okhttp3.FormBody;

import com.application.zomato.app.RequestHelper;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.SessionData;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.net.URLEncoder;

public class ExceptionReporter {
    private Context context;
    private ZomatoApp app;
    /**
     * Epoch seconds at which the upload began. It stays 0 until setStartTime is called, in which
     * case time_taken equals the current epoch seconds.
     */
    private long startTime;

    /**
     * Upload details copied from the SessionData. "NA" remains for any value the constructor could
     * not read.
     */
    private String review = "NA";
    private String rating = "NA";
    private String photoCount = "NA";
    private String restaurantId = "NA";
    private String exceptionName = "NA";
    private String stackTrace = "NA";

    /**
     * HTTP details set by reportResponse. They persist after sending, so a later exception report
     * also carries them.
     */
    private String responseCode = "NA";
    private String responseBody = "NA";
    private String requestUrl = "NA";

    ExceptionReporter(SessionData upload, Context context, ZomatoApp app) {
        this.context = context;
        this.app = app;

        // Fields are copied in order inside one try. A failure keeps the values already copied and
        // leaves the rest at "NA", and a null upload leaves all four at "NA".
        try {
            this.review = upload.key;
            this.rating = String.valueOf(upload.amount);
            this.photoCount = "" + upload.position;
            this.restaurantId = "" + upload.rank;
        } catch (Exception e) {
        }
    }

    void reportResponse(String httpResponseCode, String responseBody, String requestUrl) {
        try {
            this.responseCode = httpResponseCode;
            this.responseBody = responseBody;
            this.requestUrl = requestUrl;
            send();
        } catch (Exception ex) {
        }
    }

    void reportException(Exception ex) {
        try {
            // toString of a Class yields "class " plus the fully qualified name, e.g. "class
            // java.io.IOException".
            this.exceptionName = ex.getClass().toString();
            this.stackTrace = Log.getStackTraceString(ex);
            send();
        } catch (Exception exception) {
        }
    }

    void reportError(Error error) {
        try {
            this.exceptionName = error.getClass().toString();
            this.stackTrace = Log.getStackTraceString(error);
            send();
        } catch (Exception ex) {
        }
    }

    /**
     * Each call starts a new task. The task reads this object's fields when it runs, so a value
     * stored after send but before the task executes goes into that report.
     */
    void send() {
        new ExceptionLogTask().execute();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Builds the form on a background thread. Every field is added in its own try, so one failing
     * value drops only that field.
     */
    private class ExceptionLogTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                String url = ApiClient.getBaseUrl() + "log_exception.json?";
                FormBody.Builder params1 = new FormBody.Builder();

                try {
                    // Missing preferences yield an empty token here and a uid of 0 below; they do
                    // not skip the fields.
                    final String accessToken = AppPrefs.getPreferences().getString("access_token", "");
                    params1.add("access_token", accessToken);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("client_id", ApiClient.getClientId());
                } catch (Exception ignored) {
                }

                try {
                    params1.add("user_id", Integer.toString(AppPrefs.getPreferences().getInt("uid", 0)));
                } catch (Exception ignored) {
                }

                try {
                    params1.add("timestamp", Long.toString(System.currentTimeMillis() / 1000));
                } catch (Exception ignored) {
                }

                try {
                    // Elapsed seconds since setStartTime. For example, a start of 1000 and a
                    // current time of 1045 gives 45.
                    params1.add("time_taken", Long.toString((System.currentTimeMillis() / 1000) - getStartTime()));
                } catch (Exception ignored) {
                }

                try {
                    final String userAgent = NetworkUtils.getLanguageParams();
                    params1.add("user_agent", userAgent);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("exception", exceptionName);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("response_body", responseBody);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("request_url", requestUrl);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("stack_trace", stackTrace);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("response_code", responseCode);
                } catch (Exception ignored) {
                }

                try {
                    params1.add("review", review);
                    params1.add("rating", rating);
                    params1.add("photo_count", photoCount);
                    params1.add("restaurant_id", restaurantId);
                } catch (Exception ignored) {
                }

                try {
                    // Percent-encoded copy of the review text sent alongside the raw one, e.g.
                    // "good food" becomes "good+food".
                    params1.add("encoded_review", URLEncoder.encode(review, "UTF-8"));
                } catch (Exception ignored) {
                }

                // Multi-line summary of app, location, user and device state. If any part throws,
                // the whole add_info field is left out.
                try {
                    SharedPreferences prefs = AppPrefs.getPreferences();

                    String add_info = new String(
                            "App Version      : " + ApiClient.getSessionId() + "\n" +
                                    "Selected City    : " + app.cityId + "\n" +
                                    "Selected Entity  : " + app.getSelectedEntity().getEntityType() + " : " + app.getSelectedEntity().getEntityId() + "\n" +
                                    "Geo City         : " + app.currentCityId + "\n" +
                                    "Geo Entity       : " + app.getCurrentEntity().getEntityType() + " : " + app.getCurrentEntity().getEntityId() + "\n" +
                                    "Location         : " + app.latitude + " , " + app.longitude + "\n" +
                                    "User Id          : " + prefs.getInt("uid", 0) + "\n" +
                                    "User Agent       : " + NetworkUtils.getLanguageParams() + NetworkUtils.getDeviceParams() + "\n" +
                                    "Device Info      : " + Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL + "\n" +
                                    "Identifier(uuid) : " + prefs.getString("app_id", "") + "\n" +
                                    "Connection       : " + NetworkUtils.getConnectionType(context) + "\n"
                    );

                    params1.add("add_info", add_info);
                } catch (Exception ignored) {
                }

                // The request goes out even when some fields were skipped. A failure here, or
                // anywhere outside the inner tries, is passed to CrashReporter.
                RequestHelper.executeAction(url, params1.build(), "log_exception", context);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return null;
        }
    }
}
