/*
 * Looks up one city's details on a background thread and hands the result back on the main thread
 * through the abstract onCityLoaded callback. A caller subclasses it and then calls fetchCity
 * once, which stores the id and context and starts the task. The worker builds the
 * city-suggestions URL and asks RequestCache for a fresh copy. It keeps the result only when it is
 * a single entry whose id matches, and onPostExecute forwards that city, or null, to the subclass.
 */
package com.application.zomato.app;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.data.CityInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public abstract class CachedCitySuggestionTask extends AsyncTask<Void, Void, CityInfo> {
    private int cityId = 0;
    private Context context;

    /**
     * An AsyncTask instance runs only once, so a second call on the same object throws
     * IllegalStateException, which is not caught here. Only a rejected submission to the shared
     * pool is logged.
     */
    public void fetchCity(int cityId,Context context) {
        this.cityId = cityId;
        this.context = context;
        try {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        }
    }

    protected abstract void onCityLoaded(CityInfo cityInfo);

    @Override
    protected CityInfo doInBackground(Void... params) {
        return loadCityFromCache(params);
    }

    protected CityInfo loadCityFromCache(Void... params) {
        CityInfo cityInfo = null;
        try {
            String url = ApiClient.getBaseUrl() + "city_suggestions.json" + "?city_ids=" + cityId;
            ArrayList<CityInfo> cachedCityListInfo = (ArrayList<CityInfo>) RequestCache.fetchFresh(url
                            + NetworkUtils.getLanguageParams(), "CITYDETAIL",
                    86400);
            AppHelper.logInfo("xxcity","city http "+url);
            // Any other result leaves the city null, for example two entries, or one entry with id
            // 12 when 7 was asked for.
            if (cachedCityListInfo != null && cachedCityListInfo.size() == 1 && cachedCityListInfo.get(0).getId() == cityId)
                cityInfo = cachedCityListInfo.get(0);

        } catch (Exception e) {
            // Any exception is logged and turns into a null result instead of escaping the worker
            // thread.
            CrashReporter.logException(e);
        }
        return cityInfo;
    }

    @Override
    protected void onPostExecute(CityInfo cityInfo) {
        deliverCity(cityInfo);
    }

    protected void deliverCity(CityInfo cityInfo) {
        onCityLoaded(cityInfo);
    }
}
