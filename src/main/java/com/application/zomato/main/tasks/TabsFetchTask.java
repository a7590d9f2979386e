/*
 * Fetches the tabs collection in the background and hands it to onTabsReady on the main thread,
 * with onPreExecuteHook run first. There is no separate failure callback: onTabsReady receives
 * whatever the fetch returned, so subclasses must handle a null collection.
 */
package com.application.zomato.main.tasks;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.concurrent.RejectedExecutionException;

public abstract class TabsFetchTask extends AsyncTask<Void, Void, Void> {

    ZomatoApp zomatoApp;
    ZTabsCollection tabs;

    protected abstract void onPreExecuteHook();
    protected abstract void onTabsReady(ZTabsCollection tabs);

    @Override
    protected Void doInBackground(Void... params) {
        return fetchTabs(params);
    }

    @Override
    protected void onPostExecute(Void resp) {
        onTabsLoaded(resp);
    }

    public void start() {
        zomatoApp = ZomatoApp.getInstance();

        try {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch(RejectedExecutionException de){
            // Only a rejected launch is caught here. Other errors, such as starting the same task
            // twice, reach the caller.
            CrashReporter.logException(de);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onPreExecuteHook();
    }

    protected void onTabsLoaded(Void resp) {
        super.onPostExecute(resp);
        onTabsReady(tabs);
    }

    protected Void fetchTabs(Void... params) {
        tabs = (ZTabsCollection) RequestCache.fetchFresh(ApiClient.getBaseUrl()
                + "order/minttabs.json?" + NetworkUtils.getLanguageParams(), "TABS_COLLECTION", -1);
        return null;
    }
}
