package com.library.zomato.ordering.listeners;

/**
 * Told when GetKonotorChatSettings starts and finishes its request.
 */
public interface KonotorChatSettingsCallback {
    public void onAPICallStarted();

    /**
     * This carries no result or error, so on its own it cannot tell success from failure.
     */
    public void onAPICallFinished();
}
