package com.application.zomato.app.listeners;

import android.os.Bundle;

/**
 * Listener of CheckinTask: one result bundle ("status" 1 on success, 0 with "errorMessage" on
 * failure), handed to whichever of the names below a screen overrides.
 */
public interface AppCallback {

    /**
     * The same Bundle instance goes to every name in this order, so any change one override makes
     * to it is seen by the ones after it.
     */
    default void onFacebookResult(Bundle result) {
        onCallback(result);
        onShareResult(result);
        onFacebookShareResult(result);
        onFacebookResponse(result);
        onFriendsLoaded(result);
        onFacebookLoginResult(result);
    }

    default void onCallback(Bundle result) {}
    default void onShareResult(Bundle result) {}
    default void onFacebookShareResult(Bundle result) {}
    default void onFacebookResponse(Bundle result) {}
    default void onFriendsLoaded(Bundle result) {}
    default void onFacebookLoginResult(Bundle result) {}
}
