package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.TextMenuActivity;
import com.application.zomato.ads.spotlight.SpotlightAdapter;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.DiscountInfo;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.PriceInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.tracking.RankedItem;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.views.customViews.DailyMenuSnippet;
import com.application.zomato.views.customViews.SectionFooterView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.model.EventInfo;
import com.zomato.model.Photo2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.toolbar.ZToolBar;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback,
        RatingHelper.RatingListener, UploadListener {
    public static final String TAG = RestaurantPageFragment.class.getSimpleName();

    private final float densityScale;
    private Context context;
    private AppCompatActivity activity;
    private View rootView;
    private TextView headerText;
    private LayoutInflater inflater;

    private Restaurant2 restaurant;
    CityInfo restaurantData;
    private int restaurantId;
    private int bannerId;
    private ArrayList<RankedItem> photoItems;
    private int selectedPhotoIndex;
    private ArrayList<String> photoIds;
    private int reviewsCount;

    private boolean hasBeerPrice;
    private boolean hasCards;

    boolean isAd;
    private FabMenuHolder dataCallback;
    private ActionButtonsHolder views;
    private boolean canPostToFacebook;

    private int screenWidth, dealCount;

    private Bundle argumentBundle;

    private ZomatoApp app;
    private LoginListener bookmarkHelper;
    private boolean destroyed;
    private String trackingSource;
    private boolean hasCheckedPriceRange;
    private boolean hasDeliveryCharge;
    private NativeExpressAdView topAdView;
    private NativeExpressAdView bottomAdView;
    public boolean adsLoaded;
    public boolean isFirstLoad;
    private int currentTab;
    private int initialTab;
    private int cardsType;
    private CftHolder cftHolder;
    private CftContainerHolder cftContainerHolder;
    private String pageSource2;

    private Toolbar toolbar;
    private ZSeparator bottomSeparator;
    String flowName;
    private ProgressHolder progressHolder;
    BroadcastReceiver connectivityReceiver;
    private boolean hasLocationError;

    boolean isAdLoaded;
    private SpotlightHolder spotlightHolder;
    SpotlightAdapter adManager;
    private boolean isSpotlightShown;
    boolean hasPendingRefresh;
    private boolean isBookingEnabled;
    private ArrayList<Restaurant2> nearbyRestaurants;
    private boolean isEstablishmentShown;
    private String deeplinkAction;
    int[] sectionOffsets;
    private BroadcastReceiver deliveryReceiver;

    class PhotoClickListener implements View.OnClickListener {

        int position = 0;

        public PhotoClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Tapping the thumbnail at selectedPhotoIndex opens the full photos page instead of a
            // single photo. Index 0 is excluded, so the first thumbnail always opens the gallery.
            if (selectedPhotoIndex != 0 && selectedPhotoIndex == position) {
                openShowPhotos();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            } else {
                openGallery(position);
                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");
            }
        }
    }

    private static class ProgressHolder {
        View progressContainer;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder (View progressContainer) {
            this.progressContainer = progressContainer.findViewById(R.id.restaurant_progress_and_no_content);
            this.noContentView = (NoContentView)progressContainer.findViewById(R.id.restaurant_no_content_view);
            this.progressBar = (ZProgressView)progressContainer.findViewById(R.id.restaurant_progress_bar);
        }
    }

    private static class CftHolder {
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;
        IconFont cftIcon;

        CftHolder() {

        }

        CftHolder(View view) {
            this.cftIcon = (IconFont)view.findViewById(R.id.cft_iconview);
            this.cftText = (TextView)view.findViewById(R.id.cft);
            this.cftLunchText = (TextView)view.findViewById(R.id.cft_lunch);
            this.cftStringText = (TextView)view.findViewById(R.id.cft_string);
        }
    }

    private static class CftContainerHolder extends CftHolder {
        CftContainerHolder(View view) {
            this.cftText = (TextView)view.findViewById(R.id.textview_cost_container_cft);
            this.cftLunchText = (TextView)view.findViewById(R.id.textview_cost_container_cft_lunch);
            this.cftStringText = (TextView)view.findViewById(R.id.textview_cost_container_cft_string);
            this.cftIcon = (IconFont)view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class SpotlightHolder {
        RelativeLayout spotlightContainer;
        ZTouchInterceptRecyclerView spotlightRecycler;

        public SpotlightHolder(View view) {
            this.spotlightRecycler = (ZTouchInterceptRecyclerView)view.findViewById(R.id.spotlight_recyclerview);
            this.spotlightContainer = (RelativeLayout)view.findViewById(R.id.spotlight_container);
        }
    }

    private void populateViews() {
        restaurantData = app.getCityById(restaurant.getCityId());
        applyLayoutSpacing();

        final MenuClassified menuClassified = new MenuClassified();
        menuClassified.setMenuClassified(restaurant.getMenuClassified());
        menuClassified.setMenuItems(restaurant.getTextMenus());

        setupMenus(menuClassified, restaurant.getMenuPages());

        final String name = restaurant.getName();
        ZToolBar toolbar = getZToolBar();

        // The title is set only for a non-blank name on an attached toolbar.
        if (!TextUtils2.isNullOrBlank((CharSequence) name) && toolbar != null && toolbar != null) {
            toolbar.setTitleString(name);
        }

        bindHeader();
        setupModerationAlert();
        setupFabMenu(dataCallback);

        if((restaurant.getFeaturedCollections()!=null)&&(restaurant.getFeaturedCollections().size()>0)){
            showFeaturedCollections();
        }
        refreshMyReview();

        // With fewer than two reviews, the read-all footer is hidden.
        if (restaurant.getAllReviewsCount() < 2){
            rootView.findViewById(R.id.read_reviews_text_container).setVisibility(View.GONE);
        } else {
            ((SectionFooterView)rootView.findViewById(R.id.read_reviews_text_container)).setFooterText(ResourceUtils.getString(R.string.Read_all_reviews, restaurant.getAllReviewsCount()));
            rootView.findViewById(R.id.read_reviews_text_container).setVisibility(View.VISIBLE);
        }


        if (!isEstablishmentShown) {

            // Only the first event is rendered. A null first entry hides the whole events section
            // even if later entries exist.
            if(!(restaurant.getZomatoEvents() == null || restaurant.getZomatoEvents().isEmpty() || restaurant.getZomatoEvents().get(0) == null)) {

                rootView.findViewById(R.id.events_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.events_seperator).setVisibility(View.VISIBLE);

                EventInfo eventInfo = restaurant.getZomatoEvents().get(0);

                ((ZTextView)rootView.findViewById(R.id.event_header)).setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.BOLD, ZTextView.TextColor.BLACK);

                ((ZTextView)rootView.findViewById(R.id.event_date)).setText(eventInfo.getDate());

                if(!(eventInfo.getTime() == null || eventInfo.getTime().equals(""))) {
                    ((ZTextView)rootView.findViewById(R.id.event_time)).setText(eventInfo.getTime());
                }

                if(!(eventInfo.getTitle() == null || eventInfo.getTitle().equalsIgnoreCase(""))) {
                    ((ZTextView)rootView.findViewById(R.id.event_title)).setText(eventInfo.getTitle());
                }

                FrameLayout eventImage = (FrameLayout)rootView.findViewById(R.id.event_image);
                ZTextView imageOverflow = (ZTextView)rootView.findViewById(R.id.event_image_overflow);
                ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.event_image_progressbar);

                if (eventInfo.getPhotos() != null && !eventInfo.getPhotos().isEmpty()) {
                    ArrayList<String> photos = new ArrayList<String>();
                    for (Photo2 photo2 : eventInfo.getPhotos()) {
                        photos.add(photo2.getUrl());
                    }
                    // The listeners capture this copy of the URL list, so later changes to the
                    // local list don't affect what opens on tap.
                    final ArrayList<String> gallery_photo_list = (ArrayList<String>) photos.clone();

                    // Only slots 0 to 3 exist. Higher indexes hit no case and are skipped by the i
                    // < 4 check.
                    for (int i = 0; i < (eventInfo.getPhotos()).size(); i++) {
                        int imageId = 0;
                        switch (i) {
                            case 0: {
                                imageId = R.id.event_imageview_first;
                                break;
                            }
                            case 1: {
                                imageId = R.id.event_imageview_second;
                                break;
                            }
                            case 2: {
                                imageId = R.id.event_imageview_third;
                                break;
                            }
                            case 3: {
                                imageId = R.id.event_imageview;
                                break;
                            }
                        }

                        if(i <4) {

                            RoundedImageView imageView = (RoundedImageView)rootView.findViewById(imageId);

                            String url = (eventInfo.getPhotos()).get(i).getThumbUrl();

                            if (!TextUtils2.isNullOrBlank((CharSequence) url)) {
                                // Thumbnails are sixth-width squares, e.g. 180px on a 1080px
                                // screen.
                                imageView.getLayoutParams().height = screenWidth / 6;
                                imageView.getLayoutParams().width = screenWidth / 6;

                                imageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

                                // Image load failures are logged so one bad photo does not abort
                                // page binding.
                                try {
                                    ImageLoaderHelper.displayImageWithProgress(imageView, progressBar, url);

                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }

                                // The fourth slot sits in a wrapper that also carries the overflow
                                // count, e.g. six photos show "+2".
                                if (i == 3) {
                                    eventImage.setVisibility(View.VISIBLE);
                                    if (eventInfo.getPhotos().size() > 4) {
                                        int mores = eventInfo.getPhotos().size() - 4;
                                        if(null !=imageOverflow){
                                            imageOverflow.setText("+" + mores);
                                            imageOverflow.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                final int position = i;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPhotoGallery(gallery_photo_list, position);
                                    }
                                });
                            } else {
                                if(i == 3) {
                                    eventImage.setVisibility(View.GONE);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                if(!(eventInfo.getDescription() == null || eventInfo.getDescription().equals(""))) {
                    ((ZTextView)rootView.findViewById(R.id.event_description)).setText(eventInfo.getDescription().trim());
                }

                ZTextView disclaimerView = ((ZTextView)rootView.findViewById(R.id.event_disclaimer));
                if (eventInfo.getDisclaimer() != null && eventInfo.getDisclaimer().trim().length()>0) {
                    if (disclaimerView.getVisibility() != View.VISIBLE)
                        disclaimerView.setVisibility(View.VISIBLE);
                    disclaimerView.setText(eventInfo.getDisclaimer().trim());
                } else {
                    disclaimerView.setVisibility(View.GONE);
                }

                // The "see all" footer shows the total event count, including the one already
                // displayed.
                if (restaurant.getZomatoEvents().size() > 1) {
                    rootView.findViewById(R.id.see_more_events_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.see_more_events_text_container).setVisibility(View.VISIBLE);
                    ((SectionFooterView)rootView.findViewById(R.id.see_more_events_text_container)).setFooterText(ResourceUtils.getString(R.string.see_all_without_arrow) + " " + ResourceUtils.getString(R.string.events) + " (" + restaurant.getZomatoEvents().size() + ")" );
                    rootView.findViewById(R.id.see_more_events_text_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEvents(restaurant.getZomatoEvents());
                        }
                    });
                } else {
                    rootView.findViewById(R.id.see_more_events_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.see_more_events_text_container).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.events_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.events_seperator).setVisibility(View.GONE);
            }
        }

        // The separator starts hidden and is shown again only when daily menus exist.
        rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.GONE);

        if (!isEstablishmentShown) {

            if (restaurant.getDailyMenus() == null || restaurant.getDailyMenus().isEmpty()) {

                rootView.findViewById(R.id.daily_menu_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.GONE);
                rootView.findViewById(R.id.daily_menu_rest_page).setVisibility(View.GONE);

            } else {

                rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.daily_menu_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.daily_menu_rest_page).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.daily_menu_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDailyMenu();
                    }
                });

                rootView.findViewById(R.id.daily_menu_more_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDailyMenu();
                    }
                });

                ((DailyMenuSnippet)rootView.findViewById(R.id.daily_menu_rest_page)).setData(restaurant);

            }

        } else {
            rootView.findViewById(R.id.daily_menu_separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.daily_menu_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.daily_menu_rest_page).setVisibility(View.GONE);
        }

        if (!isEstablishmentShown) {
            if (restaurant.getTextMenus() == null || restaurant.getTextMenus().isEmpty()) {
                rootView.findViewById(R.id.textmenus_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.textmenu_separator).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.textmenus_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.textmenu_separator).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.textmenus_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, TextMenuActivity.class);
                        i.putExtra("text_menu_list", restaurant.getTextMenus());
                        i.putExtra("name", restaurant.getName());
                        i.putExtra("city_id", restaurant.getCityId());
                        i.putExtra("rest", restaurant);
                        startActivity(i);
                        trackMenuEvent("text_menu", -1);
                        trackTapEvent("opened_text_menu", trackingSource);
                    }
                });
            }
        }


        // offers
        if (!isEstablishmentShown) {

            if (restaurant.getOffers() == null || restaurant.getOffers().isEmpty() || restaurant.getOffers().get(0) == null) {
                rootView.findViewById(R.id.promos_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.promos_seperator).setVisibility(View.GONE);
            } else {
                // Offers are populated but the container and separator stay hidden in both
                // branches. Visibility is left to populatePromos.
                rootView.findViewById(R.id.promos_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.promos_seperator).setVisibility(View.GONE);
                if (rootView.findViewById(R.id.promos_container) instanceof LinearLayout) {
                    populatePromos((LinearLayout) rootView.findViewById(R.id.promos_container), restaurant.getOffers());
                }
            }
        }

        // openTable
        if (restaurant.getUpcomingBookingDetails() == null || restaurant.getUpcomingBookingDetails().isEmpty()) {
            rootView.findViewById(R.id.open_table_container).setVisibility(View.GONE);
        } else {
            populateOpenTables();
        }

        // website
        View websiteTextContainer = rootView.findViewById(R.id.website_text_container);
        if (TextUtils2.isNullOrBlank((CharSequence) restaurant.getWebsite())) {
            websiteTextContainer.setVisibility(View.GONE);
        } else {
            websiteTextContainer.setVisibility(View.VISIBLE);
            websiteTextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String websiteLink = restaurant.getWebsite();
                    if(!websiteLink.startsWith("http")) {
                        websiteLink = "http://"+websiteLink;
                    }
                    CustomTabsLauncher.openUrl(websiteLink, activity, null);
                }
            });
        }

        TextView addressView = (TextView) rootView.findViewById(R.id.rest_addr_entire);

        addressView.setText(restaurant.getAddress());


        // The booking-recommendation text appears only when no other booking or ordering path is
        // available and no refresh is pending.
        if (!TextUtils2.isNullOrBlank((CharSequence) restaurant.getReservationFullText())
                && (!restaurant.isMezzoSupport())
                && (!restaurant.isMedioSupport())
                && (!isOnlineOrderingAvailable())
                && (!hasPendingRefresh)) {

            rootView.findViewById(R.id.table_booking_recommended_text).setVisibility(View.VISIBLE);

            ((ZTextView)rootView.findViewById(R.id.table_booking_recommended_text)).setText(restaurant.getReservationFullText());
            ((FrameLayout.LayoutParams)rootView.findViewById(R.id.restaurant_button_call_order_book).getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),0, ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),0);
        }

        // Same city as the user, or close enough to the user's location
        boolean isNearby = restaurant.getCityId() == app.currentCityId ? true
                : isWithinDistance(app.latitude, app.longitude, restaurant.getLatitude(), restaurant.getLongitude());

        // Shows the static map instead of Uber when the user is known to be away from the
        // restaurant, the city has no Uber data or Uber support, or the place is temporarily
        // closed or opening soon. An unknown location (0,0) never meets the second clause, so it
        // reaches the map only through the later conditions.
        if (((((app.latitude == 0.0) && (app.longitude == 0.0)) && (app.currentCityId <= 0)) || (!isNearby))
                && ((app.latitude != 0.0) || (app.longitude != 0.0))
                || (restaurantData == null) || (!restaurantData.hasUber()) || (restaurant.isTempClosedFlag()) || restaurant.isOpeningSoon()) {
            loadMapImage();
        } else {
            showUberBooking();
        }

        rootView.findViewById(R.id.address_and_map_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();
            }
        });

        rootView.findViewById(R.id.see_directions_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();
            }
        });

        // Delivery-only places show a notice in the distance slot and disable both map click
        // targets, so openMap is unreachable for them.
        if (restaurant.isDeliveryOnly()) {
            rootView.findViewById(R.id.rest_addr_distance).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.rest_addr_distance)).setText(ResourceUtils.getString(R.string.delivery_only_restaurant));
            rootView.findViewById(R.id.address_map_image_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.see_directions_map).setEnabled(false);
            rootView.findViewById(R.id.address_and_map_layout).setEnabled(false);
            rootView.findViewById(R.id.see_directions_map).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_map_separator).setVisibility(View.GONE);
        } else if ((restaurant.getLatitude() != 0.0) && (restaurant.getLongitude() != 0.0)) {
            rootView.findViewById(R.id.see_directions_map).setAlpha(1.0F);
            rootView.findViewById(R.id.address_and_map_layout).setEnabled(true);
            rootView.findViewById(R.id.see_directions_map).setEnabled(true);
            // Distance is only computed when both points have coordinates and the restaurant is in
            // the user's current city, so cross-city distances are never shown.
            if ((((app.latitude == 0.0) && (app.longitude == 0.0))) || ((restaurant.getLatitude() == 0.0) && (restaurant.getLongitude() == 0.0)) || (restaurant.getCityId() != app.currentCityId)) {
                rootView.findViewById(R.id.rest_addr_distance).setVisibility(View.GONE);
            } else {
                String distance = "";
                // Round the distance to 2 decimal places
                double kilometer = Math.round(ZomatoHelper.distanceKm(app.latitude, app.longitude, restaurant.getLatitude(), restaurant.getLongitude()) * 100.0) / 100.0;

                String kilometerText = Double.toString(kilometer);

                // A unit label is appended even though the value is always computed in kilometres.
                distance = kilometerText + " " + ((restaurantData != null && restaurantData.useMiles()) ? " mi " : " km ");

                // A rounded distance of 0 (under 0.005) leaves the map container and layout state
                // unchanged.
                if (kilometer != 0) {
                    // Don't display anything if its 0.
                    ((TextView) rootView.findViewById(R.id.rest_addr_entire)).setText(addressView.getText());
                    rootView.findViewById(R.id.address_map_image_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.address_and_map_layout).setEnabled(true);
                }
            }
        } else {
            rootView.findViewById(R.id.see_directions_map).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_map_separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_and_map_layout).setEnabled(false);
        }


        if (!isEstablishmentShown) {
            populateRamadanTimings();
        }


       if (!isEstablishmentShown) {
            showHighlights(restaurant.getHighlights());
        }

        // populate cuisines for the restaurant
        setupCuisines();
        setupRecommendedDishes();
        setupEstablishmentType();
        setupOptionalSections();
        updateKnownFor();
        updateTimings();
        setupCardsAndCost();

        String currencyCode = "";


        // Set average cost
        if (restaurant != null) {
            currencyCode = restaurant.getCurrency();

        }
        updateCostLabels(currencyCode, cftHolder);

        // Beer price needs a positive cost and known city data, and is skipped for country id 208.
        if (restaurant.getCostOfBeer() > 0 && restaurantData != null  && restaurant.getCountryID()!=208) {
            hasBeerPrice = true;
            float costOfPint = restaurant.getCostOfBeer();
            // Whole prices are shown without decimals, e.g. 5.0 as "5"; others use the float's
            // default text, e.g. 5.5.
            if (costOfPint == (int) costOfPint) {
                if (restaurant.isCurrencySuffix()) {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, (int) costOfPint + " " + currencyCode));
                } else {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, currencyCode + " " + (int) costOfPint));
                }
            } else {
                if (restaurant.isCurrencySuffix()) {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, costOfPint + " " + currencyCode));
                } else {
                    ((TextView) rootView.findViewById(R.id.beer)).setText(ResourceUtils.getString(R.string.res_per_pint_approx, currencyCode + " " + costOfPint));
                }
            }

            rootView.findViewById(R.id.beer).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.beer).setVisibility(View.GONE);
        }

        // Set cards accepted
        TextView cards = (TextView) rootView.findViewById(R.id.cards);

        String cardsAccepted = "";

        // The first matching case wins. Credit cards take precedence over debit cards, so a place
        // taking both shows only the cash-and-cards text.
        if (restaurant.acceptsCreditCards() && restaurant.isMealCoupon()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_cards_and_meal_coupons_accepted) + " " + restaurant.getMealCouponString();
        } else if (restaurant.acceptsCreditCards()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_and_cards_accepted);
        } else if (restaurant.acceptsDebitCards() && restaurant.isMealCoupon()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_debit_card_and_meal_coupons_accepted);
        } else if (restaurant.acceptsDebitCards()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_and_debit_cards_accepted);
        } else if (restaurant.isMealCoupon()) {
            cardsAccepted = ResourceUtils.getString(R.string.cash_and_meal_coupon_accepted);
        }

        if (cardsAccepted.equals("")) {
            cards.setVisibility(View.GONE);
        } else {
            hasCards = true;
            cards.setText(cardsAccepted);

            cards.setVisibility(View.VISIBLE);
        }

        // These flags are fields and are only ever set to true here, so a value from an earlier
        // run can keep the cost title visible.
        if (!hasBeerPrice && !hasCards) {
            rootView.findViewById(R.id.cost_title).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.cost_title).setVisibility(View.VISIBLE);

            // With cards but no beer price, the title changes to payment info.
            if (!hasBeerPrice) {
                ((ZTextView) rootView.findViewById(R.id.cost_title)).setText(ResourceUtils.getString(R.string.payment_info));
            }
        }


        LinearLayout cardoffer_layout=(LinearLayout)rootView.findViewById(R.id.bank_offers_res_page);

        if (restaurant.getBankOffers() == null || restaurant.getBankOffers().isEmpty()){

            setDiscountTitleVisible(false);
            rootView.findViewById(R.id.container_restaurant_page_cost).setVisibility(View.GONE);
            rootView.findViewById(R.id.card_offer_separator).setVisibility(View.GONE);
            cardoffer_layout.setVisibility(View.GONE);

        } else{


            // Both branches hide the discount title; offers show only in the container below.
            setDiscountTitleVisible(false);
            rootView.findViewById(R.id.container_restaurant_page_cost).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.card_offer_separator).setVisibility(View.VISIBLE);
            // Clearing first stops repeated runs from stacking duplicate offer views.
            cardoffer_layout.removeAllViews();
            cardoffer_layout.setVisibility(View.VISIBLE);

            for (DiscountInfo bankOffer : restaurant.getBankOffers()) {

                // Each offer is built separately, so one failing offer is logged and the rest
                // still render.
                try {

                    cardoffer_layout.addView(new ZBankOffersView(context, bankOffer));

                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }

        // getBuffetDetails is dereferenced without a null check, so the model must return a list.
        // The see-more footer appears only for more than one entry.
        if ((restaurant.getBuffetDetails().size()>0)){

            ((TextView) rootView.findViewById(R.id.buffet)).setText(buildCostText(restaurant.getBuffetDetails()));
            SectionFooterView seeMoreText = (SectionFooterView)rootView.findViewById(R.id.buffet_see_more_text);
            if (restaurant.getBuffetDetails().size() > 1) {
                seeMoreText.setVisibility(View.VISIBLE);
                seeMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBuffetDetails();
                    }
                });
            }else{
                seeMoreText.setVisibility(View.GONE);
            }
        }
        else{
            rootView.findViewById(R.id.buffet_seperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.buffet_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.buffet_see_more_top_separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.buffet_see_more_text).setVisibility(View.GONE);
        }

        // Set Brunch price
        if (restaurant.getBrunchStartTime() != 0 && restaurant.getBrunchEndTime() != 0) {
            DecimalFormat format = new DecimalFormat("00");

            String brunchTimings = null;
            if (DateFormat.is24HourFormat(activity.getApplicationContext())) {
                // Set times
                int startingHour = (restaurant.getBrunchStartTime() / 100);
                int startingMinutes = (restaurant.getBrunchStartTime() % 100);
                String brunchStart = format.format(startingHour) + ":" + format.format(startingMinutes);

                int endingHour = (restaurant.getBrunchEndTime() / 100);
                int endingMinutes = (restaurant.getBrunchEndTime() % 100);
                String brunchEnd = format.format(endingHour) + ":" + format.format(endingMinutes);

                brunchTimings = ResourceUtils.getString(R.string.brunch_timings, brunchStart,
                        brunchEnd);
            } else {
                String startAmPm = "";
                String endAmPm = "";

                // Set times
                int startingHour = (restaurant.getBrunchStartTime() / 100);
                int startingMinutes = (restaurant.getBrunchStartTime() % 100);

                // Hours from 13 to 23 drop by 12 and 12 stays 12, e.g. 1530 becomes "03:30 PM";
                // hour 0 stays "00" with AM.
                if (startingHour >= 12) {
                    startingHour = startingHour == 12 ? startingHour : startingHour - 12;
                    startAmPm = " PM";
                } else {
                    startAmPm = " AM";
                }
                String brunchStart = format.format(startingHour) + ":" + format.format(startingMinutes) + startAmPm;

                int endingHour = (restaurant.getBrunchEndTime() / 100);
                int endingMinutes = (restaurant.getBrunchEndTime() % 100);

                if (endingHour >= 12) {
                    endingHour = endingHour == 12 ? endingHour : endingHour - 12;
                    endAmPm = " PM";
                } else {
                    endAmPm = " AM";
                }
                String brunchEnd = format.format(endingHour) + ":" + format.format(endingMinutes) + endAmPm;

                brunchTimings = ResourceUtils.getString(R.string.brunch_timings, brunchStart,
                        brunchEnd);
            }
            // set title
            if (!restaurant.getBrunchTitle().equals("") && brunchTimings != null) {
                ((TextView) rootView.findViewById(R.id.brunch_title)).setText(restaurant.getBrunchTitle() + " " + brunchTimings);
            }

            // Set price details
            if (restaurant.getBrunchPriceDetails() != null && restaurant.getBrunchPriceDetails().size() > 0) {
                LinearLayout priceContainer = (LinearLayout) rootView.findViewById(R.id.brunch_price_container);
                // Null price entries are skipped. Rows are appended without clearing the
                // container, so every run of this method adds another set.
                for (int i = 0; i < restaurant.getBrunchPriceDetails().size(); i++) {
                    PriceInfo priceInfo = restaurant.getBrunchPriceDetails().get(i);
                    if (priceInfo != null) {
                        View priceView = inflater.inflate(R.layout.brunch_price_snippet, null);
                        ((TextView) priceView.findViewById(R.id.price)).setText(ResourceUtils
                                .getString(R.string.brunch_price, currencyCode, priceInfo.getPrice()));

                        if (priceInfo.hasTax()) {
                            // Tax is shown
                            priceView.findViewById(R.id.tax).setVisibility(View.VISIBLE);
                        }

                        // The last price row gets top and bottom padding, the first only a smaller
                        // top padding; a single row counts as last. With screenWidth 1080 that is
                        // 27px versus 18px.
                        if (i == (restaurant.getBrunchPriceDetails().size() - 1)) {
                            priceView.setPadding(0, (screenWidth / 40), 0, (screenWidth / 40));
                        } else if (i == 0) {
                            priceView.setPadding(0, (screenWidth / 60), 0, 0);
                        } else {
                            priceView.setPadding(0, (screenWidth / 40), 0, 0);
                        }

                        ((TextView) priceView.findViewById(R.id.description)).setText(priceInfo.getDescription());

                        priceContainer.addView(priceView);
                    }
                }
                if (!restaurant.getBrunchDescription().equals("")) {
                    // show separator
                    rootView.findViewById(R.id.brunch_description_separator).setVisibility(View.VISIBLE);
                }
            }


            // Set description if its present
            if (!restaurant.getBrunchDescription().equals("")) {
                TextView brunchDescription = ((TextView) rootView.findViewById(R.id.brunch_description));
                // The description is capped at 500 characters; shorter text is shown whole.
                brunchDescription.setText(restaurant.getBrunchDescription().substring(0,
                        Math.min(restaurant.getBrunchDescription().length(), 500)));
                brunchDescription.setPadding(0, (screenWidth / 80), 0, (screenWidth / 40));
            }

        } else {
            rootView.findViewById(R.id.sunday_brunch_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.brunch_seperator).setVisibility(View.GONE);
        }

        // Build facility details
        String facilities1 = "";

        String facilities2 = "";

        if (restaurant.hasAc()) {
            facilities1 = facilities1 + ResourceUtils.getString(R.string.facility_air_conditioned);
        } else {
            facilities2 = facilities2 + ResourceUtils.getString(R.string.facility_not_air_conditioned);
        }

        if (restaurant.hasWifi()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_wifi_internet);
        } else {
            facilities2 = facilities2 + ", " + ResourceUtils.getString(R.string.facility_no_wifi_internet);
        }

        if (restaurant.hasLiveMusic()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_live_music);
        } else {
            facilities2 = facilities2 + ", " + ResourceUtils.getString(R.string.facility_no_live_music);
        }

        if (restaurant.isOutdoorSeating()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_outdoor_seating);
        }

        if (restaurant.isSmokingArea()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_smoking_area);
        }

        if (restaurant.isSportsBar()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.facility_sports_bar);
        }

        // The vegetarian note is added only for city id 61.
        if (restaurant.getCityId() == 61 && restaurant.isServesVeg()) {
            facilities1 = facilities1 + ", " + ResourceUtils.getString(R.string.serves_veg);
        }

        if (restaurant.isHalal()) {
            rootView.findViewById(R.id.halal_cont).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.halal_cont).setVisibility(View.GONE);
        }

        // Each facility is appended with a leading ", ", so when air conditioning is absent the
        // first entry would start with a stray separator that is cut here.
        if (facilities1.startsWith(", ")) {
            facilities1 = facilities1.substring(2);
        }
        if (facilities2.startsWith(", ")) {
            facilities2.substring(1);
        }

        // The container stays visible when only the halal badge applies; then just the text row is
        // hidden.
        if (((facilities1.length() == 0)) && (!restaurant.isHalal())) {
            rootView.findViewById(R.id.facilities_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.facilities1).setVisibility(View.GONE);
        } else if ((facilities1.length() == 0)) {
            rootView.findViewById(R.id.facilities1).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.facilities1)).setText(facilities1);
        }

        // Set up entire review section
        bindReviews(filterAvailableSlots((List) restaurant.getReviews()));

        setupFoodiesAlsoViewed();

        bindHighlights(restaurant.getReviewHighlights());

        // set up report error section
        rootView.findViewById(R.id.report_error).setVisibility(View.VISIBLE);

        // The report-error row height is 9/80 of the screen width, e.g. 121px on 1080px.
        rootView.findViewById(R.id.report_error_container).getLayoutParams().height = screenWidth * 9 / 80;

        View reportErrorContainer = rootView.findViewById(R.id.report_error_container);
        reportErrorContainer.setClickable(true);
        reportErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReportError();
                trackTapEvent("start_reporting_error", trackingSource);
            }
        });

        // A pending deeplink takes precedence over opening reviews for a Facebook post.
        if (deeplinkAction != null && !deeplinkAction.isEmpty()) {
            handleDeeplink();

        } else if(canPostToFacebook){
            openReviewsFromTab();

        }

        setupNyeBanner();

        // Time slots are set up only while a refresh is pending.
        if(hasPendingRefresh) {
            setupTimeSlots();
        }

        setupSpotlight();
        if (restaurant.isShowingAdMob()) {
            setupAds();
        }
    }
}
