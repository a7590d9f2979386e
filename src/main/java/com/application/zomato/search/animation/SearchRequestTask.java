/*
 * Fetches search autosuggestions for a typed query on a background thread and reports to a
 * SearchCallback. execute(String) starts the task, and onPreExecute calls onStart on the main
 * thread. fetchSuggestions builds the request URL from the encoded query, an entity and the
 * browser id, and stores the parsed list in suggestions. onPostExecute then calls onSuggestions
 * with that list, or onError when fetchSuggestions returned false.
 */
package com.application.zomato.search.animation;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.data.Suggestion;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

class SearchRequestTask extends AsyncTask {

    private Context context;
    private String query;
    private SearchCallback callback;
    /**
     * Chooses which entity the URL uses: the app's selected entity when true, otherwise its
     * current entity.
     */
    private boolean usePrimaryEntity;
    private ZomatoApp app;
    /**
     * Starts as an empty list and is replaced only when a fetch completes.
     */
    private ArrayList<Suggestion> suggestions = new ArrayList<>();

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSuggestions(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Boolean)result);
    }

    public SearchRequestTask(SearchCallback callback, Context context, ZomatoApp application, boolean usePrimaryEntity){
        super();
        this.callback = callback;
        this.usePrimaryEntity = usePrimaryEntity;
        app = application;
        this.context = context;
    }

    public void execute(String text) {
        // Runs on the shared thread pool, so this request does not wait behind other AsyncTasks on
        // the default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR, text);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    protected Boolean fetchSuggestions(Object ...inputs){

        try {
            query = (String) inputs[0];
            // URL-encodes the query; e.g. "pav bhaji" becomes "pav+bhaji".
            String queryEncode = URLEncoder.encode(query,"UTF-8");

            String entityId;
            String entityType;
            if(usePrimaryEntity){
                entityId = Integer.toString(app.getSelectedEntity().getEntityId());
                entityType = app.getSelectedEntity().getEntityType();
            }
            else {
                entityId = Integer.toString(app.getCurrentEntity().getEntityId());
                entityType = app.getCurrentEntity().getEntityType();
            }

            String url = ApiClient.getBaseUrl() + "autosuggest_restaurants.json?q="+ queryEncode +"&entity_id="+ entityId +"&entity_type="+ entityType +"&browser_id=" + AppPrefs.getInt("uid", 0) + NetworkUtils.getLanguageParams();

            // Coordinates are added only when the chosen city equals the current city.
            if(app.cityId == app.currentCityId){

                url += "&latitude=" + app.latitude + "&longitude=" + app.longitude;

            }

            suggestions = (ArrayList) RequestCache.fetchWithCache(url, "SEARCH_SUGGESTIONS", -1);

            ZomatoHelper.logInfo("search_suggestions", url);

            return true;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return false;
    }

    protected void deliverResult(Boolean isSuccessFul){

        if(isSuccessFul) {
                callback.onSuggestions(suggestions);
        } else {
            callback.onError();
        }

    }

    interface SearchCallback{

        void onStart();
        void onSuggestions(ArrayList<Suggestion> suggestions);
        void onError();

    }

}
