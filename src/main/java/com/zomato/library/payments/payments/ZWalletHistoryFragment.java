/*
 * Shows the signed-in user's wallet transactions as a paged list. When the activity is ready it
 * checks connectivity and either loads the first page or shows a no-internet state whose refresh
 * button retries. A successful first load builds the adapter and installs a scroll listener. When
 * the list reaches its end and the server reports more pages, loadMoreTransactions fetches the
 * next page, appends it to the held response and refreshes the same adapter. The fields hasMore,
 * page and loading carry the paging state between the two load methods and the scroll listener.
 */
package com.zomato.library.payments.payments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zomato.core.listeners.ClickListener;
import com.zomato.library.payments.R;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.payments.tasks.WalletLoadTask;
import com.zomato.library.payments.wallets.WalletResponse;
import com.zomato.library.payments.wallets.WalletTransaction;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ZWalletHistoryFragment extends ZomatoFragment {
    /**
     * Holds the first page's response. Later pages append their transactions into its list.
     * loadMoreTransactions can rely on it being set because its only caller, the scroll listener,
     * is installed after this field is assigned.
     */
    private WalletResponse walletWrapper;
    private View rootView;
    private int cityId;
    private int screenWidth;
    private int screenHeight;
    int userId;
    private ListView listView;
    private View footerView;
    private TransactionAdapter adapter;
    LayoutInflater inflater;
    /**
     * Paging flag kept as a string. "1" allows further scroll-triggered loads and "0" makes the
     * footer go away.
     */
    private String hasMore = "0";
    /**
     * Page number sent with each request. After every successful response it is overwritten with
     * the page the server reports.
     */
    private int page = 1;
    /**
     * Set while a next-page request is in flight, so the stream of onScroll callbacks at the list
     * end cannot start duplicate requests.
     */
    private Boolean loading = false;
    private Bundle arguments;
    private Activity activity;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zpayments_zwallet_history_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.zwallet_history_listview);
        // A transparent divider keeps a divider set on the list but draws no visible line between
        // rows.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity and root view are cached here because the adapter and the task callbacks
        // use them later. They are not available before this callback.
        activity = getActivity();
        rootView = getView();

        //noinspection deprecation
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        //noinspection deprecation
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        prefs = activity.getApplicationContext().getSharedPreferences(
                "application_settings", 0);
        // Falls back to 0 when no "uid" entry has been stored.
        userId = prefs.getInt("uid", 0);


        setActionBarTitle();

        inflater = LayoutInflater.from(activity);
        arguments = getArguments();
        // cityId stays 0 when the argument is absent, and that value is then sent with every load.
        if (arguments != null && arguments.containsKey("city_id")) {
            cityId = arguments.getInt("city_id");
        }

        // The footer is inflated once with no parent and starts invisible. It is attached to the
        // list only when a first-page response reports more pages.
        footerView = inflater.inflate(R.layout.progress_footer, null);
        footerView.setVisibility(View.INVISIBLE);

        //Init values for no content layout
        if (NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
            activity.findViewById(R.id.wallet_no_data_container).setVisibility(View.GONE);
            loadTransactions();
        } else {
            listView.setVisibility(View.GONE);
            final NoContentView noContentView = (NoContentView) activity.findViewById(R.id.wallet_no_data_container);
            noContentView.setVisibility(View.VISIBLE);
            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            noContentView.setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    // The refresh button retries only if the connection is back. Otherwise the
                    // click does nothing and the no-internet view stays visible.
                    if (NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                        noContentView.setVisibility(View.GONE);
                        loadTransactions();
                    }
                }
            });
        }

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    private void setActionBarTitle() {
        ViewUtils.setActionBarTitle(activity.getResources().getString(R.string.credits_history), activity);
    }

    /**
     * Renders one row per transaction, or a single message row when the list is empty.
     * loadMoreTransactions replaces the transactions field directly and then notifies the adapter.
     */
    public class TransactionAdapter extends BaseAdapter {
        List<WalletTransaction> transactions;
        Context context;
        LayoutInflater inflater;

        public TransactionAdapter(List<WalletTransaction> transactions, Context context) {
            this.transactions = transactions;
            this.context = context;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Reports one row for an empty list so getView can return the "no transaction history"
            // text. For example, 0 transactions gives 1 row and 5 transactions give 5 rows.
            return transactions.size() == 0 ? 1 : transactions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {

            if (transactions.size() > 0) {
                // A new row is inflated on every call, and the recycled view passed in is ignored.
                // Because of this, visibility changes made below never leak from one row to
                // another.
                view = ZWalletHistoryFragment.this.inflater.inflate(R.layout.zpayment_transaction_list_item, null);
                TextView amountText = (TextView) view.findViewById(R.id.transaction_list_item_amount_label);
                TextView amountExtraText = (TextView) view.findViewById(R.id.transaction_list_item_extra_data);
                TextView dateText = (TextView) view.findViewById(R.id.transaction_list_item_date_text);
                // A type of "Purchase", in any letter case, shows in red with a minus sign. Every
                // other type shows in green with a plus sign.
                if (transactions.get(pos).getTransactionType().equalsIgnoreCase("Purchase")) {
                    amountText.setTextColor(activity.getResources().getColor(R.color.color_red));
                    amountText.setText("- " + transactions.get(pos).getDisplayAmount());
                } else {
                    amountText.setTextColor(activity.getResources().getColor(R.color.color_green));
                    amountText.setText("+ " + transactions.get(pos).getDisplayAmount());
                }

                // An empty display text hides the extra line. Otherwise the text is shown under
                // the amount.
                if (transactions.get(pos).getDisplayText().equals(""))
                    amountExtraText.setVisibility(View.GONE);
                else
                    amountExtraText.setText(transactions.get(pos).getDisplayText());

                Calendar cal = Calendar.getInstance(Locale.getDefault());
                // addedOn is parsed as seconds and multiplied by 1000 to get milliseconds, so
                // "1500" becomes 1,500,000 ms. A non-numeric value throws NumberFormatException
                // here.
                cal.setTimeInMillis(Long.parseLong(transactions.get(pos).getAddedOn()) * 1000);
                SimpleDateFormat dateFormat1;
                dateFormat1 = new SimpleDateFormat("MMM dd, yyyy", java.util.Locale.getDefault());
                // Transactions from the current day show the localized "today" string. Older ones
                // are formatted as "MMM dd, yyyy" in the default locale.
                if (DateUtils.isToday(cal.getTimeInMillis())) {
                    dateText.setText(getResources().getString(R.string.today));
                } else {
                    dateText.setText(dateFormat1.format(cal.getTime()));
                }
            } else {
                // Placeholder row for the empty case: a padded white text view with the no-history
                // message.
                view = new ZTextView(activity);
                view.setBackgroundColor(getResources().getColor(R.color.color_white));
                ((ZTextView) view).setTextViewType(ZTextView.TextViewType.TINY);
                ((ZTextView) view).setCustomColor(getResources().getColor(ZTextView.BLACK_COLOR));
                ((ZTextView) view).setText(activity.getResources().getString(R.string.no_transaction_history));
                ((ZTextView) view).setPadding(
                        getResources().getDimensionPixelOffset(R.dimen.padding_side),
                        getResources().getDimensionPixelOffset(R.dimen.padding_regular),
                        getResources().getDimensionPixelOffset(R.dimen.padding_side),
                        getResources().getDimensionPixelOffset(R.dimen.padding_regular)
                );
            }
            return view;
        }
    }

    /**
     * Requests the page currently held in page, which is 1 on a fresh fragment. Success replaces
     * the adapter rather than appending to it.
     */
    private void loadTransactions() {

        new WalletLoadTask() {
            @Override
            protected void onStart() {
                rootView.findViewById(R.id.zwallet_progress_container).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFinish(WalletResponse walletObj) {
                // Every callback skips its view work once the fragment is no longer added or the
                // activity is finishing.
                if (isAdded() && !activity.isFinishing()) {
                    rootView.findViewById(R.id.zwallet_progress_container).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    walletWrapper = walletObj;
                    hasMore = walletWrapper.getHasMore();
                    page = walletWrapper.getPage();
                    if (hasMore.equals("1")) {
                        // The footer count is checked so a repeated first load does not attach the
                        // same footer twice.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }

                    // A new adapter is built from the response list. loading is cleared so the
                    // listener installed next can trigger the following page.
                    adapter = new TransactionAdapter(walletWrapper.getTransactionList(), activity);
                    listView.setAdapter(adapter);
                    loading = false;
                    // This listener function is for detecting when listView will be at the end of its items so that fetching next items in the background be possible.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // firstVisibleItem + visibleItemCount >= totalItemCount means the last
                            // visible row, footer included, has reached the end of the list. The
                            // loading flag stops repeat requests while a page is in flight.
                            if (hasMore.equals("1") && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && !loading && hasMore.equals("1")) {
                                if (NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                                    activity.findViewById(R.id.wallet_no_data_container).setVisibility(View.GONE);
                                    // Hands off to loadMoreTransactions, which sets loading before
                                    // its request, so the next onScroll callbacks fail the guard
                                    // above.
                                    loadMoreTransactions();
                                } else {
                                    // Offline at the list end hides the list and shows the
                                    // empty-state container. Its refresh button loads the next
                                    // page once connectivity returns.
                                    listView.setVisibility(View.GONE);
                                    activity.findViewById(R.id.wallet_no_data_container).setVisibility(View.VISIBLE);
                                    ((NoContentView) activity.findViewById(R.id.wallet_no_data_container))
                                            .setOnRefreshClickListener(new ClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                                                        activity.findViewById(R.id.wallet_no_data_container).setVisibility(View.GONE);
                                                        loadMoreTransactions();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });

                    // After a successful load, any empty state left from an earlier failure is
                    // hidden.
                    rootView.findViewById(R.id.wallet_no_data_container).setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError() {
                // Shows the empty state with no-internet or generic-error type, chosen by the
                // connectivity at the time of the failure.
                if (isAdded() && !activity.isFinishing()) {
                    rootView.findViewById(R.id.wallet_no_data_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.zwallet_progress_container).setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);

                    if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                        ((NoContentView) rootView.findViewById(R.id.wallet_no_data_container))
                                .setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    } else {
                        ((NoContentView) rootView.findViewById(R.id.wallet_no_data_container))
                                .setNoContentViewType(NoContentView.TYPE_ERROR);
                    }
                }
            }

        }.loadWallet(activity, cityId, page);
    }

    /**
     * Fetches the page after the current one and appends it. Because of the pre-increment below, a
     * current page of 1 requests page 2.
     */
    private void loadMoreTransactions() {
        // Block further scroll-triggered loads until this page arrives
        loading = true;
        new WalletLoadTask() {
            @Override
            protected void onStart() {

            }


            @Override
            protected void onFinish(WalletResponse response) {
                if (isAdded() && !activity.isFinishing()) {
                    NoContentView noContentView = (NoContentView) rootView.findViewById(R.id.wallet_no_data_container);
                    listView.setVisibility(View.VISIBLE);

                    // The existing list is copied and the new page is added after it. For example,
                    // 20 held rows plus 10 new rows give 30 rows, old ones first.
                    List<WalletTransaction> transactions = new ArrayList<>(walletWrapper.getTransactionList());

                    loading = false;

                    for (WalletTransaction transaction : response.getTransactionList()) {
                        transactions.add(transaction);
                    }

                    response.setTransactionList(transactions);

                    // The combined list ends up on walletWrapper, so each later page is appended
                    // to everything loaded so far.
                    walletWrapper.setTransactionList(response.getTransactionList());

                    hasMore = response.getHasMore();
                    page = response.getPage();
                    // When the server reports no more pages, the footer spinner is hidden.
                    if (hasMore.equals("0") && footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }

                    // The existing adapter gets the combined list and is notified, rather than a
                    // new adapter being set on the list.
                    adapter.transactions = walletWrapper.getTransactionList();
                    adapter.notifyDataSetChanged();

                    if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null && hasMore.equals("0")) {
                        // On Lollipop and later the footer is removed from the list. On older
                        // versions it is only hidden and stays attached.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            listView.removeFooterView(footerView);
                        else
                            footerView.setVisibility(View.GONE);
                    }

                    // A successful page hides any empty state that an earlier failed attempt left
                    // showing.
                    noContentView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError() {
                // loading is cleared even when the fragment is detached, so scrolling can trigger
                // another try. page-- undoes the pre-increment, so a failed request for page 2
                // leaves page at 1 and the next try asks for page 2 again.
                loading = false;
                page--;
                if (isAdded() && !activity.isFinishing()) {
                    // A failed page hides the whole list and shows the empty state. Its type is
                    // chosen by connectivity at the time of the failure, as in the first-page
                    // error path.
                    NoContentView noContentView = (NoContentView) rootView.findViewById(R.id.wallet_no_data_container);
                    noContentView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                        noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    } else {
                        noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                    }
                }
            }
        }.loadWallet(activity, cityId, ++page);
    }

}
