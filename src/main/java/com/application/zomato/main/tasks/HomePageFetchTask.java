/*
 * Loads the home page feed off the main thread in two stages. A cached copy that has category
 * sections is posted to onHomePageCached on the main looper straight away. The fetch-and-merge
 * result then goes to onHomePageLoaded or onLoadFailed when the task finishes, with onLoadStarted
 * called before any background work. start must be used to launch the task because it sets the app
 * instance that fetchHomePage reads; without it the fetch throws, logs the error and reports
 * failure.
 */
package com.application.zomato.main.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.AdsResponse;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class HomePageFetchTask extends AsyncTask<Void, Void, Boolean> {

    private ZomatoApp zomatoApp;
    private AdsResponse homePage;

    public abstract void onLoadStarted();
    public abstract void onLoadFailed();
    public abstract void onHomePageCached(AdsResponse response);
    public abstract void onHomePageLoaded(AdsResponse response);

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchHomePage(params);
    }

    @Override
    protected void onPostExecute(Boolean resp) {
        handleResult(resp);
    }

    public void start() {
        zomatoApp = ZomatoApp.getInstance();

        try {
            // Runs on the shared thread pool instead of the default serial executor. Any launch
            // error, such as starting the same task twice, is logged instead of thrown.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch(Throwable de){
            CrashReporter.logException(de);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onLoadStarted();
    }

    protected Boolean fetchHomePage(final Void... params) {
        try {
            // Defaults used when no entity is selected: entity id 1 with an empty type string.
            int entityId = 1;
            String type = "";

            if(zomatoApp.getSelectedEntity() != null) {
                entityId = zomatoApp.getSelectedEntity().getEntityId();
                type = zomatoApp.getSelectedEntity().getEntityType();
            }

            String url = ApiClient.getBaseUrl() + "get_home_page_entities.json?" + "city_id="
                    + zomatoApp.cityId + "&entity_type=" + type + "&entity_id=" + entityId + NetworkUtils.getLanguageParams();

            homePage = (AdsResponse) RequestCache.getCached(url, "HOME_PAGE_RESPONSE");

            // Only a cached page with at least one category section is shown early. A null or
            // empty cached page is skipped, so the screen waits for the network result.
            if(homePage != null && homePage.getAdCategorySections() != null && !homePage.getAdCategorySections().isEmpty()) {
                final AdsResponse cachedPage = homePage;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onHomePageCached(cachedPage);
                    }
                });
            }

            // 24 * 60 * 60 = 86400, one day if the unit is seconds. This reassigns homePage, while
            // the posted runnable keeps its own reference to the cached copy.
            homePage = (AdsResponse) RequestCache.fetchAndMergeFeed(url, "HOME_PAGE_RESPONSE", 24 * 60 * 60);

            return homePage != null;
        }
        catch (Exception e) {
            CrashReporter.logException(e);
        }
        return false;
    }

    protected void handleResult(Boolean resp) {
        super.onPostExecute(resp);

        // fetchHomePage only returns true or false, never null, so unboxing resp here cannot
        // throw.
        if(resp) {
            onHomePageLoaded(homePage);
        }
        else {
            onLoadFailed();
        }
    }

}
