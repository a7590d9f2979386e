package com.library.zomato.ordering;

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

import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.notifications.ZomatoPollingService;
import com.library.zomato.ordering.order.OrderingTabStore;
import com.zomato.core.data.DeepLink;
import com.zomato.library.payments.PaymentsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Order status polling: the open tabs in the store are asked for on order/status.json, and a
 * changed status is stored and announced to the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHost.class)
public class OrderStatusTest {

    @Test
    public void aPolledStatusChangeIsStoredAndAnnounced() throws Exception {
        PaymentsServer server = new PaymentsServer();
        server.reply("order/status.json", 200, MenuCartTest.data("status.json"));
        Context context = RuntimeEnvironment.getApplication();
        OrderingTabStore store = new OrderingTabStore(context);
        for (String id : new String[]{"T77", "T78"}) {
            ZTab tab = new ZTab();
            tab.setId(id);
            tab.setStatus(1);
            store.setTab(tab);
        }
        final List<DeepLink> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                announced.add((DeepLink) intent.getSerializableExtra("tabNotification"));
            }
        }, new IntentFilter("gcm-push-tab-notification"));

        // as the ordering home starts it once it has stored the open tabs
        ZomatoPollingService service = Robolectric.buildService(ZomatoPollingService.class,
                new Intent(context, ZomatoPollingService.class).putExtra("type", "ordering_tab_status"))
                .create().startCommand(0, 1).get();
        PaymentsServer.idleUntil(() -> shadowOf(service).isStoppedBySelf() && announced.size() == 2);
        server.stop();

        assertEquals(",T77,T78", server.requestsTo("order/status.json").get(0).query.replace("%2C", ",").substring("tab_ids=".length()));
        assertEquals("zomato://delivery/T77", announced.get(0).getUrl());
        assertEquals("DELIVERY_ORDER_DECLINED", announced.get(1).getNotificationType());
        assertEquals(2, store.getTabStatus("T77"));
        assertEquals(1, store.getDeliveryStatus("T77"));
        assertTrue(store.getAllTabIdForPolling().contains("T77"));
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
