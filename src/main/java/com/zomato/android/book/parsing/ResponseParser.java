/*
 * Turns JSON from response streams or strings into booking models, using one shared Gson that
 * reads only @Expose fields. Most methods parse straight into the model, while several parse into
 * a Container class and return its inner object. parseBookingDetails also derives the restaurant's
 * provider flags from its provider string after parsing. The streams are read through an
 * InputStreamReader.
 */
package com.zomato.android.book.parsing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.models.CancelBookingResponse;
import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.models.UnratedBookingsResponse;
import com.zomato.model.Restaurant2;

import java.io.InputStream;
import java.io.InputStreamReader;

public class ResponseParser {

    private static Gson gson;

    static {
        gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
    }

    public static ConfigResponse parseConfigResponse(InputStream content) {
        return gson.fromJson(new InputStreamReader(content), ConfigResponse.class);
    }

    public static CheckAvailabilityResponse parseCheckAvailabilityResponse(InputStream content) {
        return gson.fromJson(new InputStreamReader(content), CheckAvailabilityResponse.class);
    }

    /**
     * Same mapping as parseCheckAvailabilityResponse, but from JSON already held in a string.
     */
    public static CheckAvailabilityResponse parseCheckAvailabilityString(String value) {
        return gson.fromJson(value, CheckAvailabilityResponse.class);
    }

    public static AddBookingResponse parseAddBookingResponse(InputStream content) {
        // The reply wraps the result, so it is parsed as AddBookingResponse.Container and the
        // inner response is returned.
        return gson.fromJson(new InputStreamReader(content), AddBookingResponse.Container.class).getAddBookingResponse();
    }

    public static BookingDetails parseBookingDetails(InputStream content) {
        // The reply must hold a booking under response with a nested restaurant; if either is
        // missing, the lines below get null and throw.
        BookingDetails bookingDetails = gson.fromJson(new InputStreamReader(content), BookingDetails.ResponseContainer.class).getBookingDetails();
        Restaurant2 restaurant2 = bookingDetails.getRestaurant();
        if (restaurant2.getMezzoProvider() != null) {
            // The match is exact and case-sensitive. "ZOMATO_BOOK" calls setZomatoBookRes(true)
            // and leaves the other flag as parsed, and "DIMMI" does the reverse. Any other value,
            // "dimmi" for instance, clears both, and a null provider skips this whole block.
            switch (restaurant2.getMezzoProvider()) {
                case "ZOMATO_BOOK":
                    restaurant2.setZomatoBookRes(true);
                    break;
                case "DIMMI":
                    restaurant2.setDimmiRes(true);
                    break;
                default:
                    restaurant2.setZomatoBookRes(false);
                    restaurant2.setDimmiRes(false);
                    break;
            }
            bookingDetails.setRestaurant(restaurant2);
        }
        return bookingDetails;
    }

    public static BookingHistory parseBookingHistory(InputStream content) {
        return gson.fromJson(new InputStreamReader(content), BookingHistory.class);
    }

    public static CancelBookingResponse parseCancelBookingResponse(InputStream content) {
        return gson.fromJson(new InputStreamReader(content), CancelBookingResponse.Container.class).getCancelBookingResponse();
    }

    public static UnratedBookingsResponse parseUnratedBookingsResponse(InputStream content) {
        return gson.fromJson(new InputStreamReader(content), UnratedBookingsResponse.Container.class).getUnratedBookings();
    }

    /**
     * Parses exactly as parseBookingHistory does.
     */
    public static BookingHistory parseBookingHistoryResponse(InputStream inputStream) {
        return gson.fromJson(new InputStreamReader(inputStream), BookingHistory.class);
    }
}
