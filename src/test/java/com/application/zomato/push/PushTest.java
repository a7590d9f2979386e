/*
 * Feeds push messages to the app's receiver the way the cloud messaging service delivers them,
 * then checks the notifications, taps, actions and local broadcasts that follow. send packs the
 * JSON, broadcasts it to GcmBroadcastReceiver, waits for the receiver to start a service and runs
 * that service through the host; push and pop are its two notification commands. shown polls the
 * shadow notification manager for an id, and tap fires a pending intent and takes the last screen
 * it started. follows reads the server's follow state, and listen collects the app's local
 * broadcasts. Checks wait with runUntil because handling goes through started services.
 */
package com.application.zomato.push;

import static com.application.zomato.app.SignedInHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.user.UserPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

/** Push messages as the cloud messaging service delivers them to GcmBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushTest {

    private SignedInHost host;
    /**
     * Taken from the host's application, so its shadow records the notifications the app posts and
     * cancels.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The message carries the notification's JSON deflated and in Base64, with its length and the command. */
    private void push(String json) throws Exception {
        send("Notification", json, "push", null);
    }

    /** The server's "pop": the notification of the group is withdrawn. */
    private void pop(String groupId) throws Exception {
        // The literal text null is sent as the payload; for a pop, the command and the group id
        // carry the request.
        send("Notification", "null", "pop", groupId);
    }

    /**
     * Encodes the message as UTF-8 bytes, deflated, then Base64. The length extra carries the byte
     * count before compression; for example, {} sends 2.
     */
    private void send(String kind, String json, String command, String groupId) throws Exception {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        // Deflate output for short text can be longer than the text itself, so 64 spare bytes are
        // added. deflate returns how many bytes it wrote, and only those are encoded.
        byte[] packed = new byte[text.length + 64];
        int size = deflater.deflate(packed);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(host.app, GcmBroadcastReceiver.class)
                .putExtra(kind, Base64.encodeToString(packed, 0, size, Base64.DEFAULT))
                .putExtra("length", String.valueOf(text.length)).putExtra("command", command).putExtra("group_id", groupId);
        host.app.sendBroadcast(message);
        // Sending only queues the broadcast. The wait lasts until the receiver has started a
        // service, which startServices then runs before send returns.
        runUntil(() -> shadowOf(host.app).peekNextStartedService() != null);
        host.startServices();
    }

    private Notification shown(int id) {
        Notification[] found = new Notification[1];
        // The assignment inside the lambda keeps the notification found on the successful poll, so
        // it is returned without a second lookup.
        assertTrue(runUntil(() -> (found[0] = shadowOf(notifications).getNotification(id)) != null));
        return found[0];
    }

    /** The screen that the pending intent's last activity is, as a tap on it starts it. */
    private Intent tap(android.app.PendingIntent pending) throws Exception {
        // A pending intent can start more than one screen. All of them are drained and the last
        // one is kept, or null if nothing started.
        pending.send();
        Intent started = null;
        for (Intent next; (next = host.nextStarted()) != null; ) {
            started = next;
        }
        return started;
    }

    /** Whether the signed-in user follows the user, as the stand-in has it. */
    private boolean follows(int followed) {
        // Reads the user's details from the server; an is_followed of 1 means followed, and any
        // other value means not followed.
        return host.answer("userdetails.json/" + followed).get("is_followed").getAsInt() == 1;
    }

    @Test
    public void pushesShowTheirTextsAndTheirTapsAndActionsLeadOn() throws Exception {
        push("{\"notification\": {\"groupId\": \"pick-7\", \"title\": \"Tonight's pick\", \"summary\": \"Spice Route has a table for two\","
                + " \"target\": \"zomato://r/2\", \"not_to_be_grouped\": true}}");
        // A push marked not_to_be_grouped is expected under id 911.
        Notification pick = shown(911);
        assertEquals("Tonight's pick", pick.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spice Route has a table for two", pick.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent router = tap(pick.contentIntent);
        assertEquals(DeepLinkRouter.class.getName(), router.getComponent().getClassName());
        // Opened with the tapped intent, the router must start the restaurant page for the
        // target's last path segment, 2.
        host.open(DeepLinkRouter.class, router);
        Intent page = host.nextStarted();
        assertEquals(RestaurantPage.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getBundleExtra("Init").getInt("res_id"));

        // Checked first, so the later true result can only come from the notification's action.
        assertFalse(follows(3));
        push("{\"notification\": {\"groupId\": \"follow-3\", \"title\": \"New follower\", \"summary\": \"1#$name| started following you\","
                + " \"subject\": {\"id\": \"3\", \"name\": \"Chen Li\", \"type\": \"FOLLOW\", \"is_following\": 0},"
                + " \"objects\": [{\"object\": {\"name\": \"Chen Li\"}}]}}");
        // A follow push is expected under id 1. Its summary's placeholder is filled from the
        // object's name, giving the asserted text.
        Notification follow = shown(1);
        assertEquals("New follower", follow.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chen Li started following you", follow.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent user = tap(follow.contentIntent);
        assertEquals(UserPage.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra("USERID", 0));

        // The action is read through the wearable extender and sent. It works through a service,
        // so services are run before the server is polled.
        new NotificationCompat.WearableExtender(follow).getActions().get(0).actionIntent.send();
        host.startServices();
        assertTrue(runUntil(() -> follows(3)));
        // Handling the action also removes the follow notification.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void anOrderUpdatePushIsShown() throws Exception {
        push("{\"notification\": {\"groupId\": \"order-5\", \"summary\": \"Your order is on its way\","
                + " \"subject\": {\"id\": \"5\", \"type\": \"delivery\"}}}");
        Notification update = shown(300);
        assertEquals("Your order is on its way", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aWithdrawnPushLeavesTheOthersAndTheirTapsLeadOn() throws Exception {
        // A payload that is a bare JSON string comes first; the notifications pushed after it must
        // still be handled and shown.
        push("\"UPDATE_NOTIFICATION_STATUS\"");
        push("{\"notification\": {\"groupId\": \"pick-7\", \"title\": \"Tonight's pick\", \"summary\": \"Spice Route has a table for two\","
                + " \"target\": \"zomato://r/2\", \"not_to_be_grouped\": true}}");
        Notification pick = shown(911);
        push("{\"notification\": {\"groupId\": \"pick-8\", \"summary\": \"A new place opened\", \"target\": \"zomato://r/1\"}}");
        // This grouped push lands under id 1, apart from the ungrouped one under 911.
        shown(1);
        Intent router = tap(pick.contentIntent);
        // The first notification's tap still carries its own target after another notification has
        // been posted.
        assertEquals("zomato://r/2", router.getStringExtra("uri"));

        push("{\"notification\": {\"groupId\": \"pick-9\", \"summary\": \"Brunch is back\", \"target\": \"zomato://r/1\"}}");
        // A second grouped push is merged into id 1, whose number becomes 2.
        assertTrue(runUntil(() -> shadowOf(notifications).getNotification(1).number == 2));
        pop("pick-8");
        // Popping one group leaves the merged notification showing the remaining push's text.
        assertTrue(runUntil(() -> "Brunch is back".equals(String.valueOf(shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    /** What the app broadcasts once it has handled a push of the kind ("gcm-push-notification", "gcm-push-newsfeed"). */
    private Intent[] listen(String action) {
        // A one-element array lets the receiver pass the intent out to the test's lambdas; it
        // holds the last matching broadcast heard.
        Intent[] heard = new Intent[1];
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent;
            }
        }, new IntentFilter(action));
        return heard;
    }

    @Test
    public void aPushWithoutANotificationShowsNothingAgain() throws Exception {
        Intent[] handled = listen("gcm-push-notification");
        push("{\"notification\": {\"groupId\": \"pick-7\", \"title\": \"Tonight's pick\", \"summary\": \"Spice Route has a table for two\","
                + " \"target\": \"zomato://r/2\", \"not_to_be_grouped\": true}}");
        shown(911);
        assertTrue(runUntil(() -> handled[0] != null));
        // Cleared, and the shown notifications cancelled, so the next checks see only what the
        // empty push causes.
        handled[0] = null;
        notifications.cancelAll();
        push("{}");
        assertTrue(runUntil(() -> handled[0] != null));
        // The empty push is still handled and broadcast, but it must not post the earlier
        // notification again.
        assertNull(shadowOf(notifications).getNotification(911));
    }

    @Test
    public void aFeedPushKeepsAHalfPointRating() throws Exception {
        Intent[] heard = listen("gcm-push-newsfeed");
        // The feed item is itself JSON, carried as an escaped string inside the payload. It is
        // sent under the NewsFeed extra with no command and no group.
        send("NewsFeed", "{\"action\": \"push\", \"feeditem\": \"{\\\"newsfeed\\\": [{\\\"feed\\\": {\\\"group_id\\\": \\\"r-9\\\","
                + " \\\"subjects\\\": [{\\\"subject\\\": {\\\"type\\\": \\\"review\\\", \\\"review\\\": {\\\"id\\\": 9, \\\"rating\\\": 3.5}}}]}}]}\"}", null, null);
        assertTrue(runUntil(() -> heard[0] != null));
        FriendSuggestions feed = (FriendSuggestions) heard[0].getSerializableExtra("newsFeedCollection");
        // A delta of 0 demands exactly 3.5, so a rating cut to a whole number fails.
        assertEquals(3.5, feed.getNewsfeed().get(0).getSubjects().get(0).getReview().getRating(), 0);
    }
}
