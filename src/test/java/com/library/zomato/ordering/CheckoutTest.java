package com.library.zomato.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.content.Intent;
import android.widget.TextView;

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
 * The payment step of checkout: the cart priced on order/new_cart.json, then the order sent to
 * order/make.json and its outcome shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHost.class)
public class CheckoutTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the payment step as the cart does for a saved address. */
    ZFragmentContainerActivity openCheckout() {
        OrderItem roll = new OrderItem();
        roll.setItem_id(101);
        roll.setQuantity(2);
        Order order = new Order();
        order.getDishes().add(roll);
        UserAddress address = new UserAddress();
        address.setId(9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZFragmentContainerActivity.class);
        intent.putExtra("res_id", 55);
        intent.putExtra("currency", "Rs.");
        intent.putExtra("name", "Asha");
        intent.putExtra("phone", "9800000000");
        intent.putExtra("addressId", 9);
        intent.putExtra("selectedAddress", address);
        intent.putExtra("order", order);
        intent.putExtra("PaymentDetailsFragment", true);
        return Robolectric.buildActivity(ZFragmentContainerActivity.class, intent).setup().get();
    }

    /** Pays cash once the cart is priced. */
    ZFragmentContainerActivity placeOrder() throws Exception {
        server.reply("order/new_cart.json", 200, MenuCartTest.data("new_cart.json"));
        ZFragmentContainerActivity activity = openCheckout();
        PaymentsServer.idleUntil(() -> activity.findViewById(R.id.payment_detail_progress_container).getVisibility() != android.view.View.VISIBLE);

        PaymentsServer.Request cart = server.requestsTo("order/new_cart.json").get(0);
        assertEquals("55", cart.form.get("res_id"));
        assertEquals("1", cart.form.get("include_payment_info"));
        TextView total = activity.findViewById(R.id.total_amount_container).findViewById(R.id.cost);
        assertTrue(total.getText().toString().contains("270"));
        activity.findViewById(R.id.btn_proceed).performClick();
        return activity;
    }

    @Test
    public void aPlacedOrderOpensItsTabAndClosesTheCheckout() throws Exception {
        server.reply("order/make.json", 200, MenuCartTest.data("make.json"));
        ZFragmentContainerActivity activity = placeOrder();
        PaymentsServer.idleUntil(activity::isFinishing);

        PaymentsServer.Request make = server.requestsTo("order/make.json").get(0);
        assertEquals("cash", make.form.get("payment_method_type"));
        assertEquals("9", make.form.get("address_id"));
        assertEquals("delivery", make.form.get("delivery_mode"));
        assertTrue(make.form.get("order").contains("101"));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlacedOrderActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("T77", tab.getStringExtra("tabId"));
        assertEquals("T77", ((OrderHost) RuntimeEnvironment.getApplication()).placedOrders.get(0));
    }

    @Test
    public void aClosedRestaurantOrAChangedOrderIsShownInItsDialog() throws Exception {
        server.reply("order/make.json", 200, "{\"response\": {\"status\": \"success\", \"code\": 2, \"message\": \"Closed now\"}}")
                .reply("order/make.json", 200, "{\"response\": {\"status\": \"success\", \"code\": 3, \"message\": \"Prices changed\"}}");
        FragmentManager closed = placeOrder().getFragmentManager();
        PaymentsServer.idleUntil(() -> closed.findFragmentByTag("DeliveryClosedDialog") != null);
        assertEquals("Closed now", closed.findFragmentByTag("DeliveryClosedDialog").getArguments().getString("message"));

        FragmentManager changed = placeOrder().getFragmentManager();
        PaymentsServer.idleUntil(() -> changed.findFragmentByTag("OrderChangedDialog") != null);
        assertNotNull(changed.findFragmentByTag("OrderChangedDialog").getArguments().getString("order_string"));
    }

    @Test
    public void aRefusedCartGoesBackToTheMenuWithTheServersMessage() throws Exception {
        server.reply("order/new_cart.json", 200, "{\"response\": {\"status\": \"failed\", \"message\": \"Item unavailable\"}}");
        ZFragmentContainerActivity activity = openCheckout();
        PaymentsServer.idleUntil(activity::isFinishing);

        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals("Item unavailable", shadowOf(activity).getResultIntent().getStringExtra("message"));
    }
}
