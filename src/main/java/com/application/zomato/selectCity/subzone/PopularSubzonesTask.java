/*
 * Fetches the popular subzones near the currently selected location on a background thread and
 * hands the list to a subclass. A caller invokes start(). It copies the selected entity's id, type
 * and coordinates into fields on the calling thread, then runs the task on the shared thread pool.
 * The background step builds a request URL from those fields and reads it through the request
 * cache. Subclasses get onLoadStart before the fetch and onLoadFinished with the list afterwards,
 * both through the AsyncTask callbacks.
 */
package com.application.zomato.selectCity.subzone;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.selectCity.model.SuggestionList;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class PopularSubzonesTask extends AsyncTask<Void, Void, SuggestionList> {

    ZomatoApp app;
    int entityId;
    String entityType;
    double latitude;
    double longitude;
    SuggestionList result;

    @Override
    protected SuggestionList doInBackground(Void... voids) {
        return fetchSubzones(voids);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onLoadStart();
    }

    @Override
    protected void onPostExecute(SuggestionList subzones) {
        deliverResult(subzones);
    }

    /**
     * With no selected entity nothing runs, so neither callback fires. An AsyncTask instance
     * executes only once, so a second start() throws IllegalStateException, which is logged here
     * rather than propagated.
     */
    public void start() {
        app = ZomatoApp.getInstance();
        LocationEntity entity = app.getSelectedEntity();
        if (entity != null) {
            entityId = entity.getEntityId();
            entityType = entity.getEntityType();
            latitude = entity.getEntityLatitude();
            longitude = entity.getEntityLongitude();
            try {
                executeOnExecutor(THREAD_POOL_EXECUTOR);
            } catch (Exception exception) {
                CrashReporter.logException(exception);
            }
        }
    }

    protected SuggestionList fetchSubzones(Void... voids) {
        String fetchPopularSubzoneSuggestionsUrl = ApiClient.getBaseUrl() + "fetch_popular_subzones_nearby.json?";
        SuggestionList baseContent = null;

        String requestParam = "entity_id=" + entityId + "&" + "entity_type=" + entityType + "&" + "lat=" + latitude + "&" + "lon=" + longitude;

        String url = fetchPopularSubzoneSuggestionsUrl + requestParam + NetworkUtils.getLanguageParams();
        String requestKey = "POPULAR_SUBZONE_SUGGESTION";
        // If the cache returns null, that null is stored in result and passed unchanged to
        // onLoadFinished.
        baseContent = (SuggestionList) RequestCache.fetchFresh(url, requestKey, 24 * 3600);

        result = baseContent;
        return baseContent;
    }

    protected void deliverResult(SuggestionList subzones) {
        super.onPostExecute(subzones);
        onLoadFinished(subzones);
    }

    protected abstract void onLoadStart();

    protected abstract void onLoadFinished(SuggestionList subzones);
}
