/*
 * Fetches the ordering tabs on a worker thread and passes the outcome to three subclass hooks.
 * onPreExecute runs onStart on the UI thread. doInBackground runs inProgress on the worker thread,
 * then builds the request URL from the base URL and the language parameters, and casts the
 * response to ZTabsCollection. The call counts as a success only when the collection holds at
 * least one ordering tab. onPostExecute hands that flag and the tabsCollection field to onFinish
 * on the UI thread.
 */
package com.library.zomato.ordering.order.home.api;

import android.content.Context;
import android.os.AsyncTask;

import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

/**
 * Subclasses get onStart before the request, inProgress on the worker thread, and onFinish
 * afterwards. The AsyncTask is used with no params and no progress values.
 */
public abstract class GetMintTabsAsync extends AsyncTask<Void,Void, Boolean> {

    Context mContext;

    /**
     * Written on the worker thread and read in onPostExecute. If the request throws before
     * assignment, onFinish receives this initial empty collection instead.
     */
    ZTabsCollection tabsCollection = new ZTabsCollection();


    public GetMintTabsAsync(Context mContext){
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on the worker thread, so implementations must not touch views here.
        inProgress();

        String url = ApiClient.getBaseUrl() + "order/minttabs.json?"+ NetworkUtils.getLanguageParams();
        ZUtil.ZLog("url",url+"");

        try {
            // A null response or an empty tab list returns false, but the field still holds the
            // returned value, so onFinish can receive null.
            tabsCollection =(ZTabsCollection) RequestWrapper.RequestHttp(url, "ACTIVE_TABS_COLLECTION",-1);
            if(tabsCollection!=null && tabsCollection.getOrderingTabs()!=null && tabsCollection.getOrderingTabs().size()>0)
                return true;
            else
                return false;
        }catch (Exception e) {
            // Any exception, including a failed cast of the response, is reported and treated as
            // failure.
            CrashReporter.logException(e);
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        onFinish(result,tabsCollection);
    }

    protected abstract void onStart();
    protected abstract void inProgress();
    protected abstract void onFinish(Boolean isSuccess, ZTabsCollection zTabsCollection);

}
