package com.application.zomato.config;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.common.AppPrefs;
import com.zomato.network.ApiClient;

/**
 * The app's network settings, kept in the app preferences so that they hold after the restart
 * that the developer options make. Without a stored endpoint the API root is ApiClient's.
 */
public class ConfigProvider implements com.zomato.network.ConfigProvider {

    private static ConfigProvider config;

    public static ConfigProvider getConfig() {
        if (config == null) {
            config = new ConfigProvider();
        }
        return config;
    }

    @Override
    public String getApiEndpoint() {
        // The stored value is read on every call, so a new endpoint applies to the next request.
        // When none is stored, ApiClient's base URL is returned.
        return AppPrefs.getString("api_endpoint", ApiClient.getBaseUrl());
    }

    @Override
    public void setApiEndpoint(String apiEndpoint) {
        AppPrefs.putString("api_endpoint", apiEndpoint);
    }

    @Override
    public boolean isStagingEnabled() {
        return AppPrefs.getBoolean("staging_enabled", false);
    }

    @Override
    public void setStagingEnabled(boolean stagingEnabled) {
        AppPrefs.putBoolean("staging_enabled", stagingEnabled);
    }

    @Override
    public String getStagingServerName() {
        // Empty string, not null, when no server name was stored.
        return AppPrefs.getString("staging_server_name", "");
    }

    @Override
    public void setStagingServerName(String stagingServerName) {
        AppPrefs.putString("staging_server_name", stagingServerName);
    }

    @Override
    public void setLoggingEnabled(boolean loggingEnabled) {
        // Sets the running flag as well as the preference, so the change takes effect now and
        // after a restart.
        ZomatoHelper.loggingEnabled = loggingEnabled;
        AppPrefs.putBoolean("LOGGING_ENABLED", loggingEnabled);
    }

    @Override
    public void setNetworkLogLevel(int networkLogLevel) {
        // Only stored. Nothing here applies the level to a client that is already built.
        AppPrefs.putInt("NETWORK_LOG_LEVEL", networkLogLevel);
    }
}
