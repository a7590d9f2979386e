/*
 * Tracks analytics sessions from activity resume and pause. On pause, the preferences go to
 * AnalyticsTracker to record a pause time. On resume, the stored pause time decides whether to
 * renew the session, log a first app open, or do nothing. Both hooks also activate or deactivate
 * the Facebook app-event logger, reporting any exception instead of letting it escape; the other
 * lifecycle hooks are empty.
 */
package com.application.zomato.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.application.zomato.common.AppPrefs;
import com.facebook.AppEventsLogger;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.analytics.AnalyticsTracker;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        SharedPreferences appPrefs = AppPrefs.getPreferences();
        // The default of -1 means no pause time is stored yet, and resume treats that as a first
        // open.
        long lastPauseTime = appPrefs.getLong("PREFS_LAST_PAUSE_TIME", -1);
        long currentResumeTime = System.currentTimeMillis();
        long timeDiff = currentResumeTime - lastPauseTime;
        // a new session starts after more than 30 minutes in the background
        if(lastPauseTime != -1 && timeDiff > 1800000L){
            AnalyticsTracker.renewSessionId();
            AnalyticsTracker.trackAppOpened("home_screen");
        } else if(lastPauseTime == -1) {
            AnalyticsTracker.trackAppOpened("home_screen");
        }

        try{
            // Caught so a Facebook SDK failure is reported rather than aborting the resume.
            AppEventsLogger.activateApp(activity);
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SharedPreferences appPrefs = AppPrefs.getPreferences();
        AnalyticsTracker.saveLastPauseTime(appPrefs);
        try{
            AppEventsLogger.deactivateApp(activity);
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
