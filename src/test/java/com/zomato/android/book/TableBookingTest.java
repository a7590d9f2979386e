/*
 * Drives one signed-in user through a whole table booking under Robolectric. The place's page
 * starts the availability check, where the chosen day, party size and time lead to the details
 * form, phone verification and the booking summary; the booking is then cancelled, rated from
 * Home, found in the account tab's history and given feedback. The test opens each screen itself
 * from the intent the previous one started, which it reads through host.nextStarted, so results
 * between screens are handed over by hand with receiveResult. The server's recorded data supplies
 * the sent code and the stored feedback. A second test checks that the history list survives
 * recreation.
 */
package com.zomato.android.book;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.restaurant.RestaurantPageTest;
import com.application.zomato.start.StartHost;
import com.google.gson.JsonObject;
import com.zomato.android.book.activities.AddBookingDetails;
import com.zomato.android.book.activities.BookingHistoryActivity;
import com.zomato.android.book.activities.BookingSummary;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.activities.FeedBackActivity;
import com.zomato.android.book.verification.BookPhoneVerificationActivity;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 24: a table booked from a place's page, on the API stand-in, then cancelled, listed and rated. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TableBookingTest {

    /**
     * Built anew before every test, so no screen, server data or started intent carries over from
     * one test to the next.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        // Runs before any screen opens, so both tests start with a city already chosen.
        host.selectListedCity();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the host is always stopped.
        host.stop();
    }

    /**
     * Reads the current contents of an EditText. The cast throws ClassCastException if the id
     * names any other kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * A view holder is null until the RecyclerView has bound that position, so the lookup is
     * retried through runUntil. The test fails if the row never appears.
     */
    private static void tapItem(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        assertTrue(runUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aTableIsBookedFromThePlacesPage() {
        // The place is opened with the intent that RestaurantPageTest builds for the first search
        // result. Its address appearing marks the page as loaded.
        Activity page = host.open(RestaurantPage.class, RestaurantPageTest.fromSearch(1));
        assertTrue(runUntil(() -> shows(page, "12 Mill Lane")));
        tap(page, "Instant booking");
        // The tap only starts an intent. The test takes that intent from the host, checks its
        // target class and then opens the activity with it.
        Intent started = host.nextStarted();
        assertEquals(CheckAvailabilityActivity.class.getName(), started.getComponent().getClassName());
        Activity check = host.open(CheckAvailabilityActivity.class, started);
        // tomorrow's party sizes, then the times free for four
        String tomorrow = new SimpleDateFormat("d MMM", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(runUntil(() -> shows(check, tomorrow)));
        tap(check, tomorrow);
        // Position 3 is the fourth entry of the zero-based guest list. The summary's later "4
        // guests" confirms this choice.
        tapItem(check, R.id.rv_guests, 3);
        assertTrue(runUntil(() -> shows(check, "7:30 PM")));
        tap(check, "7:30 PM");
        check.findViewById(R.id.btn_next).performClick();
        Intent details = host.nextStarted();
        assertEquals(AddBookingDetails.class.getName(), details.getComponent().getClassName());

        // the config's diner is filled in; the last name is left out, the phone given
        Activity form = host.open(AddBookingDetails.class, details);
        // trim() allows padding around the prefilled first name, but the email must match exactly.
        assertEquals("Asha", text(form, R.id.first_name).trim());
        assertEquals("asha@example.com", text(form, R.id.email));
        // The last name is blanked on purpose. Booking still goes on to phone verification, and
        // the error on this field is checked only after verification returns.
        type(form, R.id.last_name, "");
        type(form, R.id.phone_number, "9876543210");
        form.findViewById(R.id.btn_book).performClick();
        Intent verification = host.nextStarted();
        assertEquals(BookPhoneVerificationActivity.class.getName(), verification.getComponent().getClassName());

        // a code is sent to the number; a wrong one is refused, the one sent verifies it
        Activity phoneCheck = host.open(BookPhoneVerificationActivity.class, verification);
        // The code entry field is awaited because it may only appear after the verify request.
        phoneCheck.findViewById(R.id.btn_verify).performClick();
        assertTrue(runUntil(() -> phoneCheck.findViewById(R.id.et_verification_code) != null));
        // The code the server recorded for this number is read directly, so no real message is
        // needed.
        String sent = host.server.data.bookings.sentCode("9876543210");
        // This picks a code that surely differs from the sent one: if 1111 was sent, 2222 is
        // typed, otherwise 1111.
        type(phoneCheck, R.id.et_verification_code, sent.equals("1111") ? "2222" : "1111");
        assertTrue(runUntil(() -> "That code is not right".equals(ShadowToast.getTextOfLatestToast())));
        // No button is pressed after typing the right code; the text alone is enough for the
        // screen to finish.
        type(phoneCheck, R.id.et_verification_code, sent);
        assertTrue(runUntil(phoneCheck::isFinishing));
        // The screens the test opens are not linked to each other. The verification result is
        // therefore passed to the form by hand, keyed on the intent the form started.
        shadowOf(form).receiveResult(verification, shadowOf(phoneCheck).getResultCode(), shadowOf(phoneCheck).getResultIntent());

        // the missing last name is asked for, then the table is booked
        assertNotNull(((EditText) form.findViewById(R.id.last_name)).getError());
        type(form, R.id.last_name, "Rao");
        form.findViewById(R.id.btn_book).performClick();
        // The form must finish and start the summary. The summary shows Confirmed once its booking
        // has loaded.
        assertTrue(runUntil(form::isFinishing));
        Intent summary = host.nextStarted();
        assertEquals(BookingSummary.class.getName(), summary.getComponent().getClassName());
        Activity shown = host.open(BookingSummary.class, summary);
        assertTrue(runUntil(() -> shows(shown, "Confirmed")));
        assertTrue(shows(shown, "4 guests"));

        // it is cancelled
        shown.findViewById(R.id.cancel_container).performClick();
        // The cancel row opens a custom dialog, and its positive button confirms the cancel.
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        assertTrue(runUntil(() -> shows(shown, "Cancelled")));

        // Home asks for a rating of the past visit; a visit rated four stars is sent
        Home home = host.open(Home.class, new Intent());
        // Home shows the rating sheet as a fragment tagged RateBookFragment. Its arrival is polled
        // because it does not exist when Home first opens.
        assertTrue(runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("RateBookFragment") != null));
        View sheet = home.getSupportFragmentManager().findFragmentByTag("RateBookFragment").getView();
        assertTrue(runUntil(() -> sheet.findViewById(R.id.positive_button).getVisibility() == View.VISIBLE));
        // The positive button is pressed before the rating bar and the submit button are used.
        sheet.findViewById(R.id.positive_button).performClick();
        ((RatingBar) sheet.findViewById(R.id.order_rating_bar)).setRating(4);
        sheet.findViewById(R.id.btn_rating_submit).performClick();
        // The server's bookings answer for order 4001 is polled until its first booking carries
        // rating 4, which shows the submit has reached the server.
        assertTrue(runUntil(() -> host.answer("user/1/bookings", "order_id", "4001").getAsJsonArray("bookings").get(0).getAsJsonObject()
                .getAsJsonObject("booking").get("rating").getAsInt() == 4));
        // Once the visit is rated, the unrated-bookings answer reports show_blocker as 0.
        assertEquals(0, host.answer("user/1/bookings/unrated").getAsJsonObject("response").get("show_blocker").getAsInt());

        // the account tab's table bookings list the cancelled booking and the rated visit
        home.findViewById(com.application.zomato.R.id.account_tab_button).performClick();
        // The table bookings entry appears only after the account tab has loaded, so the test
        // waits for it to exist and to be visible.
        assertTrue(runUntil(() -> home.findViewById(com.application.zomato.R.id.drawer_table_bookings) != null
                && home.findViewById(com.application.zomato.R.id.drawer_table_bookings).getVisibility() == View.VISIBLE));
        home.findViewById(com.application.zomato.R.id.drawer_table_bookings).performClick();
        Intent list = host.nextStarted();
        assertEquals(BookingHistoryActivity.class.getName(), list.getComponent().getClassName());
        Activity history = host.open(BookingHistoryActivity.class, list);
        assertTrue(runUntil(() -> shows(history, "Cancelled")));

        // feedback on the booking is sent
        Activity feedback = host.open(FeedBackActivity.class, new Intent().putExtra("order_id", "4001"));
        type(feedback, R.id.et_feedback, "The table by the window was lovely");
        tap(feedback, "Send");
        assertTrue(runUntil(feedback::isFinishing));
        // The newest entry in the server's feedback list is the one just sent, so the last index,
        // size minus one, is read.
        JsonObject kept = host.server.data.userData.feedback.get(host.server.data.userData.feedback.size() - 1);
        assertEquals("book", kept.get("type").getAsString());
        assertEquals("The table by the window was lovely", kept.get("text").getAsString());
    }

    @Test
    public void theTableBookingsStayListedWhenTheScreenIsRecreated() {
        // the user's upcoming booking at Jade Garden and past one at Luigi's Table, then a rotation
        ActivityController<BookingHistoryActivity> controller = Robolectric.buildActivity(BookingHistoryActivity.class,
                StartHost.parcelled(new Intent(host.app, BookingHistoryActivity.class))).setup();
        // The history is built through an ActivityController instead of host.open because
        // recreate() is needed. After recreation, controller.get() returns a new activity
        // instance, so it is called again.
        assertTrue(runUntil(() -> shows(controller.get(), "Jade Garden")));
        controller.recreate();
        assertTrue(runUntil(() -> shows(controller.get(), "Jade Garden")));
    }
}
