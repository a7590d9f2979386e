/*
 * Receives push messages as an IntentService, handling one intent at a time on a worker thread,
 * and routes each by its payload key. Notification and NewsFeed payloads arrive Base64-encoded and
 * zlib-compressed, with their uncompressed length. They are decoded, parsed from JSON, then shown,
 * passed to OrderSDK or broadcast locally. Other messages go to the Hotline client or to
 * CleverTap. Public static fields hold notification state that other classes can read, and
 * clearNotifications resets it.
 */
package com.application.zomato.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.FriendSuggestions;
import com.freshdesk.hotline.Hotline;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.library.zomato.ordering.common.OrderSDK;
import com.zomato.crash.CrashReporter;
import com.zomato.core.data.DeepLink;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONObject;

public class ZomatoService extends IntentService {
    private static final String TAG = ZomatoService.class.getSimpleName();

    /**
     * Static and public, so every service instance and other classes share one list; within this
     * file only clearNotifications empties it.
     */
    public static ArrayList<DeepLink> pendingNotifications;

    /**
     * Sent as notification_count in the broadcast at the end of handleNotification.
     */
    public static int notificationCount;
    public static DeepLink lastNotification;
    public static DeepLink lastTabNotification;

    public static boolean ready = false;
    /** Set when the user swiped the grouped notification away. */
    public static boolean inboxDismissed = false;
    private SharedPreferences settings;

    /**
     * The service itself, used as the Context for PushNotifier and CleverTap.
     */
    public Context context = this;

    static {
        // Runs once per process when the class loads, so this state outlives each handled intent.
        pendingNotifications = new ArrayList<DeepLink>();
        notificationCount = 0;
        lastNotification = new DeepLink();
        lastTabNotification = new DeepLink();
    }

    public ZomatoService() {
        // Names the worker thread that IntentService creates.
        super("GcmIntentService");
    }

    /**
     * Decompresses a zlib stream with one inflate call into a buffer of size bytes and decodes it
     * as UTF-8. Output longer than size is cut at size bytes. For example, size 100 with 40
     * decompressed bytes gives a 40-byte string. Any failure is logged and returns null.
     */
    public static String inflate(byte[] compressedContent, int size) {
        String returnValue = null;
        try {
            Inflater decompress = new Inflater();
            decompress.setInput(compressedContent, 0, compressedContent.length);
            byte[] inflatedContent = new byte[size];
            int currentSize = decompress.inflate(inflatedContent);
            decompress.end();
            // currentSize limits decoding to the bytes actually produced, so the unused zero tail
            // of the buffer is left out.
            returnValue = new String(inflatedContent, 0, currentSize, "UTF-8");
        } catch (Exception e) {
            CrashReporter.logException(e);
            returnValue = null;
        }
        return returnValue;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        ZomatoHelper.logInfo(TAG, "Intent Recieved");

        settings = getSharedPreferences("application_settings", MODE_PRIVATE);

        if (extras != null && !extras.isEmpty()) { // has effect of
            // unparcelling
            // Bundle
            /**
             * Filter messages based on message type, ignoring any message
             * types that aren't handled here.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                ZomatoHelper.logInfo("Send error:", extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                ZomatoHelper.logInfo("Deleted messages on server:",
                        extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Keys are checked in order: Notification, then NewsFeed, then the third-party
                // handlers.
                if (extras.containsKey("Notification")) {
                    handleNotification(extras);
                } else if (extras.containsKey("NewsFeed")) {
                    handleNewsFeed(extras);
                } else {
                    try {
                        Hotline hotline = Hotline.getInstance(getApplicationContext());
                        // Hotline notifications take precedence, and CleverTap only handles
                        // messages carrying wzrk_pn. Catching Throwable keeps an error in either
                        // library from stopping the wake lock release below.
                        if (hotline != null && Hotline.isHotlineNotification(intent)){
                            hotline.handleGcmMessage(intent);
                        } else {
                            if (extras.containsKey("wzrk_pn")) {
                                com.clevertap.android.sdk.CleverTapAPI.createNotification(context, extras);
                            }
                        }
                    } catch (Throwable e) {
                        CrashReporter.logException(e);
                    }
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Decodes the NewsFeed extra with Base64, inflates it to length bytes, parses it into
     * FriendSuggestions and broadcasts it locally as gcm-push-newsfeed.
     */
    private void handleNewsFeed(Bundle extras) {
        String newsFeed = extras.getString("NewsFeed");
        String lengthStr = extras.getString("length");
        int length = Integer.parseInt(lengthStr);
        ZomatoHelper.logInfo("sendNotificationToNewsFeed", newsFeed);
        try {
            byte[] ftd = Base64.decode(newsFeed, 0);
            String newsFeedSTring = inflate(ftd, length);
            ZomatoHelper.logInfo("GCM sendNotificationToNewsFeed after g unzip ", newsFeedSTring);
            JSONObject json = new JSONObject(newsFeedSTring);
            FriendSuggestions newsFeedCollection = NewsFeedParser.parseNewsFeed(json);
            Intent intent = new Intent("gcm-push-newsfeed");
            intent.putExtra("newsFeedCollection", newsFeedCollection);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            ZomatoHelper.logInfo("gcm - broadcast", "broadcast sent");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    private void handleNotification(Bundle extras) {
        DeepLink deepLink = null;
        String notification = extras.getString("Notification");
        String lengthStr = extras.getString("length");
        String command = extras.getString("command");

        ZomatoHelper.logInfo(TAG, "sendNotification " + notification);

        // The uncompressed byte count, which sizes the inflate buffer.
        int length = Integer.parseInt(lengthStr);

        try {
            byte[] ftd = Base64.decode(notification, 0);
            String notificationSTring = inflate(ftd, length);
            ZomatoHelper.logInfo(TAG, "GCM sendNotification after g unzip " + notificationSTring);
            ZomatoHelper.logInfo(TAG, "command " + command);

            JSONObject json;
            PushNotifier notifier = new PushNotifier(context);
            // Only push and pop do work here. Any other command still gets the count broadcast at
            // the end. A null command throws into the catch, so no broadcast is sent.
            if (command.equals("push")) {
                // A payload that decodes to the JSON literal null is skipped.
                if (notificationSTring != null && !notificationSTring.equals("null")) {
                    // The status marker, quoted or bare, clears the pending list and count instead
                    // of showing anything.
                    if (notificationSTring.equalsIgnoreCase("\"UPDATE_NOTIFICATION_STATUS\"")
                            || notificationSTring.equalsIgnoreCase("UPDATE_NOTIFICATION_STATUS")) {
                        clearNotifications();
                    } else {
                        json = new JSONObject(notificationSTring);
                        if (json != null) {
                            deepLink = NotificationParser.parseNotification(json, command);
                        }
                        // A deep link is shown only when it has a non-blank message and a status
                        // other than DELIVERY_UNAVAILABLE.
                        if (deepLink != null && deepLink.getMessage() != null
                                && deepLink.getMessage().trim().length() > 0
                                && (deepLink.getStatus() == null || !deepLink.getStatus().equals(
                                "DELIVERY_UNAVAILABLE"))) {
                            if (deepLink.getType() != null && deepLink.getType().trim().length() > 0 &&
                                    deepLink.getType().equals("delivery")) { //conditions for delivery
                                // Delivery links vibrate for 300 ms and go to OrderSDK's
                                // notification, except DELIVERY_ORDER_PLACED, which shows nothing.
                                // Other types use PushNotifier.
                                if (!"DELIVERY_ORDER_PLACED".equals(deepLink.getStatus())) {
                                    try {
                                        Vibrator myVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                                        myVib.vibrate(300);
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                    }

                                    OrderSDK.getInstance().generateNotification(deepLink);
                                }
                            } else {
                                notifier.showNotification(deepLink);
                            }
                        }
                        // This runs apart from the display check above, so every delivery deep
                        // link reaches pushReceived, even one with an empty message or unavailable
                        // status. The tab broadcast follows only if pushReceived returns true.
                        if(deepLink !=null && deepLink.getType() != null && deepLink.getType().trim().length() > 0 &&
                                deepLink.getType().equals("delivery")) { //conditions for delivery
                            boolean intentfileType = OrderSDK.getInstance().pushReceived(deepLink, this);
                            ZomatoHelper.logInfo("gcm - broadcast check", "sendBroadcast " + intentfileType);
                            if(intentfileType) {
                                Intent intent = new Intent("gcm-push-tab-notification");
                                intent.putExtra("tabNotification", deepLink);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                ZomatoHelper.logInfo("gcm - broadcast", "tab broadcast sent");
                            }
                        }
                    }
                }

            } else if (command.equals("pop")) {
                // Dismisses the notification group named by the group_id extra.
                notifier.cancelNotification(extras.getString("group_id"));
            }

            // Sent for any command once the steps above finish without throwing.
            Intent intent = new Intent("gcm-push-notification");
            intent.putExtra("notification_count", notificationCount);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Resets the shared pending list and count; lastNotification and lastTabNotification are left
     * as they are.
     */
    private void clearNotifications() {
        pendingNotifications.clear();
        notificationCount = 0;

    }

}
