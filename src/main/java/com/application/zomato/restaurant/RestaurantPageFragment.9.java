package com.application.zomato.restaurant;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.R;
import com.application.zomato.activities.ActivityLauncher;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ReportError;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.SelectionHolder;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.application.zomato.data.MenuFeatured;
import com.application.zomato.helpers.DialogItem;
import com.application.zomato.helpers.TrackingHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.android.book.availability.ModifyBookingFragment;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.Photo2;
import com.zomato.model.Review;
import com.zomato.datakit.utils.ActivityUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener
{

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();

    private View rootView;
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> photoIds;

    private String flowName;
    private int screenWidth;
    private int selectedPhotoIndex;

    private ArrayList<DialogItem> dialogList;
    private Dialog dialog;
    public boolean adsLoaded;
    com.application.zomato.data.CityInfo restaurantData;
    private boolean isSpotlightShown;
    private boolean isMenuShown;
    boolean hasLocationError;
    boolean hasPendingRefresh;
    BroadcastReceiver broadcastReceiver;
    private GoogleApiClient googleApiClient;
    public boolean isFirstLoad;
    private boolean isEstablishmentShown;

    private String trackingSource;

    private CftHolder cftHolder;
    private SectionHolder sectionHolder;

    private Restaurant2 restaurant;

    // table finder
    private TableFinderData tableFinderData;

    // uber booking
    private com.zomato.android.book.uber.UberBooking uberBooking;
    private ArrayList<com.zomato.android.book.models.DealSlot.Container> dealSlots;

    private Bundle argumentBundle;
    private final String cacheKey;

    private static class SpotlightHolder
    {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View view)
        {
            spotlightRecycler = (ZTouchInterceptRecyclerView) view.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) view.findViewById(R.id.spotlight_container);
        }
    }

    private static class CftHolder {
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;
        IconFont cftIcon;

        CftHolder() {}

        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cftText = (TextView) view.findViewById(R.id.cft);
            cftLunchText = (TextView) view.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.cft_string);
        }
    }

    private static class CftContainerHolder extends CftHolder {

        CftContainerHolder(View view) {
            cftText = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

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
            modifyRestaurantText = (TextView) rootView.findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) rootView.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) rootView.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) rootView.findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) rootView.findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) rootView.findViewById(R.id.table_booking_confirmation_info);
        }
    }

    public void bindRestaurantMenu(MenuClassified menusClassified, MenuFeatured menuFeatured)
    {

        // The fragment binds nothing once the activity is gone or the fragment is detached,
        // because every step below touches rootView and resources.
        if(ActivityUtils.isActivityInvalid(activity)||!isAdded()){
            return;
        }
            // Online ordering with a digital menu sends both the header and the "more" text to
            // ordering. Otherwise both open the menu page, tagged "header" and "footer" for
            // tracking.
            if (restaurant.hasOnlineOrdering() && restaurant.hasDigitalMenu()) {
                rootView.findViewById(R.id.complete_menu_container).setOnClickListener(new OnlineOrderClickListener(context, restaurant, "header"));
                rootView.findViewById(R.id.menu_more_text).setOnClickListener(new OnlineOrderClickListener(context, restaurant, "header"));
            } else {
                rootView.findViewById(R.id.complete_menu_container).setOnClickListener(createMenuClickListener(menusClassified, "header"));
                rootView.findViewById(R.id.menu_more_text).setOnClickListener(createMenuClickListener(menusClassified, "footer"));
            }
            TextView menuFeaturedTitle = (TextView) rootView.findViewById(R.id.menu_featured_title);
            ImageView menuFeaturedImage = (ImageView) rootView.findViewById(R.id.menu_featured_logo_image_view);
            // The featured banner shows only with a title, an image URL and positive height and
            // weight, since height and weight are written straight into the image's LinearLayout
            // params.
            if (menuFeatured == null || TextUtils2.isNullOrBlank(menuFeatured.getTitle()) || TextUtils2.isNullOrBlank(menuFeatured.getImageUrl()) || menuFeatured.getHeight() <= 0 || menuFeatured.getWeight() <= 0) {
                menuFeaturedTitle.setVisibility(View.GONE);
                menuFeaturedImage.setVisibility(View.GONE);
            } else {
                menuFeaturedTitle.setVisibility(View.VISIBLE);
                menuFeaturedImage.setVisibility(View.VISIBLE);
                menuFeaturedTitle.setText(menuFeatured.getTitle());
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) menuFeaturedImage.getLayoutParams();
                imageParams.height = menuFeatured.getHeight();
                imageParams.weight = menuFeatured.getWeight();
                menuFeaturedImage.setLayoutParams(imageParams);
                ImageLoaderHelper.displayImageWithPreset(menuFeaturedImage, null, menuFeatured.getImageUrl(), 6);
            }
            // The labels are joined with ", " and no trailing separator. For groups A, B and C
            // this gives "A, B, C". The string stays empty when there are no groups.
            String cuisines = "";
            if (!(menusClassified == null || menusClassified.getMenuClassified() == null || menusClassified.getMenuClassified().size() <= 0)) {
                int cuisineCount = 0;
                for (PageGroup group : menusClassified.getMenuClassified()) {
                    cuisineCount++;
                    if (cuisineCount != menusClassified.getMenuClassified().size()) {
                        cuisines = cuisines + group.getLabel() + ", ";
                    } else {
                        cuisines = cuisines + group.getLabel();
                    }
                }
            }
            // Every thumbnail slot and the "more" label are hidden first. Only the slots that get
            // a page below become visible again, so a repeated bind with fewer pages leaves no
            // stale thumbnails.
            rootView.findViewById(R.id.menu_thumb_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_1_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_2_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_3_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_4_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_thumb_5_container).setVisibility(View.GONE);
            TextView menuMore = (TextView) rootView.findViewById(R.id.menu_thumb_more);
            menuMore.setVisibility(View.GONE);
            // thumbnail size derived from the screen width minus the side paddings
            int padding = (int) getResources().getDimension(R.dimen.padding_medium);
            // Each of the five thumbnails gets a fifth of 93.5% of the screen width, less both
            // side paddings, less 9 px. Example: with a 1080 px screen and 32 px padding, (1009.8
            // - 64) / 5 = 189.16, cast to 189, giving 180.
            int thumbWidth = (int) ((9.35 * this.screenWidth / 10.0 - padding * 2) / 5.0) - 9;
            // The thumbnail height uses a quarter of the same usable width, plus 3 px. With the
            // same numbers, 945.8 / 4 = 236.45, cast to 236, giving 239, so thumbnails are taller
            // than wide.
            int thumbHeight = (int) ((9.35 * this.screenWidth / 10.0 - padding * 2) / 4.0) + 3;
            if (!(menusClassified == null || menusClassified.getMenuClassified() == null || menusClassified.getMenuClassified().size() <= 0)) {
                rootView.findViewById(R.id.menu_thumb_container).setVisibility(View.VISIBLE);
                ArrayList<String> urlPages = new ArrayList();
                ArrayList<String> urlLabels = new ArrayList();
                ArrayList<MenuPage> menuPages = new ArrayList();
                for (PageGroup group2 : menusClassified.getMenuClassified()) {
                    for (MenuPage page : group2.getPages()) {
                        menuPages.add(page);
                        urlPages.add(page.getUrl());
                        urlLabels.add(group2.getLabel());
                    }
                }
                // The URL and label arrays stay index-aligned with menuPages, one label per page,
                // so a thumbnail index can open the matching page and name.
                String[] menuUrls = (String[]) Arrays.copyOf(urlPages.toArray(), urlPages.toArray().length, String[].class);
                String[] menuNames = (String[]) Arrays.copyOf(urlLabels.toArray(), urlLabels.toArray().length, String[].class);
                // Pages from all groups are flattened in group order, and only the first five get
                // a slot. The loop breaks at index 4, so the default case's element 0 is never
                // reached.
                for (int i = 0; i < menuPages.size(); i++) {
                    int element;
                    switch (i) {
                        case 0:
                            element = R.id.menu_thumb_1;
                            break;
                        case 1:
                            element = R.id.menu_thumb_2;
                            break;
                        case 2:
                            element = R.id.menu_thumb_3;
                            break;
                        case 3:
                            element = R.id.menu_thumb_4;
                            break;
                        case 4:
                            element = R.id.menu_thumb_5;
                            break;
                        default:
                            element = 0;
                            break;
                    }
                    // the fifth thumbnail carries the "more menus" overlay when there are further pages
                    if (i == 4 && menuPages.size() > 5) {
                        ((FrameLayout) menuMore.getParent()).setVisibility(View.VISIBLE);
                        menuMore.setVisibility(View.VISIBLE);
                        menuMore.setText(ResourceUtils.getString(R.string.more_menus, menuPages.size() - 5));
                        new MenuClickListener(menuUrls, i, menuNames);
                        ((FrameLayout) menuMore.getParent()).setOnClickListener(createThumbClickListener(menuUrls, i, menuNames));
                        rootView.findViewById(R.id.menu_title).setOnClickListener(createThumbClickListener(menuUrls, i, menuNames));
                        String imageMore = menuPages.get(i).getThumbUrl();
                        ImageView imageViewMore = (ImageView) rootView.findViewById(element);
                        ((FrameLayout) imageViewMore.getParent()).setVisibility(View.VISIBLE);
                        imageViewMore.getLayoutParams().height = thumbHeight;
                        imageViewMore.getLayoutParams().width = thumbWidth;
                        ImageLoaderHelper.displayImageWithProgress(imageViewMore, null, imageMore);
                    } else {
                        String url = menuPages.get(i).getThumbUrl();
                        ImageView image = (ImageView) rootView.findViewById(element);
                        ((FrameLayout) image.getParent()).setVisibility(View.VISIBLE);
                        image.getLayoutParams().height = thumbHeight;
                        image.getLayoutParams().width = thumbWidth;
                        ImageLoaderHelper.displayImageWithProgress(image, null, url);
                        ((FrameLayout) image.getParent()).setOnClickListener(createThumbClickListener(menuUrls, i, menuNames));
                    }
                    if (i == 4) {
                        break;
                    }
                }
            } else {
                rootView.findViewById(R.id.menu_separator).setVisibility(View.GONE);
                rootView.findViewById(R.id.menu_thumb_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.complete_menu_container).setVisibility(View.GONE);
            }
            addRecommendationsView();
            // The photos section is added here only while isMenuShown is false.
            if (!this.isMenuShown) {
                addPhotosView();
            }
    }
    @NonNull
    private View.OnClickListener createMenuClickListener(final MenuClassified menu, final String source) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MenuSeeMoreActivity.class);
                intent.putExtra("source", "SOURCE_RESTAURANT_PAGE");
                intent.putExtra("trigger_identifier", "shopfront");
                SelectionHolder.setLocation(menu);
                SelectionHolder.setRestaurant(restaurant);
                activity.startActivityForResult(intent, 909);
                RestaurantPageFragment.this.trackMenuEvent("photo_menu", -1);
                RestaurantPageFragment.this.trackTapEvent("opened_menus_page", source);
            }
        };
    }

    /**
     * Thumbnails open the photo menu at their index unless the restaurant has both online ordering
     * and a digital menu. In that case they go to ordering instead, and the digital menu is
     * tracked each time a listener is built.
     */
    private View.OnClickListener createThumbClickListener(String[] menuUrls, int i, String[] menuNames) {
        View.OnClickListener listener;
        if (!this.restaurant.hasOnlineOrdering()) {
            listener = new MenuClickListener(menuUrls, i, menuNames);
        } else if (this.restaurant.hasDigitalMenu()) {
            TrackingHelper.trackDigitalO2Menu(String.valueOf(this.restaurant.getId()));
            listener = new OnlineOrderClickListener(this.context, this.restaurant, this.trackingSource, "RestaurantPage");
        } else {
            listener = new MenuClickListener(menuUrls, i, menuNames);
        }
        return listener;
    }

    private void addRecommendationsView() {
        // A missing or empty recommender list adds no view, so the container and separator keep
        // their current visibility.
        if (this.restaurant.getRecommendation() == null || this.restaurant.getRecommendation().getUsers() == null || this.restaurant.getRecommendation().getUsers().size() <= 0) {
            return;
        }

            ZRestaurantUserRecommendationView mView = new ZRestaurantUserRecommendationView(this.activity);
        // The see-all footer appears only with at least two recommenders. The view is given the
        // user list together with 2.
        if(this.restaurant.getRecommendation().getUsers().size()<2)
            mView.setFooterVisible(false);

        else
            mView.setFooterVisible(true);
        mView.setOnZRestaurantUserRecommendationViewSeeAllClickListener(new ZRestaurantUserRecommendationView.OnSeeAllClickListener() {
            @Override
            public void onSeeAllClicked() {
                Intent recommendedPage = new Intent(RestaurantPageFragment.this.activity.getApplicationContext(), RecommendationsPage.class);
                recommendedPage.putExtra("type", "recommendation");
                recommendedPage.putExtra("recommendation", RestaurantPageFragment.this.restaurant.getRecommendation());
                recommendedPage.putExtra("res_name", RestaurantPageFragment.this.restaurant.getName());
                recommendedPage.putExtra("res_id", RestaurantPageFragment.this.restaurant.getId());
                recommendedPage.putExtra("locality", RestaurantPageFragment.this.restaurant.getLocalityVerbose());
                recommendedPage.putExtra("cuisines", RestaurantPageFragment.this.restaurant.getCuisines());
                recommendedPage.putExtra("rating", RestaurantPageFragment.this.restaurant.getRatingEditorOverall());
                recommendedPage.putExtra("rating_color", RestaurantPageFragment.this.restaurant.getRatingColor());
                recommendedPage.putExtra("image_url", RestaurantPageFragment.this.restaurant.getThumbimage());
                recommendedPage.putExtra("restuarant", RestaurantPageFragment.this.restaurant);

                    RestaurantPageFragment.this.startActivity(recommendedPage);
                RestaurantPageFragment.this.trackTapEvent("view_recommendations", RestaurantPageFragment.this.trackingSource);
            }
        });
        mView.setOnZRestaurantUserRecommendationViewItemClickListener(new ZRestaurantUserRecommendationView.OnUserClickListener() {
            @Override
            public void onUserClicked(Review review) {
                // Only users whose entry type is "reviewed" open a review; other entries do
                // nothing on tap.
                if (review.getType().equalsIgnoreCase("reviewed")) {
                    RestaurantPageFragment.this.startActivity(IndividualReview.createIntent(RestaurantPageFragment.this.activity, review.getReviewId(), false));
                    RestaurantPageFragment.this.trackTapEvent("opened_review_detail_page", RestaurantPageFragment.this.trackingSource);
                }
            }
        });
        mView.addUsers(this.restaurant.getRecommendation().getUsers(), 2);
        ((LinearLayout) this.rootView.findViewById(R.id.recommendedbyuser_container)).addView(mView);
        this.rootView.findViewById(R.id.recommendedbyuser_container).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.recommended_separator).setVisibility(View.VISIBLE);
    }

    private void addPhotosView() {
        // Either a photo count of zero or an empty photo list shows the add-first-photo snippet.
        // getPhotos() is called here, so it must not return null.
        if (this.restaurant.getPhotoCount() == 0 || this.restaurant.getPhotos().size() <= 0) {
            if (this.restaurant != null) {
                ZRestaurantPhotosSnippet recScnippet = new ZRestaurantPhotosSnippet(this.activity);
                recScnippet.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                recScnippet.setAddFirstPhotoText(ResourceUtils.getString(R.string.zero_photos_add_photo_text));
                recScnippet.clearPhotos();
                ZButton addPhoto = (ZButton) this.rootView.findViewById(R.id.photo_thumb_add);
                if (ZomatoHelper.isRestaurantAvailable(33, this.restaurant)) {
                    addPhoto.setIconText(ResourceUtils.getString(R.string.iconfont_photo), ZomatoHelper.capitalizeFirst(ResourceUtils.getString(R.string.rest_add_a_photo)), ResourceUtils.getColor(R.color.color_white), this.context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
                    addPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RestaurantPageFragment.this.onAddPhotoClicked();
                        }
                    });
                }
                ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).removeAllViews();
                ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).addView(recScnippet);
                this.rootView.findViewById(R.id.photo_thumb_container).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.photo_thumb_separator).setVisibility(View.VISIBLE);
            }
            return;
        }
        int photoCount = this.restaurant.getPhotoCount();
        ArrayList<Photo2> photos = this.restaurant.getPhotos();
        ZRestaurantPhotosSnippet mView2 = new ZRestaurantPhotosSnippet(this.activity);
        mView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        mView2.setPhotos(photos, photoCount);
        setPhotoIds(photoCount, photos);
        ZButton addPhoto2 = (ZButton) this.rootView.findViewById(R.id.photo_thumb_add);
        // Without availability flag 33 the add-photo button is hidden. In the empty-state branch
        // above, the button is left as it was.
        if (ZomatoHelper.isRestaurantAvailable(33, this.restaurant)) {
            addPhoto2.setIconText(ResourceUtils.getString(R.string.iconfont_photo), ZomatoHelper.capitalizeFirst(ResourceUtils.getString(R.string.rest_add_a_photo)), ResourceUtils.getColor(R.color.color_white), this.context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
            addPhoto2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantPageFragment.this.onAddPhotoClicked();
                }
            });
        } else {
            addPhoto2.setVisibility(View.GONE);
        }
        mView2.setOnImageClickListener(new ZRestaurantPhotosSnippet.PhotosSnippetListener() {
            @Override
            public void onPhotoClicked(int position, View v) {
                new PhotoClickListener(position).onClick(v);
            }

            @Override
            public void onSeeAllClicked() {
                RestaurantPageFragment.this.openShowPhotos();
                RestaurantPageFragment.this.trackTapEvent("opened_photos_page", "footer");
            }

            @Override
            public void onAddPhotoClicked() {
            }
        });
        mView2.setEmptyState(false);
        ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).removeAllViews();
        ((LinearLayout) this.rootView.findViewById(R.id.photo_thumb_container)).addView(mView2);
        this.rootView.findViewById(R.id.photo_thumb_container).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.photo_thumb_separator).setVisibility(View.VISIBLE);
    }

    private void onAddPhotoClicked() {
        trackPageEvent("AddPhotoBottom");
        // Uploading needs flag 33 and an access token. Without a token the user is sent to the
        // login activity instead. The upload-flow tap is tracked in every case.
        if (ZomatoHelper.isRestaurantAvailable(33, this.restaurant)) {
            if (ZomatoHelper.hasAccessToken()) {
                if (this.context instanceof RestaurantPage) {
                    ((RestaurantPage) this.context).onAddPhotoClicked(this.restaurant, "shopfront");
                }
            } else {
                ZomatoHelper.startZomatoActivity(false, this.activity);
            }
        } else {
            this.rootView.findViewById(R.id.photo_thumb_add).setVisibility(View.GONE);
        }
        trackTapEvent("started_photo_upload_flow", this.trackingSource);
    }

    private void trackTapEvent(String name, String src) {
        AnalyticsTracker.trackRoute(name, "shopfront", src, "", "button_tap");
    }

    private void trackConversion(String conversionAction) {
        HashMap<String, Object> eventMeta = new HashMap<>();
        if (this.restaurant != null) {
            eventMeta.putAll(AnalyticsTracker2.getRestaurantDetails(this.restaurant));
        }
        eventMeta.put("Type", conversionAction);
        if (!TextUtils2.isNullOrBlank(this.trackingSource)) {
            eventMeta.put("InternalReferrer", this.trackingSource);
        }
        eventMeta.put("Page", "RestaurantHome");
        AnalyticsTracker2.recordEvent("S&Dconversion", eventMeta);
    }

    private void trackScreenEvent(String eventName, String sectionViewed) {
        HashMap<String, Object> eventMeta = new HashMap<>();
        if (this.restaurant != null) {
            eventMeta.putAll(AnalyticsTracker2.getRestaurantDetails(this.restaurant));
        }
        // SearchPosition is recorded only when the arguments carry both the from-search flag and
        // the position. argumentBundle must be set before this runs.
        if (this.argumentBundle.containsKey("FROM_SEARCH_KEY") && this.argumentBundle.containsKey("SEARCH_POSITION_KEY")) {
            eventMeta.put("SearchPosition", Integer.valueOf(this.argumentBundle.getInt("SEARCH_POSITION_KEY")));
        }
        if (!TextUtils2.isNullOrBlank(this.trackingSource)) {
            eventMeta.put("InternalReferrer", this.trackingSource);
        }
        if (!TextUtils2.isNullOrBlank(sectionViewed)) {
            eventMeta.put("SectionViewed", sectionViewed);
        }
        AnalyticsTracker2.recordEvent(eventName, eventMeta);
    }

    /**
     * Photo ids are rebuilt from scratch in list order. With more than four photos, index 3 is
     * marked as the "plus" thumbnail.
     */
    private void setPhotoIds(int count, ArrayList<Photo2> photos) {
        this.photoIds = new ArrayList();
        Iterator it = photos.iterator();
        while (it.hasNext()) {
            this.photoIds.add(((Photo2) it.next()).getId());
        }
        if (count > 4) {
            this.selectedPhotoIndex = 3;
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the index stored in selectedPhotoIndex opens the full photo list. Any other
            // position, or any tap while the index is 0, opens the gallery at that position.
            if (RestaurantPageFragment.this.selectedPhotoIndex == 0 || RestaurantPageFragment.this.selectedPhotoIndex != this.position) {
                RestaurantPageFragment.this.openGallery(this.position);
                RestaurantPageFragment.this.trackTapEvent("opened_photo", RestaurantPageFragment.this.trackingSource);
                RestaurantPageFragment.this.trackConversion("PhotoViewed");
                return;
            }
            RestaurantPageFragment.this.openShowPhotos();
            RestaurantPageFragment.this.trackTapEvent("opened_photos_page", "plus_thumbnail");
            RestaurantPageFragment.this.trackConversion("PhotosViewed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 continues location lookup only when the settings change was accepted
        // (RESULT_OK, -1).
        if (requestCode == 1) {
            switch (resultCode) {
                case -1:
                    ZomatoHelper.logInfo("zll", "User agreed to make required location settings changes.");
                    requestDeviceLocation();
                    return;
                default:
                    return;
            }
        } else if (requestCode == ModifyBookingFragment.retryDelayMs) {
            // Each booking change in the result is applied to tableFinderData and, if present, to
            // its pending booking. The summary is then refreshed and the booking details open with
            // the chosen slot.
            if (resultCode == -1 && data != null) {
                Bundle bundle = data.getExtras();
                if (!(bundle == null || this.tableFinderData == null)) {
                    if (bundle.containsKey("tr_change_date")) {
                        this.tableFinderData.setSelectedDate(bundle.getString("tr_change_date"));
                        if (this.tableFinderData.getAddBooking() != null) {
                            this.tableFinderData.getAddBooking().setDate(bundle.getString("tr_change_date"));
                        }
                    }
                    if (bundle.containsKey("tr_change_party_size")) {
                        // The party size comes back as an int but is stored as a string.
                        this.tableFinderData.setPartySize(String.valueOf(bundle.getInt("tr_change_party_size")));
                        if (this.tableFinderData.getAddBooking() != null) {
                            this.tableFinderData.getAddBooking().setPartySize(String.valueOf(bundle.getInt("tr_change_party_size")));
                        }
                    }
                    if (bundle.containsKey("tr_change_time")) {
                        this.tableFinderData.setSelectedTime(bundle.getString("tr_change_time"));
                        if (this.tableFinderData.getAddBooking() != null) {
                            this.tableFinderData.getAddBooking().setTime(bundle.getString("tr_change_time"));
                        }
                    }
                    if (bundle.containsKey("tr_change_display_time")) {
                        this.tableFinderData.setSelectedDisplayTime(bundle.getString("tr_change_display_time"));
                    }
                    updateBookingSummary();
                    openTableFinderSlot();
                    return;
                }
                return;
            }
            return;
        } else if (requestCode != 1500) {
            return;
        } else {
            // On request 1500, the ads dialog is closed only when it is still showing loaded ads.
            // adsLoaded is cleared so this happens once.
            if (resultCode == -1 && this.adsLoaded && this.dialog != null) {
                this.dialog.dismiss();
                this.adsLoaded = false;
                return;
            }
            return;
        }
    }

    private void openTableFinderSlot() {
        // The details page gets a synthetic slot built from the selected time, with status 1.
        DealSlot freeSlot = new DealSlot();
        freeSlot.setTime(this.tableFinderData.getSelectedTime());
        freeSlot.setDisplayTime(this.tableFinderData.getSelectedDisplayTime());
        freeSlot.setStatus(1);
        ActivityLauncher.openBookingDetails(this.activity, freeSlot, this.restaurant, this.tableFinderData);
    }

    public void onFilterDisclaimerClick(View v) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.filter_disclaimer, Toast.LENGTH_LONG).show();
    }

    public void openReportError() {
        // Without a bound restaurant there is no id to report, so nothing opens. The result comes
        // back under request code 500.
        if (this.restaurant != null) {
            Intent reportErrorPageIntent = new Intent(this.activity, ReportError.class);
            reportErrorPageIntent.putExtra("res_id", this.restaurant.getId());
            reportErrorPageIntent.putExtra("res_name", this.restaurant.getName());
            this.activity.startActivityForResult(reportErrorPageIntent, 500);
        }
    }
}
