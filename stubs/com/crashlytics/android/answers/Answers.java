// Stand-in for Answers (analytics service, not rebuilt): custom events go to the device log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        // Answers uploads the event; this stub only logs its name.
        Log.i("Answers", event.name);
    }
}
