package com.library.zomato.ordering.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.zomato.core.data.DeepLink;

/**
 * Posts the status notification of an order (id 300); tapping it opens the push's deep link.
 */
public class ZPushNotificationGenerator {

    /**
     * One fixed id, so each new status replaces the previous notification instead of stacking.
     */
    private static final int DELIVERY_NOTIFICATION_ID = 300;
    private static final String CHANNEL_ID = "ordering";

    private final Context context;

    public ZPushNotificationGenerator(Context context) {
        this.context = context;
    }

    public void generateNotification(DeepLink deepLink) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. Creating one that already exists keeps the user's
            // settings, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.ordersdk_order_updates), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(OrderSDK.getInstance().getNotification_icon())
                .setContentTitle(context.getString(R.string.ordersdk_order_updates))
                .setContentText(deepLink.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(deepLink.getMessage()))
                .setAutoCancel(true);
        // With a null or blank URL the notification has no content intent, and tapping it opens
        // nothing.
        if (deepLink.getUrl() != null && deepLink.getUrl().trim().length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.getUrl().trim()));
            // Limits the link to activities of this app.
            intent.setPackage(context.getPackageName());
            // Intents with different URIs get separate PendingIntents; for the same URI the
            // current one is updated. FLAG_IMMUTABLE is required from API 31.
            builder.setContentIntent(PendingIntent.getActivity(context, DELIVERY_NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(DELIVERY_NOTIFICATION_ID, builder.build());
    }

    /**
     * Pass 300 to clear the order notification this class posts.
     */
    public void removeNotification(int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
