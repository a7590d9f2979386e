/*
 * Requests a refund for a tab in a chosen mode and hands the parsed RefundPaymentResponse to a
 * subclass. startAsync stores the tab id and mode, then runs the task on the pool. asyncStarted
 * fires on the UI thread first, the request goes through RequestWrapper with the "PAYMENT_REFUND"
 * key, and asyncFinished receives the response. Both the request and the callback are skipped when
 * the activity is finished and destroyed.
 */
package com.library.zomato.ordering.order.placedorderflow.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.order.placedorderflow.models.RefundPaymentResponse;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public abstract class RefundPaymentAsync extends AsyncTask<Void, Void, Void> {

    private String mTabId;
    private String mMode;
    private Context mContext;
    private Activity mActivity;
    /**
     * Stays null unless the request and the cast below succeed, so asyncFinished can receive null.
     */
    private RefundPaymentResponse refundPaymentResponse;

    public RefundPaymentAsync(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    public void startAsync(String tabId, String mode) {
        mTabId = tabId;
        mMode = mode;
        try {
            // Launch errors, including a repeated execute on the same instance, are logged rather
            // than thrown.
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } catch (Throwable throwable) {
            CrashReporter.logException(throwable);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        asyncStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity)) {
            try {
                // For example, tab "42" with mode "wallet" builds
                // "order/payments/refund.json?tab_id=42&selected_mode=wallet&" plus the language
                // parameters.
                String url = ApiClient.getBaseUrl() + "order/payments/refund.json"
                        + "?tab_id=" + mTabId
                        + "&selected_mode=" + mMode
                        + "&" + NetworkUtils.getLanguageParams();

                ZUtil.ZLog("url", url);
                // A wrong return type throws ClassCastException, which the catch below only logs.
                refundPaymentResponse = (RefundPaymentResponse) RequestWrapper.RequestHttp(url, "PAYMENT_REFUND", 24 * 3600);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Checked again because the activity may be destroyed while the refund request is in
        // flight.
        if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity)) {
            asyncFinished(refundPaymentResponse);
        }
    }

    protected abstract void asyncStarted();

    protected abstract void asyncFinished(RefundPaymentResponse refundPaymentResponse);
}
