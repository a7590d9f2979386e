package com.application.zomato.session;

import com.zomato.network.ApiClient;

/**
 * The guest session that the ordering library opens for a user who is not logged in; its access
 * token goes with every later request.
 */
public class GuestSession {

    private static GuestSession instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized GuestSession getInstance() {
        if (instance == null) {
            instance = new GuestSession();
        }
        return instance;
    }

    public void setAccessToken(String accessToken) {
        // The token goes to ApiClient and is not kept in this object.
        ApiClient.setAccessUuid(accessToken);
    }
}
