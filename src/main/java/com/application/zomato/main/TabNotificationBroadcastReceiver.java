package com.application.zomato.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zomato.core.data.DeepLink;

/**
 * Receives the "gcm-push-tab-notification" local broadcast, which carries the push's DeepLink
 * under "tabNotification".
 */
public abstract class TabNotificationBroadcastReceiver extends BroadcastReceiver {

    protected abstract void onTabNotification(DeepLink deepLink);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reaches subclasses as null; an extra of another type throws
        // ClassCastException.
        onTabNotification((DeepLink) intent.getSerializableExtra("tabNotification"));
    }
}
