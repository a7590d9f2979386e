/*
 * Calls LoadTask.executeAction and converts each reply element with String.valueOf into an array
 * of the same length. Null elements stay null instead of becoming the text "null", so callers can
 * test them for absence.
 */
package com.application.zomato.app;

import android.content.Context;

import okhttp3.RequestBody;

/**
 * LoadTask under the name some callers use; they read the reply's status and message as strings.
 */
public class ActionRequestHelper extends LoadTask {

    public static String[] executeAction(String url, RequestBody requestBody, String actionCode, final Context context) {
        Object[] result = LoadTask.executeAction(url, requestBody, actionCode, context);
        String[] strings = new String[result.length];
        for (int i = 0; i < result.length; i++) {
            strings[i] = result[i] == null ? null : String.valueOf(result[i]);
        }
        return strings;
    }
}
