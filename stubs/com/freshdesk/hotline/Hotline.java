/*
 * Stand-in for the Freshdesk Hotline chat SDK (not served by any registry): keeps the settings,
 * the user and the banner the app gives it, and counts chat pushes as unread messages until the
 * conversations are shown. No chat server is contacted.
 */
package com.freshdesk.hotline;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Hotline {

    private static Hotline instance;
    private static String bannerMessage = "";

    private HotlineConfig config;
    private HotlineNotificationConfig notificationConfig;
    private HotlineUser user = new HotlineUser();
    private String linkPattern;
    private String linkScheme;
    private String gcmToken;
    private int unreadCount;

    private Hotline() {
    }

    public static synchronized Hotline getInstance(Context context) {
        if (instance == null)
            instance = new Hotline();
        return instance;
    }

    public void init(HotlineConfig config) {
        this.config = config;
    }

    public void setNotificationConfig(HotlineNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void linkifyWithPattern(String pattern, String scheme) {
        this.linkPattern = pattern;
        this.linkScheme = scheme;
    }

    public void updateGcmRegistrationToken(String token) {
        this.gcmToken = token;
    }

    public HotlineUser getUser() {
        return user;
    }

    public void updateUser(HotlineUser user) {
        this.user = user;
    }

    /**
     * A push belongs to the chat when its "source" extra is "hotline".
     */
    public static boolean isHotlineNotification(Intent intent) {
        return intent != null && intent.getExtras() != null && "hotline".equals(intent.getExtras().getString("source"));
    }

    /**
     * Hotline shows a notification for a chat push; this stub only counts it as unread.
     */
    public synchronized void handleGcmMessage(Intent intent) {
        if (isHotlineNotification(intent))
            unreadCount++;
    }

    public void getUnreadCountAsync(final UnreadCountCallback callback) {
        final int count;
        synchronized (this) {
            count = unreadCount;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(HotlineCallbackStatus.STATUS_SUCCESS, count);
            }
        });
    }

    /**
     * Showing the conversations reads every message.
     */
    public static void showConversations(Context context) {
        synchronized (getInstance(context)) {
            getInstance(context).unreadCount = 0;
        }
    }

    public static void setConversationBannerMessage(Context context, String message) {
        bannerMessage = message;
    }

    public static void clearUserData(Context context) {
        synchronized (getInstance(context)) {
            getInstance(context).user = new HotlineUser();
            getInstance(context).unreadCount = 0;
        }
    }
}
