package com.zomato.android.book;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.zomato.android.book.activities.BookingSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A kept booking's summary, loaded from the API stand-in by its id. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BookingSummaryTest {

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
    public void thePlacesPageListsTheUsersUpcomingBookingAndOpensItsSummary() {
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(3));
        assertTrue(runUntil(() -> shows(page, "Sat 14 Jun, 2 guests, 07:30 PM")));
        tap(page, "Sat 14 Jun, 2 guests, 07:30 PM");
        Intent started = host.nextStarted();
        assertEquals(BookingSummary.class.getName(), started.getComponent().getClassName());
        assertEquals("4002", started.getStringExtra("order_id"));

        Activity summary = host.open(BookingSummary.class, started);
        assertTrue(runUntil(() -> shows(summary, "Confirmed")));
        assertTrue(shows(summary, "Jade Garden"));
        assertTrue(shows(summary, "Sat 14 Jun, 2 guests, 7:30 PM"));
        assertTrue(shows(summary, "Asha Rao"));
    }
}
