/*
 * Shows the user's online-order history as a paged list, with current-order and pre-order sections
 * stacked above it as list header views. Once the activity exists, a background task fetches the
 * first ten inactive tabs. It then either fetches active tabs or goes straight to onFinishExecute,
 * which rebuilds the headers, installs a fresh adapter and picks the list, an empty state, an
 * offline state or an error state. Scrolling to the end or tapping the footer requests ten more,
 * using the adapter's row count as the start offset. Pull-to-refresh, and a resume after a
 * recorded upload failure, re-run the first-page fetch. The activity, root view and this fragment
 * are cached in fields, and the tasks check them before touching views.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.freshdesk.hotline.Hotline;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.order.home.api.GetMintTabsAsync;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.ZOrderHelperFunctions;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.SwipeRefreshHeaderLayout;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.CustomViews.ZRatingBar;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.permissions.PermissionHelper;
import com.zomato.location.DeviceUtils;
import com.zomato.core.listeners.ClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the swipe callback for pull-to-refresh, the upload callback that records failed
 * uploads, and the callback pair around the chat-settings fetch started from an active order's
 * chat button.
 */
public class OrderHistoryFragment extends ZomatoFragment implements
		SwipeRefreshLayout.OnRefreshListener, UploadManagerCallback, KonotorChatSettingsCallback {

	/**
	 * Set when an upload with request id 2100 fails completely; onResume reads it to decide
	 * whether to reload the list.
	 */
	private boolean mShouldRefresh = false;
	/**
	 * Replaced on every call-button tap and read by callRestaurant, so it always holds the
	 * restaurant from the most recent tap.
	 */
	private CallHelper zcaller;
	private Bundle mBundle;

	/**
	 * Root view cached in onActivityCreated; the tasks and onFinishExecute find every view through
	 * it, so it must be set before any load starts.
	 */
	private View mGetView;
    /**
     * Saved in onCreateView and reused later for the header, footer and row inflation that happens
     * outside onCreateView.
     */
    private LayoutInflater inflater;

	/**
	 * Set to this fragment in onActivityCreated; the null checks in async callbacks treat it as a
	 * sign that setup has run.
	 */
	private Fragment mFragment;

	private OrderSDK zapp;
	/**
	 * Set in onActivityCreated and cleared in onDestroyView; later callbacks read this field
	 * rather than calling getActivity.
	 */
	private Activity mActivity;
	SharedPreferences prefs;
	private SwipeRefreshHeaderLayout mPullToRefreshLayout;
	/**
	 * True while a pull-to-refresh reload runs, so GetOrdersList keeps the current list on screen
	 * instead of swapping in the full progress view.
	 */
	private boolean isRefreshing;
	private int width;
	/**
	 * Rebuilt on every onFinishExecute; LoadMoreOrders appends pages to it and reads its count as
	 * the next start offset.
	 */
	private OrdersAdapter mOrdersAdapter;
	
	/**
	 * Prevents a second chat-settings fetch while one is pending; onAPICallStarted sets it and
	 * onAPICallFinished clears it.
	 */
	boolean getKonotorChatSettingsRunning = false;
	/**
	 * Set for the lifetime of a LoadMoreOrders task, so repeated onScroll calls at the list end
	 * start only one page request.
	 */
	boolean loadMoreRunning = false;
	
	/**
	 * Appended to every history request, so this list only ever receives inactive tabs; active
	 * tabs come from a separate call.
	 */
	private static String FILTER_TAB_TYPE_KEY = "filter_tab_type";
	private static String FILTER_TAB_TYPE_INACTIVE = "inactive";

	int browserId;
	View footerView;
	ListView ordersListView;
	/**
	 * First page of history, replaced by each GetOrdersList run and null after a failed request.
	 * Its hasMore flag drives paging and is overwritten by each later page.
	 */
	ZTabsCollection mTabsCollection;
	/**
	 * Orders shown in the current-order and pre-order sections; starts empty and is filled from
	 * the fragment arguments or the active-tabs call.
	 */
	ArrayList<ZTab> activeTabs;
    int mImageSize;

	/**
	 * Fetches the next ten inactive tabs and appends them to the adapter, showing the footer
	 * spinner while the request runs.
	 */
	private class LoadMoreOrders extends AsyncTask<Void, Void, ZTabsCollection> {
		@Override
		protected void onPreExecute() {
			// Set before the UI checks so the scroll listener cannot queue a duplicate task, even
			// if the fragment is no longer attached.
			loadMoreRunning = true;
			if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity) && mFragment != null && isAdded()) {
				if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
				}
			}
			super.onPreExecute();
		}

		@Override
		protected ZTabsCollection doInBackground(Void... params) {
			try {
				// The start offset is the number of rows already loaded: after the first page of
				// 10 and one more full page, the next request asks for start=20&count=10.
				String url = ApiClient.getBaseUrl()
						+ "order/alltabs.json?type=ONLINE_ORDER&start=" + mOrdersAdapter.getCount()
						+ "&count=10&" + FILTER_TAB_TYPE_KEY + "="
						+ FILTER_TAB_TYPE_INACTIVE + NetworkUtils.getLanguageParams();
				ZTabsCollection res = (ZTabsCollection) RequestWrapper
						.RequestHttp(url, "TABS_COLLECTION_ORDERING",
								RequestWrapper.TEMP);
				// A missing or empty tab list is treated like a failure and yields null, which
				// onPostExecute reads as having no more pages.
				if (res != null && res.getOrderingTabs() != null
						&& res.getOrderingTabs().size() > 0) {
					return res;
				}
			} catch (Exception e) {
				// Any exception is logged and the task falls through to return null, the same
				// result as an empty page.
				CrashReporter.logException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ZTabsCollection res) {
			// Cleared before the attachment check, so paging can restart even when the UI update
			// below is skipped.
			loadMoreRunning = false;
			if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity) && mFragment != null && isAdded()) {
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
				if (res != null) {
					// ArrayAdapter keeps the list it was built with, and items refers to that same
					// list, so the appended tabs are counted by getCount and by the next page's
					// offset.
					mOrdersAdapter.addAll(res.getOrderingTabs());
					// Takes the server's flag for whether another page exists; the scroll listener
					// stops requesting once it is false.
					mTabsCollection.setHasMore(res.isHasMore());
					mOrdersAdapter.notifyDataSetChanged();
					mGetView.findViewById(R.id.order_history_list_layout)
							.setVisibility(View.VISIBLE);
					mGetView.findViewById(R.id.listview).setVisibility(
							View.VISIBLE);
					mGetView.findViewById(R.id.progress_container)
							.setVisibility(View.GONE);
				} else {
					// A failed or empty page ends paging, so the scroll listener stops starting
					// new loads.
					mTabsCollection.setHasMore(false);
					// Offline is treated differently from the end of the data: the whole list is
					// hidden behind the no-internet view, whose retry reloads from the first page.
					if (!NetworkUtils.isNetworkConnected(mActivity
							.getApplicationContext())) {
						showNoInternetView();
						mGetView.findViewById(R.id.order_history_list_layout)
								.setVisibility(View.GONE);
						mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
					} else if (!mTabsCollection.isHasMore()) {
						hideNoContentView();
						try {
							if (ordersListView != null
									&& ordersListView.getFooterViewsCount() > 0
									&& footerView != null) {
								ordersListView.removeFooterView(footerView);
							}
						} catch (Exception e) {
							CrashReporter.logException(e);
							ordersListView.setAdapter(mOrdersAdapter);
							ordersListView.removeFooterView(footerView);
						}
					}
				}
			}

		}
	}

	/**
	 * Loads the first ten inactive tabs into mTabsCollection, then passes control either to the
	 * active-tabs fetch or directly to onFinishExecute.
	 */
	private class GetOrdersList extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On pull-to-refresh only the swipe indicator shows; on a normal load the list and any
			// empty state are hidden behind the progress view.
			if (!isRefreshing) {
				mGetView.findViewById(R.id.order_history_list_layout)
						.setVisibility(View.GONE);
				mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
				mGetView.findViewById(R.id.progress_container).setVisibility(
						View.VISIBLE);
				hideNoContentView();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The attachment check runs on the worker thread; if it fails, false is returned and
			// mTabsCollection keeps its previous value.
			if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity) && mFragment != null && isAdded()) {
				String url = ApiClient.getBaseUrl() + "order/alltabs.json?type=ONLINE_ORDER&start=0&count=10&"
						+ FILTER_TAB_TYPE_KEY + "=" + FILTER_TAB_TYPE_INACTIVE
						+ NetworkUtils.getLanguageParams();
				// Written straight into the field, so a failed request leaves it null and
				// onFinishExecute then picks the error or offline view.
				mTabsCollection = (ZTabsCollection) RequestWrapper.RequestHttp(
						url, "TABS_COLLECTION_ORDERING", RequestWrapper.TEMP);
				// Returns true only when at least one tab came back.
				if (mTabsCollection != null
						&& mTabsCollection.getOrderingTabs() != null
						&& mTabsCollection.getOrderingTabs().size() > 0) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean resultCode) {
			if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity) && mFragment != null && isAdded()) {
				isRefreshing = false;
				// The active-tabs call runs only when this flag is set. It starts true when the
				// arguments say no current tabs were passed, and it is set after every completion,
				// so every later refresh also fetches active tabs.
				if(mShouldMakeMintTabsCall){
					GetUserAllActiveTabs();
				}else{
					onFinishExecute();
				}
				mShouldMakeMintTabsCall = true;
			}
		}

		/** Fetch all active tabs for a user **/
		private void GetUserAllActiveTabs(){
			// Runs on the thread pool; onStart resets activeTabs to an empty list, so a failed
			// call leaves the current sections empty rather than stale.
			new GetMintTabsAsync(mActivity) {
				@Override
				protected void onStart() {
					activeTabs = new ArrayList<>();
				}

				@Override
				protected void inProgress() {
					//No-op
				}

				@Override
				protected void onFinish(Boolean resultCode,
										ZTabsCollection tabsCollection) {
					// onFinishExecute runs whether or not the call succeeded, so the history still
					// appears when active tabs could not be loaded.
					if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity) && mFragment != null && isAdded()) {
						if(resultCode && tabsCollection != null){
							activeTabs = tabsCollection.getOrderingTabs();
						}
						onFinishExecute();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View v  = inflater.inflate(R.layout.ordering_orders_list, container, false);
        this.inflater = inflater;
		return v;
	}

	@Override
	public void onRefresh() {
		refreshOrderHistory();
	}

	/**
	 * Marks the load as a refresh so GetOrdersList leaves the visible list in place.
	 */
	private void refreshOrderHistory() {
		isRefreshing = true;
		new GetOrdersList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isRefreshing = false;
		mBundle = getArguments();

		zapp = OrderSDK.getInstance();
		mFragment = this;
		mActivity = getActivity();
		mGetView = getView();
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = mActivity.getApplicationContext().getSharedPreferences(
				"application_settings", 0);
		browserId = prefs.getInt("uid", 0);
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // One eighth of the screen width; for example, a 1080-pixel-wide display gives 135.
        mImageSize = width / 8;
		setupActionBar();
		ordersListView = (ListView) mGetView.findViewById(R.id.listview);

		// Added first, so the favourites header always sits above the current, pre-order and
		// previous-order headers. Those are added later and removed by tag on each rebuild, while
		// this one stays.
		View favHeader = inflater.inflate(R.layout.fav_orders_header, ordersListView, false);
		ordersListView.addHeaderView(favHeader);
		// Fav Orders header
		favHeader.findViewById(R.id.fav_orders_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.sendEvent(JEvent.builder().setAction("O2HistoryPageViewFavouriteOrdersClicked").build());
				OrderSDK.favorite(mActivity);
			}
		});


		// Inflated once and reused across loads; it joins the list only when a page reports more
		// results, and starts invisible with the small spinner selected.
		footerView = inflater.inflate(R.layout.ordering_footer, null);
		footerView.findViewById(R.id.footer_progress_bar).setVisibility(View.GONE);
		footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(
				View.VISIBLE);
		footerView.setVisibility(View.INVISIBLE);
		// Top and bottom padding are a tenth of the screen width, for example 108 pixels on a
		// 1080-pixel display.
		footerView.setPadding(0, width / 10, 0, width / 10);
		// Tapping the footer swaps the retry text for the spinner and starts another page load;
		// this path does not check loadMoreRunning.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerView.setVisibility(View.VISIBLE);
				v.findViewById(R.id.footer_retry_text).setVisibility(View.GONE);
				v.findViewById(R.id.footer_progress_bar_small).setVisibility(
						View.VISIBLE);
				new LoadMoreOrders()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		// Starting with an empty list keeps activeTabs non-null when no current tabs arrive
		// through the arguments.
		activeTabs = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When the caller says current tabs are available, they come from the arguments and
			// the first load skips the active-tabs call; otherwise the flag requests one. With no
			// arguments at all, neither happens on the first load.
			if (bundle.containsKey("current_tabs_availability") && bundle.getBoolean("current_tabs_availability")) {
				if(bundle.containsKey("current_tabs")){
					ZTabsCollection tabsCollection = (ZTabsCollection) bundle.getSerializable("current_tabs");
					if(tabsCollection != null){
						activeTabs = tabsCollection.getOrderingTabs();
					}
				}
			}else{
				mShouldMakeMintTabsCall = true;
			}
		}
		// Registered here and removed in onDestroyView, so upload results only arrive while the
		// view exists.
		UploadManager.addCallback(this);
        // The first load starts before fixSizes sets mPullToRefreshLayout, which is why
        // onFinishExecute checks that field for null.
        getOrdersList();
		fixSizes();
	}

	@Override
	public void uploadStarted(int requestId, int uploadId, String url, Object object) {
		// No op
	}

	@Override
	public void uploadFinished(int requestId, int status, int responseCode,
			Object responseString, int retryTimes, boolean totalFailure, String m) {
		// Ignores results once the fragment is detached or its activity is finishing.
		if (!isAdded() || mActivity.isFinishing()) {
			return;
		}
		// Only a complete failure of request 2100 schedules a reload, and the reload happens on
		// the next onResume rather than right away.
		if (requestId == 2100 && totalFailure) {
			mShouldRefresh = true;
		}
	}

	/**
	 * Without a connection, this starts nothing and shows the no-internet view, whose retry button
	 * calls back into this method.
	 */
	private void getOrdersList(){
		if (NetworkUtils.isNetworkConnected(getActivity()
				.getApplicationContext())) {
			mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
			new GetOrdersList()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			hideNoContentView();
		} else {
			showNoInternetView();
		}
	}

	/**
	 * Reuses the shared empty-state view for the offline case; its retry calls getOrdersList,
	 * which checks connectivity again.
	 */
	private void showNoInternetView() {
		NoContentView noContentView = (NoContentView) getView().findViewById(R.id.order_history_nocontent);
		noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
		noContentView.setOnRefreshClickListener(new ClickListener() {
			@Override
			public void onClick(@Nullable View view) {
				getOrdersList();
			}
		});
		noContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Unregisters from upload callbacks before mActivity is cleared.
		UploadManager.removeCallback(this);
		mActivity = null;
		super.onDestroyView();
	}

	private void hideNoContentView() {
		// Changes visibility only when the view is not already gone.
		if(getView().findViewById(R.id.order_history_nocontent).getVisibility() != View.GONE) {
			getView().findViewById(R.id.order_history_nocontent).setVisibility(View.GONE);
		}
	}

	private void fixSizes() {
		mPullToRefreshLayout = (SwipeRefreshHeaderLayout) mGetView.findViewById(R.id.order_history_list_layout);
		mPullToRefreshLayout.setRootView(mPullToRefreshLayout);
		mPullToRefreshLayout.setEnabled(true);
		// A pull gesture calls onRefresh, which reloads the first page with the refresh flag set.
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_red));
	}

	@Override
	public void onResume() {
        // Clears the flag that onStop sets.
        cancelled = false;
		// Reloads only when a failed upload was recorded. The flag is never reset in this class,
		// so every later resume reloads as well.
		if (!DeviceUtils.isActivityFinishedAndDestroyed(mActivity) && mFragment != null && isAdded() && mShouldRefresh) {
			refreshOrderHistory();
		}
		super.onResume();
	}

	private void setupActionBar() {
		ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.order_history), mActivity);
	}

	@NonNull
	private AbsListView.OnScrollListener getOrderListViewScrollListener(){
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// No op
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Loads the next page when the last row becomes visible and the server reported
				// more. mTabsCollection can be null after a failed reload, so nothing loads then.
				if (mTabsCollection != null && mTabsCollection.isHasMore()
						&& (firstVisibleItem + visibleItemCount) >= totalItemCount) {
					ZUtil.ZLog("loadmore", "loadmore");
					if (!loadMoreRunning) {
						new LoadMoreOrders()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		};
	}

	/**
	 * Splits active tabs into pre-orders and current orders, skipping null tabs and tabs with
	 * blank ids, then rebuilds both sections. When activeTabs is null or empty, nothing is added
	 * or removed here.
	 */
	private void displayCurrentOrders() {
		ArrayList<ZTab> currentOrders = new ArrayList<>();
		ArrayList<ZTab> preOrders = new ArrayList<>();
		if (activeTabs != null && activeTabs.size() > 0) {
			for (ZTab tab : activeTabs) {
				if (tab == null || TextUtils2.isNullOrBlank((CharSequence) tab.getId())) {
					continue;
				}
				if(ZUtil.isPreOrder(tab)){
					preOrders.add(tab);
				}else{
					currentOrders.add(tab);
				}
			}
			showCurrentOrders(currentOrders);
			showPreOrders(preOrders);
		}
	}

	/**
	 * These tags let each section header be found with findViewWithTag and removed before it is
	 * rebuilt, so refreshes do not stack duplicate sections.
	 */
	private final String PRE_ORDERS_HEADER_VIEW_TAG = "preOrdersHeaderView";
	private final String PREVIOUS_ORDERS_HEADER_VIEW_TAG = "previousOrdersHeaderView";
	private final String CURRENT_ORDERS_HEADER_VIEW_TAG = "currentOrdersHeaderView";

	private void removeCurrentOrdersView(){
        View currentOrdersHeaderView = ordersListView.findViewWithTag(CURRENT_ORDERS_HEADER_VIEW_TAG);
        if(currentOrdersHeaderView != null){
            ordersListView.removeHeaderView(currentOrdersHeaderView);
        }
	}

    private void removePreOrdersView(){
        View preOrdersHeaderView = ordersListView.findViewWithTag(PRE_ORDERS_HEADER_VIEW_TAG);
        if(preOrdersHeaderView != null){
            ordersListView.removeHeaderView(preOrdersHeaderView);
        }
    }
	
	/**
	 * Builds one header holding a row per current order, with a separator under every row but the
	 * last; three orders give separators after rows one and two. The header is appended after the
	 * existing headers, and the list is made visible.
	 */
	private void showCurrentOrders(ArrayList<ZTab> currentOrders){
		if (currentOrders != null && currentOrders.size() > 0) {
			View currentOrdersHeaderView = inflater.inflate(R.layout.ordering_list_header, ordersListView, false);
			currentOrdersHeaderView.setTag(CURRENT_ORDERS_HEADER_VIEW_TAG);
            LinearLayout ordersLayout = (LinearLayout) currentOrdersHeaderView.findViewById(R.id.orders_layout);
            ZSectionHeader zSectionHeader = (ZSectionHeader) currentOrdersHeaderView.findViewById(R.id.orders_section_header);
            zSectionHeader.setZSectionHeaderType(ZSectionHeader.HeaderType.BIG);
            zSectionHeader.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.DEFAULT);
            zSectionHeader.setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.ordersdk_current_orders));
            int index = 0;
            for (ZTab tab : currentOrders) {
                boolean shouldShowSeparator = true;
                if(index == currentOrders.size()-1){
                    shouldShowSeparator = false;
                }
                ordersLayout.addView(getActiveTabView(tab, shouldShowSeparator));
                index++;
            }
			ordersListView.addHeaderView(currentOrdersHeaderView);
            mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
        }else{
            // With no current orders, removes any section left from an earlier load.
            removeCurrentOrdersView();
        }
	}

	/**
	 * Same layout as the current-orders section but titled for pre-orders. It is added after that
	 * section, so it appears below it.
	 */
	private void showPreOrders(ArrayList<ZTab> preOrders){
		if (preOrders != null && preOrders.size() > 0) {
			View preOrdersHeaderView = inflater.inflate(R.layout.ordering_list_header, ordersListView, false);
			preOrdersHeaderView.setTag(PRE_ORDERS_HEADER_VIEW_TAG);
            LinearLayout ordersLayout = (LinearLayout) preOrdersHeaderView.findViewById(R.id.orders_layout);
            ZSectionHeader zSectionHeader = (ZSectionHeader) preOrdersHeaderView.findViewById(R.id.orders_section_header);
            zSectionHeader.setZSectionHeaderType(ZSectionHeader.HeaderType.BIG);
            zSectionHeader.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.DEFAULT);
            zSectionHeader.setZSectionHeaderTitleText(ResourceUtils.getString4(com.library.zomato.ordering.R.string.ordersdk_preorders_heading_in_caps));
            int index = 0;
            for (ZTab tab : preOrders) {
                boolean shouldShowSeparator = true;
                if(index == preOrders.size()-1){
                    shouldShowSeparator = false;
                }
                ordersLayout.addView(getActiveTabView(tab, shouldShowSeparator));
                index++;
            }
			ordersListView.addHeaderView(preOrdersHeaderView);
            mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
        }else{
            removePreOrdersView();
        }
	}
	
	/**
	 * Builds one active-order row. A tab with a blank id becomes an empty LinearLayout. A tab
	 * whose restaurant is missing or has an id of 0 or less gets the inflated layout with no data
	 * or click handlers.
	 */
	private View getActiveTabView(final ZTab tab, boolean shouldShowSeparator) {
		View convertView = inflater.inflate(R.layout.ordering_order_status_item,null);

		// displayCurrentOrders already drops blank ids, so this is a second guard for direct
		// callers.
		if (tab == null || tab.getId() == null || tab.getId().trim().length() <= 0) {
			return new LinearLayout(mActivity);
		} else {
			final Restaurant restaurant = tab.getRestaurant();
			if (restaurant != null && restaurant.getId() > 0) {
                restaurant.getId();
                RestaurantSnippet restaurantSnippet = (RestaurantSnippet) convertView.findViewById(R.id.restaurant_snippet);
                restaurantSnippet.setRestaurant(restaurant);

				if(tab.getDeliveryLabel() != null && tab.getDeliveryLabel().length() > 0) {
					TextView orderStatusBody = (TextView) convertView.findViewById(R.id.order_status_body);
					orderStatusBody.setText(tab.getDeliveryLabel());
				}
				// The status colour is applied even when no label was set.
				ZOrderHelperFunctions.setDeliveryStatusTextColor(tab, (TextView) convertView.findViewById(R.id.order_status_body));

				// The timing block is shown only when there is timing text, and hidden otherwise
				// so a recycled layout shows nothing stale.
				if(tab.getDeliveryTimeText() != null && tab.getDeliveryTimeText().length() > 0) {
					TextView orderStatusTimeingTextView = (TextView) convertView.findViewById(R.id.order_status_timing);
					orderStatusTimeingTextView.setText(tab.getDeliveryTimeText());
					convertView.findViewById(R.id.order_status_layout).setVisibility(View.VISIBLE);
				}else{
					convertView.findViewById(R.id.order_status_layout).setVisibility(View.GONE);
				}

				// The button appears only when the helper accepts the number. The click handler
				// checks again, requiring more than three characters after trimming and a value
				// other than "NA".
				if (ZOrderHelperFunctions.doesPhoneNumberExistsAndItsValueIsNotEqualToNA(restaurant.getPhone())) {
					convertView.findViewById(R.id.bt_restaurant_call).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.bt_restaurant_call).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (restaurant.getPhone() != null
									&& restaurant.getPhone().trim().length() > 3
									&& !restaurant.getPhone().equals("NA")) {

								// A new CallHelper is stored in zcaller on each tap;
								// callRestaurant reads it, so the number from this tap is the one
								// dialled.
								zcaller = new CallHelper(mActivity, restaurant.getPhone(), restaurant.getId());

								if (mFragment != null && isAdded()) {
									// The call starts here only when the permission helper returns
									// true; otherwise nothing is dialled from this click.
									if (PermissionHelper.requestCallPhonePermissionForFragment(mFragment)){
										AnalyticsTracker.sendEvent(JEvent.builder()
												.setAction("O2CallTabStatus")
												.setLabel(String.valueOf(restaurant.getId()))
												.build());
										callRestaurant();
									}
								}
							}
						}
					});
				}else{
					convertView.findViewById(R.id.bt_restaurant_call).setVisibility(View.GONE);
				}
				convertView.findViewById(R.id.chat_support_container).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// With the chat flag on, startChat checks login and fetches chat settings;
						// otherwise the contact screen opens with this tab's id.
						if (CommonLib.isKonotorEnabled) {
							startChat();
						} else {
							Intent intent = new Intent(getActivity(), ContactZomato.class);
							intent.putExtra("tab_id", tab.getId());
							startActivity(intent);
						}
					}
				});
				convertView.findViewById(R.id.view_order_details_container).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTab(tab);
					}
				});
				ZSeparator bottomSeparator = (ZSeparator) convertView.findViewById(R.id.bottom_separator);
				if(shouldShowSeparator){
					bottomSeparator.setVisibility(View.VISIBLE);
				}else{
					bottomSeparator.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Opens the placed-order screen for an active tab; unlike history rows, it passes no source or
	 * hideStatus extras.
	 */
	private void openTab(final ZTab tab) {
		Intent intent = new Intent(mActivity, PlacedOrderActivity.class);
		intent.putExtra("tabId", tab.getId());
		startActivity(intent);
	}

	/**
	 * Adapter for previous orders. items is the same list handed to ArrayAdapter, so rows added
	 * through addAll are counted by getCount.
	 */
	private class OrdersAdapter extends ArrayAdapter<ZTab> {

		private ArrayList<ZTab> items;

		public OrdersAdapter(Context context, int textViewResourceId,
				ArrayList<ZTab> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows instead of failing.
			if (items == null || items.isEmpty()) {
				return 0;
			}
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ZTab tab = items.get(position);
			// A recycled view is reused only if it contains order_date, meaning it is a history
			// row; any other view is replaced by a fresh inflation.
			if (convertView == null || convertView.findViewById(R.id.order_date) == null) {
				convertView = inflater.inflate(R.layout.ordering_completed_order_list_item, null);
			}

			if (tab == null || tab.getId() == null
					|| tab.getId().trim().length() <= 0) {
				// A tab without an id still takes a list slot but is hidden. The branch below
				// makes the view visible again if it is recycled for a valid tab.
				convertView.setVisibility(View.GONE);
			} else {
				if (convertView.getVisibility() != View.VISIBLE) {
					convertView.setVisibility(View.VISIBLE);
				}
				TextView date = (TextView) convertView.findViewById(R.id.order_date);
				TextView price = (TextView) convertView.findViewById(R.id.order_price_text);
				TextView status = (TextView) convertView.findViewById(R.id.order_status);
				RestaurantSnippet zRestaurantSnippet = (RestaurantSnippet) convertView.findViewById(R.id.order_restaurant_snippet);
				zRestaurantSnippet.setRestaurant(tab.getRestaurant());
				ViewUtils.setElevationCompat(convertView.findViewById(R.id.container), (float) 1, true);
				status.setText(tab.getDeliveryLabel());
				ZOrderHelperFunctions.setDeliveryStatusTextColor(tab, status);
				ZRatingBar deliveryRatio = (ZRatingBar) convertView.findViewById(R.id.delivery_exp_rating);
				// Only when the status equals 6 and the user's delivery rating is nonzero does the
				// label get the "and rated" wording and the star bar show; otherwise the bar is
				// hidden.
				if (tab.getStatus() == 6 && tab.getYourDeliveryRating() != 0) {
					status.setText(mActivity.getResources().getString(R.string.ordersdk_and_rated, tab.getDeliveryLabel()));
					deliveryRatio.setVisibility(View.VISIBLE);
					deliveryRatio.setRating(tab.getYourDeliveryRating(), true);
				} else {
					deliveryRatio.setVisibility(View.GONE);
				}
				// The order date is formatted from the tab's creation timestamp.
				date.setText(ZUtil.getTimefromTimestamp(tab.getCreatedTimestamp(), true));
				price.setText(getPriceString(tab.getCurrency(), tab.getTotalCost()));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent launchTabIntent = new Intent(mActivity, PlacedOrderActivity.class);
						launchTabIntent.putExtra("tabId", tab.getId());
						// These extras mark the launch as coming from history and ask the next
						// screen to hide the status.
						launchTabIntent.putExtra("source", "history");
						launchTabIntent.putExtra("hideStatus", true);
						startActivity(launchTabIntent);
					}
				});
			}
			return convertView;
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * A logged-in user gets the chat settings fetched, unless a fetch is already running, and
	 * onAPICallFinished then opens conversations. Anyone else is sent to login with request code 9
	 * and source "OrderStatus".
	 */
	private void startChat() {

    	if(ZUtil.isUserLoggedIn(mActivity)){
			if (!getKonotorChatSettingsRunning ){
				new GetKonotorChatSettings(mActivity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("source", "OrderStatus");
			OrderSDK.getInstance().initiateLoginForResult(this , 9, bundle);
		}
	}

	/**
	 * Depends on zcaller having been set by a call-button tap; the listener logs the call with the
	 * restaurant id it reports.
	 */
	private void callRestaurant() {
		zcaller.call(new CallEventListener() {
			@Override
			public void sendEvents(String resId) {
				AnalyticsTracker.sendEvent(JEvent.builder()
						.setAction("O2CallTabStatus")
						.setLabel(resId)
						.build());
				ZTracker.logGAEvent(mActivity, "OrderStatus", "Call", "");
			}
		});
	}

	@Override
	public boolean onFragmentResult(Bundle bundle) {
		return false;
	}

	/**
	 * Shows the full progress view while the chat settings load.
	 */
	@Override
	public void onAPICallStarted() {
		getKonotorChatSettingsRunning = true;
		if (isAdded()) {
			mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAPICallFinished() {
		// Clears the flag before the isAdded check, so chat can be started again even if the
		// fragment was detached during the fetch.
		getKonotorChatSettingsRunning = false;
		if (isAdded()) {
			try {
				ZTracker.logGAEvent(mActivity, "O2_CHAT", "Start", "DetailsPage");
				// Opens the chat conversation list. Any exception is logged and the progress view
				// is still hidden afterwards.
				Hotline.showConversations(mActivity.getApplicationContext());
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			mGetView.findViewById(R.id.progress_container).setVisibility(
					View.GONE);
		}
	}
	
	/**
	 * Joins the currency with the price to two decimals in the default locale: "USD " and 12.5
	 * give "USD 12.50", or "USD 12,50" where a comma is the decimal mark. If formatting throws,
	 * the price is rounded instead: 12.345 becomes 1234.5, then 1235, then 12.35.
	 */
	private String getPriceString(String currency,Double price) {
		String rs = currency;
		try {
			rs += String.format(Locale.getDefault(), "%.2f", price);
		} catch (Exception e) {
			CrashReporter.logException(e);
			rs += Math.round(price * 100.0) / 100.0;
		}
		return rs;
	}
    /**
     * Decides whether GetOrdersList's completion also fetches active tabs; see onActivityCreated
     * and GetOrdersList.onPostExecute.
     */
    private boolean mShouldMakeMintTabsCall = false;

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up button calls onBackPressed, and result stays true, so the item counts as handled
        // here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

	@Override
	public void onStop() {
		super.onStop();
		// Marks the fragment as stopped; onResume clears the flag again.
		cancelled = true;
	}

    boolean cancelled = false;

	/**
	 * Removes the three section headers by tag; the favourites header has no tag and stays.
	 */
	private void removeAllHeaderViews(){
		removePrevOrdersSectionHeader();
		removePreOrdersView();
		removeCurrentOrdersView();
	}

	/**
	 * The single completion step for every load. It stops both progress indicators, removes old
	 * sections, rebuilds the active sections, adds the previous-orders section with a new adapter,
	 * and finally chooses an empty or error state.
	 */
	private void onFinishExecute(){
		mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshing(false);
		}
		removeAllHeaderViews();
		displayCurrentOrders();
        // The previous-orders header and adapter are created only when the first page has tabs.
        // The new adapter wraps mTabsCollection's list, so paging restarts from that list's size.
        if(mTabsCollection != null && mTabsCollection.getOrderingTabs() != null && mTabsCollection.getOrderingTabs().size() > 0){
            ZSectionHeader header = new ZSectionHeader(mActivity);
            header.setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.previous_orders_in_caps));
            header.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.DEFAULT);
            header.setZSectionHeaderType(ZSectionHeader.HeaderType.BIG);
            header.setTag(PREVIOUS_ORDERS_HEADER_VIEW_TAG);
            ordersListView.addHeaderView(header);
            mOrdersAdapter = new OrdersAdapter(mActivity.getApplicationContext(), R.layout.ordering_completed_order_list_item, mTabsCollection.getOrderingTabs());
            ordersListView.setAdapter(mOrdersAdapter);
            // The footer is added only when more pages exist and no footer is attached yet, so
            // repeated refreshes do not add it twice.
            if (mTabsCollection.isHasMore() && ordersListView.getFooterViewsCount() == 0) {
                ordersListView.addFooterView(footerView);
            }
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.setRefreshing(false);
            }
            // The paging listener is wrapped so image loading pauses while the list scrolls.
            ordersListView.setOnScrollListener(ImageLoaderHelper.createPauseOnListScrollListener(getOrderListViewScrollListener()));

            mGetView
                    .findViewById(R.id.order_history_list_layout)
                    .setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.listview).setVisibility(
                    View.VISIBLE);
        }

		// With nothing to show, the state is chosen as follows: offline shows the no-internet
		// view; both fetches returning empty lists shows the no-orders message; a null result from
		// either shows the error view. For example, a failed history request while online leaves
		// mTabsCollection null and shows the error view.
		if ((activeTabs == null || activeTabs.size() == 0)
				&& (mTabsCollection == null
				|| mTabsCollection.getOrderingTabs() == null || mTabsCollection
				.getOrderingTabs().size() == 0)) {

			if (!NetworkUtils
					.isNetworkConnected(mActivity.getApplicationContext())) {
				showNoInternetView();
				mGetView.findViewById(R.id.order_history_list_layout)
						.setVisibility(View.GONE);
				mGetView.findViewById(R.id.listview)
						.setVisibility(View.GONE);
				mGetView.findViewById(R.id.progress_container)
						.setVisibility(View.GONE);
			} else if (activeTabs != null && mTabsCollection != null) {
				showNoContentView();
            } else {
                showSomethingWentWrongView();
            }

		} else {
			// Some content exists, so only the section whose source is empty or null is removed.
			if (activeTabs == null || activeTabs.size() == 0) {
				removePreOrdersView();
				removeCurrentOrdersView();
			}
			if (mTabsCollection == null
					|| mTabsCollection.getOrderingTabs() == null
					|| mTabsCollection.getOrderingTabs().size() == 0) {
                removePrevOrdersSectionHeader();
			}

            // When one source failed but the other has content, the offline or error view is still
            // shown alongside it.
            if(activeTabs == null || mTabsCollection == null){
                if (!NetworkUtils
                        .isNetworkConnected(mActivity.getApplicationContext())) {
                    showNoInternetView();
                    mGetView.findViewById(R.id.order_history_list_layout)
                            .setVisibility(View.GONE);
                    mGetView.findViewById(R.id.listview)
                            .setVisibility(View.GONE);
                    mGetView.findViewById(R.id.progress_container)
                            .setVisibility(View.GONE);
                } else {
                    showSomethingWentWrongView();
                }
            }
		}
	}

    /**
     * Removes the previous-orders header by its tag, if it is present.
     */
    private void removePrevOrdersSectionHeader(){
        if(ordersListView != null){
            View prevOrdersHeaderView = ordersListView.findViewWithTag(PREVIOUS_ORDERS_HEADER_VIEW_TAG);
            if(prevOrdersHeaderView != null){
                ordersListView.removeHeaderView(prevOrdersHeaderView);
            }
        }
    }

    /**
     * Error state with a retry button that runs getOrdersList, which also rechecks connectivity.
     */
    private void showSomethingWentWrongView(){
        NoContentView noContentView = (NoContentView) getView().findViewById(R.id.order_history_nocontent);
        noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                getOrdersList();
            }
        });
        noContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty-history message; unlike the other states, no retry listener is set here.
     */
    private void showNoContentView(){
        NoContentView noContentView = (NoContentView) getView().findViewById(R.id.order_history_nocontent);
		noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
		noContentView.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.empty_order_history));
		noContentView.setVisibility(View.VISIBLE);
    }

	/**
	 * Switches the footer from the spinner to the retry text. Tapping the footer then swaps them
	 * back and starts another page load through the footer's click listener.
	 */
	private void loadMoreShowRetry() {
		if (footerView.getVisibility() != View.VISIBLE) {
			footerView.setVisibility(View.VISIBLE);
		}
		footerView.findViewById(R.id.footer_retry_text).setVisibility(
				View.VISIBLE);
		footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(
				View.GONE);
	}

}
