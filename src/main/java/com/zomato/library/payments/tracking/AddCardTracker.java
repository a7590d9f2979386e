/*
 * Callback that TrackerRegistry.notifyAddCard forwards to when set.
 */
package com.zomato.library.payments.tracking;

public interface AddCardTracker {

    void trackAddCard();

}
