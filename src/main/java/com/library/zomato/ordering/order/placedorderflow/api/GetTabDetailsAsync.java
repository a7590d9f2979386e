/*
 * Fetches one tab's details by id on a background thread and passes the resulting ZTab to a
 * subclass on the UI thread. startAsync records the id and launches the task. asyncStarted fires
 * before the request and asyncFinished after it. While the activity is finishing, both the request
 * and asyncFinished are skipped. asyncFinished receives null if the request threw.
 */
package com.library.zomato.ordering.order.placedorderflow.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public abstract class GetTabDetailsAsync extends AsyncTask<Void, Void, Void> {

    private String mTabId;
    private Context mContext;
    private ZTab mTab;
    private Activity mActivity;

    public GetTabDetailsAsync(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    public void startAsync(String tabId) {
        mTabId = tabId;

        try {
            // Launch errors, such as a second execute on the same instance, are logged instead of
            // being thrown to the caller.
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

        if (!mActivity.isFinishing()) {
            try {
                String url = ApiClient.getBaseUrl() + "order/tab.json/"
                        + mTabId + "?"
                        + NetworkUtils.getLanguageParams();
                ZUtil.ZLog("url", url);
                // The cast expects the wrapper to return a ZTab for the "TAB_INFO" key. Any other
                // type throws ClassCastException, which the catch below logs, and mTab then stays
                // null.
                mTab = (ZTab) RequestWrapper.RequestHttp(url, "TAB_INFO", 24 * 3600);

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Checked again because the activity can begin finishing while the request is still
        // running.
        if (!mActivity.isFinishing()) {
            asyncFinished(mTab);
        }
    }

    protected abstract void asyncStarted();

    protected abstract void asyncFinished(ZTab tab);
}
