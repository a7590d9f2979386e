/*
 * Stores one static Application taken from any Context and returned by getApplication, which gives
 * null until setApplication has run.
 */
package com.zomato.ui.android.application;

import android.app.Application;
import android.content.Context;

/**
 *
 * Holds a reference to the global application object.
 *
 */
public class ApplicationHolder {

    private static Application application;

    public static void setApplication(Context context) {
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            // Any other Context, such as an Activity, is swapped for its application context; a
            // null context reaches this branch and throws NullPointerException.
            application = (Application) context.getApplicationContext();
        }
    }

    public static Application getApplication() {
        return application;
    }
}
