/*
 * Works like the cached variant, but reads a single stored CityInfo from RequestCache for the
 * city-suggestions URL. It appends no language parameters and does no id check. Subclasses
 * implement onCityLoaded, which gets the city or null on the main thread, and call fetchCity once
 * per instance.
 */
package com.application.zomato.app;

import android.os.AsyncTask;

import com.application.zomato.data.CityInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

public abstract class CitySuggestionTask extends AsyncTask<Void, Void, CityInfo> {
    private int cityId;

    public void fetchCity(int cityId) {
        this.cityId = cityId;
        try {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    protected abstract void onCityLoaded(CityInfo entityInfo);

    @Override
    protected CityInfo doInBackground(Void... params) {
        return loadCity(params);
    }

    protected CityInfo loadCity(Void... params) {
        CityInfo cityInfo = null;
        try {
            // The stored value is cast straight to CityInfo, so a value of another type raises an
            // exception that is logged, and null is delivered.
            cityInfo = (CityInfo) RequestCache.getCached(ApiClient.getBaseUrl() + "city_suggestions.json"+"?city_ids="+cityId,
                    "city_object");

        } catch (Exception e) {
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
