package com.zomato.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zomato.android.book.activities.AddBookingDetails;
import com.zomato.android.book.activities.BookingSummary;
import com.zomato.android.book.activities.ZBaseBackActivity;
import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.android.book.verification.BookPhoneVerificationActivity;
import com.zomato.library.payments.PaymentsServer;
import com.zomato.model.Restaurant2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BookingFormTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = BookHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ZBaseBackActivity.bookingRequest = null;
    }

    static Restaurant2 restaurant() {
        Restaurant2 restaurant = new Restaurant2();
        restaurant.setId(7);
        restaurant.setName("Corner Table");
        restaurant.setMezzoProvider("ZOMATO_BOOK");
        restaurant.setMezzoSupport(true);
        return restaurant;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void theFormRefusesMissingDetailsAndPostsACompleteBooking() throws Exception {
        // the availability screen leaves the chosen slot in the shared request
        AddBookingRequest slot = new AddBookingRequest();
        slot.setResId("7");
        slot.setPartySize("2");
        slot.setDate("10/05/2030");
        slot.setTime("20:00:00");
        slot.setIsoCode("91");
        slot.setCountryId(1);
        ZBaseBackActivity.bookingRequest = slot;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBookingDetails.class);
        intent.putExtra("res", restaurant());
        intent.putExtra("display_time", "8:00 PM");
        AddBookingDetails form = Robolectric.buildActivity(AddBookingDetails.class, intent).setup().get();

        form.findViewById(R.id.btn_book).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.first_name)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.last_name)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.email)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.phone_number)).getError());

        // names and a valid address, still no phone: refused again
        type(form, R.id.first_name, "Asha");
        type(form, R.id.last_name, "Rao");
        type(form, R.id.email, "asha@example.com");
        form.findViewById(R.id.btn_book).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.phone_number)).getError());
        assertTrue(server.requests.isEmpty());

        // a new number goes through verification, which hands the verified number back
        type(form, R.id.phone_number, "9876543210");
        form.findViewById(R.id.btn_book).performClick();
        ShadowActivity shadow = shadowOf(form);
        Intent verification = shadow.getNextStartedActivity();
        assertEquals(BookPhoneVerificationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals("9876543210", verification.getStringExtra("phone_number"));
        assertTrue(server.requests.isEmpty());

        server.reply("zmezzo", 200, "{\"response\":{\"status\":\"success\",\"booking\":{\"order_id\":\"55\",\"status\":\"Confirmed\"}}}");
        RuntimeEnvironment.getApplication().getSharedPreferences("application_settings", 0).edit()
                .putBoolean("book_user_phone_verified", true).putString("book_user_phone", "9876543210").commit();
        shadow.receiveResult(verification, Activity.RESULT_OK, new Intent().putExtra("phone_verification_complete", true));
        PaymentsServer.idleUntil(() -> shadow.peekNextStartedActivity() != null);

        PaymentsServer.Request posted = server.requestsTo("zmezzo").get(0);
        assertEquals("Asha", posted.form.get("firstname"));
        assertEquals("Rao", posted.form.get("lastname"));
        assertEquals("asha@example.com", posted.form.get("email"));
        assertEquals("9876543210", posted.form.get("phone"));
        assertEquals("7", posted.form.get("res_id"));
        assertEquals("10/05/2030", posted.form.get("date"));
        assertEquals("2", posted.form.get("party_size"));
        Intent summary = shadow.getNextStartedActivity();
        assertEquals(BookingSummary.class.getName(), summary.getComponent().getClassName());
        assertEquals("55", ((AddBookingResponse) summary.getSerializableExtra("response")).getBookingDetails().getOrderId());
        assertTrue(form.isFinishing());
        assertNull(ZBaseBackActivity.bookingRequest);
    }
}
