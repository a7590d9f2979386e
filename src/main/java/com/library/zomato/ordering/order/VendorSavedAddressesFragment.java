/*
 * Shows the user's saved delivery addresses for one vendor, fetched from the vendor
 * cities-and-localities endpoint, and lets the user pick, delete or add an address.
 * onActivityCreated reads the arguments, builds the list with its header and hint footers, then
 * starts GetSearchLocationSuggestions. That task's onPostExecute fills the adapter, header and
 * offers footer, and saves the response and pre-address message so the add-address screen can
 * receive them. If the response has no saved addresses, this fragment replaces itself with
 * VendorAddUserAddressFragment. Tapping a row starts a vendor store call and a confirmed long
 * press deletes the address; the shared callbacks object handles both results until onDestroyView
 * unregisters it.
 */
package com.library.zomato.ordering.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.VendorLocationResponse;
import com.library.zomato.ordering.data.VendorOffer;
import com.library.zomato.ordering.data.VendorUserAddress;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class VendorSavedAddressesFragment extends ZomatoFragment {

    private AppCompatActivity mActivity;
    LayoutInflater vi;
    ArrayList<VendorUserAddress> vendorUserAddresses;
    private Bundle mBundle;
    int res_id;
    String mSource;
    private View mGetView;
    /**
     * Last successful location response; navigateToAddAddressFragment and
     * navigateToAddAddressFragmentAndFinish forward it only when it holds at least one city.
     */
    private VendorLocationResponse mVendorCitiesAndLocalitiesResponse;
    private SavedAddressesAdapter mAddressesAdapter;
    private OrderSDK orderSDK;
    private View addNewAddressHeaderView;
    private TextView mPreAddressMessageText;
    /**
     * Set only when the response carries a non-blank pre-address message; forwarded to the
     * add-address screen when non-empty.
     */
    private String preAddressMessage;
    /**
     * Taken from the "vendor_id" argument, defaulting to 0; used in the fetch URL, store calls and
     * deletes, and forwarded only when positive.
     */
    private int vendorId;
    SharedPreferences prefs;
    private int subzone_id = 0;
    /**
     * Becomes false once the vendor offers footer has been added here, and is always passed on to
     * the add-address screen under "vendor_show_promos_key".
     */
    private boolean showVendorPromosInAddAddress = true;
    /**
     * Display size in pixels, read once in onActivityCreated and used to size the retry button.
     */
    int width, height;
    int browserId;
    private ListView lv;
    public static final String VENDOR_OFFERS_TAG = "vendor_offers_tag";
    /**
     * Footer that lists vendor offers; inflated and appended to the list on each successful load
     * that has saved addresses.
     */
    private View vendorOfferView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ordering_vendor_saved_addresses_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already returned the inflated layout, so getView is non-null here and
        // every later lookup goes through mGetView.
        mGetView = getView();
        mBundle = getArguments();
        orderSDK = OrderSDK.getInstance();
        mActivity = ((AppCompatActivity) getActivity());
        prefs = OrderSDK.getInstance().getSharedPreferences();
        // Falls back to 0 when no "uid" is stored.
        browserId = prefs.getInt("uid", 0);
        // Every argument is optional; an absent key leaves the field at its default of null or 0.
        if (mBundle != null) {
            if (mBundle.containsKey("Source"))
                mSource = mBundle.getString("Source");
            if (mBundle.containsKey("subzone_id"))
                subzone_id = mBundle.getInt("subzone_id");
            if (mBundle.containsKey("vendor_id"))
                vendorId = mBundle.getInt("vendor_id", 0);
        }
        // Deprecated Display getters give the width and height in raw pixels.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        vi = LayoutInflater.from(mActivity.getApplicationContext());
        // The title stays blank until a load returns saved addresses and sets the select-address
        // title.
        setupActionBar("");
        setupViews();
        // A realCityId of 0 leaves real_city_id out of the request URL.
        new GetSearchLocationSuggestions(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupActionBar(String title) {
        ViewUtils.setActionBarTitle(title, mActivity);
    }

    private void setupViews() {
        // The header is inflated without a parent and added to the ListView, so it scrolls with
        // the rows and shows the add-address entry.
        addNewAddressHeaderView = LayoutInflater.from(mActivity)
                .inflate(R.layout.ordering_vendor_add_new_address_headerview, null);
        mPreAddressMessageText = (TextView) addNewAddressHeaderView.findViewById(R.id.pre_address_message_tv);
        ZSectionHeader selectAddressHeader = (ZSectionHeader)addNewAddressHeaderView.findViewById(R.id.select_address_header);
        selectAddressHeader.setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.saved_addresses));
        addNewAddressHeaderView.findViewById(R.id.add_address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToAddAddressFragment();
            }
        });
        lv = (ListView) mGetView.findViewById(R.id.listview);
        // Because a header is present, ListView hands the adapter positions that are already
        // shifted past it, so getView gets 0 for the first address.
        lv.addHeaderView(addNewAddressHeaderView);
        // Checking the footer count keeps the separator, hint and second separator from being
        // added twice to a list that already has footers.
        if (lv.getFooterViewsCount() < 1) {
            ZSeparator separator = new ZSeparator(mActivity, ZSeparator.IndentType.END_TO_END, ZSeparator.BackgroundType.LIGHT, false);
            lv.addFooterView(separator);
            ZTextView footerHint = new ZTextView(mActivity, ZTextView.TextViewType.TINY);
            footerHint.setTypeFontAndColor(ZTextView.TextViewType.TINY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.GREY);
            footerHint.setText(getResources().getString(R.string.hold_to_delete_address));
            footerHint.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white));
            footerHint.setPadding(
                    (int) getResources().getDimension(R.dimen.padding_side),
                    (int) getResources().getDimension(R.dimen.padding_medium),
                    (int) getResources().getDimension(R.dimen.padding_side),
                    (int) getResources().getDimension(R.dimen.padding_medium)
            );
            // The hint footer is added as non-selectable so tapping it does nothing.
            lv.addFooterView(footerHint, null, false);
            ZSeparator separator1 = new ZSeparator(mActivity, ZSeparator.IndentType.END_TO_END, ZSeparator.BackgroundType.LIGHT, false);
            lv.addFooterView(separator1);
        }
        // The adapter starts empty; onPostExecute later swaps in the response's address list.
        mAddressesAdapter = new SavedAddressesAdapter(mActivity,
                R.layout.ordering_user_address_snippet, new ArrayList<VendorUserAddress>());
        lv.setDivider(null);
        lv.setFooterDividersEnabled(false);
        lv.setHeaderDividersEnabled(false);
        lv.setAdapter(mAddressesAdapter);
        // The retry button is a square a seventh of the screen width, for example 1080 / 7 = 154
        // px, and the empty text gets side and bottom padding of 1080 / 20 = 54 px.
        View retry_container = mGetView.findViewById(R.id.orders_no_data_retry_container);
        // Visible by default so an offline failure can offer retry; onPostExecute hides it for
        // failures while connected.
        retry_container.setVisibility(View.VISIBLE);
        retry_container.getLayoutParams().height = width / 7;
        retry_container.getLayoutParams().width = width / 7;
        mGetView.findViewById(R.id.orders_no_data_text).setPadding(width / 20, 0, width / 20, width / 20);
        retry_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
    }

    /**
     * An AsyncTask instance can execute only once, so each retry builds a new task.
     */
    private void retry() {
        new GetSearchLocationSuggestions(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the add-address screen in a new container activity; because the request goes through
     * the activity, result code 2301 comes back to the activity's onActivityResult, not to this
     * fragment.
     */
    private void navigateToAddAddressFragment() {
        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        intent.putExtra("VendorAddUserAddressFragment", true);
        // Only non-empty strings and positive ids are put in the extras, so the receiver sees a
        // missing key rather than an empty or zero value.
        if (mSource != null && !"".equals(mSource))
            intent.putExtra("Source", mSource);
        if (subzone_id > 0)
            intent.putExtra("subzone_id", subzone_id);
        if (vendorId > 0)
            intent.putExtra("vendor_id", vendorId);
        if (preAddressMessage != null && !"".equals(preAddressMessage))
            intent.putExtra("pre_address_message", preAddressMessage);
        intent.putExtra("vendor_show_promos_key", showVendorPromosInAddAddress);
        // The response goes into the intent only when it has at least one city; it must be
        // Serializable, as the putSerializable call in the next method needs.
        if (mVendorCitiesAndLocalitiesResponse != null
                && mVendorCitiesAndLocalitiesResponse.getVendorContainer() != null
                && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList() != null
                && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().size() > 0) {
            intent.putExtra("vendorCitiesAndLocalitiesResponse", mVendorCitiesAndLocalitiesResponse);
        }
        mActivity.startActivityForResult(intent, 2301);
    }

    /**
     * Sends the same values as navigateToAddAddressFragment, but as fragment arguments, and swaps
     * the add-address fragment into R.id.fragment in place of this one.
     */
    private void navigateToAddAddressFragmentAndFinish() {
        VendorAddUserAddressFragment addUserAddressFragment = new VendorAddUserAddressFragment();
        Bundle args = new Bundle();
        if (mSource != null && !"".equals(mSource))
            args.putString("Source", mSource);
        if (subzone_id > 0)
            args.putInt("subzone_id", subzone_id);
        if (vendorId > 0)
            args.putInt("vendor_id", vendorId);
        if (preAddressMessage != null && !"".equals(preAddressMessage))
            args.putString("pre_address_message", preAddressMessage);
        args.putBoolean("vendor_show_promos_key", showVendorPromosInAddAddress);
        if (mVendorCitiesAndLocalitiesResponse != null
                && mVendorCitiesAndLocalitiesResponse.getVendorContainer() != null
                && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList() != null
                && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().size() > 0) {
            args.putSerializable("vendorCitiesAndLocalitiesResponse", mVendorCitiesAndLocalitiesResponse);
        }
        addUserAddressFragment.setArguments(args);
        // Committing after the activity has saved its state throws IllegalStateException; the
        // exception is logged and the user stays on this screen.
        try {
            getFragmentManager().beginTransaction().replace(R.id.fragment, addUserAddressFragment).commit();
        } catch (IllegalStateException e) {
            CrashReporter.logException(e);
        }
    }

    private void deleteAddress(int addressId) {
        // Both ids go as strings; the outcome comes back through callbacks under brandPageId 1802.
        UploadManager.deleteVendorAddress(vendorId + "", addressId + "");
    }

    @Override
    public boolean onFragmentResult(Bundle b) {
        return false;
    }

    /**
     * Keeps its own userAddresses list and serves getCount and getView from it, so new data is
     * shown by replacing or editing userAddresses and calling notifyDataSetChanged, not through
     * ArrayAdapter's add or clear.
     */
    private class SavedAddressesAdapter extends ArrayAdapter<VendorUserAddress> {

        private ArrayList<VendorUserAddress> userAddresses;

        public SavedAddressesAdapter(Context context, int textViewResourceId,
                                     ArrayList<VendorUserAddress> objects) {
            super(context, textViewResourceId, objects);
            // Copies the initial items into a separate list sized to match.
            this.userAddresses = new ArrayList<VendorUserAddress>(objects.size());
            this.userAddresses.addAll(objects);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the list shows only its header and footers.
            return (userAddresses != null && !userAddresses.isEmpty()) ? userAddresses.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VendorUserAddress ua = userAddresses.get(position);

            // A recycled view that lacks the address_alias child is not an address row, so a fresh
            // row is inflated.
            if (convertView == null || (convertView.findViewById(R.id.address_alias) == null)) {
                LayoutInflater vi = LayoutInflater.from(mActivity);
                convertView = vi.inflate(R.layout.ordering_user_addresses_item, null);
            }
            // The last row hides its separator; with three addresses, only position 2 does.
            if (userAddresses!=null && position == (userAddresses.size() - 1)){
                convertView.findViewById(R.id.address_seperator).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.address_seperator).setVisibility(View.VISIBLE);
            }
            RelativeLayout addressRowContainer = (RelativeLayout)convertView.findViewById(R.id.address_item);
            addressRowContainer.setPadding(
                    (int) mActivity.getResources().getDimension(R.dimen.padding_side),
                    (int) mActivity.getResources().getDimension(R.dimen.padding_medium),
                    (int) mActivity.getResources().getDimension(R.dimen.padding_side),
                    (int) mActivity.getResources().getDimension(R.dimen.padding_medium)
            );
            // Rows without a positive id or a title are set to GONE but still counted; because
            // views are reused, a shown row must be set back to VISIBLE.
            if (ua != null && ua.getId() > 0 && ua.getAddressTitle()!=null) {
                if(convertView.getVisibility()!= View.VISIBLE){
                    convertView.setVisibility(View.VISIBLE);
                }
                IconFont addressAliasIcon = (IconFont) convertView.findViewById(R.id.address_book_icon);
                ZTextView addressAlias = (ZTextView) convertView.findViewById(R.id.address_alias);
                ZTextView addressText = (ZTextView) convertView.findViewById(R.id.address_text);
                addressAliasIcon.setText(getResources().getString(R.string.iconfont_proceed));
                addressAlias.setText(ua.getAddressTitle());
                addressText.setText(ua.getAddressText());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click can arrive after the fragment is detached, so the store call
                        // runs only while it is added and the address id is positive.
                        if (VendorSavedAddressesFragment.this.isAdded() && ua != null && ua.getId() > 0) {
                            // The callbacks are registered before the call so that uploadStarted
                            // and uploadFinished for brandPageId 2400 reach this fragment.
                            UploadManager.addCallback(callbacks);
                            UploadManager.makeVendorStoreCall(mActivity, vendorId, ua);
                        }
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Asks for confirmation; only the positive button starts the delete.
                        ZCustomDialog.Builder alert = new ZCustomDialog.Builder(mActivity);
                        alert.setMessageRes(R.string.address_delete_ask)
                                .setPositiveButtonRes(R.string.yes)
                                .setNegativeButtonRes(R.string.no)
                                .setButtonListener(new ZCustomDialog.ButtonListener() {
                                    @Override
                                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                        // The callbacks must be registered before deleting; the
                                        // 1802 branch of uploadFinished removes them again once
                                        // the result arrives.
                                        UploadManager.addCallback(callbacks);
                                        if (ua != null && ua.getId() > 0) {
                                            deleteAddress(ua.getId());
                                            dialog.cancel();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                        dialog.cancel();
                                    }
                                }).create().setCancelable(true);
                        // Returning true consumes the long press, so the normal click handling
                        // does not also run.
                        return true;
                    }
                });
            } else {
                // Invalid entries take no space in the list.
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZUtil.ZLog("onPause", this.toString());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Unregistering keeps UploadManager from calling into this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        UploadManager.removeCallback(callbacks);
        super.onDestroyView();
    }

    /**
     * Loads the vendor's cities, localities, saved addresses and offers off the main thread;
     * realCityId, when positive, adds a real_city_id filter.
     */
    private class GetSearchLocationSuggestions extends AsyncTask<Void, Void, Boolean> {

        private int realCityId;
        private VendorLocationResponse vendorLocationResponse;

        public GetSearchLocationSuggestions(int realCityId) {
            this.realCityId = realCityId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner replaces the list while the request is in flight.
            mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.listview).setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result;
            try {
                // Example: with SDK delivery subzone 0, vendorId 12 and subzone_id 5, the URL ends
                // in
                // delivery_subzone_id=0&vendor_id=12&presentlat=...&presentlon=...&subzone_id=5,
                // then the language parameters.
                String url = ApiClient.getBaseUrl() + "order/vendor/vendor_cities_and_localities.json?delivery_subzone_id=" + orderSDK.getVendorDeliverySubzoneId() + "&vendor_id=" + vendorId + "&presentlat=" + orderSDK.lat + "&presentlon=" + orderSDK.lon;
                // The fragment's subzone_id is sent only when the SDK has no delivery subzone of
                // its own.
                if (subzone_id > 0 && orderSDK.getVendorDeliverySubzoneId() == 0)
                    url += "&subzone_id=" + subzone_id;
                if (realCityId > 0)
                    url = url + "&real_city_id=" + realCityId;
                url += NetworkUtils.getLanguageParams();
                ZUtil.ZLog("url", url);
                // The result is cast to VendorLocationResponse; a ClassCastException, like any
                // other exception, lands in the catch and counts as failure.
                vendorLocationResponse = (VendorLocationResponse) RequestWrapper.RequestHttp(url, "SEARCH_VENDOR_LOCATION_SUGGESTIONS", -1);
                if (vendorLocationResponse != null) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            // The task can finish after the fragment is detached, when getResources would throw,
            // so no UI work is done then.
            if (!VendorSavedAddressesFragment.this.isAdded()) return;
            mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            // A null response, no vendor container, or a city list that is null or empty all count
            // as failure.
            if (!isSuccess || vendorLocationResponse == null
                    || vendorLocationResponse.getVendorContainer() == null
                    || vendorLocationResponse.getVendorContainer().getCityList() == null
                    || vendorLocationResponse.getVendorContainer().getCityList().size() <= 0) {
                mGetView.findViewById(R.id.orders_no_data_container).setVisibility(View.VISIBLE);
                // Offline, the no-internet text and icon are shown and retry stays visible;
                // online, retry is hidden and a nothing-here message appears instead.
                if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                    ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setText(getResources().getString(R.string.no_internet_message));
                    ((TextView) mGetView.findViewById(R.id.empty_icon_orders)).setText(ResourceUtils.getString4(R.string.iconfont_emptycases_no_internet));
                } else {
                    mGetView.findViewById(R.id.orders_no_data_retry_container).setVisibility(View.GONE);
                    ((TextView) mGetView.findViewById(R.id.empty_icon_orders)).setText(ResourceUtils.getString4(R.string.zicon_no_results));
                    ((TextView) mGetView.findViewById(R.id.orders_no_data_text)).setText(getResources().getString(R.string.nothing_here));

                }
            } else {
                // Kept so both add-address paths can forward it.
                mVendorCitiesAndLocalitiesResponse = vendorLocationResponse;
                // Messages that are blank after trimming hide the message view.
                if (vendorLocationResponse.getVendorContainer().getPreAddressMessage() != null && vendorLocationResponse.getVendorContainer().getPreAddressMessage().trim().length() > 0) {
                    preAddressMessage = vendorLocationResponse.getVendorContainer().getPreAddressMessage();
                    mPreAddressMessageText.setText(preAddressMessage);
                    mPreAddressMessageText.setVisibility(View.VISIBLE);
                } else {
                    mPreAddressMessageText.setVisibility(View.GONE);
                }
                // getUserContainer is used without a null check; only a non-empty address list
                // leads to the list screen.
                if (vendorLocationResponse.getUserContainer().getVendorUserAddressList() != null && vendorLocationResponse.getUserContainer().getVendorUserAddressList().size() > 0) {
                    // The adapter now holds the response's own list, so later deletes change that
                    // list in place.
                    mAddressesAdapter.userAddresses = vendorLocationResponse.getUserContainer().getVendorUserAddressList();
                    mAddressesAdapter.notifyDataSetChanged();
                    setupActionBar(mActivity.getResources().getString(R.string.select_address));
                    addNewAddressHeaderView.findViewById(R.id.select_address_header).setVisibility(View.VISIBLE);
                    ZSectionHeader selectAddressHeader = (ZSectionHeader)addNewAddressHeaderView.findViewById(R.id.select_address_header);
                    // The section title is a formatted string that includes the vendor name from
                    // the response.
                    selectAddressHeader.setZSectionHeaderTitleText(mActivity.getResources().getString(R.string.saved_addresses_for_vendor,vendorLocationResponse.getVendorContainer().getVendorName()));
                    // The offers footer goes after the hint footers, and the add-address screen is
                    // then told not to show promos.
                    VendorLocationResponse.VendorContainer vendorContainer = mVendorCitiesAndLocalitiesResponse.getVendorContainer();
                    if (vendorContainer != null) {
                        ArrayList<VendorOffer.Container> vendorOfferContainers
                                = vendorContainer.getVendorOfferContainers();
                        vendorOfferView = LayoutInflater
                                .from(mActivity)
                                .inflate(
                                        R.layout.zpayment_vendor_offer_layout,
                                        null);
                        setUpVendorOffersContainer(vendorOfferView, vendorOfferContainers);
                        lv= (ListView) mGetView.findViewById(R.id.listview);
                        lv.addFooterView(vendorOfferView);
                        showVendorPromosInAddAddress = false;
                    }
                    // The list becomes visible only after success with at least one saved address.
                    mGetView.findViewById(R.id.orders_no_data_container).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.listview).setVisibility(View.VISIBLE);
                } else {
                    // No saved addresses: go straight to adding one
                    navigateToAddAddressFragmentAndFinish();
                }
            }
        }
    }

    /**
     * One listener serves both the store call and delete paths and picks its work by brandPageId;
     * the tap and delete handlers register it, and onDestroyView or the delete result removes it.
     */
    private UploadManagerCallback callbacks = new UploadManagerCallback() {

        @Override
        public void uploadStarted(int brandPageId, int requestCode, String url,
                                  Object extra) {
            // Skip UI work once the fragment is detached.
            if (!isAdded()) return;
            switch (brandPageId) {
                // vendor store call for a selected address
                case 2400:
                    // The spinner is shown at half opacity so the list stays faintly visible under
                    // it.
                    mGetView.findViewById(R.id.progress_container).setAlpha(0.5f);
                    mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void uploadFinished(int brandPageId, int requestCode,
                                   int responseCode, Object result, int processingState,
                                   boolean success, String receiverTag) {
            // Results can arrive after the fragment is detached or the activity has begun
            // finishing; both cases are ignored.
            if (!isAdded() || mActivity.isFinishing())
                return;

            try {
                // The spinner is hidden for every brandPageId, including ones not handled below.
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                switch (brandPageId) {
                    // address deleted; responseCode carries the deleted address id
                    case 1802:

                        // Removed as soon as the delete result arrives; the next tap or delete
                        // registers it again.
                        UploadManager.removeCallback(callbacks);
                        if (success) {
                            // Looks for the address whose id equals responseCode; the break right
                            // after remove ends the loop, so the for-each iterator is never
                            // advanced over the changed list.
                            for (VendorUserAddress address : mAddressesAdapter.userAddresses) {
                                if (address.getId() == responseCode) {
                                    mAddressesAdapter.userAddresses.remove(address);
                                    mAddressesAdapter.notifyDataSetChanged();
                                    // Deleting the last address leaves nothing to choose, so the
                                    // add-address screen takes over.
                                    if(mAddressesAdapter.userAddresses.size()<1)
                                        navigateToAddAddressFragmentAndFinish();
                                    break;
                                }
                            }
                        }
                        break;

                    // vendor store call for a selected address
                    case 2400:
                        if (success) {
                            ZUtil.hideKeyBoard(mActivity, getView());
                            // Only a Bundle result opens the restaurant menu and closes this
                            // activity; any other result leaves the user here.
                            if (result instanceof Bundle) {
                                OrderSDK.openRestaurantMenuPage(mActivity, (Bundle) result);
                                mActivity.finish();
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        }

    };

    /**
     * Fills the offers footer with one snippet per valid offer, or hides the footer when the list
     * is null or empty.
     */
    private void setUpVendorOffersContainer(View vendorOfferView, final ArrayList<VendorOffer.Container> vendorOfferContainers) {
        if (vendorOfferContainers != null
                && !vendorOfferContainers.isEmpty()) {
            String offersString = ResourceUtils.getString4(R.string.ordersdk_vendor_can_use_promocode);
            // Chooses the plural wording when there is more than one offer container.
            if(vendorOfferContainers.size()>1){
                offersString = ResourceUtils.getString4(R.string.ordersdk_vendor_can_use_promocodes);
            }
            ZTextView offerTextView = (ZTextView)vendorOfferView.findViewById(R.id.vendor_offer_text);
            offerTextView.setText(offersString);
            LinearLayout vendorOffersContainer = (LinearLayout) vendorOfferView.findViewById(R.id.vendor_offers_container);
            // Clears earlier snippets before adding new ones.
            vendorOffersContainer.removeAllViews();
            for (int i = 0; i < vendorOfferContainers.size(); i++) {
                final VendorOffer vendorOffer = vendorOfferContainers.get(i).getOffer();
                // Skips offers that are null or whose vendor id is not positive.
                if (vendorOffer != null && vendorOffer.getVendorId() > 0) {
                    View vendorOfferSnippet = LayoutInflater
                            .from(mActivity)
                            .inflate(
                                    R.layout.ordering_vendor_offer_snippet,
                                    null);
                    ZTextView promoCodeTextView = (ZTextView) vendorOfferSnippet.findViewById(R.id.tv_promocode_text);
                    promoCodeTextView.setText(vendorOffer.getVoucherCode());
                    String templateText = vendorOffer.getTemplateText();
                    String offerText = vendorOffer.getOfferText();
                    SpannableStringBuilder spanText = new SpannableStringBuilder(vendorOffer.getOfferText());
                    // Colours the first match of the template text green. Example: offer text "Get
                    // 20% off" with template "20% off" gives index 4, so the span covers 4 to 11.
                    if (offerText.indexOf(templateText) > -1) {
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ResourceUtils.getColor2(R.color.color_green));
                        spanText.setSpan(foregroundSpan, offerText.indexOf(templateText),
                                offerText.indexOf(templateText) + templateText.length(), 0);
                    }
                    ZTextView offerDescriptionView = (ZTextView) vendorOfferSnippet.findViewById(R.id.tv_offer_text);
                    offerDescriptionView.setText(spanText, TextView.BufferType.SPANNABLE);
                    ZTextView disclaimerTextView = (ZTextView) vendorOfferSnippet.findViewById(R.id.tv_disclaimer_text);
                    disclaimerTextView.setText(vendorOffer.getDisclaimerText());
                    View promocodeTextContainer = vendorOfferSnippet.findViewById(R.id.promocode_text_container);
                    promocodeTextContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the code box copies the voucher code and shows the copied
                            // message.
                            ZUtil.copyTextToClipboard(mActivity, vendorOffer.getVoucherCode(), ResourceUtils.getString4(R.string.promo_code_copied));
                        }
                    });
                    vendorOffersContainer.addView(vendorOfferSnippet);
                }
            }
            // Visible only when at least one offer container exists, even if every offer in it was
            // skipped.
            vendorOfferView.setVisibility(View.VISIBLE);
        } else {
            vendorOfferView.setVisibility(View.GONE);
        }
    }

}
