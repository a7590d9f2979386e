/*
 * Loads one page of a collection's details off the main thread and hands the result to subclass
 * callbacks. Constructing an instance calls prepareViews and starts the task on the shared thread
 * pool, so there is no separate execute step. doInBackground builds the request URL from location,
 * paging, banner, share and extra parameters and fetches it through the request cache.
 * onPostExecute then calls onCollectionLoaded for a non-null result or onLoadFailed otherwise.
 */
package com.application.zomato.collections.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Collection3;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.commons.helpers.StringUtils;

public abstract class CollectionDetailsTask extends AsyncTask<Void, Void, Boolean> {
    private final String screenName = "CollectionView";
    private int collectionId;
    private String shareInfo = "";
    private Context context;
    private ZomatoApp app;
    private SharedPreferences preferences; // to get login info
    private String bannerParams = "";
    private Collection3 collection = null;
    private boolean allowStale = false;
    private boolean includeAuth = false;
    private int bannerId,slotId,cityId,startOffset,pageSize;
    private String extraParams;


    public CollectionDetailsTask(int collectionId, String shareInfo, Context context, boolean allowStale,
                                 boolean includeAuth, String bannerParams, int bannerId, int slotId, int cityId, int startOffset, int pageSize, String extraParams) {
        this.collectionId = collectionId;
        this.shareInfo = shareInfo;
        this.context = context;
        this.app = ZomatoApp.getInstance();
        this.preferences = AppPrefs.getPreferences();
        this.allowStale = allowStale;
        this.includeAuth = includeAuth;
        this.bannerParams = bannerParams;
        this.bannerId = bannerId;
        this.slotId = slotId;
        this.cityId = cityId;
        this.startOffset = startOffset;
        this.pageSize = pageSize;
        this.extraParams = extraParams;

        // prepareViews runs from this superclass constructor, before any subclass constructor body
        // has assigned its own fields.
        prepareViews();

        // Every construction issues a request; all fields above must be set first because
        // doInBackground reads them.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract void prepareViews();

    protected abstract void onCollectionLoaded(Collection3 collection);

    protected abstract void onLoadFailed();

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            double lat = app.latitude;
            double lon = app.longitude;
            // Uses the selected city's coordinates when no position is known (both zero) or the
            // selected city differs from the current one; if that city is not found the device
            // coordinates are kept.
            if ((lat == 0 && lon == 0) || app.currentCityId != app.cityId) {
                CityInfo city = app.getCityById(app.cityId);
                if (city != null) {
                    lat = city.getLatitude();
                    lon = city.getLongitude();
                }

            }
            String baseUrl = ApiClient.getBaseUrl() + "get_user_collection_details.json?user_collection_id=" + collectionId + "&city_id="
                    + cityId + "&lat="+lat+"&lon="+lon + NetworkUtils.getLanguageParams() + ZomatoHelper.buildAdTrackingParams(includeAuth, screenName) + "&user_id=" + preferences.getInt("uid", 0);



            // Paging parameters are appended only when they differ from offset 0 and page size 10.
            if (startOffset != 0) {
                baseUrl += "&start=" + startOffset;
            }

            if (pageSize != 10) {
                baseUrl += "&count=" + pageSize;
            }

            // Banner and slot ids are sent only together with non-empty bannerParams.
            if (!StringUtils.isEmpty(bannerParams)) {
                baseUrl = baseUrl + "&" + bannerParams + "&banner_id=" + bannerId + "&slot_id=" + slotId;
            }

            if (!StringUtils.isEmpty(shareInfo)) {
                baseUrl = baseUrl + "&shared_info=" + shareInfo;
            }

            if (!StringUtils.isEmpty(extraParams))
                baseUrl += "&" + extraParams;

            // A null result, cached or fetched, makes the task fail.
            collection = (Collection3) RequestCache.fetchWithCache(baseUrl, "COLLECTION_DETAILS", 86400);

            // A screen view is sent only for a collection with at least one item and a non-empty
            // analytics text; an analytics error is logged without failing the load.
            if ((collection != null && collection.getCollectionItems() != null && collection.getCollectionItems().size() > 0)) {
                try {
                    if(collection.getGaText()!=null && collection.getGaText().length()>0)
                        AnalyticsTracker.sendScreenView(context, "Collection_Title" + collection.getGaText());
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
            }

            // A non-null collection counts as success even with no items, so onCollectionLoaded
            // must handle an empty list.
            if (collection != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception while building the URL or fetching is logged and reported as failure
            // instead of thrown.
            CrashReporter.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread after doInBackground returns.
        if (success) {
            onCollectionLoaded(collection);
        } else {
            onLoadFailed();
        }
    }
}
