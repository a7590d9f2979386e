/*
 * Drives the ordering screens under Robolectric through a signed-in host that opens activities,
 * runs the main looper until a condition holds, and returns the server's current JSON for an API
 * path. Every test gets a fresh host in setUp, and tearDown stops it. The checkout and ageCheck
 * helpers open the fragment container straight into one step, named by its boolean extra, with the
 * extras the opening screen would pass. The tests then judge the outcome by what is visible: shown
 * text, dialogs and their arguments, result codes and intents, and the server's own record of an
 * order.
 */
package com.library.zomato.ordering;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.start.StartHost;
import com.google.gson.Gson;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenuGroup;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.zomato.data.model.AgeLimitData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * What the ordering screens do when the server refuses: a menu that can't be had, a cart under the minimum, a closed place;
 * and a low rating, which needs a reason.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderingRulesTest {

    /**
     * Replaced before each test, so no screen or server change made through it carries into the
     * next test.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        // Paired with setUp, so each test starts with a host that no earlier test has used.
        host.stop();
    }

    @Test
    public void theMenuOfAPlaceThatDoesNotDeliverShowsItsErrorState() {
        // The deep link is opened only to get the intent the router starts. Handing that intent on
        // opens the menu exactly as the link would.
        host.open(DeepLinkRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zomato://order/1")));
        Activity menu = host.open(DeliveryMenuActivity.class, host.nextStarted());
        // Passes only once runUntil reports that the error text and the retry action are both on
        // screen.
        assertTrue(runUntil(() -> shows(menu, "Something went wrong") && shows(menu, "Retry")));
    }

    /** The payment step as the cart opens it for the home address, with one dish of the place. */
    private ZFragmentContainerActivity checkout(int resId, int itemId) {
        // The order holds exactly one dish with quantity one, so the cart total is that one item's
        // price. Item 303 falls under the place's minimum and item 301 does not.
        OrderItem dish = new OrderItem();
        dish.setItem_id(itemId);
        dish.setQuantity(1);
        Order order = new Order();
        order.getDishes().add(dish);
        UserAddress home = new UserAddress();
        // The same id, 501, is set on the address object and passed again as the addressId extra,
        // so the two agree.
        home.setId(501);
        // The PaymentDetailsFragment flag opens the payment step directly. The res_id extra names
        // the place the cart is checked against.
        return host.open(ZFragmentContainerActivity.class, new Intent().putExtra("PaymentDetailsFragment", true).putExtra("res_id", resId)
                .putExtra("currency", "$").putExtra("name", "Asha Rao").putExtra("phone", "5550199")
                .putExtra("addressId", 501).putExtra("selectedAddress", home).putExtra("order", order));
    }

    @Test
    public void aCartUnderTheMinimumGoesBackToTheMenuAndAClosedPlaceRefusesTheOrder() {
        // Runs the placed-order tests' phone verification on this host before either checkout is
        // opened.
        PlacedOrderTest.verifyPhone(host);
        // a side of spring rolls is under Jade Garden's minimum
        ZFragmentContainerActivity small = checkout(3, 303);
        // A cart under the minimum never reaches payment: the screen finishes itself and reports
        // back to its opener.
        assertTrue(runUntil(small::isFinishing));
        assertEquals(3, shadowOf(small).getResultCode());
        // The server's refusal text travels in the result intent's message extra, for the menu to
        // show.
        assertEquals("The minimum order is $15", shadowOf(small).getResultIntent().getStringExtra("message"));

        // a dumpling platter is enough, but Jade Garden is closed now
        ZFragmentContainerActivity closed = checkout(3, 301);
        // The button text carries the total for one dish 301. Waiting for it makes sure the step
        // has loaded before the tap.
        assertTrue(runUntil(() -> shows(closed, "Pay $21.00 on delivery")));
        SignedInHost.tap(closed, "Pay $21.00 on delivery");
        FragmentManager dialogs = closed.getFragmentManager();
        // The refusal arrives as a dialog fragment found by its tag. Its message is read from the
        // fragment's arguments, not from a view.
        assertTrue(runUntil(() -> dialogs.findFragmentByTag("DeliveryClosedDialog") != null));
        assertEquals("Jade Garden is closed now", dialogs.findFragmentByTag("DeliveryClosedDialog").getArguments().getString("message"));
    }

    @Test
    public void aCartLeftOnTheMenuIsThereWhenTheMenuOpensAgain() {
        host.open(DeepLinkRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zomato://order/2")));
        Intent order = host.nextStarted();
        // The menu is built with its own controller rather than through the host, so this instance
        // can later be paused, stopped and destroyed as a user leaving would.
        ActivityController<DeliveryMenuActivity> opened = Robolectric.buildActivity(DeliveryMenuActivity.class, order).setup();
        DeliveryMenuActivity first = opened.get();
        assertTrue(runUntil(() -> shows(first, "View the menu")));
        // Proceeding leaves the intro for the dish list, where the wrap can be added.
        first.findViewById(R.id.proceed_button).performClick();
        assertTrue(runUntil(() -> shows(first, "Paneer wrap")));
        PlaceOrderTest.add(first, "Paneer wrap");
        // the user leaves the menu without ordering
        opened.pause().stop().destroy();

        // The same intent opens a fresh menu instance. Any dish in its cart can only be what the
        // destroyed instance left behind.
        DeliveryMenuActivity second = host.open(DeliveryMenuActivity.class, order);
        assertTrue(runUntil(() -> second.getOrder().getDishes().size() == 1));
        // 201 is the item id of the wrap added above, so the kept dish is the same one.
        assertEquals(201, second.getOrder().getDishes().get(0).getItem_id());
    }

    /** The age check as the menu opens it for an item of a place that asks its customers to be 18, for a birth date so many days after 18 years ago; what it answers. */
    private String ageCheck(int daysAfter) {
        // The age limit of 18 goes in as JSON parsed into AgeLimitData, the form in which the menu
        // passes it on.
        Activity verify = host.open(ZFragmentContainerActivity.class, new Intent().putExtra("AgeVerificationFragment", true)
                .putExtra("ageLimitData", new Gson().fromJson("{\"age_limit\": 18}", AgeLimitData.class)));
        Calendar birth = Calendar.getInstance();
        // The date goes back exactly 18 years, then forward by daysAfter. So 0 is the 18th
        // birthday falling today, and 2 means the birthday is still two days away.
        birth.add(Calendar.YEAR, -18);
        birth.add(Calendar.DATE, daysAfter);
        ((DatePicker) verify.findViewById(R.id.date_picker)).updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DATE));
        // The action button submits the picked date, and the verdict appears as the most recently
        // shown dialog.
        verify.findViewById(R.id.action_button).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        // Reads the message view of the kit's custom dialog, where the verdict text is set.
        return ((TextView) answer.findViewById(com.zomato.ui.android.R.id.zcustomdialog_message)).getText().toString();
    }

    @Test
    public void aBirthDateTwoDaysShortOfTheAgeLimitIsRefused() {
        // Two days short is refused while the birthday itself passes, so a person counts as old
        // enough on the day they turn 18. Each call opens its own screen, so the second verdict is
        // read from a new dialog.
        assertEquals("You are not old enough to order this", ageCheck(2));
        assertEquals("Your age is verified", ageCheck(0));
    }

    @Test
    public void aLowRatingIsSentOnceAReasonIsPicked() {
        // the delivered order T1001 rated again, as its page opens the rating
        Activity rating = host.open(PlacedOrderActivity.class, new Intent().putExtra("RateOrderFragment", true)
                .putExtra("fromOrderingFlow", true).putExtra("tabId", "T1001"));
        // The on-time question must be shown before any answer is tapped.
        assertTrue(runUntil(() -> rating.findViewById(R.id.positive_button).isShown()));
        rating.findViewById(R.id.positive_button).performClick(); // it came on time
        ((RatingBar) rating.findViewById(R.id.order_rating_bar)).setRating(2);
        // A rating of 2 brings up the list of reasons to pick from.
        assertTrue(runUntil(() -> shows(rating, "Delivered late")));
        // Submit stays disabled until a reason is chosen.
        assertFalse(rating.findViewById(R.id.btn_rating_submit).isEnabled());
        SignedInHost.tap(rating, "Delivered late");
        SignedInHost.tap(rating, "Submit");
        // Success is read from the server's copy of the order, whose rating becomes 2 only once
        // the submission has arrived.
        assertTrue(runUntil(() -> host.answer("order/tab.json/T1001").getAsJsonObject("response").get("rating").getAsInt() == 2));
    }

    /** The shown dialog that holds the view. */
    private static Dialog dialogWith(int id) {
        // Dismissed dialogs stay in the shadow's list, so isShowing filters them out. The first
        // match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        // Thrown as an AssertionError, so a missing dialog fails the test like any other assert.
        throw new AssertionError("no dialog");
    }

    /** A dish with a choice of sizes, added from the menu: the size picked once the screen has turned shows among its choices. */
    @Test
    public void anOptionConfirmedAfterTheScreenTurnsShowsAmongTheItemsChoices() {
        host.open(DeepLinkRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zomato://order/2")));
        // Built with its own controller so the activity can be recreated later in the test.
        ActivityController<DeliveryMenuActivity> opened = Robolectric.buildActivity(DeliveryMenuActivity.class, host.nextStarted()).setup();
        assertTrue(runUntil(() -> shows(opened.get(), "View the menu")));
        opened.get().findViewById(R.id.proceed_button).performClick();
        assertTrue(runUntil(() -> shows(opened.get(), "Chicken wrap")));
        // the chicken wrap comes regular or large
        ZMenuGroup size = new ZMenuGroup();
        // A minimum and maximum of 1 make Size a group where exactly one choice must be picked.
        size.setName("Size");
        size.setMin(1);
        size.setMax(1);
        for (String name : new String[]{"Regular", "Large"}) {
            ZMenuItem option = new ZMenuItem();
            // Ids come from the list's size before each add, giving 1 for Regular and 2 for Large.
            option.setId(size.getItems().size() + 1);
            option.setName(name);
            size.getItems().add(option);
        }
        // The group is added to the item objects the list already holds, so the wrap shown on
        // screen gains the choice without any server change.
        ListView list = opened.get().findViewById(R.id.menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            // The instanceof check skips rows of other types, and only the row named Chicken wrap
            // is changed.
            if (list.getItemAtPosition(i) instanceof ZMenuItem && "Chicken wrap".equals(((ZMenuItem) list.getItemAtPosition(i)).getName())) {
                ((ZMenuItem) list.getItemAtPosition(i)).getGroups().add(size);
            }
        }
        PlaceOrderTest.add(opened.get(), "Chicken wrap");
        // Adding a dish that has groups opens a dialog for its choices; the test waits for it
        // before going on.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null));
        ((ViewGroup) dialogWith(R.id.item_groups_container).findViewById(R.id.item_groups_container)).getChildAt(0).performClick();
        // Tapping the first group row opens that group's choices, which carry a confirm button.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_group_selection) != null));

        // the screen turns with the size's choices open; Large is picked and confirmed
        opened.recreate();
        // The result is not asserted; the call only lets pending looper work run out after the
        // rebuild.
        runUntil(SignedInHost::settled);
        // Looked up afresh among the showing dialogs, because the views found before the turn
        // belonged to the old activity.
        ViewGroup options = (ViewGroup) dialogWith(R.id.delivery_menu_group_container).findViewById(R.id.delivery_menu_group_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Clicks only the child whose text shows Large.
            if (StartHost.shows(options.getChildAt(i), "Large")) {
                options.getChildAt(i).performClick();
            }
        }
        dialogWith(R.id.confirm_group_selection).findViewById(R.id.confirm_group_selection).performClick();
        // The confirmed size must appear in the group summary of the item dialog that is showing
        // after the turn.
        assertTrue(runUntil(() -> StartHost.shows(dialogWith(R.id.item_groups_container).findViewById(R.id.item_groups_container), "Large")));
        // Destroyed here because this controller, not the host, owns the instance.
        opened.pause().stop().destroy();
    }
}
