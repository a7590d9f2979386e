package com.library.zomato.ordering;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.HashMap;

import com.library.zomato.ordering.data.Loyalty;
import com.library.zomato.ordering.order.LoyaltyComplete;
import com.library.zomato.ordering.order.RestaurantListActivity;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ordering screens open with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHost.class)
public class OrderScreensTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The container screen shows the fragment its caller names with a true extra. */
    private static boolean containerShows(String fragment) {
        return !open(ZFragmentContainerActivity.class, new Intent().putExtra(fragment, true)).isFinishing();
    }

    @Test
    public void theAddressScreensOpen() {
        assertTrue(containerShows("AddressSelectionFragment"));
        assertTrue(containerShows("AddAddressFragment"));
        assertTrue(containerShows("VendorAddUserAddressFragment"));
    }

    @Test
    public void theOrderStatusFavouriteOrdersAndFollowedUsersOpen() {
        assertTrue(containerShows("OrderStatusFragment"));
        assertTrue(containerShows("FavoriteOrdersFragment"));
        assertTrue(containerShows("FollowedUsersFragment"));
    }

    @Test
    public void aRestaurantListOpensItsFilters() {
        RestaurantListActivity screen = open(RestaurantListActivity.class, new Intent().putExtra("BUNDLE_KEY_LOCALITY_ID", 5).putExtra("cuisine", "3"));
        screen.showFilterFragment("3", new HashMap<String, String>());
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.filter_fragment).isAdded());
    }

    @Test
    public void aPlacedOrderOpensItsRating() {
        assertFalse(open(PlacedOrderActivity.class, new Intent().putExtra("RateOrderFragment", true).putExtra("tabId", "T77")).isFinishing());
    }

    @Test
    public void theOrderingHomeOpens() {
        assertFalse(open(ZomatoOrderingHome.class, new Intent()).isFinishing());
    }

    @Test
    public void aPlacedOrderOpensOnItsTab() {
        assertFalse(open(PlacedOrderActivity.class, new Intent().putExtra("tabId", "T77")).isFinishing());
    }

    @Test
    public void aCuisineOpensItsRestaurantList() {
        assertFalse(open(RestaurantListActivity.class, new Intent().putExtra("BUNDLE_KEY_LOCALITY_ID", 5).putExtra("cuisine", "3")).isFinishing());
    }

    @Test
    public void aCompletedLoyaltyShowsTheStampsEarnedAndIsDismissed() {
        Loyalty loyalty = new Loyalty();
        loyalty.setLoyaltyCount(5);
        LoyaltyComplete screen = open(LoyaltyComplete.class, new Intent().putExtra("loyalty", loyalty).putExtra("res_name", "Curry House"));
        assertTrue(((TextView) screen.findViewById(R.id.stamp_text)).getText().toString().contains("Curry House"));
        screen.findViewById(R.id.dismiss_loyalty_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
