/*
 * Starts the booking flows from an activity. The availability screen is opened for a new or
 * modified booking, with results returned to the calling activity's onActivityResult. Cancelling
 * first asks for confirmation in a dialog, then sends a CancelBookingRequest whose progress is
 * reported through the given ResultCallback2.
 */
package com.zomato.android.book.utils;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.constants.BookConstants;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.requests.CancelBookingRequest;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.dialog.ZCustomDialog;

public class BookingActions {

    /**
     * The "modify" source and the booking details tell CheckAvailabilityActivity to edit an
     * existing booking. The result arrives under REQUEST_CODE_MODIFY_BOOKING.
     */
    public static void modifyBooking(Activity activity, Restaurant2 res, BookingDetails booking) {
        Intent intent = new Intent(activity, CheckAvailabilityActivity.class);
        intent.putExtra("res", res);
        intent.putExtra("source", "modify");
        intent.putExtra("booking_details", booking);
        activity.startActivityForResult(intent, BookConstants.REQUEST_CODE_MODIFY_BOOKING);
    }

    /**
     * Only the positive button goes on to cancelBooking. The negative button just closes the
     * dialog, and the listener is not called at all.
     */
    public static void confirmCancelBooking(final Activity activity, final ResultCallback2 listener, final String bookingId, final boolean medio) {

        new ZCustomDialog.Builder(activity)
                .setTitleRes(BookResourceIds.StringIds.cancel_booking)
                .setMessageRes(BookResourceIds.StringIds.sure_cancel)
                .setPositiveButtonRes(BookResourceIds.StringIds.yes)
                .setNegativeButtonRes(BookResourceIds.StringIds.no)
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog d) {
                        d.dismiss();

                        AppInfo.log("bookTable", "Cancel booking yes clicked");
                        cancelBooking(bookingId, medio, listener);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog d) {
                        d.dismiss();
                    }
                }).create();
    }

    /**
     * listener.onStart is signalled before the request is built. The request carries the booking
     * id and the medio flag and reports back through the same listener.
     */
    public static void cancelBooking(String bookingId, boolean medio, final ResultCallback2 listener) {
        listener.onStart();
        CancelBookingRequest request = new CancelBookingRequest();
        request.setBookingId(bookingId);
        request.setMedio(medio);
        request.submit();
        request.setListener(listener);
    }

    /**
     * The source extra is added only when it is non-empty. CLEAR_TOP removes activities stacked
     * above an existing CheckAvailabilityActivity. The caller has to match request code 3456 in
     * onActivityResult.
     */
    public static void checkAvailability(Activity activity, Restaurant2 res, @Nullable String source) {
        Intent intent = new Intent(activity, CheckAvailabilityActivity.class);
        intent.putExtra("res", res);
        if(source != null && !source.isEmpty())
            intent.putExtra("source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 3456);
    }
}
