package com.library.zomato.ordering.order.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.library.zomato.ordering.OrderingTestApp;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.TestReplies;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.zomato.library.payments.PaymentsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The checkout's payment step as the cart opens it: the cart is priced on order/new_cart.json,
 * then paying in cash sends order/make.json, whose reply decides what follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderingTestApp.class)
public class PaymentsFragmentTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
        server.reply("order/new_cart.json", 200, TestReplies.read("new_cart.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ZFragmentContainerActivity payInCash(String makeReply) throws Exception {
        server.reply("order/make.json", 200, TestReplies.read(makeReply));
        Order order = new Order();
        OrderItem dish = new OrderItem();
        dish.setItem_id(101);
        dish.setItem_name("Paneer Tikka");
        dish.setQuantity(2);
        dish.setUnit_cost(150);
        dish.setTotal_cost(300);
        dish.setType("dish");
        order.getDishes().add(dish);
        UserAddress address = new UserAddress();
        address.setId(12);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZFragmentContainerActivity.class);
        intent.putExtra("PaymentDetailsFragment", true);
        intent.putExtra("res_id", 77);
        intent.putExtra("order", order);
        intent.putExtra("selectedAddress", address);
        intent.putExtra("name", "Asha");
        intent.putExtra("phone", "9999999999");
        intent.putExtra("currency", "Rs");
        final ZFragmentContainerActivity activity = Robolectric.buildActivity(ZFragmentContainerActivity.class, intent).setup().get();

        // the bill shows the priced total once the cart reply is in
        PaymentsServer.idleUntil(() -> ((TextView) activity.findViewById(R.id.total_amount_container).findViewById(R.id.cost)).getText().toString().contains("330"));
        assertEquals("77", server.requestsTo("order/new_cart.json").get(0).form.get("res_id"));
        assertTrue(server.requestsTo("order/new_cart.json").get(0).form.get("order").contains("Paneer Tikka"));

        activity.findViewById(R.id.cash_on_delivery_container).performClick();
        activity.findViewById(R.id.btn_proceed).performClick();
        PaymentsServer.idleUntil(() -> !server.requestsTo("order/make.json").isEmpty());
        PaymentsServer.idleUntil(() -> activity.isFinishing() || activity.getFragmentManager().findFragmentByTag("DeliveryClosedDialog") != null
                || activity.getFragmentManager().findFragmentByTag("OrderChangedDialog") != null);
        assertEquals("cash", server.requestsTo("order/make.json").get(0).form.get("payment_method_type"));
        assertEquals("12", server.requestsTo("order/make.json").get(0).form.get("address_id"));
        return activity;
    }

    @Test
    public void placedOrderOpensItsTabAndClosesTheCheckout() throws Exception {
        ZFragmentContainerActivity activity = payInCash("make_placed.json");

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlacedOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T900", next.getStringExtra("tabId"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("killParent", false));
        assertTrue(((OrderingTestApp) RuntimeEnvironment.getApplication()).placedOrders.contains("T900"));
    }

    @Test
    public void closedRestaurantIsExplainedAndTheCheckoutStays() throws Exception {
        ZFragmentContainerActivity activity = payInCash("make_closed.json");

        assertNotNull(activity.getFragmentManager().findFragmentByTag("DeliveryClosedDialog"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changedOrderIsShownForReview() throws Exception {
        ZFragmentContainerActivity activity = payInCash("make_changed.json");

        assertNotNull(activity.getFragmentManager().findFragmentByTag("OrderChangedDialog"));
        assertFalse(activity.isFinishing());
    }
}
