package com.zomato.android.book;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.adapters.DealSlotAdapter;
import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.DateSlot;
import com.zomato.android.book.models.MedioDataModel;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.requests.CheckAvailabilityRequest;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.Prefs;
import com.zomato.commons.callbacks.ResultCallback2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Date;

/** A place's table availability on the API stand-in, as the booking screens read and cache it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AvailabilityTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static Object[] check(int resId, String date) {
        // result[1] is set by either outcome, so the wait below also ends on failure; result[0]
        // holds the reply only on success.
        final Object[] result = new Object[2];
        CheckAvailabilityRequest request = new CheckAvailabilityRequest();
        request.setResId(String.valueOf(resId));
        request.setDate(date);
        request.setListener(new ResultCallback2() {
            public void onStart() {
            }

            public void onSuccess(Object response) {
                result[0] = response;
                result[1] = "success";
            }

            public void onFailure() {
                result[1] = "failure";
            }
        });
        // submit returns before the reply, so the callback is waited for.
        request.submit();
        assertTrue(runUntil(() -> result[1] != null));
        return result;
    }

    @Test
    public void theAvailabilityReplyIsCachedByDateAndBecomesEachProvidersSlots() {
        // Jade Garden (Medio): five dates, each guest count of a date offering that date's seatings
        CheckAvailabilityResponse dates = (CheckAvailabilityResponse) check(3, "")[0];
        assertEquals(5, dates.getDateSlots().size());
        // A single shared instance: its setters change what every later read in this test returns.
        SlotManager slots = SlotManager.getInstance();
        slots.setDateSlots(dates.getDateSlots());
        // The second date; the model carries its date and its range of party sizes.
        DateSlot dateSlot = slots.getDateSlots().get(1);
        MedioDataModel model = new MedioDataModel();
        model.setDate(DateUtils2.parseDate("yyyy-MM-dd", dateSlot.getDateString()));
        model.setMinGuestSize(dateSlot.getMinPartySize());
        model.setMaxGuestSize(dateSlot.getMaxPartySize());
        ArrayList<PartySlot> medio = slots.partySlotsForModel(model);
        // Five guest counts, of which index 4 is a party of 6.
        assertEquals(5, medio.size());
        assertEquals(6, (int) medio.get(4).getSize());
        assertEquals("18:30:00", medio.get(4).getDealSlots().get(0).getTime());
        // Index 0 holds the raw 24-hour time, while index 6's display time is in 12-hour form.
        assertEquals("9:30 PM", medio.get(4).getDealSlots().get(6).getDisplayTime());

        // Luigi's Table on a date: the reply is kept under the date, and the table finder reads
        // that date's party slots from it
        String tomorrow = DateUtils2.formatDate("dd/MM/yyyy", new Date(System.currentTimeMillis() + 86400000L));
        check(1, tomorrow);
        // A dated check stores "date_" plus the date under "dates", and getPartySlotsForDate reads
        // that date back from the cache.
        assertEquals("date_" + tomorrow, Prefs.getString("dates", ""));
        ArrayList<PartySlot> cached = slots.getPartySlotsForDate(DateUtils2.parseDate("dd/MM/yyyy", tomorrow));
        assertEquals(8, cached.size());
        // The first seating of the first party slot is at noon.
        assertEquals("12:00 PM", cached.get(0).getDealSlots().get(0).getDisplayTime());

        // config providers: a date strip from today over the advance window, the config's party range
        slots.setMinPartySize(2);
        slots.setMaxPartySize(4);
        slots.setMaxAdvanceDays(3);
        assertEquals(3, slots.getDateSlots().size());
        assertEquals(DateUtils2.formatDate("yyyy-MM-dd", new Date()), slots.getDateSlots().get(0).getDateString());
        // Compared by day only, so the time of day the test runs doesn't matter.
        assertTrue(SlotManager.isSameDay(new Date(System.currentTimeMillis() + 2 * 86400000L), slots.getDateSlots().get(2).getDate()));
        assertEquals(3, slots.getPartySlots().size());
        // with nothing cached for the date, the table finder falls back to that range
        assertEquals(2, (int) slots.getPartySlotsForDate(new Date()).get(0).getSize());
    }

    @Test
    public void anUnreachableServerReportsFailureAndAnUndatedCheckCachesNothing() {
        // An undated check leaves "dates" unset.
        check(1, "");
        assertNull(Prefs.getPrefs().getString("dates", null));
        // With the server stopped, the request has to report failure rather than hang.
        host.server.stop();
        assertEquals("failure", check(1, "")[1]);
    }

    @Test
    public void aMedioPlacesBookButtonShowsItsDatesWithEachGuestCountsTimes() {
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(3));
        // The page's address shows once the place has loaded.
        assertTrue(runUntil(() -> shows(page, "88 River Walk")));
        tap(page, "Book a table");
        Intent started = host.nextStarted();
        CheckAvailabilityActivity activity = host.open(CheckAvailabilityActivity.class, started);
        final RecyclerView guests = activity.findViewById(R.id.rv_guests);
        // The guests list gets its adapter only after availability has come back.
        assertTrue(runUntil(() -> guests.getAdapter() != null));

        // One entry for each date in the reply.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_dates)).getAdapter().getItemCount());
        // guests 2 to 6 of the first date, plus the larger-party entry
        assertEquals(6, guests.getAdapter().getItemCount());
        DealSlotAdapter times = (DealSlotAdapter) ((RecyclerView) activity.findViewById(R.id.rv_timeslots)).getAdapter();
        // The time slots show the seatings of the first date's first guest count.
        assertEquals("18:30:00", times.getPartySlot().getDealSlots().get(0).getTime());
        // the place's notice from its booking config
        assertTrue(runUntil(() -> shows(activity, "The terrace closes when it rains")));
    }
}
