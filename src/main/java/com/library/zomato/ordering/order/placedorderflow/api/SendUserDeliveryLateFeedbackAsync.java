/*
 * Sends the user's answer on whether an order arrived late, as tab_id and order_late query
 * parameters on a POST with an empty form. There are no callbacks. The caller simply executes the
 * task, the server result is discarded, and exceptions are only printed.
 */
package com.library.zomato.ordering.order.placedorderflow.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public class SendUserDeliveryLateFeedbackAsync extends AsyncTask<Void, Void, Void> {

    private String mTabId;
    private String mOrderLate;
    private Context mContext;
    private Activity mActivity;

    public SendUserDeliveryLateFeedbackAsync(Activity activity, String tabId, int orderLate) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mTabId = tabId;
        // The int flag is converted to text once here for the query string.
        mOrderLate = String.valueOf(orderLate);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            FormBody.Builder formBuilder = new FormBody.Builder();

            // For example, tab "42" with orderLate 1 gives
            // "order/user_delivery_feedback.json?tab_id=42&order_late=1&" followed by the language
            // parameters.
            String url = ApiClient.getBaseUrl() + "order/user_delivery_feedback.json" + "?"
                    + "tab_id" + "=" + mTabId + "&" + "order_late" + "=" + mOrderLate
                    + "&" + NetworkUtils.getLanguageParams();

            ZUtil.ZLog("url", url);
            // Uses the application context and performs no activity-state check, so the post still
            // goes out after the activity closes.
            PostWrapper.postGsonRequest(url, formBuilder.build(), PostWrapper.USER_DELIVERY_FEEDBACK, mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
