package com.zomato.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zomato.android.book.verification.BookPhoneVerificationActivity;
import com.zomato.library.payments.PaymentsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = BookHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCodeIsRequestedThenAWrongCodeIsRefusedAndTheRightOneVerifiesThePhone() throws Exception {
        server.reply("bookings/verifyphone.xml", 200,
                "<response><status>success</status><request_id>42</request_id><code>0</code></response>");
        server.reply("bookings/checkphoneverification.xml", 200,
                "<response><status>failed</status><message>That code is wrong</message></response>");
        server.reply("bookings/checkphoneverification.xml", 200, "<response><status>success</status></response>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPhoneVerificationActivity.class);
        intent.putExtra("res", BookingFormTest.restaurant());
        intent.putExtra("phone_number", "9876543210");
        intent.putExtra("display_phone_no", true);
        intent.putExtra("country_id", 1);
        final BookPhoneVerificationActivity activity = Robolectric.buildActivity(BookPhoneVerificationActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_verify).performClick();
        PaymentsServer.idleUntil(() -> activity.findViewById(R.id.et_verification_code) != null);
        PaymentsServer.Request request = server.requestsTo("bookings/verifyphone.xml").get(0);
        assertEquals("9876543210", request.form.get("phone"));
        assertEquals("7", request.form.get("res_id"));

        // four digits are checked on the server with the request id of the first reply
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("1111");
        PaymentsServer.idleUntil(() -> "That code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1111", server.requestsTo("bookings/checkphoneverification.xml").get(0).form.get("verification_code"));
        assertEquals("42", server.requestsTo("bookings/checkphoneverification.xml").get(0).form.get("request_id"));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("4321");
        PaymentsServer.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("phone_verification_complete", false));
        SharedPreferences prefs = activity.getSharedPreferences("application_settings", 0);
        assertTrue(prefs.getBoolean("book_user_phone_verified", false));
        assertEquals("9876543210", prefs.getString("book_user_phone", ""));
    }
}
