package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.BrunchPage;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.rating.AppRatingPopup;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.utils.helper.RestaurantHelper;
import com.application.zomato.views.customViews.SectionFooterView;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Rating;
import com.zomato.core.model.Review;
import com.zomato.model2.UserProfile;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import java.util.ArrayList;
import java.util.List;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback,
            ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();

    private Restaurant2 restaurant;
    private LayoutInflater inflater;
    private View rootView;
    private MainSectionViews mainSectionViews;
    private CftContainerHolder cftContainerHolder;
    private final int minSectionCount;

    public boolean isFirstLoad;
    private int restaurantId;
    public boolean adsLoaded;
    private double cachedLatitude;
    CityInfo restaurantData;

    private AppCompatActivity activity;
    private ZSeparator topSeparator;
    String pageSource2;
    private String pageSource;
    private final String tab;

    RestaurantHelper helper;
    private SharedPreferences preferences;
    private int reviewsCount;

    private TableFinderData tableFinderData;
    TableFinderHolder actionHandler;
    private int screenWidth;
    private TextView headerText;
    private boolean reviewEnabled;
    private boolean destroyed;
    private int scrollPosition;
    private boolean dataLoaded;
    BroadcastReceiver receiver;
    boolean refreshPending;

    private boolean isResumed;
    boolean hasLocationError;

    /**
     * Rating proceeds only when the restaurant passes the availability check; otherwise its status
     * text is shown as a toast.
     */
    private void startWithAuth(boolean rate) {
        if (ZomatoHelper.isRestaurantAvailable(34, restaurant)) {
            rateFromFab(rate);
        } else {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing is shown unless the restaurant asks for the customised popup and names a non-blank
     * flow; an unknown flow name also shows nothing.
     */
    private void showPendingFlow(Restaurant2 restaurant) {
        if (!restaurant.isShowCustomizedPopup() || TextUtils2.isNullOrBlank(restaurant.getReviewFlow())) {
            return;
        }
        switch (restaurant.getReviewFlow()) {
            case "rating_flow":
                showRatingPopup();
                break;
            case "review_flow":
                showReviewPopup();
                break;
        }
    }

    private void showReviewPopup() {

        // The popup is shown only while the activity is still alive, since a dialog on a finished
        // activity cannot be attached.
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            final AppRatingPopup popup = AppRatingPopup.newInstance(activity);
            popup.showRatingPopup(ResourceUtils.getString(R.string.experiment_popup_string),
                    ResourceUtils.getString(R.string.yes_button_text),
                    ResourceUtils.getString(R.string.no_button_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The yes choice dismisses the popup, records the answer with the
                            // restaurant id and opens the review flow.
                            popup.dismiss();
                            AnalyticsTracker.trackViewedReviewPrompt("yes", String.valueOf(restaurantId));
                            requestReview(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {
                            AnalyticsTracker.trackViewedReviewPrompt("no", String.valueOf(restaurantId));
                            popup.dismiss();

                        }
                    });
        }
    }

    private void showRatingPopup() {

        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            final AppRatingPopup popup = AppRatingPopup.newInstance(activity);
            popup.showRatingPopup(ResourceUtils.getString(R.string.experiment_popup_string),
                    ResourceUtils.getString(R.string.yes_button_text),
                    ResourceUtils.getString(R.string.no_button_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The yes choice dismisses the popup, records the answer and goes
                            // through the availability check before rating.
                            popup.dismiss();
                            AnalyticsTracker.trackViewedRatingPrompt("yes", String.valueOf(restaurantId));
                            startWithAuth(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {
                            AnalyticsTracker.trackViewedRatingPrompt("no", String.valueOf(restaurantId));
                            popup.dismiss();

                        }
                    });
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // An index of 0 never counts as the plus thumbnail, so the first photo always opens
            // the gallery; the matching index opens the full photos page instead.
            if (plusThumbnailIndex != 0 && plusThumbnailIndex == position) {
                openShowPhotos();
                trackEvent("opened_photos_page", "plus_thumbnail");
                logEvent("PhotosViewed");
            } else {
                openGallery(position);
                trackEvent("opened_photo", photoTrackingLabel);
                logEvent("PhotoViewed");
            }
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View rootView) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) rootView.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) rootView.findViewById(R.id.spotlight_container);
        }
    }

    /**
     * Binds the cost fields from the cost container layout, using its own view ids instead of
     * those used by the parent constructor.
     */
    private static class CftContainerHolder extends CftHolder {

        CftContainerHolder(View rootView) {
            cftText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) rootView.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class CftHolder {
        TextView cftText, cftLunchText, cftStringText;
        IconFont cftIcon;

        /**
         * Left empty so the subclass can bind the fields from different view ids.
         */
        CftHolder() {
        }

        CftHolder(View rootView) {
            cftIcon = (IconFont) rootView.findViewById(R.id.cft_iconview);
            cftText = (TextView) rootView.findViewById(R.id.cft);
            cftLunchText = (TextView) rootView.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) rootView.findViewById(R.id.cft_string);
        }

    }

    public static class TableFinderHolder {
        View rootView;
        TextView modifyRestaurantText, bookingDateTimeText, noSlotsText;
        RecyclerView slotsRecyclerView;
        RelativeLayout infoContainer;
        ZTextView confirmationInfo;

        TableFinderHolder(View rootView) {
            this.rootView = rootView;
            modifyRestaurantText = (TextView) rootView.findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) rootView.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) rootView.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) rootView.findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) rootView.findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) rootView.findViewById(R.id.table_booking_confirmation_info);
        }
    }


    private static class ProgressHolder {
        View progressContainer;
        ZProgressView progressBar;
        NoContentView noContentView;

        ProgressHolder(View rootView) {
            progressContainer = rootView.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) rootView.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) rootView.findViewById(R.id.restaurant_progress_bar);
        }

    }

    @Override
    public void onUploadUpdate(int type, int progress, int objectId, Object uploadedData, int resId, boolean success, String data) {
        try {
            ZomatoHelper.logInfo("RestaurantPage", "UploadFinished " + type);

            // Only events for the restaurant on this page change its counters and sections; events
            // keyed by another id fall through to the photo-like, offer, follow and review-like
            // branch below, where objectId names the offer, user or review.
            if (restaurant != null && objectId == restaurant.getId()) {
                if (success) {
                    switch (type) {
                        case 400:
                            Rating rating = (Rating) uploadedData;
                            // The user rating is set to cachedLatitude halved; the aggregate,
                            // votes, colours and text then come from the returned Rating. A parse
                            // failure in the aggregate is logged and stops the remaining setters.
                            restaurant.setRating_user(cachedLatitude / 2d);
                            try {
                                restaurant.setRatingEditorOverall(Double.parseDouble(rating.getAggregate()));
                                restaurant.setRatingVotes(rating.getVotes());
                                restaurant.setRatingColor(rating.getRatingColor());
                                restaurant.setRatingText(rating.getRatingText());
                                restaurant.setRatingColor_user(rating.getUserRatingColor());
                            } catch (Exception e) {

                                CrashReporter.logException(e);
                            }
                            break;
                        case 401:
                            Rating ratingN = (Rating) uploadedData;
                            // This event clears the user rating to 0 and takes the aggregate
                            // values from the returned Rating, with the same logging on failure.
                            restaurant.setRating_user(0d);
                            try {
                                restaurant.setRatingEditorOverall(Double.parseDouble(ratingN.getAggregate()));
                                restaurant.setRatingVotes(ratingN.getVotes());
                                restaurant.setRatingColor(ratingN.getRatingColor());
                                restaurant.setRatingText(ratingN.getRatingText());
                                restaurant.setRatingColor_user(ratingN.getUserRatingColor());
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            break;

                        case 700:
                            // The local flag and button are changed only while the page is not
                            // resumed; the same guard is used for the bookmark events below.
                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setUserBeenThere(true);
                                setBeenThereSelected(false);
                            }
                            try {
                                // The pending popup is offered only while the user has no review
                                // of this restaurant yet. The flow is read from the uploaded
                                // restaurant object, not from the one shown on the page.
                                if (!restaurant.isHasMyReview()) {
                                    showPendingFlow((Restaurant2) uploadedData);
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                                // a failed attempt is retried once
                                try {
                                    if (!restaurant.isHasMyReview()) {
                                        showPendingFlow((Restaurant2) uploadedData);
                                    }
                                } catch (Exception e2) {
                                    CrashReporter.logException(e2);
                                }
                            }
                            break;

                        case 701:

                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setUserBeenThere(false);
                                setBeenThereUnselected(false);
                            }
                            break;
                        case 100:
                            Review review = (Review) uploadedData;
                            if (objectId == restaurant.getId() && review != null) {
                                // A new review raises both review counts by one and is put first
                                // in the shown reviews and in the drafts, so the newest review
                                // appears at the top.
                                restaurant.setAllReviewsCount(restaurant.getAllReviewsCount() + 1);
                                restaurant.setNetworkReviewsCount(restaurant.getNetworkReviewsCount() + 1);
                                restaurant.setMyReview(review);
                                restaurant.setHasMyReview(true);
                                refreshMyReview();
                                ArrayList<Review> prevReviews = restaurant.getReviews();
                                prevReviews.add(0, review);
                                restaurant.setReviews(prevReviews);
                                restaurant.getDraftReviews().add(0, review);

                                if (review.getPhotos() != null && review.getPhotos().size() > 0) {
                                    // The profile attached to each uploaded photo is built from
                                    // the locally stored user preferences; missing keys fall back
                                    // to 0 or an empty string.
                                    UserProfile2 myOwnProfile = new UserProfile2();
                                    myOwnProfile.setId(preferences.getInt("uid", 0));
                                    myOwnProfile.setName(preferences.getString("username", ""));
                                    myOwnProfile.setLevel(preferences.getString("foodieLevel", ""));
                                    myOwnProfile.setLevelColor(preferences.getString("foodieColor", ""));
                                    myOwnProfile.setThumbExists(true);
                                    myOwnProfile.setThumbImage(preferences.getString("thumbUrl", ""));

                                    List<Photo2> reviewImages = review.getPhotos();
                                    if (reviewImages != null && !reviewImages.isEmpty()) {
                                        for (Photo2 photo : reviewImages) {
                                            photo.setUser(myOwnProfile);
                                        }
                                    }
                                    // A non-negative getUserPhotoCount() on the review is taken as
                                    // the new user photo count and the total is rebuilt from it. A
                                    // negative value means the count is unknown, so both counts
                                    // grow by the number of attached photos, for example 5 user
                                    // photos plus 2 attached gives 7.
                                    int userPhotoCount = review.getUserPhotoCount();
                                    if (userPhotoCount >= 0) {
                                        restaurant.setUserPhotoCount(userPhotoCount);
                                        restaurant.setPhotoCount(restaurant.getUserPhotoCount()
                                                + restaurant.getZomatoPhotoCount());

                                    } else {
                                        reviewImages.size();
                                        restaurant.setPhotoCount(restaurant.getPhotoCount() + reviewImages.size());
                                        restaurant.setUserPhotoCount(restaurant.getUserPhotoCount()
                                                + reviewImages.size());
                                    }
                                    // Either condition gives the same user-photos caption: no
                                    // Zomato photos, or a total equal to the user photo count.
                                    if (restaurant.getZomatoPhotoCount() == 0 && headerText != null) {
                                        headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                                restaurant.getUserPhotoCount()));
                                    }
                                    if (restaurant.getPhotoCount() == restaurant.getUserPhotoCount() && headerText != null) {
                                        headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                                restaurant.getUserPhotoCount()));
                                    }
                                }
                            }
                            break;

                        case 102:
                            if (objectId == restaurant.getId()) {
                                // Both review counts are clamped at zero. The on-screen footer is
                                // rewritten from the new total at the end of this branch even when
                                // no matching review was found in the list.
                                restaurant.setAllReviewsCount(Math.max(
                                        restaurant.getAllReviewsCount() - 1, 0));
                                restaurant.setNetworkReviewsCount(Math.max(restaurant.getNetworkReviewsCount() - 1, 0));
                                if (restaurant.getReviews() != null) {
                                    for (int i = 0; i < restaurant.getReviews().size(); i++) {
                                        if (restaurant.getReviews().get(i) != null
                                                && restaurant.getReviews().get(i).getId() == resId) {
                                            ArrayList<Review> prevReviews = restaurant.getReviews();
                                            prevReviews.remove(i);
                                            restaurant.setReviews(prevReviews);
                                            break;
                                        }
                                    }
                                }
                                if (restaurant.getMyReview() != null && restaurant.getMyReview().getId() == resId) {
                                    restaurant.setMyReview(null);
                                    restaurant.setHasMyReview(false);
                                    // When the removed review is the user's own, its section and
                                    // separator are hidden and the write-review entry is refreshed
                                    // so a new review can be started.
                                    ViewUtils.setVisibility(mainSectionViews.yourReviewsContainer, View.GONE);
                                    View rateRestaurantLabel = rootView.findViewById(R.id.my_reviews_seperator);
                                    ViewUtils.setVisibility(rateRestaurantLabel, View.GONE);
                                    refreshWriteReview();
                                }
                                SectionFooterView readAllReviewsfooterLayout = (SectionFooterView) rootView.findViewById(R.id.read_reviews_text_container);
                                readAllReviewsfooterLayout.setFooterText(ResourceUtils.getFormattedString(R.string.Read_all_reviews, restaurant.getAllReviewsCount()));
                            }
                            break;
                        case 200:
                            if (objectId == restaurant.getId()) {
                                Photo2 photo = (Photo2) uploadedData;

                                UserProfile2 myOwnProfile = new UserProfile2();
                                myOwnProfile.setId(preferences.getInt("uid", 0));
                                myOwnProfile.setName(preferences.getString("username", ""));
                                myOwnProfile.setLevel(preferences.getString("foodieLevel", ""));
                                myOwnProfile.setLevelColor(preferences.getString("foodieColor", ""));
                                myOwnProfile.setThumbExists(true);
                                myOwnProfile.setThumbImage(preferences.getString("thumbUrl", ""));
                                photo.setUser(myOwnProfile);
                                // A positive getHeightOrigin() on the uploaded photo replaces the
                                // user photo count outright; otherwise the count grows by one. The
                                // total is then rebuilt as Zomato photos plus user photos, for
                                // example 4 + 3 = 7.
                                if (photo.getHeightOrigin() > 0)
                                    restaurant.setUserPhotoCount(photo.getHeightOrigin());
                                else
                                    restaurant.setUserPhotoCount(restaurant.getUserPhotoCount() + 1);

                                restaurant.setPhotoCount(restaurant.getZomatoPhotoCount()
                                        + restaurant.getUserPhotoCount());

                                // The photo is appended to the local list only when it is the very
                                // first photo of the restaurant, that is when the total has just
                                // become 1.
                                if (restaurant.getPhotoCount() == 1) {
                                    ArrayList<Photo2> photos = restaurant.getPhotos();
                                    photos.add(photo);
                                    restaurant.setPhotos(photos);
                                }

                                // When every photo is a user photo, the header switches to the
                                // user-photos caption with the user photo count.
                                if (restaurant.getPhotoCount() == restaurant.getUserPhotoCount() && headerText != null) {
                                    headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                            restaurant.getUserPhotoCount()));
                                }
                            }
                            break;
                        case 202:
                            if (objectId == restaurant.getId()) {
                                // Both counts are clamped at zero, so a removal event for a
                                // restaurant whose counts are already 0 leaves them at 0 instead
                                // of going negative.
                                restaurant.setPhotoCount(Math.max(restaurant.getPhotoCount() - 1, 0));
                                restaurant.setUserPhotoCount(Math.max(restaurant.getUserPhotoCount() - 1, 0));

                                if (restaurant.getPhotos() != null) {
                                    // The search starts at getZomatoPhotoCount(), so only the
                                    // entries after the leading Zomato photos are compared with
                                    // the removed id in data; at most one match is removed.
                                    for (int i = restaurant.getZomatoPhotoCount(); i < restaurant.getPhotos().size(); i++) {
                                        if (restaurant.getPhotos().get(i) != null &&
                                                restaurant.getPhotos().get(i).getId()
                                                        .equals(data)) {
                                            ArrayList<Photo2> photos = restaurant.getPhotos();
                                            photos.remove(i);
                                            restaurant.setPhotos(photos);
                                            break;
                                        }
                                    }
                                }


                                if (restaurant.getPhotoCount() == restaurant.getUserPhotoCount() && headerText != null) {
                                    headerText.setText(buildCountText(ResourceUtils.getString(R.string.photos_by_users),
                                            restaurant.getUserPhotoCount()));
                                }
                            }
                            break;
                        case 601:
                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setWishlistFlag(false);
                                showBookmarkUnselected(false);
                            }
                            break;
                        case 600:
                            if (objectId == restaurant.getId() && !isResumed) {
                                restaurant.setWishlistFlag(true);
                                showBookmarkSelected(false);
                            }
                            break;

                    }
                } else {
                    switch (type) {
                        default:
                            break;
                    }
                }
            } else if (restaurant != null) {
                if (success) {

                    // For these events data holds the photo id; the first photo with that id takes
                    // the like count and liked flag of the returned photo.
                    if (type == 203 || type == 204) {
                        Photo2 dataPhoto = (Photo2) uploadedData;
                        for (Photo2 photo : restaurant.getPhotos()) {
                            if (photo.getId().equals(data)) {
                                photo.setLikesCount(dataPhoto.getLikesCount());
                                photo.setLiked(dataPhoto.isLiked());
                                photo.setVisible(false);
                                break;
                            }
                        }
                    } else if (type == 1510 || type == 1511) {
                        for (Offer offer : restaurant.getOffers()) {
                            if (offer.getOfferId() == objectId) {
                                // A successful save event sets the offer's saved flag to match the
                                // event type; on failure below the flag is set to the opposite,
                                // undoing an earlier optimistic change.
                                offer.setUserSaved(type == 1510);
                                break;
                            }
                        }
                    }
                } else {
                    if (type == 1510 || type == 1511) {
                        for (Offer offer : restaurant.getOffers()) {
                            if (offer.getOfferId() == objectId) {
                                offer.setUserSaved(type != 1510);
                                break;
                            }
                        }
                    } else if (type == 300 || type == 301) {

                        if (restaurant != null) {
                            restaurant.getReviews();
                            // Pass 0 walks the shown reviews, pass 1 the pending reviews and pass
                            // 2 the drafts; in each list only the first review by the user with
                            // this id is reset to not followed.
                            for (int i = 0; i < 3; i++) {
                                ArrayList<Review> reviews;
                                switch (i) {
                                    case 1:
                                        reviews = restaurant.getPendingReviews();
                                        break;
                                    case 2:
                                        reviews = restaurant.getDraftReviews();
                                        break;
                                    default:
                                        reviews = restaurant.getReviews();
                                }
                                if (reviews != null && !reviews.isEmpty()) {
                                    for (int index = 0; index < reviews.size(); index++) {
                                        UserProfile user = reviews.get(index).getUser();
                                        if (user != null && user.getId() == objectId) {
                                            user.setFollowStatus(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (type == 103 || type == 104) {

                        if (restaurant != null) {
                            // Same three lists as above; in each, the first review whose id equals
                            // objectId is reset to not liked after a failed request.
                            for (int i = 0; i < 3; i++) {
                                ArrayList<Review> reviews;
                                switch (i) {
                                    case 1:
                                        reviews = restaurant.getPendingReviews();
                                        break;
                                    case 2:
                                        reviews = restaurant.getDraftReviews();
                                        break;
                                    default:
                                        reviews = restaurant.getReviews();
                                }
                                if (reviews != null && !reviews.isEmpty()) {
                                    for (int index = 0; index < reviews.size(); index++) {
                                        Review item = reviews.get(index);
                                        if (item != null && item.getId() == objectId) {
                                            item.setLiked(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch(Exception e) {
            CrashReporter.logException(e);
        }

    }

    @Override
    public void onUploadUpdateText(int type, int typeString, String blank, Object dataObject) {

    }

    private String getTickOrCrossIcon(boolean doGoodExist){
        String tickOrCrossIcon =doGoodExist?ResourceUtils.getString(R.string.iconfont_tick_in_circle) :
                ResourceUtils.getString(R.string.zicon_cross_fill);
        return tickOrCrossIcon;
    }
    private void showHighlights(Restaurant2.Highlights highlights) {
        // The section stays hidden when there are no highlights. Rows are appended to the existing
        // container, so each call adds rows again.
        if (highlights.getTotalCount() > 0) {
            rootView.findViewById(R.id.highlights_container).setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout highlightsTextLayout = (LinearLayout) rootView.findViewById(R.id
                    .highlights_text_container);

            for (Restaurant2.Highlights.HighlightItem item : highlights.getAvailable()) {
                // An item with a non-empty key gets the vegan icon only for VEG or NON_VEG and no
                // icon otherwise; an item with an empty key gets the tick icon. A null key would
                // throw here.
                String iconText = (!item.getKey().equals("")) && item.getKey().length() > 0
                        ? (item.getKey().equalsIgnoreCase("NON_VEG") || item.getKey().equalsIgnoreCase("VEG")
                                ? ResourceUtils.getString(R.string.iconfont_vegan_icon) : "")
                        : getTickOrCrossIcon(true);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout
                        .highlight_item_layout, null);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_text)).setText(item
                        .getText());
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setText(iconText);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setTextColor(ResourceUtils.getColor(R.color.color_green_feedback));
                // Padding and bottom margin scale with screen width, for example a 1080 pixel
                // screen gives 13 pixels of padding and a 10 pixel margin.
                linearLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth / 80, 0, 0, 0);
                LinearLayout.LayoutParams linearLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, 0, 0, screenWidth / 100);
                linearLayout.setLayoutParams(linearLayoutParams);
                highlightsTextLayout.addView(linearLayout);

            }


            for (Restaurant2.Highlights.HighlightItem item : highlights.getUnavailable()) {

                // Unavailable items use the cross icon for an empty key and are coloured red
                // instead of green.
                String iconText = (!item.getKey().equals("")) && item.getKey().length() > 0
                        ? (item.getKey().equalsIgnoreCase("NON_VEG") || item.getKey().equalsIgnoreCase("VEG")
                                ? "\ue0d5" : "")
                        : getTickOrCrossIcon(false);

                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout
                        .highlight_item_layout, null);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_text)).setText(item
                        .getText());
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setText(iconText);
                ((TextView) linearLayout.findViewById(R.id.highlight_item_icon))
                        .setTextColor(ResourceUtils.getColor(R.color.color_red));
                linearLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth / 80, 0, 0, 0);
                LinearLayout.LayoutParams linearLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, 0, 0, screenWidth / 100);
                linearLayout.setLayoutParams(linearLayoutParams);
                highlightsTextLayout.addView(linearLayout);
            }
        }
    }

    public void openBrunchPage(View v) {
        // The brunch page opens only for a loaded restaurant with a non-empty brunch title and a
        // live activity.
        if (restaurant != null && !restaurant.getBrunchTitle().equals("")) {
            if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
                startActivity(new Intent(activity, BrunchPage.class).putExtra("restaurant", restaurant));
            }

        }
    }

    /**
     * A null offer hides the discount section; an offer with null text shows the section and keeps
     * whatever text it already had.
     */
    private void showDiscount(Offer offer) {
        if (offer != null) {
            rootView.findViewById(R.id.discount_container).setVisibility(View.VISIBLE);

            if (offer.getOfferText() != null) {
                ((ZTextView) rootView.findViewById(R.id.discount_text)).setText(offer.getOfferText());
            }
        } else {
            rootView.findViewById(R.id.discount_container).setVisibility(View.GONE);
        }
    }
}
