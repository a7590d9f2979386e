/*
 * Resolves the location of one entity, given by its type and id, on a background thread and makes
 * it the app's current location before calling back. Constructing an instance starts it
 * immediately. Subclasses get onPreLoad on the main thread before the request and onLocationReady
 * afterwards, whether or not a location came back. The location travels through the entityLocation
 * field, because the AsyncTask result is always null.
 */
package com.application.zomato.app;

import android.os.AsyncTask;

import com.application.zomato.data.CityInfo;
import com.application.zomato.data.LocationEntity;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class GeocodeTask extends AsyncTask<Void, Void, Void> {
    LocationEntity entityLocation;
    String entityType = "";
    int entityId = 0;
    ZomatoApp app;

    protected abstract void onLocationReady();

    protected abstract void onPreLoad();

    @Override
    protected Void doInBackground(Void... params) {
        return fetchLocation(params);
    }

    /**
     * executeOnExecutor calls onPreExecute synchronously, so onPreLoad runs inside this
     * constructor, before any subclass constructor body has assigned its own fields.
     */
    public GeocodeTask(String entityType, int entityId) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.app = ZomatoApp.getInstance();
        try {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    protected Void fetchLocation(Void... params) {
        Object[] res = RequestExecutor.executeAction(ApiClient.getBaseUrl() + "get_entity_location.json"
                + "?entity_id=" + entityId
                + "&entity_type=" + entityType
                + NetworkUtils.getLanguageParams(), null, "geocode", app.getApplicationContext());
        // A location is kept only when the first element is "success" and a third element is
        // present. For example, {"success", x, loc} stores loc, while {"success", x} leaves it
        // null.
        if (res != null && res.length > 0
                && res[0].equals("success")
                && res.length > 2
                && res[2] != null) {
            entityLocation = (LocationEntity) res[2];
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onPreLoad();
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverLocation(result);
    }

    protected void deliverLocation(Void result) {
        super.onPostExecute(result);

        // When no location came back, the app's location is left unchanged, but the subclass is
        // still notified.
        if(entityLocation != null){
            CityInfo cityInfo = entityLocation.getCity();
            app.setLocation(entityLocation,cityInfo);
        }

        onLocationReady();

    }
}
