package com.zomato.android.book;

import static com.application.zomato.app.SignedInHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.application.zomato.app.SignedInHost;
import com.zomato.android.book.verification.BookPhoneVerificationActivity;
import com.zomato.model.Restaurant2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The booking's phone check on the API stand-in, as the booking form opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PhoneVerificationTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Opens the check page as the booking form does: the fragment flag, place 1, the number, ISD
     * code 91 and country id 1.
     */
    private BookPhoneVerificationActivity open(String phone) {
        Restaurant2 restaurant = new Restaurant2();
        restaurant.setId(1);
        Intent intent = new Intent().putExtra("PhoneVerificationFragment", true).putExtra("res", restaurant)
                .putExtra("phone_number", phone).putExtra("display_phone_no", true).putExtra("country_isd_code", 91).putExtra("country_id", 1);
        return host.open(BookPhoneVerificationActivity.class, intent);
    }

    @Test
    public void aMalformedNumberIsRefusedAndAVerifiedOneNeedsNoCodeTheNextTime() {
        // "98765" has five digits, one short of the six the message asks for.
        BookPhoneVerificationActivity first = open("98765");
        first.findViewById(R.id.btn_verify).performClick();
        assertTrue(runUntil(() -> "Enter a phone number of 6 to 15 digits".equals(ShadowToast.getTextOfLatestToast())));
        // A refused number leaves the page open for another try.
        assertFalse(first.isFinishing());

        ((EditText) first.findViewById(R.id.phone_number)).setText("9876543210");
        first.findViewById(R.id.btn_verify).performClick();
        assertTrue(runUntil(() -> first.findViewById(R.id.et_verification_code) != null));
        ((EditText) first.findViewById(R.id.et_verification_code)).setText(host.server.data.bookings.sentCode("9876543210"));
        assertTrue(runUntil(first::isFinishing));

        // the server knows the number now: it is verified without a code
        BookPhoneVerificationActivity second = open("9876543210");
        second.findViewById(R.id.btn_verify).performClick();
        assertTrue(runUntil(second::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(shadowOf(second).getResultIntent().getBooleanExtra("phone_verification_complete", false));
        // The country id from the intent is stored. The default of 0 makes a missing key fail the
        // check.
        assertEquals(1, second.getSharedPreferences("application_settings", 0).getInt("phone_country_id", 0));
    }
}
