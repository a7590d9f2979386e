package com.zomato.network;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zomato.crash.CrashReporter;
import com.zomato.net.auth.ConfigFetchTask;
import com.zomato.util.SharedPrefs;

/**
 * One-time setup of ApiClient's static state from the app's config and package.
 */
public class ClientInitializer {

    /**
     * Sets up ApiClient from the app's config: the API root (production unless the config names
     * another), staging, the app's version, and the client that the last config fetch chose;
     * then it asks the server again, which may switch the client at once.
     */
    public static void initialize(ApiConfig config, Context context) {
        ConfigProvider provider = config.getProvider();
        // With no provider, the production root stays and staging stays off.
        if (provider != null) {
            String endpoint = provider.getApiEndpoint();
            // A null or empty endpoint keeps the current root.
            if (endpoint != null && endpoint.length() > 0) {
                ApiClient.setBaseUrl(endpoint);
            }
            // The staging server name is stored as given, null included.
            ApiClient.setStaging(provider.isStagingEnabled(), provider.getStagingServerName());
        }
        try {
            // On failure the version stays 0 and the name stays empty. The exception is logged,
            // not thrown.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApiClient.setAppVersion(info.versionCode, info.versionName);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // The stored choice defaults to false, which keeps execute() on the legacy client.
        ApiClient.setUseInHouseClient(SharedPrefs.getBoolean("use_zomato_client", false));
        // Started last, after the root, staging and version are set. This override ignores the
        // flag it receives.
        new ConfigFetchTask() {
            @Override
            protected void onFlagResult(boolean isInHouseClientEnabled) {
            }
        }.start();
    }
}
