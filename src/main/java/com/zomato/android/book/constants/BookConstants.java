package com.zomato.android.book.constants;

/**
 * Request codes of the booking screens that other screens start for a result.
 */
public class BookConstants {

    /** Modifying a booking from its table-finder slot; the same code BookingSummary uses. */
    public static final int REQUEST_CODE_MODIFY_BOOKING = 3456;
}
