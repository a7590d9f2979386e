package com.application.zomato.restaurant;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.application.zomato.R;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.app.SignedInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The restaurant page as a search result opens it, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RestaurantPageTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    public static Intent fromSearch(int resId) {
        Bundle init = new Bundle();
        init.putString("Source", "Search Results");
        init.putInt("res_id", resId);
        init.putBoolean("is_ad", false);
        init.putString("trigger_identifier", "search_all");
        init.putBoolean("from_search", true);
        return new Intent().putExtra("Init", init);
    }

    @Test
    public void thePageShowsThePlaceAndItsLatestReviewAndOpensAllReviews() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        assertTrue(shows(page, "Luigi's Table"));
        assertTrue(shows(page, "Fresh pasta and a warm room"));

        page.findViewById(R.id.read_reviews_text_container).performClick();
        Intent reviews = host.nextStarted();
        assertEquals(RestaurantReviews.class.getName(), reviews.getComponent().getClassName());
        assertEquals(1, reviews.getIntExtra("res_id", 0));
    }
}
