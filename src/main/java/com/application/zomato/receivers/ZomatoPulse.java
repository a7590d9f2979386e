package com.application.zomato.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.analytics.AnalyticsTracker;

/**
 * The app's periodic pulse: each beat sends the analytics events still queued on the device.
 */
public class ZomatoPulse extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm delivery is one beat.
        beat();
    }

    /** One beat now. */
    public void start(Context context) {
        beat();
    }

    /** A beat every interval milliseconds, from one interval on. */
    public void schedule(Context context, long interval) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Uses the same request code and intent on every call, so calling schedule again
            // reuses this PendingIntent and replaces the earlier alarm.
            PendingIntent pulse = PendingIntent.getBroadcast(context, 0, new Intent(context, ZomatoPulse.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // ELAPSED_REALTIME does not wake the device. The first beat comes about one interval
            // from now, and the system may shift the beats.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                    interval, pulse);
        } catch (Exception e) {
            // A failure is logged instead of thrown, so the caller carries on with no schedule.
            CrashReporter.logException(e);
        }
    }

    private void beat() {
        AnalyticsTracker.reloadAndFlush();
    }
}
