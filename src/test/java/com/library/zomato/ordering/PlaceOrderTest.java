package com.library.zomato.ordering;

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
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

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
        ListView list = menu.findViewById(R.id.menu_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartHost.shows(list.getChildAt(i), item)) {
                list.getChildAt(i).findViewById(R.id.item_add).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + item);
    }

    @Test
    public void twoItemsMakeACartThePhoneIsVerifiedWithItsCodeAndTheOrderIsPlaced() {
        // the code screen may read the code from the text message
        shadowOf(host.app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Activity ordering = OrderingHomeTest.orderOnline(host);
        SignedInHost.tap(ordering, "Spice Route");
        Activity menu = host.next(10000);
        assertTrue(host.runUntil(() -> shows(menu, "View the menu"), 15000));
        menu.findViewById(R.id.proceed_button).performClick();
        assertTrue(host.runUntil(() -> shows(menu, "Paneer wrap"), 15000));
        add(menu, "Paneer wrap");
        add(menu, "Paneer wrap");
        add(menu, "Mango lassi");
        menu.findViewById(R.id.cart_summary_button).performClick();
        assertTrue(host.runUntil(() -> shows(menu, "Add your phone number"), 15000));
        ((EditText) menu.findViewById(R.id.name)).setText("Asha Rao");

        menu.findViewById(R.id.phone_number_container).performClick();
        Activity phone = host.next(5000);
        ((EditText) phone.findViewById(R.id.phone_number)).setText("5550199");
        phone.findViewById(R.id.verify_button).performClick();
        assertTrue(host.runUntil(() -> phone.findViewById(R.id.verification_code) != null, 10000));
        String code = host.server.data.ordering.codeSentTo("5550199");
        ((EditText) phone.findViewById(R.id.verification_code)).setText(code.equals("0000") ? "1111" : "0000");
        assertTrue(host.runUntil(() -> "That code is not right".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) phone.findViewById(R.id.verification_code)).setText(code);
        assertTrue(host.runUntil(phone::isFinishing, 10000));
        host.returnResult(menu, phone.getIntent(), phone);
        assertTrue(host.runUntil(() -> shows(menu, "5550199"), 15000));

        RecyclerView cart = menu.findViewById(R.id.cart_recycler_view);
        cart.scrollToPosition(cart.getAdapter().getItemCount() - 1);
        assertTrue(host.runUntil(() -> shows(menu, "Mango lassi") && shows(menu, "$22.50"), 15000));
        SignedInHost.tap(menu, "Proceed for payment");
        Activity payment = host.next(5000);
        assertTrue(host.runUntil(() -> shows(payment, "$24.50"), 10000));
        SignedInHost.tap(payment, "Cash on delivery");
        SignedInHost.tap(payment, "Pay $24.50 on delivery");

        Activity placed = host.next(10000);
        assertTrue(placed instanceof PlacedOrderActivity);
        assertTrue(host.runUntil(() -> shows(placed, "Paneer wrap") && shows(placed, "$24.50") && shows(placed, "Placed"), 10000));
    }
}
