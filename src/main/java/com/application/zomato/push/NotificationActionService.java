/*
 * Handles an action tapped on a notification. It dismisses notification id 1, and for action
 * FOLLOW with a positive USERID it asks UploadManager3 to follow that user. Every path returns
 * START_STICKY, and binding is not supported.
 */
package com.application.zomato.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.upload.UploadManager3;

public class NotificationActionService extends Service
{
    /**
     * Kept across starts, since one service instance can receive several commands.
     */
    String action = "";

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1);

        // A null intent or missing extras ends here; the notification has already been cancelled
        // above.
        if (intent != null && intent.getExtras() != null)
        {

            Bundle bundle = intent.getExtras();

            if (bundle.containsKey("action"))
            {
                action = bundle.getString("action");
            } else
            {
                return START_STICKY;
            }

            if(action!=null && action.equalsIgnoreCase("FOLLOW") && bundle.containsKey("USERID"))
            {
                // A USERID stored as another type reads as 0 and is skipped.
                int userIdToFollow = bundle.getInt("USERID");
                if(userIdToFollow >0)
                {
                    ZomatoHelper.logInfo("NotificationActionService", "Follow");
                    UploadManager3.followUser(userIdToFollow,1);
                }
            }

        }
        else
            return START_STICKY;
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
