package com.zomato.commons.network;

import com.zomato.network.ApiClient;

/**
 * The network client's settings as the screens read them; one value with ApiClient's.
 */
public class NetworkConfig {

    /**
     * Reads through to ApiClient on each call; nothing is held here.
     */
    public static String getBaseUrl() {
        return ApiClient.getBaseUrl();
    }

    public static String getClientId() {
        return ApiClient.getClientId();
    }
}
