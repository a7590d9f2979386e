/*
 * Resets the OrderSDK singleton, then initialises it with an OrderSDKInitializer. That object
 * carries the context, the AppPrefs preferences object, two drawable icons, the stored access
 * token and the stored app id. After initialising, it sets social features on, the client type to
 * CONSUMER and the default-app flag to false. It returns the result of Initialize.
 */
package com.application.zomato.common;

import android.content.Context;

import com.application.zomato.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.OrderSDKInitializer;
import com.library.zomato.ordering.utils.ZUtil;

public class OrderKitInitializer {

    public static boolean initialize(Context context) {
        OrderSDK.reset();

        ZUtil.ZLog("OrderSDK", " initializeOrderSDK");

        OrderSDKInitializer orderSdkIntializer = new OrderSDKInitializer();
        orderSdkIntializer.setContext(context);
        // The SDK receives the same preferences object that AppPrefs reads from, so both see the
        // same stored values.
        orderSdkIntializer.setPrefs(AppPrefs.getPreferences());
        orderSdkIntializer.setAppIcon(R.drawable.ic_launcher);
        orderSdkIntializer.setNotificationIcon(R.drawable.notification_icon);
        orderSdkIntializer.setAccessToken(AppPrefs.getString("access_token", ""));
        orderSdkIntializer.setAppId(AppPrefs.getString(AppPrefs.KEY_APP_ID, ""));

        // The result is captured here, but the three setters below run whether or not it is true.
        boolean isInitialized = OrderSDK.getInstance().Initialize(orderSdkIntializer);
        OrderSDK.getInstance().setSocialFeaturesOn(true);
        OrderSDK.getInstance().setClientType(OrderSDK.ClientType.CONSUMER);
        OrderSDK.getInstance().setDefaultApp(false);
        return isInitialized;
    }
}
