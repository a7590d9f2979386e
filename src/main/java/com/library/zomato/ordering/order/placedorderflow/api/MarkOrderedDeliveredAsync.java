/*
 * Posts a delivery-status update for a tab and brackets the call with asyncStarted and
 * asyncFinished callbacks. The constructor fixes every input, so the caller only has to execute
 * the task. The request and the final callback are both skipped when DeviceUtils reports the
 * activity as finished and destroyed. The server response is not read, and failures are only
 * logged.
 */
package com.library.zomato.ordering.order.placedorderflow.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public abstract class MarkOrderedDeliveredAsync extends AsyncTask<Void, Void, Void> {

    private String mTabId;
    private String mStatus;
    private Context mContext;
    private Activity mActivity;

    public MarkOrderedDeliveredAsync(Activity activity, String tabId, int status) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mTabId = tabId;
        // The int status is converted to text once here so that it can be concatenated into the
        // query string.
        mStatus = String.valueOf(status);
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
                // The form stays empty because every parameter travels in the URL.
                FormBody.Builder formBuilder = new FormBody.Builder();
                // For example, tab id "42" with status 1 gives
                // "order/mark_order_delivered.json?tab_id=42&status=1&" followed by the language
                // parameters.
                String url = ApiClient.getBaseUrl() + "order/mark_order_delivered.json" + "?"
                        + "tab_id=" + mTabId
                        + "&status=" + mStatus
                        + "&"
                        + NetworkUtils.getLanguageParams();

                ZUtil.ZLog("url", url);
                // The return value is discarded, so a rejected update cannot be told apart from a
                // successful one.
                PostWrapper.postGsonRequest(url, formBuilder.build(), PostWrapper.MARK_ORDERED_DELIVERED, mActivity);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Checked again so that a subclass never updates an activity that was destroyed during the
        // request.
        if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity)) {
            asyncFinished();
        }
    }

    protected abstract void asyncStarted();

    protected abstract void asyncFinished();
}
