package com.library.zomato.ordering.order.menu.listeners;

import java.util.ArrayList;

/**
 * Maintains a list of cart summary callbacks
 *
 */
public class DeliveryMenuActivityCallbackListener {

    /**
     * Static list shared across the whole process; callers must remove their callback when done or
     * it stays referenced here.
     */
    private static ArrayList<UpdateCartSummaryCallback> callbacks = new ArrayList<>();

    /**
     * It calls all the callbacks that have been registered with DeliveryMenuActivityCallbackListener
     * Mainly updates the bottom cart container
     */
    public static void updateCartSummaryContainer(int id) {

        // Iterates the live list, so a callback that adds or removes itself during this loop
        // throws ConcurrentModificationException.
        for (UpdateCartSummaryCallback callback : callbacks) {
            callback.updateCartSummaryContainer(id);
        }
    }

    /**
     * It calls checkoutButtonTextCallBack for all updateCartSummaryCallBacks
     */
    public static void checkoutButtonTextCallback(){
        for (UpdateCartSummaryCallback callback : callbacks) {
            callback.checkoutButtonTextCallBack();
        }
    }

    /**
     * It adds a callback to the callbacks list if it is not already there
     */
    public static void addUpdateCartSummaryCallback(UpdateCartSummaryCallback callbackReference) {

        // The contains check keeps each callback registered at most once, so it is notified once
        // per update.
        if (!callbacks.contains(callbackReference)) {
            callbacks.add(callbackReference);
        }
    }

    /**
     * Removes a callback from the callbacks list
     */
    public static void removeCallBack(UpdateCartSummaryCallback callbackReference) {
        if (callbacks.contains(callbackReference)) {
            callbacks.remove(callbackReference);
        }
    }
}
