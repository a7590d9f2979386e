package com.application.zomato.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives the push messages and hands each to ZomatoService, holding a wake lock until the
 * service has handled it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), ZomatoService.class.getName());
        // Sends the intent to ZomatoService in this package by explicit component. The wake lock
        // is held until the service releases it for this intent.
        startWakefulService(context, intent.setComponent(service));
        // Marks the broadcast as handled for the sender.
        setResultCode(android.app.Activity.RESULT_OK);
    }
}
