package com.application.zomato.push;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started when the user swipes the grouped notification away; a cancelled group is then not
 * shown again until a new push arrives.
 */
public class NotificationDismissCallbackService extends IntentService {

    public NotificationDismissCallbackService() {
        super("NotificationDismissCallbackService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Sets a static flag on ZomatoService. The write happens on this service's worker thread.
        ZomatoService.inboxDismissed = true;
    }
}
