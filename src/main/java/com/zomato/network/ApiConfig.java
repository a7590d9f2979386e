package com.zomato.network;

import com.zomato.commons.net.util.NetworkUtils;

/**
 * The settings the network client starts with, and the values every request is built from.
 */
public class ApiConfig {

    /**
     * May be null. ClientInitializer then keeps the production root and leaves staging off.
     */
    private final ConfigProvider provider;

    public ApiConfig(ConfigProvider provider) {
        this.provider = provider;
    }

    public ConfigProvider getProvider() {
        return provider;
    }

    /**
     * Reads ApiClient at each call, so it reflects any setBaseUrl made after initialization.
     */
    public static String getBaseUrl() {
        return ApiClient.getBaseUrl();
    }

    public static String getClientId() {
        return ApiClient.getClientId();
    }

    /**
     * Delegates to NetworkUtils.getLanguageParams.
     */
    public static String getCommonParams() {
        return NetworkUtils.getLanguageParams();
    }
}
