/*
 * Posts a photo id to deletephoto.json on a background thread and toasts the message that comes
 * back. If the call throws, it toasts a could-not-connect message instead.
 */
package com.application.zomato.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.zomato.crash.CrashReporter;

import okhttp3.FormBody;

/**
 * Sends the gallery's request to take a photo down (its owner's delete, or another user's
 * report) and shows the server's message.
 */
public class DeletePhotoTask extends AsyncTask<Void, Void, Object[]> {

    private final Context context;
    private final String photoId;

    public DeletePhotoTask(Context context, String photoId) {
        // Only the application context is kept, so a running task holds no activity, and the toast
        // still works with it.
        this.context = context.getApplicationContext();
        this.photoId = photoId;
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        // The default result has the same shape that onPostExecute reads, with the message in slot
        // 1, so a thrown exception still produces a toast.
        Object[] result = new String[]{"failed", context.getString(R.string.could_not_connect)};
        try {
            FormBody requestBody = new FormBody.Builder().add("photo_id", photoId).build();
            result = ApiClient.executeAction(com.zomato.network.ApiClient.getBaseUrl() + "deletephoto.json?", requestBody, "delete photo", context);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        // Nothing is shown when the result is null, has fewer than two slots or has no message.
        if (result != null && result.length > 1 && result[1] != null) {
            Toast.makeText(context, String.valueOf(result[1]), Toast.LENGTH_SHORT).show();
        }
    }
}
