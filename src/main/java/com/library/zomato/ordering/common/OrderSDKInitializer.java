/*
 * Collects the settings the ordering SDK needs at start-up through plain getters and setters, then
 * checks them in validate. validate tests the fields in a fixed order and stops at the first one
 * missing. It logs an OrderSDKInitializerException under the OrderSDK tag instead of throwing it.
 * accessToken is carried but never checked, and the white-label ID is required only when
 * isWhiteLabelApp is true.
 */
package com.library.zomato.ordering.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class OrderSDKInitializer {

    /**
     * These hold Android resource IDs. 0 means unset, and validate rejects it.
     */
    int appIcon;
    int notificationIcon;
    boolean isWhiteLabelApp;
    String whiteLabelAppId;
    String appId;
    String accessToken;
    Context context;
    SharedPreferences prefs;
    String TAG = "OrderSDK";

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public boolean isWhiteLabelApp() {
        return isWhiteLabelApp;
    }

    public void setIsWhiteLabelApp(boolean isWhiteLabelApp) {
        this.isWhiteLabelApp = isWhiteLabelApp;
    }

    public String getWhiteLabelAppId() {
        return whiteLabelAppId;
    }

    public void setWhiteLabelAppId(String whiteLabelAppId) {
        this.whiteLabelAppId = whiteLabelAppId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns false at the first failed check, so each call logs only one problem. For example,
     * with a context but no prefs and no appId, only "Prefs Missing." is logged. An empty appId
     * string passes, since only null is checked.
     */
    public boolean validate() {
        boolean result = true;

        if (context == null) {
            Log.e(TAG,"Aborting...", new OrderSDKInitializerException("Context Missing."));
            result = false;
        } else if (prefs == null) {
            Log.e(TAG,"Aborting...", new OrderSDKInitializerException("Prefs Missing."));
            result = false;
        } else if (appId == null) {
            Log.e(TAG,"Aborting...", new OrderSDKInitializerException("App ID Missing."));
            result = false;
        } else if (isWhiteLabelApp && whiteLabelAppId == null) {
            Log.e(TAG,"Aborting...", new OrderSDKInitializerException("WLA ID Missing."));
            result = false;
        } else if (appIcon == 0) {
            Log.e(TAG,"Aborting...", new OrderSDKInitializerException("App Icon Drawable Missing."));
            result = false;
        } else if (notificationIcon == 0) {
            Log.e(TAG,"Aborting...", new OrderSDKInitializerException("Notification Small Icon Drawable Missing."));
            result = false;
        }

        return result;
    }
}
