/*
 * End-to-end Robolectric tests of an order after it is placed: its details, its status moving
 * forward, the rider's map, the rating, history, favourites, reorder, and the account tab's
 * ordering side screens. placeOrder walks Home, the restaurant page, the menu, the address picker
 * and checkout, and returns the new order's tab id. next() opens whatever screen the app started,
 * and poll() moves the server's status one step by waiting out OrderData.STEP_MILLIS and then
 * running the app's status service. The main test repeats poll() until the order reads
 * "Delivered", and checks the rider's map when it passes through "On its way". rowOf finds an
 * order's row in the history and favourites lists.
 */
package com.library.zomato.ordering;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.net.Uri;
import android.widget.EditText;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.application.zomato.start.StartHost;
import com.application.zomato.stubserver.OrderData;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.library.zomato.ordering.data.ZTab;
import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.UnreadCountCallback;
import com.library.zomato.ordering.order.ContactZomato;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** A placed order from the account tab: its details, its status moving on, its rating, history, favourites and reorder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlacedOrderTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so every test places and reads orders against
     * new server data.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        // it takes online orders (the account tab's ordering rows show for it whether or not the
        // profile has come in by the time the tab opens)
        host.selectListedCity();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user's phone is verified with the code the stand-in sent. */
    static void verifyPhone(SignedInHost host) {
        // The server issues a request_id for the phone, and answering with the code it recorded as
        // sent to 5550199 completes the verification.
        String requestId = host.answer("order/number_verification/verify_phone.json", "phone", "5550199").getAsJsonObject("response")
                .get("request_id").getAsString();
        host.answer("order/number_verification/check_phone_verification.json", "request_id", requestId,
                "verification_code", host.server.data.ordering.codeSentTo("5550199"));
    }

    /** Opens the screen the app starts next. */
    private Activity next() {
        // A one-element array lets the lambda store the intent, because a lambda can capture only
        // effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(runUntil(() -> (started[0] = host.nextStarted()) != null));
        try {
            // The started intent's class name is loaded by reflection, and asSubclass makes it
            // fail if that class is not an Activity.
            return host.open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception spares every caller a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Once Home has kept whether the user's city takes online orders, Spice Route's page takes the order online, and the
     * user checks out on its menu to the saved home address; the order's id.
     */
    private String placeOrder() {
        host.open(Home.class, new Intent());
        // The default false keeps the wait going until Home has actually stored the city's
        // online-ordering flag.
        assertTrue(runUntil(() -> AppPrefs.getPreferences().getBoolean("onlineOrderingEnabled", false)));
        shadowOf(host.app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // Place 2, opened as if from search, is Spice Route.
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(2));
        assertTrue(runUntil(() -> shows(page, "Order online")));
        SignedInHost.tap(page, "Order online");
        Activity menu = next();
        assertTrue(runUntil(() -> shows(menu, "Select location")));
        SignedInHost.tap(menu, "Select location");
        Activity picker = next();
        assertTrue(runUntil(() -> shows(picker, "5 Mill Lane, flat 2")));
        SignedInHost.tap(picker, "5 Mill Lane, flat 2");
        assertTrue(runUntil(picker::isFinishing));
        // The picker's result is handed to the menu by hand, using the picker's own intent, result
        // code and result data.
        shadowOf(menu).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(runUntil(() -> shows(menu, "Home")));
        // Passing this::next lets the shared checkout open each screen the app starts next.
        Activity placed = PlaceOrderTest.checkout(menu, host.server, this::next);
        // The placed-order screen gets the order's id as its "tabId" extra.
        return placed.getIntent().getStringExtra("tabId");
    }

    private static String statusOf(Activity order) {
        return ((TextView) order.findViewById(R.id.tab_status_text)).getText().toString();
    }

    /** The list's row of the order, or -1. */
    private static int rowOf(ListView list, String tabId) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not ZTab are skipped, so rows of any other kind never match.
            if (list.getItemAtPosition(i) instanceof ZTab && tabId.equals(((ZTab) list.getItemAtPosition(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The status poll's next round, once an order's step has had its time: the polls the app asked for, else the one its alarm asks for when it goes off. */
    private void poll() throws Exception {
        // The wait uses wall-clock time, so the server counts the order's current step as
        // finished.
        long due = System.currentTimeMillis() + OrderData.STEP_MILLIS;
        runUntil(() -> System.currentTimeMillis() >= due);
        // If the app has queued no status service, the next scheduled alarm is fired so that the
        // alarm queues one.
        if (shadowOf(host.app).peekNextStartedService() == null) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        }
        // Queued services run only when the host is told to start them, and the poll's request
        // goes out then.
        host.startServices();
    }

    /**
     * On its way, the order's map snippet opens the rider's map: the drop point's house (Old Town) and the
     * rider at Spice Route (Market Square), whose window with its name and phone calls it.
     */
    private void riderMapShowsTheRiderAndTheDropPoint(Activity order) {
        View snippet = order.findViewById(R.id.delivery_boy_location_map_container);
        // The map snippet is shown only while the order is on its way, so the test waits for it
        // before clicking.
        assertTrue(runUntil(snippet::isShown));
        snippet.performClick();
        Activity map = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(map, "Refresh the rider's position") && shows(map, "Estimated delivery time")));
        MapView mapView = map.findViewById(R.id.mapview);
        Projection projection = mapView.getMap().getProjection();
        // The icon's size in pixels is read from the dimension resource, so the pixel offsets
        // below follow the screen density.
        int icon = (int) map.getResources().getDimension(R.dimen.internal_textview_thirty_six);
        // the icons stand on their points; the rider's, drawn last, may cover the house's right part
        Point house = projection.toScreenLocation(new LatLng(StartHost.LATITUDE, StartHost.LONGITUDE));
        // Sampling 2 pixels inside the house icon's left edge and 3 above its point stays on the
        // house even if the rider icon covers its right half.
        assertEquals(colourOf(R.drawable.house), StartHost.colourAt(mapView, house.x - icon / 2 + 2, house.y - 3));
        Point rider = projection.toScreenLocation(new LatLng(39.996, -74.992));
        // 3 pixels above the rider's point lies inside the rider icon, which stands on that point.
        assertEquals(colourOf(R.drawable.deliveryboy), StartHost.colourAt(mapView, rider.x, rider.y - 3));

        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The tap lands 4 pixels above the rider icon's top, on the window that shows the rider's
        // name and phone.
        SignedInHost.touch(mapView, rider.x, rider.y - icon - 4, rider.x, rider.y - icon - 4);
        Intent call = host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the rider's number, which is allowed because CALL_PHONE was
        // granted just before.
        assertEquals("tel:555-0102", call.getDataString());

        // a refresh finds the rider a quarter of the way on toward the drop point, and the map follows it there
        SignedInHost.tap(map, "Refresh the rider's position");
        // A quarter of the way is the rider's start plus a quarter of the gap to the drop point on
        // each axis; for example, with a drop latitude of 40.000 it would be 39.996 + 0.004 / 4 =
        // 39.997.
        LatLng on = new LatLng(39.996 + (StartHost.LATITUDE - 39.996) / 4, -74.992 + (StartHost.LONGITUDE + 74.992) / 4);
        // A tolerance of 1e-9 allows for floating-point rounding while still requiring the camera
        // to be centred on that point.
        assertTrue(runUntil(() -> Math.abs(mapView.getMap().getCameraPosition().target.latitude - on.latitude) < 1e-9
                && Math.abs(mapView.getMap().getCameraPosition().target.longitude - on.longitude) < 1e-9));
    }

    private int colourOf(int drawable) {
        // The drawable's top-left pixel is taken as the colour to look for on the map.
        return BitmapFactory.decodeResource(host.app.getResources(), drawable).getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rider's map is looked at as drawn
    public void thePlacedOrderMovesOnIsRatedListedFavouredAndReordered() throws Exception {
        String tabId = placeOrder();
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(com.application.zomato.R.id.account_tab_button).performClick();
        // The account tab lists the new order under its place, with the status "Placed".
        assertTrue(runUntil(() -> shows(home, "Spice Route") && shows(home, "Placed")));
        SignedInHost.tap(home, "View order details");
        Intent details = host.nextStarted();
        assertEquals(tabId, details.getStringExtra("tabId"));
        Activity order = host.open(PlacedOrderActivity.class, details);
        assertTrue(runUntil(() -> shows(order, "Paneer wrap") && shows(order, "Placed")));

        // the ordering home polls the open orders' status
        host.open(ZomatoOrderingHome.class, new Intent());
        // Before polling, the ordering home asks for fine location, which shows up as a started
        // permission-request intent naming that permission first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, host.nextStarted().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertTrue(runUntil(() -> shadowOf(host.app).peekNextStartedService() != null));
        poll();
        // The first round moves the order from "Placed" to "Being prepared".
        assertTrue(runUntil(() -> shows(order, "Being prepared")));
        // each later round of the poll moves it on, until it is delivered
        boolean riderMapSeen = false;
        // The status is read again after each round, and the loop ends on "Delivered".
        for (String shown = statusOf(order); !shown.equals("Delivered"); shown = statusOf(order)) {
            if (shown.equals("On its way")) {
                // The map can be checked only while the status reads "On its way", so the check
                // happens inside the loop.
                riderMapShowsTheRiderAndTheDropPoint(order);
                riderMapSeen = true;
            }
            poll();
            // Copying the status into a final local lets the lambda compare against it, and the
            // assert fails if a round leaves the status unchanged.
            String before = shown;
            assertTrue(runUntil(() -> !statusOf(order).equals(before)));
        }
        // This fails if the status skipped "On its way", so the map check cannot be passed over
        // silently.
        assertTrue(riderMapSeen);

        SignedInHost.tap(order, "Rate this order");
        Intent rate = host.nextStarted();
        Activity rating = host.open(PlacedOrderActivity.class, rate);
        assertTrue(runUntil(() -> shows(rating, "Submit")));
        ((RatingBar) rating.findViewById(R.id.order_rating_bar)).setRating(5);
        SignedInHost.tap(rating, "Submit");
        // Submitting a 5-star rating needs no reason, so the screen finishes right away.
        assertTrue(rating.isFinishing());
        // The rating's result is handed back to the details screen by hand, and the details screen
        // then shows the rating.
        shadowOf(order).receiveResult(rate, shadowOf(rating).getResultCode(), shadowOf(rating).getResultIntent());
        assertTrue(runUntil(() -> order.findViewById(R.id.delivery_exp_rating).isShown()));

        order.findViewById(R.id.favorite_icon).performClick();
        home.findViewById(com.application.zomato.R.id.drawer_order_history).performClick();
        Activity history = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        ListView past = history.findViewById(R.id.listview);
        int[] row = {-1};
        assertTrue(runUntil(() -> (row[0] = rowOf(past, tabId)) >= 0));
        // Selecting the row scrolls the list so the row's view exists, and its text can then be
        // found.
        past.setSelection(row[0]);
        assertTrue(runUntil(() -> shows(history, "Delivered and rated")));
        home.findViewById(com.application.zomato.R.id.drawer_fav_orders).performClick();
        Activity favourites = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        // The favourite sums up the placed order's dishes with their quantities.
        assertTrue(runUntil(() -> shows(favourites, "2 x Paneer wrap, 1 x Mango lassi")));
        SignedInHost.tap(favourites, "Repeat order");
        Intent[] again = new Intent[1];
        assertTrue(runUntil(() -> (again[0] = host.nextStarted()) != null));
        Activity menu = host.open(DeliveryMenuActivity.class, again[0]);
        assertTrue(runUntil(() -> shows(menu, "Your delivery details") && shows(menu, "Paneer wrap")));
        // The reorder refills the cart with the same quantities, 2 of the first dish.
        assertEquals(2, ((DeliveryMenuActivity) menu).getOrder().getDishes().get(0).getQuantity());
        // the refilled cart reads its subtotal and goes on to payment
        RecyclerView cart = menu.findViewById(R.id.cart_recycler_view);
        // The subtotal sits in the cart's last item, so the list is scrolled there to bring it
        // into view.
        cart.scrollToPosition(cart.getAdapter().getItemCount() - 1);
        assertTrue(runUntil(() -> shows(menu, "$22.50")));
        SignedInHost.tap(menu, "Proceed for payment");
        Activity payment = next();
        assertTrue(runUntil(() -> shows(payment, "$24.50")));
    }

    @Test
    public void anOrderUnfavouredAndFavouredAgainFromItsDetailsLeavesAndReturnsToTheOpenFavouritesOnce() throws Exception {
        // The server marks T1001 as a favourite before Home opens, so it is already in the list.
        host.answer("favorite_order.json", "tab_id", "T1001", "action", "set");
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(com.application.zomato.R.id.account_tab_button).performClick();
        // "Invite friends" shows that the account tab's rows have loaded, the favourites row among
        // them.
        assertTrue(runUntil(() -> shows(home, "Invite friends")));
        home.findViewById(com.application.zomato.R.id.drawer_fav_orders).performClick();
        Activity favourites = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        ListView list = favourites.findViewById(R.id.listview);
        assertTrue(runUntil(() -> rowOf(list, "T1001") >= 0));

        Activity order = host.open(PlacedOrderActivity.class, new Intent().putExtra("tabId", "T1001"));
        assertTrue(runUntil(() -> shows(order, "Paneer wrap")));
        order.findViewById(R.id.favorite_icon).performClick();
        // The open favourites list drops the order while it is shown, without being reopened.
        assertTrue(runUntil(() -> rowOf(list, "T1001") < 0));
        order.findViewById(R.id.favorite_icon).performClick();
        assertTrue(runUntil(() -> rowOf(list, "T1001") >= 0));
        // Waiting for everything to settle lets any late refresh arrive before the rows are
        // counted.
        runUntil(SignedInHost::settled);
        int rows = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ZTab && "T1001".equals(((ZTab) list.getItemAtPosition(i)).getId())) {
                rows++;
            }
        }
        // Exactly one row means favouring the order again did not add it twice.
        assertEquals(1, rows);
    }

    @Test
    public void theAddressBookStampsInvitesSupportAndChatEachGiveTheirResult() throws Exception {
        Activity links = host.open(DeepLinkRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zomato://stamps")));
        Activity stamps = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        // The stamps screen lists Spice Route and its reward.
        assertTrue(runUntil(() -> shows(stamps, "Spice Route") && shows(stamps, "Reward: $5 off every 5th order")));
        assertEquals("1", ((TextView) stamps.findViewById(R.id.loyaltyIconView)).getText().toString()); // T1001's stamp

        Activity home = host.open(Home.class, new Intent());
        home.findViewById(com.application.zomato.R.id.account_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Invite friends") && shows(home, "My addresses")));
        SignedInHost.tap(home, "My addresses");
        Activity addresses = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(addresses, "5 Mill Lane, flat 2") && shows(addresses, "Add a new address")));

        SignedInHost.tap(home, "Invite friends");
        Activity invite = host.open(ZFragmentContainerActivity.class, host.nextStarted());
        // The invite screen shows the user's referral code, ASHA1.
        assertTrue(runUntil(() -> shows(invite, "ASHA1")));

        // The support form is opened for order T1001.
        Activity support = host.open(ContactZomato.class, new Intent().putExtra("tab_id", "T1001"));
        ((EditText) support.findViewById(R.id.contact_us_phone_value)).setText("5550199");
        ((EditText) support.findViewById(R.id.contact_us_concern_value)).setText("The lassi was missing");
        SignedInHost.tap(support, "Send");
        assertTrue(runUntil(support::isFinishing));
        // A finished form and this toast show that the callback request was accepted.
        assertEquals("Thanks, we will call you back soon", ShadowToast.getTextOfLatestToast());

        // a reply from support waits in the chat until the conversations are shown
        Hotline chat = Hotline.getInstance(host.app);
        // A push message whose source is "hotline" is handed to the chat library as a support
        // reply.
        chat.handleGcmMessage(new Intent().putExtra("source", "hotline"));
        int[] unread = {-1};
        // The callback keeps the latest count in the array, so the waits below can read it.
        UnreadCountCallback read = (status, count) -> unread[0] = count;
        chat.getUnreadCountAsync(read);
        assertTrue(runUntil(() -> unread[0] == 1));
        SignedInHost.tap(home, "Chat with us");
        assertTrue(runUntil(() -> {
            // The count is requested again on each check, because each request reports only once
            // through the callback.
            chat.getUnreadCountAsync(read);
            return unread[0] == 0;
        }));
    }
}
