package com.zomato.ui.android.styling.call;

/**
 * Told when a call is placed, with the id of the restaurant called.
 */
public interface CallEventListener {
    /**
     * Called just before the dialer starts; id is CallHelper's int id as decimal text.
     */
    void sendEvents(String id);
}
