package com.library.zomato.ordering.order.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.library.zomato.ordering.OrderingTestApp;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.TestReplies;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.SavedCart;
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

/**
 * The restaurant menu as OrderSDK opens it: the order/menu.json reply becomes the menu, items
 * added from it build the cart, and a cart left behind is kept and offered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderingTestApp.class)
public class DeliveryMenuActivityTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
        server.reply("order/menu.json/77", 200, TestReplies.read("menu.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<DeliveryMenuActivity> openMenu() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryMenuActivity.class);
        intent.putExtra("res_id", 77);
        intent.putExtra(DeliveryMenuActivity.SHOW_MENU_DIRECTLY, true);
        final ActivityController<DeliveryMenuActivity> controller = Robolectric.buildActivity(DeliveryMenuActivity.class, intent).setup();
        PaymentsServer.idleUntil(() -> menuList(controller.get()) != null && menuList(controller.get()).getCount() == 3);
        return controller;
    }

    private static ListView menuList(DeliveryMenuActivity activity) {
        return (ListView) activity.findViewById(R.id.menu_list);
    }

    // taps "+" on the menu row at the given position
    private static void add(DeliveryMenuActivity activity, int position) {
        ListView list = menuList(activity);
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_add).performClick();
    }

    @Test
    public void menuReplyBecomesTheMenuAndChosenItemsMakeTheCart() throws Exception {
        DeliveryMenuActivity activity = openMenu().get();
        assertEquals("Spice Route", activity.getMenu().getRestaurant().getName());
        assertEquals(2, activity.getDeliveryMenus().get(0).getCategories().get(0).getItems().size());

        add(activity, 1);
        add(activity, 1);
        add(activity, 2);

        assertEquals(2, activity.getOrder().getDishes().size());
        assertEquals(2, activity.getOrder().getDishes().get(0).getQuantity());
        assertEquals(420.0, activity.getOrder().getSubtotal2().get(0).getTotal_cost(), 0.001);
    }

    @Test
    public void cartLeftOnTheMenuIsSavedAndRestoredNextTime() throws Exception {
        ActivityController<DeliveryMenuActivity> first = openMenu();
        add(first.get(), 1);
        add(first.get(), 2);
        first.pause().stop().destroy();

        SavedCart saved = (SavedCart) RequestWrapper.RequestFromCache("SAVED_CART", "SAVED_CART", RequestWrapper.ONE_HOUR);
        assertNotNull(saved);
        assertEquals(77, saved.getRestaurant().getId());
        assertEquals(2, saved.getOrder().getDishes().size());

        DeliveryMenuActivity second = openMenu().get();
        assertEquals(2, second.getOrder().getDishes().size());
        assertEquals(270.0, second.getOrder().getSubtotal2().get(0).getTotal_cost(), 0.001);
    }
}
