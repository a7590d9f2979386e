/*
 * Lets the user choose delivery or pickup and, for delivery, one saved address, then opens
 * PaymentsFragment with that choice. onActivityCreated reads arguments and any saved state, wires
 * the views through fixSizes and deliveryModeViews, and then either renders addresses from
 * orderPrerequisites or starts GetUserInfo. GetUserInfo tries a cached OrderPrerequisites first
 * and falls back to HTTP; a valid cache hit later starts UpdateAddresses to refresh from the
 * network. The fields is_delivery, is_pickup, user, deliverySubzones and mSelectedAddress are
 * shared between the click handlers, both tasks, displayAddresses and proceed, and both tasks
 * re-render through displayAddresses on success. A new address is added in a separate activity,
 * and its result is merged at the head of the user's list in onActivityResult.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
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
import com.library.zomato.ordering.order.payments.PaymentsFragment;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Location3;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class AddressSelectionFragment extends ZomatoFragment {

    /**
     * Restaurant id from the "res_id" argument; it goes into the address request URL and the
     * add-address intent.
     */
    int resId;
    int browserId;
    /**
     * The "application_settings" preferences; browserId below is read from its "uid" key, with 0
     * when the key is absent.
     */
    SharedPreferences prefs;

    /**
     * Average times in whole units; they are read from float arguments, so a fraction is truncated
     * (32.9 becomes 32).
     */
    int avgDeliveryTime;
    int avgPickTime;
    /**
     * The user owning the address list; it is set only by the two background tasks, and
     * displayAddresses draws nothing while it is null.
     */
    User user;
    private Bundle mBundle;
    private OrderSDK zapp;
    private AppCompatActivity mActivity;
    private UserAddress mSelectedAddress;

    /**
     * Null until a task succeeds; displayAddresses treats null as "not loaded" and returns early,
     * and it is passed to the add-address screen only when present.
     */
    @Nullable
    ArrayList<Location3> deliverySubzones;

    /**
     * Current mode. After deliveryModeViews, at most one of these two flags is true; both false
     * means neither mode is offered, and the address section is then hidden.
     */
    private boolean is_delivery = true;
    private boolean is_pickup = false;

    /**
     * Assigned on every displayAddresses call; the delivery click handler and the address-row
     * handlers read its child count, where each address adds two children.
     */
    private LinearLayout validAddressesContainer;

    private LayoutInflater inflater;
    private int width;

    /**
     * Mode availability and whether the delivery/pickup chooser is shown at all; all three come
     * from the arguments or the saved state.
     */
    private boolean hasPickupMode;
    private boolean hasDeliveryMode;
    private boolean showScreen;

    /**
     * mPreferredMode comes from the arguments. mSelectedMode is written by proceed and restored
     * from saved state, and it takes priority over mPreferredMode when both modes exist.
     */
    private String mPreferredMode,mSelectedMode;

    private LinearLayout mProceedButton;

    /**
     * Starts as an empty instance; GetUserInfo and UpdateAddresses replace it with the cached or
     * fetched data.
     */
    OrderPrerequisites orderPrerequisites = new OrderPrerequisites();

    /**
     * Request code matched in onActivityResult for results of the add-address activity.
     */
    int REQUEST_CODE_ADD_ADDRESS=111;
    /**
     * Set by GetUserInfo when the cached data was usable, so that its onPostExecute starts a
     * network refresh.
     */
    boolean updateAddress = false;
    private View mGetView;

    @Override
    public View onCreateView(LayoutInflater tinflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is kept because addAddressToList inflates one row per address long after
        // this call.
        View mView = tinflater.inflate(R.layout.ordering_address_selection, container, false);

        inflater = tinflater;

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments must be read before fixSizes runs, because showScreen decides whether the mode
        // chooser is built.
        mBundle = getArguments();

        zapp = OrderSDK.getInstance();

        mActivity = (AppCompatActivity) getActivity();

        mGetView = getView();

        // Hidden until displayAddresses has real data to show; fixSizes and deliveryModeViews need
        // this reference, so it is looked up before they run.
        mProceedButton = (LinearLayout) mGetView.findViewById(R.id.proceed_button);
        mProceedButton.setVisibility(View.GONE);

        if (mBundle != null){

            if (mBundle.containsKey("res_id")) {
                resId = mBundle.getInt("res_id");

            }
            if(mBundle.containsKey("show_screen")) {

                showScreen = mBundle.getBoolean("show_screen");
                // Times arrive as floats in the arguments and are stored as ints.
                avgDeliveryTime = (int) mBundle.getFloat("delivery_time");
                avgPickTime = (int) mBundle.getFloat("pick_up_time");
                hasPickupMode = mBundle.getBoolean("has_pickup_mode");
                hasDeliveryMode = mBundle.getBoolean("has_delivery_mode");
                mPreferredMode = mBundle.getString("mPreferredMode");
                // A time of 0 or less, including a missing key, is replaced by the default parsed
                // from string resources.
                avgDeliveryTime = avgDeliveryTime > 0 ? avgDeliveryTime : Integer.parseInt(getResources().getString(R.string.default_delivery_time));
                avgPickTime = avgPickTime > 0 ? avgPickTime : Integer.parseInt(getResources().getString(R.string.default_pickup_time));
            }
        }

        // Saved state overrides the argument values. Only this path restores mSelectedMode, so a
        // choice made before recreation wins over the preferred mode.
        if(savedInstanceState != null && savedInstanceState.containsKey("savedInstance") && savedInstanceState.containsKey("pick_up_time")) {

            avgPickTime = savedInstanceState.getInt("pick_up_time");
            avgDeliveryTime = savedInstanceState.getInt("delivery_time");
            hasPickupMode = savedInstanceState.getBoolean("has_pickup_mode");
            hasDeliveryMode = savedInstanceState.getBoolean("has_delivery_mode");
            mPreferredMode = savedInstanceState.getString("mPreferredMode");
            mSelectedMode = savedInstanceState.getString("selected_mode");

        }

        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        browserId = prefs.getInt("uid", 0);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // Screen width in pixels, used by getSeparatorView to size optional side margins.
        width = display.getWidth();

        setupActionBar();

        fixSizes();

        // Data already present is rendered directly without default selection; otherwise the
        // loading task runs on the thread pool so it does not wait behind other AsyncTasks.
        if(orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() != 0){

            displayAddresses(false);
            mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            mGetView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
            mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);

        } else {

            new com.library.zomato.ordering.order.AddressSelectionFragment.GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    private void fixSizes() {

        // Padding is not clipped, so content can scroll under the padded area of the list.
        ScrollView scrollView = (ScrollView) mGetView.findViewById(R.id.addresses_container_scroll);
        scrollView.setClipToPadding(false);

        TextView text = (TextView) mGetView.findViewById(R.id.proceedTextView);

        text.setText(getString(R.string.proceed_for_payment));

        mGetView.findViewById(R.id.add_address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAddAddressFragment();
            }
        });

        // Shown when loading fails; retry brings back the spinner and runs GetUserInfo again.
        NoContentView reastaurantFetchFailedNoContentView = (NoContentView)mGetView.findViewById(R.id.no_content_layout);

        reastaurantFetchFailedNoContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {

                mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                new com.library.zomato.ordering.order.AddressSelectionFragment.GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        mProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                proceed();

            }
        });

        // Without the chooser, delivery is forced and the address section is shown directly.
        if (showScreen) {
            deliveryModeViews();
        } else {
            is_delivery = true;
            mGetView.findViewById(R.id.delivery_pickup_layout).setVisibility(View.GONE);
            mGetView.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the mode from availability. Neither mode disables both options. If only one is
     * available, that one is forced. If both are available, the restored mSelectedMode is used,
     * then mPreferredMode; a value matching neither "pickup" nor "delivery" (case-insensitive)
     * leaves the flags as they were, which is delivery on a fresh fragment.
     */
    private void deliveryModeViews() {

        mGetView.findViewById(R.id.delivery_pickup_layout).setVisibility(View.VISIBLE);

        ZSectionHeader deliveryTaskInfo = (ZSectionHeader) mGetView.findViewById(R.id.pickup_header);
        deliveryTaskInfo.setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.choose_delivery_mode));

        TextView pickUpText = (TextView) mGetView.findViewById(R.id.pick_up_text);
        pickUpText.setText(getResources().getString(R.string.pickup));

        // Disabled options are also dimmed to half alpha so the user can see they are unavailable.
        if (!hasPickupMode && !hasDeliveryMode) {

            is_pickup = is_delivery = false;

            mGetView.findViewById(R.id.pick_up_container).setAlpha(0.5f);
            mGetView.findViewById(R.id.delivery_container).setAlpha(0.5f);

            mGetView.findViewById(R.id.pick_up_container).setEnabled(false);
            mGetView.findViewById(R.id.delivery_container).setEnabled(false);

        } else if (!hasPickupMode) {

            mGetView.findViewById(R.id.pick_up_container).setAlpha(0.5f);

            is_pickup = false;
            is_delivery = true;

            mGetView.findViewById(R.id.pick_up_container).setEnabled(false);

        }else if(!hasDeliveryMode){

            mGetView.findViewById(R.id.delivery_container).setAlpha(0.5f);

            is_delivery = false;
            is_pickup = true;

            mGetView.findViewById(R.id.delivery_container).setEnabled(false);


        }else if (hasPickupMode && hasDeliveryMode) {

            if (mSelectedMode != null && mSelectedMode.length() > 0) {

                if ("pickup".equalsIgnoreCase(mSelectedMode)) {
                    is_pickup = true;
                    is_delivery = false;
                } else if ("delivery".equalsIgnoreCase(mSelectedMode)) {
                    is_pickup = false;
                    is_delivery = true;
                }
            } else {

                if ("pickup".equalsIgnoreCase(mPreferredMode)) {
                    is_pickup = true;
                    is_delivery = false;
                } else if ("delivery".equalsIgnoreCase(mPreferredMode)) {
                    is_pickup = false;
                    is_delivery = true;
                }
            }

        }

        TextView deliveryText = (TextView) mGetView.findViewById(R.id.delivery_text);
        deliveryText.setText(getResources().getString(R.string.delivery));

        // With no usable mode there is nothing to proceed with.
        if(!is_pickup && !is_delivery) {

            mProceedButton.setVisibility(View.GONE);

        }

        // Draws the radio icons for the resolved mode and shows or hides the address section
        // before the click handlers can change it.
        refillDeliveryMode();

        mGetView.findViewById(R.id.delivery_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                is_delivery = true;
                is_pickup = false;
                refillDeliveryMode();

                // Delivery needs a deliverable address, so proceed is enabled only if the valid
                // list has rows.
                if (validAddressesContainer.getChildCount() > 0) {
                    mProceedButton.setBackgroundResource(R.drawable.feedback_green);
                    mProceedButton.setEnabled(true);
                } else if(is_delivery) {
                    mProceedButton.setBackgroundResource(R.color.color_text_grey);
                    mProceedButton.setEnabled(false);
                }
            }
        });

        // Pickup needs no address, so proceed is always enabled after switching to it.
        mGetView.findViewById(R.id.pick_up_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                is_delivery = false;
                is_pickup = true;
                refillDeliveryMode();
                mProceedButton.setBackgroundResource(R.drawable.feedback_green);
                mProceedButton.setEnabled(true);
            }
        });
    }

    /**
     * Syncs the two radio icons with the mode flags and moves the address section in or out; the
     * animations run only when visibility actually changes, so repeated taps on the same option
     * don't replay them.
     */
    private void refillDeliveryMode() {
        if(is_delivery) {
            ((IconFont)mGetView.findViewById(R.id.delivery_selector)).setText(getResources().getString(R.string.zicon_selected_radio_button));
            ((IconFont)mGetView.findViewById(R.id.delivery_selector)).setTextColor(getResources().getColor(R.color.color_green));
            ((IconFont)mGetView.findViewById(R.id.pick_up_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont)mGetView.findViewById(R.id.pick_up_selector)).setTextColor(getResources().getColor(R.color.color_black));

            // The section is only animated in when it is currently hidden.
            if(mGetView.findViewById(R.id.address_layout).getVisibility() == View.GONE){

                Animation anim1 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.valid_addresses_container).startAnimation(anim1);
                Animation anim2 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.invalid_addresses_container).startAnimation(anim2);
                Animation anim3 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.add_address_layout).startAnimation(anim3);
                Animation anim4 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_anim);
                mGetView.findViewById(R.id.add_address_subtitle).startAnimation(anim4);
                mGetView.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);

            }
        } else if(is_pickup){
            ((IconFont)mGetView.findViewById(R.id.pick_up_selector)).setText(getResources().getString(R.string.zicon_selected_radio_button));
            ((IconFont)mGetView.findViewById(R.id.pick_up_selector)).setTextColor(getResources().getColor(R.color.color_green));
            ((IconFont)mGetView.findViewById(R.id.delivery_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont)mGetView.findViewById(R.id.delivery_selector)).setTextColor(getResources().getColor(R.color.color_black));

            // Runs only if the section is showing. The section is hidden 200 ms after the reverse
            // animation starts rather than at once, so the animation can be seen first.
            if(mGetView.findViewById(R.id.address_layout).getVisibility() == View.VISIBLE) {

                Animation anim1 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.valid_addresses_container).startAnimation(anim1);
                Animation anim2 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.invalid_addresses_container).startAnimation(anim2);
                Animation anim3 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.add_address_layout).startAnimation(anim3);
                Animation anim4 = AnimationUtils.loadAnimation(mActivity, R.anim.scale_translate_reverse_anim);
                mGetView.findViewById(R.id.add_address_subtitle).startAnimation(anim4);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGetView.findViewById(R.id.address_layout).setVisibility(View.GONE);
                    }
                }, 200);
            }

        } else {
            ((IconFont)mGetView.findViewById(R.id.delivery_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont)mGetView.findViewById(R.id.delivery_selector)).setTextColor(getResources().getColor(R.color.color_black));
            ((IconFont)mGetView.findViewById(R.id.pick_up_selector)).setText(getResources().getString(R.string.zicon_unselected_radio_button));
            ((IconFont)mGetView.findViewById(R.id.pick_up_selector)).setTextColor(getResources().getColor(R.color.color_black));

            // No mode available: the section is hidden at once, with no animation.
            mGetView.findViewById(R.id.address_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // "savedInstance" together with "pick_up_time" is the condition onActivityCreated checks
        // before restoring; keys must match the names read there.
        outState.putBoolean("savedInstance", true);
        outState.putInt("pick_up_time", avgPickTime);
        outState.putInt("delivery_time", avgDeliveryTime);
        outState.putString("mPreferredMode", mPreferredMode);
        outState.putBoolean("has_pickup_mode", hasPickupMode);
        outState.putBoolean("has_delivery_mode", hasDeliveryMode);
        outState.putString("selected_mode",mSelectedMode);
        super.onSaveInstanceState(outState);
    }

    private void setupActionBar() {
        // Assumes the host activity has a support action bar; the title is set to the delivery
        // details string.
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.delivery_details), mActivity);
    }

    /**
     * Hands the current choice to PaymentsFragment.
     */
    private void proceed(){

        ZTracker.logGAEvent(mActivity, "O2_CHECKOUT_FLOW", "SelectPayment", "");

        // The arguments are cloned so the payment screen's extras do not change this fragment's
        // own arguments.
        Bundle bundle2 = (Bundle) mBundle.clone();

        // Only delivery carries an address. mSelectedMode is recorded so onSaveInstanceState keeps
        // the choice if the user comes back via the back stack.
        if(is_delivery) {
            bundle2.putSerializable("selectedAddress", mSelectedAddress);
            mSelectedMode = "delivery";
        } else {
            mSelectedMode = "pickup";
        }

        PaymentsFragment payments = new PaymentsFragment();
        payments.setArguments(bundle2);

        // The fragment is replaced inside R.id.fragment and added to the back stack, so Back
        // returns to this screen.
        getFragmentManager().beginTransaction().replace(R.id.fragment, payments).addToBackStack(null).commit();
    }

    private void navigateToAddAddressFragment() {
        // The event label records whether the user is logged in.
        ZTracker.logGAEvent(mActivity, "O2_ADD_ADDRESS", "CheckoutFlow", ZUtil.isUserLoggedIn(mActivity) ? "loggedInUser" : "loggedOutUser");
        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        intent.putExtra("AddAddressFragment", true);
        // The subzone list is passed only once loaded. The result returns to onActivityResult
        // under REQUEST_CODE_ADD_ADDRESS.
        if(deliverySubzones != null) {
            intent.putExtra("subzoneList", deliverySubzones);
        }
        intent.putExtra("resId",resId);
        intent.putExtra("source", "AddressBook");
        startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);

    }

    @Override
    public boolean onBackPressed() {

        // Only logs the event; onOptionsItemSelected routes the home button here but reports it
        // handled whatever this returns.
        ZTracker.logGAEvent(mActivity, "O2_CHECKOUT_FLOW", "Back", "Address");

        return false;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    /**
     * Marks only addresses whose id equals item's id as selected and clears every other one, so a
     * single radio button stays on in the next render.
     */
    private void resetSelectedValues(UserAddress item){

        if (user != null && user.getAddresses() != null && user.getAddresses().size() > 0){

            for (int i=0; i<user.getAddresses().size(); i++){

                if (user.getAddresses().get(i).getId() == item.getId()){
                    user.getAddresses().get(i).setIsSelected(true);
                } else {
                    user.getAddresses().get(i).setIsSelected(false);
                }

            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_ADD_ADDRESS) {

            if (resultCode == Activity.RESULT_OK) {

                // Only an OK result with a UserAddress under "address" is merged; anything else is
                // ignored.
                Bundle bundle = data.getExtras();

                if (bundle != null && isAdded()) {

                    if (bundle.containsKey("address")) {

                        if (bundle.getSerializable("address") instanceof UserAddress) {

                            UserAddress userAddress = (UserAddress) bundle.getSerializable("address");

                            // If the user's list has not been loaded yet, the new address is not
                            // added here.
                            if(user!=null && user.getAddresses()!=null) {

                                ArrayList<UserAddress> temp = user.getAddresses();

                                // The new address is inserted at index 0 so it appears at the top
                                // of its section.
                                temp.add(0,userAddress);

                                user.setAddresses(temp);

                                // It is auto-selected only if the restaurant delivers to it and
                                // subzones are loaded.
                                if (deliverySubzones != null && userAddress.isRestaurantDelivers()) {
                                    mSelectedAddress = userAddress;
                                    resetSelectedValues(userAddress);
                                }

                                // The list is redrawn without default selection, to keep the
                                // current choice, then scrolled to the top so the new row is
                                // visible.
                                displayAddresses(false);

                                ScrollView addressesContainerScroll = (ScrollView)mGetView.findViewById(R.id.addresses_container_scroll);
                                addressesContainerScroll.fullScroll(ScrollView.FOCUS_UP);
                            }
                        }
                    }
                }
            }

        }

        // super is called for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds both address sections from user's list. With defaultSelect, the first deliverable
     * address is selected: for [A not deliverable, B deliverable, C deliverable], validCount
     * reaches 1 at B, so B becomes mSelectedAddress.
     */
    private void displayAddresses(boolean defaultSelect) {

        LinearLayout invalidAddressesContainer = (LinearLayout) mGetView.findViewById(R.id.invalid_addresses_internal_container);
        validAddressesContainer = (LinearLayout) mGetView.findViewById(R.id.valid_addresses_internal_container);

        ((View)invalidAddressesContainer.getParent()).setVisibility(View.GONE);
        ((View)validAddressesContainer.getParent()).setVisibility(View.GONE);

        // Both containers are cleared first so repeated calls don't duplicate rows.
        invalidAddressesContainer.removeAllViews();
        validAddressesContainer.removeAllViews();

        // With data missing, both sections stay hidden and the proceed button is left as it was.
        if (user == null || user.getAddresses() == null || deliverySubzones == null) {
            return;
        }

        int validCount = 0;

        for (final UserAddress item : user.getAddresses()) {

            boolean stat = item.isRestaurantDelivers();

            if (stat){
                validCount++;
                if (defaultSelect){
                    if (validCount == 1){
                        mSelectedAddress = item;
                        item.setIsSelected(true);
                    }
                }
            }

            if (stat){
                addAddressToList(item, validAddressesContainer);
            } else {
                addAddressToList(item, invalidAddressesContainer);
            }
        }

        // Proceed becomes visible as soon as data exists; whether it is enabled depends on the
        // valid rows below.
        mProceedButton.setVisibility(View.VISIBLE);

        if (validAddressesContainer.getChildCount() > 0) {
            ((View)validAddressesContainer.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup)validAddressesContainer.getParent()).findViewById(R.id.valid_addresses_header).setVisibility(View.VISIBLE);
            mProceedButton.setBackgroundResource(R.drawable.feedback_green);
            mProceedButton.setEnabled(true);
        } else if(is_delivery){
            // With no deliverable address in delivery mode, proceed is greyed and disabled; in
            // pickup mode its state is left as it was.
            mProceedButton.setBackgroundResource(R.color.color_text_grey);
            mProceedButton.setEnabled(false);
        }

        if (invalidAddressesContainer.getChildCount() > 0) {
            ((View)invalidAddressesContainer.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup)invalidAddressesContainer.getParent()).findViewById(R.id.invalid_addresses_header).setVisibility(View.VISIBLE);
        }

        // The add-address subtitle is shown only when the user has no addresses at all.
        if(!user.getAddresses().isEmpty()){
            mGetView.findViewById(R.id.add_address_subtitle).setVisibility(View.GONE);
        } else {
            mGetView.findViewById(R.id.add_address_subtitle).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one row for item and appends it, followed by a separator, to container.
     */
    private void addAddressToList(final UserAddress item, final LinearLayout container) {

        View mView = inflater.inflate(R.layout.ordering_user_address_snippet, null);

        TextView addressAlias = (TextView) mView.findViewById(R.id.address_alias);
        IconFont addressSelector = (IconFont) mView.findViewById(R.id.address_selector);
        TextView addressText = (TextView) mView.findViewById(R.id.address_text);

        // Undeliverable rows get no radio icon and muted text, and taps on them are ignored.
        boolean stat = item.isRestaurantDelivers();

        if (stat) {
            addressSelector.setVisibility(View.VISIBLE);
            addressAlias.setTextColor(mActivity.getResources().getColor(R.color.color_textview_primarytext));
            addressText.setTextColor(mActivity.getResources().getColor(R.color.color_textview_subtext));
        } else {
            addressSelector.setVisibility(View.GONE);
            addressAlias.setTextColor(mActivity.getResources().getColor(R.color.color_textview_subtext));
            addressText.setTextColor(mActivity.getResources().getColor(R.color.color_textview_subtext));
        }

        if (item.getIsSelected()) {
            addressSelector.setText(mActivity.getResources().getString(R.string.zicon_selected_radio_button));
            addressSelector.setTextColor(mActivity.getResources().getColor(R.color.color_green));
        } else {
            addressSelector.setText(mActivity.getResources().getString(R.string.zicon_unselected_radio_button));
            addressSelector.setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
        }

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Child count 2 means a single deliverable row plus its separator. Tapping it
                // proceeds at once; with more rows the tap only moves the selection and redraws.
                if (item.isRestaurantDelivers() && isAdded()) {
                    mSelectedAddress = item;
                    if(validAddressesContainer!=null && validAddressesContainer.getChildCount() == 2){
                        mProceedButton.performClick();
                    } else {
                        resetSelectedValues(item);
                        displayAddresses(false);
                    }

                }
            }
        });

        addressAlias.setText(item.getAlias());

        // The subzone is appended after a comma and the pincode after a space, and each is skipped
        // when null or blank: text "A", subzone "B", pincode "P" gives "A, B P".
        String addressTextStr = item.getAddressText();

        if (item.getDeliverySubzoneName() != null && item.getDeliverySubzoneName().trim().length() > 0) {
            addressTextStr += ", " + item.getDeliverySubzoneName();
        }

        if (item.getPincode() != null && item.getPincode().trim().length() > 0) {
            addressTextStr += " " + item.getPincode();
        }

        addressText.setText(addressTextStr);

        // Each address adds two children, which the child-count checks elsewhere rely on.
        container.addView(mView);
        container.addView(getSeparatorView(false));


    }

    /**
     * Builds a thin horizontal divider, with optional side margins of width/20 each (54 px when
     * width is 1080); this file only calls it with false.
     */
    private View getSeparatorView(boolean margins) {

        LinearLayout view = new LinearLayout(mActivity);

        // 1 dp is converted to pixels and halved with integer division: at density 3 this gives
        // 3/2 = 1 px, and at density 1 it gives 1/2 = 0 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels / 2);

        if(margins){
            lp.setMargins(width / 20, 0, width / 20, 0);
        }

        view.setLayoutParams(lp);
        view.setBackgroundColor(getResources().getColor(R.color.color_separator_background_dark));

        return view;
    }

    /**
     * Sends res_id from the arguments and the chosen address to the host activity; this requires
     * the host to be a ZFragmentContainerActivity.
     */
    private void addressSelected(UserAddress result) {
        Bundle resultData= new Bundle();
        resultData.putInt("res_id",mBundle.getInt("res_id"));
        resultData.putSerializable("selectedAddress", result);
        ((ZFragmentContainerActivity)mActivity).addressSelected(resultData);
    }

    /**
     * Network-only refresh, started after GetUserInfo has drawn cached data; on success it redraws
     * with default selection.
     */
    private class UpdateAddresses extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... p){

            try{

                // The base URL, without language or location parameters, is the key the response
                // is cached under, matching the key GetUserInfo reads from.
                String url = ApiClient.getBaseUrl() + "order/address/get_user_addresses_with_subzones.json?res_id=" + resId;

                ZUtil.ZLog("update url", url);
                // adding language params

                String requestUrl = url + NetworkUtils.getLanguageParams();

                // adding long lat
                if (zapp.lat != 0 || zapp.lon != 0) {
                    // Location is appended unless both coordinates are exactly 0.
                    requestUrl += "&lat=" + zapp.lat + "&lon=" + zapp.lon;
                }

                //getting prerequisites from http
                orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestHttp(requestUrl, "ORDER_PREREQUISITES", -1);

                // Only responses with a positive user id overwrite the cache.
                if(orderPrerequisites!=null && orderPrerequisites.getUser()!=null && orderPrerequisites.getUser().getId() >0) {
                    //data fetched from http was correct, storing it under the base url
                    RequestWrapper.Update(url, orderPrerequisites, "ORDER_PREREQUISITES", -1);
                }

                //reading user from the fetched data
                if (orderPrerequisites != null){

                    // user is set on the background thread as well as in onPostExecute; true means
                    // a user was present.
                    user = orderPrerequisites.getUser();

                    if (user != null){
                        return true;
                    }

                }

            } catch (Exception ex) {
                // Any failure is logged and reported as false, which leaves the screen as it is.
                CrashReporter.logException(ex);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The fragment may have been detached while the request ran, so isAdded is checked
            // before touching views.
            if(result && isAdded()) {

                user = orderPrerequisites.getUser();

                deliverySubzones = orderPrerequisites.getDeliverySubzonesList();

                displayAddresses(true);

                mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * First load: reads the cache, falls back to HTTP, then either renders addresses or shows the
     * retry view.
     */
    private class GetUserInfo extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            // The spinner shows before the background work starts and is hidden in onPostExecute
            // on both outcomes.
            mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // The base URL is the cache key, and requestUrl adds language and optional
                // location for the network call.
                String url = ApiClient.getBaseUrl() + "order/address/get_user_addresses_with_subzones.json?res_id=" + resId;
                ZUtil.ZLog("url", url);

                // adding language params

                String requestUrl = url + NetworkUtils.getLanguageParams();

                // adding long lat

                if (zapp.lat != 0 || zapp.lon != 0) {
                    requestUrl += "&lat=" + zapp.lat + "&lon=" + zapp.lon;
                }

                //getting prerequisites from Cache
                orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestFromCache(url, "ORDER_PREREQUISITES", 24*60*60);

                //data from cache was not correct or data was null
                if(orderPrerequisites==null || orderPrerequisites.getUser()==null || orderPrerequisites.getUser().getId()==0) {

                    //getting prerequisites from http
                    orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestHttp(requestUrl, "ORDER_PREREQUISITES", -1);

                    // A user id of 0 or a missing user counts as a cache miss; the HTTP result is
                    // cached only when its user id is positive.
                    if(orderPrerequisites!=null && orderPrerequisites.getUser()!=null && orderPrerequisites.getUser().getId()>0) {

                        //data fetched from http was correct, storing it under the base url
                        RequestWrapper.Update(url, orderPrerequisites, "ORDER_PREREQUISITES", -1);
                    }
                }
                //data from cache was correct, refresh it afterwards
                else {
                    // The cached data is shown now and refreshed afterwards by UpdateAddresses.
                    updateAddress = true;
                }

            } catch (Exception ex) {
                // An exception leaves orderPrerequisites as it was, and onPostExecute then decides
                // between the list and the retry view.
                CrashReporter.logException(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // Success requires a user and a non-empty delivery subzone list; anything less
                // shows the retry view.
                if(isAdded()) {

                    //data is present

                    if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getDeliverySubzonesList() != null && !orderPrerequisites.getDeliverySubzonesList().isEmpty()) {

                        // The refresh is started only after a cache hit, and only when a network
                        // connection is available.
                        if (updateAddress && NetworkUtils.isNetworkConnected(mActivity)) {
                            new com.library.zomato.ordering.order.AddressSelectionFragment.UpdateAddresses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        user = orderPrerequisites.getUser();
                        deliverySubzones = orderPrerequisites.getDeliverySubzonesList();

                        displayAddresses(true);

                        mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.VISIBLE);
                        mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                    }
                    //data was not present
                    else {
                        // Failure path: the list and spinner are hidden and the retry view is
                        // shown; its refresh listener from fixSizes runs this task again.
                        mGetView.findViewById(R.id.addresses_container_scroll).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception ex) {
                CrashReporter.logException(ex);
            }
        }
    }

}
