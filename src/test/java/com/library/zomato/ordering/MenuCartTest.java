package com.library.zomato.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.zomato.library.payments.PaymentsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHost.class)
public class MenuCartTest {

    PaymentsServer server;

    static String data(String name) {
        InputStream in = MenuCartTest.class.getResourceAsStream("/order/" + name);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
        server.reply("order/menu.json/55", 200, data("menu.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    ActivityController<DeliveryMenuActivity> openMenu() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryMenuActivity.class);
        intent.putExtra("res_id", 55);
        ActivityController<DeliveryMenuActivity> controller = Robolectric.buildActivity(DeliveryMenuActivity.class, intent).setup();
        final DeliveryMenuActivity activity = controller.get();
        PaymentsServer.idleUntil(() -> activity.getDeliveryMenuInfo() != null);
        return controller;
    }

    @Test
    public void theMenuReplyIsParsedAndChosenItemsMakeACartWithItsTotal() throws Exception {
        DeliveryMenuActivity activity = openMenu().get();

        assertEquals("Corner Cafe", activity.getDeliveryMenuInfo().getRestaurant().getName());
        ArrayList<ZMenuItem> items = activity.getDeliveryMenuInfo().getMenus().get(0).getCategories().get(0).getItems();
        assertEquals(2, items.size());
        assertEquals(120, items.get(0).getTotalPrice(), 0);

        activity.saveItemInOrder(items.get(0), true);
        activity.saveItemInOrder(items.get(0), true);
        activity.saveItemInOrder(items.get(1), true);
        activity.updateCart();

        Order cart = activity.getOrder();
        assertEquals(2, cart.getDishes().size());
        assertEquals(2, cart.getDishes().get(0).getQuantity());
        assertEquals(330, cart.getSubtotal2().get(0).getTotal_cost(), 0);
    }

    @Test
    public void aCartLeftOnTheMenuIsSavedAndRestoredFromTheCache() throws Exception {
        ActivityController<DeliveryMenuActivity> first = openMenu();
        ZMenuItem roll = first.get().getDeliveryMenuInfo().getMenus().get(0).getCategories().get(0).getItems().get(0);
        first.get().saveItemInOrder(roll, true);
        first.pause().stop().destroy();

        DeliveryMenuActivity second = openMenu().get();
        PaymentsServer.idleUntil(() -> second.getOrder().getDishes().size() == 1);

        assertEquals(101, second.getOrder().getDishes().get(0).getItem_id());
        assertTrue(second.getOrder().getDishes().get(0).getQuantity() >= 1);
    }
}
