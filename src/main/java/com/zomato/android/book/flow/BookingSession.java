/*
 * Holds per-session values and host callbacks; BookingManager keeps one instance in a static
 * field. Its string fields start empty rather than null. getAccessToken returns the value passed
 * to setInitiator and getUserId returns the value passed to setOrderId, so
 * BookingManager.hasInitiator ends up testing the initiator string.
 */
package com.zomato.android.book.flow;

import com.google.android.gms.analytics.Tracker;

public class BookingSession {

    private String initiator = "";
    private String orderId = "";
    private String bookingSource = "";
    private String label = "";
    private String note = "";
    private Tracker tracker;
    private BookingManager.TrackingCallback trackingCallback;
    private BookingManager.LoginCallback loginCallback;

    public Tracker getTracker() {
        return tracker;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public String getAccessToken() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getUserId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBookingSource(String bookingSource) {
        this.bookingSource = bookingSource;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returned as set, and null until setTrackingCallback is called.
     */
    public BookingManager.TrackingCallback getTrackingCallback() {
        return trackingCallback;
    }

    public void setTrackingCallback(BookingManager.TrackingCallback trackingCallback) {
        this.trackingCallback = trackingCallback;
    }

    public void setLoginCallback(BookingManager.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

}
