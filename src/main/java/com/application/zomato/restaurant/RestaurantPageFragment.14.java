package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.ads.spotlight.SpotlightAdapter;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.application.zomato.upload.reviews.ReviewRestaurant;
import com.application.zomato.views.FlowLayout;
import com.application.zomato.views.expandedFAB.FABToolbarLayout;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.library.zomato.ordering.data.Dish;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.model.Offer;
import com.zomato.crash.CrashReporter;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Snippets.ReviewSnippetForList;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.TextSpans;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.Serializable;

// This part of the restaurant page fragment covers the photo, menu and review entry points,
// the app-indexing hooks for the page, and the view holders that wrap its sections.
// Members used here, declared in other parts:
//   private void trackPageEvent(String)
//   private void trackTapEvent(String, String)
//   private void trackConversion(String)
//   private void trackMenuEvent(String, int)
//   private void openGallery(int)
//   private void openShowPhotos()
public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback,
        ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {
    public static final String TAG = RestaurantPageFragment.class.getSimpleName();
    private AppCompatActivity activity;
    private Restaurant2 restaurant;
    CityInfo restaurantData;

    private SharedPreferences preferences;
    private int selectedPhotoIndex = 0;

    public boolean isFirstLoad;

    private String pageSource;
    public boolean adsLoaded;
    private String trackingSource;
    String pageSource2;

    boolean hasLocationError;
    private boolean hasPendingRefresh;
    BroadcastReceiver connectivityReceiver;

    SpotlightAdapter adManager;
    TableFinderHolder actionHandler;
    private GoogleApiClient googleApiClient;

    @Override
    public void addPhoto(Restaurant2 restaurant, String pageSource) {
        this.pageSource = pageSource;
        this.trackPageEvent("AddPhotoClicked");
        // The availability check runs twice: first to choose between uploading and showing the
        // status toast, then again inside the permission chain, after both permission requests.
        if (ZomatoHelper.isRestaurantAvailable(33, restaurant)) {
            // The && chain short-circuits, so the storage permission is requested only once camera
            // permission returns true, and upload starts only when both do and the screen density
            // is above 120 dpi.
            if (PermissionHelper.requestCameraPermission(activity)
                    && PermissionHelper.requestStoragePermission(activity)
                    && ZomatoHelper.isRestaurantAvailable(33, restaurant)
                    && getResources().getDisplayMetrics().densityDpi > 120) {

                startPhotoUpload(restaurant);
            }
        } else if (restaurant != null) {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller must pass a non-null restaurant; its id and name are read directly. The page
     * source sent is whatever pageSource was set last.
     */
    public void startPhotoUpload(Restaurant2 restaurant) {
        Intent intent = new Intent(activity, PhotoUploadActivity.class);
        intent.putExtra("EXTRA_RES_ID", restaurant.getId());
        intent.putExtra("EXTRA_RES_NAME", restaurant.getName());
        intent.putExtra("photo_upload_source", pageSource);
        // Started from the activity with request code 2331, so the activity receives the result.
        activity.startActivityForResult(intent, 2331);
    }

    @Override
    public void onReviewClicked(boolean fromExperimentalFlow) {
        // Users without an access token are sent to the login flow and no review screen opens.
        if (ZomatoHelper.hasAccessToken()) {
            // Both the flag and a non-null review are required, because editReview reads
            // getMyReview().getReviewText() without a null check.
            if (restaurant.isHasMyReview() && restaurant.getMyReview() != null) {
                editReview(restaurant, "plus_button_shopfront");
            } else {
                startReview(restaurant, "plus_button_shopfront", fromExperimentalFlow);
            }
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
    }


    /**
     * Does nothing for a null restaurant. The same stored uid, defaulting to 0, is sent under both
     * "uid" and "USERID". Request code 101 is passed both as an extra and as the request code.
     */
    public void editReview(Restaurant2 restaurant, String pageSource) {
        if (restaurant != null) {
            this.pageSource = pageSource;
            Intent editIntent = new Intent(activity, ReviewRestaurant.class);
            editIntent.putExtra("user_review", restaurant.getMyReview());
            editIntent.putExtra("res_id", restaurant.getId());
            editIntent.putExtra("res_name", restaurant.getName());
            editIntent.putExtra("restaurant", restaurant);
            editIntent.putExtra("REQUEST_CODE", 101);
            editIntent.putExtra("user_rating", restaurant.getRating_user());
            editIntent.putExtra("uid", this.preferences.getInt("uid", 0));
            editIntent.putExtra("USERID", this.preferences.getInt("uid", 0));
            editIntent.putExtra("review_text", restaurant.getMyReview().getReviewText());
            editIntent.putExtra("resultCode", "RESULT_OK");
            editIntent.putExtra("trigger_identifier", this.pageSource);
            activity.startActivityForResult(editIntent, 101);
        }
    }

    /**
     * pageSource is stored even when the restaurant is unavailable and no screen opens.
     */
    public void startReview(Restaurant2 restaurant, String pageSource, boolean fromExperimentalFlow) {
        this.pageSource = pageSource;
        if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
            Intent intent = new Intent(activity, ReviewRestaurant.class);
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("res_name", restaurant.getName());
            intent.putExtra("restaurant", restaurant);
            intent.putExtra("from_experimental_flow", fromExperimentalFlow);
            intent.putExtra("REQUEST_CODE", 2333);
            intent.putExtra("user_rating", restaurant.getRating_user());
            intent.putExtra("trigger_identifier", this.pageSource);
            // Request code 2333 is placed in the extras and also used for startActivityForResult,
            // so the two must stay equal.
            activity.startActivityForResult(intent, 2333);
        } else if (restaurant != null) {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The client connects before indexing starts; indexing still runs when googleApiClient is null
     * and any error is logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        updateAppIndexing(true);
    }

    /**
     * Mirrors onStart: the client disconnects and then the index action ends.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        updateAppIndexing(false);
    }

    /**
     * true starts the view action for this restaurant and false ends it. Nothing happens when the
     * restaurant, its index data or the built action is null. Any Throwable is logged, never
     * rethrown, so a lifecycle callback cannot crash here.
     */
    private void updateAppIndexing(boolean isWentForward) {
        try {
            if (restaurant != null) {
                AppIndexData indexData = restaurant.getRestaurantIndexData();
                if (indexData != null) {
                    Action action = TextSpans.buildViewAction(indexData);
                    if (action != null) {
                        if (isWentForward) {
                            AppIndex.AppIndexApi.start(googleApiClient, action);
                        } else {
                            AppIndex.AppIndexApi.end(googleApiClient, action);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Wraps the loading spinner and the empty-state view that share the
     * restaurant_progress_and_no_content container.
     */
    private static class ProgressHolder {
        ZProgressView progressBar;
        View progressContainer;
        NoContentView noContentView;

        ProgressHolder(View root) {
            progressContainer = root.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) root.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) root.findViewById(R.id.restaurant_progress_bar);
        }
    }

    /**
     * The no-argument constructor lets subclasses bind the same four fields to other view ids.
     */
    private static class CftHolder {
        IconFont cftIcon;
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;

        CftHolder() {

        }

        CftHolder(View parentRoot) {
            cftIcon = (IconFont) parentRoot.findViewById(R.id.cft_iconview);
            cftText = (TextView) parentRoot.findViewById(R.id.cft);
            cftLunchText = (TextView) parentRoot.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) parentRoot.findViewById(R.id.cft_string);
        }
    }

    /**
     * Same fields as CftHolder, bound to the cost-container layout's ids.
     */
    private static class CftContainerHolder extends CftHolder {
        CftContainerHolder(View parentRoot) {
            cftText = (TextView) parentRoot.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) parentRoot.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) parentRoot.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) parentRoot.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    /**
     * The read-more views are looked up inside each snippet, so both snippet ids must exist in
     * rootView or this throws.
     */
    private static class ReviewsHolder {
        View reviewsContainer;

        ReviewSnippetForList snippet1;
        ZTextView readMore1;

        ReviewSnippetForList snippet2;
        ZTextView readMore2;

        ReviewSnippetForList yourReviewSnippet;
        View yourReviewsContainer;

        View highlightsContainer;
        ReviewHighlightsHolder highlightsHolder;

        /**
         * Builds ReviewHighlightsHolder from highlightsContainer, so that container must be
         * present in the layout.
         */
        ReviewsHolder(View rootView) {
            snippet1 = (ReviewSnippetForList) rootView.findViewById(R.id.review_snippet_restaurant_page_1);
            readMore1 = (ZTextView) snippet1.findViewById(R.id.review_snippet_read_more);
            snippet2 = (ReviewSnippetForList) rootView.findViewById(R.id.review_snippet_restaurant_page_2);
            readMore2 = (ZTextView) snippet2.findViewById(R.id.review_snippet_read_more);

            reviewsContainer = rootView.findViewById(R.id.reviews_container);

            yourReviewSnippet = (ReviewSnippetForList) rootView.findViewById(R.id.review_snippet_your_review);
            yourReviewsContainer = rootView.findViewById(R.id.your_reviews_container);

            highlightsContainer = rootView.findViewById(R.id.review_highlights_container);
            highlightsHolder = new ReviewHighlightsHolder(highlightsContainer);
        }
    }

    /**
     * Three progress bars and three titles are fixed, so this layout holds at most three entries
     * of each.
     */
    private static class ReviewHighlightsHolder {
        ViewGroup fsaContainer;
        ProgressBar progress1, progress2, progress3;

        ViewGroup tagsContainer;
        FlowLayout tagsFlowLayout;

        ViewGroup rankContainer;
        TextView title1, title2, title3;

        /**
         * Looks up views through ViewUtils.findView rather than View.findViewById.
         */
        ReviewHighlightsHolder(View highlightsView) {
            fsaContainer = (ViewGroup) ViewUtils.findView(highlightsView, R.id.review_highlights_fsa_container);
            progress1 = (ProgressBar) ViewUtils.findView(highlightsView, R.id.review_highlights_progress_1);
            progress2 = (ProgressBar) ViewUtils.findView(highlightsView, R.id.review_highlights_progress_2);
            progress3 = (ProgressBar) ViewUtils.findView(highlightsView, R.id.review_highlights_progress_3);

            tagsContainer = (ViewGroup) ViewUtils.findView(highlightsView, R.id.review_highlights_tags_container);
            tagsFlowLayout = (FlowLayout) ViewUtils.findView(highlightsView, R.id.tags_flow_layout);

            rankContainer = (ViewGroup) ViewUtils.findView(highlightsView, R.id.review_highlights_rank_container);
            title1 = (TextView) ViewUtils.findView(highlightsView, R.id.review_highlights_title_1);
            title2 = (TextView) ViewUtils.findView(highlightsView, R.id.review_highlights_title_2);
            title3 = (TextView) ViewUtils.findView(highlightsView, R.id.review_highlights_title_3);
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View root) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) root.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) root.findViewById(R.id.spotlight_container);
        }
    }

    /**
     * Public and static, unlike the other holders; rootView is kept so the whole table finder
     * section can be reached later.
     */
    public static class TableFinderHolder {
        TextView modifyRestaurantText;
        TextView bookingDateTimeText;
        RecyclerView slotsRecyclerView;
        TextView noSlotsText;
        RelativeLayout infoContainer;
        ZTextView confirmationInfo;
        View rootView;

        TableFinderHolder(View root) {
            rootView = root;
            modifyRestaurantText = (TextView) root.findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) root.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) root.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) root.findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) root.findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) root.findViewById(R.id.table_booking_confirmation_info);
        }
    }

    /**
     * Non-static inner class, so it keeps a reference to the fragment. Holds the header, photo
     * pager, stats and action-button views.
     */
    private class ActionButtonsHolder {
        ViewPager photosPager;

        ZRatingView ratingBar;
        ZTextView ratingCount;

        ZTextView headerName;
        ZTextView headerAddress;

        ZTextView openNowText;
        View timingsDash;
        ZTextView timingsText;

        ZTextView reviewsText;
        ZTextView firstDot;
        ZTextView secondDot;
        ZTextView bookmarksText;
        ZTextView beenThereText;

        ZTextView beenHereButton;
        ZTextView bookmarkButton;

        CallOrderBookDailyMenuButton callOrderButton;

        ZTextView restaurantLabel;
        ZTextView restaurantInfoLabel;

        TextView photoCountText;
        ImageView defaultImage;

        RelativeLayout beenHereLayout;
        IconFont beenHereIcon;

        RelativeLayout bookmarkLayout;
        IconFont bookmarkIcon;

        IconFont photosRightIcon;
        IconFont photosLeftIcon;

        View reviewBookmarkTextContainer;
        View toolbarDummy;
        View statusBarGradient;
        FrameLayout dummyContainer;

        public ActionButtonsHolder(View root) {
            photosPager = (ViewPager) root.findViewById(R.id.restaurant_photos_viewpager);

            ratingBar = (ZRatingView) root.findViewById(R.id.restaurant_rating_bar);
            ratingCount = (ZTextView) root.findViewById(R.id.restaurant_rating_count);

            headerName = (ZTextView) root.findViewById(R.id.restaurant_header_name);
            headerAddress = (ZTextView) root.findViewById(R.id.restaurant_header_address);

            openNowText = (ZTextView) root.findViewById(R.id.open_now_header_text);
            timingsDash = root.findViewById(R.id.timings_container_dash);
            timingsText = (ZTextView) root.findViewById(R.id.restaurant_header_timings_text);

            reviewsText = (ZTextView) root.findViewById(R.id.reviews_textview);
            firstDot = (ZTextView) root.findViewById(R.id.first_dot);
            secondDot = (ZTextView) root.findViewById(R.id.second_dot);
            bookmarksText = (ZTextView) root.findViewById(R.id.bookmarks_textview);
            beenThereText = (ZTextView) root.findViewById(R.id.been_there_textview);

            beenHereButton = (ZTextView) root.findViewById(R.id.restaurant_header_beenhere_button);
            bookmarkButton = (ZTextView) root.findViewById(R.id.restaurant_header_bookmark_button);

            callOrderButton = (CallOrderBookDailyMenuButton) root.findViewById(R.id.restaurant_button_call_order_book);

            restaurantLabel = (ZTextView) root.findViewById(R.id.restaurant_label);
            restaurantInfoLabel = (ZTextView) root.findViewById(R.id.restaurant_info_label);

            photoCountText = (TextView) root.findViewById(R.id.textview_restaurant_page_header_photo_count);
            defaultImage = (ImageView) root.findViewById(R.id.imageview_restaurant_page_header_default);

            beenHereLayout = (RelativeLayout) root.findViewById(R.id.been_here_layout);
            beenHereIcon = (IconFont) root.findViewById(R.id.been_here_iconfont);

            bookmarkLayout = (RelativeLayout) root.findViewById(R.id.bookmark_layout);
            bookmarkIcon = (IconFont) root.findViewById(R.id.bookmark_iconfont);

            photosRightIcon = (IconFont) root.findViewById(R.id.restaurant_photos_right_icon);
            photosLeftIcon = (IconFont) root.findViewById(R.id.restaurant_photos_left_icon);

            reviewBookmarkTextContainer = root.findViewById(R.id.container_review_bookmark_beenhere_text);
            toolbarDummy = root.findViewById(R.id.view_toolbar_dummy);
            statusBarGradient = root.findViewById(R.id.view_toolbar_gradient_status_bar);
            dummyContainer = (FrameLayout) root.findViewById(R.id.dummy_container);
        }
    }

    /**
     * Non-static inner class holding the FAB toolbar and its four actions: rate, photo, review and
     * add to collection.
     */
    private class FabMenuHolder {
        View fabTabBackground;
        FABToolbarLayout fabTab;
        FloatingActionButton fabToolbarButton;

        View rateFab;
        View photoFab;
        View reviewFab;
        View addToCollectionFab;
        View fabTabContainer;

        IconFont rateIcon;
        IconFont photoIcon;
        IconFont reviewIcon;
        IconFont collectionIcon;

        ZTextView rateText;
        ZTextView photoText;
        ZTextView reviewsText;
        ZTextView addToCollectionText;

        public FabMenuHolder(View root) {
            fabTabBackground = root.findViewById(R.id.fabtab_background);

            fabTab = (FABToolbarLayout) root.findViewById(R.id.fab_tab);
            fabToolbarButton = (FloatingActionButton) root.findViewById(R.id.fabtoolbar_fab);

            rateFab = root.findViewById(R.id.fab_rate);
            photoFab = root.findViewById(R.id.fab_photo);
            reviewFab = root.findViewById(R.id.fab_review);
            addToCollectionFab = root.findViewById(R.id.fab_add_to_collection);
            fabTabContainer = root.findViewById(R.id.restaurant_fab_tab_container);

            rateIcon = (IconFont) root.findViewById(R.id.fab_rate_icon);
            photoIcon = (IconFont) root.findViewById(R.id.fab_photo_icon);
            reviewIcon = (IconFont) root.findViewById(R.id.fab_review_icon);
            collectionIcon = (IconFont) root.findViewById(R.id.fab_collection_icon);

            rateText = (ZTextView) root.findViewById(R.id.fab_rate_text);
            photoText = (ZTextView) root.findViewById(R.id.fab_photo_text);
            reviewsText = (ZTextView) root.findViewById(R.id.fab_reviews_text);
            addToCollectionText = (ZTextView) root.findViewById(R.id.fab_add_to_collection_text);
        }
    }

    /**
     * Each instance is bound to one pager position when it is created.
     */
    class PhotoClickListener implements View.OnClickListener {

        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the thumbnail at selectedPhotoIndex opens the full photos page instead of a
            // single photo, but only when that index is non-zero; index 0 always opens the gallery
            // at that position.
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

    /**
     * Opens the menu gallery at the given position. The photo and title arrays are passed through
     * as given.
     */
    class MenuClickListener implements View.OnClickListener {

        int position = 0;

        private String titles[];
        private String photos[];

        public MenuClickListener(String photos[], int position, String[] titles) {
            this.position = position;
            this.photos = photos;
            this.titles = titles;
        }

        @Override
        public void onClick(View v) {

            // Online-order extras are added first so the gallery can show an order button for this
            // restaurant.
            Intent intent = new Intent(activity, ZMenuGallery.class);

            // canOrderOnline() is called on restaurant before any null check, so the later
            // "restaurant != null" tests inside this block never guard anything; the menu gallery
            // requires a non-null restaurant.
            if (restaurant.canOrderOnline()) {
                if (restaurant != null && restaurant.getMenuIndexData() != null) {
                    intent.putExtra("EXTRA_APPINDEX_DATA", restaurant.getMenuIndexData());
                }

                intent.putExtra("order_online", restaurant.getDeliveryInfo());
                intent.putExtra("order_button_text", restaurant.getMenuPhotoOrderButtonText());
                intent.putExtra("is_pre_address", restaurant.getIsPreAddress());
                intent.putExtra("vendor_id", restaurant.getVendorId());
                intent.putExtra("subzone_id", restaurant.getSubzoneId());
                intent.putExtra("res_id", restaurant.getId());
                intent.putExtra("trigger_identifier", "shopfront");

                // Only the first offer whose type equals "DELIVERY" is forwarded; any later
                // delivery offers are ignored because the loop breaks on the first match.
                if (restaurant != null && restaurant.getOffers() != null && restaurant.getOffers().size() > 0) {
                    for (int i = 0; i < restaurant.getOffers().size(); i++) {
                        // equals is called on getOfferType(), so every offer in the list must
                        // carry a non-null type or this throws.
                        if (((Offer) restaurant.getOffers().get(i)).getOfferType().equals("DELIVERY")) {
                            intent.putExtra("delivery_offer", (Serializable) restaurant.getOffers().get(i));
                            break;
                        }
                    }
                }

                // Only the first recommended dish is sent, and only when the list is non-empty, so
                // an empty list adds neither the dish nor the snippet button text.
                if (restaurant != null && restaurant.getDeliveryInfo() != null
                        && restaurant.getDeliveryInfo().getMenuRecommendedDishes() != null
                        && restaurant.getDeliveryInfo().getMenuRecommendedDishes().size() > 0) {
                    intent.putExtra("menu_recommended_dishes", (Dish) restaurant.getDeliveryInfo().getMenuRecommendedDishes().get(0));
                    intent.putExtra("snippet_button_text", restaurant.getDeliveryInfo().getSnippetButtonText());
                }

            }

            // These extras are added for every restaurant, whether or not it orders online;
            // "res_id" is written again here, with the same value as in the order-online block.
            intent.putExtra("photos", photos);
            intent.putExtra("position", position);
            intent.putExtra("type", "menu");
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("res_phone", restaurant.getPhone());
            intent.putExtra("title", titles);
            intent.putExtra("source", "SOURCE_RESTAURANT_PAGE");

            // The result returns to the hosting activity under request code 909, not to this
            // fragment, so the activity must route it.
            RestaurantPageFragment.this.activity.startActivityForResult(intent, 909);
            trackMenuEvent("menu_overlay", position);
            trackTapEvent("opened_menu", trackingSource);
            trackConversion("MenuViewed");

        }
    }

}
