package com.zomato.network;

/**
 * The app's network settings, as the developer options edit them; the app hands one in through
 * ApiConfig and ClientInitializer.
 */
public interface ConfigProvider {

    /**
     * Null or empty means ClientInitializer keeps the production root.
     */
    String getApiEndpoint();

    void setApiEndpoint(String apiEndpoint);

    boolean isStagingEnabled();

    void setStagingEnabled(boolean stagingEnabled);

    String getStagingServerName();

    void setStagingServerName(String stagingServerName);

    /**
     * ClientInitializer reads only the endpoint, staging flag and staging server name. The logging
     * setters are not used there.
     */
    void setLoggingEnabled(boolean loggingEnabled);

    void setNetworkLogLevel(int networkLogLevel);
}
