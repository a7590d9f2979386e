package com.library.zomato.ordering;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.OrderSDKInitializer;
import com.library.zomato.ordering.listeners.MainAppCommunicator;
import com.zomato.analytics.AnalyticsHelper;
import com.zomato.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.application.ApplicationHolder;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

/**
 * The host the library expects: an application that is its MainAppCommunicator and initializes
 * OrderSDK at start, as the app's OrderKitInitializer does (and its analytics tracker, as
 * CoreKitInitializer sets up).
 */
public class OrderHost extends Application implements MainAppCommunicator, AnalyticsTracker {

    public final List<String> placedOrders = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        ResourceUtils.setContext(this);
        SharedPrefs.Initialize(this);
        ApplicationHolder.setApplication(this);
        ImageLoaderHelper.initImageLoader(this);
        AnalyticsTracker2.init(this);
        com.zomato.ui.android.analytics.AnalyticsTracker.init(this, getSharedPreferences("application_settings", MODE_PRIVATE));
        AnalyticsHelper.getInstance().init(this);
        OrderSDKInitializer initializer = new OrderSDKInitializer();
        initializer.setContext(this);
        initializer.setPrefs(getSharedPreferences("application_settings", MODE_PRIVATE));
        initializer.setAccessToken("token");
        initializer.setAppId("app");
        initializer.setAppIcon(android.R.drawable.sym_def_app_icon);
        initializer.setNotificationIcon(android.R.drawable.stat_notify_chat);
        OrderSDK.reset();
        OrderSDK.getInstance().Initialize(initializer);
        OrderSDK.getInstance().setDefaultApp(false);
    }

    public void initiateLogin(Context context, Bundle loginParams) {
    }

    public void initiateLoginForResult(Activity activity, int requestCode, Bundle loginParams) {
    }

    public void initiateLoginForResult(Fragment fragment, int requestCode, Bundle loginParams) {
    }

    public void logout(Context context) {
    }

    public void setGuestAccessToken(String guestAccessToken) {
    }

    public void aboutUs(Context context) {
    }

    public void faq(Context context) {
    }

    public void feedback(Context context) {
    }

    public void showRatingDialog(Context context) {
    }

    public void updateRatingDialog(Context context) {
    }

    public void showNotifications(Context context) {
    }

    public void orderPlaced(String cartId, double amount, Currency currency) {
        placedOrders.add(cartId);
    }

    public void cityChangedFromOrder(int zomatoCityId) {
    }

    public void trackEvent(String eventName, HashMap<String, Object> eventData) {
    }

    public String getSessionId() {
        return "test";
    }
}
