/*
 * Methods the host application implements for the ordering library, covering login, logout,
 * information screens, rating, notifications, placed orders and city changes.
 */
package com.library.zomato.ordering.listeners;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;

import java.util.Currency;

/**
 * Interface to handle any interaction between the order library and main app
 */
public interface MainAppCommunicator {

    void initiateLogin(Context context, Bundle loginParams);

    void initiateLoginForResult(Activity activity, int requestCode, Bundle loginParams);

    /**
     * The Activity and Fragment overloads both take a requestCode, so either kind of caller can
     * match the login result.
     */
    void initiateLoginForResult(Fragment fragment, int requestCode, Bundle loginParams);

    void logout(Context context);

    void setGuestAccessToken(String guestAccessToken);

    void aboutUs(Context context);

    void faq(Context context);

    void feedback(Context context);

    void showRatingDialog(Context context);

    void updateRatingDialog(Context context);

    void showNotifications(Context context);

    void orderPlaced(String cartId, double amount, @Nullable Currency currency);

    void cityChangedFromOrder(int zomatoCityId);
}
