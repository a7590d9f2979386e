package com.library.zomato.ordering;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.OrderSDKInitializer;
import com.library.zomato.ordering.listeners.MainAppCommunicator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * The host the ordering tests run in: it sets the library up as the app does at start, with a
 * logged-in user, and keeps the orders the library reports placed.
 */
public class OrderingTestApp extends Application implements MainAppCommunicator {

    public final List<String> placedOrders = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit()
                .putInt("uid", 42).putString("delivery_alias", "Asha").putString("phone", "9999999999")
                .putBoolean("is_phone_verified", true).commit();
        SharedPrefs.Initialize(this);
        ResourceUtils.setContext(this);
        ImageLoaderHelper.initImageLoader(this);

        OrderSDKInitializer initializer = new OrderSDKInitializer();
        initializer.setContext(this);
        initializer.setPrefs(getSharedPreferences("application_settings", Context.MODE_PRIVATE));
        initializer.setAppId("test");
        initializer.setAppIcon(R.drawable.restaurant);
        initializer.setNotificationIcon(R.drawable.restaurant);
        OrderSDK.reset();
        OrderSDK.getInstance().Initialize(initializer);
        OrderSDK.getInstance().setClientType(OrderSDK.ClientType.CONSUMER);
        OrderSDK.getInstance().setDefaultApp(false);
    }

    @Override
    public void orderPlaced(String cartId, double amount, Currency currency) {
        placedOrders.add(cartId);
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

    public void cityChangedFromOrder(int zomatoCityId) {
    }
}
