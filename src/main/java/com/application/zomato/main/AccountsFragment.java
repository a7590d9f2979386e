/*
 * Builds the signed-in user's account tab and holds the static logout routine. onCreateView
 * inflates the layout. onActivityCreated then captures the activity and root view, restores or
 * loads the user, registers local broadcast receivers and an upload listener, runs refreshDrawer
 * to toggle drawer entries by login state, and calls bindDrawerClicks to wire taps. Open orders
 * come from two sources: the local OrderingTabStore, read in onResume, and a server fetch in
 * fetchTabs that rewrites the store and may open a tracking or rating screen once. Wallet balance,
 * chat unread count and upload events update views as they arrive, and onDestroy removes every
 * registered listener and receiver.
 */
package com.application.zomato.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.AboutUs;
import com.application.zomato.activities.ConnectedAccounts;
import com.application.zomato.activities.FeedbackPage;
import com.application.zomato.activities.FindFriends;
import com.application.zomato.activities.RecentRestaurants;
import com.application.zomato.activities.SavedOffers;
import com.application.zomato.activities.ShowLeaderboard;
import com.application.zomato.activities.SuggestRestaurant;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.WalletListener;
import com.application.zomato.app.listeners.WalletListeners;
import com.application.zomato.cache.SuggestionsStore;
import com.application.zomato.cache.ZLocationsStore;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.tasks.TabsFetchTask;
import com.application.zomato.push.ZomatoService;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.EditProfile;
import com.application.zomato.user.MyDrafts;
import com.application.zomato.user.ShowNotification;
import com.application.zomato.user.UserBookmarks;
import com.application.zomato.user.UserPage;
import com.zomato.android.book.utils.ZWebView;
import com.facebook.Session;
import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineCallbackStatus;
import com.freshdesk.hotline.UnreadCountCallback;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.order.OrderingTabStore;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.ZOrderHelperFunctions;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.core.data.DeepLink;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.payments.ManagePayments;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.location.DeviceUtils;
import com.zomato.model.Restaurant2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements WalletListener so onWalletUpdated can fill the credits badge, and
 * KonotorChatSettingsCallback so the chat-settings task started by openChat can report its start
 * and finish through onAPICallStarted and onAPICallFinished.
 */
public class AccountsFragment extends BaseFragment implements
		WalletListener,
		KonotorChatSettingsCallback {

	/**
	 * Tells the caller of logout whether the server logout succeeded. It runs from
	 * LogoutTask.onPostExecute, after the local wipe in logout has already happened.
	 */
	public interface LogoutCallback {
		void onLogoutComplete(boolean successful);
	}

	/**
	 * Set from AppPrefs in onActivityCreated; openEditProfile reads the stored username from it
	 * and refreshDrawer passes it to updateReferralVisibility.
	 */
	SharedPreferences prefs;
	/**
	 * Created in registerUserListener and removed in onDestroy; the same instance must be passed
	 * to both UploadManager3 calls for the removal to take effect.
	 */
	UploadListener userListener;

	/**
	 * True between onAPICallStarted and onAPICallFinished; openChat starts no new settings fetch
	 * while it is set, so repeated taps do not launch parallel tasks.
	 */
	boolean apiCallInProgress = false;

	/**
	 * Static, so a running logout request keeps no reference to the fragment. The network call
	 * runs in doInBackground and the outcome goes to the optional callback on the main thread.
	 */
	private static class LogoutTask extends AsyncTask<String, Void, Object[]> {

		Context context;
		LogoutCallback callback;

		/**
		 * The callback may be null; logoutConfirm passes null, and onLogoutResult then does
		 * nothing.
		 */
		LogoutTask(Context context, @Nullable LogoutCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected Object[] doInBackground(String... params) {
			// params[0] must be the access token captured by logout before it blanked the stored
			// copy.
			return requestLogout(params);

		}

		@Override
		protected void onPostExecute(Object[] result) {
			onLogoutResult(result);
		}

		/**
		 * Works in two stages. First it overwrites the cached friends-only user search response
		 * with an empty list, so later lookups do not show the previous user's friends. Then it
		 * posts the token and client id to the logout endpoint. The result array starts as a
		 * failure pair and is replaced only when PostActionHelper returns without throwing.
		 */
		protected Object[] requestLogout(String... params) {
			// Stays null if anything before the default failure pair below throws.
			Object[] output = null;

			try {
				String city_clear_url = "usersearch.json?q=";
				city_clear_url += "&friends_only=1";
				city_clear_url += NetworkUtils.getLanguageParams();

				// 60 * 60 gives the empty entry a lifetime of 3600 seconds under the TAG_USERS
				// tag.
				RequestCache.storeInCache(ApiClient.getBaseUrl() + city_clear_url, new ArrayList<>(),
								"TAG_USERS", 60 * 60);

				String access_token = params[0];

				FormBody.Builder postParams = new FormBody.Builder();
				postParams.add("access_token", access_token);
				postParams.add("client_id", ApiClient.getClientId());

				String clevertapid = AppPrefs.getString("registration_id", "");

				if(clevertapid != ""){
					postParams.add("channel_url",clevertapid);
				}

				// The default result: "failed" as the first element, which is what onLogoutResult
				// tests, and a user-facing message as the second.
				output = new String[] {
						"failed",
						context.getResources().getString(R.string.could_not_logout) };

				try {
					// If the post throws, the exception is logged and the default failure pair is
					// returned unchanged.
					output = com.application.zomato.app.PostActionHelper
							.executeAction(
									ApiClient.getBaseUrl() + "logout.json",
									postParams.build(), "logout", context);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			return output;
		}

		/**
		 * Success is any first element other than "failed". For example, a result of {"failed",
		 * message} gives false.
		 */
		protected void onLogoutResult(Object[] results) {
			if (callback != null) {
				boolean successful = !results[0].equals("failed");
				callback.onLogoutComplete(successful);
			}
		}
	}

	/**
	 * Captured in onActivityCreated; dialogs, intents and the tab store all use it as their
	 * context.
	 */
	private Activity activity;
	private View rootView;
	private ZomatoApp app;
	/**
	 * Last tab collection seen. fetchTabs sets it on every result it handles, refreshOpenOrders
	 * sets it only when the local store has tabs, and openOrderHistory and noUnratedTabs read it.
	 */
	ZTabsCollection tabsCollection;
	/**
	 * Loaded from the request cache in refreshOpenOrders just before showSavedCart reads it.
	 */
	SavedCart savedCart;
	/**
	 * Built when a call button is tapped, so onRequestPermissionsResult can place the same call
	 * once the permission is granted.
	 */
	CallHelper restaurantCallHelper;

	/**
	 * The profile shown in the snippet. It comes from saved state, the fragment arguments or
	 * setUser, and upload events 1001 and 1002 change its fields in place.
	 */
	private UserProfile2 user;

	/**
	 * Request code for the notifications screen started in openNotifications.
	 */
	static int REQUEST_CODE = 500;

	private boolean showConfirmPrompts = true;
	/**
	 * Cleared at the end of every tabs result handled while the fragment is attached, so the
	 * automatic tracking or rating screen opens at most once for this fragment instance.
	 */
	private boolean showOrderPrompts = true;

	/**
	 * Order matters here. The logout broadcast, the Facebook session close and the Hotline data
	 * clear come first. Next the token is read and the server request starts. Only then are local
	 * prefs, caches, push state and notifications wiped. Each risky step has its own catch, so a
	 * failure in one does not stop the others, except inside the final wipe block.
	 */
	public static void logout(final Activity context, @Nullable LogoutCallback callback) {
		context.sendBroadcast(new Intent(
				"com.application.zomato.ordering.LOGOUT_INTENT"));

		try {
			Session session = Session.getActiveSession();
			if (session != null)
				session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}

		Hotline.clearUserData(context.getApplicationContext());

		// Read before the editor below blanks access_token; the task receives the string as a
		// parameter, so the wipe does not affect the request already queued.
		String access_token = AppPrefs.getString("access_token", "");

		try {
			// The thread pool executor lets the request run in parallel with other AsyncTasks
			// rather than queue behind them. If the pool rejects it, the local logout still
			// continues.
			new LogoutTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, access_token);
		} catch (RejectedExecutionException ree) {
			// quiet
		}

		try {
			// uid 0 is the value logoutConfirm checks right after this method returns to decide
			// whether to open the sign-in screen.
			SharedPreferences.Editor edit = AppPrefs.getPreferences().edit();
			edit.putInt("uid", 0);

			// remove showcase
			edit.remove("showcase_timestamp");
			edit.remove("showcase_campaign_id");

			edit.putString("thumbUrl", "");
			edit.putString("access_token", "");
			edit.putBoolean("twitter_connected", false);
			edit.putString("vanity_url", "");
			edit.putLong("last_speeddial_call", 0);
			edit.remove("vanity_url");
			edit.remove("numReviews");
			edit.remove("numFollowers");
			edit.remove("username");

			// remove ZCredits balance
			edit.remove("zCreditBalance");
			edit.remove("zCreditBalanceAmount");

			edit.putBoolean("facebook_post_permission", false);
			edit.putBoolean("post_to_facebook_flag", false);
			edit.putBoolean("facebook_connect_flag", false);
			edit.putBoolean("twitter_status", false);
			edit.putBoolean("CURRENTLY_CHECKED_IN", false);
			edit.remove("CURRENTLY_CHECKED_IN");
			edit.remove("LAST_CHECKIN_TIMESTAMP");
			edit.putBoolean("onlineOrderingEnabled", false);
			edit.remove("onlineOrderingEnabled");
			edit.putBoolean("mezzo_exist", false);
			edit.remove("mezzo_exist");
			edit.putInt("HARDWARE_REGISTERED", 0);

			edit.remove("CHECKIN_TIMESTAMP");
			edit.remove("CHECKIN_RESNAME");
			edit.remove("CHECKIN_RESID");
			edit.remove("CHECKIN_RESIMAGE");


			ZUtil.createAndStoreCleverTapIdentifierInPrefs();

			ZUtil.eraseOldCleverTapUserProfileDetails();

			// commit() writes synchronously, so AppPrefs reads made right after logout returns
			// already see the cleared values.
			edit.commit();

			// Drops the locally stored open-order tabs and the ordering request cache, so a later
			// user does not see the previous user's orders.
			new OrderingTabStore(context).clearTabStore();
			RequestWrapper.clear_cache();

			// Resets the static push state of ZomatoService so pending and counted notifications
			// do not carry over to the next session.
			ZomatoService.pendingNotifications.clear();
			ZomatoService.notificationCount = 0;

			ZomatoService.ready = false;

			// clear notifications
			NotificationManager mngr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mngr.cancel(1);
			mngr.cancel(911);
            mngr.cancel(300);
            mngr.cancel(7);

			ZLocationsStore.clearLocations();

			SuggestionsStore.clearSuggestions();

			clearBookingPrefs();

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Blanks the stored booking contact details and the phone-verified flag, using its own editor
	 * and a separate synchronous commit.
	 */
	private static void clearBookingPrefs() {
		SharedPreferences.Editor edit = AppPrefs.getPreferences().edit();
		edit.putString("book_user_name", "");
		edit.putString("book_user_phone", "");
		edit.putBoolean("book_user_phone_verified", false);
		edit.putString("book_user_email", "");
		edit.commit();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) { // loading from memory
			if (savedInstanceState.containsKey("outstate_user_object"))
				user = (UserProfile2) savedInstanceState
						.getSerializable("outstate_user_object");
		}

		activity = getActivity();

		prefs = AppPrefs.getPreferences();

		if (getArguments() != null) {
			loadUserFromArguments();
		}

		rootView = getView();

		app = ZomatoApp.getInstance();

		w = activity.getWindowManager().getDefaultDisplay().getWidth();
		h = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The value is three sixteenths of the display height, not a third. For example, h = 1920
		// gives 1920 * 3 / 16 = 360.
		h_by_3 = h * 3 / 16;

		// Cleared so that no collection from an earlier view is reused; the fetchTabs call inside
		// refreshDrawer fills it again.
		tabsCollection = null;

		LocalBroadcastManager.getInstance(activity).registerReceiver(hotlineReceiver,
				new IntentFilter("HotlineUnreadMessageCountChanged"));

		// The unread count is fetched only for a signed-in user; later changes arrive through
		// hotlineReceiver.
		if (ZomatoHelper.hasAccessToken())
			refreshHotlineUnread();

		refreshDrawer();
		bindDrawerClicks();

		registerUserListener();
		registerAccountReceiver();
	}


	@Override
	public void onResume() {
		super.onResume();

		if (
				rootView != null &&
						rootView.findViewById(R.id.my_accounts_open_orders_container) != null) {
			refreshOpenOrders();
		}
	}

	@Override
	public boolean isEnabled() {
		return false;
	}



    private View fragmentView;
	@Override
	public void onWalletUpdated(Wallet wallet) {
		if (!isAdded() || fragmentView == null) {
			return;
		}

		if (wallet != null && wallet.getBalance() > 0  && wallet.getBalanceDisplay() != null && wallet.getBalanceDisplay().trim().length() > 0) {
			((TextView)fragmentView.findViewById(R.id.zcredits_tv)).setText(wallet.getBalanceDisplay());
			fragmentView.findViewById(R.id.zcredits_tv).setVisibility(View.VISIBLE);
		} else {
			((TextView)fragmentView.findViewById(R.id.zcredits_tv)).setText(getResources().getString(R.string.zwallet_default_balance));
			fragmentView.findViewById(R.id.zcredits_tv).setVisibility(View.GONE);
		}
	}



	@Override
	public void onAPICallStarted() {
		apiCallInProgress = true;

		if (!destroyed) {
		}
	}

	@Override
	public void onAPICallFinished() {
		apiCallInProgress = false;

		if (!destroyed) {
			try {
				Hotline.showConversations(activity.getApplicationContext());
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}

    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            fragmentView = inflater.inflate(R.layout.layout_my_accounts_fragment, null);
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
        return fragmentView;
	}

	/**
	 * Listens for the local "HotlineUnreadMessageCountChanged" broadcast and re-reads the unread
	 * count. onDestroy unregisters it and sets it to null.
	 */
	private BroadcastReceiver hotlineReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshHotlineUnread();
		}
	};

	/**
	 * Set first in onDestroy; onAPICallFinished checks it so a late chat callback does not open
	 * conversations for a destroyed screen.
	 */
	private boolean destroyed;

	@Override
	public void onDestroy() {
		destroyed = true;
		WalletListeners.removeWalletListener(this);
		UploadManager3.removeListener(userListener);

		if (hotlineReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(hotlineReceiver);
			hotlineReceiver = null;
		}
		if (accountReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (user != null)
			outState.putSerializable("outstate_user_object", user);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the list by reading every stored tab id and loading its tab, skipping ids that no
	 * longer resolve. The saved cart is read from cache with a one-hour window and either shown or
	 * hidden. tabsCollection is replaced only when at least one tab was found; an empty store
	 * keeps the previous collection but still passes an empty list on, which hides both order
	 * sections.
	 */
	private void refreshOpenOrders() {
		if (rootView != null && rootView.findViewById(R.id.my_accounts_open_orders_container) != null)
        {
            OrderingTabStore store = new OrderingTabStore(activity);
            ArrayList<String> ids = store.getAllTabId();
            ArrayList<ZTab> tabs = new ArrayList<>();

            for (String id : ids) {
                ZTab tab = store.getTab(id);
                if (tab != null)
                    tabs.add(tab);
            }

            savedCart = (SavedCart) RequestWrapper.RequestFromCache("SAVED_CART", "SAVED_CART", RequestWrapper.ONE_HOUR);
            if (ZOrderHelperFunctions.isCartSaved(savedCart)) {
                showSavedCart();
            } else {
                rootView.findViewById(R.id.saved_cart_layout).setVisibility(View.GONE);
            }

            if (tabs != null && !tabs.isEmpty()) {
                tabsCollection = new ZTabsCollection();
                tabsCollection.setOrderingTabs(tabs);
            }

            populateOpenOrders(tabs);
        }
	}

	/**
	 * Created in registerAccountReceiver; any local "UpdateAccountFragment" broadcast reruns
	 * refreshDrawer.
	 */
	private BroadcastReceiver accountReceiver;

	private void registerAccountReceiver() {
		accountReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshDrawer();
			}
		};
		LocalBroadcastManager.getInstance(activity).registerReceiver(accountReceiver,
				new IntentFilter("UpdateAccountFragment"));
	}

	/**
	 * Reacts to UploadManager3 events. Event 1001 copies edited profile fields into user, 1002
	 * copies new image urls, and 1450 hides the notification count. Exceptions from any branch are
	 * logged and the rest of that branch is skipped.
	 */
	private void registerUserListener() {
		userListener = new UploadListener() {

			@Override
			public void onUploadUpdateText(int type, int id,
										   String message, Object obj) {
			}

			@Override
			public void onUploadUpdate(int eventId, int uid, int id,
									   Object userData, int taskid, boolean success, String message) {
				try {

					switch (eventId) {
						// For event 1001, the userData argument carries the edited profile fields
						// as Intent extras.
						case 1001:
							if (user != null) {

								Intent intent = (Intent) userData;

								String name = intent
										.getStringExtra("name");
								String number = intent
										.getStringExtra("phone");
								String bio = intent
										.getStringExtra("bio");
								String city = intent
										.getStringExtra("city");
								String vanity_url = intent
										.getStringExtra("vanity_url");
								String cityId = intent
										.getStringExtra("city_id");

								// The bio arrives as HTML and is stored as plain text.
								bio = TextUtils2.fromHtmlToText(bio);

								// The vanity url is replaced only by a non-empty value, so a
								// missing extra keeps the old one.
								if (vanity_url != null
										&& !vanity_url.equals("")
										&& vanity_url.length() > 0) {
									user.setVanityUrl(vanity_url);

								}
								user.setName(name);
								user.setCity(city);
								user.setPhone(number);
								user.setBio(bio);

								// Integer.parseInt throws on a null or non-numeric city_id. The
								// catch below then logs it, and the refreshUserSnippet call for
								// this event is skipped.
								user.setCityId(Integer
										.parseInt(cityId));

							}

							// Runs even when user is null, in which case the snippet and its
							// buttons are hidden.
							refreshUserSnippet();
							break;

						// For event 1002, the userData argument carries the new profile image
						// extras.
						case 1002:
							// Only userData is checked. A null user throws at the first setter and
							// lands in the catch below.
							if (userData != null) {
								Intent intent = (Intent) userData;
								user.setThumbExists(intent.getBooleanExtra("thumbExists", false));
								user.setThumbImage(intent.getStringExtra("thumbUrl"));
								user.setLargeImage(intent.getStringExtra("largeUrl"));

								UserSnippet userSnippet = (UserSnippet) rootView.findViewById(R.id.user_snippet_my_accounts);
								userSnippet.setUserWithDisplayMode(user, 1);

								refreshUserSnippet();
							}
							break;

						case 1450:
							setNotificationCount(false, 0);
							break;
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		};

		UploadManager3.addListener(userListener);
	}

	/**
	 * Asks Hotline for the unread count only while the fragment is attached and the activity is
	 * alive. The callback updates two badges with one number: the chat badge on the order-chat row
	 * and, through setNotificationCount, the notification badge. For example, i = 3 shows "3" on
	 * both, and i = 0 hides both.
	 */
	private void refreshHotlineUnread() {
		try {
			if (isAdded() && !DeviceUtils.isActivityFinishedAndDestroyed(activity) && Hotline.getInstance(activity.getApplicationContext()) != null) {
				Hotline.getInstance(activity.getApplicationContext()).getUnreadCountAsync(new UnreadCountCallback() {
					@Override
					public void onResult(HotlineCallbackStatus hotlineCallbackStatus, int i) {
						if (i > 0) {
							fragmentView.findViewById(R.id.chat_notification_count).setVisibility(View.VISIBLE);
							setNotificationCount(true, i);
							((ZTextView) fragmentView.findViewById(R.id.chat_notification_count)).setText("" + i);
						} else {
							fragmentView.findViewById(R.id.chat_notification_count).setVisibility(View.GONE);
							setNotificationCount(false, 0);
						}
					}
				});
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Reacts only to the app's own scheme with host "t" and a non-blank first path segment, and
	 * then refreshes tabs from the server. The segment value is not used beyond that check. A url
	 * with no scheme makes getScheme return null, and the resulting exception is caught and
	 * logged.
	 */
	public void handleDeepLink(DeepLink deepLink){
		try {
			if (deepLink == null || deepLink.getUrl() == null || deepLink.getUrl().trim().length() <= 0) {
				return;
			}

			Uri url = Uri.parse(deepLink.getUrl());
			if (url != null && url.getScheme().equals("zomato")) {
				String host = url.getHost();
				if (host.equals("t")) {
					List<String> pathSegments = url.getPathSegments();

					if (pathSegments != null && pathSegments.size() > 0) {
						String tabId = pathSegments.get(0);
						if(tabId != null && tabId.trim().length() > 0){
							fetchTabs();
						}
					}
				}
			}
		} catch (Exception | Error ex) {
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Fetches tabs from the server; the work happens in onTabsReady, which returns early if the
	 * activity is gone or the fragment is detached. On a "success" status it rewrites the local
	 * tab store, redraws the order sections and may auto-open one screen. Any other status changes
	 * only tabsCollection and showOrderPrompts.
	 */
	private void fetchTabs() {
		new TabsFetchTask() {
			@Override
			protected void onPreExecuteHook() {
			}

			@Override
			protected void onTabsReady(ZTabsCollection tabsCollection) {
				if (DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
					return;
				}

				if (!isAdded()) {
					return;
				}

				try {
					// Assigned before the status check, so even a failed response replaces the
					// previous collection that openOrderHistory and noUnratedTabs read.
					AccountsFragment.this.tabsCollection = tabsCollection;
					if (tabsCollection != null && tabsCollection.getStatus() != null && tabsCollection.getStatus().equalsIgnoreCase("success")) {
						ZomatoHelper.logInfo("TabCollection", "Response Success");
						SharedPreferences preferences = AppPrefs.getPreferences();
						if (tabsCollection.getOrderingTabs() != null) {
							OrderingTabStore store = new OrderingTabStore(activity);
							// The store is emptied before refilling, so tabs the server no longer
							// returns disappear locally. With an empty list the store simply ends
							// up empty, and CURRENTLY_OPEN_ORDER is left as it was.
							store.clearTabStore();

							if (!tabsCollection.getOrderingTabs().isEmpty()) {
								preferences.edit().putBoolean("CURRENTLY_OPEN_ORDER", true).commit();
								setOrdersVisible(true);
								for (ZTab tab : tabsCollection.getOrderingTabs()) {
									store.setTab(tab);
									if (tab.getStatus() == 1) {
                                    } else if (tab.getStatus() == 2) {
									}
								}
							}
							populateOpenOrders(tabsCollection.getOrderingTabs());
						} else {
							preferences.edit().putBoolean("CURRENTLY_OPEN_ORDER", false)
									.commit();
							setOpenOrdersVisible(false);
							hidePreOrders();
							setOrdersVisible(false);
						}

						// open the tracking screen for the single active order once it is due
						if (!CommonLib.isPreCrystal && tabsCollection.getOrderingTabs() != null
								&& !tabsCollection.getOrderingTabs().isEmpty()
								&& showOrderPrompts && hasSingleActiveTab(tabsCollection.getOrderingTabs())) {
							for (ZTab tab : tabsCollection.getOrderingTabs()) {
								if (tab != null && !tab.getDeliveryMode().equals("preorder")) {
									if (isOrderDueSoon(tab)) {
										Intent intent = new Intent(activity, PlacedOrderActivity.class);
										intent.putExtra("fromOrderingFlow", true);

										try {
											// If attaching the whole tab runs out of memory, only
											// its id is sent, so the receiving screen must accept
											// either extra.
											intent.putExtra("tab", tab);
										} catch (OutOfMemoryError error) {
											intent.putExtra("tabId", tab.getId());
										}

										startActivity(intent);
										activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
										break;
									}
								}
							}
						}
						// noUnratedTabs is true only when the collection just assigned has no
						// non-preorder ordering tabs. The tracking prompt above needs exactly one
						// such tab, so the two prompts never open from the same result. Only the
						// first unrated tab is offered for rating.
						if (noUnratedTabs() && tabsCollection.getUnratedTabs() != null && !tabsCollection.getUnratedTabs().isEmpty() && showOrderPrompts) {
							ZUtil.ZLog("TabCollection", "UnRated Tabs");
							ZTab tab = tabsCollection.getUnratedTabs().get(0);
							if (tab != null) {
								Intent intent = new Intent(activity, PlacedOrderActivity.class);
								intent.putExtra("RateOrderFragment", true);
								intent.putExtra("fromOrderingFlow", false);

								try {
									intent.putExtra("tab", tab);
								} catch (OutOfMemoryError er) {
									intent.putExtra("tabId", tab.getId());
								}

								startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
							}
						}
					}
					showOrderPrompts = false;

				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		}.start();
	}

	/**
	 * Counts non-null tabs whose delivery mode is not "preorder" and accepts exactly one. For
	 * example, [delivery, preorder] counts 1 and gives true, while [delivery, delivery] counts 2
	 * and gives false.
	 */
	private boolean hasSingleActiveTab(ArrayList<ZTab> tabs) {

		int count = 0;
		for (ZTab tab : tabs) {
			if (tab != null && !tab.getDeliveryMode().equals("preorder")) {
				count++;
			}
		}

		return count == 1;
	}

	/**
	 * Counts the non-preorder tabs in the tabsCollection field and returns true when there are
	 * none, which includes a null collection or one with no ordering tabs.
	 */
	private boolean noUnratedTabs() {
		int count = 0;
		if (tabsCollection != null && tabsCollection.getOrderingTabs() != null && !tabsCollection.getOrderingTabs().isEmpty()) {
			for (ZTab tab : tabsCollection.getOrderingTabs()) {
				if (!tab.getDeliveryMode().equals("preorder")) {
					count++;
				}
			}
		}
		return count <= 0;
	}

	/**
	 * Timestamps are in seconds, so the current time is divided by 1000. A tab qualifies only when
	 * its delivery timestamp is positive and differs from its created timestamp. It is due when
	 * that time has passed or when the minutes left, rounded up, are at most 10. For example, 545
	 * s left gives ceil(9.08) = 10, so true; 601 s left gives ceil(10.02) = 11, so false.
	 */
	private boolean isOrderDueSoon(ZTab tab) {

		if (tab != null) {
			long currentTime = (new Date().getTime()) / 1000;
			if (tab.getDeliveryTimestamp() > 0
					&& tab.getDeliveryTimestamp() != tab.getCreatedTimestamp()) {
				if (currentTime >= tab.getDeliveryTimestamp()) {
					return true;
				} else {
					int minutes = (int) Math.ceil((tab.getDeliveryTimestamp() - currentTime) / 60.0);
					return (minutes <= 10);
				}
			}
		}
		return false;
	}

	/**
	 * Only a Home activity that is still alive receives the pending flag; any other host is left
	 * unchanged.
	 */
	private void setOrdersVisible(boolean visible) {
		if (!DeviceUtils.isActivityFinishedAndDestroyed(activity) && activity instanceof Home) {
			((Home) activity).setNotificationsPending(visible);
		}
	}

	/**
	 * Requires savedCart and its order to be non-null. The details are filled only when the
	 * restaurant id is positive, but the layout is made visible either way. Item names are joined
	 * with ", " and no trailing separator: for example, names a, b and c give "a, b, c". The total
	 * comes from the first subtotal entry.
	 */
	private void showSavedCart() {
		View savedCartLayout = rootView.findViewById(R.id.saved_cart_layout);

		final Restaurant restaurant = savedCart.getRestaurant();
		ArrayList<OrderItem> items = savedCart.getOrder().getDishes();

		if (restaurant != null && restaurant.getId() > 0) {
			int res_id = restaurant.getId();

			((RestaurantSnippet) savedCartLayout.findViewById(R.id.restaurant_snippet)).setRestaurant(restaurant);

			String itemsText = "";
			for (int i = 0; i < items.size(); i++) {
				if (i == items.size() - 1) {
					itemsText += items.get(i).item_name;
					break;
				} else {
					itemsText += items.get(i).item_name + ", ";
				}
			}
			((TextView) savedCartLayout.findViewById(R.id.cart_dish_text)).setText(itemsText);

			int itemsCount = ZOrderHelperFunctions.getItemsCount(items);
			String cartItemCountText;
			// The count comes from ZOrderHelperFunctions, so it may differ from the number of
			// names listed. A count of 1 or less uses the singular string.
			if (itemsCount > 1) {
				cartItemCountText = ResourceUtils.getString3(R.string.items, itemsCount);
			} else {
				cartItemCountText = ResourceUtils.getString3(R.string.item, itemsCount);
			}
			((TextView) savedCartLayout.findViewById(R.id.cart_item_count)).setText(cartItemCountText);

			((TextView) savedCartLayout.findViewById(R.id.cart_total)).setText(
					ZUtil.getPriceString(
							restaurant.getCurrency(),
							savedCart.getOrder().getSubtotal2().get(0)
									.getTotal_cost(),
							restaurant.isCurrencySuffix()
					));

			savedCartLayout.findViewById(R.id.cart_contents_main_container).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSavedCartRestaurant(restaurant);
				}
			});
			savedCartLayout.findViewById(R.id.restaurant_snippet).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSavedCartRestaurant(restaurant);
				}
			});

			savedCartLayout.findViewById(R.id.tv_discard_cart).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDiscardCart();
				}
			});
		}
		rootView.findViewById(R.id.saved_cart_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Reopens ordering for the cart's restaurant. The "AccountsPageSavedCart" flow label is added
	 * to the extras passed to OrderSDK.
	 */
	private void openSavedCartRestaurant(Restaurant restaurant) {
		Bundle extras = new Bundle();
		extras.putInt("res_id", restaurant.getId());
		extras.putInt("vendor_id", restaurant.getVendorId());
		extras.putString("Flow", "AccountsPageSavedCart");
		OrderSDK.startOnlineOrdering(restaurant.getId(), restaurant.getIsPreAddress(), getActivity(), extras);
	}

	/**
	 * The positive button removes the cached saved cart and hides its layout. The negative button
	 * only dismisses, and the dialog can also be cancelled by the user.
	 */
	private void confirmDiscardCart() {
		new ZCustomDialog.Builder(activity)
				.setMessage(getResources().getString(R.string.discard_saved_cart_confirm_message))
				.setPositiveButtonRes(R.string.yes)
				.setNegativeButtonRes(R.string.no)
				.setButtonListener(new ZCustomDialog.ButtonListener() {
					@Override
					public void onPositiveButtonClicked(ZCustomDialog customDialog) {
						customDialog.dismiss();
						RequestWrapper.RemoveFromCache("SAVED_CART");
						rootView.findViewById(R.id.saved_cart_layout)
								.setVisibility(View.GONE);
					}

					@Override
					public void onNegativeButtonClicked(ZCustomDialog customDialog) {
						customDialog.dismiss();
					}
				})
				.create()
				.setCancelable(true);
	}

	/**
	 * Tabs with a null or blank id are dropped. The rest are split into preorders, as judged by
	 * ZUtil.isPreOrder, and other tabs. Both containers are emptied before rows are added, so
	 * repeated calls do not duplicate rows. Every row except the last gets a separator: with three
	 * tabs, indexes 0 and 1 show one and index 2 does not. An empty group hides its section.
	 */
	private void populateOpenOrders(ArrayList<ZTab> tabs) {

		if (rootView != null) {

			ArrayList<ZTab> visibleTabs = new ArrayList<>();
			ArrayList<ZTab> preOrders = new ArrayList<>();

			for (ZTab tab : tabs) {
				if (tab != null &&
						!TextUtils2.isNullOrBlank(tab.getId())) {

					if (ZUtil.isPreOrder(tab)) {
						preOrders.add(tab);
					} else {
						visibleTabs.add(tab);
					}
				}
			}

			LinearLayout openOrdersContainer = (LinearLayout) rootView.findViewById(R.id.my_accounts_open_orders_container);
			openOrdersContainer.removeAllViews();
			if (visibleTabs == null || visibleTabs.size() == 0) {
				setOpenOrdersVisible(false);
			} else {
				setOpenOrdersVisible(true);

				int tabIndex = 0;
				for (ZTab tab : visibleTabs) {
					addOrderView(tab, openOrdersContainer, tabIndex != (visibleTabs.size() - 1));
					tabIndex++;
				}
			}

			LinearLayout preOrdersLayout = (LinearLayout) rootView.findViewById(R.id.my_accounts_pre_orders_container);
			preOrdersLayout.removeAllViews();
			if (preOrders != null && preOrders.size() != 0) {
				showPreOrders();
				int tabIndex = 0;
				for (ZTab tab : preOrders) {
					addOrderView(tab, preOrdersLayout, tabIndex != (preOrders.size() - 1));
					tabIndex++;
				}
			} else {
				hidePreOrders();
			}
		}
	}

	private void showPreOrders() {
		LinearLayout preOrdersLayout = (LinearLayout) rootView.findViewById(R.id.my_accounts_pre_orders_container);
		ZSectionHeader preOrdersSectionHeader = (ZSectionHeader) rootView.findViewById(R.id.pre_order_label);
		preOrdersLayout.setVisibility(View.VISIBLE);
		preOrdersSectionHeader.setVisibility(View.VISIBLE);
	}

	private void hidePreOrders() {
		LinearLayout preOrdersLayout = (LinearLayout) rootView.findViewById(R.id.my_accounts_pre_orders_container);
		ZSectionHeader preOrdersSectionHeader = (ZSectionHeader) rootView.findViewById(R.id.pre_order_label);
		preOrdersLayout.setVisibility(View.GONE);
		preOrdersSectionHeader.setVisibility(View.GONE);
	}

	/**
	 * Inflates one order row. The call button appears only for a usable phone number. Tapping it
	 * creates the call helper and places the call at once if the phone permission is already
	 * granted; otherwise onRequestPermissionsResult continues after the user answers.
	 */
	private void addOrderView(final ZTab tab, LinearLayout ordersContainer, boolean shouldShowSeparator) {
		if(tab != null && tab.getId() != null && tab.getId().trim().length() > 0) {
			View orderView = LayoutInflater.from(activity).inflate(R.layout.open_order_snippet, null);

			final Restaurant2 restaurant = tab.getRestaurant();

			if(shouldShowSeparator) {
				orderView.findViewById(R.id.open_order_separator).setVisibility(View.VISIBLE);
            } else {
				orderView.findViewById(R.id.open_order_separator).setVisibility(View.GONE);
            }
			((RestaurantSnippet) orderView.findViewById(R.id.restaurant_snippet)).setRestaurant(restaurant);

			if (ZOrderHelperFunctions.doesPhoneNumberExistsAndItsValueIsNotEqualToNA(restaurant.getPhone())) {
				orderView.findViewById(R.id.bt_restaurant_call).setVisibility(View.VISIBLE);
				orderView.findViewById(R.id.bt_restaurant_call).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						restaurantCallHelper = new CallHelper(getActivity(), restaurant.getPhone(), restaurant.getId());

						if (PermissionHelper.requestCallPhonePermission(getActivity())) {
							callRestaurant();
						}
					}
				});
			} else {
				orderView.findViewById(R.id.bt_restaurant_call).setVisibility(View.GONE);
			}

			// The label text changes only when the tab provides one, but the status colour is
			// applied in both cases.
			if (tab.getDeliveryLabel() != null) {
				((TextView) orderView.findViewById(R.id.me_order_status)).setText(tab.getDeliveryLabel());
			}

			ZOrderHelperFunctions.setDeliveryStatusTextColor(tab,
					((TextView)orderView.findViewById(R.id.me_order_status)));

            // The timing row is shown only for non-empty delivery time text.
            if (tab.getDeliveryTimeText() != null && tab.getDeliveryTimeText().length() > 0) {
                ((TextView) orderView.findViewById(R.id.order_status_timing)).setText(tab.getDeliveryTimeText());
                orderView.findViewById(R.id.order_status_layout).setVisibility(View.VISIBLE);
            } else {
                orderView.findViewById(R.id.order_status_layout).setVisibility(View.GONE);
            }

			orderView.findViewById(R.id.chat_support_container).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openChat();
				}
			});

			orderView.findViewById(R.id.view_order_details_container).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AnalyticsTracker.sendScreenView(activity, "Online Ordering-Order Details From Me Tab");
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
					// Opens order details with only the tab id, built from the application
					// context.
					Intent intent = new Intent(activity.getApplicationContext(), PlacedOrderActivity.class);
					intent.putExtra("tabId", tab.getId());
					startActivity(intent);
				}
			});

			ordersContainer.addView(orderView);
		}
	}


	/**
	 * Uses the helper built by the last call-button tap, so it must not run before one exists;
	 * onRequestPermissionsResult checks this.
	 */
	private void callRestaurant() {
		restaurantCallHelper.placeCall(new CallEventListener() {
			@Override
			public void sendEvents(String actionName) {
				AnalyticsTracker.sendEvent(getActivity(), "MyAccountFragment", "Call", "");
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		ZUtil.ZLog("call", "onRequestPermissionsResult in TabDetailsFragment: " + requestCode);
		if (requestCode == 6) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (restaurantCallHelper != null) {
					callRestaurant();
				}
			} else if (permissions.length > 0) {
				PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], activity), this,
						requestCode, true, null);
			}
		}
	}

	/**
	 * Toggles the open-orders header and container together; rootView must already be set.
	 */
	private void setOpenOrdersVisible(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;
		rootView.findViewById(R.id.open_order_label).setVisibility(v);
		rootView.findViewById(R.id.my_accounts_open_orders_container).setVisibility(v);
	}

	/**
	 * Does nothing before rootView is set. An id not present in the layout makes findViewById
	 * return null and throw.
	 */
	public void setViewVisibility(int id, boolean visible) {
		int view_visibility = visible ? View.VISIBLE : View.GONE;

		if (rootView != null)
			rootView.findViewById(id).setVisibility(view_visibility);
	}

	public void scrollToTop() {
		if (fragmentView != null) {
			((ScrollView) fragmentView.findViewById(R.id.my_account_scrollview)).smoothScrollTo(0, 0);
		}
	}

	/**
	 * Binds every tap handler inside one try block, so one missing view stops the binding of all
	 * views after it. fragmentView falls back to getView() when onCreateView produced nothing.
	 */
	private void bindDrawerClicks() {
		if (DeviceUtils.isActivityFinishedAndDestroyed(activity) || !isAdded()) {
			return;
		}

		if (fragmentView == null) {
			fragmentView = getView();
		}

		try {
			fragmentView.findViewById(R.id.invite_contact).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AnalyticsTracker.sendEvent(activity, "drawer", "google app invite", "");
					inviteFriends();
				}
			});

			fragmentView.findViewById(R.id.drawer_sign_in).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"sign in", "");
							signIn();
						}
					});

			fragmentView.findViewById(R.id.invite_friends_container).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"invite friends", "");
							trackTap("start_find_people_flow", "");
							openFindFriends();
						}
					});

			fragmentView.findViewById(R.id.leader_board_box).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							trackScreen("ZLeaderboard");
							trackTap("tapped_leaderboard", "");
							openLeaderboard();
						}
					});
			fragmentView.findViewById(R.id.bookmark_box).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							trackScreen("ZBookmarks");
							trackTap("tapped_bookmark", "");
							openBookmarks();
						}
					});
			fragmentView.findViewById(R.id.notification_box).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							trackScreen("ZNotifications");
							trackTap("tap_notifications", "");
							openNotifications();
						}
					});
			fragmentView.findViewById(R.id.drawer_table_bookings).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"table bookings", "");
							trackTap("tapped_my_tr_reservations", "");
							openTableBookings();
						}
					});

			fragmentView.findViewById(R.id.drawer_zomato_payment).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"acme payments", "");
							trackTap("tapped_payments", "");
							openPayments();
						}
					});


			fragmentView.findViewById(R.id.drawer_zomato_credits).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"acme credits", "");
							trackTap("tapped_zomato_credits", "");
							zwallet();
						}
					});

			fragmentView.findViewById(R.id.recently_viewed_container).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							openRecentlyViewed();
						}
					});

			fragmentView.findViewById(R.id.saved_offers_container).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"saved offers", "");
							trackTap("tapped_save_offer", "");
							openSavedOffers();
						}
					});

			fragmentView.findViewById(R.id.drawer_edit_profile).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"edit profile", "");
							openEditProfile();
							trackTap("tapped_edit_profile", "");
						}
					});

			fragmentView.findViewById(R.id.drawer_address_book).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"address book", "");
							trackTap("tapped_address_book", "");
							myAddresses();
						}
					});

			fragmentView.findViewById(R.id.drawer_connected_accounts).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"connected accounts", "");
							trackTap("tapped_connected_accounts", "");
							openConnectedAccounts();
						}
					});

			fragmentView.findViewById(R.id.drawer_drafts).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker
									.sendEvent(activity, "drawer",
											"drafts", "");
							trackTap("tapped_draft", "");
							openDrafts();
						}
					});
			fragmentView.findViewById(R.id.drawer_suggest).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							AnalyticsTracker
									.sendEvent(activity, "drawer",
											"suggest a restaurant", "");
							trackTap("tapped_suggest_restaurant", "");
							openSuggestRestaurant();
						}
					});
			fragmentView.findViewById(R.id.feedback).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							AnalyticsTracker
									.sendEvent(activity, "drawer",
											"feedback", "");
							trackTap("tapped_feedback", "");
							openFeedback();

						}
					});

			fragmentView.findViewById(R.id.drawer_about).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							trackTap("tapped_about", "");
							aboutus();

						}
					});
			fragmentView.findViewById(R.id.drawer_about_logged_out)
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							trackTap("tapped_about", "");
							aboutus();

						}
					});

			fragmentView.findViewById(R.id.rate_us).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer", "rate", "");
							trackTap("tapped_rate_us", "");
							openMarketRating();
						}
					});

			fragmentView.findViewById(R.id.drawer_rate_us).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"rate", "");
							trackTap("tapped_rate_us", "");
							openMarketRating();
						}
					});

			// The tracker flush and tap logging run before the confirmation dialog, so they happen
			// even if the user then cancels.
			fragmentView.findViewById(R.id.logout_container).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity,
									"drawer", "logout", "");

							com.zomato.ui.android.analytics.EventTracker
									.reloadAndFlush();

							trackTap("tapped_logout", "");
							logoutConfirm();
						}
					});
			fragmentView.findViewById(R.id.drawer_order_history).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"order history", "");
							trackTap("tapped_order_history", "");
							openOrderHistory();
						}
					});

			fragmentView.findViewById(R.id.drawer_fav_orders).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"fav orders", "");
							trackTap("tapped_favorite_order", "");
							openFavOrders();
						}
					});
			fragmentView.findViewById(R.id.drawer_order_chat).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openChat();
							trackTap("tapped_chat", "");
						}
					});
			fragmentView.findViewById(R.id.drawer_order_free_meals).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsTracker.sendEvent(activity, "drawer",
									"order free meals", "");
							trackTap("tapped_free_meal", "");
							openFreeMeals();
						}
					});

			// Opens the profile page only for a signed-in user and reads the id from the user
			// field; the tap is tracked in both cases.
			fragmentView.findViewById(R.id.user_snippet_container_my_accounts)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (ZomatoHelper.hasAccessToken()) {
								Intent intent = new Intent(activity,
										UserPage.class);
								Bundle extras = new Bundle();
								extras.putInt("USERID", user.getId());
								intent.putExtras(extras);
								startActivity(intent);
							}
							trackTap("visited_user_profile", "");
						}
					});
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Activity.RESULT_OK is -1, and a negative request code delivers no result back, so these
	 * launches behave like startActivity.
	 */
	private void openRecentlyViewed() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("RecentlyViewedRestaurants");
			Intent intent = new Intent(activity, RecentRestaurants.class);
			startActivityForResult(intent, Activity.RESULT_OK);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
		trackTap("tapped_recently_viewed", "");
	}

	/**
	 * Every tap is reported under the "account_tab" route with the "button_tap" type; tracking
	 * failures are logged and never reach the click handler.
	 */
	private void trackTap(String label, String value) {
		try {
			com.zomato.ui.android.analytics.EventTracker.trackRoute(label, "account_tab", value, "", "button_tap");
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Passes the current tabsCollection, which may still be null if no fetch or store read has
	 * filled it.
	 */
	private void openOrderHistory() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("MyOrderHistory");

			OrderSDK.orderHistory(activity, tabsCollection);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openFavOrders() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("MyFavOrder");
			OrderSDK.favorite(activity);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	/**
	 * Chat opens only after GetKonotorChatSettings reports back through onAPICallFinished. While a
	 * fetch is running, further taps are ignored.
	 */
	private void openChat() {
		if (ZomatoHelper.hasAccessToken()) {
			if (!apiCallInProgress) {
				new GetKonotorChatSettings(activity.getApplicationContext(), AccountsFragment.this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openFreeMeals() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("MyFreeMeals");
			OrderSDK.referral(activity);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	/**
	 * If no valid user is held, one is taken from the arguments when they are present. Without a
	 * user with a positive id, nothing opens.
	 */
	private void openEditProfile() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("EditProfile");
			if ((user == null || user.getId() <= 0) && getArguments() != null) {
				user = (UserProfile2) getArguments().getSerializable("user_object");
			}
			if (user != null && user.getId() > 0) {
				Intent intent = new Intent(activity, EditProfile.class);
				// The name comes from the stored username pref, not from user; logout removes that
				// key, so this reads "" after a logout.
				intent.putExtra("name", prefs.getString("username", ""));

				intent.putExtra("bio", user.getBio());
				intent.putExtra("city", user.get_city());
				intent.putExtra("city_id", user.getCityId());
				intent.putExtra("phone", user.get_phone());
				intent.putExtra("uid", user.getId());
				intent.putExtra("fb_connect_flag", user.getFacebookConnectFlag());
				intent.putExtra("fb_name", user.getFacebookName());
				intent.putExtra("fb_post_flag", user.getPostToFacebookFlag());
				intent.putExtra("thumb_exists", user.isThumbExists());
				intent.putExtra("thumb_url", user.get_thumb_image());
				intent.putExtra("large_url", user.get_large_image());
				intent.putExtra("twitter_id", user.getTwitterId());
				intent.putExtra("twitter_name", user.getTwitterName());
				intent.putExtra("twitter_handle", user.getTwitterHandle());
				intent.putExtra("twitter_status", user.getTwitterStatus());
				// The vanity url extra is added only when it is non-empty; otherwise it is absent
				// from the intent.
				if (user.getVanityUrl() != null
						&& !user.getVanityUrl().equals("")
						&& user.getVanityUrl().length() > 0) {
					intent.putExtra("vanity_url", user.getVanityUrl());
				}
				startActivity(intent);
			}
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void myAddresses() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("MyAddresses");

			OrderSDK.myAddresses(activity);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openConnectedAccounts() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("ConnectedAccounts");
			Intent intent = new Intent(activity, ConnectedAccounts.class);
			startActivityForResult(intent, Activity.RESULT_OK);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	/**
	 * Callers must check getArguments() for null first. Without a user_object, the current user
	 * stays as it is.
	 */
	private void loadUserFromArguments() {

		if (getArguments().getSerializable("user_object") != null) {
			user = (UserProfile2) getArguments().getSerializable("user_object");
		}
	}

	/**
	 * Only stores the user; nothing is redrawn until refreshDrawer or refreshUserSnippet runs.
	 */
	public void setUser(UserProfile2 new_user) {
		user = new_user;
	}

	/**
	 * Display width and height, measured in onActivityCreated; setNotificationCount measures the
	 * width again if it is still zero.
	 */
	private int w;
	private int h;
	private int h_by_3;

	/**
	 * Always starts a tab fetch first, then switches drawer rows by login state. For a signed-in
	 * user a later block re-decides the ordering rows through setOnlineOrderItems, which also
	 * controls the address book, credits and payments rows. For example, with ordering disabled
	 * and a user who has already ordered, the address book and payments rows set visible above end
	 * up hidden.
	 */
	public void refreshDrawer() {
		fetchTabs();

		if (ZomatoHelper.hasAccessToken()) {
			WalletListeners.addWalletListener(this);
			refreshUserSnippet();
			loadDrawerIcons();
			setViewVisibility(R.id.drawer_get_started, false);
			setViewVisibility(R.id.drawer_sign_in, false);
			setViewVisibility(R.id.drawer_others, false);
			setViewVisibility(R.id.drawer_about_logged_out, false);
			setViewVisibility(R.id.rate_us, false);
			setViewVisibility(R.id.shortcuts_label, false);
			setViewVisibility(R.id.drawer_rate_us, true);
			setViewVisibility(R.id.profile_drawer_label, true);
			setViewVisibility(R.id.drawer_edit_profile, true);
			setViewVisibility(R.id.drawer_address_book, true);
			setViewVisibility(R.id.drawer_connected_accounts, true);
			setViewVisibility(R.id.saved_offers_container, true);
			setViewVisibility(R.id.recently_viewed_container, true);
			setViewVisibility(R.id.drawer_others_label, true);
			setViewVisibility(R.id.drawer_zomato_payment, true);
			setViewVisibility(R.id.drawer_zomato_credits, true);
			setViewVisibility(R.id.drawer_drafts, true);
			setViewVisibility(R.id.drawer_suggest, true);
			setViewVisibility(R.id.drawer_about, true);
			setViewVisibility(R.id.feedback, true);
			setViewVisibility(R.id.invite_contact, true);

			setViewVisibility(R.id.profile_online_order_label, false);
			setViewVisibility(R.id.drawer_order_history, false);
			setViewVisibility(R.id.drawer_fav_orders, false);
			setViewVisibility(R.id.drawer_order_chat, false);
			setViewVisibility(R.id.drawer_order_fragment, false);
			setViewVisibility(R.id.drawer_order_free_meals, false);
		}

		else {
			setViewVisibility(R.id.user_snippet_container_my_accounts, false);
			setViewVisibility(R.id.profile_online_order_label, false);
			setViewVisibility(R.id.drawer_order_history, false);
			setViewVisibility(R.id.drawer_fav_orders, false);
			setViewVisibility(R.id.drawer_order_chat, false);
			setViewVisibility(R.id.drawer_order_fragment, false);
			setViewVisibility(R.id.drawer_order_free_meals, false);
			setViewVisibility(R.id.shortcuts_label, true);
			setViewVisibility(R.id.drawer_get_started, true);
			setViewVisibility(R.id.drawer_sign_in, true);
			setViewVisibility(R.id.drawer_others, true);
			setViewVisibility(R.id.drawer_about_logged_out, true);
			setViewVisibility(R.id.rate_us, true);
			setViewVisibility(R.id.drawer_rate_us, false);

			setViewVisibility(R.id.profile_drawer_label, false);
			setViewVisibility(R.id.drawer_edit_profile, false);
			setViewVisibility(R.id.drawer_address_book, false);
			setViewVisibility(R.id.drawer_connected_accounts, false);
			setViewVisibility(R.id.saved_offers_container, false);
			setViewVisibility(R.id.recently_viewed_container, false);
			setViewVisibility(R.id.feedback, false);
			setViewVisibility(R.id.drawer_others_label, false);
			setViewVisibility(R.id.drawer_zomato_payment, false);
			setViewVisibility(R.id.drawer_zomato_credits, false);
			setViewVisibility(R.id.drawer_drafts, false);
			setViewVisibility(R.id.drawer_suggest, false);
			setViewVisibility(R.id.drawer_about, false);
			setViewVisibility(R.id.invite_contact, true);
		}
		if (ZomatoHelper.hasAccessToken()) {
			// Inside this branch the token check is already true, so the logout row is always made
			// visible here.
			setViewVisibility(R.id.logout_container, ZomatoHelper.hasAccessToken());
			if (ZomatoHelper.isOnlineOrderingEnabled()) {
				setOnlineOrderItems(true);

				updateReferralVisibility(prefs);
			} else {
				// A user who has never ordered still sees the ordering rows even when online
				// ordering is disabled.
				if (user != null && user.hasNotOrdered()) {
					setOnlineOrderItems(true);
					updateReferralVisibility(prefs);
					((ZSectionHeader) rootView.findViewById(R.id.table_reservations_label))
							.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.BOTTOM);
				} else {
					setOnlineOrderItems(false);
					updateReferralVisibility(prefs);
					((ZSectionHeader) rootView.findViewById(R.id.table_reservations_label))
							.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.BOTTOM);
				}
			}
		} else {
			setViewVisibility(R.id.logout_container,  false);
		}

		// Table bookings show for customer users or when the separate booking app is installed;
		// otherwise the profile header gets a bottom separator in place of the bookings section.
		if (ZomatoHelper.isCustomerUser() || ZomatoHelper.isMezzoInstalled()) {
			setViewVisibility(R.id.drawer_table_bookings, true);
			setViewVisibility(R.id.table_reservations_label, true);
		} else {
			setViewVisibility(R.id.drawer_table_bookings, false);
			setViewVisibility(R.id.table_reservations_label, false);
			((ZSectionHeader) rootView.findViewById(R.id.profile_drawer_label))
					.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.BOTTOM);
		}
	}

	/**
	 * Shows or hides the section from the "red_coming_soon" pref, default false. It runs only
	 * through onRedSectionRefresh.
	 */
	private void updateRedSection() {
		boolean redShow = AppPrefs.getBoolean("red_coming_soon", false);

		if (redShow) {
			setRedSectionVisible(true);
			bindRedLabel();
		} else {
			setRedSectionVisible(false);
		}
	}

	/**
	 * Title and icon url come from prefs. The click listener is set on both the label and the
	 * coming-soon view, so either tap opens the same page.
	 */
	private void bindRedLabel() {
		try {
			ZCustomLabelCell redLabel = (ZCustomLabelCell) rootView
					.findViewById(R.id.zomato_red_label);
			redLabel.setTitleString(AppPrefs.getString("red_title", ""));
			redLabel.setIconSize(
					ResourceUtils.getDimension2(R.dimen.customlabel_icon_width_regular),
					ResourceUtils.getDimension2(R.dimen.customlabel_icon_height_regular));
			redLabel.setLeftIconImage(
					AppPrefs.getString("account_logo", ""),
					ResourceUtils.getDimensionPixelOffset2(R.dimen.customlabel_icon_width_regular),
					ResourceUtils.getDimensionPixelOffset2(R.dimen.customlabel_icon_height_regular));

			if (redClickListener != null) {
				redLabel.setOnClickListener(redClickListener);
				rootView.findViewById(R.id.coming_soon_label).setOnClickListener(redClickListener);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Initialised when the fragment is constructed, so it is already non-null when bindRedLabel
	 * runs.
	 */
	View.OnClickListener redClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			logEvent("red coming soon", "account");
			trackTap("tapped_acme_red_coming_soon", "account");
			openRedWebsite();
		}
	};

	private final String source = "account";

	/**
	 * Opens a web view whose title and url are read from prefs at tap time, starting it from the
	 * activity.
	 */
	private void openRedWebsite() {
		Intent intent = new Intent(activity, ZWebView.class);
		intent.putExtra("title", AppPrefs.getString("red_title",""));
		intent.putExtra("url", AppPrefs.getString("red_url",""));
		activity.startActivity(intent);
	}

	/**
	 * Covers more than ordering rows: the address book, credits and payments rows follow the same
	 * flag, overriding any earlier setting in refreshDrawer.
	 */
	private void setOnlineOrderItems(boolean visible) {
		setViewVisibility(R.id.profile_online_order_label, visible);
		setViewVisibility(R.id.drawer_order_history, visible);
		setViewVisibility(R.id.drawer_fav_orders, visible);
		setViewVisibility(R.id.drawer_order_chat, visible);
		setViewVisibility(R.id.drawer_order_fragment, visible);
		setViewVisibility(R.id.drawer_address_book, visible);
		setViewVisibility(R.id.zcredits_layout, visible);
		setViewVisibility(R.id.drawer_zomato_payment, visible);
	}

	/**
	 * Free meals show when either the "referralEnabled" or the "canApplyReferralPromo" pref is
	 * true. Null prefs hide the row.
	 */
	private void updateReferralVisibility(SharedPreferences prefs) {
		if (prefs != null) {
			boolean referralVisibility = prefs.getBoolean("referralEnabled", false);
			boolean canApplyReferralPromo = prefs.getBoolean("canApplyReferralPromo", false);
			setFreeMealsVisible(referralVisibility, canApplyReferralPromo);
		} else {
			setFreeMealsVisible(false, false);
		}
	}

	private void setFreeMealsVisible(boolean referralEnabled, boolean canApplyReferralPromo) {
		if (referralEnabled || canApplyReferralPromo) {
			setViewVisibility(R.id.drawer_order_free_meals, true);
		} else {
			setViewVisibility(R.id.drawer_order_free_meals, false);
		}
	}

	private void setRedSectionVisible(boolean show) {
		setViewVisibility(R.id.red_section_header, show);
		setViewVisibility(R.id.red_section_container, show);
	}

	/**
	 * Accepts any user id of zero or more, while openEditProfile needs a positive id. A usable
	 * user shows the snippet, separator and buttons and expands the details container with 300 as
	 * the duration argument; otherwise all three are hidden.
	 */
	private void refreshUserSnippet() {
		try {
			if (rootView != null) {
				UserSnippet userSnippet = (UserSnippet) rootView
						.findViewById(R.id.user_snippet_my_accounts);

				if (user != null && user.getId() >= 0 && userSnippet != null) {
					userSnippet.setUserWithDisplayMode(user, 1);

					setViewVisibility(R.id.user_snippet_container_my_accounts, true);
					setViewVisibility(R.id.user_snippet_seperator, true);
					setViewVisibility(R.id.buttons_container, true);

					ViewUtils.expandView(
							rootView.findViewById(R.id.user_details_container), 300);
				} else {
					setViewVisibility(R.id.user_snippet_container_my_accounts, false);
					setViewVisibility(R.id.user_snippet_seperator, false);
					setViewVisibility(R.id.buttons_container, false);
				}
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Icons are square, one thirtieth of the screen width. For example, 1080 px gives 36 px per
	 * side.
	 */
	private void loadDrawerIcons() {
		int leaderboard_icon = ViewUtils.getScreenWidth(getActivity()) / 30;

		loadDrawerIcon(R.drawable.bookmark_red, R.id.bookmark_icon,
				leaderboard_icon, leaderboard_icon);
		loadDrawerIcon(R.drawable.leaderboard_red, R.id.leader_board_icon,
				leaderboard_icon, leaderboard_icon);
		loadDrawerIcon(R.drawable.notification_red, R.id.notification_icon,
				leaderboard_icon, leaderboard_icon);
	}

	/**
	 * Shared by the chat unread callback and upload event 1450; rootView must be non-null.
	 */
	public void setNotificationCount(boolean show, int num) {
		// Load screen measurements
		if (w <= 0)
			w = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		if (show) {
			rootView.findViewById(R.id.notification_count).setVisibility(
					View.VISIBLE);
			((TextView) rootView.findViewById(R.id.notification_count))
					.setText("" + num);
		} else {
			rootView.findViewById(R.id.notification_count).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Decodes the drawable off the main thread at the given size and looks up the target view only
	 * when the bitmap is ready. Because the test uses OR, a null bitmap with a matching id still
	 * reaches setImageBitmap and clears the icon.
	 */
	private void loadDrawerIcon(int image_id, final int view_id, int w, int h) {

		try {
			new ImageLoaderHelper.BitmapWorkerTask() {

				@Override
				protected void onBitmapReady(Bitmap bitmap, int viewFromTask) {

					if (view_id == viewFromTask || bitmap != null) {

						if (rootView != null) {
							ImageView iv = (ImageView) rootView
									.findViewById(view_id);
							if (iv != null)
								iv.setImageBitmap(bitmap);
						}
					}
				}

				@Override
				protected void onDecodeFailed(int resourceId) {

				}

			}.startDecoding(getActivity(), image_id, w, h, view_id);

		} catch (Exception e) {
			CrashReporter.logException(e);
		}

	}

	private void inviteFriends() {
		ZomatoHelper.shareApp(activity);
	}

	private void signIn() {
		ZomatoHelper.startZomatoActivity(true, activity);
	}

	private void openFindFriends() {

		Intent intent = new Intent(activity, FindFriends.class);
		startActivity(intent);
	}

	/**
	 * Opens booking history without a login check and records the visit with the booking analytics
	 * helper.
	 */
	private void openTableBookings(){
		BookingManager.openBookingHistory(activity);
		AnalyticsHelper.trackBookingHistory(activity.getApplicationContext());
	}

	/**
	 * Sets the payment session token to "DELIVERY" before opening payment management; signed-out
	 * users are sent to the sign-in flow instead.
	 */
	private void openPayments() {
		if (ZomatoHelper.hasAccessToken()) {
			PaymentSession paymentSession = PaymentSession.getInstance();
			paymentSession.setToken("DELIVERY");
			startActivity(new Intent(activity, ManagePayments.class));
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	/**
	 * Logs the drawer event with a label from the current login state, then sets the "DELIVERY"
	 * payment token and opens the wallet screen for OrderSDK's current city id.
	 */
	private void zwallet() {

		if (ZomatoHelper.hasAccessToken()) {

			ZTracker.logGAEvent(activity,
					"O2_DRAWER",
					"ZCredits",
					ZUtil.isUserLoggedIn(activity) ? "loggedInUser"
							: "loggedOutUser");

			PaymentSession paymentSession = PaymentSession.getInstance();
			paymentSession.setToken("DELIVERY");

			Intent intent = new Intent(activity,
					PaymentsFragmentContainerActivity.class);
			intent.putExtra("ZWalletFragment", true);
			intent.putExtra("city_id", OrderSDK.getInstance().city_id);
			startActivity(intent);

		}
		else{
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openSavedOffers() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("SavedOffers");
			Intent intent = new Intent(activity, SavedOffers.class);
			startActivityForResult(intent, Activity.RESULT_OK);
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openLeaderboard() {

		Intent intent = new Intent(activity, ShowLeaderboard.class);
		startActivityForResult(intent, Activity.RESULT_OK);
	}

	/**
	 * The user id comes from the "uid" pref, which is 0 when absent or after logout.
	 */
	private void openBookmarks() {
		Intent i = new Intent(activity, UserBookmarks.class);

		Bundle extras = new Bundle();
		extras.putInt("user_id",
				AppPrefs.getPreferences().getInt("uid", 0));
		i.putExtras(extras);

		startActivity(i);
	}

	private void openNotifications() {

		Intent i = new Intent(activity, ShowNotification.class).putExtra(
				"source", "UserPage");
		startActivityForResult(i, REQUEST_CODE);
	}

	private void openDrafts() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("DrawerDrafts");

			Intent i = new Intent(activity, MyDrafts.class);
			startActivityForResult(i, Activity.RESULT_OK);

		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openSuggestRestaurant() {
		if (ZomatoHelper.hasAccessToken()) {

			Intent i = new Intent(activity, SuggestRestaurant.class);
			startActivity(i);

		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void openFeedback() {
		if (ZomatoHelper.hasAccessToken()) {
			trackScreen("DrawerFeedback");
			Intent intent = new Intent(activity, FeedbackPage.class);
			startActivityForResult(intent, Activity.RESULT_OK);

		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}
	}

	private void aboutus() {
		Intent intent = new Intent(activity, AboutUs.class);
		startActivity(intent);
	}

	private void openMarketRating() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.example.acme")));
		} catch (ActivityNotFoundException e) {
			CrashReporter.logException(e);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * On confirm, logout runs with no callback and does not wait for the server. Because its prefs
	 * commit is synchronous, the uid check right after it normally sees 0 and opens the sign-in
	 * screen. The current activity finishes in every case.
	 */
	private void logoutConfirm() {
		new ZCustomDialog.Builder(activity)
				.setMessage(ResourceUtils.getString4(R.string.logout_confirm))
				.setPositiveButton(ResourceUtils.getString4(R.string.logout_caps_consumer))
				.setNegativeButton(ResourceUtils.getString4(R.string.cancel_caps))
				.setButtonListener(new ZCustomDialog.ButtonListener() {
					@Override
					public void onPositiveButtonClicked(ZCustomDialog customDialog) {
						customDialog.dismiss();
						logout(activity, null);
						if (AppPrefs.getInt("uid", 0) == 0) {
							Intent intent = new Intent(activity, ZomatoActivity.class);
							intent.putExtra("fromSplash", true);
							intent.putExtra("forget_google_default", true);
							activity.startActivity(intent);
						}
						activity.finish();
					}

					@Override
					public void onNegativeButtonClicked(ZCustomDialog customDialog) {
						customDialog.dismiss();
					}
				}).create();
	}

	/**
	 * Screen names are sent as events under the "Home" category with an empty parameter.
	 */
	private void trackScreen(String screenName) {
		logEvent(screenName, "");
	}

	private void logEvent(String event, String param) {
		AnalyticsTracker.sendEvent(activity, "Home", event, param);
	}


	/**
	 * Public entry point for re-reading the coming-soon section prefs and redrawing that section.
	 */
	public void onRedSectionRefresh() {
		updateRedSection();
	}
}
