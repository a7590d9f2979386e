/*
 * Loads a restaurant's delivery menu off the main thread, optionally with a cached saved cart, and
 * passes both to a subclass. Callers build it with an Activity and call startAsync with a Bundle,
 * which copies the recognised keys into fields and starts the task on the shared thread pool.
 * doInBackground builds the menu request URL from those fields and fetches the menu. onPostExecute
 * may swap in the saved cart's order. The subclass hooks asyncStarted and asyncFinished run on
 * either side of the background work.
 */
package com.library.zomato.ordering.order.menu.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class GetDeliveryMenuInfoAsync extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private Activity mActivity;
    private int resId;
    /**
     * Starts as an empty menu object; the fetch in doInBackground runs only while this is null or
     * has no menus.
     */
    private ZMenuInfo deliveryMenuInfo = new ZMenuInfo();
    private String mPreferredMode = "delivery";
    private boolean isPreAddress = false;
    private UserAddress userSelectedAddress;
    private Order availableOrder;
    private SavedCart mSavedCart;
    /**
     * Zero means no pre-order event; only positive values reach the URL.
     */
    private int mPreOrderEventId = 0;
    private int mDeliverySubzoneId;
    private String mType;
    private boolean checkForSavedCart;

    public GetDeliveryMenuInfoAsync(Activity act) {
        mActivity = act;
        mContext = mActivity.getApplicationContext();
    }

    /**
     * A null bundle does nothing: the task never executes and asyncStarted is not called. Each key
     * is read only if present, so an absent key keeps its field default; for example, the mode
     * stays "delivery".
     */
    public void startAsync(Bundle mBundle) {

        if (mBundle != null) {

            if (mBundle.containsKey("resId")) {
                resId = mBundle.getInt("resId", 0);
            }

            if (mBundle.containsKey("mPreferredMode")) {
                mPreferredMode = mBundle.getString("mPreferredMode", "delivery");
            }

            if (mBundle.containsKey("mType")) {
                mType = mBundle.getString("mType");
            }

            if (mBundle.containsKey("isPreAddress")) {
                isPreAddress = mBundle.getBoolean("isPreAddress");
            }

            if (mBundle.containsKey("userSelectedAddress")) {
                userSelectedAddress = (UserAddress) mBundle.getSerializable("userSelectedAddress");
            }

            if (mBundle.containsKey("mDeliverySubzoneId")) {
                mDeliverySubzoneId = mBundle.getInt("mDeliverySubzoneId");
            }

            if (mBundle.containsKey("checkForSavedCart")) {
                checkForSavedCart = mBundle.getBoolean("checkForSavedCart");
            }

            if (mBundle.containsKey("availableOrder")) {
                availableOrder = (Order) mBundle.getSerializable("availableOrder");
            }

            if (mBundle.containsKey("event_id")) {
                mPreOrderEventId = mBundle.getInt("event_id");
            }

            // An AsyncTask can run only once, so errors such as a second start are logged instead
            // of being thrown to the caller.
            try {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        asyncStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // A restaurant id below 1 or a finishing activity skips all requests, leaving the menu and
        // saved cart at their defaults.
        if (resId >= 1 && !mActivity.isFinishing()) {

            // The base query always carries type=all; a non-empty mType appends a second type
            // parameter after it.
            String url = ApiClient.getBaseUrl() + "order/menu.json/" + resId + "?include_payment_methods=0" + NetworkUtils.getLanguageParams() + "&type=all";

            // Add Modes
            if (mPreferredMode != null && mPreferredMode.length() > 0)
                url += "&mode=" + mPreferredMode;

            // Add Types
            if (mType != null && mType.length() > 0)
                url += "&type=" + mType;

            if (mType != null && mType.equals("express"))
                url += "&active_express_items=1";

            // Location is sent only outside pre-address mode. A saved address with a positive id
            // wins over the subzone, so address id 12 with subzone 5 adds only &address_id=12.
            if (!isPreAddress) {
                if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                    url += "&address_id=" + userSelectedAddress.getId();
                } else if (mDeliverySubzoneId > 0) {
                    url += "&delivery_subzone_id=" + mDeliverySubzoneId;
                }
            }

            if (mPreOrderEventId > 0) {
                url += "&event_id=" + mPreOrderEventId;
            }

            ZUtil.ZLog("url", url);

            if (deliveryMenuInfo == null || deliveryMenuInfo.getMenus() == null || deliveryMenuInfo.getMenus().isEmpty()) {
                deliveryMenuInfo = (ZMenuInfo) RequestWrapper.RequestHttp(url, "DELIVERY_INFO", RequestWrapper.TEMP);
            }

            // The saved cart is read from cache only when the bundle asked for it, with
            // RequestWrapper.ONE_HOUR as the cache window.
            if (checkForSavedCart) {
                mSavedCart = (SavedCart) RequestWrapper.RequestFromCache("SAVED_CART", "SAVED_CART", RequestWrapper.ONE_HOUR);
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Results are dropped for a finishing activity, so asyncFinished never reaches a closing
        // screen.
        if (!mActivity.isFinishing()) {

            // The cached cart replaces the bundle's order only for non-express menus. It must
            // belong to this resId, hold at least one dish and be under 3600000 ms (one hour) old.
            // A same-restaurant cart saved 30 minutes ago wins; one saved 90 minutes ago is
            // ignored.
            if ((mType == null || !mType.equals("express")) && mSavedCart != null && mSavedCart.getRestaurant() != null
                    && mSavedCart.getRestaurant().getId() == resId && mSavedCart.getOrder() != null && mSavedCart.getOrder().getDishes() != null && mSavedCart.getOrder().getDishes().size() > 0
                    && ((System.currentTimeMillis() - mSavedCart.getTimestamp()) < 3600000L)) {
                availableOrder = mSavedCart.getOrder();
            }

            asyncFinished(deliveryMenuInfo, availableOrder);
        }
    }


    /**
     * Runs on the main thread before the background request starts.
     */
    protected abstract void asyncStarted();

    /**
     * Runs on the main thread with the fetched menu, or the default one if nothing was requested,
     * and the order to restore, which may be null.
     */
    protected abstract void asyncFinished(ZMenuInfo deliveryMenuInfo, Order availableOrder);
}
