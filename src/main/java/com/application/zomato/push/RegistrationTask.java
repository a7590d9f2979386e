/*
 * Refreshes the push registration id in the background, and registers it with the server when the
 * stored uid is non-zero. Creating the object starts the task on the shared thread pool.
 */
package com.application.zomato.push;

import android.os.AsyncTask;

import com.application.zomato.app.ZomatoApp;
import com.application.zomato.common.AppPrefs;
import com.zomato.util.TextUtils2;

import java.util.concurrent.RejectedExecutionException;

public class RegistrationTask extends
        AsyncTask<Void, Void, Void> {

    public RegistrationTask() {

        try {
            // Starting from the constructor means new RegistrationTask() alone runs it; a rejected
            // submission is only printed.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        String oldId = GcmUtils.getStoredRegistrationId();
        String registrationId = "";
        registrationId = GcmUtils.register2();
        // With a stored id, incomplete registration resends the old id. When registration is
        // complete but the fresh id differs, the hardware flag is reset and the new id is
        // registered and saved.
        if (!TextUtils2.isNullOrBlank(oldId)) {
            if (isPushEnabled()) {
                if (!GcmUtils.isRegistered()) {
                    GcmUtils.registerWithServer(oldId);
                } else if (!oldId.equals(registrationId)) {
                    AppPrefs.resetHardwareRegistered();
                    GcmUtils.registerWithServer(registrationId);
                    GcmUtils.storeRegistrationId(ZomatoApp.getInstance().getApplicationContext(), registrationId);
                }
            }
        }

        if (TextUtils2.isNullOrBlank(oldId)) {
            // With no stored id, the fresh id is saved even when it is empty.
            GcmUtils.storeRegistrationId(ZomatoApp.getInstance().getApplicationContext(), registrationId);
            if (!TextUtils2.isNullOrBlank(registrationId) && isPushEnabled()) {
                GcmUtils.registerWithServer(registrationId);
            }
        }

        return null;
    }

    private boolean isPushEnabled() {
        return !(AppPrefs.getUid() == 0);
    }

}
