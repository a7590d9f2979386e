/*
 * Exposes the stored login details to other processes through a bound service. Binding returns one
 * shared binder whose getLoginObject reads the token, uid, email, username and thumbnail URL from
 * shared preferences on every call and packs them into a RemoteLoginObject. Removing the app's
 * task stops the service.
 */
package com.application.zomato.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.application.license.LoginServiceInterface;
import com.application.license.RemoteLoginObject;

public class RemoteService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return loginBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    private final LoginServiceInterface.Stub loginBinder = new LoginServiceInterface.Stub() {
        @Override
        public RemoteLoginObject getLoginObject() {
            // MODE_MULTI_PROCESS makes the preferences file be checked again for changes from
            // other processes each time it is fetched here.
            SharedPreferences prefs = getSharedPreferences("application_settings", Context.MODE_MULTI_PROCESS);
            // Missing keys yield empty strings and a uid of 0, so a caller gets an object even
            // when nobody is logged in.
            String accessToken = prefs.getString("access_token", "");
            int uid = prefs.getInt("uid", 0);
            String email = prefs.getString("email", "");
            String username = prefs.getString("username", "");
            String thumbUrl = prefs.getString("thumbUrl", "");
            return new RemoteLoginObject(accessToken, uid, email, username, thumbUrl);
        }
    };
}
