package com.application.zomato.app;

import android.content.Context;

/**
 * Keeps the application context from the start of ZomatoApp.onCreate.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context, never the caller's, so an activity passed in is not held.
        context = appContext.getApplicationContext();
    }
}
