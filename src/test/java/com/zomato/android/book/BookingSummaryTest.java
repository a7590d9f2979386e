package com.zomato.android.book;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.google.gson.JsonObject;
import com.zomato.android.book.activities.AddBookingDetails;
import com.zomato.android.book.activities.BookingSummary;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.verification.BookPhoneVerificationActivity;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A kept booking's summary, loaded from the API stand-in by its id, and the booking modified from it. */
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
    public void thePlacesPageListsTheUsersUpcomingBookingWhoseSummaryModifiesIt() {
        // fromSearch(3) opens place 3. Its page lists the user's upcoming booking 4002, and the
        // booking is read back for res_id 3 at the end.
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(3));
        // The place's page writes "07:30 PM" with a leading zero, while the summary below writes
        // "7:30 PM". Each format is matched where it is shown.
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

        // it is modified: tomorrow at 7:00 PM for four, with the phone checked, changes this booking at the stand-in
        tap(summary, "Modify booking");
        // Confirms the modify dialog. Until it is confirmed no availability page is started, and
        // nextStarted has nothing to open.
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        Activity check = host.open(CheckAvailabilityActivity.class, host.nextStarted());
        // 86400000 ms is 24 hours, so this is tomorrow's date. It uses the default locale's "d
        // MMM" form, as the date strip shows it.
        String tomorrow = new SimpleDateFormat("d MMM", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(runUntil(() -> shows(check, tomorrow)));
        tap(check, tomorrow);
        RecyclerView guests = check.findViewById(R.id.rv_guests);
        // The holder is null until the list has laid out position 2, and reading it earlier would
        // throw.
        assertTrue(runUntil(() -> guests.findViewHolderForAdapterPosition(2) != null));
        View four = guests.findViewHolderForAdapterPosition(2).itemView;
        // Sends a touch at the item's centre, with the same point given for both pairs.
        SignedInHost.touch(four, four.getWidth() / 2, four.getHeight() / 2, four.getWidth() / 2, four.getHeight() / 2);
        assertTrue(runUntil(() -> shows(check, "7:00 PM")));
        tap(check, "7:00 PM");
        tap(check, "Next");
        Activity form = host.open(AddBookingDetails.class, host.nextStarted());
        tap(form, "Modify booking");
        Intent verification = host.nextStarted();
        Activity phoneCheck = host.open(BookPhoneVerificationActivity.class, verification);
        tap(phoneCheck, "Send code");
        assertTrue(runUntil(() -> phoneCheck.findViewById(R.id.et_verification_code) != null));
        ((EditText) phoneCheck.findViewById(R.id.et_verification_code)).setText(host.server.data.bookings.sentCode("5550199"));
        assertTrue(runUntil(phoneCheck::isFinishing));
        // The check page runs on its own, so its result is handed to the form by hand, matched by
        // the intent the form started it with. The form only finishes after that.
        shadowOf(form).receiveResult(verification, shadowOf(phoneCheck).getResultCode(), shadowOf(phoneCheck).getResultIntent());
        assertTrue(runUntil(form::isFinishing));
        // The first entry for place 3 must be booking 4002 itself, changed, not a second booking.
        JsonObject changed = host.answer("user/1/bookings", "res_id", "3").getAsJsonArray("bookings").get(0).getAsJsonObject()
                .getAsJsonObject("booking");
        assertEquals("4002", changed.get("order_id").getAsString());
        assertEquals(4, changed.get("party_size").getAsInt());
        // Tomorrow at 7:00 PM as the server keeps it: the date as "yyyy-MM-dd" in an English
        // locale, then 19:00:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L)) + " 19:00:00",
                changed.get("booking_time").getAsString());
    }
}
