package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.ActivityLauncher;
import com.application.zomato.activities.BuffetDetailsActivity;
import com.application.zomato.ads.nativeads.NativeAds;
import com.application.zomato.ads.spotlight.SpotlightAdapter;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.collections.CollectionEventDetailsWebViewActivity;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.RestaurantDetails;
import com.application.zomato.data.ads.SpotlightAds;
import com.application.zomato.restaurant.events.BannerInfo;
import com.application.zomato.search.DealSlotAdapter;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.constants.BookConstants;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.model.Review2;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import java.util.ArrayList;
import java.util.List;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener,
        SpotlightCallback, AppCallback, ActivityCallback, RatingHandler.RatingListener, UploadListener {

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();

    private Restaurant2 restaurant;
    private TextView labelView;
    private int scrollPosition;
    private int scrollOffset;
    private boolean isScrolled;
    private Context context;
    private LoginListener bookmarkHelper;
    private View rootView;
    private AppCompatActivity activity;

    private CftHolder cftHolder;

    private SpotlightHolder spotlightHolder;
    private TableFinderData tableFinderData;
    private ArrayList<DealSlot.Container> dealSlots;
    private Bundle initBundle;

    private NativeExpressAdView topAdView;
    private FrameLayout topAdContainer;
    private ZSeparator topSeparator;

    private NativeExpressAdView bottomAdView;
    private FrameLayout bottomAdContainer;
    private ZSeparator bottomSeparator;

    private String flowName;
    RestaurantDetails restaurantDetails;
    SpotlightAdapter adManager;
    TableFinderHolder tableHolder;
    TableFinderHolder tableHolderSticky;
    private ZomatoApp zomatoApp;
    private SharedPreferences prefs;
    public boolean refreshNeeded;
    public boolean dataLoaded;
    String sourceName;
    boolean hasLoaded;
    BroadcastReceiver receiver;
    private int selectedPosition;
    private int previousPosition;
    private boolean isRefreshing;
    private boolean isPaused;
    private boolean isAttached;
    private boolean showMenu;
    private boolean isBookmarked;
    private boolean isBeenThere;
    private boolean isFirstLoad;
    private String referrer;
    private String trackingSource;
    private ArrayList<Restaurant2> nearbyRestaurants;
    boolean isAdLoaded;

    /**
     * This holds the views of one table-finder block. It is built twice, for the inline copy and
     * for the sticky copy.
     */
    public static class TableFinderHolder {

        View rootView;

        TextView modifyRestaurantText;

        TextView bookingDateTimeText;

        RecyclerView slotsRecyclerView;

        TextView noSlotsText;

        RelativeLayout infoContainer;

        ZTextView confirmationInfo;



        TableFinderHolder(View rootView) {
            this.rootView = rootView;
            modifyRestaurantText = (TextView) rootView
                    .findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) rootView
                    .findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) rootView
                    .findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) rootView
                    .findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) rootView
                    .findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) rootView
                    .findViewById(R.id.table_booking_confirmation_info);
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The thumbnail at plusThumbnailIndex opens the full photos page instead of a single photo
            if (plusThumbnailIndex != 0 && plusThumbnailIndex == position) {
                openPhotosPage();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                logEvent("PhotosViewed");
            } else {
                openPhoto(position);
                trackTapEvent("opened_photo", trackingSource);
                logEvent("PhotoViewed");
            }
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View rootView) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) rootView
                    .findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) rootView
                    .findViewById(R.id.spotlight_container);
        }
    }

    private static class ProgressHolder {
        View progressContainer;
        ZProgressView progressBar;
        NoContentView noContentView;

        ProgressHolder(View rootView) {
            progressContainer = rootView
                    .findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) rootView
                    .findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) rootView.findViewById(R.id.restaurant_progress_bar);
        }
    }

    private static class CftHolder {
        TextView cftText;
        TextView cftLunchText;
        IconFont cftIcon;
        TextView cftStringText;

        CftHolder() {
        }

        CftHolder(View rootView) {
            cftIcon = (IconFont) rootView.findViewById(R.id.cft_iconview);
            cftText = (TextView) rootView.findViewById(R.id.cft);
            cftLunchText = (TextView) rootView.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) rootView.findViewById(R.id.cft_string);
        }
    }

    /**
     * This reuses the CftHolder fields but binds them to the cost container's view ids.
     */
    private static class CftContainerHolder extends CftHolder {

        CftContainerHolder(View rootView) {
            cftText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) rootView.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private void setupAds() {

        topAdView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
        topAdContainer = (FrameLayout) rootView.findViewById(R.id.adview_container);
        topSeparator = (ZSeparator) rootView.findViewById(R.id.admob_seperator);
        // Each container and its separator are only ever made visible, when the ad loads. They
        // keep their layout visibility when no ad is loaded.
        NativeAds.attachListener(topAdView, new NativeAds.AdLoadCallback() {
            @Override
            public void onAdResult(NativeExpressAdView adView, boolean isAdLoaded, NativeAdItem nativeAdItem) {
                if(isAdLoaded) {
                    topAdContainer.setVisibility(View.VISIBLE);
                    topSeparator.setVisibility(View.VISIBLE);
                }
            }
        }, null);
        NativeAds.loadAd(topAdView);

// bottom Ad
        bottomAdView = (NativeExpressAdView) rootView.findViewById(R.id.bottom_adView);
        bottomAdContainer = (FrameLayout) rootView.findViewById(R.id.bottom_adview_container);
        bottomSeparator = (ZSeparator) rootView.findViewById(R.id.bottom_admob_seperator);
        NativeAds.attachListener(bottomAdView, new NativeAds.AdLoadCallback() {
            @Override
            public void onAdResult(NativeExpressAdView adView, boolean isAdLoaded, NativeAdItem nativeAdItem) {
                if(isAdLoaded) {
                    bottomAdContainer.setVisibility(View.VISIBLE);
                    bottomSeparator.setVisibility(View.VISIBLE);
                }
            }
        }, null);
        NativeAds.loadAd(bottomAdView);
    }

    private void setupModerationAlert(){

        LinearLayout message_layout = (LinearLayout) rootView.findViewById(R.id.rest_moderation_alert_container);
        ZTextView body_text = (ZTextView) message_layout.findViewById(R.id.moderation_alert_body_text);
        ZTextView body_invite_text = (ZTextView) message_layout.findViewById(R.id.moderation_more_text);


        // With no moderation data, the alert views keep whatever visibility the layout gives them.
        if(restaurant.getModeration() != null) {
            final RestaurantModeration moderatedImage = restaurant.getModeration();

            if (moderatedImage.isModerated()) {
                message_layout.setVisibility(View.VISIBLE);
                body_text.setVisibility(View.VISIBLE);
                body_invite_text.setVisibility(View.VISIBLE);

                message_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The showcase is opened with index 1 and the moderated image.
                        showShowcase(1, moderatedImage.getModerationImage());
                    }
                });
            } else {
                message_layout.setVisibility(View.GONE);
                body_text.setVisibility(View.GONE);
                body_invite_text.setVisibility(View.GONE);
            }
        }

    }


    private void setupNyeBanner() {

        FrameLayout nyeContainer = (FrameLayout) rootView.findViewById(R.id.nye_container);

        if (restaurant.getSpecialBanner() != null &&
                restaurant.getSpecialBanner().shouldShow()) {

            View nye_background = rootView.findViewById(R.id.nye_background);
            ZTextView specialTagText = (ZTextView) rootView.findViewById(R.id.special_cell_tag_text);
            ZTextView titleText = (ZTextView) rootView.findViewById(R.id.special_cell_tag_title);
            View patternImage = rootView.findViewById(R.id.pattern_image);

            // Any failure while applying the banner hides the container and is reported, so the
            // rest of the page setup continues.
            try {
                applySpecialCell(nyeContainer, nye_background, specialTagText, titleText, restaurant.getSpecialBanner(), patternImage);
            } catch (Exception e) {
                nyeContainer.setVisibility(View.GONE);
                CrashReporter.logException(e);
            }

        } else {
            nyeContainer.setVisibility(View.GONE);
        }

    }

    private void applySpecialCell(View container, View nye_background, ZTextView specialTagText,
                                  ZTextView titleText, final BannerInfo bannerInfo, final View patternImage) {

        // Colors arrive without a leading "#". Color.parseColor throws IllegalArgumentException on
        // a malformed value, and setupNyeBanner catches that and hides the banner.
        nye_background.setBackgroundColor(Color.parseColor("#" + bannerInfo.getBackgroundColor()));
        container.setBackgroundColor(Color.parseColor("#" + bannerInfo.getBackgroundColor()));
        specialTagText.setText(bannerInfo.getTagText());
        specialTagText.setCustomColor(Color.parseColor("#" + bannerInfo.getTagTextColor()));
        titleText.setText(bannerInfo.getTitleText());

        ImageLoaderHelper.loadImageWithPreset(bannerInfo.getImageUrl(),
                6,
                new ImageLoaderHelper.LoadingCallback() {
                    @Override
                    public void onLoadingStarted(View view) {

                    }

                    @Override
                    public void onLoadingFailed(View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(View view, Bitmap loadedImage) {

                        // The image loads asynchronously. A failure while building the tiled
                        // drawable is only reported and leaves the pattern view as it was.
                        try {
                            // Tile the loaded image as a repeating background pattern
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                            bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
                            patternImage.setBackgroundDrawable(bitmapDrawable);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(View view) {

                    }
                });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is always clickable, but it opens the web view only when the banner
                // is a navigation banner.
                if(bannerInfo.isNavigation()) {
                    Intent nyeIntent = new Intent(activity, CollectionEventDetailsWebViewActivity.class);
                    nyeIntent.putExtra("city_id", zomatoApp.cityId);
                    nyeIntent.putExtra("url", bannerInfo.getNavigationUrl());
                    startActivity(nyeIntent);

                    trackTapEvent("WebviewFromSpecialInfoOpened", "");
                }
            }
        });
    }

    private void openBuffetDetails() {
        if (restaurant != null && restaurant.getBuffetDetails() != null) {
            Bundle b = new Bundle();
            // These repeated null checks of restaurant and buffet details always pass once the
            // outer if has been entered. The buffet list is serialized only when it is non-empty.
            if (restaurant != null && restaurant.getBuffetDetails() != null
                    && restaurant.getBuffetDetails().size() > 0)
                b.putSerializable("BuffetDetails", restaurant.getBuffetDetails());
            if (restaurant != null && restaurant.getCurrency() != null)
                b.putString("Currency", restaurant.getCurrency());
            Intent buffet_intent = new Intent(activity, BuffetDetailsActivity.class);
            buffet_intent.putExtra("BuffetBundle", b);
            startActivity(buffet_intent);
            trackTapEvent("buffet_details_tapped", trackingSource);
        }

    }

    private void setupSpotlight() {
        // The flag is reset each time this runs, before the ads are checked.
        isAdLoaded = false;
        SpotlightAds spotlightAds = restaurant.getSpotlightAds();
        // getSpotlightAds() is dereferenced without a null check, so a SpotlightAds object must
        // never carry a null list. Serve tracking is sent only when at least one ad is present.
        if(spotlightAds != null && spotlightAds.getSpotlightAds().size() > 0) {

            spotlightAds.sendServeTracking(context, restaurant.getId());
            adManager = new SpotlightAdapter(context, spotlightAds, restaurant.getId(), this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            spotlightHolder.spotlightRecycler.setLayoutManager(layoutManager);
            spotlightHolder.spotlightRecycler.setAdapter(adManager);
            spotlightHolder.spotlightContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.spotlight_separator).setVisibility(View.VISIBLE);
        }
    }

    private void setupTimeSlots() {

        tableHolder.rootView.setVisibility(View.VISIBLE);

        updateBookingSummary();
        // A null or empty slot list shows the "no slots" text in both the regular and the sticky
        // holder. The booking summary above is still filled in.
        if (dealSlots == null || dealSlots.isEmpty()) {
            tableHolder.slotsRecyclerView.setVisibility(View.GONE);
            tableHolderSticky.slotsRecyclerView.setVisibility(View.GONE);
            tableHolder.noSlotsText.setVisibility(View.VISIBLE);
            tableHolderSticky.noSlotsText.setVisibility(View.VISIBLE);
        } else {
            // The sticky adapter gets its own copy of the list, so the two adapters do not hold
            // the same list object. The copy is shallow and still shares the DealSlot.Container
            // elements.
            ArrayList<DealSlot.Container> dealSlotsClone = new ArrayList<>(dealSlots);
            tableHolder.slotsRecyclerView.setVisibility(View.VISIBLE);
            tableHolderSticky.slotsRecyclerView.setVisibility(View.VISIBLE);

            // Keep the regular and the sticky slot lists scrolled in sync
            tableHolder.slotsRecyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            tableHolderSticky.slotsRecyclerView.scrollBy(dx, dy);
                        }
                    }
            );

            tableHolderSticky.slotsRecyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            tableHolder.slotsRecyclerView.scrollBy(dx, dy);
                        }
                    }
            );

            // Mezzo support is checked before Medio, so a restaurant that has both gets
            // setMedioText(..., false). When neither is supported, the confirmation line is hidden
            // in both holders.
            if (restaurant.isMezzoSupport()){
                setMedioText(tableHolder.confirmationInfo, false);
                setMedioText(tableHolderSticky.confirmationInfo, false);
            } else if (restaurant.isMedioSupport()) {
                setMedioText(tableHolder.confirmationInfo, true);
                setMedioText(tableHolderSticky.confirmationInfo, true);
            } else {
                tableHolder.confirmationInfo.setVisibility(View.GONE);
                tableHolderSticky.confirmationInfo.setVisibility(View.GONE);
            }

            tableHolder.noSlotsText.setVisibility(View.GONE);
            tableHolderSticky.noSlotsText.setVisibility(View.GONE);

            // Each RecyclerView needs its own LayoutManager instance, because one manager cannot
            // be attached to two RecyclerViews.
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (activity , LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager
                    (activity, LinearLayoutManager.HORIZONTAL, false);

            tableHolder.slotsRecyclerView.setLayoutManager(layoutManager);
            tableHolderSticky.slotsRecyclerView.setLayoutManager(layoutManager1);
            final DealSlotAdapter dealSlotAdapter = new DealSlotAdapter(activity,
                    dealSlots, tableFinderData, R.dimen.padding_medium);
            final DealSlotAdapter dealSlotAdapterSticky = new DealSlotAdapter(activity,
                    dealSlotsClone, tableFinderData, R.dimen.padding_medium);
            tableHolder.slotsRecyclerView.setAdapter(dealSlotAdapter);
            tableHolderSticky.slotsRecyclerView.setAdapter(dealSlotAdapterSticky);
            // Below Lollipop the sticky separator view is shown explicitly. On later versions it
            // keeps its layout visibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                rootView.findViewById(R.id.tr_info_rest_page_sticky_separator).setVisibility(View.VISIBLE);
            }
            dealSlotAdapter.setSlotClickListener(new DealSlotAdapter.SlotClickListener() {
                @Override
                public void onSlotSelected(DealSlot dealSlot) {
                    ActivityLauncher.openBookingDetails(activity, dealSlot,
                            restaurant, tableFinderData);
                    AnalyticsHelper.trackBookingAction(activity, restaurant,
                            "timeSlotFromRestaurant","","",flowName,"RestaurantPage");
                }
            });
            dealSlotAdapterSticky.setSlotClickListener(new DealSlotAdapter.SlotClickListener() {
                @Override
                public void onSlotSelected(DealSlot dealSlot) {
                    ActivityLauncher.openBookingDetails(activity, dealSlot,
                            restaurant, tableFinderData);
                    AnalyticsHelper.trackBookingAction(activity, restaurant,
                            "timeSlotFromRestaurant","","",flowName,"RestaurantPage");
                }
            });
        }

        tableHolder.modifyRestaurantText.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();

                args.putSerializable("res", restaurant);

                if (tableFinderData != null) {
                    args.putSerializable("table_finder_data", tableFinderData);
                    args.putString("source", "tr_change");
                    args.putString("flowName", flowName);
                }
                Intent bookingIntent = new Intent(
                        RestaurantPageFragment.this.getActivity(), CheckAvailabilityActivity.class);
                bookingIntent.putExtras(args);

                startActivityForResult(bookingIntent, BookConstants.REQUEST_CODE_MODIFY_BOOKING);

                AnalyticsHelper.trackBookingAction(activity, restaurant,
                        "changeBookingFromRestaurant", "", "", flowName,"RestaurantPage");
            }
        });

        // The sticky listener passes "source" but not "flowName" to the availability screen. It
        // also reports a null restaurant to analytics, unlike the regular holder's listener.
        tableHolderSticky.modifyRestaurantText.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();

                args.putSerializable("res", restaurant);

                if (tableFinderData != null) {
                    args.putSerializable("table_finder_data", tableFinderData);
                    args.putString("source", "tr_change");
                }
                Intent bookingIntent = new Intent(
                        activity, CheckAvailabilityActivity.class);
                bookingIntent.putExtras(args);

                startActivityForResult(bookingIntent, BookConstants.REQUEST_CODE_MODIFY_BOOKING);

                AnalyticsHelper.trackBookingAction(activity, null,
                        "changeBookingFromRestaurant", "", "", flowName, "RestaurantPage");
            }
        });
    }

    private void updateBookingSummary() {

        String bookingDetails = "";
        if(tableFinderData != null) {
            // Only a party size of exactly "1" picks the singular string. Any other value,
            // including "0", uses the plural form.
            String guests = tableFinderData.getPartySize().equals("1") ?
                    ResourceUtils.getString(R.string.guest, new Object[]{tableFinderData.getPartySize()}) :
                    ResourceUtils.getString(R.string.guests, new Object[]{tableFinderData.getPartySize()});
            // The selected date is parsed as dd/MM/yyyy and shown as "EEE d MMM". For example,
            // "05/03/2016" gives "Sat 5 Mar", and the summary reads "Sat 5 Mar, 2 guests, "
            // followed by the display time. When tableFinderData is null, both summary texts are
            // left as they were.
            bookingDetails = DateUtils2.formatDate("EEE d MMM",
                    DateUtils2.parseDate("dd/MM/yyyy", tableFinderData.getSelectedDate())) +
                    ", " + guests + ", "
                    + tableFinderData.getSelectedDisplayTime();

            tableHolder.bookingDateTimeText.setText(bookingDetails);
            tableHolderSticky.bookingDateTimeText.setText(bookingDetails);
        }
    }

    // Returns at most two reviews, leaving out the current user's own review
    private List<Review2> filterAvailableSlots(List<Review2> reviews) {
        // The result is null, not an empty list, when the input is null or empty or its first
        // entry is null. Only the first entry is null-checked, so a null at a later position would
        // throw in the loop.
        if (reviews == null || reviews.isEmpty() || reviews.get(0) == null) {
            return null;
        }
        Review2 currentUserReview = restaurant.getMyReview();
        List<Review2> recentReviews = new ArrayList<>();

        for (int i = 0; i < reviews.size(); i++) {
            if (!reviews.get(i).isSameReview(currentUserReview)) {
                recentReviews.add(reviews.get(i));
            }

            // The size is checked after each add, so the loop stops once two reviews pass the
            // filter. For example, reviews [mine, A, B, C] give [A, B].
            if (recentReviews.size() == 2) {
                break;
            }
        }

        return recentReviews;
    }



    private void setupFoodiesAlsoViewed(){

        // The list is kept in a field, and each snippet captures its own restaurant as a final
        // local for its click handler.
        nearbyRestaurants = restaurant.getFoodiesAlsoViewed();

        if (nearbyRestaurants != null && !nearbyRestaurants.isEmpty()) {

            rootView.findViewById(R.id.foodies_also_viewed_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodies_also_viewed_separator).setVisibility(View.VISIBLE);

            final LinearLayout snippet_container = (LinearLayout) rootView.findViewById(R.id.snippet_container);

            // Views are appended to snippet_container without clearing it first, so running this
            // twice would add every snippet again.
            for (int i = 0; i < nearbyRestaurants.size(); i++) {
                final Restaurant2 snippetRestaurant = nearbyRestaurants.get(i);
                ZRestaurantFragmentFoodiesAlsoViewedView snippetView = new ZRestaurantFragmentFoodiesAlsoViewedView(context);

                snippetView.setZRestaurant(snippetRestaurant);
                snippetView.setZRating(snippetRestaurant.getUserRating());

                // Only the last snippet drops its separator, so the list does not end with a
                // trailing divider.
                if (i == (nearbyRestaurants.size() - 1)) {
                    snippetView.setSeparatorVisible(false);
                } else {
                    snippetView.setSeparatorVisible(true);
                }

                snippet_container.addView(snippetView);


                snippetView.setOnZFoodiesAlsoViewedSnippetClickListener(new ZRestaurantFragmentFoodiesAlsoViewedView.OnFoodiesAlsoViewedListener() {
                    @Override
                    public void onFoodiesAlsoViewedClicked() {
                        Intent resPage = new Intent(activity.getApplicationContext(), RestaurantPage.class);
                        Bundle initbundle = new Bundle();
                        // The next page is opened with an empty source and only the restaurant id,
                        // so it must load the rest itself.
                        initbundle.putString("Source", "");
                        initbundle.putInt("res_id", snippetRestaurant.getId());
                        resPage.putExtra("Init", initbundle);
                        startActivity(resPage);
                    }
                });
            }
        } else{
            rootView.findViewById(R.id.foodies_also_viewed_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.foodies_also_viewed_separator).setVisibility(View.GONE);
        }
    }

    private void setupCallButton() {
        // Only the first phone number is shown and called. A list whose first entry is blank hides
        // the call row entirely.
        if (restaurant.getPhoneList() != null && !restaurant.getPhoneList().isEmpty()
                && !TextUtils2.isNullOrBlank((CharSequence) restaurant.getPhoneList().get(0))){
            TextView call_number = (TextView) rootView.findViewById(R.id.call_number);
            rootView.findViewById(R.id.call_container).setVisibility(View.VISIBLE);
            call_number.setText((CharSequence) restaurant.getPhoneList().get(0));

            call_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callRestaurant("call_restaurant_info","nomnom_phone_number");

                    AnalyticsTracker.sendEvent(JEvent.builder().setCategory("CallRestaurant")
                            .setLabel(String.valueOf(restaurant.getId())).setAction("call_restaurant_info")
                            .build());
                }
            });
        } else {
            rootView.findViewById(R.id.call_container).setVisibility(View.GONE);
        }
    }

    private void setupCuisines() {

        String cuisines = restaurant.getCuisines();
        TextView cuisines_text = (TextView) rootView.findViewById(R.id.cuisines);
        if (cuisines != null && cuisines.length() > 0) {
            rootView.findViewById(R.id.cuisines_container).setVisibility(View.VISIBLE);
            cuisines_text.setText(cuisines);
        } else {
            cuisines_text.setVisibility(View.GONE);
            rootView.findViewById(R.id.cuisines_container).setVisibility(View.GONE);
        }
    }

    private void setupRecommendedDishes() {
        if (restaurant.getDishString() != null) {
            // Strings of three characters or fewer, and the literal text "null" in any letter
            // case, count as no dishes. A null dish string leaves the container as the layout sets
            // it.
            if (restaurant.getDishString().length() > 3 && !restaurant.getDishString().equalsIgnoreCase("null")) {
                ((TextView) rootView.findViewById(R.id.recomended_dishes)).setText(restaurant.getDishString());
            } else {
                rootView.findViewById(R.id.recomended_dishes_container).setVisibility(View.GONE);
            }
        }
    }

    private void setupEstablishmentType() {
        if (restaurant.getEstablishmentTypes() != null
                && restaurant.getEstablishmentTypes().size() > 0) {
            int cnt = 0;
            String establishmentType = "";
            // The types are joined with ", " and no separator after the last one. For example,
            // [Cafe, Bar] gives "Cafe, Bar".
            for (String type : restaurant.getEstablishmentTypes()) {
                cnt++;
                if (cnt != restaurant.getEstablishmentTypes().size())
                    establishmentType += type + ", ";

                else
                    establishmentType += type;
            }
            // A list containing only blank types trims to empty and hides the section.
            if (establishmentType.trim().length() > 0) {
                ((TextView) rootView.findViewById(R.id.establishment_type_text))
                        .setText(establishmentType);
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.establishment_type_container).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.establishment_type_container).setVisibility(View.GONE);
        }
    }

    private void setupOptionalSections(){

        // All of the delivery sections are updated together, and only when the restaurant offers
        // online ordering and it is currently available.
        if(restaurant != null && restaurant.hasOnlineOrdering() && isOnlineOrderingAvailable()) {
            updateDeliveryTime();
            updateMinCost();
            updateDeliveryCharge();
            updateRatingStreak();
            updatePaymentOptions();
            updateOrderOnlineButton();
        }
    }
}
