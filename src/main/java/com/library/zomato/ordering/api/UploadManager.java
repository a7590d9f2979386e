/*
 * Runs the ordering library's network actions as AsyncTasks on the shared thread pool and reports
 * each one to the registered UploadManagerCallback listeners. The actions are toggling a favorite
 * order, deleting user and vendor addresses, placing an order, loading a vendor store and creating
 * an app id. Each public static entry point builds and starts a task. The task posts form data
 * through PostWrapper in doInBackground and parses the reply. Back on the main thread it shows
 * toasts or dialogs, then calls uploadFinished on every listener with a numeric type tag. All
 * tasks read the static context, prefs and callbacks fields, so setContext must run before any
 * entry point.
 */
package com.library.zomato.ordering.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import okhttp3.FormBody;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.PreferencesManager;
import com.library.zomato.ordering.data.GsonGenericFavOrderResponse;
import com.library.zomato.ordering.data.MakeOnlineOrderResponse;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.VendorStoreResponse;
import com.library.zomato.ordering.data.VendorUserAddress;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.order.DeliveryClosedDialogFragment;
import com.library.zomato.ordering.order.OrderChangedDialogFragment;
import com.library.zomato.ordering.order.SeeOtherRestaurantsDialogFragment;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.data.DeepLink;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;

import java.io.InputStream;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

public class UploadManager {

	public static Hashtable<Integer, AsyncTask> asyncs = new Hashtable<Integer, AsyncTask>();
	/**
	 * Copy-on-write list, so a listener may add or remove itself while a task is looping over the
	 * list in onPostExecute; each loop walks a snapshot and cannot throw
	 * ConcurrentModificationException.
	 */
	private static CopyOnWriteArrayList<UploadManagerCallback> callbacks = new CopyOnWriteArrayList<UploadManagerCallback>();
	public static Context context;
	private static OrderSDK zapp;
    private static SharedPreferences prefs;
    /**
     * Preference key for the user id that every task passes as the second argument of
     * uploadFinished, read with a default of 0.
     */
    public static final String UID = "uid";

	/**
	 * Must be called before any other method here, because the tasks use context and prefs
	 * directly; prefs is the private "application_settings" file.
	 */
	public static void setContext(Context context) {
		UploadManager.context = context;
		prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
		zapp = OrderSDK.getInstance();
	}

	/**
	 * Duplicates are dropped through the contains check, so a listener gets each event once.
	 * Registering a listener also acts as a memory check: the SDK cache is cleared when getRatio
	 * is above 0.7.
	 */
	public static void addCallback(UploadManagerCallback callback){

		if(!callbacks.contains(callback)){
			callbacks.add(callback);
		}

        if(getRatio() > 0.7){
            if(zapp != null && zapp.cache != null){
                zapp.cache.clear();
            }
        }

	}

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeCallback(UploadManagerCallback callback){
        if(callbacks.contains(callback)){
            callbacks.remove(callback);
        }
    }

    /**
     * Divides the bytes allocated on the native heap by the Java runtime's max memory. For
     * example, 200 MB over 256 MB gives about 0.78, which is above the 0.7 limit in addCallback.
     * The two figures measure different pools, so the ratio can go past 1.
     */
    private static double getRatio(){
        long heap = Debug.getNativeHeapAllocatedSize();
        long max = Runtime.getRuntime().maxMemory();
        return (double)heap / (double)max;
    }

	/**
	 * Listeners are told first, with type 1701 for action 1 and 1702 for any other action, and
	 * then the task starts. The argument order tabId, action, tab must match the casts in
	 * AddOrderFavorite.doInBackground. The tracking call is wrapped so that an analytics failure
	 * cannot reach the caller.
	 */
	public static void addOrderFavorite(String tabId, final int action, ZTab tab){
		for(UploadManagerCallback callback : callbacks)
			callback.uploadStarted(action==1?1701:1702, 0, tabId, null);

		new AddOrderFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tabId, action , tab);

        String action_type = action==1?"FavoriteOrderAdd":"FavoriteOrderRemove";
        try{
            ZTracker.logGAEvent(context, "Engage", action_type, "");
        }catch(Exception e){
            CrashReporter.logException(e);
        }
	}
    /**
     * The third value is the number of whole seconds since "jumbo_start_time"; when the key is
     * missing the default is now, which gives 0. For example, a start stored 90,000 ms earlier
     * gives 90. The key is then removed so that a later order does not reuse the same start.
     */
    private static void sendToJumboOrderPlacedEvent(Context context, String orderId) {
        final long now = System.currentTimeMillis();
        AnalyticsTracker.sendEvent(
                JEvent.builder().eventName("order placed")
                        .firstValue(String.valueOf(orderId))
                        .thirdValue(String.valueOf(
                                (now - prefs.getLong("jumbo_start_time", now))/1000L
                        ))
                        .build());
        if (prefs.contains("jumbo_start_time")) {
            prefs.edit().remove("jumbo_start_time").commit();
        }
    }
	
	/**
	 * The result array has three slots: status string, message, and the updated tab. onPostExecute
	 * reads these to choose between a toast and a state update.
	 */
	private static class AddOrderFavorite extends AsyncTask<Object, Void, Object[]>{

		/**
		 * Replaced in doInBackground by the tab the caller passed, so the favorite flag is set on
		 * the caller's own object.
		 */
		ZTab tab = new ZTab();

		int type;
		String tabId;

		@Override
		protected Object[] doInBackground(Object... params) {

			tabId  = (String)params[0];
			// Maps action 1 to 1701 and any other value to 1702, the same types that
			// addOrderFavorite sent to uploadStarted.
			type = (Integer)params[1]==1?1701:1702;
			String action = ((Integer)params[1])==1 ? "set" : "unset";
			tab = (ZTab)params[2];
			// Starts as a failure. If the request or the parse throws, the slots filled so far
			// stay as they are: an exception before the status is read leaves "failed", so a toast
			// follows.
			Object response[] = {"failed", context.getResources().getString(R.string.could_not_connect), false};

			try{

				// The uuid query parameter is the app_id that GenerateUniqueID stores.
				String baseUrl = ApiClient.getBaseUrl() + "favorite_order.json?uuid=" + prefs.getString("app_id", "");
				FormBody.Builder formBuilder = new FormBody.Builder();

				formBuilder.add("tab_id", tabId);
				formBuilder.add("action", action);

				InputStream addressStream = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(baseUrl, formBuilder.build(), context));

				GsonGenericFavOrderResponse addFavOrderResponse = OrderGsonParser.parseFavOrderReponse(addressStream);

				response[0] = addFavOrderResponse.getStatus();

				response[1] = addFavOrderResponse.getMessage();

                // Only an isFavourite value of 1 marks the tab as a favorite; any other value
                // clears the flag.
                if(addFavOrderResponse.getIsFavourite()==1)
                    tab.setFavorite(true);
                else
                    tab.setFavorite(false);

				response[2] = tab;


			}catch(Exception e){
				CrashReporter.logException(e);
			}
			return response;
		}


		@Override
		protected void onPostExecute(Object[] response){

			// Only the exact status "failed" counts as failure. Any other status, null included,
			// takes the else branch.
			if("failed".equals(response[0])){
				Toast.makeText(context, (String)response[1], Toast.LENGTH_SHORT).show();
			}else{
				// The instanceof check skips the Boolean placeholder, which stays in slot 2 when
				// an exception came after the status was read.
				if(response[2] != null && response[2] instanceof ZTab)
					this.tab.setFavorite(((ZTab)response[2]).isFavorite());
			}

			// The success flag is true for any status other than "failed", and tabId goes back so
			// that listeners can match the event to their item.
			for(UploadManagerCallback callback : callbacks)
				callback.uploadFinished(type, prefs.getInt(UID, 0), 0, tab, 0, !"failed".equals(response[0]), tabId);

		}
	}

	/**
	 * Unlike addOrderFavorite, no uploadStarted is sent; listeners only hear uploadFinished with
	 * type 1802.
	 */
	public static void deleteVendorAddress(String vendorId, String address_id){
		new DeleteVendorAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vendorId, address_id);
	}
	
	private static class DeleteVendorAddress extends AsyncTask<String, Void, String[]>{

		int addressId;
		int vendorId;

		@Override
		protected String[] doInBackground(String... params) {

			// Declared as Object[] so it can hold whatever postGsonRequest returns; the default is
			// a String[] holding "failed" and a generic error message.
			Object response[] = new String[]{"failed", context.getResources().getString(R.string.err_occurred)};

			try{
				// A non-numeric id throws NumberFormatException, which is caught. The ids then
				// stay 0 and the failure default is returned.
				vendorId = Integer.parseInt(params[0]);

				addressId = Integer.parseInt(params[1]);

				String baseUrl = ApiClient.getBaseUrl()
						+ "order/vendor/vendor_remove_saved_address.json?" + NetworkUtils.getLanguageParams();

				FormBody.Builder formBuilder = new FormBody.Builder();

				formBuilder.add("address_id", ""+addressId);

				formBuilder.add("vendor_id", ""+vendorId);

				response = PostWrapper.postGsonRequest(baseUrl, formBuilder.build(), PostWrapper.DELETE_VENDOR_ADDRESS, context);

			}catch(Exception e){
				CrashReporter.logException(e);
			}

			// Any reply that is not a String[] becomes two empty strings. Its status "" is not
			// "success", so the toast branch runs, and it is not "failed", so the callback flag is
			// true.
			if(!(response instanceof String[]))
				response = new String[]{"", ""};

			return (String[])response;
		}

		@Override
		public void onPostExecute(String[] response) {

			// The length check guards against replies shorter than two elements before the message
			// is read.
			if(!"success".equals(response[0]) && response.length > 1)
				Toast.makeText(context, response[1], Toast.LENGTH_SHORT).show();

			// The address id is passed both as the numeric arguments and as the string key.
			for(UploadManagerCallback callback : callbacks)
				callback.uploadFinished(1802, prefs
                        .getInt(UID, 0), addressId, response[0], addressId, !"failed".equals(response[0]), addressId+"");
		}

	}

	
	/**
	 * Same flow as deleteVendorAddress but without a vendor id; listeners get type 1801.
	 */
	public static void deleteAddress(String address_id){
		new DeleteAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address_id);
	}
	
	private static class DeleteAddress extends AsyncTask<String, Void, String[]>{

		int addressId;

		@Override
		protected String[] doInBackground(String... params) {

			// Same failure default as DeleteVendorAddress; a parse error on the id leaves it in
			// place.
			Object response[] = new String[]{"failed", context.getResources().getString(R.string.err_occurred)};

			try{

				addressId = Integer.parseInt(params[0]);

				String baseUrl = ApiClient.getBaseUrl()
						+ "order/address/remove_user_address.json?" + NetworkUtils.getLanguageParams();

				FormBody.Builder formBuilder = new FormBody.Builder();

				formBuilder.add("address_id", ""+addressId);

				response = PostWrapper.postGsonRequest(baseUrl, formBuilder.build(), PostWrapper.DELETE_USER_ADDRESS, context);

			}catch(Exception e){
				CrashReporter.logException(e);
			}

			// Any reply that is not a String[] becomes two empty strings: a toast with an empty
			// message and a true callback flag.
			if(!(response instanceof String[]))
				response = new String[]{"", ""};

			return (String[])response;
		}

		@Override
		public void onPostExecute(String[] response) {

			if(!"success".equals(response[0]) && response.length > 1)
				Toast.makeText(context, response[1], Toast.LENGTH_SHORT).show();


			for(UploadManagerCallback callback : callbacks)
				callback.uploadFinished(1801, prefs
                        .getInt(UID, 0), addressId, response[0], addressId, !"failed".equals(response[0]), addressId+"");
		}

	}

	/**
	 * The activity must be a ZFragmentContainerActivity, since the task casts it to show and hide
	 * the loader. The builder may already hold fields from the caller, and more are appended to it
	 * in doInBackground.
	 */
	public static void makeOnlineOrder(Activity activity, Bundle bundleParams, FormBody.Builder mFormBuilder){
		new MakeOnlineOrder(activity, bundleParams, mFormBuilder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class MakeOnlineOrder extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Set from the server reply. When nothing valid is parsed it stays 0, which selects the
		 * first branch in onPostExecute.
		 */
		int code;
		String message = "";
		/**
		 * Greater than 0 only when the bundle carries an event_id; it marks the order as a
		 * pre-order.
		 */
		int mPreOrderEventId = 0;

		MakeOnlineOrderResponse makeOnlineOrderResponse = new MakeOnlineOrderResponse();

		Activity activity;
		Bundle bundleParams;
		FormBody.Builder mFormBuilder;

		public MakeOnlineOrder(Activity activity, Bundle bundleParams, FormBody.Builder mFormBuilder) {
			this.activity = activity;
			this.bundleParams = bundleParams;
			this.mFormBuilder = mFormBuilder;
		}

		@Override
		protected void onPreExecute() {

			// Listeners hear type 2100 before the loader screen is shown.
			for(UploadManagerCallback callback : callbacks)
				callback.uploadStarted(2100, 0, "", null);
			if(bundleParams.containsKey("event_id")){
	        		mPreOrderEventId = bundleParams.getInt("event_id");
	        }
	        
	        // Written back into the bundle so that the loader screen knows whether this is a
	        // pre-order.
	        bundleParams.putBoolean("is_pre_order", mPreOrderEventId > 0);
			((ZFragmentContainerActivity)activity).showOrderLoaderScreenFragment(bundleParams);

            // Commit current time when the call is made for triggering order
			prefs.edit().putLong("initiated_order_make_call_timestamp", SystemClock.elapsedRealtime()).commit();
			// The timestamp uses elapsedRealtime, so clock changes do not affect it. onPostExecute
			// removes it when the order does not succeed.
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ZUtil.printBundleValues(bundleParams);
				// A forced retry only appends user_forced. It relies on the earlier run having
				// already put every order field into the same builder, which is what the code 5
				// dialog passes back in.
				if(bundleParams.containsKey("user_forced")){
					mFormBuilder.add("user_forced", bundleParams.getString("user_forced", "0"));
				}else{
					mFormBuilder.add("res_id", "" + bundleParams.getInt("res_id"));
					mFormBuilder.add("address_id", "" + bundleParams.getInt("address_id"));
					mFormBuilder.add("name", bundleParams.getString("name"));
					mFormBuilder.add("phone", bundleParams.getString("phone"));
					mFormBuilder.add("special_instructions", bundleParams.getString("special_instructions"));
					mFormBuilder.add("address_special_instructions", bundleParams.getString("address_special_instructions"));
					mFormBuilder.add("phone_country_id", "" + bundleParams.getInt("phone_country_id",1));
					mFormBuilder.add("order", bundleParams.getString("order_string"));
					// The mode is chosen in this order: preffered_mode when it is non-empty,
					// otherwise "delivery" when address_id is above 0, otherwise "pickup". For
					// example, address_id 0 with no preference gives "pickup".
					String deliveryMode = "";
					if(bundleParams.containsKey("preffered_mode")){
						deliveryMode = bundleParams.getString("preffered_mode");
					}
					if(deliveryMode == null || deliveryMode.isEmpty()){
						if(bundleParams.getInt("address_id") > 0){
							deliveryMode = "delivery";
						}else{
							deliveryMode = "pickup";
						}	
					}
					bundleParams.putString("delivery_mode", deliveryMode);
					// A pre-order sends delivery_mode "preorder" in place of the computed mode,
					// and adds slot_id only when the bundle has one.
					if(mPreOrderEventId > 0){
						mFormBuilder.add("event_id", String.valueOf(mPreOrderEventId));
						if(bundleParams.containsKey("slot_id"))
							mFormBuilder.add("slot_id", String.valueOf(bundleParams.getInt("slot_id")));
						mFormBuilder.add("delivery_mode", "preorder");
					}else{
						mFormBuilder.add("delivery_mode", deliveryMode);
					}
					if (bundleParams.containsKey("auth_key"))
						mFormBuilder.add("auth_key", bundleParams.getString("auth_key", ""));
					if(bundleParams.containsKey("dob"))
								mFormBuilder.add("dob", bundleParams.getString("dob", ""));
				}

				String baseUrl = ApiClient.getBaseUrl()
						+ "order/make.json?"
						+ NetworkUtils.getLanguageParams();

				InputStream addressStream = NetworkUtils
						.getResponseStream(PostWrapper.getPostResponse(baseUrl,
								mFormBuilder.build(), context));

				// A parse error is logged and the default response object is kept, which then
				// fails the non-blank status check below.
				try {
					makeOnlineOrderResponse = OrderGsonParser
							.parseMakeOnlineOrderResponse(addressStream);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}

				// A reply counts as valid when its status is not blank. Otherwise the failure
				// event gets -1 when the device has a network and -2 when it does not.
				if (makeOnlineOrderResponse != null
						&& makeOnlineOrderResponse.getStatus() != null
						&& makeOnlineOrderResponse.getStatus().trim().length() > 0) {
					code = makeOnlineOrderResponse.getCode();
					message = makeOnlineOrderResponse.getMessage();
					makeOnlineOrderResponse.setBundleParams(bundleParams);
					return true;
				}else{
					if(NetworkUtils.isNetworkConnected(context)){
						sendToJumboPlaceOrderFailed(-1);
					}else{
						sendToJumboPlaceOrderFailed(-2);
					}
				}


			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			// Reached on a blank status or on any exception in building, sending or parsing.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			// The toast does not stop the branches below; they still run on the stored code.
			if (!status) {
				Toast.makeText(context,
						context.getResources().getString(R.string.err_occurred),
						Toast.LENGTH_SHORT).show();
			}
			try {
				// Codes 0 and 1 record a placed order, provided the reply carries a tab with a
				// non-empty id.
				if (code == 0
						|| code == 1) {
                    try {
                        ZTab tab = makeOnlineOrderResponse.getTab();
                        // Falls back to the SDK's preferences when setContext was never called.
                        if (prefs == null) {
                            prefs = OrderSDK.getInstance().getSharedPreferences();
                        }
                        if (tab != null) {
                            String orderId = tab.getId();
                            double orderTotal;
                            // The order total comes from the first total item, and is 0.0 when the
                            // order or its total list is missing.
                            if (tab.getOrder() != null && tab.getOrder().getTotal() != null
                                    && tab.getOrder().getTotal().get(0) != null) {
                                OrderItem totalItem = tab.getOrder().getTotal().get(0);
                                orderTotal = totalItem.getTotal_cost();
                            } else {
                                orderTotal = 0.0;
                            }
                            if (!TextUtils.isEmpty(orderId)) {
                                prefs.edit().putInt("NEW_ORDER_PLACED", 1).apply();

                                // send new order placed event
                                Currency currency = null;
                                // An unknown currency code throws IllegalArgumentException; it is
                                // logged and the order is reported with a null currency.
                                try {
                                    currency = Currency.getInstance(makeOnlineOrderResponse.getTab().getCurrencyCode());
                                } catch (IllegalArgumentException e) {
                                    CrashReporter.logException(e);
                                }
                                // In the default app the order is reported only while
                                // "jumbo_start_time" exists, and that key is removed when the
                                // order is reported. Other host apps always report it.
                                if (OrderSDK.getInstance().isDefaultApp()) {
                                    if (prefs.contains("jumbo_start_time")) {
                                        sendToJumboOrderPlacedEvent(activity.getApplicationContext(), orderId);
                                        OrderSDK.getInstance().orderPlaced(orderId, orderTotal, currency);
                                    }
                                } else {
                                    OrderSDK.getInstance().orderPlaced(orderId, orderTotal, currency);
                                }

                                // send event to Clevertap
                                logCleverTapEventOrderPlaced(tab.getRestaurant(), orderTotal);
                            }
                        }
                    } catch (Throwable e) {
                        CrashReporter.logException(e);
				    }
				} else if (code == 2) {

					// Code 2 shows the delivery-closed dialog and broadcasts a local deep link of
					// type "delivery" with action DELIVERY_UNAVAILABLE and the restaurant id.
					DeliveryClosedDialogFragment deliveryClosedDialog = DeliveryClosedDialogFragment.newInstance(
							0, bundleParams.getInt("res_id"), message);
					deliveryClosedDialog.show(activity.getFragmentManager(),
							"DeliveryClosedDialog");

					DeepLink deepLink = new DeepLink();
					deepLink.setType("delivery");
					deepLink.setAction("DELIVERY_UNAVAILABLE");
					deepLink.setResId("" + bundleParams.getInt("res_id"));

					if (deepLink != null
							&& deepLink.getType() != null
							&& deepLink.getType().trim().length() > 0) {
						Intent intent = new Intent("gcm-push-tab-notification");
						intent.putExtra("tabNotification", deepLink);
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(intent);
					}
				} else if (code == 3
						|| code == 4) {

					// The tag lookup keeps a second order-changed dialog from being stacked on one
					// already showing.
					if (activity.getFragmentManager().findFragmentByTag(
							"OrderChangedDialog") == null) {

						try {
							OrderChangedDialogFragment orderChangedDialogFragment = OrderChangedDialogFragment.newInstance(bundleParams, message);
							orderChangedDialogFragment.show(activity.getFragmentManager(),
									"OrderChangedDialog");
						} catch (Exception e) {
							CrashReporter.logException(e);
						}
					}
				} else if (code == 5) {

					// Code 5 asks the user to confirm. Yes clones the bundle, sets user_forced to
					// "1" and reruns with the same builder; No finishes the activity. The dialog
					// cannot be cancelled, so one of the two must be chosen.
					new ZCustomDialog.Builder(activity)
					.setTitleRes(R.string.quick_reorder_alert_title)
					.setMessage(message)
					.setPositiveButtonRes(R.string.ok)
					.setNegativeButtonRes(R.string.dialog_cancel)
					.setButtonListener(new ZCustomDialog.ButtonListener() {
						
						@Override
						public void onPositiveButtonClicked(ZCustomDialog dialog) {
							
							// Cloning leaves this task's bundle unchanged, so the new run gets its
							// own copy with the flag.
							Bundle mForceParams = (Bundle) bundleParams.clone();
							mForceParams.putString("user_forced", "1");
							new MakeOnlineOrder(activity, mForceParams, mFormBuilder)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							dialog.dismiss();
							
						}
						
						@Override
						public void onNegativeButtonClicked(ZCustomDialog dialog) {
							activity.finish();
							dialog.dismiss();
						}
					}).create().setCancelable(false);
				}else if(code == 6){

					// Codes 6 and 7 show a single-button dialog, using the generic order-failed
					// text when the server sent no message.
					if(message==null || message.length()==0)
						message = ResourceUtils.getString4(R.string.order_place_failed);

					new ZCustomDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(ResourceUtils.getString4(R.string.ok))
					.setButtonListener(new ZCustomDialog.ButtonListener() {
						
						@Override
						public void onPositiveButtonClicked(ZCustomDialog dialog) {
							dialog.dismiss();
						}
						
						@Override
						public void onNegativeButtonClicked(ZCustomDialog dialog) {

						}
					}).create();

				}else if(code == 7){

					if(message==null || message.length()==0)
						message = context.getResources().getString(R.string.order_place_failed);

					new ZCustomDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(ResourceUtils.getString4(R.string.ok))
					.setButtonListener(new ZCustomDialog.ButtonListener() {
						
						@Override
						public void onPositiveButtonClicked(ZCustomDialog dialog) {
							dialog.dismiss();
						}
						
						@Override
						public void onNegativeButtonClicked(ZCustomDialog dialog) {

						}
					}).create();

				}else if(code == 8){
					// Code 8 offers other restaurants for the reply's event id, and the tag lookup
					// prevents a duplicate dialog.
					if (activity.getFragmentManager().findFragmentByTag(SeeOtherRestaurantsDialogFragment.class.getSimpleName()) == null){
						try {
							// The event id is also stored in the bundle under BUNDLE_KEY_EVENT_ID.
							bundleParams.putInt("BUNDLE_KEY_EVENT_ID", makeOnlineOrderResponse.getEventId());
							SeeOtherRestaurantsDialogFragment seeOtherRestaurantsDialogFragment = SeeOtherRestaurantsDialogFragment.newInstance(makeOnlineOrderResponse.getEventId(), message);
							seeOtherRestaurantsDialogFragment.show(activity.getFragmentManager(), SeeOtherRestaurantsDialogFragment.class.getSimpleName());
						} catch (Exception e) {
							CrashReporter.logException(e);
						}
					}
				}

				// For every code except 5, a non-success status hides the loader and clears the
				// call timestamp. Code 5 keeps the loader because the forced retry may follow.
				if(code != 5 && makeOnlineOrderResponse.getStatus() != null
						&& !"success".equalsIgnoreCase(makeOnlineOrderResponse.getStatus())){
					((ZFragmentContainerActivity)activity).hideOrderLoaderScreenFragment();
                    if (prefs.contains("initiated_order_make_call_timestamp")) {
                        prefs.edit().remove("initiated_order_make_call_timestamp").apply();
                    }
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
			}

			// Listeners always get type 2100 with the response object and the doInBackground
			// result, even when a branch above threw.
			for(UploadManagerCallback callback : callbacks)
				callback.uploadFinished(2100, prefs.getInt(UID, 0), 0, makeOnlineOrderResponse, 0, status,"");

		}

        /**
         * Restaurant properties are added only for a restaurant with a positive id. The voucher
         * code defaults to an empty string, and the order counts come from PreferencesManager.
         */
        private void logCleverTapEventOrderPlaced(Restaurant r, double total) {
            HashMap<String, Object> eventDetails = new HashMap<>();
            if (r != null && r.getId() > 0) {
                eventDetails.putAll(AnalyticsTracker2.getRestaurantProperties(r));
            }
            eventDetails.put("PromoCode", bundleParams.getString("voucher_code", ""));
            eventDetails.put("OrderAmount", total);
            eventDetails.put("TotalOrdersTillOrder", PreferencesManager.getInt("total_orders_count", 0));
            eventDetails.put("TotalOrderAmountTillDate", PreferencesManager.getString("total_orders_value_display", ""));
            AnalyticsTracker2.trackEvent("O2OrderPlaced", eventDetails);
        }
	}

	/**
	 * Listeners are told with the caller's type, but the finish always uses 2500. If the executor
	 * rejects the task, the rejection is logged and no uploadFinished follows.
	 */
	public static void generateUniqueID(int type) {
		for(UploadManagerCallback callback : callbacks)
			callback.uploadStarted(type, 0, "", null);
		try {
			new GenerateUniqueID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (RejectedExecutionException e){
			CrashReporter.logException(e);
		}
	}

	public static class GenerateUniqueID extends
			AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// A new id is made only when app_id is empty; when one already exists the task returns
			// false.
			String appId = prefs.getString("app_id", "");
			try {
				if (appId.equals("")) {

					// The advertising id is tried first, and any exception falls back to a random
					// UUID. Both paths write app_id and the CleverTap identifier in one editor and
					// commit synchronously.
					appId = DeviceUtils.getAdvertisingId(context);
                    final SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("app_id", appId);
                    updateCleverTapDetails(appId, prefsEditor);
					prefsEditor.commit();
                    return true;

				}
			} catch (Exception e) {
				appId = String.valueOf(UUID.randomUUID());
                final SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("app_id", appId);
                updateCleverTapDetails(appId, prefsEditor);
                prefsEditor.commit();
                CrashReporter.logException(e);
                return true;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			super.onPostExecute(status);

			// Listeners get type 2500 with true when a new id was stored.
			for(UploadManagerCallback callback : callbacks)
				callback.uploadFinished(2500, prefs.getInt(UID, 0), 0, null, 0, status, "");
		}

        /**
         * Only for a logged-out user with no stored identifier. The value is the app id, a dash
         * and the current millis, for example "id-12345". It goes into the caller's editor, so it
         * commits together with app_id.
         */
        private void updateCleverTapDetails(final String appId, SharedPreferences.Editor prefsEditor) {
            // If user is not logged in and CT id is null or blank, add data to preferences and update CleverTap props.
            if (!ZUtil.isUserLoggedIn(context) && TextUtils2.isNullOrBlank(PreferencesManager.getString("CLEVERTAP_IDENTIFIER", ""))) {
                prefsEditor.putString("CLEVERTAP_IDENTIFIER", appId + "-" + System.currentTimeMillis());
                ZUtil.updateCleverTapLoggedOutUserDetails();
            }
        }
	}

	/**
	 * No listener notice here; the task itself sends uploadStarted with type 2400 in onPreExecute.
	 */
	public static void makeVendorStoreCall(Activity activity, int vendorId, VendorUserAddress vendorUserAddress){
		new VendorStoreAsync(vendorId, vendorUserAddress,activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


	}

	public static class VendorStoreAsync extends AsyncTask<String, Void, Boolean> {

		private VendorStoreResponse vendorStoreResponse = new VendorStoreResponse();
		private int vendorId;
		private VendorUserAddress vendorUserAddress;
		private Activity activity;

		public VendorStoreAsync(int vendorId, VendorUserAddress vendorUserAddress,Activity activity){
			this.vendorId = vendorId;
			this.vendorUserAddress = vendorUserAddress;
			this.activity = activity;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			for (UploadManagerCallback callback : callbacks)
				callback.uploadStarted(2400, 0, "", null);


		}

		@Override
		protected Boolean doInBackground(String... params) {


			try {
				// Posts the vendor and address fields and then every extra address key/value pair,
				// so the extra keys can override nothing but add form fields.
				String url = ApiClient.getBaseUrl() + "order/vendor/vendor_store.json?" + NetworkUtils.getLanguageParams();
				ZUtil.ZLog("url", url);

				FormBody.Builder builder = new FormBody.Builder();
				builder.add("vendor_id", "" + vendorId);
				builder.add("locality_id", "" + vendorUserAddress.getLocalityId());
				builder.add("sublocality_id", "" + vendorUserAddress.getSublocalityId());
				builder.add("real_city_name", vendorUserAddress.getRealCityName());
				builder.add("address_id", "" + vendorUserAddress.getId());
				if(vendorUserAddress.getExtraAddressData()!=null && vendorUserAddress.getExtraAddressData().size()>0) {
					HashMap<String, String> extraAddressData = vendorUserAddress.getExtraAddressData();
					for(String key : extraAddressData.keySet()){
						builder.add(key, extraAddressData.get(key));
					}
				}


				final InputStream inputStream = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(url, builder.build(), context));
                // The stream is closed after parsing, and a close error is only logged.
                vendorStoreResponse = OrderGsonParser.getUserAddress(inputStream);
				try {
					inputStream.close();
				} catch (Exception e) {
					CrashReporter.logException(e);
				}

			} catch (Exception e) {
				CrashReporter.logException(e);
			}

			// After an exception, this returns the status of whichever response object was last
			// assigned, by default the empty one.
			return vendorStoreResponse.isStatus();
		}

		@Override
		public void onPostExecute(Boolean status){
			Bundle result = new Bundle();

			// Success needs a true status and a selected address with an id above 0. Only then
			// does the result bundle get the restaurant, the address, request code 1901, the auth
			// key and the vendor id.
			if(status && vendorStoreResponse!=null && vendorStoreResponse.getSelectedAddress()!=null && vendorStoreResponse.getSelectedAddress().getId()>0) {
				result.putInt("res_id", vendorStoreResponse.getResId());
				result.putSerializable("selectedAddress", vendorStoreResponse.getSelectedAddress());
				result.putInt("REQUEST_CODE", 1901);
				result.putString("auth_key", vendorStoreResponse.getAuthKey());
				result.putInt("vendor_id", vendorId);
				result.putBoolean("is_pre_address", true);

			} else if(vendorStoreResponse!=null && vendorStoreResponse.getMessage()!=null && vendorStoreResponse.getMessage().length()>0){
				status = false;
				Toast.makeText(activity, vendorStoreResponse.getMessage(), Toast.LENGTH_SHORT).show();

			} else {
				status = false;
				Toast.makeText(activity, activity.getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
			}
			for(UploadManagerCallback callback : callbacks)
				callback.uploadFinished(2400, 0, 0, result, 0, status, "");

		}



	}

	/**
	 * Sends the place-order failure event with the error code as its first value: -1 when the
	 * device had a network and -2 when it did not.
	 */
	private static void sendToJumboPlaceOrderFailed(int errCode) {
		AnalyticsTracker.sendEvent(JEvent.builder().eventName("O2PlaceOrderFailed")
				.firstValue(String.valueOf(errCode))
				.build());
	}

}
