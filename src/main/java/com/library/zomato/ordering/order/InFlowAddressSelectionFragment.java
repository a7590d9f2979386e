/*
 * Shows the signed-in user's saved addresses for one restaurant order, split into addresses the
 * restaurant delivers to and addresses it does not, and hands the chosen one to the hosting
 * ZFragmentContainerActivity. onActivityCreated reads the arguments and wires up the views, then
 * either renders at once or starts GetUserInfo. GetUserInfo loads the user and delivery subzones
 * from a cached response or the network, and a cache hit also starts UpdateAddresses to refresh
 * from the network and render again. Adding an address opens a separate screen for a result, and
 * the returned address is put at the top of the list. The fields user, deliverySubzones,
 * orderPrerequisites and mSelectedAddress are shared by the UI callbacks and both background
 * tasks.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.OrderPrerequisites;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.Location3;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class InFlowAddressSelectionFragment extends ZomatoFragment {
    /**
     * Stays hidden until displayAddresses runs with loaded subzones. It is green and enabled only
     * when at least one deliverable row exists.
     */
    private LinearLayout mProceedButton;
    private String mPreferredMode;
    /**
     * Read from the "uid" preference, defaulting to 0 when absent.
     */
    int browserId;
    /**
     * Restaurant id from the arguments. It goes into the request URL, analytics events and the
     * add-address intent.
     */
    int resId;
    private NoContentView noContentView;
    /**
     * Default display width in pixels, used by getSeparatorView to size its left margin.
     */
    private int width;
    private OrderSDK zapp;
    private Bundle mBundle;
    /**
     * mSelectedAddress is what proceed passes on. originalUserSelectedAddress comes from the
     * arguments and is only forwarded to the add-address screen.
     */
    private UserAddress mSelectedAddress, originalUserSelectedAddress;
    /**
     * 0 means no preferred address, in which case displayAddresses(true) selects the first
     * deliverable address instead.
     */
    private int selectedAddressId;
    /**
     * Forwarded to the add-address screen only when originalUserSelectedAddress is missing or has
     * no positive id.
     */
    private Location3 mDeliverySubzone;

    private View mGetView;
    /**
     * Sent as event_id in the request URL and intents only when greater than 0.
     */
    private int mPreOrderEventId;
    private String mSelectedMode;
    private boolean showScreen;
    /**
     * Kept as a field so row click handlers can count the deliverable rows currently shown.
     */
    private LinearLayout validAddressesContainer;
    private LayoutInflater inflater;

    private AppCompatActivity mActivity;

    /**
     * Written to the saved state in onSaveInstanceState.
     */
    private boolean hasPickupMode, hasDeliveryMode;
    /**
     * Null until a load succeeds. While null, displayAddresses renders nothing, and a newly added
     * address is not auto-selected.
     */
    ArrayList<Location3> deliverySubzones;
    int avgDeliveryTime, avgPickTime;


    /**
     * Selects the branch taken by refillDeliveryMode. is_delivery also decides whether the proceed
     * button is greyed out when no deliverable rows exist.
     */
    private boolean is_delivery = true, is_pickup = false;

    SharedPreferences prefs;
    User user;
    /**
     * Starts as an empty instance and is replaced by whichever background task finishes last.
     */
    OrderPrerequisites orderPrerequisites = new OrderPrerequisites();

    /**
     * Distinguishes a normal add from the first-address add. Only the second finishes the activity
     * when it ends without RESULT_OK.
     */
    int REQUEST_CODE_ADD_ADDRESS = 111;
    int REQUEST_CODE_ADD_FIRST_ADDRESS = 112;
    /**
     * Set when GetUserInfo was answered from the cache, so its onPostExecute starts a network
     * refresh.
     */
    boolean updateAddress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept so addAddressToList can inflate one row per address later.
        View view = inflater.inflate(R.layout.inflow_ordering_address_selection, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every argument key is optional. Missing keys leave the field defaults, so resId and
        // selectedAddressId stay 0.
        mBundle = getArguments();
        zapp = OrderSDK.getInstance();
        mActivity = (AppCompatActivity) getActivity();

        // The root view must already exist here, since every later lookup goes through mGetView.
        mGetView = getView();

        // Hidden until an address list has been rendered.
        mProceedButton = (LinearLayout) mGetView.findViewById(R.id.action_button);
        mProceedButton.setVisibility(View.GONE);

        if (mBundle != null) {
            if (mBundle.containsKey("res_id"))
                resId = mBundle.getInt("res_id");
            if (mBundle.containsKey("selected_address_id"))
                selectedAddressId = mBundle.getInt("selected_address_id", 0);
            if (mBundle.containsKey("delivery_subzone"))
                mDeliverySubzone = (Location3) mBundle.getSerializable("delivery_subzone");
            if (mBundle.containsKey("user_selected_address"))
                originalUserSelectedAddress = (UserAddress) mBundle.getSerializable("user_selected_address");
            if (mBundle.containsKey("event_id")) {
                mPreOrderEventId = mBundle.getInt("event_id");
            }
        }

        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        // Falls back to 0 when no uid has been stored.
        browserId = prefs.getInt("uid", 0);


        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // fixSizes must run before anything renders or loads, because it assigns noContentView,
        // which GetUserInfo and onActivityResult use.
        setupActionBar();
        fixSizes();
        sendTrackingData();

        // Renders straight away only when orderPrerequisites already holds a user with a nonzero
        // id. Otherwise the data is fetched.
        if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() != 0) {
            displayAddresses(false);

            mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            mGetView.findViewById(R.id.no_content_layout_order).setVisibility(View.GONE);
            mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);

        } else {
            // Runs on the thread pool executor so it is not queued behind other AsyncTasks on the
            // serial executor.
            new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Records that the address page opened, with the restaurant id as the first value.
     */
    private void sendTrackingData() {

        AnalyticsTracker.sendEvent(JEvent
                .builder()
                .setEventName("O2SelectAddressPageOpened")
                .setFirstValue(String.valueOf(resId))
                .build());
    }

    /**
     * Binds click handlers and fixed texts, and forces delivery mode with the delivery/pickup
     * toggle hidden.
     */
    private void fixSizes() {
        ((ScrollView) mGetView.findViewById(R.id.addresses_container_scroll)).setClipToPadding(false);
        ((TextView) mGetView.findViewById(R.id.action_button_text)).setText(ResourceUtils.getString4(R.string
                .deliver_here));
        // Opens the add-address screen under REQUEST_CODE_ADD_ADDRESS.
        mGetView.findViewById(R.id.add_address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAddAddressFragment();
            }
        });

        noContentView = (NoContentView) mGetView.findViewById(R.id.no_content_layout_order);
        // The retry action on the empty or error view shows the progress view again and reruns the
        // full load.
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


        // Order button
        mProceedButton.setVisibility(View.GONE);
        mProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });


        // Delivery is forced here, so displayAddresses greys out the button when no address is
        // deliverable.
        is_delivery = true;

        mGetView.findViewById(R.id.delivery_pickup_layout).setVisibility(View.GONE);
        mGetView.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Repaints the delivery and pickup radio icons from is_delivery and is_pickup, and animates
     * the address section in or out. When both flags are false, both icons show as unselected and
     * the section is hidden without animation.
     */
    private void refillDeliveryMode() {
        if (is_delivery) {
            ((IconFont) mGetView.findViewById(R.id.delivery_selector)).setText(getResources().getString(R.string.zicon_selected_radio_button));
            ((IconFont) mGetView.findViewById(R.id.delivery_selector)).setTextColor(getResources().getColor(R.color.color_green));
            ((IconFont) mGetView.findViewById(R.id.pick_up_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont) mGetView.findViewById(R.id.pick_up_selector)).setTextColor(getResources().getColor(R.color.color_black));
            // Animates only when the section is currently hidden, so a repeat call in delivery
            // mode does not replay the entry animation.
            if (mGetView.findViewById(R.id.address_layout).getVisibility() == View.GONE) {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.valid_addresses_container).startAnimation(anim);

                anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.invalid_addresses_container).startAnimation(anim);

                anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.add_address_layout).startAnimation(anim);

                anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.add_address_subtitle).startAnimation(anim);

                mGetView.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
            }
        } else if (is_pickup) {
            ((IconFont) mGetView.findViewById(R.id.pick_up_selector)).setText(getResources().getString(R.string.zicon_selected_radio_button));
            ((IconFont) mGetView.findViewById(R.id.pick_up_selector)).setTextColor(getResources().getColor(R.color.color_green));
            ((IconFont) mGetView.findViewById(R.id.delivery_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont) mGetView.findViewById(R.id.delivery_selector)).setTextColor(getResources().getColor(R.color.color_black));


            // Animates out only when the section is visible, so a repeat call in pickup mode is a
            // no-op.
            if (mGetView.findViewById(R.id.address_layout).getVisibility() == View.VISIBLE) {

                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.valid_addresses_container).startAnimation(anim);

                anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.invalid_addresses_container).startAnimation(anim);

                anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.add_address_layout).startAnimation(anim);

                anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.add_address_subtitle).startAnimation(anim);

                // The section is hidden 200 ms later so the reverse animations can play before it
                // disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGetView.findViewById(R.id.address_layout).setVisibility(View.GONE);
                    }
                }, 200);
            }
        } else {
            ((IconFont) mGetView.findViewById(R.id.delivery_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont) mGetView.findViewById(R.id.delivery_selector)).setTextColor(getResources().getColor(R.color.color_black));

            ((IconFont) mGetView.findViewById(R.id.pick_up_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont) mGetView.findViewById(R.id.pick_up_selector)).setTextColor(getResources().getColor(R.color.color_black));

            mGetView.findViewById(R.id.address_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Hook allowing a fragment to have its state saved in case of forced termination.
     *
     * @param bn The bundle in which to save the state.
     */

    @Override
    public void onSaveInstanceState(Bundle bn) {
        // Stores the mode and timing fields under fixed keys, plus a marker that this bundle came
        // from saved state.
        bn.putBoolean("savedInstance", true);
        bn.putInt("pick_up_time", avgPickTime);
        bn.putInt("delivery_time", avgDeliveryTime);
        bn.putString("mPreferredMode", mPreferredMode);
        bn.putBoolean("has_pickup_mode", hasPickupMode);
        bn.putBoolean("has_delivery_mode", hasDeliveryMode);
        bn.putString("selected_mode", mSelectedMode);
        super.onSaveInstanceState(bn);
    }

    /**
     * Shows the plain title area with an empty title. The proper title is set once addresses load.
     */
    private void setupActionBar() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        ViewUtils.setActionBarTitle("", mActivity);
    }

    /**
     * Hands the current selection to the host activity. An address is included only when one is
     * selected and its id is positive, otherwise the host receives an empty bundle.
     */
    private void proceed() {
        Bundle bundle = new Bundle();
        if (mSelectedAddress != null && mSelectedAddress.getId() > 0) {
            AnalyticsTracker.sendEvent(JEvent
                    .builder()
                    .setEventName("AddressSelected")
                    .setFirstValue(String.valueOf(mSelectedAddress.getId()))
                    .setSecondValue(String.valueOf(resId))
                    .setThirdValue("O2CartPageSelectAddress")
                    .build());

            // Sends a second analytics event. It runs only inside the non-null check, since that
            // method reads mSelectedAddress directly.
            logCleverTapEventAddressSelected();

            bundle.putSerializable("selected_address", mSelectedAddress);
        }
        // Hosts other than ZFragmentContainerActivity receive nothing.
        if (mActivity != null && mActivity instanceof ZFragmentContainerActivity) {
            ((ZFragmentContainerActivity) mActivity).inFlowAddressSelected(bundle);
        }


    }


    /**
     * Opens ZFragmentContainerActivity in add-address mode and passes the subzones, restaurant,
     * event and starting location along. The result arrives in onActivityResult under
     * REQUEST_CODE_ADD_ADDRESS.
     */
    private void navigateToAddAddressFragment() {
        ZTracker.logGAEvent(mActivity, "O2_ADD_ADDRESS", "CheckoutFlow", (ZUtil.isUserLoggedIn(mActivity)) ? "loggedInUser" : "loggedOutUser");

        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        intent.putExtra("AddAddressFragment", true);

        if (deliverySubzones != null)
            intent.putExtra("subzoneList", deliverySubzones);

        intent.putExtra("resId", resId);
        if(mPreOrderEventId > 0) {
            intent.putExtra("event_id", mPreOrderEventId);
        }

        // A previously chosen address takes precedence over the delivery subzone as the starting
        // point, and only one of the two is sent.
        if (originalUserSelectedAddress != null && originalUserSelectedAddress.getId() > 0) {
            intent.putExtra("user_selected_address",
                    originalUserSelectedAddress);
        } else if (mDeliverySubzone != null && mDeliverySubzone.getId() > 0)
            intent.putExtra("delivery_subzone",
                    mDeliverySubzone);
        intent.putExtra("address_source", "O2CartPageSelectAddress");
        startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);

    }

    /**
     * Used when the user has no saved addresses. Same extras as the normal add, plus
     * noAddressPresent and no event id. Its result code makes onActivityResult proceed directly or
     * finish the activity.
     */
    private void navigateToAddAddressFragmentInCaseOfNoAddressPresent() {
        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        intent.putExtra("AddAddressFragment", true);

        if (deliverySubzones != null)
            intent.putExtra("subzoneList", deliverySubzones);

        intent.putExtra("resId", resId);
        intent.putExtra("noAddressPresent", true);

        mActivity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);

        if (originalUserSelectedAddress != null && originalUserSelectedAddress.getId() > 0) {
            intent.putExtra("user_selected_address",
                    originalUserSelectedAddress);
        } else if (mDeliverySubzone != null && mDeliverySubzone.getId() > 0)
            intent.putExtra("delivery_subzone",
                    mDeliverySubzone);
        intent.putExtra("address_source", "O2CartPageSelectAddress");

        startActivityForResult(intent, REQUEST_CODE_ADD_FIRST_ADDRESS);
    }


    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    /**
     * Called when the fragment is visible to the user and actively running. This is generally tied to the Activity's
     * own onResume call.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up button goes through the same path as back. Its return value is ignored and
            // the menu event is reported as consumed.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    /**
     * Marks every stored address whose id equals selectedAddress's id as selected and clears the
     * rest. For ids [5, 9, 12] and a selection with id 9, only the second is flagged. Addresses
     * are matched by id, so a different object with the same id still matches. selectedAddress
     * must be non-null whenever the list is non-empty.
     */
    private void resetSelectedValues(UserAddress selectedAddress) {
        if (user != null) {
            if (user.getAddresses() != null && user.getAddresses().size() > 0) {
                for (int i = 0; i < user.getAddresses().size(); i++) {
                    if (user.getAddresses().get(i).getId() == selectedAddress.getId()) {
                        user.getAddresses().get(i).setIsSelected(true);
                    } else
                        user.getAddresses().get(i).setIsSelected(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A normal add returned an address. It is prepended so it shows first, and it is
        // auto-selected only if the restaurant delivers there and subzones have been loaded.
        if (requestCode == REQUEST_CODE_ADD_ADDRESS && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // isAdded guards against updating views after the fragment has been detached while the
            // other screen was open.
            if (bundle != null && isAdded() && bundle.containsKey("address") && bundle.getSerializable("address") instanceof UserAddress) {
                //Add the address
                UserAddress newAddress = (UserAddress) bundle.getSerializable("address");

                if (user != null && user.getAddresses() != null) {
                    ArrayList<UserAddress> addresses = user.getAddresses();
                    addresses.add(0, newAddress);
                    user.setAddresses(addresses);

                    if (deliverySubzones != null) {
                        if (newAddress.isRestaurantDelivers()) {
                            mSelectedAddress = newAddress;
                            resetSelectedValues(newAddress);
                        }
                    }
                    // Rendering with false keeps the selection flags set above instead of picking
                    // a default again.
                    displayAddresses(false);
                    ((ScrollView) mGetView.findViewById(R.id.addresses_container_scroll)).fullScroll(ScrollView.FOCUS_UP);
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_FIRST_ADDRESS && resultCode == Activity.RESULT_OK) {
            // First-address flow: when the new address is deliverable, the order continues at once
            // via proceed without showing the list.
            Bundle bundle = data.getExtras();
            if (bundle != null && isAdded() && bundle.containsKey("address") && bundle.getSerializable("address") instanceof UserAddress) {
                //Add the address
                UserAddress newAddress = (UserAddress) bundle.getSerializable("address");

                if (user != null && user.getAddresses() != null) {
                    ArrayList<UserAddress> addresses = user.getAddresses();
                    addresses.add(0, newAddress);
                    user.setAddresses(addresses);

                    if (deliverySubzones != null) {
                        if (newAddress.isRestaurantDelivers()) {
                            mSelectedAddress = newAddress;
                            resetSelectedValues(newAddress);

                            proceed();
                        } else {
                            // The new address is not deliverable. If subzones loaded, the list is
                            // shown. Otherwise an offline or error state appears depending on
                            // connectivity.
                            if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getDeliverySubzonesList() != null &&
                                    !orderPrerequisites.getDeliverySubzonesList().isEmpty()) {
                                ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.delivery_address), mActivity);

                                mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);
                                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                                noContentView.setVisibility(View.GONE);
                            } else {
                                ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.delivery_address), mActivity);

                                mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.GONE);
                                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                                } else {
                                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                                }
                                noContentView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.delivery_address), mActivity);

                        mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                        if (!NetworkUtils.isNetworkConnected(getActivity())) {
                            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                        } else {
                            noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                        }
                        noContentView.setVisibility(View.VISIBLE);
                    }

                    // Runs in every first-address branch above, including after proceed, so the
                    // list reflects the prepended address.
                    displayAddresses(false);
                    ((ScrollView) mGetView.findViewById(R.id.addresses_container_scroll)).fullScroll(ScrollView.FOCUS_UP);
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_FIRST_ADDRESS) {
            mActivity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds both sections from scratch on each call. Deliverable addresses go to the valid
     * section and the rest to the invalid one. It does nothing beyond hiding and clearing when
     * user, its address list or deliverySubzones is null.
     */
    private void displayAddresses(boolean selectDefaultAddress) {

        final LinearLayout invalidAddressesContainer = (LinearLayout) mGetView.findViewById(R.id.invalid_addresses_internal_container);
        validAddressesContainer = (LinearLayout) mGetView.findViewById(R.id.valid_addresses_internal_container);

        ((View) invalidAddressesContainer.getParent()).setVisibility(View.GONE);
        ((View) validAddressesContainer.getParent()).setVisibility(View.GONE);

        invalidAddressesContainer.removeAllViews();
        validAddressesContainer.removeAllViews();

        // Counts deliverable addresses seen so far, so the first one can be picked when no
        // preferred id exists.
        int count = 0;

        if (user != null && user.getAddresses() != null) {
            if (deliverySubzones != null) {
                for (UserAddress address : user.getAddresses()) {
                    boolean showAddress = false;

                    if (address.isRestaurantDelivers()) {

                        // With selectedAddressId 0 and addresses [A not deliverable, B, C], count
                        // reaches 1 at B, so B is selected. With selectedAddressId 9 and no
                        // matching id, nothing new is selected and mSelectedAddress keeps its
                        // previous value.
                        if (selectDefaultAddress) {
                            count++;
                            if (selectedAddressId != 0) {
                                if (selectedAddressId == address.getId()) {
                                    mSelectedAddress = address;
                                    address.setIsSelected(true);
                                }
                            } else if (selectedAddressId == 0 && count == 1) {
                                mSelectedAddress = address;
                                address.setIsSelected(true);
                            }
                        }
                        showAddress = true;
                    }

                    if (showAddress)
                        addAddressToList(address, validAddressesContainer);
                    else addAddressToList(address, invalidAddressesContainer);
                }


                // Hides the separator under the last deliverable row. Any exception while doing so
                // is logged and rendering continues.
                try {
                    if (validAddressesContainer.getChildCount() > 0) {
                        validAddressesContainer.getChildAt(validAddressesContainer.getChildCount() - 1).findViewById(R.id.address_seperator).setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }

                // Shown whenever subzones are loaded, even if the list is empty.
                mProceedButton.setVisibility(View.VISIBLE);


                // Enabled only when something is deliverable. Outside delivery mode, an empty
                // valid section leaves the button's previous state unchanged.
                if (validAddressesContainer.getChildCount() > 0) {
                    ((View) validAddressesContainer.getParent()).setVisibility(View.VISIBLE);
                    ((ViewGroup) validAddressesContainer.getParent()).findViewById(R.id.valid_addresses_header).setVisibility(View.VISIBLE);
                    mProceedButton.setBackgroundResource(R.drawable.feedback_green);
                    mProceedButton.setEnabled(true);
                } else if (is_delivery) {
                    mProceedButton.setBackgroundResource(R.color.color_text_grey);
                    mProceedButton.setEnabled(false);
                }

                if (invalidAddressesContainer.getChildCount() > 0) {
                    ((View) invalidAddressesContainer.getParent()).setVisibility(View.VISIBLE);
                    ((View) invalidAddressesContainer.getParent()).findViewById(R.id.invalid_addresses_header).setVisibility(View.VISIBLE);
                }

                // The add-address subtitle appears only when the user has no saved addresses at
                // all.
                if (!user.getAddresses().isEmpty()) {
                    mGetView.findViewById(R.id.add_address_subtitle).setVisibility(View.GONE);
                } else {
                    mGetView.findViewById(R.id.add_address_subtitle).setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Inflates one address row, styles it by deliverability and selection, and appends it to
     * container. Tapping a deliverable row selects it, while tapping any other row only shows a
     * message.
     */
    private void addAddressToList(final UserAddress address, LinearLayout container) {
        View view = inflater.inflate(R.layout.ordering_user_address_snippet, null);
        TextView addressAlias = (TextView) view.findViewById(R.id.address_alias);
        IconFont addressSelector = (IconFont) view.findViewById(R.id.address_selector);
        TextView addressText = (TextView) view.findViewById(R.id.address_text);
        // Non-deliverable rows hide the radio icon and use the secondary color for both lines.
        if (address.isRestaurantDelivers()) {
            addressSelector.setVisibility(View.VISIBLE);
            addressAlias.setTextColor(mActivity.getResources().getColor(ZTextView.PRIMARY_TEXT_COLOR));
            addressText.setTextColor(mActivity.getResources()
                    .getColor(ZTextView.SECONDARY_TEXT_COLOR));

        } else {
            addressSelector.setVisibility(View.GONE);
            addressAlias.setTextColor(mActivity.getResources()
                    .getColor(ZTextView.SECONDARY_TEXT_COLOR));
            addressText.setTextColor(mActivity.getResources()
                    .getColor(ZTextView.SECONDARY_TEXT_COLOR));

        }

        // The radio state comes from the address's own selected flag, as set by
        // resetSelectedValues or displayAddresses.
        if (address.getIsSelected()) {
            addressSelector.setText(mActivity.getResources().getString(R.string.zicon_selected_radio_button));
            addressSelector.setTextColor(mActivity.getResources().getColor(R.color.color_green));
        } else {
            addressSelector.setText(mActivity.getResources().getString(R.string.zicon_unselected_radio_button));
            addressSelector.setTextColor(mActivity.getResources().getColor(R.color.color_disabled_grey));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same "does not deliver" dialog is shown when the fragment is no longer
                // added.
                if (!address.isRestaurantDelivers() || !isAdded()) {
                    new ZCustomDialog.Builder(mActivity)
                            .setMessage(getResources().getString(R.string.does_not_deliver_to_address))
                            .setPositiveButtonText(R.string.ok)
                            .setDialogClickListener(new ZCustomDialog.ButtonListener() {
                                @Override
                                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                    dialog.dismiss();

                                }

                                @Override
                                public void onNegativeButtonClicked(ZCustomDialog dialog) {

                                }
                            })
                            .show()
                            .setCancelable(true);

                } else {

                    mSelectedAddress = address;
                    // A single deliverable row proceeds straight away on tap instead of just
                    // marking the row, while any other count re-renders the list with the new
                    // radio selection.
                    if (validAddressesContainer != null && validAddressesContainer.getChildCount() == 1) {
                        mProceedButton.performClick();

                    } else {
                        resetSelectedValues(address);
                        displayAddresses(false);
                    }
                }
            }
        });

        addressAlias.setText(address.getAlias());
        // Alias, then text, then subzone and pincode, each appended only when not blank. Text "T",
        // subzone "S" and pincode "P" give "T, S P". With a pincode of only spaces, the result is
        // "T, S".
        String address_text = address.getAddressText();
        if (address.getDeliverySubzoneName() != null && address.getDeliverySubzoneName().trim().length() > 0) {
            address_text += ", " + address.getDeliverySubzoneName();
        }
        addressText.setText((address.getPincode() != null && address.getPincode().trim().length() > 0) ? address_text + " " + address.getPincode() : address_text);
        container.addView(view);
    }

    /**
     * Builds a full-width line half a dip tall. The int cast comes before the division, so at
     * density 3 the height is 3 / 2 = 1 px and at density 1.5 it is 1 / 2 = 0 px. With margin, a
     * 1080 px wide display gets a 54 px left inset.
     */
    private View getSeparatorView(boolean margin) {
        LinearLayout horizontal = new LinearLayout(mActivity);
        int padding;

        Resources r = getResources();
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                r.getDisplayMetrics()
        );

        padding = (int) px / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding);
        if (margin) params.setMargins(width / 20, 0, 0, 0);
        horizontal.setLayoutParams(params);
        horizontal.setBackgroundColor(getResources().getColor(R.color.color_separator_background_dark));
        return horizontal;
    }

    /**
     * Passes the restaurant id from the arguments and the address, under the key
     * "selectedAddress", to the host's addressSelected. This is a different host method and key
     * from the ones proceed uses.
     */
    private void addressSelected(UserAddress selectedAddress) {
        Bundle bundle = new Bundle();
        bundle.putInt("res_id", mBundle.getInt("res_id"));
        bundle.putSerializable("selectedAddress", selectedAddress);

        ((ZFragmentContainerActivity) mActivity).addressSelected(bundle);
    }

    /**
     * Sends the alias as Type only when it is not blank, and the saved-address count only when the
     * user and the list exist.
     */
    private void logCleverTapEventAddressSelected() {
        HashMap<String, Object> param = new HashMap<>();
        if (!TextUtils2.isNullOrBlank(mSelectedAddress.getAlias())) {
            param.put("Type", mSelectedAddress.getAlias());
        }
        if (user != null && user.getAddresses() != null) {
            param.put("NumberOfSavedAddresses", user.getAddresses().size());
        }

        AnalyticsTracker2.trackEvent("AddressSelected", param);
    }

    /**
     * Loads the user and delivery subzones on a background thread, then renders the list, opens
     * the first-address screen, or shows an empty or error state.
     */
    private class GetUserInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Progress is shown on the main thread before the request starts.
            mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                String url = ApiClient.getBaseUrl();
                // For resId 42 and event 7 the path becomes
                // ".../get_user_addresses_with_subzones.json?res_id=42&event_id=7".
                url += "order/address/get_user_addresses_with_subzones.json?res_id=" + resId;
                if(mPreOrderEventId > 0) {
                    url += "&event_id=" + mPreOrderEventId;
                }
                ZUtil.ZLog("url", url);

                // cache key is the url without language and location parameters
                String tempInnerUrl = url;
                url = url + NetworkUtils.getLanguageParams();

                // Location is appended only when either coordinate is nonzero, so (0, 0) is
                // treated as unknown.
                if (zapp.lat != 0 || zapp.lon != 0) {
                    url += "&lat=" + zapp.lat + "&lon=" + zapp.lon;
                }

                // A cached response is accepted only if it has a user with a nonzero id and at
                // least one address. It is then shown first and refreshed afterwards by
                // UpdateAddresses.
                orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestFromCache(tempInnerUrl, "ORDER_PREREQUISITES", RequestWrapper.TEMP);
                if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() != 0 &&
                        orderPrerequisites.getUser().getAddresses() != null && !orderPrerequisites.getUser().getAddresses().isEmpty()) {
                    updateAddress = true;
                } else {
                    // Otherwise the network is used, and the response is cached only when it
                    // contains a user with a positive id.
                    orderPrerequisites = ((OrderPrerequisites) RequestWrapper.RequestHttp(url, "ORDER_PREREQUISITES", -1));
                    if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() > 0)
                        RequestWrapper.Update(tempInnerUrl, orderPrerequisites, "ORDER_PREREQUISITES", -1);
                }

            } catch (Exception e) {
                // On an exception, orderPrerequisites keeps whatever was last assigned to it,
                // which onPostExecute then inspects.
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Views are touched only while the fragment is still attached.
                if (isAdded()) {
                    // Data counts as usable only with a user and a non-empty subzone list.
                    if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getDeliverySubzonesList() != null && !orderPrerequisites.getDeliverySubzonesList().isEmpty()) {
                        // The refresh runs only for a cache hit while online, so offline users
                        // keep seeing the cached list.
                        if (updateAddress && NetworkUtils.isNetworkConnected(mActivity)) {
                            new UpdateAddresses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        user = orderPrerequisites.getUser();
                        deliverySubzones = orderPrerequisites.getDeliverySubzonesList();

                        if (user.getAddresses() != null && !user.getAddresses().isEmpty()) {
                            ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.delivery_address), mActivity);

                            // true lets the preferred or first deliverable address be
                            // pre-selected.
                            displayAddresses(true);

                            mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);
                            mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                            noContentView.setVisibility(View.GONE);
                        } else {
                            // A user with no saved addresses is sent straight to the first-address
                            // screen instead of an empty list.
                            navigateToAddAddressFragmentInCaseOfNoAddressPresent();
                        }

                    } else {
                        mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);

                        noContentView.setVisibility(View.VISIBLE);
                        // Offline shows the no-internet state. Online, an empty subzone list shows
                        // no content, and any other failure shows the error state.
                        if (!NetworkUtils.isNetworkConnected(mActivity)) {
                            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                        } else {
                            if (orderPrerequisites.getDeliverySubzonesList().isEmpty()) {
                                noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);

                            } else {
                                noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Fetches fresh data from the network only, overwrites the cache under the same key as
     * GetUserInfo, and re-renders with default selection.
     */
    private class UpdateAddresses extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                String url = ApiClient.getBaseUrl();

                url += "order/address/get_user_addresses_with_subzones.json?res_id=" + resId;
                if (mPreOrderEventId > 0) {
                    url += "&event_id=" + mPreOrderEventId;
                }

                ZUtil.ZLog("update url", url);

                // cache key is the url without language and location parameters
                String tempInnerUrl = url;
                url = url + NetworkUtils.getLanguageParams();

                if (zapp.lat != 0 || zapp.lon != 0) {
                    url += "&lat=" + zapp.lat + "&lon=" + zapp.lon;
                }

                // Replaces the shared orderPrerequisites from the background thread. It is read
                // again in onPostExecute.
                orderPrerequisites = ((OrderPrerequisites) RequestWrapper.RequestHttp(url, "ORDER_PREREQUISITES", -1));
                if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() > 0) {
                    RequestWrapper.Update(tempInnerUrl, orderPrerequisites, "ORDER_PREREQUISITES", -1);
                }

                // Success needs only a user in the response. The subzone list is not checked here.
                if (orderPrerequisites != null) {
                    user = orderPrerequisites.getUser();

                    if (user != null)
                        return true;
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            // Any exception or missing user yields false, and then nothing on screen changes.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Renders again with default selection, which re-selects the preferred or first
            // deliverable address from the fresh list.
            if (success && isAdded()) {
                user = orderPrerequisites.getUser();
                deliverySubzones = orderPrerequisites.getDeliverySubzonesList();
                displayAddresses(true);

                mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                noContentView.setVisibility(View.GONE);
            }
        }
    }


}
