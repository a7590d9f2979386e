package com.zomato.commons.callbacks;

/**
 * Follows one request: it starts, then either succeeds with its result or fails.
 */
public interface ResultCallback2 {

    /**
     * Called first, before either outcome.
     */
    void onStart();

    /**
     * The result's type depends on the request, e.g. ArrayList<UberRide> for rides.
     */
    void onSuccess(Object result);

    void onFailure();
}
