/*
 * Loads a restaurant's active events off the main thread. onPreExecute calls showLoading.
 * doInBackground builds the getevents URL from the restaurant id and language parameters and
 * fetches it through RequestCache. onPostExecute then passes the result to onEventsLoaded.
 * Subclasses supply both callbacks, and both run on the main thread.
 */
package com.application.zomato.restaurant.events;

import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.model.EventInfo;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

public abstract class EventsLoadTask extends AsyncTask<String, Void, Void> {

    private int restaurantId;
    private ZomatoApp app;

    public EventsLoadTask(int restaurantId) {
        this.restaurantId = restaurantId;
        this.app = ZomatoApp.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoading();
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected void deliverResult(Void result) {
        onEventsLoaded(events);
    }

    /**
     * Written by doInBackground on a worker thread and read by deliverResult on the main thread
     * after it finishes. It may be null if the fetch gives nothing.
     */
    ArrayList<EventInfo> events;

    @Override
    protected Void doInBackground(String... params) {
        String url = ApiClient.getBaseUrl() + "getevents.json" + "?res_id=" + restaurantId + "&type=DEFAULT&return_type=active" + NetworkUtils.getLanguageParams();
        ZUtil.ZLog("url", url);
        // The cached result is cast to ArrayList without a check, so RequestCache must return that
        // type for this request.
        events = (ArrayList<EventInfo>) RequestCache.fetchFresh(url,
                "restaurant_events", 86400);
        return null;
    }

    protected abstract void showLoading();

    protected abstract void onEventsLoaded(ArrayList<EventInfo> events);

}
