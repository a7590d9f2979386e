/*
 * Builds and posts system notifications for incoming push payloads, and withdraws or rebuilds them
 * when a group id is cancelled. showNotification may first load the payload's image, then
 * postNotification picks one of three slots: id 300 for standalone delivery pushes, 911 for other
 * standalone pushes, and 1 for grouped pushes, which show either one detailed entry or an inbox
 * summary. The apply* helpers fill the builder and leave the result in the notification field, and
 * the caller posts it afterwards, so a helper must run before each notify. Grouped state lives in
 * static ZomatoService fields (the pending list, the count, the dismissed flag and the last
 * standalone payloads), and cancelNotification reads these to decide what to remove.
 */
package com.application.zomato.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.application.zomato.R;
import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.app.AppLogger;
import com.application.zomato.main.Home;
import com.application.zomato.user.ShowNotification;
import com.application.zomato.user.UserPage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.core.data.DeepLink;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class PushNotifier {
    Context context;
    /**
     * Set by whichever apply* method ran last and posted by its caller right after;
     * cancelNotification overwrites it when rebuilding the grouped entry.
     */
    Notification notification;
    /**
     * Recreated for each post or rebuild, because setContentIntent appends its intent to this
     * stack.
     */
    private TaskStackBuilder stackBuilder;
    /**
     * Bitmap loaded for the current payload; it is cleared when a load starts and read only by the
     * standard standalone style.
     */
    private Bitmap picture;
    private SharedPreferences settings;
    private int displayWidth;
    /**
     * showNotification sets this before the image load starts, so the asynchronous loader
     * callbacks post this payload.
     */
    private DeepLink pushData;

    public PushNotifier(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds display text from the payload template. The template is split on '|'. A piece
     * without "#$" is kept as is. A piece with "#$" is a token, and its tag after "#$" selects the
     * replacement: template_text or name swaps in that field, while follow or any other tag leaves
     * the piece unchanged. Example: "Hi |1#$name| joined" yields "Hi ", then the name, then "
     * joined". A null payload gives an empty string.
     */
    public static String formatTicker(DeepLink mdata) {
        String out = "";
        if (mdata != null) {
            AppLogger.log("NotificationSummary", mdata.getTemplate());
            String[] myparts = mdata.getTemplate().split("\\|");
            for (int i = 0; i < myparts.length; i++) {
                if (myparts[i].indexOf("#$") > -1) {
                    String it = myparts[i].substring(0, myparts[i].indexOf("#$"));
                    if (it.length() > 0) {
                        // The prefix only has to parse as an integer. Its value is discarded, and
                        // a non-numeric prefix throws NumberFormatException out of this method.
                        Integer.parseInt(it);

                        String tag = myparts[i].substring(
                                myparts[i].indexOf("#$") + 2,
                                myparts[i].length());
                        if (tag.equalsIgnoreCase("template_text")) {
                            myparts[i] = mdata.getTemplateText();

                        } else if (tag.equalsIgnoreCase("name")) {
                            myparts[i] = mdata.getName();
                        } else if (tag.equalsIgnoreCase("follow")) {

                        }
                    } else {
                        // An empty prefix marks literal text, so "#$Hello" becomes "Hello".
                        myparts[i] = myparts[i].substring(2);
                    }
                }
                out += myparts[i];
            }
        }
        return out;
    }

    /**
     * Captures the payload, then posts either at once or when the image loader finishes. A failed
     * or cancelled load still posts, just without a picture.
     */
    public void showNotification(final DeepLink data) {
        settings = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();
        displayWidth = mDisplay.getWidth();
        pushData = data;

        if (data.getImageUrl() != null && data.getImageUrl().trim().length() > 0) {
            ImageLoaderHelper.loadImage(data.getImageUrl(), new ImageLoaderHelper.LoadingCallback() {
                @Override
                public void onLoadingStarted(View view) {
                    picture = null;
                }

                @Override
                public void onLoadingFailed(View view, FailReason failReason) {
                    postNotification();
                }

                @Override
                public void onLoadingComplete(View view, Bitmap bitmap) {
                    picture = bitmap;
                    postNotification();
                }

                @Override
                public void onLoadingCancelled(View view) {
                    postNotification();
                }
            });
        } else
            postNotification();
    }

    private void postNotification() {
        DeepLink mData = pushData;
        // An empty group id skips only the received event; posting continues.
        if (mData != null && !"".equals(mData.getGroupId())) {
            trackReceived(mData.getGroupId());
        }

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        final NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Each post starts a new stack with Home as the parent, so tapping the notification opens
        // the target over Home.
        stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(Home.class);

        // Grouped pushes are deduplicated by group id: if the group is already pending, nothing is
        // posted and the count is not bumped.
        if (!mData.isStandalone()) {
            Boolean inbox = false;
            for (int i = 0; i < ZomatoService.pendingNotifications.size(); i++) {
                if (ZomatoService.pendingNotifications.get(i).getGroupId().equals(mData.getGroupId())) {
                    inbox = true;
                    break;
                }
            }
            if (inbox) {
                return;
            }
            // The count, the pending list and the dismissed flag are updated before building, so
            // the content below already includes this payload. Clearing inboxDismissed lets
            // cancelNotification rebuild the summary again.
            ZomatoService.notificationCount++;
            ZomatoService.pendingNotifications.add(mData);
            ZomatoService.inboxDismissed = false;

            mBuilder.setNumber(ZomatoService.notificationCount);
        }

        mBuilder.setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(StringUtils.isEmpty((CharSequence) mData.getTitle()) ? context.getString(R.string.app_name) : mData.getTitle())
                .setOnlyAlertOnce(true)
                .setTicker(formatTicker(mData));
        // Only a standalone push whose category equals "delivery" exactly, case-sensitively, uses
        // slot 300. Other standalone pushes use slot 911. Each post replaces whatever was in that
        // slot.
        if (mData.getCategory() != null && mData.getCategory().trim().length() > 0 && mData.getCategory().equals("delivery") && mData.isStandalone()) {
            applyDeliveryContent(mData, mBuilder);
            mNotifyMgr.notify(300, notification);
        } else if (mData.isStandalone()) {
            applyStandardContent(mData, mBuilder);
            mNotifyMgr.notify(911, notification);
        } else {
            // With one pending entry, the grouped slot shows that payload in full; from two on it
            // shows an inbox summary. For example, the third grouped push makes the count 3, so
            // applyInboxStyle runs.
            if (ZomatoService.notificationCount == 1) {
                //set detail content
                applyDetailContent(mData, mBuilder);
            } else
                applyInboxStyle(mBuilder);

            // Neither the detail helper nor the inbox helper sets flags, so grouped content gets
            // auto-cancel only here, after building.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotifyMgr.notify(1, notification);
        }
    }

    private void trackReceived(String groupId) {
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("ConsumerPushNotification").setData1("PushNotificationReceived").setData2(groupId).build());
    }

    /**
     * Remembers the payload so cancelNotification can match its group id to slot 911. A tap routes
     * through DeepLinkRouter only when the URI is non-blank; otherwise no content intent is set.
     */
    private void applyStandardContent(DeepLink mData, NotificationCompat.Builder mBuilder) {
        ZomatoService.lastNotification = mData;
        mBuilder.setContentText(formatTicker(mData));
        if (mData.getUri() != null
                && mData.getUri().trim().length() > 0
                ) {
            Intent caseIntent2 = new Intent(context, DeepLinkRouter.class);
            caseIntent2.putExtra("isSourceInApp", true);
            caseIntent2.putExtra("uri",
                    mData.getUri());
            caseIntent2
                    .putExtra("group_id", mData.getGroupId());
            caseIntent2.putExtra("zpush", true);
            setContentIntent(mBuilder, 911, caseIntent2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The picture style needs both a loaded bitmap and a non-blank image URL, so a bitmap
            // left on this instance from an earlier payload is not shown for a payload without an
            // image.
            if (picture != null && mData.getImageUrl() != null
                    && mData.getImageUrl().trim().length() > 0) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture)
                        .setSummaryText(formatTicker(mData)));
            } else
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(formatTicker(mData)));
        }
        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Remembers the payload for the slot 300 match in cancelNotification. On API 16 and up it
     * alerts with maximum priority and all defaults.
     */
    private void applyDeliveryContent(DeepLink mData, NotificationCompat.Builder mBuilder) {
        ZomatoService.lastTabNotification = mData;
        mBuilder.setContentText(formatTicker(mData));
        if (mData.getUri() != null
                && mData.getUri().trim().length() > 0
                ) {
            Intent caseIntent2 = new Intent(context, DeepLinkRouter.class);
            caseIntent2.putExtra("isSourceInApp", true);
            caseIntent2.putExtra("uri",
                    mData.getUri());
            caseIntent2
                    .putExtra("group_id", mData.getGroupId());
            caseIntent2.putExtra("zpush", true);
            setContentIntent(mBuilder, 300, caseIntent2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(formatTicker(mData)));
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
        notification = mBuilder.build();
        // Order-in-progress types stay ongoing and cannot be cleared, and a reminder with type 300
        // is scheduled 5 * 60 * 1000 = 300000 ms, five minutes, later. Every other type
        // auto-cancels on tap.
        if (mData.getType().equalsIgnoreCase("WAITING_FOR_RESTAURANT") || mData.getType().equalsIgnoreCase("DELIVERY_ORDER_PLACED")) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            scheduleReminder(5 * 60 * 1000l, 300);
        }else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
    }

    /**
     * Summary for two or more grouped pushes. A tap opens ShowNotification, and swiping the
     * notification away starts NotificationDismissCallbackService.
     */
    private void applyInboxStyle(NotificationCompat.Builder mBuilder) {
        setContentIntent(
                mBuilder,
                0,
                new Intent(context, ShowNotification.class).putExtra("source",
                        "zpush"));
        PendingIntent dPendingIntent = PendingIntent.getService
                (
                        context,
                        0,
                        new Intent
                                (
                                        context,
                                        NotificationDismissCallbackService.class
                                ),
                        Intent.FLAG_ACTIVITY_NEW_TASK
                );
        mBuilder.setDeleteIntent(dPendingIntent);
        // The content text carries the full count, even when the inbox shows fewer lines.
        mBuilder.setContentText(context.getResources().getString(R.string.notification_n_count, ZomatoService.notificationCount));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle(mBuilder);
            int i = 0;
            // Lists at most three entries, newest first, reading the pending list from its end.
            // For example, with five pending it reads indexes 4, 3 and 2.
            for (; i < ZomatoService.pendingNotifications.size() && i < 3; i++) {
                inboxStyle
                        .addLine(formatTicker(ZomatoService.pendingNotifications.get(ZomatoService.pendingNotifications.size() - (i + 1))));
            }
            // A remainder is named only when three lines were shown and the count exceeds three.
            // Count 4 gives the one-more text and count 6 gives "3 more"; in every other case the
            // summary is blank.
            if (i == 3 && ZomatoService.notificationCount - i > 0) {
                if (ZomatoService.notificationCount - i == 1)
                    inboxStyle.setSummaryText(context.getResources().getString
                            (R.string.notification_one_more));
                else
                    inboxStyle.setSummaryText(context.getResources().getString
                            (R.string.notification_n_more, ZomatoService.notificationCount - i));
            } else {
                inboxStyle.setSummaryText("");
            }
            // Building through the style builds the attached mBuilder with the inbox lines
            // applied.
            notification = inboxStyle.build();
        } else {
            notification = mBuilder.build();
        }
    }

    /**
     * Single grouped push. The tap target is chosen in this order: a non-blank URI goes to
     * DeepLinkRouter, FOLLOW or FRIEND_JOINED opens UserPage for the payload's USERID, and
     * anything else opens ShowNotification. Every target uses request code 0.
     */
    private void applyDetailContent(DeepLink mData, NotificationCompat.Builder mBuilder) {
        mBuilder.setContentText(formatTicker(mData));
        if (mData.getUri() != null
                && mData.getUri().trim().length() > 0
                ) {
            Intent caseIntent2 = new Intent(context, DeepLinkRouter.class);
            caseIntent2.putExtra("isSourceInApp", true);
            caseIntent2.putExtra("uri",
                    mData.getUri());
            caseIntent2
                    .putExtra("group_id", mData.getGroupId());
            caseIntent2.putExtra("zpush", true);
            setContentIntent(mBuilder, 0, caseIntent2);
        } else if (mData.getType().equals("FOLLOW")
                || mData.getType().equals("FRIEND_JOINED")) {

            Intent notificationIntent = new Intent(context,
                    UserPage.class);
            notificationIntent.putExtra("source", "zpush");
            notificationIntent.putExtra("group_id", mData.getGroupId());
            notificationIntent.putExtra("USERID", mData.getUserId());

            // Only a FOLLOW from someone not yet followed gets a wearable follow-back action. Its
            // service intent is one-shot, so it can fire once.
            if (mData.getType().equals("FOLLOW") && !mData.isFollowing()) {
                Intent followServiceIntent = new Intent(context,
                        NotificationActionService.class);
                followServiceIntent.putExtra("USERID",
                        mData.getUserId());
                followServiceIntent.putExtra("action",
                        "FOLLOW");

                PendingIntent followPendingIntent = PendingIntent
                        .getService(
                                context,
                                0,
                                followServiceIntent,
                                PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.WearableExtender wearableExtender =
                        new NotificationCompat.WearableExtender();
                wearableExtender.addAction(new NotificationCompat.Action(R.drawable.follow,
                        context.getResources().getString(R.string.follow_back), followPendingIntent));
                mBuilder.extend(wearableExtender);

            }
            setContentIntent(mBuilder, 0, notificationIntent);

        } else {
            setContentIntent(
                    mBuilder,
                    0,
                    new Intent(context, ShowNotification.class).putExtra("source",
                            "zpush"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(formatTicker(mData)));
        }
        // No flags are set here; the caller adds auto-cancel after this returns.
        notification = mBuilder.build();
    }

    /**
     * Appends the intent to the parent stack so tapping opens it over Home. Standalone posts pass
     * their notification id as request code and the rest pass 0, so cancel-current replaces the
     * earlier pending intent with the same code and target.
     */
    private void setContentIntent(NotificationCompat.Builder mBuilder, int reqCode,
                                  Intent intent) {
        stackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(
                reqCode,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        mBuilder.setContentIntent(contentIntent);
    }

    /**
     * Sets a one-time wall-clock alarm, time milliseconds from now, that broadcasts the given type
     * to NotificationCancelBroadcastReceiver. Request code 0 with update-current reuses one
     * pending intent, so a later call replaces the earlier alarm and its extras rather than adding
     * a second.
     */
    public void scheduleReminder(long time, int type) {

        Intent intent = new Intent(context, NotificationCancelBroadcastReceiver.class);
        intent.putExtra("type", type);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device; the alarm is delivered when the device next wakes.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + time, pendingIntent);
    }

    /**
     * Withdraws the notification for a group id by checking slot 300, then 911, then the grouped
     * list. Only the first match is acted on.
     */
    public void cancelNotification(String id) {
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (ZomatoService.lastTabNotification != null && ZomatoService.lastTabNotification.getGroupId() != null && ZomatoService.lastTabNotification.getGroupId().equals(id)) {
            ZomatoService.lastTabNotification = new DeepLink();
            mNotifyMgr.cancel(300);
        } else if (ZomatoService.lastNotification != null && ZomatoService.lastNotification.getGroupId() != null && ZomatoService.lastNotification.getGroupId().equals(id)) {
            ZomatoService.lastNotification = new DeepLink();
            mNotifyMgr.cancel(911);
        } else {
            // Removes only the first pending entry with this id and decrements the count with it.
            // An unknown id leaves both unchanged, yet the summary may still be rebuilt below.
            for (int i = 0; i < ZomatoService.pendingNotifications.size(); i++) {
                if (ZomatoService.pendingNotifications.get(i).getGroupId().equals(id)) {
                    ZomatoService.pendingNotifications.remove(i);
                    ZomatoService.notificationCount--;
                    break;
                }
            }
            // When no grouped entries remain, slot 1 is removed outright.
            if (ZomatoService.notificationCount == 0) {
                mNotifyMgr.cancel(1);
                return;
            } else if (ZomatoService.notificationCount > 0 && !ZomatoService.inboxDismissed) {
                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        context);
                // The title is a fixed string here, not the payload title or the app-name fallback
                // used when posting.
                mBuilder.setNumber(ZomatoService.notificationCount)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentTitle("FoodFinder").setOnlyAlertOnce(true);
                // A fresh stack per rebuild, because setContentIntent appends to it.
                stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(Home.class);
                // With one entry left, it is shown in full, repeating applyDetailContent's
                // tap-target choice inline; with two or more, the inbox summary is rebuilt.
                if (ZomatoService.notificationCount == 1) {
                    DeepLink mData = ZomatoService.pendingNotifications.get(0);

                    mBuilder.setContentText(formatTicker(mData));
                    if (mData.getUri() != null
                            && mData.getUri().trim().length() > 0
                            ) {
                        Intent caseIntent2 = new Intent(context, DeepLinkRouter.class);
                        caseIntent2.putExtra("isSourceInApp", true);
                        caseIntent2.putExtra("uri",
                                mData.getUri());
                        caseIntent2
                                .putExtra("group_id", mData.getGroupId());
                        caseIntent2.putExtra("zpush", true);
                        // The stack builder is the fresh one created for this rebuild.
                        setContentIntent(mBuilder, 0, caseIntent2);
                        mBuilder.setOnlyAlertOnce(true);
                    } else if (mData.getType().equals("FOLLOW")
                            || mData.getType().equals("FRIEND_JOINED")) {

                        Intent notificationIntent = new Intent(context,
                                UserPage.class);
                        notificationIntent.putExtra("source", "zpush");
                        notificationIntent
                                .putExtra("group_id",
                                        mData.getGroupId());
                        notificationIntent.putExtra("USERID",
                                mData.getUserId());

                        if (mData.getType().equals("FOLLOW") && !mData.isFollowing()) {
                            Intent followServiceIntent = new Intent(context,
                                    NotificationActionService.class);
                            followServiceIntent.putExtra("USERID",
                                    mData.getUserId());
                            followServiceIntent.putExtra("action",
                                    "FOLLOW");

                            PendingIntent followPendingIntent = PendingIntent
                                    .getService(
                                            context,
                                            0,
                                            followServiceIntent,
                                            PendingIntent.FLAG_ONE_SHOT);
                            NotificationCompat.WearableExtender wearableExtender =
                                    new NotificationCompat.WearableExtender();
                            wearableExtender.addAction(new NotificationCompat.Action(R.drawable.follow,
                                    context.getResources().getString(R.string.follow_back), followPendingIntent));
                            mBuilder.extend(wearableExtender);

                        }
                        setContentIntent(mBuilder, 0, notificationIntent);
                        mBuilder.setOnlyAlertOnce(true);
                    } else {
                        setContentIntent(
                                mBuilder,
                                0,
                                new Intent(context, ShowNotification.class).putExtra("source",
                                        "zpush"));
                        mBuilder.setOnlyAlertOnce(true);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(formatTicker(mData)));
                    }
                    notification = mBuilder.build();
                } else if (ZomatoService.notificationCount > 1) {
                    applyInboxStyle(mBuilder);
                }

                NotificationManager mNotifyrMgr = (NotificationManager)
                        context.getSystemService(
                                Context.NOTIFICATION_SERVICE);

                // Posting to slot 1 again replaces the grouped notification in place, and
                // setOnlyAlertOnce keeps an update to a still-showing notification silent.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotifyrMgr.notify(1, notification);
            }
            return;
        }

    }
}
