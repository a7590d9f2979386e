package com.zomato.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;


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
import com.zomato.library.payments.PaymentsServer;
import com.zomato.model.Restaurant2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {

    static final String AVAILABILITY = "{\"status\":\"success\","
            + "\"dateslots\":[{\"dateslot\":{\"date\":\"2030-05-10\",\"min_ps\":2,\"max_ps\":3,\"status\":1,"
            + "\"dealslots\":[{\"dealslot\":{\"time\":\"20:00:00\",\"display_time\":\"8:00 PM\",\"status\":1}}]}}],"
            + "\"partyslots\":[{\"partyslot\":{\"size\":4,\"status\":1,"
            + "\"dealslots\":[{\"dealslot\":{\"time\":\"21:00:00\",\"display_time\":\"9:00 PM\",\"status\":1}}]}}]}";

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = BookHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] check(String date) throws Exception {
        final Object[] result = new Object[2];
        CheckAvailabilityRequest request = new CheckAvailabilityRequest();
        request.setResId("7");
        request.setPartySize("2");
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
        request.submit();
        PaymentsServer.idleUntil(() -> result[1] != null);
        return result;
    }

    @Test
    public void theAvailabilityReplyIsCachedByDateAndBecomesEachProvidersSlots() throws Exception {
        server.reply("bookings/checkavailability", 200, AVAILABILITY);
        CheckAvailabilityResponse response = (CheckAvailabilityResponse) check("10/05/2030")[0];

        PaymentsServer.Request sent = server.requests.get(0);
        assertEquals("7", sent.form.get("res_id"));
        assertEquals("10/05/2030", sent.form.get("date"));
        assertEquals("date_10/05/2030", Prefs.getString("dates", ""));
        assertEquals(AVAILABILITY, Prefs.getString("date_10/05/2030", ""));

        SlotManager slots = SlotManager.getInstance();
        // Medio: the reply's dates; each guest count of a date offers that date's times
        slots.setDateSlots(response.getDateSlots());
        DateSlot dateSlot = slots.getDateSlots().get(0);
        MedioDataModel model = new MedioDataModel();
        model.setDate(DateUtils2.parseDate("yyyy-MM-dd", dateSlot.getDateString()));
        model.setMinGuestSize(dateSlot.getMinPartySize());
        model.setMaxGuestSize(dateSlot.getMaxPartySize());
        ArrayList<PartySlot> medio = slots.partySlotsForModel(model);
        assertEquals(2, medio.size());
        assertEquals(3, (int) medio.get(1).getSize());
        assertEquals("20:00:00", medio.get(1).getDealSlots().get(0).getTime());

        // table finder: a date's party slots come from the reply cached for it
        ArrayList<PartySlot> cached = slots.getPartySlotsForDate(DateUtils2.parseDate("dd/MM/yyyy", "10/05/2030"));
        assertEquals(4, (int) cached.get(0).getSize());
        assertEquals("9:00 PM", cached.get(0).getDealSlots().get(0).getDisplayTime());

        // config providers: a date strip from today over the advance window, the config's party range
        slots.setMinPartySize(2);
        slots.setMaxPartySize(4);
        slots.setMaxAdvanceDays(3);
        assertEquals(3, slots.getDateSlots().size());
        assertEquals(DateUtils2.formatDate("yyyy-MM-dd", new Date()), slots.getDateSlots().get(0).getDateString());
        assertTrue(SlotManager.isSameDay(new Date(System.currentTimeMillis() + 2 * 86400000L), slots.getDateSlots().get(2).getDate()));
        assertEquals(3, slots.getPartySlots().size());
        // with nothing cached for the date, the table finder falls back to that range
        assertEquals(2, (int) slots.getPartySlotsForDate(new Date()).get(0).getSize());
    }

    @Test
    public void aFailedCheckReportsFailureAndAUndatedCheckCachesNothing() throws Exception {
        server.reply("bookings/checkavailability", 500, "");
        assertEquals("failure", check("")[1]);
        assertNull(Prefs.getPrefs().getString("dates", null));
    }

    @Test
    public void aMedioRestaurantsScreenShowsTheRepliedDatesWithEachGuestCountsTimes() throws Exception {
        server.reply("bookings/config", 200, "{\"default_min_party_size\":2,\"default_max_party_size\":3,\"phone_country_id\":1,\"phone_iso_code\":\"IN\"}");
        server.reply("bookings/checkavailability", 200, AVAILABILITY);
        Restaurant2 restaurant = BookingFormTest.restaurant();
        restaurant.setMedioSupport(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckAvailabilityActivity.class).putExtra("res", restaurant);
        CheckAvailabilityActivity activity = Robolectric.buildActivity(CheckAvailabilityActivity.class, intent).setup().get();
        final RecyclerView guests = activity.findViewById(R.id.rv_guests);
        PaymentsServer.idleUntil(() -> guests.getAdapter() != null);

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_dates)).getAdapter().getItemCount());
        // guests 2 and 3 from the date, plus the larger-party entry
        assertEquals(3, guests.getAdapter().getItemCount());
        DealSlotAdapter times = (DealSlotAdapter) ((RecyclerView) activity.findViewById(R.id.rv_timeslots)).getAdapter();
        assertEquals("20:00:00", times.getPartySlot().getDealSlots().get(0).getTime());
    }
}
