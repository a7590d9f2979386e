/*
 * Shows a paged list of restaurants with loyalty stamps. onActivityCreated builds the views and
 * starts GetLoyaltyRestaurants, which fetches the first 10 entries off the main thread; on success
 * RestaurantAdapter binds mResponseCollection's list, and a scroll listener starts
 * LoadMoreRestaurants whenever the list end is visible and more pages exist. Each further page
 * requests from the current list size and is appended to that same list, with loadMoreRunning
 * keeping one page request in flight. On failure a no-data panel shows an offline message, an
 * empty state with an optional learn-more link, or a generic error with a retry that repeats the
 * first fetch.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.LoyaltyRestaurantsList;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class LoyaltyRestaurantsFragment extends ZomatoFragment {
    private OrderSDK zapp;

    /**
     * Root view taken from getView in onActivityCreated; all later view lookups go through it.
     */
    private View mGetView;
    private Activity mActivity;
    private Bundle mBundle;
    /**
     * Display width in pixels; paddings, margins and the retry size are fractions of it.
     */
    private int width;
    /**
     * Saved in onCreateView, which runs before onActivityCreated, and reused there for the footer
     * and by the adapter for rows.
     */
    private LayoutInflater inflater;
    SharedPreferences prefs;

    /**
     * Holds the first page; LoadMoreRestaurants appends each later page to its list and updates
     * hasMore. The adapter's items field refers to the same list instance.
     */
    LoyaltyRestaurantsList mResponseCollection;

    int browserId;
    private RestaurantAdapter mRestaurantAdapter;
    ListView restaurantListView;
    View footerView;
    /**
     * Set true on the main thread in onPreExecute and false in onPostExecute, so the repeatedly
     * firing onScroll starts at most one page request at a time.
     */
    boolean loadMoreRunning = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View mView = inflater.inflate(R.layout.ordering_loyalty_restaurant_list, container, false);
        this.inflater = inflater;
        return mView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBundle = getArguments();
        zapp = OrderSDK.getInstance();
        mActivity = getActivity();
        mGetView = getView();

        // The "uid" value is read from the "application_settings" preferences and defaults to 0
        // when it is absent.
        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);


        browserId = prefs.getInt("uid", 0);
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mGetView.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white_shade_2));
        setupActionBar();



        restaurantListView = (ListView) mGetView.findViewById(R.id.listview);

        // The footer shows the small progress bar and starts INVISIBLE; it is only attached to the
        // list when more pages exist.
        footerView = inflater.inflate(R.layout.ordering_footer, null);
        footerView.findViewById(R.id.footer_progress_bar).setVisibility(View.GONE);
        footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(View.VISIBLE);
        footerView.setVisibility(View.INVISIBLE);
        // With width 1080, the footer gets 108 px above and below.
        footerView.setPadding(0, width/10, 0, width/10);


        // THREAD_POOL_EXECUTOR lets the fetch run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new GetLoyaltyRestaurants().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        fixSizes();

    }

    private void fixSizes() {
        // Only the no-data panel is sized here, so this call need not wait for the fetch.
        mGetView.findViewById(R.id.orders_no_data_text).setPadding(width / 20, 0, width / 20, width / 20);
        View retry = mGetView.findViewById(R.id.orders_no_data_retry_container);
        // The retry control is a square of width/7, e.g. 154 px for width 1080.
        retry.getLayoutParams().height = width / 7;
        retry.getLayoutParams().width = width / 7;

        retry.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // retry button.
                mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                // Progress is shown and the no-data panel hidden before refetching;
                // GetLoyaltyRestaurants.onPostExecute then chooses which panel ends up visible.
                mGetView.findViewById(R.id.orders_no_data_container).setVisibility(View.GONE);
                new GetLoyaltyRestaurants().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }


        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    private void setupActionBar() {
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.stamps), mActivity);
    }

    /**
     * Returning false leaves the back press unconsumed.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home returns true to mark the item as handled, even though onBackPressed here does
            // nothing.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle arg0) {

        // Without this, the fragment would not receive onOptionsItemSelected for the home item.
        setHasOptionsMenu(true);
        super.onCreate(arg0);
    }


    private class GetLoyaltyRestaurants extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {

            // The first page is always start=0 and count=10.
            String request_url = ApiClient.getBaseUrl() + "getloyaltyrestaurants.json?start=0&count=10&" + NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", request_url);
            // The last argument is 24*60*60 = 86400; the result is cast to LoyaltyRestaurantsList.
            mResponseCollection = (LoyaltyRestaurantsList) RequestWrapper.RequestHttp(request_url, "LOYALTY_RESTAURANTS", 24 * 60 * 60);
            // Only a non-empty list counts as success; a null response, null list or empty list
            // all go to the else branch, which tells them apart.
            if (mResponseCollection != null && mResponseCollection.getList() != null && mResponseCollection.getList().size() > 0) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The fragment may have been detached while the request ran, and resource and view
            // access would then fail, so nothing is touched.
            if (!isAdded()) {
                return;
            }

            if (aBoolean) {

                mRestaurantAdapter = new RestaurantAdapter(mActivity.getApplicationContext(), R.layout.ordering_completed_order_list_item, mResponseCollection.getList());
                restaurantListView.setAdapter(mRestaurantAdapter);
                // The footer-count check stops a repeated fetch from adding the footer a second
                // time.
                if (mResponseCollection.hasMore() && restaurantListView.getFooterViewsCount() == 0) {
                    restaurantListView.addFooterView(footerView);
                }

                restaurantListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // load the next page once the end of the list is visible
                        if (mResponseCollection.hasMore() && (firstVisibleItem + visibleItemCount >= totalItemCount) && !loadMoreRunning) {
                            // With 11 rows including the footer and 8 visible, scrolling to first
                            // visible 3 gives 3+8 >= 11, which triggers the next page.
                            new LoadMoreRestaurants().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });

                mGetView.findViewById(R.id.loyaltyRestaurantsLayout).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.orders_no_data_container).setVisibility(View.GONE);

            } else {
                // Being offline is checked first, so the no-internet message wins over anything
                // the response held.
                if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                    ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setText(getResources().getString(R.string.no_internet_message));
                } else {

                    // A non-null but empty list means the user has no stamps, which gets its own
                    // empty state; a null response or null list falls to error_try_again.
                    if (mResponseCollection != null && mResponseCollection.getList() != null && mResponseCollection.getList().size() == 0) {
                        ((TextView) mGetView.findViewById(R.id.empty_icon_orders)).setText(ResourceUtils.getString(R.string.iconfont_loyalty_stamp));


                        String message = mActivity.getResources().getString(R.string.no_stamps);
                        String linkText = mActivity.getResources().getString(R.string.learn_more);
                        // The learn-more link is added only when the response carries a non-empty
                        // loyalty header, which the dialog it opens relies on.
                        if (mResponseCollection.getLoyalty() != null && mResponseCollection.getLoyalty().getLoyaltyHeader() != null && mResponseCollection.getLoyalty().getLoyaltyHeader().length() > 0) {
                            Spannable spannableString = new SpannableString(message + "\n" + linkText);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                    ZUtil.openLoyaltyStampDialogFragment(mResponseCollection.getLoyalty(), mActivity);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(true);
                                    ds.setColor(getResources().getColor(R.color.ordersdk_blue_feedback));
                                }
                            };
                            // The +1 skips the newline, so the span covers only linkText; e.g. a
                            // 20-character message and a 10-character link give the span 21 to 31.
                            spannableString.setSpan(clickableSpan, message.length() + 1, message.length() + 1 + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setText(spannableString);
                            ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setMovementMethod(LinkMovementMethod.getInstance());
                            ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setHighlightColor(getResources().getColor(R.color.color_transparent));
                        } else {
                            ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setText(message);
                        }


                        // The retry button is hidden for the empty state, so only the error and
                        // offline states offer it.
                        mGetView.findViewById(R.id.orders_no_data_retry_container).setVisibility(View.GONE);
                    } else {
                        ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setText(getResources().getString(R.string.error_try_again));
                    }
                }
                // Every failure path ends with the list hidden and the no-data panel shown.
                mGetView.findViewById(R.id.loyaltyRestaurantsLayout).setVisibility(View.GONE);
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.orders_no_data_container).setVisibility(View.VISIBLE);
            }
        }
    }

    private class RestaurantAdapter extends ArrayAdapter<Restaurant> {
        private ArrayList<Restaurant> items;
        int colorName, colorLocality;

        public RestaurantAdapter(Context context, int textViewResourceId, ArrayList<Restaurant> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            colorName = getResources().getColor(R.color.color_text_grey);
            colorLocality = getResources().getColor(R.color.color_text_grey);
        }

        /**
         * A null or empty list yields a count of 0.
         */
        @Override
        public int getCount() {
            if (items != null && !items.isEmpty())
                return items.size();
            else
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            final Restaurant restaurant = items.get(position);
            // A recycled view is reused only if it contains restaurant_name; the bare LinearLayout
            // returned for invalid rows lacks it, so a fresh snippet is inflated.
            if (v == null || (v.findViewById(R.id.restaurant_name)) == null) {
                v = inflater.inflate(R.layout.ordering_loyalty_restaurant_snippet, null);
            }

            View parentLayout = v.findViewById(R.id.choose_restaurant_list_parent);
            parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // A null restaurant or one with id <= 0 renders as an empty LinearLayout.
            if (restaurant != null && restaurant.getId() > 0) {

                // padding for the restaurant row
                parentLayout.setPadding(width / 20, (width / 40) + width / 80, width / 20, (width / 40) + width / 80);


                TextView name = (TextView) v.findViewById(R.id.restaurant_name);
                TextView locality = (TextView) v.findViewById(R.id.restaurant_locality);
                TextView cashbackEarned = (TextView) v.findViewById(R.id.cashback_earned);
                IconFont iconFont = (IconFont) v.findViewById(R.id.loyaltyIconView);
                iconFont.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams loyaltyIconParams = (RelativeLayout.LayoutParams) iconFont.getLayoutParams();
                loyaltyIconParams.setMargins(0, width / 40, width / 50, 0);
                // A restaurant without loyalty data shows the icon with no stamps, in green.
                iconFont.setText(ZUtil.setLoyaltyIcon(mActivity, restaurant.getLoyalty() != null ? restaurant.getLoyalty().getLoyaltyCount() : 0));
                int color = 0;
                // Yellow marks a discount that is available (flag == 1); every other case,
                // including missing loyalty data, is green.
                if (restaurant.getLoyalty() != null && restaurant.getLoyalty().getLoyaltyDiscountAvailable() == 1) {
                    color = getResources().getColor(R.color.color_yellow_dark);
                } else {
                    color = getResources().getColor(R.color.color_green);
                }
                iconFont.setTextColor(color);

                if (restaurant.getLoyalty() != null) {
                    cashbackEarned.setVisibility(View.VISIBLE);
                    // This renders as "<cashback_earned>: <discount text>".
                    cashbackEarned.setText(getResources().getString(R.string.cashback_earned) + ": " + restaurant.getLoyalty().getLoyaltyDiscountText());
                } else {
                    cashbackEarned.setVisibility(View.GONE);
                }
                name.setText(restaurant.getName());
                locality.setText(restaurant.getLocality());
                name.setPadding(0, 0, width / 20, 0);
                locality.setPadding(0, 0, width / 20, 0);

                // The listener is replaced on every bind, so a recycled row always opens the
                // restaurant it now shows.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateToRestaurantMenu(restaurant.getId());
                    }
                });


            } else {
                v = new LinearLayout(mActivity);
            }

            return v;
        }
    }

    private void navigateToRestaurantMenu(int restaurantId) {
        // Ids <= 0 are ignored; otherwise the menu page is opened with the id, request code 1901
        // and the source and flow labels.
        if (restaurantId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("res_id", restaurantId);
            bundle.putInt("REQUEST_CODE", 1901);
            bundle.putString("source", "fromHome");
            bundle.putString("Flow", "LoyaltyRestaurants");
            OrderSDK.openRestaurantMenuPage(mActivity, bundle);
        }
    }


    private class LoadMoreRestaurants extends AsyncTask<Void, Void, LoyaltyRestaurantsList> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before any later onScroll, so the flag is set
            // before a second load could start.
            loadMoreRunning = true;
            if (isAdded() && footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected LoyaltyRestaurantsList doInBackground(Void... voids) {
            try {
                // The start offset is the number of rows already loaded, e.g. start=10 after the
                // first page and start=20 after the second.
                LoyaltyRestaurantsList responseCollection = (LoyaltyRestaurantsList) RequestWrapper
                        .RequestHttp(ApiClient.getBaseUrl() + "getloyaltyrestaurants.json?start=" +
                                mResponseCollection.getList().size() + "&count=10&" + NetworkUtils.getLanguageParams(), "LOYALTY_RESTAURANTS", 24 * 60 * 60);

                // An empty or null page returns null, which onPostExecute treats as the end of the
                // data.
                if (responseCollection != null && responseCollection.getList() != null && responseCollection.getList().size() > 0) {
                    return responseCollection;
                }

            } catch (Exception e) {
                // Failures are logged and become a null result instead of ending the task.
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(LoyaltyRestaurantsList responseCollection) {
            // The flag is cleared even if the fragment was detached, so a reattached view is not
            // blocked from loading.
            loadMoreRunning = false;
            if (isAdded()) {

                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }

                if (responseCollection != null) {

                    // New rows are appended to the list the adapter shares, and
                    // notifyDataSetChanged redraws them.
                    mResponseCollection.getList().addAll(responseCollection.getList());
                    mResponseCollection.setHasMore(responseCollection.hasMore());
                    mRestaurantAdapter.notifyDataSetChanged();

                    mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.orders_no_data_container).setVisibility(View.GONE);

                } else {
                    // A failed or empty page stops paging, so onScroll does not keep retrying at
                    // the list end.
                    mResponseCollection.setHasMore(false);
                }

                // Once no pages remain, the footer is removed so the progress row disappears for
                // good.
                if (!mResponseCollection.hasMore() && restaurantListView != null && restaurantListView.getFooterViewsCount() > 0 && footerView != null) {
                    restaurantListView.removeFooterView(footerView);
                }
            }
        }
    }


}
