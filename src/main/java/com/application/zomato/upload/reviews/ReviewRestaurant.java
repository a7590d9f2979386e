/*
 * Runs the screen where a user writes or edits a rated text review of one restaurant and attaches
 * photos to it. onCreate reads the intent, loads a cached draft or an existing review into a
 * UserStatsModel, binds the rating bar and the tag-aware text field, and starts a timer that saves
 * a draft through saveDraft every five seconds. Photos are held in selectedPhotos as DeviceSession
 * entries: picker, camera and editor results merge into that list, refreshPhotoViews rebuilds the
 * thumbnail strip from it, and ThumbnailLoadTask flags device photos that fail the size checks.
 * proceed validates text length, rating and photos, and then createBackListener either passes
 * everything to the next step of the write flow (request code 2333) or returns it to the caller in
 * the edit flow (101).
 */
package com.application.zomato.upload.reviews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.cache.DbCacheThree;
import com.application.zomato.crop.BitmapLoader;
import com.application.zomato.data.DailyLimitStatus;
import com.application.zomato.data.DeviceSession;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.databinding.ActivityReviewRestaurantBinding;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.TagShare;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.photos.GenericPhotoFragmentHolderActivity;
import com.application.zomato.user.SavedReviews;
import com.application.zomato.user.UserStatsModel;
import com.application.zomato.views.TagEditTextRegular;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Restaurant2;
import com.zomato.model.Review2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CustomViews.ZCustomRatingBar;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.TextSpans;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImagePhotoAlbumSelectActivity;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the permissions callback so that a storage grant for request 5 can resume a photo
 * pick that was waiting on the permission prompt.
 */
public class ReviewRestaurant extends ZToolBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = ReviewRestaurant.class.getSimpleName();
    /**
     * Last value reported by the rating bar listener. Values of 1 or more are already converted to
     * the displayed star scale, and values below 1 are kept raw. It is only sent as the "Rating"
     * analytics property.
     */
    private float ratingValue;
    /**
     * Drives AutoSaveTask. It is cancelled in onPause, onStop and onDestroy and replaced in
     * onResume, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer reviewTimer;
    private AutoSaveTask autoSaveTask;
    private SharedPreferences preferences;
    /**
     * Length of the review text as last seen by the counter that setupCharCounter installs. It
     * only updates after that method has run once.
     */
    int charCount = 0;
    private int resId;
    /**
     * REQUEST_CODE from the intent, and 0 when it is absent. 2333 selects the write flow, with a
     * Next button, TagShare as the next screen and WriteReview events. 101 selects the edit flow,
     * with a Save button and a result returned to the caller. The event-name choices treat every
     * other value as an edit.
     */
    private int requestCode;
    private int screenWidth;
    /**
     * Holds the review text after ZomatoHelper.replaceSpansWithUids has turned tag spans into uid
     * markup; this is the form that is saved and passed on. goBack and onBackPressed briefly store
     * the plain display text here, only to test whether anything was typed.
     */
    private String reviewText;
    /**
     * Identifies this review draft across saves. loadReview leaves it non-empty in both branches,
     * by reusing the stored uuid or generating a random one.
     */
    private String reviewUuid = "";
    private UserStatsModel userReview;
    private DailyLimitStatus reviewLimit;
    private Review2 existingReview;
    private String restaurantName = "";
    /**
     * Raw rating-bar value copied from the widget. createBackListener converts it in place to the
     * star scale with 1 + (r - 1) / 2, and saveDraft stores a converted copy without changing the
     * field.
     */
    private double rating;
    private Restaurant2 restaurant = new Restaurant2();
    /**
     * Rating passed in the intent as "user_rating". When it is above 0, loadReview uses it in
     * place of the rating stored with a draft or a new review.
     */
    private float userRating;
    private String source = "";
    private final String defaultSource = "fromHome";
    private boolean fromFeed = false;
    private String triggerIdentifier = "";// where the review flow was triggered from
    /**
     * Map of tagged user ids, taken from the loaded review. For the write flow it can be replaced
     * by the "new_with_user_map" extra when the next screen is cancelled. It is forwarded as
     * "with_user_map" only when the instance is Serializable.
     */
    private Map<Integer, String> userMap;
    /**
     * Created empty in setupRatingAndText and handed to the text field through setTagMap.
     */
    private HashMap<StyleSpan, Integer> tagMap;
    private ZomatoApp zomatoApp;
    private Context appContext;
    private LinearLayout selectedPhotosContainer;
    /**
     * Attached photos in display order. For each DeviceSession, sessionId holds the file path or
     * image address, deviceType holds the kind of photo ("TYPE_DEVICE" or one of two social
     * types), userAgent holds the numeric photo id of device photos, and deviceId holds the album
     * name.
     */
    private ArrayList<DeviceSession> selectedPhotos = new ArrayList<>();
    /**
     * Paths of device photos whose decoded bounds failed isImageTooSmall or
     * hasAcceptableAspectRatio. proceed refuses to continue while this list is non-empty.
     * refreshPhotoViews clears it, and each ThumbnailLoadTask adds or removes its photo again.
     */
    private ArrayList<String> unacceptablePhotoPaths = new ArrayList<>();
    /**
     * Sent as "removed_photos" in both flows. It is only read in this class.
     */
    private Set<String> removedPhotoPaths = new HashSet<>();
    /**
     * Index into selectedPhotos of the photo sent to the editor with request 135, or -1 before any
     * edit. onActivityResult writes the edited path back at this index.
     */
    private int editPhotoIndex = -1;
    /**
     * Set when the user asks to add photos, so that a storage permission granted later (request 5)
     * can still open the picker. It is cleared once addMore actually runs.
     */
    private boolean addMorePending = false;
    /**
     * Initial limit info bound to the layout. bindReviewStatus replaces the bound object when a
     * city limit arrives, and applyReviewLimit(null) disables whichever object is bound.
     */
    private ReviewLimitInfo reviewState = new ReviewLimitInfo();
    private boolean fromExperimentalFlow = false;
    ActivityReviewRestaurantBinding binding;


    /**
     * Setup order matters here. The binding must exist before readIntentExtras touches views,
     * readIntentExtras must run before loadReview because loadReview needs resId, userRating and
     * existingReview, and screenWidth must be set before setupToolbar and setupRatingAndText size
     * views from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared preferences read for the stored "uid", and written with social-account flags by
        // the background profile fetch below.
        preferences = AppPrefs.getPreferences();
        zomatoApp = ZomatoApp.getInstance();
        appContext = getApplicationContext();

        ViewUtils.setStatusBarColor2(this, R.color.color_red_dark);

        // If inflating the layout throws an Exception or any other Throwable,
        // ZomatoHelper.cleanUpManagers runs and inflation is attempted once more. A second failure
        // is not caught.
        try {
            setupBinding();
        } catch (Exception e) {
            ZomatoHelper.cleanUpManagers(this);            
            setupBinding();
        } catch (Throwable e) {
            ZomatoHelper.cleanUpManagers(this);            
            setupBinding();
        }

        // readIntentExtras may change the bound rate_and_review_text label for the experimental
        // flow, so it has to run after setupBinding.
        readIntentExtras();
        loadReview();

        // Raw display width in pixels. Thumbnails, the strip and the text field padding are all
        // derived from fractions of it.
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Auto save timer
        reviewTimer = new Timer();
        autoSaveTask = new AutoSaveTask();
        // The first auto-save runs after 5000 ms and then every 5000 ms. The task hops to the UI
        // thread because it reads views.
        reviewTimer.schedule(autoSaveTask, 5000, 5000);

        setupToolbar();

        setupRatingAndText();

        // Fetches the user profile off the main thread and caches its social-account flags in
        // preferences. The signed-in uid is sent both as the path segment and as browser_id. Any
        // failure, including a null profile, leaves the preferences unchanged, and exceptions are
        // swallowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserProfile2 userProfileData = (UserProfile2) RequestCache.fetchFresh(NetworkUtils.getBaseUrl() + "userdetails.json/"
                            + preferences.getInt("uid", 0) + "?browser_id=" + preferences.getInt("uid", 0) + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData", 86400);

                    if (userProfileData != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("facebook_post_permission", userProfileData.getFacebookPostPermission());
                        // The profile reports these two flags as strings. Only the exact value "1"
                        // counts as true, and null counts as false.
                        editor.putBoolean("post_to_facebook_flag", userProfileData.getPostToFacebookFlag() != null && userProfileData.getPostToFacebookFlag().equals("1"));
                        editor.putBoolean("facebook_connect_flag", userProfileData.getFacebookConnectFlag() != null && userProfileData.getFacebookConnectFlag().equals("1"));
                        editor.putBoolean("twitter_connected", userProfileData.getTwitterId() != null && !userProfileData.getTwitterId().equals(""));
                        editor.putBoolean("twitter_status", userProfileData.getTwitterStatus() != 0);
                        // commit() writes synchronously, which is acceptable here because this
                        // code runs on the worker thread.
                        editor.commit();
                    }

                } catch (Exception ignored) {

                }
            }
        }).start();
        // Hide the selected photos strip while the review text is being edited
        ((TagEditTextRegular) findViewById(R.id.ReviewText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photosVisible is only read in this class, so the tag_at change depends on it
                // being true and on both the scroll strip and attach_photo being visible.
                if (photosVisible && findViewById(R.id.horiz_scroll) != null && findViewById(R.id.horiz_scroll).getVisibility() == View.VISIBLE) {
                    if (findViewById(R.id.attach_photo).getVisibility() == View.VISIBLE) {

                        findViewById(R.id.tag_at).setVisibility(View.VISIBLE);

                    }
                }
                // Tapping the text hides the photo strip to give the keyboard room, and restores
                // the larger bottom padding of three padding_side units.
                selectedPhotosContainer.setVisibility(View.GONE);
                int padding = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_side);
                findViewById(R.id.ReviewTextContainer).setPadding(padding, 0, padding, padding * 3);
            }
        });
        // Show the selected photos strip again once the keyboard is dismissed
        ((TagEditTextRegular) findViewById(R.id.ReviewText)).setOnBackActionListener(new TagEditTextRegular.OnBackActionListener() {

            @Override
            public void onBackAction() {
                // Waits 200 ms after the back key closes the keyboard before restoring the photo
                // strip, so the layout change happens after the keyboard is dismissed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The strip comes back only when photos are attached, and with the smaller
                        // padding_big bottom padding that leaves room for it.
                        if(selectedPhotos.size()>0)
                        {
                            selectedPhotosContainer.setVisibility(View.VISIBLE);
                            int padding = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_side);
                            findViewById(R.id.ReviewTextContainer).setPadding(padding, 0, padding, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_big));
                        }

                        // Resets the tag bar to its photo-only state by hiding every child and
                        // then re-showing the photo count, attach button and count container.
                        if (photosVisible && findViewById(R.id.horiz_scroll) != null && findViewById(R.id.horiz_scroll).getVisibility() == View.VISIBLE) {
                            {
                                LinearLayout tagContainerView = ((LinearLayout) findViewById(R.id.tag_container));
                                for (int i = 0; i < tagContainerView.getChildCount(); ++i) {
                                    tagContainerView.getChildAt(i).setVisibility(View.GONE);
                                }
                                tagContainerView.findViewById(R.id.photo_count).setVisibility(View.VISIBLE);
                                ((TextView) tagContainerView.findViewById(R.id.photo_count)).setText(" " + ResourceUtils.getString4(R.string.add_photos));
                                tagContainerView.findViewById(R.id.attach_photo).setVisibility(View.VISIBLE);
                                tagContainerView.findViewById(R.id.photoCountContainer).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }, 200);

            }
        });
        // Tracks the page load only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            hasText("review_restaurant_page_loaded");
        }

        /*add tracking of review flow started*/
        trackReviewStarted();

    }

    /**
     * Inflates the layout through data binding and binds the default ReviewLimitInfo. Other
     * methods reach views both through findViewById and through binding.getReview().
     */
    private void setupBinding() {
        binding = ActivityReviewRestaurantBinding.setContentView(this);
        binding.setReview(reviewState);
    }

    /**
     * Requests the daily review limit for the restaurant's city. If the restaurant is null or the
     * request throws, the exception is logged and the review state is disabled through
     * applyReviewLimit(null). Called from every onResume.
     */
    private void loadCityReviewLimit() {
        try {
            if (restaurant != null) {
                createCityFetcher().fetch(restaurant.getCityId());
            } else {
                applyReviewLimit(null);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            applyReviewLimit(null);
        }
    }

    private ReviewLimitTask createCityFetcher() {
        // Anonymous ReviewLimitTask whose callback applies the loaded limit and then sets the
        // keyboard mode, so both happen only after the limit has been delivered.
        return new ReviewLimitTask(getApplicationContext()) {
            @Override
            void onReviewLimitLoaded(DailyLimitStatus reviewLimit) {
                applyReviewLimit(reviewLimit);
                updateSoftInputMode();
            }
        };
    }

    /**
     * A non-null limit is bound as a fresh ReviewLimitInfo and remembered so that
     * createBackListener can forward it as "review_limit_object". A null limit only disables the
     * currently bound state and leaves reviewLimit unchanged.
     */
    private void applyReviewLimit(@Nullable DailyLimitStatus sharedReviewLimit) {
        if (sharedReviewLimit != null) {
            bindReviewStatus(sharedReviewLimit);
            reviewLimit = sharedReviewLimit;
        } else {
            binding.getReview().setEnabled(false);
        }
    }

    private void bindReviewStatus(DailyLimitStatus status) {
        // Skips binding when the layout was never inflated, and reviewLimit is still stored by the
        // caller.
        if (binding != null) {
            binding.setReview(new ReviewLimitInfo(this, status));
        }
    }

    private void loadReview() {
        // Looks in DbCacheThree first and falls back to SavedReviews. A hit is used only when its
        // resId matches this restaurant, otherwise a new review is built.
        userReview = DbCacheThree.getReview(resId);

        if (userReview == null) {
            userReview = SavedReviews.getSavedReview(resId);
        }

        if (userReview != null && userReview.getResId() == resId) {
            ZomatoHelper.log("ReviewRestaurant", "Stored in DB");
            reviewUuid = userReview.getUuid();

            // A stored draft with a null or empty uuid gets a random one, so later saves and the
            // next screen always have an identifier.
            if (null == reviewUuid || (null != reviewUuid && reviewUuid.equals(""))) {
                reviewUuid = String.valueOf(UUID.randomUUID());
            }
            userReview.setUuid(reviewUuid);

            userReview.setTimeAgo(ZomatoHelper.getTimeAgo(System.currentTimeMillis() / 1000, getApplicationContext()));

            // Drops entries that lack a photo id or a type, because later code parses the id with
            // Long.valueOf and compares the type string. For example, an entry with type "" is
            // removed here.
            selectedPhotos = (userReview.getPhotos() != null) ? userReview.getPhotos() : new ArrayList<DeviceSession>();
            Iterator<DeviceSession> it = selectedPhotos.iterator();
            while (it.hasNext()) {
                DeviceSession session = it.next();
                if (session.getUserAgent() == null || session.getDeviceType() == null || session.getDeviceType().isEmpty()) {
                    it.remove();
                }
            }

            userMap = userReview.getWithUserMap();

            // Runs on the thread pool to remove device photos whose files no longer exist, and
            // then refreshes the strip. Until it finishes, the strip has not been built.
            new MissingPhotoCleanupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (userReview.getReviewText() == null) {
                userReview.setReviewText("");
            }
            // An intent rating above 0 replaces the draft's rating, and a rating of 0 keeps the
            // stored one.
            if (userRating > 0) {
                userReview.setRating(userRating);
            }
        } else {
            ZomatoHelper.log("ReviewRestaurant", "New Review");

            reviewUuid = String.valueOf(UUID.randomUUID());
            userReview = new UserStatsModel();
            userReview.setUuid(reviewUuid);
            userReview.setTimeAgo(ZomatoHelper.getTimeAgo(System.currentTimeMillis() / 1000, getApplicationContext()));
            userReview.setResId(resId);
            userReview.setResName(restaurantName);
            if (userRating > 0) {
                userReview.setRating(userRating);
            }
            // Edit flow with a server review (positive id): text, id, rating, photos and tagged
            // users are copied from the review passed as "user_review". The rating is copied after
            // userRating and so overrides it.
            if (existingReview != null && existingReview.getReviewId() > 0) {
                userReview.setReviewText(existingReview.getReviewText());
                userReview.setReviewId(existingReview.getReviewId());

                userReview.setRating((float) existingReview.getRating());
                if (existingReview.getPhotos() != null) {
                    userReview.setPhotos(existingReview.getPhotos());
                }

                if (existingReview.getWithUserMap() != null) {
                    userReview.setWithUserMap(existingReview.getWithUserMap());
                }
                // userMap can end up null here when the existing review has no map, and the
                // forwarding code checks for that.
                userMap = userReview.getWithUserMap();
            } else {
                userReview.setReviewText("");
            }

        }
    }

    /**
     * Bundle getters return defaults for missing keys, so resId and requestCode fall back to 0,
     * userRating to 0 and fromFeed to false. restaurantName and restaurant can become null when
     * those extras are absent.
     */
    private void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            resId = b.getInt("res_id");
            requestCode = b.getInt("REQUEST_CODE");

            restaurantName = b.getString("res_name");
            restaurant = (Restaurant2) b.getSerializable("restaurant");
            userRating = (float) b.getDouble("user_rating");
            fromFeed = b.getBoolean("from_feed");

            // A missing "source" extra keeps the empty default, so the later source.equals checks
            // do not see null from this path.
            if (b.getString("source") != null) {
                source = b.getString("source");
            }

            if (b.containsKey("trigger_identifier")) {
                triggerIdentifier = b.getString("trigger_identifier");
            }

            // The experimental flow swaps the heading text and records its own analytics event; it
            // needs the bound view to exist.
            if (b.containsKey("from_experimental_flow") && b.getBoolean("from_experimental_flow", false)) {
                ((TextView) findViewById(R.id.rate_and_review_text)).setText(R.string.experiment_write_review_text);
                AnalyticsTracker.trackExperimentalReviewShown(String.valueOf(resId));
                fromExperimentalFlow = true;
            }
        }

        // Only the edit flow (101) reads the existing review from the bundle.
        if (requestCode == 101) {
            existingReview = (Review2) b.getSerializable("user_review");
        }
    }

    private void updateSoftInputMode() {
        // With photos attached, the keyboard starts hidden so the strip stays visible. Without
        // photos, the strip is hidden, the text field takes focus and the keyboard is shown.
        // ADJUST_RESIZE is set in both cases so the layout shrinks above the keyboard.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            selectedPhotosContainer.setVisibility(View.GONE);
            View view = findViewById(R.id.ReviewText);
            if (view != null)
                view.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Tracks that writing or editing a review has started.
     */
    private void trackReviewStarted() {
        // Restaurant properties come first; "source" is added only when a trigger identifier was
        // passed.
        HashMap<String, Object> reviewMetaData = new HashMap<>();
        if (restaurant != null) {
            reviewMetaData.putAll(AnalyticsTracker2.getRestaurantProperties(restaurant));
        }
        if (!TextUtils2.isEmpty(triggerIdentifier))
            reviewMetaData.put("source", triggerIdentifier);
        // Only request code 2333 is tracked as a write, and every other value is tracked as an
        // edit.
        AnalyticsTracker2.trackEvent(requestCode == 2333 ? "WriteReviewStarted" : "EditReviewStarted", reviewMetaData);
    }

    /**
     * Builds one analytics event from the current screen state: restaurant properties, trigger
     * source, text length when non-empty, last rating, the number of tagged friends, the given
     * photo count and an optional photo type.
     */
    private void trackAnalyticsEvent(String actionType, String phototype, int numPhotos) {
        HashMap<String, Object> reviewMetaData = new HashMap<>();
        if (restaurant != null) {
            reviewMetaData.putAll(AnalyticsTracker2.getRestaurantProperties(restaurant));
        }
        if (!TextUtils2.isEmpty(triggerIdentifier))
            reviewMetaData.put("source", triggerIdentifier);
        // Length here is that of the displayed text, not the uid-replaced form saved in
        // reviewText.
        String reviewText = ((EditText) findViewById(R.id.ReviewText)).getText().toString();
        if (!TextUtils2.isEmpty(reviewText))
            reviewMetaData.put("Length", reviewText.length());
        reviewMetaData.put("Rating", ratingValue);
        int noOfFriendsTagged = ((TagEditTextRegular) findViewById(R.id.ReviewText)).getTagMapping().size();
        reviewMetaData.put("NoOfFriendsTagged", noOfFriendsTagged);
        // Reports the numPhotos argument rather than the list size, so callers decide what counts.
        // For example, a camera result reports 1.
        if (null != selectedPhotos)
            reviewMetaData.put("NoOfPhotosAttached", numPhotos);
        if (!TextUtils2.isEmpty(phototype)) {
            reviewMetaData.put("Phototype", phototype);
        }
        AnalyticsTracker2.trackEvent(actionType, reviewMetaData);
    }

    /**
     * Sets up the toolbar with a Next or Save button matching the flow and with proceed/goBack
     * handlers, lays out the text area, and sizes the photo strip from screenWidth. Other request
     * codes get an empty button label.
     */
    private void setupToolbar() {
        String button = "";
        if (requestCode == 2333) {
            button = getResources().getString(R.string.next);
        } else if (requestCode == 101) {
            button = getResources().getString(R.string.save);
        }

        // Resolves to 1 when opened from the feed and to 0 in every other case.
        int backButtonType = fromFeed ? 1 : (null != source && source.equals(defaultSource) ? 0 : 0);

        showTextActionToolbar("", button, createProceedClickListener(), false, backButtonType, true, createBackClickListener());

        LinearLayout editTextContainer = (LinearLayout) findViewById(R.id.ReviewTextContainer);
        // A height of 0 with weight 1 makes the text container fill whatever vertical space the
        // siblings leave in the LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0f;
        editTextContainer.setLayoutParams(params);
        int padding = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_side);

        findViewById(R.id.attach_photo).setVisibility(View.VISIBLE);

        findViewById(R.id.photo_count).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.photo_count)).setText(" " + ResourceUtils.getString4(R.string.add_photos));
        findViewById(R.id.photoCountContainer).setVisibility(View.VISIBLE);
        int bottomPadding = 3 * padding;
        editTextContainer.setPadding(padding, 0, padding, bottomPadding);

        selectedPhotosContainer = ((LinearLayout) findViewById(R.id.selected_photos_container));
        // The strip is one third of the screen wide and one third tall plus twice size3 for
        // padding. For example, at 1080 px it is 360 px wide and 360 px plus padding tall.
        selectedPhotosContainer.getLayoutParams().height = screenWidth / 3 + (int) getResources().getDimension(R.dimen.size3) * 2;
        selectedPhotosContainer.getLayoutParams().width = screenWidth / 3;
    }

    @NonNull private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(view);
            }
        };
    }

    @NonNull private View.OnClickListener createProceedClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed(view);
            }
        };
    }

    private void setupRatingAndText() {

        // The restaurant name becomes the toolbar title only in the write and edit flows.
        if (requestCode == 2333 ||
                requestCode == 101) {
            ZToolBar toolbar = getCustomToolbar();
            if (toolbar != null) toolbar.setTitleString(restaurantName);
        }

        final ZCustomRatingBar ratingBar = (ZCustomRatingBar) findViewById(R.id.reviewRatingbar);

        // A stored rating below 1 means unrated: the value label shows "-", the secondary progress
        // is set to 9 and the bar is cleared.
        if (userReview.getRating() < 1) {
            ((TextView) findViewById(R.id.rating_value)).setText("-");
            ratingBar.setSecondaryProgress(9);
            ratingBar.setRating(0.0f);

        } else {
            // The number format always shows the decimal separator and at least one fraction
            // digit, so 4 shows as "4.0" with the locale's separator.
            NumberFormat format = NumberFormat.getInstance();
            if (format instanceof DecimalFormat) {
                ((DecimalFormat) format).setDecimalSeparatorAlwaysShown(true);
                ((DecimalFormat) format).setMinimumFractionDigits(1);
            }

            ((TextView) findViewById(R.id.rating_value)).setText(format.format(userReview.getRating()));
            ratingBar.setSecondaryProgress(0);
            // Maps the star rating to bar units with 2 * (r - 1) + 1. For example, 4.0 becomes 7
            // and 3.5 becomes 6, which the listener below converts back.
            ratingBar.setRating(2 * (userReview.getRating() - 1) + 1);

        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar changedBar, float rating, boolean fromUser) {

                // This listener also runs for programmatic changes such as clearRating, because
                // fromUser is not checked. A bar value below 1 shows "-" and keeps the raw value.
                if (rating < 1) {
                    ((TextView) findViewById(R.id.rating_value)).setText("-");
                    ratingBar.setSecondaryProgress(9);
                } else {
                    // Inverse of the mapping used when loading. For example, bar value 7 gives 1 +
                    // 6 / 2 = 4.0 and bar value 6 gives 3.5.
                    rating = 1 + (rating - 1) / 2;

                    NumberFormat format = NumberFormat.getInstance();
                    if (format instanceof DecimalFormat) {
                        ((DecimalFormat) format).setDecimalSeparatorAlwaysShown(true);
                        ((DecimalFormat) format).setMinimumFractionDigits(1);
                    }

                    ((TextView) findViewById(R.id.rating_value)).setText(format.format(rating));
                    ratingBar.setSecondaryProgress(0);
                }
                ratingValue = rating;
                int noOfPhotos = 0;
                if (null != selectedPhotos && selectedPhotos.size() > 0) {
                    noOfPhotos = selectedPhotos.size();
                }
                // Every rating change sends an analytics event with the current photo count, or 0
                // when there are none.
                trackAnalyticsEvent(requestCode == 2333 ? "WriteReviewRatinggiven" : "EditReviewRatinggiven", "", noOfPhotos);

            }
        });

        // Review Text
        tagMap = new HashMap<>();
        // Rebuilds the spanned text from the stored text and its tag mapping, so tagged users
        // appear as spans again when a draft is reopened.
        SpannableStringBuilder s = TextSpans.buildTaggedText(userReview.getReviewText(), userReview.getTagMapping(), false, null, getApplicationContext());
        final TagEditTextRegular reviewText = (TagEditTextRegular) findViewById(R.id.ReviewText);
        reviewText.setOverrideEnterButton(false);
        if (tagMap != null) {
            reviewText.setTagMap(tagMap);
        }
        reviewText.setText(s, TextView.BufferType.SPANNABLE);
        // Puts the cursor after the loaded text so typing continues at the end of the draft.
        reviewText.setSelection(s.length());
        // Passes the root content view and a size of screenWidth / 10 minus padding_small to the
        // tag field's own setup.
        reviewText.setupView(getWindow().getDecorView().findViewById(android.R.id.content)
                .getRootView(), ZomatoHelper.STATUS_DONE, screenWidth / 10 - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));
        reviewText.setPadding(0, screenWidth / 40, 0, 0);
        reviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviewText.setCursorVisible(true);
            }
        });

        // Attach Photos
        findViewById(R.id.photoCountContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending flag is set before the permission check. If the check does not pass,
                // onRequestPermissionsResult can open the picker later, and the flag is cleared
                // only when addMore actually runs.
                addMorePending = true;

                if (PermissionHelper.checkStoragePermission(ReviewRestaurant.this)) {
                    addMore(v);
                    addMorePending = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 4000 is the album picker from addMore. Its result either carries chosen photos
        // or, with "camera" set, asks to open the camera screen instead.
        if (requestCode == 4000 && resultCode == RESULT_OK && data != null) {
            boolean camera = data.getBooleanExtra("camera", false);
            String sourceString = "Gallery";
            int noOfPhotos = 0;


            if (!camera) {

                // With gallery photos, the returned list is the full new set of device photos, not
                // just additions.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("photos");

                if (null != photos) {

                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<>();
                    }

                    noOfPhotos = photos.size();

                    // For each returned photo whose id matches an existing device entry, the
                    // entry's stored path is copied back into the photo. This keeps the file
                    // written by an earlier edit (request 135), which is kept in sessionId,
                    // instead of the picker's path.
                    for (Photo photo : photos) {
                        for (DeviceSession sessionPhoto : selectedPhotos) {
                            if (sessionPhoto.getDeviceType().equals("TYPE_DEVICE") &&
                                    photo.id == Long.valueOf(sessionPhoto.getUserAgent())) {
                                photo.path = sessionPhoto.getSessionId();
                                break;
                            }
                        }
                    }

                    // Every device entry is then removed and rebuilt from the returned list, while
                    // entries of the two social types stay in place ahead of the new device
                    // entries.
                    Iterator<DeviceSession> it = selectedPhotos.iterator();
                    while (it.hasNext()) {
                        DeviceSession sessionPhoto = it.next();

                        if (sessionPhoto.getDeviceType().equalsIgnoreCase("TYPE_DEVICE")) {
                            it.remove();
                        }
                    }

                    // New device entries carry the path as sessionId, the photo id as a string in
                    // userAgent, the album name as deviceId, and are marked registered.
                    for (Photo photo : photos) {

                        DeviceSession sessionPhoto =
                                new DeviceSession(photo.path, "TYPE_DEVICE", String.valueOf(photo.id), photo.getName());

                        sessionPhoto.setDeviceId(photo.getAlbumName());
                        sessionPhoto.setRegistered(true);
                        selectedPhotos.add(sessionPhoto);

                    }

                }

                // Social images replace all existing entries of both social types. The analytics
                // source is named from the type of the first new entry.
                if (data.getExtras().containsKey("EXTRA_SOCIAL_IMAGES")) {


                    ArrayList<DeviceSession> socialPhotos = (ArrayList<DeviceSession>) data.getExtras()
                            .getSerializable("EXTRA_SOCIAL_IMAGES");

                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<>();
                    }
                    Iterator<DeviceSession> it = selectedPhotos.iterator();
                    while (it.hasNext()) {
                        DeviceSession sessionPhoto = it.next();

                        if (sessionPhoto.getDeviceType().equals("TYPE_ZOMATO") ||
                                sessionPhoto.getDeviceType().equals("TYPE_INSTAGRAM")) {
                            it.remove();
                        }
                    }

                    if (socialPhotos.size() > 0) {
                        if (socialPhotos.get(0).getDeviceType().equals("TYPE_ZOMATO")) {
                            sourceString = "Zomato";
                        } else if (socialPhotos.get(0).getDeviceType().equals("TYPE_INSTAGRAM")) {
                            sourceString = "Instagram";
                        }
                    }
                    // The social count replaces the gallery count in the event when both arrive in
                    // one result.
                    noOfPhotos = socialPhotos.size();

                    selectedPhotos.addAll(socialPhotos);

                }

                trackAnalyticsEvent(this.requestCode == 2333 ? "WriteReviewPhotoadded" : "EditReviewPhotoadded", sourceString, noOfPhotos);

            } else {
                // The camera screen opens only when both camera and storage permissions are
                // already granted. It receives the device photos already chosen, a limit of 25 and
                // fragment type 101, and returns on request 129.
                if (PermissionHelper.checkCameraPermission(this)) {

                    if (PermissionHelper.checkStoragePermission(this)) {
                        Intent intent = new Intent(this, GenericPhotoFragmentHolderActivity.class);
                        ArrayList<Photo> alreadyChosenPhotos = new ArrayList<>();

                        for (DeviceSession img : selectedPhotos) {
                            if (img.getDeviceType().equals("TYPE_DEVICE")) {
                                alreadyChosenPhotos.add(new Photo(Long.valueOf(img.getUserAgent()), img.getAppVersion(),
                                        img.getSessionId(), true, img.getDeviceId()));
                            }
                        }

                        intent.putExtra("photo_upload_source", "write_review");
                        intent.putParcelableArrayListExtra("EXTRA_SELECTEDPHOTOS", alreadyChosenPhotos);
                        intent.putExtra("EXTRA_HIDEGALLERY", true);
                        intent.putExtra("EXTRA_PICTURELIMIT", 25);
                        intent.putExtra("EXTRA_FRAGMENTTYPE", 101);
                        AnalyticsTracker.trackCameraOpened(String.valueOf(resId));
                        this.startActivityForResult(intent, 129);
                    }
                }
            }

        }

        if (requestCode == 129) {
            // Applies the camera screen's selection with the same match, remove and rebuild steps
            // as the gallery result. Any result other than OK sends the user back to the picker.
            if (resultCode == RESULT_OK) {

                ArrayList<Photo> photos = data.getParcelableArrayListExtra("EXTRA_SELECTEDPHOTOS");

                if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<>();
                }

                for (Photo photo : photos) {
                    for (DeviceSession sessionPhoto : selectedPhotos) {
                        if (sessionPhoto.getDeviceType().equals("TYPE_DEVICE") &&
                                photo.id == Long.valueOf(sessionPhoto.getUserAgent())) {
                            photo.path = sessionPhoto.getSessionId();
                            break;
                        }
                    }
                }

                Iterator<DeviceSession> it = selectedPhotos.iterator();
                while (it.hasNext()) {
                    DeviceSession sessionPhoto = it.next();

                    if (sessionPhoto.getDeviceType().equalsIgnoreCase("TYPE_DEVICE")) {
                        it.remove();
                    }
                }

                for (Photo photo : photos) {

                    DeviceSession sessionPhoto =
                            new DeviceSession(photo.path, "TYPE_DEVICE", String.valueOf(photo.id), photo.getName());

                    sessionPhoto.setDeviceId(photo.getAlbumName());
                    sessionPhoto.setRegistered(true);
                    selectedPhotos.add(sessionPhoto);

                }
                trackAnalyticsEvent(this.requestCode == 2333 ? "WriteReviewPhotoadded" : "EditReviewPhotoadded", "Camera", 1);

            } else {
                addMore(null);
            }
        }
        if (requestCode == 200) {
            // After the login screen started by proceed (request 200), these three result codes
            // continue straight to createBackListener. Other codes leave the user on this screen.
            if (resultCode == 1433 ||
                    resultCode == 1432 ||
                    resultCode == 1434) {

                createBackListener();
            }
        } else if (resultCode == RESULT_OK && requestCode == 2333) {
            // Results from the next screen of the write flow are passed on to this activity's
            // caller, which then finishes, for both RESULT_OK and code 1100.
            data.putExtra("request_code", 2333);
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == 1100 && requestCode == 2333) {
            data.putExtra("request_code", 2333);
            setResult(1100, data);
            finish();
        } else if (resultCode == RESULT_CANCELED && requestCode == 2333) {
            // A cancelled next screen can return an updated tagged-user map, which replaces
            // userMap when it is a HashMap.
            if (null == data || null == data.getExtras())
                return;
            Bundle bundle_examine = data.getExtras();
            if (bundle_examine.containsKey("new_with_user_map") && bundle_examine.get("new_with_user_map") != null &&
                    bundle_examine.get("new_with_user_map") instanceof HashMap)
                userMap = (HashMap<Integer, String>) bundle_examine.get("new_with_user_map");
        } else if (requestCode == 135 && resultCode == RESULT_OK && editPhotoIndex != -1) {
            // Result of editing one photo (request 135): the edited file path replaces the
            // sessionId of the entry at editPhotoIndex.
            Bundle bundle = data.getExtras();
            String path = bundle.getString("EXTRA_IMAGEPATHS");
            DeviceSession sessionPhoto = selectedPhotos.get(editPhotoIndex);
            sessionPhoto.setSessionId(path);
        }
        // The strip and count label are rebuilt after every result, including unrelated or
        // cancelled ones. For example, 3 photos show " (3) " followed by the add-photos text.
        refreshPhotoViews();
        if (selectedPhotos.size() > 0) {
            ((TextView) findViewById(R.id.photo_count)).setText(" (" + selectedPhotos.size() + ") " + getString(R.string.add_photos));
        } else {
            ((TextView) findViewById(R.id.photo_count)).setText(" " + getString(R.string.add_photos));
        }
    }

    /**
     * Discards and re-inflates one thumbnail per entry in selectedPhotos, in list order, so a
     * child's index in the container always matches its index in the list. It starts a
     * ThumbnailLoadTask for each and binds edit/delete handlers to every child.
     */
    private void refreshPhotoViews() {
        selectedPhotosContainer.removeAllViews();
        // The unacceptable list is cleared because every rebuilt thumbnail's task re-adds its path
        // if the photo still fails the checks.
        unacceptablePhotoPaths.clear(); // We'll add them as we encounter them again
        if (selectedPhotos.size() > 0) {
            selectedPhotosContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedPhotos.size(); ++i) {
                DeviceSession photo = selectedPhotos.get(i);

                int leftPadding = (int) getResources().getDimension(R.dimen.size3);
                int rightPadding = (int) getResources().getDimension(R.dimen.size3);
                int topBottomPadding = (int) getResources().getDimension(R.dimen.size3) * 2;
                View photoContainer = getLayoutInflater().inflate(R.layout.item_chosen_photo, selectedPhotosContainer, false);
                View image = photoContainer.findViewById(R.id.image_view);
                View editShadow = photoContainer.findViewById(R.id.edit_gradient);
                View editButton = photoContainer.findViewById(R.id.edit_badge);
                View unacceptableGradient = photoContainer.findViewById(R.id.unacceptable_photo);
                int progressBarImageSize = photoContainer.findViewById(R.id.progress_bar).getLayoutParams().height;
                // Thumbnails are a quarter of the screen square, and the progress bar and edit
                // badge are placed relative to that. For example, at 1080 px each image is 270 by
                // 270.
                photoContainer.findViewById(R.id.progress_bar).setY(screenWidth / 16 - progressBarImageSize * 2);
                editButton.setY(screenWidth / 4 - topBottomPadding * 4);
                editButton.setX(topBottomPadding * 2);
                image.getLayoutParams().height = screenWidth / 4;
                image.getLayoutParams().width = screenWidth / 4;

                editShadow.getLayoutParams().height = screenWidth / 4;
                editShadow.getLayoutParams().width = screenWidth / 4;

                unacceptableGradient.getLayoutParams().height = screenWidth / 4;
                unacceptableGradient.getLayoutParams().width = screenWidth / 4;

                image.setPadding(leftPadding, topBottomPadding, rightPadding, 0);
                editShadow.setPadding(leftPadding, topBottomPadding, rightPadding, 0);
                unacceptableGradient.setPadding(leftPadding, topBottomPadding, rightPadding, 0);
                unacceptableGradient.setVisibility(View.GONE);

                selectedPhotosContainer.addView(photoContainer);

                // Photos of the two social types cannot be edited, so their edit controls are
                // hidden and their tasks run on AsyncTask's default serial executor.
                if (photo.getDeviceType().equals("TYPE_INSTAGRAM")) {
                    photoContainer.findViewById(R.id.edit_photo).setVisibility(View.GONE);
                    editShadow.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    new ThumbnailLoadTask(i).execute();
                } else if (photo.getDeviceType().equals("TYPE_ZOMATO")) {
                    photoContainer.findViewById(R.id.edit_photo).setVisibility(View.GONE);
                    editShadow.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    new ThumbnailLoadTask(i).execute();
                } else {
                    photoContainer.findViewById(R.id.edit_photo).getLayoutParams().width = screenWidth / 4 - (int) getResources().getDimension(R.dimen.size22);
                    photoContainer.findViewById(R.id.edit_photo).getLayoutParams().height = screenWidth / 4 - (int) getResources().getDimension(R.dimen.size3) * 2;
                    photoContainer.findViewById(R.id.edit_photo).setTranslationX(getResources().getDimension(R.dimen.size22) / 5);
                    photoContainer.findViewById(R.id.edit_photo).setTranslationY((int) getResources().getDimension(R.dimen.size3) * 2);
                    // Device photos decode on the thread pool. If the pool rejects the task, that
                    // thumbnail keeps its progress bar and is never size-checked.
                    try {
                        new ThumbnailLoadTask(i).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (RejectedExecutionException e) {
                        // No need to crash if we exceed our thread pool limit
                    }
                }
            }
            bindPhotoClickListeners(-1);
        } else {
            selectedPhotosContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one thumbnail off the main thread. A device file is decoded, rotated by its EXIF angle
     * and checked against the size rules, while a social photo yields its address for the image
     * loader. Results and flags are applied to the strip child that was captured before the task
     * started.
     */
    private class ThumbnailLoadTask extends AsyncTask<Object, Void, Object> {

        // Flags set when a device photo does not meet the size rules
        // (ZomatoHelper.minPhotoSize is the minimum bound)
        private boolean tooSmall = false;
        private boolean badAspectRatio = false;
        private int position = -1;
        private View itemView;
        private int rotation = 0;

        public ThumbnailLoadTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captures the strip child on the UI thread before the background work begins, so
            // onPostExecute updates the view that existed when the task was created.
            itemView = selectedPhotosContainer.getChildAt(position);
        }

        @Override
        protected Object doInBackground(Object... ignored) {
            Object result = null;
            try
            {

                File imageFile = new File(selectedPhotos.get(position).getSessionId());
                // Only device photos whose file exists on disk are decoded. A missing file, or a
                // type other than device or the two social types, leaves the result null.
                if (selectedPhotos.get(position).getDeviceType().equals("TYPE_DEVICE") && imageFile.exists()) {
                    rotation = ZomatoHelper.getExifRotation(selectedPhotos.get(position).getSessionId());


                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // The first decode reads only width and height into the options, without
                    // allocating pixels, and that is enough for both size checks.
                    bitmapOptions.inJustDecodeBounds = true; // obtain info without decoding
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);

                    // Check if image is too small

                    if (isImageTooSmall(bitmapOptions)) {
                        tooSmall = true;
                    }
                    // Check the aspect-ratio-adjusted size
                    if (!hasAcceptableAspectRatio(bitmapOptions)) {
                        badAspectRatio = true;
                    }

                    // Decodes at a quarter of the screen width. When memory runs out, the shared
                    // bitmap cache is cleared and the decode is retried at a sixth of the width. A
                    // second failure leaves no bitmap.
                    try {
                        result = BitmapLoader.loadBitmap(Uri.fromFile(imageFile), appContext, screenWidth / 4, null, false);
                    } catch (OutOfMemoryError e1) {
                        zomatoApp.bitmapCache.clear();
                        try {
                            result = BitmapLoader.loadBitmap(Uri.fromFile(imageFile), appContext, screenWidth / 6, null, false);
                        } catch (OutOfMemoryError e) {
                            result = null;
                        }
                    }
                } else if (selectedPhotos.get(position).getDeviceType().equals("TYPE_INSTAGRAM")
                        || selectedPhotos.get(position).getDeviceType().equals("TYPE_ZOMATO")) {
                    // For social photos the stored sessionId is returned as-is, and onPostExecute
                    // passes it to ImageLoaderHelper as an address.
                    result = selectedPhotos.get(position).getSessionId();
                }

            }
            catch (IndexOutOfBoundsException e)
            {
                // The list may have shrunk since the task started, for example after a delete, so
                // the position no longer exists and nothing is shown.
                ZomatoHelper.log(TAG,"Must have removed the thumbnail before async completed");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                itemView.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
                if (result != null) {
                    if (result instanceof Bitmap) {

                        // The decoded bitmap is rotated by the EXIF angle read earlier into a new
                        // bitmap; a failure is logged and the image is left empty.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        try {
                            imageView.setImageBitmap(Bitmap.createBitmap((Bitmap) result, 0, 0, ((Bitmap) result).getWidth(), ((Bitmap) result).getHeight(), matrix, true));
                        } catch (OutOfMemoryError | IllegalArgumentException e) {
                            CrashReporter.logException(e);
                        }

                    } else if (result instanceof String) {
                        ImageLoaderHelper.displayImageWithProgress(imageView, (ProgressBar) itemView.findViewById(R.id.progress_bar), (String) result);
                    }
                    // Re-checks the position against the current list before marking, because the
                    // list may have changed while decoding ran. A failing photo gets the
                    // unacceptable overlay and loses its edit controls, and a passing one has its
                    // path removed from the list.
                    if (selectedPhotos.size() > this.position &&
                            selectedPhotos.get(this.position).getDeviceType().equals("TYPE_DEVICE") &&
                            new File(selectedPhotos.get(this.position).getSessionId()).exists()) {
                        if (tooSmall || badAspectRatio) {
                            itemView.findViewById(R.id.unacceptable_photo).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.edit_badge).setVisibility(View.GONE);
                            itemView.findViewById(R.id.edit_gradient).setVisibility(View.GONE);
                            markPhotoUnacceptable(selectedPhotos.get(this.position).getSessionId());
                            ZomatoHelper.log(TAG, "" + selectedPhotos.get(this.position).getSessionId() + " is unacceptable");
                        } else {
                            itemView.findViewById(R.id.unacceptable_photo).setVisibility(View.GONE);
                            itemView.findViewById(R.id.edit_badge).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.edit_gradient).setVisibility(View.VISIBLE);
                            unacceptablePhotoPaths.remove(selectedPhotos.get(this.position).getSessionId());
                            ZomatoHelper.log(TAG, "" + selectedPhotos.get(this.position).getSessionId() + " is acceptable");
                        }
                    }
                }
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        }
    }
    private boolean photosVisible = false;
    /**
     * Opens the album picker with request 4000. Device photos are handed over as pre-selected
     * Photo objects and social photos as a separate serializable list, with a limit of 25 and
     * camera and social sources enabled. Empty groups are left out of the intent.
     */
    public void addMore(View view) {

        AnalyticsTracker.sendEvent(this, "PhotoUploadFlow", "ReviewRestaurantAddMore", "enter");


        Intent intent = new Intent(this, ZMultipleImagePhotoAlbumSelectActivity.class);
        ArrayList<Photo> alreadyChosenPhotos = new ArrayList<>();
        ArrayList<DeviceSession> zomatoImages = new ArrayList<>();

        for (DeviceSession img : selectedPhotos) {
            if (img.getDeviceType().equals("TYPE_DEVICE")) {
                alreadyChosenPhotos.add(new Photo(Long.valueOf(img.getUserAgent()), img.getAppVersion(),
                        img.getSessionId(), true, img.getDeviceId()));
            } else if (img.getDeviceType().equals("TYPE_ZOMATO") || img.getDeviceType().equals("TYPE_INSTAGRAM")) {
                zomatoImages.add(img);
            }
        }

        if (!alreadyChosenPhotos.isEmpty()) {
            intent.putExtra("selected_photos", (Serializable) alreadyChosenPhotos);
        }

        if (!zomatoImages.isEmpty()) {
            intent.putExtra("selected_zomato_photos", (Serializable) zomatoImages);
        }
        intent.putExtra("photo_upload_source", "write_review");
        // The limit of 25 here matches the one given to the camera screen.
        intent.putExtra("photo_limit", 25);
        intent.putExtra("camera", true);
        intent.putExtra("instagram", true);
        intent.putExtra("zomato", true);
        startActivityForResult(intent, 4000);
    }

    /**
     * Click handler for one thumbnail's controls. action 1 edits and action 2 deletes. It captures
     * the position when bound, so it has to be rebound whenever positions shift.
     */
    private class PhotoActionListener implements View.OnClickListener {
        private int position = -1;
        private int action = -1;

        public PhotoActionListener(int position, int action) {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View v) {

            switch (action) {
                // Records the index before the permission checks, so the result for request 135
                // knows which entry to update. If a permission is missing, nothing opens.
                case 1: // edit
                    editPhotoIndex = position;
                    if (PermissionHelper.checkCameraPermission(ReviewRestaurant.this)) {
                        if (PermissionHelper.checkStoragePermission(ReviewRestaurant.this)) {


                            Intent intent = new Intent(ReviewRestaurant.this, GenericPhotoFragmentHolderActivity.class);

                            intent.putExtra("photo_upload_source", "edit_review");
                            intent.putExtra("EXTRA_IMAGEPATHS", selectedPhotos.get(position).getSessionId());
                            intent.putExtra("EXTRA_FRAGMENTTYPE", 102);
                            ReviewRestaurant.this.startActivityForResult(intent, 135);
                        }
                    }
                    break;
                // Deletion removes the strip child and the list entry at the same index, which
                // match because the strip is built in list order. For example, deleting index 1 of
                // three photos moves the old index 2 to 1, hence the rebinding below.
                case 2: // delete
                    unacceptablePhotoPaths.remove(selectedPhotos.get(position).getSessionId());
                    selectedPhotosContainer.removeViewAt(position);
                    selectedPhotos.remove(position);
                    // Hide the container when no photos remain
                    if (selectedPhotos.size() <= 0) {
                        selectedPhotosContainer.setVisibility(View.GONE);
                        int padding = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_side);
                        findViewById(R.id.ReviewTextContainer).setPadding(padding, 0, padding, 3 * padding);

                    }
                    ((TextView) findViewById(R.id.photo_count)).setText(" (" + selectedPhotos.size() + ") " + getString(R.string.add_photos));
                    // We need to re-bind the click listener so the positions get updated
                    bindPhotoClickListeners(-1);
                    break;
            }
        }
    }

    /**
     * Remembers the path of a photo that does not meet the size rules.
     */
    private void markPhotoUnacceptable(String photoPath) {
        // Keeps each path at most once, so that proceed can pick the singular or plural message
        // from the list size.
        if (!unacceptablePhotoPaths.contains(photoPath)) {
            unacceptablePhotoPaths.add(photoPath);
        }
    }

    private void bindPhotoClickListeners(int newPhotoIndex) {
        // -1 binds every thumbnail; 2 is the delete action and 1 the edit action
        if (newPhotoIndex == -1) {
            // With -1 every current child gets fresh edit and delete listeners bound to its
            // present index. Any other value binds only that child.
            for (int i = 0; i < selectedPhotosContainer.getChildCount(); ++i) {
                View deleteButton = selectedPhotosContainer.getChildAt(i).findViewById(R.id.remove_photo);
                View editButton = selectedPhotosContainer.getChildAt(i).findViewById(R.id.edit_photo);
                deleteButton.setOnClickListener(new PhotoActionListener(i, 2));
                editButton.setOnClickListener(new PhotoActionListener(i, 1));
            }
        } else {
            View deleteButton = selectedPhotosContainer.getChildAt(newPhotoIndex).findViewById(R.id.remove_photo);
            View editButton = selectedPhotosContainer.getChildAt(newPhotoIndex).findViewById(R.id.edit_photo);
            deleteButton.setOnClickListener(new PhotoActionListener(newPhotoIndex, 2));
            editButton.setOnClickListener(new PhotoActionListener(newPhotoIndex, 1));
        }
    }

    /**
     * Fails when either side of the image is below ZomatoHelper.minPhotoSize.
     */
    private boolean isImageTooSmall(BitmapFactory.Options options) {
        return options.outHeight < ZomatoHelper.minPhotoSize || options.outWidth < ZomatoHelper.minPhotoSize;
    }

    /**
     * Scales the ratio of short side to long side by (maxPhotoSize - 500) and requires the product
     * to exceed minPhotoSize. For example, a 1000 by 4000 image has ratio 0.25, so it passes only
     * when 0.25 * (maxPhotoSize - 500) > minPhotoSize, while a square image uses the full factor.
     */
    private boolean hasAcceptableAspectRatio(BitmapFactory.Options options) {
        return (float) Math.min(options.outWidth, options.outHeight)
                / (float) Math.max(options.outWidth, options.outHeight)
                * (ZomatoHelper.maxPhotoSize - 500) > ZomatoHelper.minPhotoSize;
    }

    /**
     * Timer callback that runs on the timer's own thread. It moves to the UI thread, captures the
     * uid-form text and the raw bar rating, and saves a draft without tracking the save as a user
     * action.
     */
    private class AutoSaveTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same span-to-uid conversion as proceed and the back paths, so an
                    // auto-saved draft keeps its tagged users.
                    reviewText = ZomatoHelper.replaceSpansWithUids((SpannableStringBuilder) ((TagEditTextRegular) findViewById(R.id.ReviewText)).getText(), ((TagEditTextRegular) findViewById(R.id.ReviewText)).getTagMapping());

                    rating = ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).getRating();
                    saveDraft(false);
                }
            });
        }
    }

    /**
     * Removes device photos whose files have been deleted since the draft was saved, and then
     * refreshes the count label and the strip on the UI thread. Any error stops the scan and still
     * triggers the refresh.
     */
    private class MissingPhotoCleanupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Walks from the end so that removing an entry does not shift the indices still to
                // be visited.
                for (int i = selectedPhotos.size() - 1; i >= 0; --i) {
                    if (selectedPhotos.get(i).getDeviceType().equals("TYPE_DEVICE")) {
                        File cleanUpFile = new File(selectedPhotos.get(i).getSessionId());
                        if (!cleanUpFile.exists()) {
                            selectedPhotos.remove(i);
                        }
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (selectedPhotos.size() > 0) {
                ((TextView) findViewById(R.id.photo_count)).setText(" (" + selectedPhotos.size() + ") " + getString(R.string.add_photos));
            } else {
                ((TextView) findViewById(R.id.photo_count)).setText(" " + getString(R.string.add_photos));
            }
            refreshPhotoViews();
        }
    }

    /* Shows a live character count toward the 140-character minimum */
    private void setupCharCounter() {
        // The counter shows typed/140 while the text is shorter than 140 characters and hides
        // itself at 140 or more. It is first set up when proceed rejects a short review.
        final TextView charCounterView = (TextView) findViewById(R.id.helper_count);
        charCounterView.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium));

        charCount = ((EditText) findViewById(R.id.ReviewText)).getText().toString().length();
        charCounterView.setText(charCount + "/" + 140);
        ((EditText) findViewById(R.id.ReviewText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charCount = s.length();
                // Counts all characters, including spaces, while proceed compares the trimmed
                // length. Text of 140 characters with trailing spaces can therefore hide the
                // counter and still be rejected.
                if (charCount < 140) {
                    charCounterView.setText(charCount + "/" + 140);
                    if (charCounterView.getVisibility() == View.GONE) {
                        charCounterView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (charCounterView.getVisibility() == View.VISIBLE) {
                        charCounterView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Validates and submits the review. Checks run in order and stop at the first failure: empty
     * text, fewer than 140 trimmed characters, no rating, then any unacceptable photo. On success
     * a signed-in user continues through createBackListener, and other users are sent to log in
     * first.
     */
    public void proceed(View view) {
        AnalyticsTracker.sendEvent(getApplicationContext(), "Review_upload_flow", "write_review_page_click", "click");
        EditText reviewEditText = ((EditText) findViewById(R.id.ReviewText));
        String enteredText = reviewEditText.getText().toString();
        reviewText = ZomatoHelper.replaceSpansWithUids((SpannableStringBuilder) ((TagEditTextRegular) findViewById(R.id.ReviewText)).getText(), ((TagEditTextRegular) findViewById(R.id.ReviewText)).getTagMapping());

        rating = ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).getRating();
        // Emptiness and length are judged on the displayed text, while reviewText already holds
        // the uid-replaced form that is passed on.
        if (enteredText.trim().length() == 0) {
            Toast myMsg = Toast.makeText(getApplicationContext(), R.string.review_write_hint, Toast.LENGTH_SHORT);
            myMsg.setGravity(Gravity.CENTER, 0, 0);
            myMsg.show();

            hasText("review_count_error_0");
        } else if (enteredText.trim().length() < 140) {
            AnalyticsTracker.trackReviewTooShort(String.valueOf(resId));

            Toast myMsg = Toast.makeText(getApplicationContext(), R.string.review_not_long_enough, Toast.LENGTH_SHORT);
            myMsg.setGravity(Gravity.CENTER, 0, 0);
            myMsg.show();
            setupCharCounter();
            hasText("review_count_error_140");
        } else if (rating == 0.0) {
            Toast myMsg = Toast.makeText(getApplicationContext(), R.string.review_provide_rating, Toast.LENGTH_SHORT);
            myMsg.setGravity(Gravity.CENTER, 0, 0);
            myMsg.show();

            hasText("rating_not_selected");
        } else if (unacceptablePhotoPaths.size() > 0) {
            // The message is singular for exactly one unacceptable photo and plural for more.
            Toast myMsg;
            if (unacceptablePhotoPaths.size() == 1) {
                myMsg = Toast.makeText(getApplicationContext(), R.string.please_edit_unacceptable_photo, Toast.LENGTH_SHORT);
            } else {
                myMsg = Toast.makeText(getApplicationContext(), R.string.please_edit_unacceptable_photos, Toast.LENGTH_SHORT);
            }
            myMsg.setGravity(Gravity.CENTER, 0, 0);
            myMsg.show();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(R.id.ReviewText).getWindowToken(), 0);
            // A positive stored "uid" counts as signed in. Otherwise the login screen opens with
            // request 200, and onActivityResult continues the flow from there.
            if (preferences.getInt("uid", 0) > 0) {

                AnalyticsTracker.sendEvent(getApplicationContext(), "Review_upload_flow", "write_review_page_success_click", "click");

                AnalyticsTracker.trackRatingSubmitted(String.valueOf(rating), String.valueOf(resId));
                AnalyticsTracker.trackReviewSubmitted(String.valueOf(resId));
                createBackListener();
            } else {
                Intent intent = new Intent(this, ZomatoActivity.class);
                intent.putExtra("REQUEST_CODE", 200);
                startActivityForResult(intent, 200);

            }
        }
    }

    /**
     * Forwards a button-tap event only in the write flow (2333). Edit-flow taps are not tracked.
     */
    private void hasText(String action) {
        if (requestCode == 2333) {
            trackButtonTap(action, triggerIdentifier);
        }
    }

    /**
     * Tracking failures are logged and never interrupt the screen.
     */
    private void trackButtonTap(String action, String from) {
        try {
            EventTracker.track(action, "review_restaurant_page",
                    from, "", "button_tap");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Hands the finished review on: in the write flow it opens TagShare with request 2333 and
     * stays open for the result, and in the edit flow it returns the data to the caller and
     * finishes. Both carry the review, star rating, photos, uuid, tagged users and the serialized
     * photo JSON.
     */
    public void createBackListener() {
        // Converts the raw bar value to stars in place, for example bar 7 to 4.0. This assumes
        // rating still holds the raw value set by proceed.
        rating = 1 + (rating - 1) / 2.0;
        if (restaurant != null) {
            restaurant.setRating_user(rating);
        }
        Intent i = null;
        String action = "";
        if (requestCode == 2333) {
            action = "proceed_write_review";
            i = new Intent(this, TagShare.class);
            i.putExtra("review", reviewText);
            i.putExtra("rating", rating);
            i.putExtra("res_id", resId);
            i.putExtra("selected_photos_count", selectedPhotos.size());
            i.putExtra("selected_photos", selectedPhotos);
            i.putExtra("removed_photos", new ArrayList<>(removedPhotoPaths));
            i.putExtra("request_code", requestCode);
            i.putExtra("res_name", restaurantName);
            i.putExtra("trigger_identifier", triggerIdentifier);
            i.putExtra("restaurant", restaurant);
            if (!reviewUuid.equals("")) {
                i.putExtra("review_uuid", reviewUuid);
            } else {
                ZomatoHelper.log("ReviewUUID", "Review uuid null ReviewRestaurant");
            }
            if (userMap instanceof Serializable) {
                i.putExtra("with_user_map", (Serializable) userMap);
            }
            String jsonArray = buildInstagramPhotosJson();
            i.putExtra("instagramPhotos", jsonArray);

            i.putExtra("source", "ReviewRestaurantProceed");
            if (reviewLimit != null) {
                i.putExtra("review_limit_object", reviewLimit);
            }
            // The result is set before TagShare opens, so this activity already has a result if it
            // finishes. onActivityResult replaces it with TagShare's own result.
            setResult(RESULT_OK, i);

            startActivityForResult(i, 2333);
        } else if (requestCode == 101) {
            action = "proceed_edit_review";
            i = new Intent();
            // Reads existingReview unconditionally. The edit flow expects "user_review" to have
            // been supplied in the intent.
            i.putExtra("revId", existingReview.getReviewId());
            i.putExtra("review", reviewText);
            i.putExtra("rating", rating);
            i.putExtra("res_id", resId);
            i.putExtra("selected_photos_count", selectedPhotos.size());
            i.putExtra("selected_photos", selectedPhotos);
            i.putExtra("removed_photos", new ArrayList<>(
                    removedPhotoPaths));
            i.putExtra("request_code", 101);
            i.putExtra("res_name", restaurantName);
            i.putExtra("restaurant", restaurant);
            i.putExtra("review_uuid", reviewUuid);
            String jsonArray = buildInstagramPhotosJson();
            i.putExtra("instagramPhotos", jsonArray);
            i.putExtra("trigger_identifier", triggerIdentifier);
            if (userMap instanceof Serializable) {
                i.putExtra("with_user_map", (Serializable) userMap);
                String with_user_review = "";
                // Joins the tagged uids with a trailing comma in the map's iteration order. For
                // example, keys 12 and 34 give "12,34,".
                for (int temp_uid : userMap.keySet()) {
                    with_user_review += temp_uid + "";
                    with_user_review += ",";
                }

                i.putExtra("with_user_review", with_user_review);
            }
            setResult(RESULT_OK, i);
            finish();
        }
        trackButtonTap(action, triggerIdentifier);

    }

    /**
     * Stopping tells the text field to pause its asynchronous work and cancels auto-saving.
     * onResume undoes both.
     */
    @Override
    protected void onStop() {
        TagEditTextRegular editText = (TagEditTextRegular) findViewById(R.id.ReviewText);

        if(editText!=null)
        {
            ZomatoHelper.log("ReviewRestaurant", "onStop");
            editText.setAsyncFlag(true);
        }

        if (reviewTimer != null) {
            reviewTimer.cancel();
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Besides pausing the field, it detaches click and focus listeners and purges the
        // cancelled timer's queue.
        TagEditTextRegular editText = (TagEditTextRegular) findViewById(R.id.ReviewText);
        if(editText!=null){
            editText.setAsyncFlag(true);
            editText.setOnClickListener(null);
            editText.setOnFocusChangeListener(null);
            ZomatoHelper.log("ReviewRestaurant", "onDestroy");
        }

        if (reviewTimer != null) {
            reviewTimer.cancel();
            reviewTimer.purge();
        }
        super.onDestroy();
    }

    /**
     * The same pause as in onStop, because onPause can be followed directly by onResume without
     * onStop.
     */
    @Override
    public void onPause() {
        TagEditTextRegular editText = (TagEditTextRegular) findViewById(R.id.ReviewText);

        if(editText!=null) {
            editText.setAsyncFlag(true);
        }

        if (reviewTimer != null) {
            reviewTimer.cancel();
        }
        super.onPause();

    }

    @Override
    public void onResume() {

        View view = findViewById(R.id.ReviewText);
        if (view != null && view instanceof TagEditTextRegular) {
            ((TagEditTextRegular) view).setAsyncFlag(false);
        }
        // A cancelled Timer cannot take new tasks, so a new Timer and task are created. This also
        // restarts the one created in onCreate, so the first auto-save comes 5000 ms after each
        // resume.
        if (reviewTimer != null) {
            reviewTimer.cancel();

            if (autoSaveTask != null) {
                reviewTimer = new Timer();
                autoSaveTask = new AutoSaveTask();
                reviewTimer.schedule(autoSaveTask, 5000, 5000);
            }
        }

        // The city limit is reloaded on every resume, which also reapplies the keyboard mode
        // through the fetcher's callback.
        loadCityReviewLimit();
        super.onResume();
    }

    /**
     * Collects the JSON stored in getPlatform() of each photo of the single social type checked
     * here into an array, and returns it as {"data": [...]}. Entries that fail to parse are logged
     * and skipped.
     */
    private String buildInstagramPhotosJson() {
        JSONObject jsonResponse = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            for (DeviceSession img : selectedPhotos) {
                if (img.getDeviceType().equals("TYPE_INSTAGRAM")) {
                    try {
                        jsonArray.put(new JSONObject(img.getPlatform()));
                    } catch (Throwable e) {
                        CrashReporter.logException(e);
                    }
                }
            }
            jsonResponse.put("data", jsonArray);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return jsonResponse.toString();
    }


    /**
     * Clears the bar, which fires the rating listener and shows "-" as unrated.
     */
    public void clearRating(View view) {
        ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).setRating(0.0f);
    }

    /**
     * Toolbar back action. With nothing entered it falls through to onBackPressed. Otherwise it
     * saves a draft, stops auto-saving, hides the keyboard, finishes with RESULT_CANCELED and
     * shows a saved notice unless opened from drafts.
     */
    public void goBack(View view) {
        reviewText = ((EditText) findViewById(R.id.ReviewText)).getText().toString();

        rating = ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).getRating();
        //no text or rating given-normal back
        if ((reviewText != null && reviewText.length() > 0) || rating != 0.0 || selectedPhotos.size() > 0) {

        } else {
            onBackPressed();
            return;
        }


        // Re-reads the text in uid form for saving, because the plain text read above was only
        // used for the emptiness check.
        reviewText = ZomatoHelper.replaceSpansWithUids((SpannableStringBuilder) ((TagEditTextRegular) findViewById(R.id.ReviewText)).getText(), ((TagEditTextRegular) findViewById(R.id.ReviewText)).getTagMapping());

        rating = ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).getRating();
        saveDraft(true);
        if (reviewTimer != null) {
            reviewTimer.cancel();
            reviewTimer.purge();
        }

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            findViewById(R.id.tag_container).setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(findViewById(R.id.ReviewText).getWindowToken(), 0);
        } catch (Exception e) {

        }
        setResult(RESULT_CANCELED);
        finish();
        // The saved notice is skipped when the screen was opened from the drafts list.
        if (!source.equals("fromDrafts")) {
            Toast.makeText(this, R.string.review_saved_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With nothing entered, the write and edit flows cancel and finish, and any other request code
     * uses the default back behaviour. With any text, rating or photo, a draft is saved and the
     * screen cancels with a short saved notice.
     */
    @Override
    public void onBackPressed() {
        findViewById(R.id.ReviewText).clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.ReviewText).getWindowToken(), 0);
        reviewText = ((EditText) findViewById(R.id.ReviewText)).getText().toString();

        rating = ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).getRating();
        //no text or rating given-normal back
        if ((reviewText != null && reviewText.length() > 0) || rating != 0.0 || selectedPhotos.size() > 0) {

        } else {
            // Both flows return RESULT_CANCELED and record the cancellation before finishing.
            if (requestCode == 2333 || requestCode == 101) {
                /*normal back*/
                setResult(RESULT_CANCELED);
                AnalyticsTracker.trackReviewCancelled(String.valueOf(resId));
                finish();

                if (!fromFeed && null != source && source.equals(defaultSource)) {
                }
                return;
            } else {
                super.onBackPressed();
                return;
            }
        }
        // Converts the text to uid form before saving, matching the form used by goBack and
        // auto-save.
        reviewText = ZomatoHelper.replaceSpansWithUids((SpannableStringBuilder) ((TagEditTextRegular) findViewById(R.id.ReviewText)).getText(), ((TagEditTextRegular) findViewById(R.id.ReviewText)).getTagMapping());

        rating = ((ZCustomRatingBar) findViewById(R.id.reviewRatingbar)).getRating();
        saveDraft(true);

        if (reviewTimer != null) {
            reviewTimer.cancel();
            reviewTimer.purge();
        }
        if (!source.equals("fromDrafts")) {
            Toast.makeText(this, R.string.review_saved_message, Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        AnalyticsTracker.trackReviewCancelled(String.valueOf(resId));
        finish();
    }

    /**
     * Writes a draft only when there is text, a non-zero rating or at least one photo. It builds a
     * fresh UserStatsModel, hands it to UploadManager3, and tracks "ReviewSavedasdraft" only for
     * user-initiated saves in the write flow.
     */
    private void saveDraft(boolean requireToast) {

        //only when its not blank, when it has some text to at least with a rating or photo
        if ((reviewText != null && reviewText.length() > 0) || rating != 0.0 || selectedPhotos.size() > 0) {
            UserStatsModel savedUserReview = new UserStatsModel();
            // Keeps the server review id of an edited review, so the draft stays linked to it.
            if (existingReview != null && existingReview.getReviewId() > 0) {
                savedUserReview.setReviewId(existingReview.getReviewId());
                savedUserReview.setResId(existingReview.getResId());
            }
            savedUserReview.setTimestamp(Calendar.getInstance().getTimeInMillis());
            // The restaurant object's id and name take precedence when it has a positive id;
            // otherwise the intent's resId and name are used.
            if (restaurant != null && restaurant.getId() > 0) {
                savedUserReview.setResId(restaurant.getId());
                savedUserReview.setResName(restaurant.getName());
            } else {
                savedUserReview.setResId(resId);
                savedUserReview.setResName(restaurantName);
            }
            savedUserReview.setUuid(reviewUuid);
            savedUserReview.setReviewText(reviewText);
            // Stores the converted star value, for example bar 7 as 4.0, while the rating field
            // itself stays raw.
            savedUserReview.setRating((float) (1 + (rating - 1) / 2.0));
            savedUserReview.setPhotos(selectedPhotos);
            // When an existing review has photos, its photos are stored in place of
            // selectedPhotos.
            if (existingReview != null && existingReview.getPhotos() != null) {
                savedUserReview.setPhotos(existingReview.getPhotos());
            }
            if (userMap != null)
                savedUserReview.setWithUserMap(userMap);

            // Submits with code 1521 when a cached review already exists for this resId and with
            // 1520 otherwise.
            if (DbCacheThree.hasReview(resId)) {
                UploadManager3.submitReview(resId, savedUserReview, 1521);
            } else {
                UploadManager3.submitReview(resId, savedUserReview, 1520);

            }

            int noOfPhotos = 0;
            if (null != selectedPhotos && selectedPhotos.size() > 0) {
                noOfPhotos = selectedPhotos.size();
            }

            // Only the back paths pass true, so periodic auto-saves do not produce the draft
            // event.
            if (requireToast && requestCode == 2333) {
                trackAnalyticsEvent("ReviewSavedasdraft", "", noOfPhotos);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5:
                // Request 5 grants resume a pick left pending by the add-photos tap, after
                // re-checking storage access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (addMorePending) {
                        if (PermissionHelper.checkStoragePermission(this)) {
                            // Start the photo album selection activity to get all of the image paths
                            addMore(null);
                            addMorePending = false;
                        }
                    }
                } else if (permissions.length > 0) {
                    // On denial, the first denied permission is passed to the dialog helper, which
                    // asks again for this activity.
                    PermissionHelper.PermissionInfo info = new PermissionHelper.PermissionInfo(permissions[0], this);
                    PermissionDialogHelper.requestPermissionForActivity(info, this, requestCode, true, null);
                }
                break;
        }
    }
}
