/*
 * Wraps one static SharedPreferences file, "application_settings", opened by init. The put methods
 * open it lazily from the application if needed, but the get methods do not. A read before init or
 * any put therefore fails with a NullPointerException.
 */
package com.zomato.android.book.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zomato.ui.android.application.ApplicationHolder;

public class Prefs {
    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {

        // apply() updates memory at once and writes to disk in the background.
        if (prefs == null) init(ApplicationHolder.getApplication());

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {

        if (prefs == null) init(ApplicationHolder.getApplication());

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
}
