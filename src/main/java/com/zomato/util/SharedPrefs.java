package com.zomato.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zomato.crash.CrashReporter;

import java.util.ConcurrentModificationException;

/**
 * Class to manage all things to be save in Preference.
 * Always use putXXX and getXXXX methods to interact with Preferences.
 *
 */
public class SharedPrefs {
    public static final String JUMBO_PREF_SESSION_ID_KEY = "jumbo_session_id";

    private static SharedPreferences prefs;
    public static final String APP_FIRST_RUN = "APP_FIRST_RUN";


    /**
     * Initializes the shared prefs object inside context
     *
     * @param context {@link Context}
     */
    public static void Initialize(Context context) {
        // Every getter and getEditor needs this to have run first, while the put methods quietly
        // do nothing until it has.
        prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
    }


    /**
     * Fetches {@link SharedPreferences}
     *
     * @return {@link SharedPreferences}
     */
    public static SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Fetch from Shared Pref
     */
    public static String getString(String strKey, String strDefaultValue) {
        // Throws NullPointerException if Initialize has not been called, unlike the put methods.
        return prefs.getString(strKey, strDefaultValue);
    }

    /**
     * Fetch from Shared Pref
     */
    public static int getInt(String strKey, int intDefaultValue) {
        return prefs.getInt(strKey, intDefaultValue);
    }

    /**
     * Fetch from Shared Pref
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Fetch from Shared Pref
     */
    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Save in Shared Pref
     */
    public static void putBoolean(String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread; a
        // ConcurrentModificationException from the preferences is reported rather than rethrown,
        // so the write is lost.
        try {
            // Writes made before Initialize are dropped without any error.
            if (prefs != null) {
                prefs.edit().putBoolean(key, value).commit();
            }
        } catch (ConcurrentModificationException e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Save in Shared Pref
     */
    public static void putString(String key, String value){
        try {
            if(prefs != null){
                prefs.edit().putString(key, value).commit();
            }
        } catch (ConcurrentModificationException e){
            CrashReporter.logException(e);
        }

    }

    /**
     * Save in Shared Pref
     */
    public static void putInt(String key, int value){
        try {
            if(prefs != null){
                prefs.edit().putInt(key, value).commit();
            }
        } catch (ConcurrentModificationException e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Save in Shared Pref
     */
    public static void putLong(String key, long value){
        try {
            if(prefs != null){
                prefs.edit().putLong(key, value).commit();
            }
        } catch (ConcurrentModificationException e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Get Shared Pref editor
     */
    public static SharedPreferences.Editor getEditor(){
        // The caller must commit or apply the returned editor itself; nothing is saved otherwise.
        return prefs.edit();
    }

}
