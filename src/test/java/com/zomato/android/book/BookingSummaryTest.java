package com.zomato.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zomato.android.book.activities.BookingSummary;
import com.zomato.library.payments.PaymentsServer;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BookingSummaryTest.Host.class)
public class BookingSummaryTest {

    /** The host application hands the summary its back-press handler. */
    public static class Host extends Application implements BookingSummary.BackPressHandler {
        public void handleBackPress(Activity activity) {
            activity.finish();
        }
    }

    static String booking(String status) {
        return "{\"order_id\":\"55\",\"status\":\"" + status + "\",\"party_size\":4,\"booking_time\":\"2030-05-10 20:00:00\","
                + "\"diner_first_name\":\"Asha\",\"diner_last_name\":\"Rao\",\"diner_phone\":\"9876543210\",\"cancellable\":1,"
                + "\"restaurant\":{\"id\":7,\"name\":\"Corner Table\",\"mezzo_provider\":\"ZOMATO_BOOK\",\"mezzo_support\":1}}";
    }

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = BookHost.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit().putInt("uid", 11).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBookingIsLoadedIntoTheSummaryAndACancelReplyReplacesIt() throws Exception {
        server.reply("zmezzo/55/info", 200, "{\"response\":" + booking("Confirmed") + "}");
        server.reply("zmezzo/55/cancel", 200, "{\"response\":{\"status\":\"success\",\"booking\":" + booking("Cancelled") + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingSummary.class)
                .putExtra("order_id", "55").putExtra("booking_source", "MEZZO");
        final BookingSummary summary = Robolectric.buildActivity(BookingSummary.class, intent).setup().get();
        final TextView status = summary.findViewById(R.id.booking_status_text);
        PaymentsServer.idleUntil(() -> "Confirmed".equals(status.getText().toString()));

        assertEquals("user_id=11", server.requestsTo("zmezzo/55/info").get(0).query.split("&")[0]);
        assertTrue(((TextView) summary.findViewById(R.id.booking_date_text)).getText().toString().contains("4 guests"));
        assertEquals("Asha Rao", ((TextView) summary.findViewById(R.id.first_name_text)).getText().toString());

        summary.findViewById(R.id.cancel_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        PaymentsServer.idleUntil(() -> "Cancelled".equals(status.getText().toString()));
        assertEquals(1, server.requestsTo("zmezzo/55/cancel").size());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
    }
}
