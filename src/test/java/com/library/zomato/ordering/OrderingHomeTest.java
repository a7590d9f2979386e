package com.library.zomato.ordering;

import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.application.zomato.start.StartHost;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** Ordering from the start: the places that deliver where the device is, a search, a new delivery address. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderingHomeTest {

    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the launcher, signed in, Home's "Order online" opens the ordering home, which lists the places that deliver here. */
    static Activity orderOnline(StartHost host) {
        // The location is set before launch, so the app already has one when it starts.
        host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
        host.launch();
        // The long waits give the launch and the log-in time to complete.
        host.logIn(host.next(30000), "asha@example.com", "tasty123");
        Activity home = host.next(30000);
        host.runUntil(() -> shows(home, "Luigi's Table"), 15000);
        home.findViewById(com.application.zomato.R.id.ordering_shortcut).performClick();
        Activity ordering = host.next(10000);
        assertTrue(ordering instanceof ZomatoOrderingHome);
        // the header takes in the saved address of the area, which the places then open with
        assertTrue(host.runUntil(() -> shows(ordering, "Jade Garden") && shows(ordering, "HOME - Old Town"), 15000));
        return ordering;
    }

    @Test
    public void orderOnlineListsThePlacesThatDeliverHereASearchNarrowsThemAndANewAddressIsChosen() {
        Activity ordering = orderOnline(host);
        assertTrue(shows(ordering, "Spice Route"));
        assertTrue(shows(ordering, "Old Town"));

        ((EditText) ordering.findViewById(R.id.restaurant_selection_edit_text)).setText("spice");
        // The search result loads asynchronously, so the check waits for the other place to drop
        // out.
        assertTrue(host.runUntil(() -> !shows(ordering, "Jade Garden"), 15000));
        assertTrue(shows(ordering, "Spice Route"));

        ordering.findViewById(R.id.locality_header_container).performClick();
        Activity locations = host.next(10000);
        // the saved addresses and the nearby areas come in by calls of their own
        assertTrue(host.runUntil(() -> shows(locations, "5 Mill Lane") && shows(locations, "Market Square"), 15000));
        locations.findViewById(R.id.add_address_container).performClick();
        Activity form = host.next(10000);
        assertTrue(host.runUntil(() -> shows(form, "Old Town"), 15000));
        form.findViewById(R.id.actionbar_action_text).performClick();
        // Saving without a first address line marks that field "required" and keeps the form open.
        assertEquals("required", ((EditText) form.findViewById(R.id.address_line_1)).getError().toString());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.address_line_1)).setText("9 Clock Square");
        // This nickname is what the header later shows as "WORK".
        form.findViewById(R.id.btn_nickname_address_work).performClick();
        form.findViewById(R.id.actionbar_action_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.zomato.ui.android.R.id.zcustomdialog_positive_button).performClick();
        assertTrue(host.runUntil(form::isFinishing, 15000));
        // Results go back by hand, innermost first: the form's to the locations screen, which
        // finishes, then the locations screen's to the ordering home.
        host.returnResult(locations, form.getIntent(), form);
        assertTrue(locations.isFinishing());
        host.returnResult(ordering, locations.getIntent(), locations);
        // The header takes the new address, and the places are listed again for it.
        assertTrue(host.runUntil(() -> shows(ordering, "WORK - Old Town") && shows(ordering, "Jade Garden"), 15000));
    }
}
