package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.app.SelectionHolder;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.uber.UberBookingHelper;
import com.zomato.util.ListUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.model.CollectionInfo;
import com.zomato.model.Offer;
import com.zomato.model.Timing;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.ViewUtils;
import java.util.ArrayList;
import java.util.Calendar;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();
    private Restaurant2 restaurant;
    private LayoutInflater inflater;
    private Context context;
    private View rootView;
    private AppCompatActivity activity;
    private ReviewsHolder mainSectionViews;
    private CftHolder cftHolder;
    private CftContainerHolder cftContainerHolder;
    private SpotlightHolder spotlightHolder;
    private ActionButtonsHolder views;
    private Toolbar toolbar;
    private String flowName;
    private UberBookingHelper uberBooking;
    private double cachedLatitude;
    private int headerHeight;
    private ProgressHolder progressHolder;
    CityInfo restaurantData;
    private SharedPreferences preferences;

    private final int pageSize;
    private final int minSectionCount;

    public boolean isFirstLoad;
    public boolean adsLoaded;
    boolean hasDeepLink;
    String pageSource2;
    boolean hasLocationError;
    BroadcastReceiver connectivityReceiver;
    private boolean pendingRetry;
    private String deeplinkAction;
    private boolean hasCards;
    private final float densityScale;
    private boolean hasRejectedOrder;
    private ResultCallback2 dailyMenuData;
    boolean hasPendingRefresh;

    /**
     * Holds the table-finder views that are looked up once from the inflated layout.
     */
    public static class TableFinderHolder {
        View rootView;
        TextView modifyRestaurantText;
        TextView bookingDateTimeText;
        RecyclerView slotsRecyclerView;
        TextView noSlotsText;
        RelativeLayout infoContainer;
        ZTextView confirmationInfo;

        TableFinderHolder(View view) {
            rootView = view;
            modifyRestaurantText = (TextView) view.findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) view.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) view.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) view.findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) view.findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) view.findViewById(R.id.table_booking_confirmation_info);
        }
    }

    class PhotoClickListener implements View.OnClickListener {

        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The gallery opens for every thumbnail except when selectedPhotoIndex is non-zero and
            // equals this position.
            if (selectedPhotoIndex == 0 || selectedPhotoIndex != position) {

                openGallery(position);

                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");

            } else {
                // if this is the plus image, then open photos page
                openShowPhotos();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            }
        }
    }

    /**
     * Reads the same four cost fields as CftHolder, but from the cost-container layout ids. It
     * uses the empty CftHolder constructor so the base ids are not looked up.
     */
    private static class CftContainerHolder extends CftHolder {
        CftContainerHolder(View view) {
            cftText = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class CftHolder {

        IconFont cftIcon;
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;

        CftHolder() {
        }

        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cftText = (TextView) view.findViewById(R.id.cft);
            cftLunchText = (TextView) view.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.cft_string);
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View view) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) view.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) view.findViewById(R.id.spotlight_container);
        }
    }

    private static class ProgressHolder {
        View progressContainer;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder(View view) {
            progressContainer = view.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) view.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) view.findViewById(R.id.restaurant_progress_bar);
        }
    }

    private void updateCounts() {
        String review = "";
        // A zero review count yields an empty string, which hides that part of the row. A count of
        // one uses the singular resource.
        if (restaurant.getAllReviewsCount() == 0) {
            review = "";
        } else if (restaurant.getAllReviewsCount() == 1) {
            review = ResourceUtils.getString(R.string.one_review, restaurant.getAllReviewsCount());
        } else
            review = ResourceUtils.getString(R.string.many_reviews, restaurant.getAllReviewsCount());


        // selectPluralForm picks between one singular form and two plural forms based on the
        // count, for languages with more than one plural form.
        String bookmark = ViewUtils.selectPluralForm(ResourceUtils.getString(R.string.one_bookmark, restaurant.getWishlistersCount()),
                ResourceUtils.getString(R.string.many_bookmarks_1, restaurant.getWishlistersCount()),
                ResourceUtils.getString(R.string.many_bookmarks_2, restaurant.getWishlistersCount()), restaurant.getWishlistersCount(), false);

        String beenThere = ViewUtils.selectPluralForm(ResourceUtils.getString(R.string.beenthere_count, restaurant.getBeenThereCount()),
                ResourceUtils.getString(R.string.many_beenthere_count_1, restaurant.getBeenThereCount()),
                ResourceUtils.getString(R.string.many_beenthere_count_2, restaurant.getBeenThereCount()), restaurant.getBeenThereCount(), false);

        if (TextUtils2.isNullOrBlank(review) && TextUtils2.isNullOrBlank(beenThere) && TextUtils2.isNullOrBlank(bookmark)) {
            views.reviewBookmarkTextContainer.setVisibility(View.GONE);
        } else {

            views.reviewBookmarkTextContainer.setVisibility(View.VISIBLE);
            // With exactly one blank count, only the dot next to that blank text is hidden.
            if (review.equalsIgnoreCase("") && !bookmark.equalsIgnoreCase("")) {
                views.firstDot.setVisibility(View.GONE);
            } else if (bookmark.equalsIgnoreCase("") && !beenThere.equalsIgnoreCase("")) {
                views.secondDot.setVisibility(View.GONE);
            } else if (bookmark.equalsIgnoreCase("") && beenThere.equalsIgnoreCase("")) {
                views.firstDot.setVisibility(View.GONE);
                views.secondDot.setVisibility(View.GONE);
            }
            // When any two counts are blank, only one text remains, so both separator dots are
            // hidden.
            if ((review.equalsIgnoreCase("") && bookmark.equalsIgnoreCase("")) || (bookmark.equalsIgnoreCase("") && beenThere.equalsIgnoreCase("")) ||
                    (beenThere.equalsIgnoreCase("") && review.equalsIgnoreCase(""))) {
                views.firstDot.setVisibility(View.GONE);
                views.secondDot.setVisibility(View.GONE);
            }

            views.reviewsText.setText(review);
            views.bookmarksText.setText(bookmark);
            views.beenThereText.setText(beenThere);
        }

    }

    private void setupBookmarkButton() {
        if (restaurant.isUserWishlist()) {
            showBookmarkSelected(false);
        } else {
            showBookmarkUnselected(false);
        }

        views.bookmarkLayout.setVisibility(View.VISIBLE);
        views.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBookmark(restaurant);
            }
        });
    }

    private void showErrorToast() {
        // The toast shows the restaurant's own status text, so it explains why the action was
        // refused.
        Toast toast = Toast.makeText(context, restaurant.getStatusText(), Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showBookmarkUnselected(boolean doPush) {
        // Any failure while styling the button is logged and not rethrown, so a resource problem
        // does not crash the page.
        try {

            // doPush is true only for user-driven changes, where the tooltip gives feedback. Setup
            // passes false.
            if (doPush) {
                showTooltip(views.bookmarkLayout);
            }

            views.bookmarkLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_unselected));
            views.bookmarkButton.setText(ResourceUtils.getString4(R.string.bookmark_restaurant_page));
            views.bookmarkButton.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));
            views.bookmarkIcon.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));


        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void showBookmarkSelected(boolean doPush) {
        try {

            if (doPush) {
                showTooltip(views.bookmarkLayout);
            }

            views.bookmarkLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_selected));
            views.bookmarkButton.setText(ResourceUtils.getString4(R.string.bookmarked_restaurant_page));
            views.bookmarkButton.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            views.bookmarkIcon.setTextColor(ResourceUtils.getColor2(R.color.color_white));

        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void setupBookTableButton() {
        // The been-here button is hidden only for a restaurant with status 1 that is opening soon.
        // A null restaurant also hides it.
        if (restaurant != null && !(restaurant.getStatusId() == 1 && restaurant.isOpeningSoon())) {

            views.beenHereLayout.setVisibility(View.VISIBLE);

            views.beenHereLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A restaurant that fails the availability check shows its status text as a
                    // toast instead of toggling.
                    if (ZomatoHelper.isRestaurantAvailable(36, restaurant)) {
                        // A user without an access token is sent to the login flow instead of
                        // toggling.
                        if (ZomatoHelper.hasAccessToken()) {
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                toggleBeenThere(restaurant);
                            } else {

                                // With no network, the tooltip and toast are shown and no toggle
                                // request is made.
                                showTooltip(views.beenHereLayout);
                                Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();

                            }
                        } else {

                            ZomatoHelper.startZomatoActivity(false, activity);
                        }
                    } else {
                        showErrorToast();
                    }
                }
            });

            // The initial state is applied with false, so no tooltip appears while the page is
            // being set up.
            if (restaurant.isUserBeenThere()) {
                setBeenThereSelected(false);

            } else {
                setBeenThereUnselected(false);


            }

        } else {
            views.beenHereLayout.setVisibility(View.GONE);
        }


    }


    /**
     * All four setups configure the same callOrderButton, each toggling its own part of it.
     */
    private void setupDailyMenuButtons() {
        setupCallButton();
        setupO2Button();
        setupBookButton();
        setupDailyMenu();
    }

    private void setupDailyMenu() {
        if (ZomatoHelper.isRestaurantAvailable(39, restaurant)) {
            // A null or empty daily menu list disables the daily menu part of the button.
            if (restaurant.getDailyMenus() == null || restaurant.getDailyMenus().isEmpty()) {
                applyDailyMenuEnabled(views.callOrderButton, false);
            } else {
                applyDailyMenuEnabled(views.callOrderButton, true);
                bindDailyMenuClick(views.callOrderButton);
            }
        } else {
            applyDailyMenuEnabled(views.callOrderButton, false);
        }
    }

    private void applyDailyMenuEnabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setDailyMenuEnabled(enabled);
    }

    private void bindDailyMenuClick(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setDailyMenuClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {
                openDailyMenu();
            }
        });
    }

    private void setupBookButton() {
        // While a refresh is pending, the book button is left as it is.
        if (!hasPendingRefresh) {
            if (ZomatoHelper.isRestaurantAvailable(39, restaurant)) {
                // Booking is enabled if either booking flag is set. Instant booking is marked only
                // when isMezzoSupport is true.
                if (!restaurant.isMezzoSupport() && !restaurant.isMedioSupport()) {
                    applyBookEnabled(views.callOrderButton, false);

                } else {
                    applyBookEnabled(views.callOrderButton, true);

                    if (restaurant.isMezzoSupport()) {
                        applyInstantBooking(views.callOrderButton, true);
                    } else {
                        applyInstantBooking(views.callOrderButton, false);
                    }

                    bindBookClick(views.callOrderButton);
                }
            } else {
                applyBookEnabled(views.callOrderButton, false);
            }
        }
    }

    private void applyInstantBooking(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setInstantBookingEnabled(enabled);
    }

    private void bindBookClick(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setBookButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {
                // The booking receiver is registered before the booking screen opens, so a result
                // sent from that flow can be received.
                registerBookingReceiver();
                openTableBooking();
            }
        });
    }

    private void applyBookEnabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setBookEnabled(enabled);
    }

    /**
     * Colors and texts are read through the application context's resources.
     */
    private void updateOpeningStatus() {
        Resources resources = context.getApplicationContext().getResources();


        // "Open now" in green needs all of these: open now, status 1, not opening soon, not
        // temporarily closed, and no deep link. Any other case falls through to the branches
        // below.
        if (restaurant.isOpenNow() && (restaurant.getStatusId() == 1) && !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag() && !hasDeepLink) {
            views.openNowText.setTextColor(resources.getColor(R.color.color_green_feedback));
            views.openNowText.setText(resources.getText(R.string.FILTER_OPEN_NOW));
            views.openNowText.setAllCaps(false);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        } else if (restaurant.isOpeningSoon()) {

            views.openNowText.setText(resources.getText(R.string.opening_to_public));
            views.openNowText.setTextColor(resources.getColor(R.color.color_yellow_dark));
            views.openNowText.setAllCaps(true);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        } else if (restaurant.isTempClosedFlag()) {
            views.openNowText.setTextColor(resources.getColor(R.color.color_orange));
            views.openNowText.setText(resources.getText(R.string.closed_now));
            views.openNowText.setAllCaps(false);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        } else {
            views.openNowText.setTextColor(resources.getColor(R.color.color_orange));
            views.openNowText.setText(resources.getText(R.string.closed_now));
            views.openNowText.setAllCaps(false);
            views.timingsDash.setVisibility(View.GONE);
            views.timingsText.setVisibility(View.GONE);

        }


        // The timing lookup runs after the status label is set, so it can override that label with
        // the hours-unavailable text.
        ArrayList<Timing> timingsArrayList = restaurant.getAllTimings();
        if (!ListUtils.isNullOrEmpty(timingsArrayList)) {

            int indexInList = 0;
            String timeToShow = null;
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);


            for (int i = 0; i < timingsArrayList.size(); i++) {
                // calendarDays maps the timing's own day index to a Calendar.DAY_OF_WEEK value.
                // Only the first timing that matches today is used.
                if (Restaurant2.calendarDays[timingsArrayList.get(i).getDayOfTheWeek()] == today) {
                    indexInList = i;
                    timeToShow = timingsArrayList.get(i).getTime();
                    views.timingsText.setVisibility(View.VISIBLE);
                    views.timingsText.setText(timingsArrayList.get(i).getTime());
                    views.timingsDash.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // A today timing is shown with its day label in parentheses, unless the restaurant is
            // opening soon. For example, "11 AM to 11 PM" with day "Mon" becomes "11 AM to 11 PM
            // (Mon)".
            if (!TextUtils2.isNullOrBlank(timeToShow) && !restaurant.isOpeningSoon()) {
                String currentTiming = timingsArrayList.get(indexInList).getDay();
                if(!TextUtils2.isNullOrBlank(currentTiming)) {
                    timeToShow+=" (" + currentTiming + ")";
                }

                views.timingsText.setVisibility(View.VISIBLE);
                views.timingsText.setText(timeToShow);
                views.timingsDash.setVisibility(View.VISIBLE);
                // Returning here keeps the open/closed label set above. The "hours not available"
                // text below is applied only when no timing is shown.
                return;
            }else {
                views.timingsText.setVisibility(View.GONE);
                views.timingsDash.setVisibility(View.GONE);
            }

            // Hours are reported unavailable unless the restaurant is both opening soon and
            // temporarily closed.
            if (TextUtils2.isNullOrBlank(timeToShow) && !(restaurant.isOpeningSoon() && restaurant.isTempClosedFlag())) {
                showHoursUnavailable();
            }

        } else {
            // With no timings at all, the same rule applies: the hours-unavailable text replaces
            // the status label unless both opening-soon and temp-closed flags are set.
            if (!(restaurant.isOpeningSoon() && restaurant.isTempClosedFlag())) {
                showHoursUnavailable();
                views.timingsText.setVisibility(View.GONE);
                views.timingsDash.setVisibility(View.GONE);
            }

        }
    }

    private void showHoursUnavailable() {
        views.openNowText.setTextColor(ResourceUtils.getColor2(R.color.color_disabled_grey));
        views.openNowText.setText(ResourceUtils.getString4(R.string.opening_hours_not_available));

    }

    private void setupCallButton() {
        // Calling also needs a non-blank phone number.
        if (ZomatoHelper.isRestaurantAvailable(38, restaurant) && !TextUtils2.isNullOrBlank(restaurant.getPhone())) {
            applyCallEnabled(views.callOrderButton, true);
            bindCallClick(views.callOrderButton);
        } else {
            applyCallEnabled(views.callOrderButton, false);
        }
    }

    private void bindCallClick(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setCallButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {

                EventTracker.track(JEvent.builder()
                        .setAction("CallRestaurant")
                        .setValue1(String.valueOf(restaurant.getId()))
                        .setValue2("call_restaurant_top")
                        .build());

                // The tracking event is sent before the call action starts.
                onCallClicked("call_restaurant_top", "nomnom_call_button");
            }
        });
    }

    private void applyCallEnabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setCallEnabled(enabled);
    }


    private void setupO2Button() {
        if (ZomatoHelper.isRestaurantAvailable(39, restaurant)) {
            if (isOnlineOrderingAvailable()) {

                applyO2Present(views.callOrderButton, true);
                setOrderButtonText(views.callOrderButton, restaurant.getResButtonText());
                if (restaurant.isDeliveringNow()) {
                    applyO2Enabled(views.callOrderButton, true);
                    // The offer text is set only while the restaurant is delivering now. Otherwise
                    // the button keeps whatever offer text it already had.
                    if (!getDeliveryOffer().equalsIgnoreCase("")) {
                        views.callOrderButton.setDeliveryOfferText(getDeliveryOffer());
                    }
                }
                bindO2Click(views.callOrderButton);

            } else {
                applyO2Present(views.callOrderButton, false);
                applyO2Enabled(views.callOrderButton, false);
            }
        } else {
            applyO2Present(views.callOrderButton, false);
            applyO2Enabled(views.callOrderButton, false);
        }
    }

    private void bindO2Click(CallOrderBookDailyMenuButton callOrderButton) {
        callOrderButton.setO2ButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View id) {
                // The "RestaurantHome" flow name marks orders started from the page button.
                startOnlineOrder("RestaurantHome");
                trackTapEvent("opened_o2_menu", "");
            }
        });
    }

    private void applyO2Enabled(CallOrderBookDailyMenuButton callOrderButton, boolean enabled) {
        callOrderButton.setO2Enabled(enabled);
    }

    private void setOrderButtonText(CallOrderBookDailyMenuButton callOrderButton, String buttonText) {
        callOrderButton.setOrderButtonText(buttonText);
    }

    private void applyO2Present(CallOrderBookDailyMenuButton callOrderButton, boolean present) {
        callOrderButton.setO2Present(present);
    }

    /**
     * The bundle carries restaurant, vendor and subzone ids, plus a flow name that tells the
     * button path apart from the deep-link path.
     */
    private void startOnlineOrder(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("Source", "RestaurantPage");
        bundle.putInt("res_id", restaurant.getId());
        bundle.putInt("vendor_id", restaurant.getVendorId());
        bundle.putInt("subzone_id", restaurant.getSubzoneId());
        bundle.putString("Flow", action);
        OrderSDK.startOnlineOrdering(restaurant.getId(), restaurant.getIsPreAddress(), getActivity(), bundle);
        EventTracker.trackWithExtras(JEvent.create("O2Restaurant", String.valueOf(restaurant.getId())),
                "", "");
        trackConversion("O2FlowEntered");
    }

    /**
     * Online ordering counts as available only if the restaurant has online delivery and
     * preferences are loaded. A missing "onlineOrderingEnabled" key is treated as enabled, so only
     * an explicit false turns it off.
     */
    private boolean isOnlineOrderingAvailable() {
        return restaurant != null && restaurant.isHasOnlineDelivery() && preferences != null
                && (preferences.getBoolean("onlineOrderingEnabled", false) || !preferences.contains("onlineOrderingEnabled"));
    }

    private String getDeliveryOffer() {
        String offerText = "";
        if (restaurant != null && restaurant.isHasOnlineDelivery()) {
            // the last delivery offer in the list is the one shown
            for (int i = 0; i < restaurant.getOffers().size(); i++) {
                Offer offer = (Offer) restaurant.getOffers().get(i);
                // Each later DELIVERY offer overwrites the earlier one. The result is empty when
                // the restaurant has no online delivery or no DELIVERY offer, which callers test
                // with equalsIgnoreCase("").
                offerText = offer.getOfferType().equalsIgnoreCase("DELIVERY") ? offer.getOfferText() : offerText;
            }
        }
        return offerText;
    }

    private void handleDeeplink() {
        // deeplinkAction must be non-null here, because a switch on a null String throws a
        // NullPointerException. Values not listed below do nothing.
        switch (deeplinkAction) {
            case "reviews":
                AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Reviews", "");
                openRestaurantReviews();
                break;

            case "menu":
                AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Menu", "");
                Intent menuIntent = new Intent(activity, MenuSeeMoreActivity.class);
                menuIntent.putExtra("source", "SOURCE_RESTAURANT_PAGE");
                MenuClassified menuClassified = new MenuClassified();
                menuClassified.setMenuClassified(restaurant.getMenuClassified());
                menuClassified.setMenuItems(restaurant.getTextMenus());
                // The menu and restaurant are passed through SelectionHolder instead of the
                // intent, so they must be set before the activity starts.
                SelectionHolder.setMenu(menuClassified);
                SelectionHolder.setRestaurant(restaurant);
                menuIntent.putExtra("trigger_identifier", "deeplink");
                // The menu screen is started for a result with request code 909, so a result
                // handler has to match this same code.
                activity.startActivityForResult(menuIntent, 909);
                activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                break;

            case "book":
                AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Book", "");
                String action = "deeplink/res_page" + "/" + restaurant.getName() + "/" + restaurant.getId();
                AnalyticsTracker.sendEvent(activity, "BookTableAndroid", "SelectBooking", action);
                BookingManager.startTracking(activity, restaurant, "deepLink");
                break;

            case "order":
                // An "order" deep link is ignored silently when online ordering is not available.
                // The same applies to "maps" without a valid location.
                if (isOnlineOrderingAvailable()) {
                    AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Order", "");
                    startOnlineOrder("Deeplink");
                }
                break;

            case "maps":
                if (hasValidLocation()) {
                    AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Maps", "");
                    openMap();
                }

                break;
            case "photos":
                AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Photos", "");
                Intent launchIntent = new Intent(activity, ShowPhotos.class);
                launchIntent.putExtra("res_id", restaurant.getId());
                launchIntent.putExtra("res_name", restaurant.getName());
                launchIntent.putExtra("source", "restaurant_page");
                startActivity(launchIntent);
                break;
            case "events":
                // The events deep link opens only when there is more than one event.
                if (restaurant != null && restaurant.getZomatoEvents().size() > 1) {
                    AnalyticsTracker.sendEvent(activity, "RestaurantDeeplinked", "Events",
                            "");
                    openEvents(restaurant.getZomatoEvents());
                }
                break;
        }
    }

    public void showFeaturedCollections() {
        // The collection container is made visible before the text is built, so it shows even when
        // the string ends up empty.
        View collectionsView = rootView.findViewById(R.id.rest_collection_container);
        collectionsView.setVisibility(View.VISIBLE);
        String placeHolder1 = "";
        String placeHolder2 = "";
        String collectionString = "";
        // Exactly one collection uses the singular "Featured in" string.
        if (restaurant.getFeaturedCollections().size() == 1) {
            collectionString = ResourceUtils.getString3(R.string.Featured_in, ((CollectionInfo) restaurant.getFeaturedCollections().get(0)).getTitle(true));
        } else {
            for (int i = 0; i < restaurant.getFeaturedCollections().size(); i++) {
                // Titles before the second-to-last get a ", " separator. The second-to-last gets
                // none, because the string resource joins the two placeholders itself.
                if (i < restaurant.getFeaturedCollections().size() - 2)
                    placeHolder1 = placeHolder1 + ((CollectionInfo) restaurant.getFeaturedCollections().get(i)).getTitle(true) + ", ";
                else if (i < restaurant.getFeaturedCollections().size() - 1)
                    placeHolder1 = placeHolder1 + ((CollectionInfo) restaurant.getFeaturedCollections().get(i)).getTitle(true);
                else
                    placeHolder2 = placeHolder2 + ((CollectionInfo) restaurant.getFeaturedCollections().get(i)).getTitle(true);
            }
            collectionString = ResourceUtils.getString3(R.string.featured_in_collections, placeHolder1, placeHolder2);
        }
        TextView tv = (TextView) collectionsView.findViewById(R.id.rest_collection_text);
        tv.setText(collectionString);
    }

}
