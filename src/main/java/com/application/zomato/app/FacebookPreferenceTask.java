/*
 * Sends the user's post-to-Facebook choice to the social preferences endpoint on a background
 * thread and, on success, stores the same flag locally. updateSetting records the flag and starts
 * the task. onStart then runs on the UI thread, fetchSetting posts the form in the background, and
 * handleResult routes the result to onSuccess or onFailure. Subclasses supply those three hooks.
 * The result array holds a status first and an optional message second.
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

public abstract class FacebookPreferenceTask extends AsyncTask<Void, Void, Object[]> {

    private Context context;

    private boolean postToFacebook;

    public FacebookPreferenceTask(Context con) {
        context = con;
    }

    /**
     * An AsyncTask executes only once, so each instance handles a single updateSetting call; a
     * second call throws, and the catch below only logs it.
     */
    public void updateSetting(boolean posttofb) {

        postToFacebook = posttofb;

        try {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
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
        builder.add("post_to_facebook_flag", postToFacebook ? "1" : "0");
        // Fallback result kept when the request throws, so handleResult still gets a "failed"
        // status and a message to show.
        Object[] resdata = new String[]{"failed", context.getResources().getString(R.string.could_not_connect)};
        try {
            resdata = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "socialpreferences.json?", builder.build(), "social preference",context);
        } catch (Exception e) {

        }
        return resdata;
    }

    protected void handleResult(Object[] resdata) {
        // Only an exact "success" status saves the flag; resdata and its first element must be
        // non-null here.
        if (resdata[0].equals("success")) {
            final SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
            editor.putBoolean("post_to_facebook_flag", postToFacebook);
            editor.commit();

            onSuccess(postToFacebook);

        } else {
            // The message is toasted only when it is a non-blank String; onFailure runs either
            // way.
            if (resdata.length > 1 && (resdata[1] != null && resdata[1] instanceof String && ((String) resdata[1]).trim().length() > 0)) {
                Toast.makeText(context, (String) resdata[1], Toast.LENGTH_SHORT).show();
            }
            onFailure();
        }
    }


    protected abstract void onStart();
    protected abstract void onSuccess(boolean postToFacebook);
    protected abstract void onFailure();
}
