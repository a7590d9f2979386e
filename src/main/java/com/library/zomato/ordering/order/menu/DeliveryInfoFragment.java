/*
 * Renders a restaurant's information screen, shown before its delivery menu: header image, name,
 * locality, delivery time, offer, rating, address or locality status, minimum order and delivery
 * charge, then either pre-order time slots or a recent-rating streak with followed users.
 * onActivityCreated pulls shared state from the host activity through
 * DeliveryMenuActivityDataCallbacks in setUpData, wires the views, and calls initialSetup to draw
 * everything. fillAddressInfo redraws the address section whenever locationSelected or
 * addressSelected changes the delivery target; a selected address and a selected subzone replace
 * each other. Slot choices flow both ways: the adapter callback pushes the choice to the host, and
 * the host calls timeSlotChanged back on this registered callback. When no restaurant is
 * available, an error view's refresh runs GetDeliveryMenuInfo, which fetches the menu and reruns
 * initialSetup.
 */
package com.library.zomato.ordering.order.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.data.ZOffer;
import com.library.zomato.ordering.order.LocationSelectionActivity;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.library.zomato.ordering.order.menu.adapter.TimeSlotsRVAdapter;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.CenterLayoutManager;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Location3;
import com.zomato.location.DeviceUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Helpers.LinearLayoutManager;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ScrollView.ObservableScrollView;
import com.zomato.ui.android.ScrollView.ScrollChangedCallback;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.utils.UiUtils;

import java.util.ArrayList;

/**
 * Implements TimeSlotChangedCallback so that DeliveryMenuActivity can push slot changes into this
 * fragment; the fragment registers itself in onActivityCreated and unregisters in onDestroy.
 */
public class DeliveryInfoFragment extends ZomatoSupportFragment implements DeliveryMenuActivity.TimeSlotChangedCallback {

    /**
     * Fixed number of circles in the previous-ratings streak; fewer ratings are padded with empty
     * "u" circles. Also sizes each circle's background in customView as screen width / (10 + 4).
     */
    private static final int SCORE_ITEM_COUNT = 10;

    /**
     * Set in initialSetup to the menu's preferred mode, or "delivery" when that is empty.
     * fillAddressInfo reads it to hide the address section for "pickup", and the refresh request
     * adds it as the mode parameter.
     */
    private String mPreferredMode = "";
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;
    /**
     * Replaced by the host's menu in setUpData and may become null there; the refresh task fetches
     * a new one only when it is null or has no menus.
     */
    ZMenuInfo deliveryMenuInfo = new ZMenuInfo();
    Context mContext;
    /**
     * A value of 0 means no subzone is chosen; addressSelected sets it to 0, and the order button
     * and refresh request send it only when it is positive.
     */
    private int mDeliverySubzoneId;
    private Location3 mDeliverySubzone = new Location3();
    Activity mActivity;
    /**
     * Restaurant id from the host, used as the analytics label and in the refresh URL.
     */
    int resId;

    /**
     * Set in onDestroy so that a refresh finishing later does not touch the views.
     */
    boolean destroyed = false;
    protected LayoutInflater mInflater;
    private String mType;
    boolean mIsDeliveringNow = true;
    LinearLayout loader;
    /**
     * Restaurant being drawn; initialSetup draws the full screen only when its id is positive and
     * otherwise shows the error view.
     */
    Restaurant res = new Restaurant();
    View mCartProceed;
    /**
     * Display width and height in pixels, read once in onActivityCreated; width sizes the rating
     * circles and bounds the off-screen measurement in getMeasuredHeightOfView.
     */
    int width;
    int height;

    View rootView;
    private View mStatusBarDummyView;
    private View mStatusBarGradientDummyView;
    /**
     * Set by setReviewsPhotosData and read by setReviewsAndPhotosVisibility, so scroll handling
     * can restore the reviews/photos chip only when it was meant to show.
     */
    private boolean isReviewsPhotosLayoutDisplayFlag = false;
    /**
     * Stays 0 unless the device supports a translucent status bar; the status bar placeholder
     * views are given this height.
     */
    int mStatusBarHeight = 0;
    /**
     * Header image height in pixels; it is the last scroll threshold in setActionBarDisplay and
     * part of the bottom padding rule in setUpExtraSpaceAtBottom.
     */
    int restaurantHeaderImageHeight = 0;

    private OrderSDK orderSDK;
    private DeliveryInfoActionBarViewHolder actionBarViewHolder;

    // Time Slots
    protected RecyclerView mRvTimeSlots;
    /**
     * Pre-order data for the slot list; the slot callback and timeSlotChanged both read this
     * field, not the argument they were built from, so it must match what the adapter shows.
     */
    ZMenuInfo.PreOrderInfo mPreOrderInfo;
    protected ZSeparator mSeparatorTimeSlots;
    /**
     * Positive only for a pre-order event; then the delivery time is hidden, a separator is
     * dropped in fillAddressInfo, and the id is passed to location selection as "event_id".
     */
    private int mPreOrderEventId = 0;
    protected ZTextView mTvTimeSlotsHeader;
    protected ZTextView mTvEmptyTime;
    protected ZTextView mTvTimeSlotsDesc;
    protected ActionCallback mTimeSelectedCallable;
    /**
     * Set to true while building the streak when any entry is "r"; it decides whether the
     * rejected-order legend is shown.
     */
    private boolean mShowRejectedOrderRatingStreakLegend = false;
    ObservableScrollView mScrollView;
    CenterLayoutManager mCenterLayoutManager;
    TimeSlotsRVAdapter timeSlotsRVAdapter;
    /**
     * Reset to -1 and 0 by refreshTimeSlots, then set from the slot callback or timeSlotChanged.
     */
    protected int mSelectedSlotPosition, mSelectedSlotId;
    /**
     * When true, location selection does nothing, the address section is hidden, and the refresh
     * request sends neither address nor subzone.
     */
    protected boolean isPreAddress;

    /**
     * Cleared when the order button is pressed, so a later back press does not log the back-button
     * event.
     */
    boolean toTrackorNot;
    UserAddress userSelectedAddress = new UserAddress();

    /**
     * Public no-argument constructor so the framework can recreate the fragment.
     */
    public DeliveryInfoFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.ordering_delivery_info_fragment, container, false);
        // Created here, before onActivityCreated, so setUpActionBar, setReviewsPhotosData and
        // setActionBarDisplay have a holder to work with; the last two still null-check it.
        actionBarViewHolder = new DeliveryInfoActionBarViewHolder(view.findViewById(R.id.ordering_delivery_info_actionbar_header));
        rootView = view;
        mRvTimeSlots = (RecyclerView) view.findViewById(R.id.rv_timeslots);
        mSeparatorTimeSlots = (ZSeparator) view.findViewById(R.id.timeslot_separator);
        mTvTimeSlotsHeader = (ZTextView) view.findViewById(R.id.tv_time_header);
        mTvEmptyTime = (ZTextView) view.findViewById(R.id.tv_time_empty);
        mTvTimeSlotsDesc = (ZTextView) view.findViewById(R.id.tv_timeslot_desc);
        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.root_scrollview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView, getView() and the slot views found there are
        // already set.
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mActivity = getActivity();
        this.dmaDataCallbacks = (DeliveryMenuActivityDataCallbacks) getActivity();
        final Bundle args = getArguments();
        // Display.getWidth/getHeight give the screen size in pixels, e.g. 1080 wide.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        orderSDK = OrderSDK.getInstance();
        toTrackorNot = true;
        restaurantHeaderImageHeight = (int) ResourceUtils.getDimension(R.dimen.restaurant_header_image_height);
        // The "savedState" marker is written by onSaveInstanceState. When the fragment is
        // recreated from saved state, it asks the host to remove it and skips all setup.
        if (savedInstanceState != null && savedInstanceState.containsKey("savedState") && dmaDataCallbacks !=null) {
            dmaDataCallbacks.removeDeliveryInfoFragment();
        } else {
            // Order matters: setUpData must fill res, deliveryMenuInfo and the address state
            // before initialSetup reads them further down.
            setUpActionBar();
            setUpStatusBar();
            setUpData();
            ((DeliveryMenuActivity)mActivity).addTimeSlotChangedCallback(this);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.trackEvent(
                            JEvent.builder().setAction("O2IntermediatePageOrderButtonClick")
                            .setLabel(String.valueOf(resId))
                            .build()
                    );

                    // Copies the original arguments so that each click builds a fresh bundle and
                    // never edits the fragment's own arguments.
                    Bundle tempBundle = new Bundle(args);

                    // A real address (id > 0) is forwarded. Otherwise both address keys are
                    // removed, so the next screen does not receive an address carried over in the
                    // original arguments.
                    if(userSelectedAddress != null && userSelectedAddress.getId() > 0)
                        tempBundle.putSerializable("selectedAddress",userSelectedAddress);
                    else {
                        tempBundle.remove("addressId");
                        tempBundle.remove("selectedAddress");
                    }

                    // The subzone id is added or removed the same way, so the bundle only carries
                    // a subzone that is currently chosen.
                    if(mDeliverySubzoneId > 0)
                        tempBundle.putInt("deliverySubzoneId", mDeliverySubzoneId);
                    else
                        tempBundle.remove("deliverySubzoneId");

                    // Cleared before leaving, so onBackPressed will not record a back event for
                    // this visit.
                    toTrackorNot = false;

                    ((DeliveryMenuActivity)mActivity).proceedToRestaurantMenu(tempBundle);
                }
            };

            rootView.findViewById(R.id.selected_address_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLocation();
                }
            });

            // The loader is shown and hidden by GetDeliveryMenuInfo around the refresh request.
            loader = (LinearLayout) rootView.findViewById(R.id.interstitial_loader);
            mCartProceed = rootView.findViewById(R.id.proceed_button);
            ((LinearLayout)mCartProceed.findViewById(R.id.action_button_layout)).setGravity(Gravity.CENTER);
            ((LinearLayout)mCartProceed.findViewById(R.id.action_button_layout)).setPadding(0,0,0,0);
            // Restyles the shared proceed button as a centred green "view menu" action with no
            // inner padding.
            mCartProceed.setBackgroundResource(R.drawable.feedback_green);
            ((ZTextView)mCartProceed.findViewById(R.id.proceedTextView)).setText(mActivity.getResources().getString(R.string.view_o2_menu));
            mCartProceed.setEnabled(true);
            mCartProceed.setOnClickListener(onClickListener);

            // Must run before initialSetup, because setTimeSlotsRecyclerView scrolls through
            // mCenterLayoutManager.
            wireUpUIComponents();

            initialSetup();

            // Called after initialSetup so the posted measurement sees the content it built.
            setUpExtraSpaceAtBottom();

            AnalyticsTracker.trackEvent(
                    JEvent.builder().setAction("O2IntermediatePageView")
                            .setLabel(String.valueOf(resId))
                            .build()
            );
            // Host-side view event, logged only when the callbacks are present.
            if(dmaDataCallbacks != null)
                dmaDataCallbacks.logCleverTapEventViewInfo();
        }
    }

    /**
     * Copies every piece of shared state from the host and does nothing if the callbacks are null.
     * res and mPreOrderInfo change only when the host returns a menu. Because refreshTimeSlots
     * calls this again, the address and subzone are also reset to the host's values.
     */
    private void setUpData() {
        if(dmaDataCallbacks != null) {
            resId = dmaDataCallbacks.getResId();
            isPreAddress = dmaDataCallbacks.isPreAddress();
            userSelectedAddress = dmaDataCallbacks.getUserSelectedAddress();
            mDeliverySubzoneId = dmaDataCallbacks.getDeliverySubzoneId();
            mDeliverySubzone = dmaDataCallbacks.getDeliverySubzone();
            deliveryMenuInfo = dmaDataCallbacks.getMenu();
            mIsDeliveringNow = dmaDataCallbacks.getIsDeliveringNow();
            if(deliveryMenuInfo != null) {
                res = deliveryMenuInfo.getRestaurant();
                mPreOrderInfo = deliveryMenuInfo.getPreOrderInfo();
            }
            mPreOrderEventId = dmaDataCallbacks.getPreOrderEventId();
        }
    }

    private void wireUpUIComponents() {
        // horizontal orientation
        mCenterLayoutManager = new CenterLayoutManager(mActivity, 0, false);
        // Horizontal, non-reversed layout manager; it has to be attached before any adapter is set
        // in setTimeSlotsRecyclerView.
        mRvTimeSlots.setLayoutManager(mCenterLayoutManager);
    }

    /**
     * Makes the status bar translucent where supported and sizes two placeholder views to its
     * height, so the header can draw beneath it; with no support both placeholders get height 0.
     * Any failure is printed and the status bar is left as it was.
     */
    private void setUpStatusBar() {
        try {
            mStatusBarDummyView = getView().findViewById(R.id.status_bar_dummy_view);
            mStatusBarGradientDummyView = getView().findViewById(R.id.status_bar_gradient_dummy_view);
            // Starts fully transparent; setActionBarDisplay fades it in as the page scrolls.
            mStatusBarDummyView.setAlpha(0.0f);
            mStatusBarHeight = 0;
            if (DeviceUtils.supportsTranslucentStatusBar()) {
                UiUtils.setTranslucentStatusBar(getActivity().getWindow(),getActivity());
                UiUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
                mStatusBarHeight = UiUtils.getStatusBarHeight(mContext);
            }
            mStatusBarDummyView.getLayoutParams().height = mStatusBarHeight;
            mStatusBarGradientDummyView.getLayoutParams().height = mStatusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpExtraSpaceAtBottom() {
        // Posted so the measurement runs after layout, when the scroll child and viewport heights
        // are known.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                int height = mScrollView.getChildAt(0).getHeight();
                int offset = mScrollView.getHeight();
                int padding = 20;
                // Bottom padding is added only when the content is taller than the viewport but by
                // less than the header height. Example: viewport 1000, header 300, content 1100,
                // margin 16 gives padding 300+1000+16-1100 = 216, so the scroll range becomes 316,
                // which is enough to scroll the header fully away. In every other case the padding
                // is 20.
                if(height > offset && height < (restaurantHeaderImageHeight + offset)){
                    int margin= (int) ResourceUtils.getDimension(R.dimen.padding_big);
                    padding = restaurantHeaderImageHeight + offset + margin - height;
                }
                View view = rootView.findViewById(R.id.extra_bottom_space);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Only the height field of the existing layout params is changed.
                params.height = padding;
            }
        });
    }

    private void setUpActionBar() {
        actionBarViewHolder.bind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/Home item behaves the same as the back key.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                mActivity.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onFragmentResult(Bundle extras) {
        // Returns false in every case, so this fragment never reports that it handled a fragment
        // result.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Logs the back event only while toTrackorNot is true, and returns false every time.
        if(toTrackorNot)
            AnalyticsTracker.trackEvent(JEvent.builder().setAction("O2IntermediateBackButtonPressed").setLabel(String.valueOf(resId)).build());

        return false;
    }

    /**
     * Ignores null subzones and those with id <= 0. A valid subzone clears the address, so
     * fillAddressInfo takes its subzone branch.
     */
    public void locationSelected(Location3 subzone) {
        if (subzone != null && subzone.getId() > 0) {
            mDeliverySubzoneId = subzone.getId();
            mDeliverySubzone = subzone;
            userSelectedAddress = null;
            fillAddressInfo();
        }
    }

    /**
     * A valid address resets the subzone id to 0 but keeps the mDeliverySubzone object;
     * fillAddressInfo checks the address first, so the subzone is not shown while the address is
     * valid.
     */
    public void addressSelected(UserAddress selectedAddress) {
        if (selectedAddress != null && selectedAddress.getId() > 0) {
            userSelectedAddress = selectedAddress;
            userSelectedAddress.setIsSelected(true);
            mDeliverySubzoneId = 0;
            fillAddressInfo();
        }
    }

    public void refreshTimeSlots() {
        // Clears the current choice (position -1, id 0) before reloading from the host and
        // rebuilding the slot list.
        mSelectedSlotPosition = -1;
        mSelectedSlotId = 0;
        setUpData();
        setTimeSlotsRecyclerView(mPreOrderInfo);
    }

    private void selectLocation() {
        // Location selection is offered only when the address is not preset; otherwise a tap does
        // nothing.
        if(!isPreAddress) {
            EventTracker.trackEvent(mActivity, "O2Interstitial", "SelectDeliveryLocation");
            AnalyticsTracker.trackEvent(JEvent.builder().setAction("O2IntermediateAddressButtonClicked").setLabel(String.valueOf(resId)).build());
            Intent intent = new Intent(mContext, LocationSelectionActivity.class);
            Bundle bundle = new Bundle();
            // The event id and restaurant id are added only when positive, so the location screen
            // can tell when they are absent.
            if (mPreOrderEventId > 0)
                bundle.putInt("event_id", mPreOrderEventId);
            if (res != null && res.getId() > 0) {
                bundle.putInt("res_id", res.getId());
            }
            bundle.putString("call_source", "OrderIntermediate");
            bundle.putBoolean("fromDeliveryMenuActivity", true);
            bundle.putString("select_location_source", "O2RestaurantInterstitial");
            bundle.putBoolean("LocationSelectionFragment", true);

            // Sends the current address only if it has a positive id and non-empty text, the same
            // test fillAddressInfo uses to display it.
            if (userSelectedAddress != null && userSelectedAddress.getId() > 0 && userSelectedAddress.getAddressText() != null && userSelectedAddress.getAddressText().length() > 0) {
                bundle.putSerializable("user_selected_address", userSelectedAddress);
            }
            if (mDeliverySubzone != null && mDeliverySubzone.getName().length() > 0) {
                bundle.putSerializable("delivery_subzone", mDeliverySubzone);
            }
            intent.putExtras(bundle);
            // Started from the host activity with REQUEST_CODE_SELECT_LOCATION; onActivityResult
            // below handles that request code.
            mActivity.startActivityForResult(intent, ZUtil.REQUEST_CODE_SELECT_LOCATION);
        }
    }

    /**
     * Opens a container screen listing all followed users; used by the "more users" link.
     */
    private void showUsers(final ArrayList<User> followedUsers) {
        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        intent.putExtra("recommendingUsers",followedUsers);
        intent.putExtra("FollowedUsersFragment", true);
        startActivity(intent);
    }

    private void navigateToUser(User user, Context context) {
        // Logged-in users open the user's profile through the consumer app, with "u" and the user
        // id. Otherwise login starts, tagged with the source "OrderIntermediate".
        if (ZUtil.isUserLoggedIn(context)) {
            ZUtil.navigateToConsumerApp(context, "u", user.getId() + "");
        } else {
            Bundle intentBundle = new Bundle();
            intentBundle.putString("source","OrderIntermediate");
            OrderSDK.getInstance().initiateLogin(context, intentBundle);
        }
        return;
    }

    /**
     * Builds one streak circle. A numeric string is shown as white text on that rating's colour;
     * "r" shows a cross icon on the rejected colour and turns on the legend; "u" is an empty
     * circle on the background colour; any other string gives a plain view with no background.
     */
    private View getRatingScorecardView(String str) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each circle is width/13 square with width/120 side margins. Example: width 1080 gives 83
        // px circles and 9 px margins, so ten of them take 1010 px; weight 1 shares out what is
        // left.
        layoutParams.height = width / 13;
        layoutParams.width = width / 13;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(width / 120, 0, width / 120, 0);
        layoutParams.weight = 1;
        ZTextView viewHolder = new ZTextView(mContext, ZTextView.TextViewType.BODY);
        viewHolder.setLayoutParams(layoutParams);
        viewHolder.setGravity(Gravity.CENTER);
        viewHolder.setIncludeFontPadding(false);
        viewHolder.setLineSpacing(0, 1.0f);
        if(ZUtil.isStringDouble(str)) {
            viewHolder.setText(String.valueOf(str));
            viewHolder.setTextColor(ResourceUtils.getColor(R.color.color_white));
            customView(viewHolder, ZUtil.getRatingColor(Double.parseDouble(str)));
        } else if(str.equals("r")) {
            mShowRejectedOrderRatingStreakLegend = true;
            setRejectedIconFontRatingView(viewHolder);
            customView(viewHolder, R.color.color_rejected_order_rating);
        } else if(str.equals("u")) {
            customView(viewHolder, R.color.color_background);
        }
        return viewHolder;
    }

    /**
     * Gives a view an oval background filled with the colour resource. Its intrinsic size is
     * screen width / 14, e.g. 1080 / 14 = 77 px, with radius 38.
     */
    public void customView(View view, int colorResId) {
        GradientDrawable backGround = new GradientDrawable();
        backGround.setShape(GradientDrawable.OVAL);
        int scoreBox = mActivity.getWindowManager().getDefaultDisplay().getWidth() / (SCORE_ITEM_COUNT + 4);
        int radius = scoreBox / 2;
        backGround.setSize(scoreBox, scoreBox);
        float strokeLineWidth = 0;
        backGround.setCornerRadii(new float[]{radius, radius, radius, radius, strokeLineWidth, strokeLineWidth, strokeLineWidth, strokeLineWidth});
        backGround.setColor(mActivity.getResources().getColor(colorResId));
        view.setBackgroundDrawable(backGround);
    }

    private void setRejectedIconFontRatingView(final ZTextView viewHolder) {
        try {
            // The icon size dimension is in pixels and is divided by density, because
            // setTextSize(float) takes scaled units. Example: 24 px at density 2 becomes 12.
            viewHolder.setTextSize(ResourceUtils.getDimension(R.dimen.iconfont_size_small)/(ResourceUtils.getDisplayMetrics()).density);
            viewHolder.setTextColor(ResourceUtils.getColor(R.color.color_white));
            viewHolder.setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FontStyle.IconFont));
            viewHolder.setPaintFlags(viewHolder.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.setText(ResourceUtils.getString(R.string.iconfont_cross));
        } catch (Exception e) {
            // Styling failures are only logged, so the circle may be left partly styled.
            CrashReporter.logException(e);
        }
    }

    private void initialSetup() {
        // Only a restaurant with a positive id is drawn; otherwise the error view with refresh is
        // shown.
        if (res != null && res.getId() > 0) {
            final ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.root_scrollview);
            scrollView.setOnScrollChangedCallback(new ScrollChangedCallback() {
                @Override
                public void onScroll(int x, int y) {
                    // isAdded guards scroll events arriving after the fragment is detached.
                    if (isAdded()) {
                        setActionBarDisplay(y, res.getName());
                    }
                }
            });

            ZTextView resName = ((ZTextView)rootView.findViewById(R.id.res_name));
            resName.setText(res.getName());
            ((ZTextView)rootView.findViewById(R.id.res_address_text)).setText(res.getLocalityVerbose().toUpperCase());
            String deliveryTime = "";
            // Falls back to "delivery" when the menu has no preferred mode.
            if (!StringUtils.isEmpty(deliveryMenuInfo.getPreferredMode())) {
                mPreferredMode = deliveryMenuInfo.getPreferredMode();
            } else {
                mPreferredMode = "delivery";
            }

            // For pre-order events the delivery time cell is removed and the info row's weight sum
            // is lowered to 2.0 for the remaining cells.
            if(mPreOrderEventId > 0) {
                ((LinearLayout)rootView.findViewById(R.id.delivery_info_container)).setWeightSum(2.0f);
                rootView.findViewById(R.id.delivery_time_container).setVisibility(View.GONE);
            } else {
                ZTextView deliveryTimeTV = ((ZTextView)rootView.findViewById(R.id.delivery_time_text));
                // Delivery mode uses the server's display string; pickup formats the average
                // pickup minutes truncated to int (22.7 becomes 22). Any other mode, or a missing
                // value, leaves the text empty.
                if (mPreferredMode.equalsIgnoreCase("delivery")
                        && !StringUtils.isEmpty(res.getAverageDeliveryTimeDisplay())) {
                    deliveryTime = res.getAverageDeliveryTimeDisplay();
                } else if (mPreferredMode.equalsIgnoreCase("pickup")
                        && res.getAvgPickupTime() > 0) {
                    deliveryTime = ResourceUtils.getString(R.string.ordersdk_minutes, (int) res.getAvgPickupTime());
                }
                deliveryTimeTV.setText(deliveryTime);
            }

            if(!StringUtils.isEmpty(res.getPaymentInfoDisplayString())) {
                ((ZTextView)rootView.findViewById(R.id.online_payment_text)).setText(res.getPaymentInfoDisplayString());
            }

            final TextView offerShortText = (TextView)rootView.findViewById(R.id.offer_short_text);
            TextView offerWholeText = (TextView)rootView.findViewById(R.id.offer_whole_text);
            View offerLayout = rootView.findViewById(R.id.offer_layout);
            ImageView resIconImageMain = (ImageView)rootView.findViewById(R.id.res_featured_image);

            final ZOffer offer = res.getOffer();

            // The offer block shows only when the full offer text is non-blank; its short label
            // uses the offer's sub-text.
            if(offer != null && offer.getOfferText() != null && offer.getOfferText().trim().length() > 0) {

                String offerText = offer.getSubText();
                offerShortText.setText(offerText);

                String wholeText = offer.getOfferText();
                offerWholeText.setText(wholeText);
                offerLayout.setVisibility(View.VISIBLE);
            } else
                offerLayout.setVisibility(View.GONE);

            // Posted so offerShortText has a measured height. The separator background is sized to
            // half that height plus side padding, e.g. 40 / 2 + 16 = 36 px. It runs whether or not
            // the offer block is visible.
            offerLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        RelativeLayout.LayoutParams linearparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) mActivity.getResources().getDimension(R.dimen.ordersdk_height1));
                        linearparams.setMargins(0, offerShortText.getHeight() / 2 + (int) mActivity.getResources().getDimension(R.dimen.padding_side), 0, 0);
                        linearparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                offerShortText.getHeight() / 2 + (int) mActivity.getResources().getDimension(R.dimen.padding_side));
                        rootView.findViewById(R.id.offer_seperator_bg).setLayoutParams(linearparams);
                        rootView.findViewById(R.id.offer_seperator_bg).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.offer_seperator).setVisibility(View.VISIBLE);
                    }
                }
            });

            // A BOGO offer type is restyled in changeBogoOfferDisplayUI.
            if(offer != null && offer.getType() != null && offer.getType().equals(ZUtil.BOGO_OFFER_TYPE))
            {
                changeBogoOfferDisplayUI(offer,rootView);
            }
            ZRatingView deliveryRatingLayout = (ZRatingView)rootView.findViewById(R.id.delivery_rating_layout);
            // The rating badge shows only when the restaurant allows it and the rating is
            // non-zero.
            if (res.isShowRating() && res.getRatingEditorOverall() != 0.0) {
                deliveryRatingLayout.setVisibility(View.VISIBLE);
                deliveryRatingLayout.setRating(res.getRatingEditorOverall());
                deliveryRatingLayout.setBackgroundColor(res.getRatingColor());
            } else {
                deliveryRatingLayout.setVisibility(View.GONE);
            }

            // Measures the rating badge off-screen, at most the screen width wide with unbounded
            // height, and gives the header image a bottom margin of half that height; e.g. 60 px
            // gives a 30 px margin.
            int height = getMeasuredHeightOfView(rootView.findViewById(R.id.delivery_rating_layout));
            RelativeLayout.LayoutParams scaledLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            scaledLayoutParams.setMargins(0,0,0,height/2);
            resIconImageMain.setLayoutParams(scaledLayoutParams);
            // The fixed header height is applied after the new layout params are set, overriding
            // WRAP_CONTENT.
            resIconImageMain.getLayoutParams().height = restaurantHeaderImageHeight;

            featuredImageSet(resIconImageMain, res);

            // A non-blank open-timing string always wins. Without one, the closed notice appears
            // only when the restaurant is not delivering now.
            if (res.getOpenTimingString() != null && res.getOpenTimingString().trim().length() > 0) {
                String openTimings = res.getOpenTimingString();
                rootView.findViewById(R.id.res_closed_textview).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.res_closed_textview)).setText(openTimings);
            } else {
                if (res.isDeliveringNow()) {
                    rootView.findViewById(R.id.res_closed_textview).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.res_closed_textview).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.res_closed_textview)).setText(mActivity.getResources().getString(R.string.currently_not_accepting_orders_online));
                }
            }
            // Server colours are applied only when they are non-empty and pass ZUtil.isValidColor,
            // so Color.parseColor gets a checked value.
            if(!StringUtils.isEmpty(res.getOpenTimingsStringTextColor()) && ZUtil.isValidColor(res.getOpenTimingsStringTextColor())) {
                ((TextView) rootView.findViewById(R.id.res_closed_textview)).setTextColor(Color.parseColor(res.getOpenTimingsStringTextColor()));
            }
            if(!StringUtils.isEmpty(res.getOpenTimingsStringBgColor()) && ZUtil.isValidColor(res.getOpenTimingsStringBgColor())) {
                ((TextView) rootView.findViewById(R.id.res_closed_textview)).setBackgroundColor(Color.parseColor(res.getOpenTimingsStringBgColor()));
            }

            // The menu's own address or subzone overrides what came from the host. An address with
            // a positive id clears the subzone; a subzone clears the address. An address with id
            // <= 0 leaves the subzone as it was.
            if (deliveryMenuInfo != null) {
                if (deliveryMenuInfo.getUserSelectedAddress() != null) {
                    userSelectedAddress = deliveryMenuInfo.getUserSelectedAddress();
                    if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                        userSelectedAddress.setIsSelected(true);
                        mDeliverySubzone = null;
                    }
                } else if (deliveryMenuInfo.getUserDeliverySubzone() != null) {
                    mDeliverySubzone = deliveryMenuInfo.getUserDeliverySubzone();
                    userSelectedAddress = null;
                }
            }

            // Runs after the override above, so the address section reflects the menu's choice.
            fillAddressInfo();

            // Pre-order text switches the middle section to time slots; the rating streak and
            // followed users are built only without it.
            if(deliveryMenuInfo.getPreOrderInfo() != null && !StringUtils.isEmpty(deliveryMenuInfo.getPreOrderInfo().getText())) {
                mPreOrderInfo = deliveryMenuInfo.getPreOrderInfo();
                rootView.findViewById(R.id.preorder_timeslots_container).setVisibility(View.VISIBLE);
                setTimeSlotsRecyclerView(mPreOrderInfo);
            }
            else {
                if (deliveryMenuInfo.getPrevOrdersRating() != null && deliveryMenuInfo.getPrevOrdersRating().size() > 0) {
                    rootView.findViewById(R.id.prev_ratings_layout).setVisibility(View.VISIBLE);
                    LinearLayout ratingsView = (LinearLayout) rootView.findViewById(R.id.prev_ratings_list);
                    // Always adds ten circles. Example: 3 previous ratings give 3 circles from the
                    // data and 7 "u" circles.
                    for(int index = 0 ; index < SCORE_ITEM_COUNT ; index++) {
                        if(index < deliveryMenuInfo.getPrevOrdersRating().size()) {
                            ratingsView.addView(getRatingScorecardView(deliveryMenuInfo.getPrevOrdersRating().get(index).getLastRating()));
                        }
                        else {
                            ratingsView.addView(getRatingScorecardView("u"));
                        }
                    }
                    // The legend depends on whether any "r" entry was drawn in the loop just
                    // above.
                    if(mShowRejectedOrderRatingStreakLegend) {
                        rootView.findViewById(R.id.rejected_order_legend).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.rejected_order_legend).setVisibility(View.GONE);
                    }
                }
                // Any exception while building the followed-users text is logged, and the section
                // and its separator are hidden.
                try{
                    if (deliveryMenuInfo.getFollowedUsers() != null && deliveryMenuInfo.getFollowedUsers().size() > 0) {
                        final ArrayList<User> followedUsers = deliveryMenuInfo.getFollowedUsers();
                        String str = "";
                        String userName1 = followedUsers.get(0).get_name();
                        String userThumb = followedUsers.get(0).get_thumb_image();
                        ((ZTextView) rootView.findViewById(R.id.friends_order_text)).setMovementMethod(LinkMovementMethod.getInstance());
                        String userName2 = "";
                        // Counts followed users besides the first. One user uses the single
                        // string, two use the two-name string, and three or more use the multiple
                        // string with the count of remaining users.
                        int moreUsersCount = followedUsers.size() - 1;
                        if (moreUsersCount == 0) {
                            str = String.format(mActivity.getResources().getString(R.string.single_user_rated_string), userName1);
                        } else if (moreUsersCount == 1) {
                            userName2 = followedUsers.get(1).get_name();
                            str = String.format(mActivity.getResources().getString(R.string.two_users_rated_string), userName1, userName2);
                        } else {
                            userName2 = followedUsers.get(1).get_name();
                            if (moreUsersCount - 1 >= 1) {
                                str = String.format(mActivity.getResources().getString(R.string.multiple_users_rated_string), userName1, userName2, String.valueOf(moreUsersCount - 1));
                            }
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder(str);

                        ClickableSpan user1Span = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                navigateToUser(followedUsers.get(0), mContext);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold));
                            }
                        };
                        // The first span covers the first userName1.length() characters of str,
                        // which matches the name only when each string resource begins with the
                        // first name.
                        builder.setSpan(user1Span, 0, userName1.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold), 0, userName1.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (moreUsersCount == 1) {
                            ClickableSpan no2Span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    navigateToUser(followedUsers.get(1), mContext);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold));
                                }
                            };
                            // The second name is found with indexOf, which returns its first
                            // occurrence in the formatted text.
                            builder.setSpan(no2Span, str.indexOf(userName2), str.indexOf(userName2) + userName2.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold), str.indexOf(userName2), str.indexOf(userName2) + userName2.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (moreUsersCount > 1) {
                            ClickableSpan no2Span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    navigateToUser(followedUsers.get(1), mContext);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold));
                                }
                            };
                            builder.setSpan(no2Span, str.indexOf(userName2), str.indexOf(userName2) + userName2.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold), str.indexOf(userName2), str.indexOf(userName2) + userName2.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // With three or more users the formatted "more users" phrase is
                            // located inside str and made clickable to list everyone. Example: 5
                            // users gives moreUsersCount 4, names the first two, and shows 3 more.
                            ClickableSpan moreSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    showUsers(followedUsers);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold));
                                }
                            };
                            builder.setSpan(moreSpan, str.indexOf(String.format(mActivity.getResources().getString(R.string.no_of_more_users), String.valueOf(moreUsersCount - 1))), str.indexOf(String.format(mActivity.getResources().getString(R.string.no_of_more_users), String.valueOf(moreUsersCount - 1))) + String.format(mActivity.getResources().getString(R.string.no_of_more_users), String.valueOf(moreUsersCount - 1)).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold), str.indexOf(String.format(mActivity.getResources().getString(R.string.no_of_more_users), String.valueOf(moreUsersCount - 1))), str.indexOf(String.format(mActivity.getResources().getString(R.string.no_of_more_users), String.valueOf(moreUsersCount - 1))) + String.format(mActivity.getResources().getString(R.string.no_of_more_users), String.valueOf(moreUsersCount - 1)).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        ((ZTextView) rootView.findViewById(R.id.friends_order_text)).setText(builder);

                        // The thumb size is converted from pixels to dp by dividing by density,
                        // e.g. 96 px at density 3 gives 32.
                        int width = (int)(mActivity.getResources().getDimension(R.dimen.user_thumb_image_size) / mActivity.getResources().getDisplayMetrics().density);
                        int height1 = (int)(mActivity.getResources().getDimension(R.dimen.user_thumb_image_size) / mActivity.getResources().getDisplayMetrics().density);
                        // Only the first followed user's thumbnail is shown.
                        ImageLoaderHelper.displayImageWithSize((ImageView) rootView.findViewById(R.id.friend_image), userThumb, width, height1);
                        rootView.findViewById(R.id.friends_order_layout).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.prev_ratings_seperator).setVisibility(View.GONE);
                        rootView.findViewById(R.id.friends_order_layout).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    CrashReporter.logException(e);
                    rootView.findViewById(R.id.prev_ratings_seperator).setVisibility(View.GONE);
                    rootView.findViewById(R.id.friends_order_layout).setVisibility(View.GONE);
                }
            }

            // Runs for both the pre-order and the ratings layouts, after the page body is built.
            setReviewsPhotosData(res);
        } else {
            // Error state: the refresh action refetches the menu through GetDeliveryMenuInfo,
            // which calls initialSetup again.
            NoContentView interstitialEmptyView;
            interstitialEmptyView = (NoContentView) rootView.findViewById(R.id.interstitial_empty_view);
            interstitialEmptyView.setVisibility(View.VISIBLE);
            interstitialEmptyView.setNoContentViewType(NoContentView.TYPE_ERROR);
            interstitialEmptyView.setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    performRefreshDeliveryButton();
                }
            });
        }
    }

    /**
     * Does nothing for null info. With slots, it builds the adapter and selection callback and
     * scrolls to the first available slot; with an empty or null slot list it shows the empty-time
     * text instead.
     */
    public void setTimeSlotsRecyclerView(final ZMenuInfo.PreOrderInfo preOrderInfo) {

        if (preOrderInfo != null) {
            mTvTimeSlotsHeader.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(preOrderInfo.getText())) {
                mTvTimeSlotsDesc.setVisibility(View.VISIBLE);
                mTvTimeSlotsDesc.setText(preOrderInfo.getText());
            } else {
                mTvTimeSlotsDesc.setVisibility(View.GONE);
            }
            if (preOrderInfo.getPreOrderSlots() != null && !preOrderInfo.getPreOrderSlots().isEmpty()) {
                mRvTimeSlots.setVisibility(View.VISIBLE);
                mTvEmptyTime.setVisibility(View.GONE);

                final int mItemCount = preOrderInfo.getPreOrderSlots().size();

                // The adapter passes the tapped index. The callback stores the slot id and
                // position, pushes both to the host callbacks, then tells DeliveryMenuActivity the
                // slot changed. It reads mPreOrderInfo, so the field must hold the same info as
                // the adapter.
                mTimeSelectedCallable = new ActionCallback() {
                    @Override
                    public void call(Object data) {
                        int index = (int) data;
                        mSelectedSlotId = mPreOrderInfo.getPreOrderSlots().get(index).getSlotId();
                        mSelectedSlotPosition = index;
                        if(dmaDataCallbacks != null) {
                            dmaDataCallbacks.setSelectedTimeSlotId(mSelectedSlotId);
                            dmaDataCallbacks.setSelectedTimeSlotPosition(index);
                        }
                        if (mActivity != null && mActivity instanceof DeliveryMenuActivity) {
                            ((DeliveryMenuActivity)mActivity).timeSlotChanged(index);
                        }
                    }
                };
                timeSlotsRVAdapter = new TimeSlotsRVAdapter(mActivity, preOrderInfo.getPreOrderSlots(), mTimeSelectedCallable);
                mRvTimeSlots.setAdapter(timeSlotsRVAdapter);
                int selectedPosition = -1;

                // Picks the first slot whose availability is 1; later matches are skipped by the
                // -1 test. Example: availabilities [0,0,1,1] give position 2.
                for (int i = 0; i < mItemCount; i++) {
                    if (preOrderInfo.getPreOrderSlots().get(i).getIsAvailable() == 1 && selectedPosition == -1) {
                        selectedPosition = i;
                    }
                }

                if (selectedPosition != -1) {
                    // An offset of 0 puts that slot at the start of the strip; if no slot is
                    // available the list is not scrolled.
                    mCenterLayoutManager.scrollToPositionWithOffset(selectedPosition, 0);
                }

                mSeparatorTimeSlots.setVisibility(View.VISIBLE);

            } else {
                mRvTimeSlots.setVisibility(View.GONE);
                mTvEmptyTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Captures the slot id at selectedPosition, which must be a valid index, then after 100 ms
     * smooth-scrolls to that position, but only if a slot with that id is still in the list.
     */
    private void scrollTimeSlotsRVToCenter(LinearLayoutManager linearLayoutManager, final ZMenuInfo.PreOrderInfo preOrderInfo, final int selectedPosition) {
        if (preOrderInfo != null && preOrderInfo.getPreOrderSlots() != null && !preOrderInfo.getPreOrderSlots().isEmpty()) {

            final int selectedSlotId = preOrderInfo.getPreOrderSlots().get(selectedPosition).getSlotId();

            // The delay lets the notifyDataSetChanged issued in timeSlotChanged take effect before
            // scrolling.
            mRvTimeSlots.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < preOrderInfo.getPreOrderSlots().size(); i++) {
                        if (preOrderInfo.getPreOrderSlots().get(i).getSlotId() == selectedSlotId) {
                            mRvTimeSlots.smoothScrollToPosition(selectedPosition);
                            break;
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Measures the view at most the screen width wide with unbounded height and returns its
     * measured height; a null view gives 0.
     */
    private int getMeasuredHeightOfView(View view) {
        if (view != null) {
            view.measure(ViewGroup.MeasureSpec.makeMeasureSpec(width, ViewGroup.MeasureSpec.AT_MOST), ViewGroup.MeasureSpec.makeMeasureSpec(0, ViewGroup.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Restyles the offer block for BOGO offers: featured colour on the full text, a rounded BOGO
     * background behind the short text, and black auto-apply text with the BOGO message.
     */
    public void changeBogoOfferDisplayUI(ZOffer offer, View rootView)
    {
        TextView shortTextView = (TextView) rootView.findViewById(R.id.offer_short_text);
        TextView wholeTextView = (TextView) rootView.findViewById(R.id.offer_whole_text);

        ZTextView autoApplyTextView = (ZTextView) rootView.findViewById(R.id.auto_apply_offer_text);

        //Set color for whole text
        wholeTextView.setTextColor(mActivity.getResources().getColor(R.color.bogo_featured_color));

        //Set color for short text
        shortTextView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ordersdk_rounded_background_solid_bogo_color));

        //Set color for auto apply text
        autoApplyTextView.setTextColor(mActivity.getResources().getColor(R.color.color_black));
        autoApplyTextView.setText(mActivity.getResources().getString(R.string.bogo_offer_on_selected_items_text));
    }

    private void performRefreshDeliveryButton() {
        // THREAD_POOL_EXECUTOR lets the fetch run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new GetDeliveryMenuInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setReviewsPhotosData(final Restaurant res) {
        if (actionBarViewHolder != null) {
            // The reviews and photos chips are used only when the SDK is not running in the
            // default app; there the flag is cleared and the chip stays hidden.
            if (!OrderSDK.getInstance().isDefaultApp()) {
                isReviewsPhotosLayoutDisplayFlag = true;
                // Each chip appears only for a positive count, and its tap logs an event and opens
                // the restaurant's photos or reviews page through an app link built from the id
                // and name.
                if (res.getPhotosCount() > 0) {
                    actionBarViewHolder.photosLayout.setVisibility(View.VISIBLE);
                    actionBarViewHolder.tv_photosCount.setText(String.valueOf(res.getPhotosCount()));
                    actionBarViewHolder.photosLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsTracker.trackEvent(JEvent.builder().setAction("O2InterstitialPhotos").setLabel(String.valueOf(res.getId())).build());
                            DeviceUtils.openUrl(mContext,"zomato://r/" + res.getId() + "/photos?res_name=" + res.getName() + "&from_interstitial=1&from_deliveryMenu=1");
                        }
                    });
                } else
                    actionBarViewHolder.photosLayout.setVisibility(View.GONE);

                if (res.getReviewsCount() > 0) {
                    actionBarViewHolder.reviewsLayout.setVisibility(View.VISIBLE);
                    actionBarViewHolder.tv_reviewsCount.setText(String.valueOf(res.getReviewsCount()));
                    actionBarViewHolder.reviewsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsTracker.trackEvent(JEvent.builder().setAction("O2InterstitialReviews").setLabel(String.valueOf(res.getId())).build());
                            DeviceUtils.openUrl(mContext,"zomato://r/" + res.getId() + "/reviews?res_name=" + res.getName() + "&from_interstitial=1");

                        }
                    });
                } else
                    actionBarViewHolder.reviewsLayout.setVisibility(View.GONE);
            } else {
                isReviewsPhotosLayoutDisplayFlag = false;
            }
            // Applies the flag at once, so the first draw matches it before any scrolling.
            setReviewsAndPhotosVisibility();
        }
    }

    /**
     * Maps scroll position to header state in four bands. Example with header 300: y=60 gives
     * title alpha 0.2, chip alpha 1-(40/80)=0.5 and status bar alpha 0.2; y=150 hides the chip and
     * shows the title at alpha 0.5; y>=300 makes everything opaque and drops the back-icon shadow.
     */
    public void setActionBarDisplay(float scrollY, String title) {
        if (actionBarViewHolder != null) {
            if (scrollY < 20) {
                actionBarViewHolder.textLayout.setVisibility(View.GONE);
                actionBarViewHolder.reviewsPhotosLayout.setAlpha(1.0f);
                actionBarViewHolder.tv_titleText.setText("");
                actionBarViewHolder.backIcon.setShadowOnIconfont(true);
                mStatusBarDummyView.setAlpha(0.0f);
                setReviewsAndPhotosVisibility();
            } else if (scrollY < 100) {
                actionBarViewHolder.backIcon.setShadowOnIconfont(true);
                setReviewsAndPhotosVisibility();
                actionBarViewHolder.textLayout.setAlpha(scrollY / restaurantHeaderImageHeight);
                actionBarViewHolder.textLayout.setVisibility(View.VISIBLE);
                // Fades the chip across the 20 to 100 band; scrollY is a float, so the division
                // keeps fractions.
                actionBarViewHolder.reviewsPhotosLayout.setAlpha(1 - (scrollY - 20) / 80);
                mStatusBarDummyView.setAlpha(scrollY / restaurantHeaderImageHeight);
                actionBarViewHolder.tv_titleText.setText("");
            } else if (scrollY < restaurantHeaderImageHeight) {
                actionBarViewHolder.backIcon.setShadowOnIconfont(true);
                actionBarViewHolder.reviewsPhotosLayout.setVisibility(View.GONE);
                actionBarViewHolder.tv_titleText.setText(title);
                actionBarViewHolder.textLayout.setVisibility(View.VISIBLE);
                actionBarViewHolder.textLayout.setAlpha(scrollY / restaurantHeaderImageHeight);
                mStatusBarDummyView.setAlpha(scrollY / restaurantHeaderImageHeight);
            } else {
                actionBarViewHolder.backIcon.setShadowOnIconfont(false);
                actionBarViewHolder.reviewsPhotosLayout.setVisibility(View.GONE);
                actionBarViewHolder.tv_titleText.setText(title);
                actionBarViewHolder.textLayout.setVisibility(View.VISIBLE);
                mStatusBarDummyView.setAlpha(1.0f);
                actionBarViewHolder.textLayout.setAlpha(1.0f);
            }
            // Reapplied after every scroll so the status bar stays transparent over the header.
            UiUtils.setStatusBarColor(mActivity, R.color.color_transparent);
        }
    }

    /**
     * Shows the reviews/photos chip only when setReviewsPhotosData enabled it.
     */
    private void setReviewsAndPhotosVisibility() {
        if (actionBarViewHolder != null) {
            if (isReviewsPhotosLayoutDisplayFlag) {
                actionBarViewHolder.reviewsPhotosLayout.setVisibility(View.VISIBLE);
            } else {
                actionBarViewHolder.reviewsPhotosLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses what to show in order: a real address (positive id and text), then a named subzone,
     * then a "select location" prompt. The chosen source's min-order and extra-charge values are
     * written into deliveryMenuInfo, then the minimum order, delivery charge and address min-order
     * line are drawn.
     */
    private void fillAddressInfo() {
        String subzone = "";

        // Hidden first, so only the alias case below shows the second address line.
        rootView.findViewById(R.id.selected_address_subzone).setVisibility(View.GONE);
        if (deliveryMenuInfo != null && userSelectedAddress != null && userSelectedAddress.getId() > 0
                && userSelectedAddress.getAddressText() != null && userSelectedAddress.getAddressText().length() > 0) {
            // Copies the address's min-order rules into the menu, so later min-order text follows
            // the chosen address.
            deliveryMenuInfo.setMinOrder(userSelectedAddress.getMinOrder());
            deliveryMenuInfo.setAcceptBelowMinOrder(userSelectedAddress.acceptsBelowMinOrder());
            deliveryMenuInfo.setExtraChargeMinOrder(userSelectedAddress.getExtraChargeMinOrder());
            if (userSelectedAddress.getAlias() != null && userSelectedAddress.getAlias().length() > 0) {
                // With an alias, the main line shows the alias and the second line the subzone;
                // e.g. alias "Home" and subzone "Area" gives subzone = "Home (Area )", which is
                // used only for the emptiness check further down.
                subzone = userSelectedAddress.getAlias() + " (" + userSelectedAddress.getDeliverySubzoneName() + " )";
                ((ZTextView) rootView.findViewById(R.id.selected_address_text)).setText(userSelectedAddress.getAlias());
                ((ZTextView) rootView.findViewById(R.id.selected_address_subzone)).setText(userSelectedAddress.getDeliverySubzoneName());
                rootView.findViewById(R.id.selected_address_subzone).setVisibility(View.VISIBLE);
            } else {
                subzone = userSelectedAddress.getDeliverySubzoneName();
                ((ZTextView) rootView.findViewById(R.id.selected_address_text)).setText(subzone);
            }
            // Black text and the "delivers here" note when the restaurant delivers to this
            // address; orange text and a warning otherwise.
            if(userSelectedAddress.isRestaurantDelivers()) {
                ((ZTextView)rootView.findViewById(R.id.address_subzone_text)).setText(mActivity.getResources().getString(R.string.restaurant_delivery_address));
                rootView.findViewById(R.id.address_correct_notify_text).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.address_incorrect_notify_text).setVisibility(View.GONE);
                ((ZTextView)rootView.findViewById(R.id.selected_address_text)).setTextColor(mActivity.getResources().getColor(ZTextView.BLACK_COLOR));
                ((ZTextView)rootView.findViewById(R.id.selected_address_subzone)).setTextColor(mActivity.getResources().getColor(ZTextView.BLACK_COLOR));

            } else {
                ((ZTextView)rootView.findViewById(R.id.address_wrong_text)).setText(mActivity.getResources().getString(R.string.does_not_deliver_to_address));
                rootView.findViewById(R.id.address_correct_notify_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.address_incorrect_notify_text).setVisibility(View.VISIBLE);
                ((ZTextView)rootView.findViewById(R.id.selected_address_text)).setTextColor(mActivity.getResources().getColor(R.color.color_orange));
                ((ZTextView)rootView.findViewById(R.id.selected_address_subzone)).setTextColor(mActivity.getResources().getColor(R.color.color_orange));
            }
        } else if (deliveryMenuInfo != null && mDeliverySubzone != null && mDeliverySubzone.getName().length() > 0) {
            deliveryMenuInfo.setMinOrder(mDeliverySubzone.getMinOrder());
            deliveryMenuInfo.setAcceptBelowMinOrder(mDeliverySubzone.isAcceptBelowMinOrder());
            deliveryMenuInfo.setExtraChargeMinOrder(mDeliverySubzone.getExtraChargeMinOrder());

            subzone =  mDeliverySubzone.getName();
            ((ZTextView) rootView.findViewById(R.id.selected_address_text)).setText(subzone);

            // Same delivers/warning split for a locality, with the locality wording.
            if(mDeliverySubzone.isDeliveryLocation()) {
                ((ZTextView)rootView.findViewById(R.id.address_subzone_text)).setText(mActivity.getResources().getString(R.string.restaurant_delivery_location));
                rootView.findViewById(R.id.address_incorrect_notify_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.address_correct_notify_text).setVisibility(View.VISIBLE);
                ((ZTextView)rootView.findViewById(R.id.selected_address_text)).setTextColor(mActivity.getResources().getColor(ZTextView.BLACK_COLOR));
                ((ZTextView)rootView.findViewById(R.id.selected_address_subzone)).setTextColor(mActivity.getResources().getColor(ZTextView.BLACK_COLOR));
            } else {
                ((ZTextView)rootView.findViewById(R.id.address_wrong_text)).setText(mActivity.getResources().getString(R.string.does_not_deliver_to_locality));
                rootView.findViewById(R.id.address_correct_notify_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.address_incorrect_notify_text).setVisibility(View.VISIBLE);
                ((ZTextView)rootView.findViewById(R.id.selected_address_text)).setTextColor(mActivity.getResources().getColor(R.color.color_orange));
                ((ZTextView)rootView.findViewById(R.id.selected_address_subzone)).setTextColor(mActivity.getResources().getColor(R.color.color_orange));

            }

        } else {
            ((ZTextView) rootView.findViewById(R.id.selected_address_text)).setText(mActivity.getResources().getString(R.string.select_location));
            rootView.findViewById(R.id.address_correct_notify_text).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_incorrect_notify_text).setVisibility(View.GONE);
        }

        // Pickup mode or a preset address hides the whole address section, even after it was
        // filled above.
        if ((mPreferredMode != null && "pickup".equals(mPreferredMode)) || isPreAddress) {
            rootView.findViewById(R.id.selected_address_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_incorrect_notify_text).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_correct_notify_text).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_selection_header).setVisibility(View.GONE);
        }

        String minOrderString;
        // A minimum order of 0 is shown with the "none" string instead of a price.
        if (deliveryMenuInfo != null && deliveryMenuInfo.getMinOrder() == 0) {
            minOrderString = mActivity.getResources().getString(R.string.none);
        } else {
            minOrderString = ZUtil.getPriceStringInteger(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getMinOrder(), deliveryMenuInfo.isCurrencySuffix());
        }
        ((ZTextView) rootView.findViewById(R.id.min_order_text)).setText(minOrderString);

        // The delivery-charge row shows only for a positive extra charge. Server-provided text
        // wins; otherwise the wording depends on whether the charge always applies or only below
        // the minimum delivery amount.
        if (deliveryMenuInfo != null && deliveryMenuInfo.getExtraDeliveryChargeAmount() > 0) {
            String deliveryChargeText;
            if (deliveryMenuInfo.isAlwaysApplyDeliveryCharges())
            {
                if (deliveryMenuInfo.getExtraDeliveryChargeBelowMin() != null && !StringUtils.isEmpty(deliveryMenuInfo.getExtraDeliveryChargeBelowMin().getText()))
                    deliveryChargeText = deliveryMenuInfo.getExtraDeliveryChargeBelowMin().getText();
                else
                    deliveryChargeText = mActivity.getResources().getString(R.string.min_order_always_extra_charge, ZUtil.getOfferPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraDeliveryChargeAmount(), deliveryMenuInfo.isCurrencySuffix()));
            } else {
                if (deliveryMenuInfo.getExtraDeliveryChargeBelowMin() != null && !StringUtils.isEmpty(deliveryMenuInfo.getExtraDeliveryChargeBelowMin().getText()))
                    deliveryChargeText = deliveryMenuInfo.getExtraDeliveryChargeBelowMin().getText();
                else
                    deliveryChargeText = mActivity.getResources().getString(R.string.min_order_extra_charge_string, ZUtil.getOfferPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getExtraDeliveryChargeAmount(), deliveryMenuInfo.isCurrencySuffix()), ZUtil.getPriceString(deliveryMenuInfo.getCurrency(), deliveryMenuInfo.getMinDeliveryAmount(), deliveryMenuInfo.isCurrencySuffix()));
            }
            ((ZTextView) rootView.findViewById(R.id.delivery_charge_text)).setText(deliveryChargeText);
            rootView.findViewById(R.id.delivery_charge_layout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.delivery_charge_layout).setVisibility(View.GONE);
        }

        // The address min-order line needs a positive minimum, a visible "delivers here" note and
        // a non-empty label.
        if (deliveryMenuInfo.getMinOrder() == 0 || rootView.findViewById(R.id.address_correct_notify_text).getVisibility() != View.VISIBLE || "".equals(subzone)) {
            rootView.findViewById(R.id.address_min_order_text).setVisibility(View.GONE);
        } else {
            ((ZTextView) rootView.findViewById(R.id.address_min_order_text)).setText(mActivity.getResources().getString(R.string.min_order_val_for_location, minOrderString));
            rootView.findViewById(R.id.address_min_order_text).setVisibility(View.VISIBLE);
        }
        // Pre-order events hide one separator after the layout above is settled.
        if(mPreOrderEventId > 0) {
            hideViewsForPreorder();
        }
    }

    /**
     * Hides the delivery-charge separator when the charge row is visible, and the restaurant-info
     * separator otherwise.
     */
    private void hideViewsForPreorder() {
        if (rootView.findViewById(R.id.delivery_charge_layout).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.delivery_charge_seperator).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.res_info_seperator).setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the header image in order: the featured image unless it is empty or the literal
     * "false", then the OBP URL, then a drawable placeholder URI. The numeric argument is 0 when
     * the image is cached and 5 otherwise.
     */
    private void featuredImageSet(final ImageView imageView, final Restaurant res) {
        String url;
        String placeholderURL = "drawable://" + R.drawable.obp_image;

        if(res.getO2FeaturedImage() != null && res.getO2FeaturedImage().length() > 0 && !res.getO2FeaturedImage().equals("false"))
            url = res.getO2FeaturedImage();
        else if (res.getObpUrl() != null && res.getObpUrl().length() > 0)
            url = res.getObpUrl();
        else
            url = placeholderURL;

        if(url!=null && url.trim().length()>0) {
            boolean isCached = ImageLoaderHelper.isCached(url);
            ImageLoaderHelper.displayImageWithCallback(imageView, null, url,
                    isCached ? 0 : 5,
                    ZUtil.getImageLoadingListener(imageView, isCached, placeholderURL));
        }
    }

    @Override
    public void onDestroy() {
        // Marks the fragment destroyed for GetDeliveryMenuInfo and removes the callback added in
        // onActivityCreated.
        destroyed = true;
        if (mActivity != null && mActivity instanceof DeliveryMenuActivity) {
            ((DeliveryMenuActivity)mActivity).removeTimeSlotChangedCallback(this);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 carries an address and 102 a location. Valid ones (positive id) go to the
        // SDK's addressChanged or locationChanged rather than straight into this fragment's
        // fields.
        if (requestCode == ZUtil.REQUEST_CODE_SELECT_LOCATION) {
            if (resultCode == 101) {
                Bundle addressSelectedBundle = data.getBundleExtra("addressSelectedBundle");
                if (addressSelectedBundle != null && addressSelectedBundle.containsKey("addressSelected")) {
                    UserAddress selectedAddress = (UserAddress) addressSelectedBundle.get("BUNDLE_KEY_SELECTED_ADDRESS");
                    if (selectedAddress != null && selectedAddress.getId() > 0)
                    {
                        orderSDK.addressChanged(selectedAddress);
                    }
                }
            } else if (resultCode == 102) {
                Bundle extras = data.getExtras();
                // The location is read only when both keys exist and the stored value is a
                // non-null Location3.
                if (extras != null && extras.containsKey("BUNDLE_KEY_LOCALITY_ID") && extras.containsKey("BUNDLE_KEY_SELECTED_LOCATION") && extras.getSerializable("BUNDLE_KEY_SELECTED_LOCATION") != null
                        && extras.getSerializable("BUNDLE_KEY_SELECTED_LOCATION") instanceof Location3) {
                    Location3 location = (Location3) extras.getSerializable("BUNDLE_KEY_SELECTED_LOCATION");
                    if (location != null && location.getId() > 0)
                    {
                        orderSDK.locationChanged(location);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This marker makes onActivityCreated ask the host to remove the fragment when it is
        // recreated.
        savedInstanceState.putBoolean("savedState", true);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void timeSlotChanged(int selectedSlotPosition) {
        // Ignored while detached or when there are no slots; selectedSlotPosition must be a valid
        // index into the slot list.
        if(isAdded()) {
            if (mPreOrderInfo != null && mPreOrderInfo.getPreOrderSlots() != null && !mPreOrderInfo.getPreOrderSlots().isEmpty()) {
                mSelectedSlotId = mPreOrderInfo.getPreOrderSlots().get(selectedSlotPosition).getSlotId();
                this.mSelectedSlotPosition = selectedSlotPosition;
                if(timeSlotsRVAdapter != null) {
                    // Marks the selection in the adapter, redraws it, then schedules the delayed
                    // centring scroll.
                    timeSlotsRVAdapter.setSelectedPosition(selectedSlotPosition);
                    timeSlotsRVAdapter.notifyDataSetChanged();
                    scrollTimeSlotsRVToCenter(mCenterLayoutManager, mPreOrderInfo, selectedSlotPosition);
                }
            }
        }
    }

    /**
     * Holds the custom action bar's views, looked up once from the header view so scroll handling
     * does not search for them on every event.
     */
    private class DeliveryInfoActionBarViewHolder {
        public View toolbarBackground;
        public IconFont backIcon;
        public View reviewsLayout;
        public View photosLayout;
        public View reviewsPhotosLayout;
        public View textLayout;
        public ZTextView tv_photosCount;
        public ZTextView tv_reviewsCount;
        public ZTextView tv_titleText;

        public DeliveryInfoActionBarViewHolder(View v) {
            toolbarBackground = v.findViewById(R.id.toolbar_background);
            backIcon = (IconFont) v.findViewById(R.id.custom_back_icon);
            reviewsLayout = v.findViewById(R.id.reviews_layout);
            photosLayout = v.findViewById(R.id.photos_layout);
            tv_photosCount = (ZTextView) v.findViewById(R.id.photos_count);
            tv_reviewsCount = (ZTextView) v.findViewById(R.id.reviews_count);
            reviewsPhotosLayout = v.findViewById(R.id.reviews_photos_layout);
            textLayout = v.findViewById(R.id.center_text_layout);
            tv_titleText = (ZTextView) v.findViewById(R.id.center_title_text);
        }

        /**
         * Wires the back icon to the activity's back handling, lifts the review and photo chips,
         * and starts the toolbar background transparent. The black status bar set here is later
         * replaced with transparent by setActionBarDisplay.
         */
        public void bind() {
            backIcon.setShadowOnIconfont(true);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onBackPressed();
                }
            });

            UiUtils.setStatusBarColor(mActivity, R.color.color_black);
            UiUtils.setElevationCompat(reviewsLayout, 1.0f, true);
            UiUtils.setElevationCompat(photosLayout, 1.0f, true);

            toolbarBackground.setAlpha(0);
        }
    }

    /**
     * Refetches the menu off the main thread and redraws the page. Example URL for restaurant 42,
     * delivery mode and address 7: base + "order/menu.json/42?include_payment_methods=0&" +
     * language params + "&type=all&mode=delivery&address_id=7".
     */
    private class GetDeliveryMenuInfo extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Hides the error view and shows the loader before the request starts.
            rootView.findViewById(R.id.interstitial_empty_view).setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = ApiClient.getBaseUrl() + "order/menu.json/" + resId + "?include_payment_methods=0&" + NetworkUtils.getLanguageParams() + "&type=all";

            if (mPreferredMode != null && mPreferredMode.length() > 0) {
                url += "&mode=" + mPreferredMode;
            }
            // A non-empty mType adds a second type parameter after "type=all"; "express" also
            // requests active express items.
            if(mType != null && mType.length() > 0) {
                url += "&type=" + mType;
            }
            if(mType != null && mType.equals("express")){
                url += "&active_express_items=1";
            }
            ZUtil.ZLog("ResPage", " doInBackground ");
            // An address takes precedence over a subzone, and neither is sent when the address is
            // preset.
            if (!isPreAddress) {
                if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                    url += "&address_id=" + userSelectedAddress.getId();
                } else if (mDeliverySubzoneId > 0) {
                    url += "&delivery_subzone_id=" + mDeliverySubzoneId;
                }
            }
            ZUtil.ZLog("url", url);
            // The network request is made only when there is no menu or it has no menus; otherwise
            // the existing menu is reused.
            if (deliveryMenuInfo == null || deliveryMenuInfo.getMenus() == null || deliveryMenuInfo.getMenus().isEmpty()) {
                deliveryMenuInfo = (ZMenuInfo) RequestWrapper.RequestHttp(url,"DELIVERY_INFO", RequestWrapper.TEMP);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips redrawing once destroyed or detached. If no menu came back, res keeps its
            // earlier value, so initialSetup may show the error view again.
            if(!destroyed && isAdded()) {
                loader.setVisibility(View.GONE);
                if (deliveryMenuInfo != null) {
                    res = deliveryMenuInfo.getRestaurant();
                }
                initialSetup();
            }
        }
    }
}
