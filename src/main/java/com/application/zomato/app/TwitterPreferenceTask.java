/*
 * Sends the user's Twitter status flag to the social preferences endpoint off the UI thread and,
 * when the server reports success, saves the same flag locally. updateSetting records the flag and
 * then starts the task. onStart runs first on the UI thread and the form post runs in the
 * background. handleResult, back on the UI thread, either calls onSuccess with the flag or toasts
 * any message and calls onFailure. Subclasses supply the three hooks.
 */
package com.application.zomato.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;

import okhttp3.FormBody;

public abstract class TwitterPreferenceTask extends AsyncTask<Void, Void, Object[]> {
    private Context context;

    private boolean twitterStatus;

    public TwitterPreferenceTask(Context con) {
        context = con;
    }

    public void updateSetting(boolean twitteron) {

        twitterStatus = twitteron;

        // Nothing catches here, so a second updateSetting on the same instance passes AsyncTask's
        // exception to the caller.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected Object[] doInBackground(Void... params) {
        return fetchSetting(params);
    }

    protected void onPostExecute(Object[] o) {
        handleResult(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    protected Object[] fetchSetting(Void... params) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("twitter_status", twitterStatus ? "1" : "0");
        // Fallback result kept when the request throws: "failed" plus the could-not-connect text,
        // which handleResult then toasts.
        Object[] resdata = new String[]{"failed", context.getResources().getString(R.string.could_not_connect)};
        try {
            resdata = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "socialpreferences.json?", builder.build(), "social preference",context);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return resdata;
    }

    protected void handleResult(Object[] resdata) {
        // Compared exactly against "success"; any other status, including the fallback "failed",
        // takes the failure path.
        if (resdata[0].equals("success")) {
            final SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
            editor.putBoolean("twitter_status", twitterStatus);
            editor.commit();

            onSuccess(twitterStatus);

        } else {
            // The toast appears only for a non-blank String message; onFailure is called
            // regardless.
            if (resdata.length > 1 && (resdata[1] != null && resdata[1] instanceof String && ((String) resdata[1]).trim().length() > 0)) {
                Toast.makeText(context, (String) resdata[1], Toast.LENGTH_SHORT).show();
            }
            onFailure();
        }
    }


    protected abstract void onStart();
    protected abstract void onSuccess(boolean posttwitter);
    protected abstract void onFailure();
}
