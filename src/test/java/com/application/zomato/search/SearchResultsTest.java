package com.application.zomato.search;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.application.zomato.app.SignedInHost;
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
}
