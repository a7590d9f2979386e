package com.application.zomato.search;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The search that the search bar's "all places" row opens, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SearchResultsTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aSearchListsTheCitysMatchingPlacesAndOpensOne() {
        Intent search = new Intent().putExtra("type", "Search").putExtra("search_title", "All places")
                .putExtra("trigger_identifier", "search_all").putExtra("mSearchQuery", "Italian");
        Activity results = host.open(SearchResultsActivity.class, search);
        assertTrue(runUntil(() -> shows(results, "Luigi's Table")));
        assertFalse(shows(results, "Spice Route"));
        assertFalse(shows(results, "Hilltop Grill")); // Italian too, but in Lakeside

        SignedInHost.tap(results, "Luigi's Table");
        Intent page = host.nextStarted();
        assertEquals(RestaurantPage.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getBundleExtra("Init").getInt("res_id"));
    }

    @Test
    public void aHomeSectionsSeeAllKeepsItsFilter() {
        Intent search = new Intent().putExtra("type", "Search").putExtra("search_title", "Order online")
                .putExtra("EXTRA_SEARCH_PARAMS", "online_order=1").putExtra("trigger_identifier", "see_all")
                .putExtra("flowName", "homepageTRSearch").putExtra("trigger_page", "home_tab");
        Activity results = host.open(SearchResultsActivity.class, search);
        assertTrue(runUntil(() -> shows(results, "Spice Route")));
        assertTrue(shows(results, "Jade Garden"));
        assertFalse(shows(results, "Luigi's Table"));
    }

    @Test
    public void typingANameInHomesSearchSuggestsThePlaceAndOpensItsPage() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.action_two).performClick();
        assertTrue(runUntil(() -> home.findViewById(R.id.search_edit_text) != null));
        ((EditText) home.findViewById(R.id.search_edit_text)).setText("luigi");
        ListView suggestions = home.findViewById(R.id.search_suggestions_listview);
        assertTrue(runUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0 && shows(home, "Luigi's Table")));
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        Intent[] page = new Intent[1];
        assertTrue(runUntil(() -> (page[0] = host.nextStarted()) != null && page[0].getComponent().getClassName().equals(RestaurantPage.class.getName())));
        assertEquals(1, page[0].getBundleExtra("Init").getInt("res_id"));
    }
}
