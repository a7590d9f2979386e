package com.application.zomato.config;

import com.zomato.network.ApiClient;

/**
 * The API root (ApiClient's, read when this class is first used) and the web site root.
 */
public class UrlConfig {

    /**
     * Read once when the class loads, so a later endpoint stored through ConfigProvider doesn't
     * change it.
     */
    public static String baseUrl = ApiClient.getBaseUrl();

    public static String webBaseUrl = "https://www.production.example/";
}
