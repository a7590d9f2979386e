/*
 * Shows the user's favourite online-order tabs in a paged list and lets the user remove favourites
 * in bulk or repeat a past order. onActivityCreated builds the footer and action bar and starts
 * GetOrders. GetOrders fetches the first page into mTabsCollection and binds an OrdersAdapter over
 * that same list, and LoadMoreOrders appends later pages to it as the list scrolls to its end. A
 * long press enters delete mode, tracked by isDeleteMode, where the action bar's delete text hands
 * each removed tab to UploadManager. The reorder button runs ReOrder, whose returned status and
 * code decide whether the menu page, an updated-order fragment, a delivery-closed dialog or a
 * failure toast follows.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.Response;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.GsonGenericReorderResponse;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.SwipeRefreshHeaderLayout;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Must be hosted by a ZFragmentContainerActivity, because setUpActionBar and ReOrder cast the
 * activity to it. Registered as an UploadManagerCallback from onActivityCreated until onDestroy.
 */
public class FavoriteOrdersFragment extends ZomatoFragment implements UploadManagerCallback {

    /**
     * Opened in onActivityCreated. ReOrder writes the user's phone details back into it after a
     * reorder response.
     */
    SharedPreferences prefs;
    int browserId;

    /**
     * Screen width in pixels, used only to size the footer's top and bottom padding.
     */
    private int width;
    private Activity mActivity;

    private OrderSDK zapp;
    private Bundle mBundle = null;
    /**
     * Kept from onCreateView so rows, the footer and the action bar view can be inflated later.
     */
    private LayoutInflater inflater;
    ListView ordersListView;

    /**
     * Progress footer shown while a further page loads. It is attached to the list only while the
     * collection reports more pages.
     */
    View footerView;
    private OrdersAdapter mOrdersAdapter;

    /**
     * Set by the pickup/delivery dialog, or from the restaurant's own preferred mode, before a
     * reorder. It is then read by ReOrder on a worker thread and by navigateToRestaurant. An empty
     * value means no mode is sent.
     */
    private String mPreferredMode = "";
    boolean cancelled = false;
    View actionBarCustomView;
    /**
     * Retrieved Tabs List for current user
     */
    ZTabsCollection mTabsCollection;
    /**
     * True from LoadMoreOrders.onPreExecute until its onPostExecute, so scroll events cannot start
     * a second page load meanwhile.
     */
    boolean loadMoreRunning = false;
    /**
     * Root view cached in onActivityCreated. Every view lookup goes through it, including those
     * made from async callbacks.
     */
    private View mGetView;

    /**
     * Only inflates the layout. All wiring waits for onActivityCreated, which needs the activity
     * and this saved inflater.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ordering_orders_list, container, false);
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        mBundle = getArguments();
        zapp = OrderSDK.getInstance();
        mActivity = getActivity();
        mGetView = getView();
        // From here on uploadFinished can arrive at any time, even before the first page has bound
        // an adapter. That is why it checks mOrdersAdapter for null.
        UploadManager.addCallback(this);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = mActivity.getApplicationContext().getSharedPreferences(
                "application_settings", 0);
        browserId = prefs.getInt("uid", 0);


        Display display = mActivity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        ordersListView = (ListView)mGetView.findViewById(R.id.listview);

        SwipeRefreshHeaderLayout headerrefresh = (SwipeRefreshHeaderLayout) mGetView.findViewById(R.id.order_history_list_layout);
        // Pull-to-refresh is turned off. Reloading happens through the empty state's retry button
        // or on return from an order page.
        headerrefresh.setEnabled(false);

        // The footer uses the small spinner and starts invisible; LoadMoreOrders toggles its
        // visibility. Example: a 1080 px wide screen gives 108 px of padding at top and bottom.
        footerView =  inflater.inflate(R.layout.ordering_footer, null);
        footerView.findViewById(R.id.footer_progress_bar).setVisibility(View.GONE);
        footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(View.VISIBLE);
        footerView.setVisibility(View.INVISIBLE);
        footerView.setPadding(0, width / 10, 0, width / 10);

        // Without a connection the no-internet state is shown at once, and its retry button calls
        // getOrdersFromAsync.
        if(!NetworkUtils.isNetworkConnected(mActivity)){
            showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
        }else {
            getOrdersFromAsync();
        }
        // The action bar is set up in both cases, so the title and delete control exist even when
        // no list loads.
        setUpActionBar();
    }

    /**
     * Checks the network again because it is also reached from the retry button and from
     * onActivityResult. When connected it shows the spinner, hides any empty state and runs
     * GetOrders on the thread pool.
     */
    private void getOrdersFromAsync(){
        if(NetworkUtils.isNetworkConnected(mActivity)) {
            mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            hideNoContentView();
            GetOrders task = new GetOrders();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
            mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
        }
    }

    /**
     * Flips the selection of one adapter position, then switches the action bar. Any selected row
     * shows the delete text and the count; no selected rows restore the plain title and leave
     * delete mode.
     */
    private void onListItemSelect(int position) {
        mOrdersAdapter.toggleSelection(position);
        boolean hasCheckedItems = mOrdersAdapter.getSelectedCount() > 0;
        if (hasCheckedItems) {
            initAlternateActionBar();
        } else {
            initActionBar();
        }
    }

    ZTextView mActionBarActionButton;
    ZTextView mActionBarTitle;
    View mActionBarView;
    /**
     * Gates row clicks: in delete mode a tap toggles selection instead of opening the order, and
     * back only clears the selection.
     */
    private boolean isDeleteMode = false;

    /**
     * Fails with a ClassCastException unless the host is a ZFragmentContainerActivity. Installs a
     * custom action bar view whose delete text stays hidden until a row is selected.
     */
    private void setUpActionBar() {
        ZFragmentContainerActivity activity = (ZFragmentContainerActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        mActionBarView = inflater.inflate(R.layout.ordering_add_address_actionbar, null);
        mActionBarActionButton = (ZTextView) mActionBarView.findViewById(R.id.actionbar_action_text);
        mActionBarActionButton.setText(ResourceUtils.getString(R.string.delete_text));
        mActionBarTitle = (ZTextView) mActionBarView.findViewById(R.id.actionbar_title);
        mActionBarTitle.setText(ResourceUtils.getString(R.string.favorite_orders));
        mActionBarActionButton.setVisibility(View.GONE);
        actionBar.setCustomView(mActionBarView);
        mActionBarActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray selected = mOrdersAdapter.getSelectedIds();
                // Walks the selection from the highest key down, because keys are adapter
                // positions and getItem looks items up by position. Example: with rows 1 and 3
                // selected, row 3 goes first, so position 1 still points at the same tab. Removing
                // row 1 first would shift the old row 3 to position 2.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        ZTab selectedItem = mOrdersAdapter.getItem(selected.keyAt(i));
                        // Remove selected items following the ids
                        mOrdersAdapter.remove(selectedItem);
                    }
                }
                // Stored positions no longer match the rows after removals, so the selection is
                // discarded and the plain action bar restored.
                mOrdersAdapter.removeSelection();
                initActionBar();
            }
        });
    }

    /**
     * The title shows the selection count; two selected rows fill the n_selected string with 2.
     */
    private void initAlternateActionBar(){
        mActionBarActionButton.setVisibility(View.VISIBLE);
        mActionBarTitle.setText(ResourceUtils.getString(R.string.n_selected, mOrdersAdapter.getSelectedCount()));
        isDeleteMode = true;
    }

    private void initActionBar(){
        mActionBarActionButton.setVisibility(View.GONE);
        mActionBarTitle.setText(ResourceUtils.getString(R.string.favorite_orders));
        isDeleteMode = false;
    }

    /**
     * Shows the given empty-state type and attaches a retry that reruns getOrdersFromAsync.
     */
    private void showEmptyStateView(int type) {
        NoContentView noContentView = (NoContentView) mGetView.findViewById(R.id.order_history_nocontent);
        noContentView.setNoContentViewType(type);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View clickedView) {
                getOrdersFromAsync();
            }
        });
        noContentView.setVisibility(View.VISIBLE);
    }
    private void hideNoContentView() {
        // Writes visibility only when the view is not already gone.
        if(mGetView.findViewById(R.id.order_history_nocontent).getVisibility() != View.GONE)
            mGetView.findViewById(R.id.order_history_nocontent).setVisibility(View.GONE);
    }

    /**
     * Shows the no-favourites message. It sets no retry listener of its own.
     */
    private void showNoContentView() {
        NoContentView noContentView = (NoContentView) mGetView.findViewById(R.id.order_history_nocontent);
        noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
        noContentView.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.no_favorite_yet));
        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        cancelled = false;
        super.onResume();

        // mActionBarTitle is null until setUpActionBar has run. When present, the plain title is
        // restored, for example after ReOrder switched it to the edit-order title.
        if(mActionBarTitle != null){
            mActionBarTitle.setText(ResourceUtils.getString(R.string.favorite_orders));
        }
    }

    @Override
    public void onStop() {
        cancelled = true;
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        boolean eventHandled=false;
        if (isDeleteMode){
            mOrdersAdapter.removeSelection();
            initActionBar();
            eventHandled=true;
        }
        return eventHandled;
    }

    /**
     * Asks the user for pickup or delivery: the positive button means pickup, the negative means
     * delivery. Either choice stores mPreferredMode, then opens the restaurant or starts ReOrder
     * for the tab, depending on navigateToRestaurant.
     */
    private void chooseDeliveryMode(final boolean navigateToRestaurant, final ZTab t) {
        ZCustomDialog dialog = new ZCustomDialog.Builder(mActivity)
        .setMessage(getResources().getString(R.string.choose_delivery_mode))
        .setPositiveButton(getResources().getString(R.string.pickup))
        .setNegativeButton(getResources().getString(R.string.delivery))
        .setButtonListener(new ZCustomDialog.ButtonListener() {
            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
                mPreferredMode = "pickup";
                if(navigateToRestaurant)
                    navigateToRestaurant(t);
                else {
                    new ReOrder(t).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
                mPreferredMode = "delivery";
                if(navigateToRestaurant)
                    navigateToRestaurant(t);
                else {
                    new ReOrder(t).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }).create();
        dialog.setCancelable(true);
    }

    /**
     * Builds the launch bundle for online ordering. preferred_mode is added only when a mode has
     * been picked, and vendor_id only when the restaurant's pre-address flag equals 1.
     */
    private void navigateToRestaurant(final ZTab t){
        ZTracker.logGAEvent(mActivity,
                "O2_INTENT", "ViewMenu", "DetailsPage_resid=" + t.getRestaurant().getId());

        int rid = t.getRestaurant().getId();
        Bundle bundle = new Bundle();
        bundle.putInt("res_id", rid);
        bundle.putInt("REQUEST_CODE", 1901);
        bundle.putString("Source", "fromHome");
        if(mPreferredMode != null && mPreferredMode.length() > 0)
            bundle.putSerializable("preferred_mode", mPreferredMode);
        if(t.getRestaurant().getIsPreAddress()==1)
            bundle.putInt("vendor_id",t.getRestaurant().getVendorId());
        OrderSDK.startOnlineOrdering(rid, t.getRestaurant().getIsPreAddress(),
                mActivity, bundle);
    }

    /**
     * Uses the restaurant's opening-timings text when it is non-empty, else the generic closed
     * message. The OK button has no listener, so it just dismisses.
     */
    private void resClosedDialog(final ZTab t){
        final String defaultMsg = getResources().getString(R.string.restaurant_closed_message);
        String resClosedMsg=defaultMsg;
        if( t.getRestaurant().getOpenTimingString() != null
                && t.getRestaurant().getOpenTimingString().length() > 0)
            resClosedMsg = t.getRestaurant().getOpenTimingString();


        AlertDialog.Builder resClosedDialog = new AlertDialog.Builder(mActivity);
        resClosedDialog.setMessage(resClosedMsg);
        resClosedDialog.setPositiveButton(ResourceUtils.getString(R.string.ok), null);
        resClosedDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2200 is the request code used when a row opens PlacedOrderActivity, so the list reloads
        // on return from that page.
        if (requestCode == 2200) {
            getOrdersFromAsync();
        }
    }

    /**
     * Adapter over the collection's own tab list: items is that same list, so LoadMoreOrders can
     * append to it and call notifyDataSetChanged. Selection lives in a SparseBooleanArray keyed by
     * position.
     */
    private class OrdersAdapter extends ArrayAdapter<ZTab> {

        private ArrayList<ZTab> items;
        /**
         * Holds only selected positions, each mapped to true. Deselecting deletes the key, so
         * size() equals the selected count.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public OrdersAdapter(Context context, int textViewResourceId, ArrayList<ZTab> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public void add(ZTab object) {
            items.add(object);
            this.notifyDataSetChanged();
        }

        @Override
        public void remove(final ZTab item) {
            // Before dropping the row locally, sends a favourite-flag change for the tab to
            // UploadManager: 0 when the tab is currently a favourite, 1 otherwise. The local list
            // changes at once, without waiting for the upload result.
            UploadManager.addOrderFavorite(item.getId(), item.isFavorite() ? 0 : 1, item);
            items.remove(item);
            notifyDataSetChanged();
            // When the last tab is gone, the list and spinner are hidden and the no-favourites
            // message is shown.
            if(items.size()<1) {
                setListEmptyView();
            }
        }

        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            // Replaces the map with an empty one and redraws, so every row loses its highlight.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

        /**
         * A null or empty backing list both count as zero rows.
         */
        public int getCount() {
            if(items!=null && !items.isEmpty())
                return items.size();
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            // Final copy of the position for the click listeners. Listeners are set again on every
            // bind, so a recycled view always acts on its current position.
            final int position1 = position;

            // check the reuse
            if (convertView == null || convertView.findViewById(R.id.order_date) == null) {
                v = inflater.inflate(R.layout.ordering_favorite_order_list_item, null);
            } else {
                v = convertView;
            }

            // data item
            final ZTab tab = items.get(position);
            // Only favourite tabs with a non-blank id get a filled row. Any other tab falls
            // through to the empty placeholder below.
            if (tab!= null && tab.getId() !=null && tab.getId().trim().length() > 0 && tab.isFavorite())
            {
                TextView orderDishText = (TextView)v.findViewById(R.id.order_dish_text);
                TextView orderPriceText = (TextView)v.findViewById(R.id.order_price_text);

                RestaurantSnippet snippet = (RestaurantSnippet)v.findViewById(R.id.fav_item_restaurant_snippet);
                snippet.setRestaurant(tab.getRestaurant());

                ViewUtils.setElevationCompat(v.findViewById(R.id.container), 1.0f, true);

                orderDishText.setText(tab.getDishString());
                orderPriceText.setText(getPriceString(tab.getCurrency(),tab.getTotalCost()));
                // Selected rows get a grey background and others the ripple drawable, so the
                // redraw after toggleSelection shows the choice.
                v.setBackgroundResource(mSelectedItemsIds.get(position) ? R.color.color_light_grey : R.drawable.feedback_ripple);

                // The button exists in every row and is hidden when the tab does not offer
                // reorder.
                if(tab.isShowReorderButton()) {
                    ZButton reorderButton = ((ZButton) v.findViewById(R.id.repeat_order_button));
                    reorderButton.setVisibility(View.VISIBLE);
                    reorderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsTracker.sendEvent(JEvent.builder()
                                    .setAction("O2FavoriteSnippetReorderButtonClicked")
                                    .setLabel(String.valueOf(tab.getId())).build());
                            ZTracker.logGAEvent(getActivity(), "O2_INTENT", "Reorder",
                                    null);
                            // Logged-out users are sent to login for result with request code 8
                            // and a source tag; no reorder runs in that case.
                            if (ZUtil.isUserLoggedIn(mActivity)) {

                                if (tab != null && tab.getRestaurant() != null) {
                                    // If the restaurant is delivering now and supports both
                                    // delivery and pickup, the user chooses. If it supports only
                                    // one, its preferred mode is used directly. A restaurant not
                                    // delivering now gets the closed dialog.
                                    if (tab.getRestaurant().isDeliveringNow()) {
                                        if (tab.getRestaurant().getDeliveryInfo().hasDeliveryMode()
                                                && tab.getRestaurant().getDeliveryInfo().hasPickupMode()) {
                                            chooseDeliveryMode(false, tab);
                                        } else {
                                            mPreferredMode = tab.getRestaurant().getDeliveryInfo().getPreferredMode();
                                            ReOrder task = new ReOrder(tab);
                                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    } else {
                                        resClosedDialog(tab);
                                    }
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("source", "FavouriteOrders");
                                OrderSDK.getInstance().initiateLoginForResult(FavoriteOrdersFragment.this, 8, bundle);
                            }
                        }
                    });

                    // Label, colour and enabled state follow isDeliveringNow on each bind, so a
                    // closed restaurant shows a disabled grey button.
                    if(tab != null && tab.getRestaurant() != null && tab.getRestaurant().isDeliveringNow()){
                        reorderButton.setText(ResourceUtils.getString(R.string.repeat_order));
                        reorderButton.setButtonCustomColor(ResourceUtils.getColor(R.color.color_green_feedback));
                        reorderButton.setEnabled(true);
                    } else {
                        reorderButton.setText(ResourceUtils.getString(R.string.closed_for_delivery));
                        reorderButton.setButtonCustomColor(ResourceUtils.getColor(R.color.color_text_grey));
                        reorderButton.setEnabled(false);
                    }

                }else {
                    ZButton reorderButton = (ZButton) v.findViewById(R.id.repeat_order_button);
                    reorderButton.setVisibility(View.GONE);
                }


                // Outside delete mode a tap opens the order details with request code 2200; in
                // delete mode it toggles selection. A long press always toggles, and that is how
                // delete mode starts.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDeleteMode) {
                            Intent intent = new Intent(mActivity,PlacedOrderActivity.class);
                            intent.putExtra("tabId", tab.getId());
                            intent.putExtra("source","favorite");
                            startActivityForResult(intent,2200);
                        } else {
                            onListItemSelect(position1);
                        }
                    }
                });

                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onListItemSelect(position1);
                        return true;
                    }
                });
            }
            else
            {
                // The placeholder keeps the position occupied, with no content, for tabs that are
                // not favourites or lack an id.
                v = new LinearLayout(mActivity);
            }

            return v;

        }
    }

    /**
     * Hides the list and spinner and shows the no-favourites message. It runs when the last row is
     * removed.
     */
    private void setListEmptyView(){
        mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.GONE);
        mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
        mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
        showNoContentView();
    }

    /**
     * Formats to two decimals in the default locale and always puts the currency in front: "$" and
     * 12.5 give "$12.50". If formatting throws, the fallback rounds to hundredths and prints
     * without padding, so 12.5 becomes "12.5".
     */
    private String getPriceString(String cur, Double price){
        String formattedPrice = "";

        try {
            formattedPrice = String.format(Locale.getDefault(),"%.2f", price );
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            formattedPrice = "" + Math.round(price*100.0)/100.0;
        }

        return cur + formattedPrice;
    }

    /**
     * Asks the server to rebuild a past tab as a new order, then routes the user by the returned
     * status and code. It starts with the tab to reorder and replaces it with the tab from the
     * response.
     */
    private class ReOrder extends AsyncTask<Void, Void, Boolean> {

        ZTab tab;
        String status = "";
        String message;
        int code;

        public ReOrder(ZTab t){
            tab = t;
        }

        @Override
        protected void onPreExecute() {
            // isAdded keeps it from touching views once the fragment is detached. The list is
            // hidden behind the spinner while the request runs.
            if (isAdded()){
                mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.GONE);
                mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
                mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                hideNoContentView();
                mGetView.findViewById(R.id.empty_results_container).setVisibility(View.GONE);
            }
            super.onPreExecute();
        }


        @Override
        protected Boolean doInBackground(Void... args) {
            // The POST carries an empty form body; all parameters travel in the query string.
            FormBody.Builder request = new FormBody.Builder(); // initializing form params
            try {
                String url = ApiClient.getBaseUrl() + "order/reorder.json?tab_id="+ tab.getId() + NetworkUtils.getLanguageParams();

                // The mode is appended only when non-blank; after the pickup button the query ends
                // with &mode=pickup.
                if(mPreferredMode != null && mPreferredMode.trim().length()>0){
                    url += "&mode="+mPreferredMode;
                }
                ZUtil.ZLog("url", url);
                Response postRespone = PostWrapper.getPostResponse(url, request.build(), getActivity());
                InputStream orderResponse = NetworkUtils.getResponseStream(postRespone);
                GsonGenericReorderResponse reorderResponse = OrderGsonParser.parseReorderResponse(orderResponse);
                status = reorderResponse.getStatus();
                message  = reorderResponse.getMessage();
                // tab is overwritten here with the server's copy, which may be null. onPostExecute
                // reads only this copy.
                tab = reorderResponse.getTab();
                code = reorderResponse.getCode();
                try {
                    orderResponse.close();
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }

                // The result is true when status equals "success" or, failing that, when the code
                // is positive. Example: status "failed" with code 3 still returns true and reaches
                // the updated-order branch.
                if ("success".equals(status)){
                    return true;
                }

                if (code > 0) {
                    return true;
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
                return false;
            }
            return false;
        }



        @Override
        protected void onPostExecute(Boolean success) {
            if (isAdded()) {
                mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                hideNoContentView();
                // When the server returns a tab, its phone number (if non-blank), verification
                // flag and phone country id are written to the shared settings.
                if( tab != null ){
                    // store phone details in shared prefs
                    SharedPreferences.Editor editor = prefs.edit();
                    if (tab.getUserPhone() != null && tab.getUserPhone().trim().length() > 0 && prefs != null) {
                        editor.putString("phone",
                                tab.getUserPhone());
                    }


                    editor.putBoolean("is_phone_verified", tab.isUserPhoneVerified());
                    editor.putInt("phone_country_id",tab.getUserPhoneCountryId());

                    editor.commit();
                }

                // This is the plain success path: any code other than 2 or 3, with a non-blank tab
                // id. Status "success" with code 0 lands here, and so does code 1. It passes
                // restaurant, address, delivery and currency details to the menu page.
                if (success && (tab != null && tab.getId().trim().length() > 0) && code != 2 && code!= 3) {
                    Bundle extras = new Bundle();
                    extras.putInt("res_id", tab.getRestaurant().getId());
                    extras.putInt("city_id", tab.getCityId());
                    extras.putInt("country_isd_code", tab.getRestaurant().getCountryISDCode());
                    extras.putInt("country_id", tab.getRestaurant().getCountryID());
                    extras.putInt("restaurant_city_id", tab.getRestaurant().getCityId());
                    extras.putInt("addressId", tab.getUserAddress().getId());
                    extras.putBoolean("has_online_payment", tab.getRestaurant().getDeliveryInfo().hasOnlinePayment());
                    extras.putBoolean("show_mode_screen", tab.getRestaurant().getDeliveryInfo().isShowDeliveryModeScreen());
                    extras.putString("preferred_mode", tab.getRestaurant().getDeliveryInfo().getPreferredMode());
                    extras.putBoolean("has_pickup_mode", tab.getRestaurant().getDeliveryInfo().hasPickupMode());
                    extras.putBoolean("has_delivery_mode", tab.getRestaurant().getDeliveryInfo().hasDeliveryMode());
                    extras.putFloat("delivery_time", tab.getRestaurant().getDeliveryInfo().getAvgDeliveryTime());
                    extras.putFloat("pick_up_time", tab.getRestaurant().getDeliveryInfo().getAvgPickupTime());
                    extras.putDouble("minOrderAmount",tab.getRestaurant().getDeliveryInfo().getMinOrder() );
                    extras.putString("res_name", tab.getRestaurant().getName());
                    extras.putString("res_address", tab.getRestaurant().getAddress());
                    extras.putDouble("res_latitude", tab.getRestaurant().getLatitude());
                    extras.putDouble("res_longitude", tab.getRestaurant().getLongitude());
                    extras.putSerializable("selectedAddress", tab.getUserAddress());
                    extras.putString("currency", tab.getCurrency());
                    extras.putBoolean("isCurrencySuffix", tab.isCurrencySuffix());


                    extras.putBoolean("isReordering", true);
                    // Filtering Order items to remove unavailable items, before transferring to MenuPage
                    Order filteredOrder = new Order();
                    // Drops dishes marked unavailable or with unavailable customisations. For
                    // example, three dishes with one unavailable pass two to the menu page.
                    for(OrderItem item: tab.getOrder().getDishes()){
                        if(!(item.isCustomizations_unavailable() || item.isItem_unavailable())){
                            filteredOrder.getDishes().add(item); // only available items will be added
                        }
                    }
                    extras.putSerializable("availableOrder", filteredOrder);

                    // Opens the menu page with the extras built above, marked as a reorder.
                    OrderSDK.openRestaurantMenuPage(mActivity, extras);
                    ((ZFragmentContainerActivity)mActivity).finishAndKillParent();
                } else if(success && tab !=null && tab.getOrder() != null  && code==3){
                    // Code 3 needs an order. It shows UpdatedOrderFragment with the server's
                    // message and the full order, replacing the fragment container and adding to
                    // the back stack.
                    UpdatedOrderFragment updatedFragment = new  UpdatedOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putInt("res_id", tab.getRestaurant().getId());
                    bundle.putBoolean("has_online_payment", tab.getRestaurant().getDeliveryInfo().hasOnlinePayment());
                    bundle.putDouble("minOrderAmount",tab.getRestaurant().getDeliveryInfo().getMinOrder() );
                    bundle.putString("res_name", tab.getRestaurant().getName());
                    bundle.putInt("city_id", tab.getCityId());
                    bundle.putInt("country_id", tab.getRestaurant().getCountryID());
                    bundle.putString("message", message);
                    bundle.putBoolean("isReordering", true);
                    bundle.putString("currency", tab.getCurrency());
                    bundle.putBoolean("isCurrencySuffix", tab.isCurrencySuffix());
                    bundle.putString("preferred_mode", tab.getRestaurant().getDeliveryInfo().getPreferredMode());
                    bundle.putBoolean("has_pickup_mode", tab.getRestaurant().getDeliveryInfo().hasPickupMode());
                    bundle.putBoolean("has_delivery_mode", tab.getRestaurant().getDeliveryInfo().hasDeliveryMode());
                    bundle.putFloat("delivery_time", tab.getRestaurant().getDeliveryInfo().getAvgDeliveryTime());
                    bundle.putFloat("pick_up_time", tab.getRestaurant().getDeliveryInfo().getAvgPickupTime());
                    bundle.putSerializable("selectedAddress", tab.getUserAddress());
                    // Putting the order into the bundle is retried once after ZUtil.clearCache if
                    // it throws or runs out of memory. If the retry also fails, the bundle goes
                    // without the order.
                    try{
                        bundle.putSerializable("order", tab.getOrder());
                    }catch (Exception ex){
                        CrashReporter.logException(ex);
                        ZUtil.clearCache(mActivity);
                        try{
                            bundle.putSerializable("order", tab.getOrder());
                        }catch (Exception | OutOfMemoryError ex1){
                            CrashReporter.logException(ex);
                        }
                    }catch (OutOfMemoryError ex){
                        CrashReporter.logException(ex);
                        ZUtil.clearCache(mActivity);
                        try{
                            bundle.putSerializable("order", tab.getOrder());
                        }catch (Exception | OutOfMemoryError ex1){
                            CrashReporter.logException(ex1);
                        }
                    }
                    updatedFragment.setArguments(bundle);
                    // The title switches to edit order; onResume sets it back to the favourites
                    // title.
                    mActionBarTitle.setText(ResourceUtils.getString(R.string.edit_order));
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragment, updatedFragment, "UpdatedOrder")
                            .addToBackStack(null)
                            .commit();
                }
                else if (success && code==2 && tab != null){


                    // start delivery dialog
                    FragmentManager fm = mActivity.getFragmentManager();
                    // Looks up the tag first, so a repeated code-2 response does not stack another
                    // delivery-closed dialog.
                    Fragment fragment = fm.findFragmentByTag("DeliveryClosedDialog");
                    if(fragment==null) {
                        DeliveryClosedDialogFragment popup = DeliveryClosedDialogFragment.newInstance(tab.getUserAddress().getDeliverySubzoneId(),
                                tab.getRestaurant().getId(), "");
                        popup.show(mActivity.getFragmentManager(), "DeliveryClosedDialog");
                    }

                    // end delivery dialog
                }
                else {
                    // Every other outcome shows the failure toast: a false result, a null tab,
                    // code 3 without an order, or code 2 without a tab.
                    Toast.makeText(mActivity, ResourceUtils.getString(R.string.order_place_failed), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }



    /**
     * Loads the first page of favourite tabs, ten from offset 0, into mTabsCollection.
     */
    private class GetOrders extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... args) {

            String url = ApiClient.getBaseUrl() + "order/alltabs.json?type=ONLINE_ORDER&start=0&count=10&filter=favorite"+NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", url);
            // Writes the shared mTabsCollection from the worker thread; onPostExecute reads it on
            // the main thread afterwards. Returns true only for a non-empty list.
            mTabsCollection  = (ZTabsCollection) RequestWrapper.RequestHttp(url, "TABS_COLLECTION_ORDERING", RequestWrapper.TEMP);
            return mTabsCollection != null
                    && mTabsCollection.getOrderingTabs() != null
                    && mTabsCollection .getOrderingTabs().size() > 0 ?
                    true : false;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list and any empty state behind the spinner while the first page loads.
            mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.GONE);
            mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
            mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            hideNoContentView();
            mGetView.findViewById(R.id.empty_results_container).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (isAdded()) {
                if (success) {
                    // Each load builds a new adapter, which also starts with no selection. The
                    // adapter wraps the collection's own list.
                    mOrdersAdapter = new OrdersAdapter(mActivity.getApplicationContext(), R.layout.ordering_completed_order_list_item, mTabsCollection.getOrderingTabs());
                    ordersListView.setAdapter(mOrdersAdapter);
                    // The footer is added only once, and only when more pages exist.
                    if (mTabsCollection.isHasMore() && ordersListView.getFooterViewsCount() == 0) {
                        ordersListView.addFooterView(footerView);
                    }
                    ordersListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                    ordersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int i) {

                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Fires when the last visible position reaches the total count, which
                            // includes the footer. Example: ten tabs plus the footer give 11;
                            // first visible 4 with 7 visible makes 11, so the next page loads
                            // unless one is already running.
                            if (mTabsCollection.isHasMore() && firstVisibleItem + visibleItemCount >= totalItemCount && !loadMoreRunning) {
                                // This is where we fetch more data
                                LoadMoreOrders task = new LoadMoreOrders();
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

                    mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                    hideNoContentView();
                } else {
                    // no internet connection
                    if(!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())){
                        showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
                    }
                    // no content available!
                    else if (mTabsCollection != null && mTabsCollection.getOrderingTabs() != null && mTabsCollection.getOrderingTabs()
                            .size() == 0) {
                        showNoContentView();
                    }
                    // Server side error or not able to retrieve content
                    else {
                        // Display Error Page
                        mGetView.findViewById(R.id.empty_results_container).setVisibility(View.GONE);
                        showEmptyStateView(NoContentView.TYPE_ERROR);
                    }
                    mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Fetches the next page of ten, starting at the number of tabs already held, and appends it to
     * the shared list.
     */
    private class LoadMoreOrders extends AsyncTask<Void, Void, ZTabsCollection> {

        @Override
        protected void onPreExecute() {
            // Set on the calling main thread before the worker starts. AsyncTask runs onPreExecute
            // synchronously inside executeOnExecutor, so repeat scroll events see the flag at
            // once.
            loadMoreRunning = true;
            if (isAdded() && footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected ZTabsCollection doInBackground(Void... params) {

            try {
                // The offset is the current list size: after the first page it is 10, giving
                // start=10.
                String url = ApiClient.getBaseUrl() + "order/alltabs.json?type=ONLINE_ORDER&start="+mTabsCollection.getOrderingTabs().size()+"&count=10&filter=favorite"+NetworkUtils.getLanguageParams();

                ZTabsCollection moreTabs =  (ZTabsCollection) RequestWrapper.RequestHttp(url, "TABS_COLLECTION_ORDERING", RequestWrapper.TEMP);
                // An empty or missing page, like an exception, yields null.
                if (moreTabs != null && moreTabs.getOrderingTabs() != null && moreTabs.getOrderingTabs().size() > 0) {
                    return moreTabs;
                }
            } catch (Exception ex) {
                CrashReporter.logException(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ZTabsCollection success) {
            // Cleared before the isAdded check, so the flag never stays set.
            loadMoreRunning = false;
            if (isAdded()){
                if(footerView != null) {
                    footerView.setVisibility(View.GONE);
                }

                if (success != null) {
                    // Appending to the list the adapter wraps makes notifyDataSetChanged enough to
                    // show the new rows.
                    mTabsCollection.getOrderingTabs().addAll(success.getOrderingTabs());
                    mTabsCollection.setHasMore(success.isHasMore());
                    mOrdersAdapter.notifyDataSetChanged();
                    mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                    hideNoContentView();
                } else {
                    // A null page ends paging: hasMore is forced false, so onScroll stops loading
                    // and the footer is removed below.
                    mTabsCollection.setHasMore(false);
                }

                // Removes the footer once no more pages remain, whether the server said so or the
                // page came back empty.
                if (!mTabsCollection.isHasMore() && ordersListView != null && ordersListView.getFooterViewsCount() > 0 && footerView != null) {
                    ordersListView.removeFooterView(footerView);
                }

            }

        }

    }


    @Override
    public boolean onFragmentResult(Bundle result) {
        return false;
    }

    @Override
    public void uploadStarted(int type, int uploadKey, String url, Object object) {

    }

    @Override
    public void uploadFinished(int type, int resCode, int uploadKey, Object object, int byteCount, boolean success, String response) {
        try {
            if(type==1701) {
                if(success) {
                    if (object != null && object instanceof ZTab) {
                        if(mOrdersAdapter!=null && mOrdersAdapter.items !=null) {
                            // the tab is added only when no listed tab has the same id
                            boolean alreadyPresent = false;
                            for (ZTab t : mOrdersAdapter.items) {
                                if (t.getId().equals(response)) {
                                    alreadyPresent = true;
                                    break;
                                }
                            }
                            if (!alreadyPresent) {
                                ZTab tempZTab = (ZTab) object;
                                mOrdersAdapter.items.add(0, tempZTab);
                                mOrdersAdapter.notifyDataSetChanged();
                                // The list may be hidden, for example after the last favourite was
                                // removed, so it is made visible again for the new tab.
                                if (mGetView.findViewById(R.id.listview).getVisibility() != View.VISIBLE) {
                                    mGetView.findViewById(R.id.order_history_list_layout).setVisibility(View.VISIBLE);
                                    mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
                                    mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                                    hideNoContentView();
                                }
                            }
                        }
                    }
                }
            }
            else if(type==1702){
                if(success) {
                    if (mOrdersAdapter != null && mOrdersAdapter.items != null) {
                        for (ZTab t : mOrdersAdapter.items) {
                            if (t.getId().equals(response)) {
                                // The removal inside the for-each loop is followed by break, so
                                // the iterator never advances after the change.
                                mOrdersAdapter.items.remove(t);
                                mOrdersAdapter.notifyDataSetChanged();
                                if (mOrdersAdapter.items.size() < 1) {
                                    setListEmptyView();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception ex){
            CrashReporter.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback added in onActivityCreated, so UploadManager stops calling into
        // this fragment.
        UploadManager.removeCallback(this);
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables options menu callbacks, so the home/up item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            // Up goes through onBackPressed, so in delete mode it clears the selection.
            case android.R.id.home:
                onBackPressed();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }
}
