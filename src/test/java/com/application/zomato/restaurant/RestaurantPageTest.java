package com.application.zomato.restaurant;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.application.zomato.R;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.stubserver.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

    /** The restaurant as the stand-in shows it to the signed-in user. */
    private JsonObject page(int resId) {
        ApiServer.ApiRequest request = new ApiServer.ApiRequest();
        request.path = "restaurant.json/" + resId;
        request.accessToken = AppPrefs.getPreferences().getString("access_token", "");
        return JsonParser.parseString((String) host.server.data.answer(request)[1]).getAsJsonObject();
    }

    private int count(int resId, String field) {
        return page(resId).get(field).getAsInt();
    }

    @Test
    public void bookmarkAndBeenThereAreSentAndABookmarkIsUndone() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        page.findViewById(R.id.bookmark_layout).performClick();
        assertTrue(runUntil(() -> count(1, "wishlisters_count") == 1));
        page.findViewById(R.id.bookmark_layout).performClick();
        assertTrue(runUntil(() -> count(1, "wishlisters_count") == 0));
        page.findViewById(R.id.been_here_layout).performClick();
        assertTrue(runUntil(() -> count(1, "been_there_count") == 1));
    }

    @Test
    public void aRatingFromTheMenuCountsFromHalfAStarToFive() {
        Activity page = host.open(RestaurantPage.class, fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        page.findViewById(R.id.fab_rate).performClick();
        ViewGroup window = page.findViewById(R.id.rating_fragment_container);
        assertTrue(runUntil(() -> window.findViewById(R.id.ReviewRatingbar) != null));
        ((RatingBar) window.findViewById(R.id.ReviewRatingbar)).setRating(9); // the bar's top
        window.findViewById(R.id.rb_submit).performClick();
        assertTrue(runUntil(() -> "5.0".equals(page(1).getAsJsonObject("user").get("rating").getAsString())));
    }
}
