/*
 * Dismisses the notification whose id arrives in the intent's type extra, defaulting to id 0.
 */
package com.application.zomato.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.application.zomato.app.ZomatoHelper;
import com.zomato.crash.CrashReporter;

public class NotificationCancelBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            int notificationType = 0;
            // Logs the id before the key check. If the intent has no extras, the containsKey call
            // throws, and the catch logs the error instead of cancelling.
            ZomatoHelper.logInfo("broadcastreceiver", intent.getIntExtra("type", 0) + ".");

            if (intent.getExtras().containsKey("type"))
            {
                notificationType = intent.getIntExtra("type", 0);
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(notificationType);

        } catch (Exception e)
        {
            CrashReporter.logException(e);
        }
    }
}
