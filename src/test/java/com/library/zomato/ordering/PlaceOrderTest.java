package com.library.zomato.ordering;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.start.StartHost;
import com.application.zomato.stubserver.ApiServer;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

/** From the ordering home: a place's menu, a cart, the phone check and the order placed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlaceOrderTest {

    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the add button on the menu row of the item. */
    static void add(Activity menu, String item) {
        // Only rows laid out on screen are children, so an item scrolled out of view isn't found.
        ListView list = menu.findViewById(R.id.menu_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartHost.shows(list.getChildAt(i), item)) {
                list.getChildAt(i).findViewById(R.id.item_add).performClick();
                return;
            }
        }
        // A missing row fails the test instead of tapping nothing.
        throw new AssertionError("no row for " + item);
    }

    /**
     * On Spice Route's menu the user puts two paneer wraps and a lassi in the cart, verifies the phone with the code the
     * stand-in sent (after a wrong one), goes on to payment and pays with the favourite of the saved cards; next opens the
     * screen the app starts.
     * The placed order's page.
     */
    static Activity checkout(Activity menu, ApiServer server, Supplier<Activity> next) {
        assertTrue(runUntil(() -> shows(menu, "View the menu")));
        // The menu opens on its intro; proceeding shows the dishes.
        menu.findViewById(R.id.proceed_button).performClick();
        assertTrue(runUntil(() -> shows(menu, "Paneer wrap")));
        add(menu, "Paneer wrap");
        add(menu, "Paneer wrap");
        add(menu, "Mango lassi");
        // The summary opens the cart on the same activity, which first asks for a phone number.
        menu.findViewById(R.id.cart_summary_button).performClick();
        assertTrue(runUntil(() -> shows(menu, "Add your phone number")));
        ((EditText) menu.findViewById(R.id.name)).setText("Asha Rao");

        menu.findViewById(R.id.phone_number_container).performClick();
        // next opens the phone screen that the container click started.
        Activity phone = next.get();
        ((EditText) phone.findViewById(R.id.phone_number)).setText("5550199");
        phone.findViewById(R.id.verify_button).performClick();
        assertTrue(runUntil(() -> phone.findViewById(R.id.verification_code) != null));
        String code = server.data.ordering.codeSentTo("5550199");
        ((EditText) phone.findViewById(R.id.verification_code)).setText(code.equals("0000") ? "1111" : "0000");
        // The wrong code must be refused with a toast before the right one is entered.
        assertTrue(runUntil(() -> "That code is not right".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) phone.findViewById(R.id.verification_code)).setText(code);
        assertTrue(runUntil(phone::isFinishing));
        // The phone screen runs apart from the menu, so its result is handed to the menu by hand.
        shadowOf(menu).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertTrue(runUntil(() -> shows(menu, "5550199")));

        RecyclerView cart = menu.findViewById(R.id.cart_recycler_view);
        // Scrolls to the last row so the totals row is laid out and can be found.
        cart.scrollToPosition(cart.getAdapter().getItemCount() - 1);
        assertTrue(runUntil(() -> shows(menu, "Mango lassi") && shows(menu, "$22.50")));
        SignedInHost.tap(menu, "Proceed for payment");
        Activity payment = next.get();
        // The payment total, $24.50, is $2.00 above the cart's $22.50 subtotal.
        assertTrue(runUntil(() -> shows(payment, "$24.50")));
        SignedInHost.tap(payment, "Credit or debit card");
        // The saved cards show only once the card option is picked.
        assertTrue(runUntil(() -> shows(payment, "Work(1111)")));
        SignedInHost.tap(payment, "Pay $24.50");
        return next.get();
    }

    @Test
    public void twoItemsMakeACartThePhoneIsVerifiedWithItsCodeAndTheOrderIsPlaced() {
        // the code screen may read the code from the text message
        shadowOf(host.app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Activity ordering = OrderingHomeTest.orderOnline(host);
        SignedInHost.tap(ordering, "Spice Route");
        // Each screen the app starts gets up to 10000 ms, here and inside the checkout.
        Activity placed = checkout(host.next(10000), host.server, () -> host.next(10000));
        assertTrue(placed instanceof PlacedOrderActivity);
        assertTrue(host.runUntil(() -> shows(placed, "Paneer wrap") && shows(placed, "$24.50") && shows(placed, "Placed")
                && shows(placed, "Paid by card"), 10000));
    }
}
