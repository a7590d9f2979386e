package com.library.zomato.ordering.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.zomato.ordering.OrderingTestApp;
import com.library.zomato.ordering.TestReplies;
import com.library.zomato.ordering.order.OrderingTabStore;
import com.zomato.library.payments.PaymentsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = OrderingTestApp.class)
public class ZomatoPollingServiceTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pollingReadsTheStatusReplyUpdatesTheTabAndAnnouncesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final OrderingTabStore store = new OrderingTabStore(context);
        store.updateTabStatus("501", 1);
        store.updateDeliveryStatus("501", 0);
        server.reply("order/status.json", 200, TestReplies.read("status.json"));
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("gcm-push-tab-notification"));

        Intent start = new Intent(context, ZomatoPollingService.class).putExtra("type", "ordering_tab_status");
        Robolectric.buildService(ZomatoPollingService.class, start).create().startCommand(0, 1);

        // the server asked to keep polling, so the next poll is scheduled after the tab is updated
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PaymentsServer.idleUntil(() -> !broadcasts.isEmpty() && shadowOf(alarms).getNextScheduledAlarm() != null);
        assertEquals("tab_ids=,501", server.requestsTo("order/status.json").get(0).query);
        assertNotNull(broadcasts.get(0).getSerializableExtra("tabNotification"));
        assertEquals(2, store.getTabStatus("501"));
        assertEquals(3, store.getDeliveryStatus("501"));
        assertTrue(store.getAllTabIdForPolling().contains("501"));
    }
}
