/*
 * Tells the server that a tab's rating dialog was dismissed and retries when that fails.
 * startAsync sets the tab id and runs the task. doInBackground yields a two-element status and
 * message array, and onPostExecute starts a new task for the same tab when the first element is
 * not "success". The retry counter is static, so it counts failures across every instance, and
 * nothing in this class resets it.
 */
package com.library.zomato.ordering.order.placedorderflow.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public class RatingDismissedAsync extends AsyncTask<Void, Void, String[]> {

    private String mTabId;
    private Context mContext;
    /**
     * Static, so it is shared by all instances rather than tracked per tab.
     */
    private static int retryCount = 0;
    /**
     * Starting from 0, the first failure raises the count to 1 and retries, and the second raises
     * it to 2 and retries. The third raises it to 3 and stops, so at most three requests are made
     * in total.
     */
    private final int maxRetryLimit = 3;
    private Activity mActivity;

    public RatingDismissedAsync(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    public void startAsync(String tabId) {
        mTabId = tabId;

        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } catch (Throwable throwable) {
            CrashReporter.logException(throwable);
        }
    }

    @Override
    protected String[] doInBackground(Void... voids) {

        // This default is what the method returns if the request throws, so an exception also
        // counts as a failure and leads to a retry.
        String[] result = {"failed", mContext.getResources().getString(R.string.err_occurred)};

        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Here the tab id is a path segment, whereas the sibling tasks send it as a tab_id
            // query parameter.
            String url = ApiClient.getBaseUrl() + "order/dismiss_rating.json" + "/" + mTabId
                    + "?" + "rating_dismissed" + "=1"
                    + NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", url);
            Object resultVal = PostWrapper.postGsonRequest(url, formBuilder.build(), PostWrapper.DISMISSED_RATING_DIALOG, mContext);
            // Any non-array result becomes {"", ""}. Its first element is not "success" and its
            // length is 2, so it also triggers a retry.
            if (resultVal instanceof String[]) {
                result = (String[]) resultVal;
            } else {
                result = new String[]{"", ""};
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String[] responseMsg) {
        super.onPostExecute(responseMsg);
        //response message will be positive only if post was successful
        //if fails, retry until maxRetry value
        if(!"success".equals(responseMsg[0])) {
            //response was not successful, retrying
            if (responseMsg.length > 1) {
                retryCount++;
                if (retryCount < maxRetryLimit) {
                    // A new instance is required because an AsyncTask executes only once. It
                    // reuses the stored activity and tab id.
                    new RatingDismissedAsync(mActivity).startAsync(mTabId);
                }
            }
        }
    }
}
