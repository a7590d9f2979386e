/*
 * Prepares the shared app libraries at startup. It resets the analytics helper, initialises
 * AppPrefs and then reads the logging flag from it. Next it registers the context with the
 * resource and application holders. Finally it configures the network client and initialises both
 * analytics trackers with the context.
 */
package com.application.zomato.common;

import android.content.Context;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.config.ConfigProvider;
import com.zomato.analytics.AnalyticsHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.network.ApiConfig;
import com.zomato.network.ClientInitializer;
import com.zomato.ui.android.application.ApplicationHolder;
import com.zomato.ui.android.analytics.AnalyticsTracker2;

public class CoreKitInitializer {

    public static void initialize(Context context) {
        AnalyticsHelper.reset();

        ZomatoHelper.logInfo("CoreKit", " initializeCoreKit");

        // Must run before the getBoolean call on the next line, which reads from the store this
        // initialises.
        AppPrefs.Initialize(context);
        // Logging stays off unless "LOGGING_ENABLED" is stored as true.
        ZomatoHelper.loggingEnabled = AppPrefs.getBoolean("LOGGING_ENABLED", false);

        ResourceUtils.setContext(context);
        ApplicationHolder.setApplication(context);

        initializeAnalytics(context);
        AnalyticsTracker2.init(context);
        AnalyticsHelper.getInstance().init(context);
    }

    private static void initializeAnalytics(Context context) {
        // Configures the network client with an ApiConfig built from ConfigProvider's config.
        ClientInitializer.initialize(new ApiConfig(ConfigProvider.getConfig()), context);
    }

}
