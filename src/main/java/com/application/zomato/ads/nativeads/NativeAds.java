/*
 * Builds Google Mobile Ads NativeExpressAdView instances, starts loading them and reports each
 * load result through AdLoadCallback. createAdView and createAdViews set the ad unit id and size,
 * attach the listener and then call loadAd, so the listener is in place before any result can
 * arrive. The listener passes back the NativeAdItem the view was made for, or null for a single
 * view, so the caller can match a result to its item. The other ad events only call the
 * superclass.
 */
package com.application.zomato.ads.nativeads;

import android.content.Context;

import com.application.zomato.data.NativeAdItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class NativeAds {

    public NativeAds() {
    }

    public interface AdLoadCallback{
        /**
         * loaded is true from onAdLoaded and false from onAdFailedToLoad; item is null for views
         * made by createAdView.
         */
        void onAdResult(NativeExpressAdView adView, boolean loaded, NativeAdItem item);
    }

    public static void loadAd(final NativeExpressAdView adView) {
        // Every request is built with default options.
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    public static NativeExpressAdView createAdView(final AdLoadCallback callback,
                                                   Context context,
                                                   String adUnitId, AdSize adSize) {
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        attachListener(adView, callback, null);
        loadAd(adView);
        return adView;
    }

    /**
     * Creates one view per item, in list order, and starts all of them loading at once. The
     * returned list lines up index for index with items, and an empty items list yields an empty
     * list.
     */
    public static ArrayList<NativeExpressAdView> createAdViews(final AdLoadCallback callback,
                                                               ArrayList<NativeAdItem> items,
                                                               Context context,
                                                               String adUnitId, AdSize adSize) {
        ArrayList<NativeExpressAdView> adViews = new ArrayList<>();
        for (final NativeAdItem item : items) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            attachListener(adView, callback, item);
            loadAd(adView);
            adViews.add(adView);
        }

        return adViews;
    }

    /**
     * Setting a listener replaces any earlier one on the view. With a null callback, load results
     * are ignored.
     */
    public static void attachListener(final NativeExpressAdView adView, final AdLoadCallback callback, final NativeAdItem item) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The failure code i is not passed on; the callback only learns that loading
                // failed.
                if (callback != null)
                    callback.onAdResult(adView, false, item);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                if (callback != null) {
                    callback.onAdResult(adView, true, item);
                }
                super.onAdLoaded();
            }
        });
    }

}
