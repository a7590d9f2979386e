package com.application.zomato.activities;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.review.individual.IndividualReview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A restaurant's reviews, as its page opens them, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RestaurantReviewsTest {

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
    public void theListShowsThePlacesReviewsAndOpensOne() {
        // The place is chosen by its res_id extra, here 3, with res_name alongside it as the page
        // passes both.
        Activity reviews = host.open(RestaurantReviews.class, new Intent().putExtra("res_id", 3).putExtra("res_name", "Jade Garden"));
        assertTrue(runUntil(() -> shows(reviews, "the dumplings were fine")));
        // This text must be absent, which shows the list holds only the reviews fetched for this
        // res_id.
        assertFalse(shows(reviews, "Fresh pasta"));

        SignedInHost.tap(reviews, "the dumplings were fine");
        Intent one = host.nextStarted();
        // A missing review_id extra would read as 0 and fail here, so this proves the tapped row
        // put its review's id on the intent.
        assertEquals(104, one.getIntExtra("review_id", 0));
        // The intent is opened as it was started, so the review screen gets exactly the extras the
        // list put on it.
        Activity review = host.open(IndividualReview.class, one);
        assertTrue(runUntil(() -> shows(review, "Nice view, the dumplings were fine")));
    }
}
