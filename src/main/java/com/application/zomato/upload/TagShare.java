/*
 * Runs a screen where the user captions a photo or review, tags who they were with, attaches a
 * restaurant and toggles Facebook and Twitter sharing before publishing, then hands the result
 * back to the caller through a result intent and finishes. onCreate turns the launching extras
 * into mode flags, and proceed branches on those same flags, so the flags decide both the layout
 * and the shape of the result. When no restaurant id arrives, RestaurantSearchTask and
 * MoreRestaurantsTask page through search results, sharing searchResults, searchStart, loadingMore
 * and noMoreResults with the list's scroll listener. Share toggles go through CheckinTask,
 * FacebookPreferenceTask or TwitterShareTask and are mirrored in SharedPreferences.
 */
package com.application.zomato.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.TwitterWebviewActivity;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.CheckinTask;
import com.application.zomato.app.FacebookPreferenceTask;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.DailyLimitStatus;
import com.application.zomato.data.DeviceSession;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.selectCity.SelectCity;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.user.UserStatsModel;
import com.application.zomato.views.TagEditTextRegular;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.Buttons.ZShareButton;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.RouteTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.core.listeners.ClickListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements AppCallback, and CheckinTask is handed this activity when a Facebook connection or
 * permission is needed; onFacebookResponse is where the Facebook button gets its click and loading
 * state restored.
 */
public class TagShare extends ZToolBarActivity implements AppCallback {

    /**
     * City used in every search URL; onCreate takes it from the app's current city or its fallback
     * city, and a SelectCity result replaces it.
     */
    int cityId;
    /**
     * Filled from the image_url extra and then from the path extra, so when both are present the
     * local path wins; it is sent back as image_path by the photo branches of proceed.
     */
    String imagePath;
    ListView restaurantList;
    String restaurantName = "";
    /**
     * Zero means no restaurant is attached; onCreate uses zero to switch into search mode, and a
     * list click or a restaurant request result sets it.
     */
    int restaurantId;
    SharedPreferences preferences;
    Restaurant2 restaurant;
    /**
     * Set to an empty string when a remote image is shown, overwritten by a filter extra, and
     * echoed back unchanged in the result intent.
     */
    String filter;
    private View loginContainer;
    /**
     * Pixel sizes captured by applyLayoutSizes; nearly every padding, margin and row height on
     * this screen is a fraction of screenWidth.
     */
    int screenWidth, screenHeight;
    ScrollView scrollView;
    ShareButtons shareButtons;
    EditText restaurantSearchField;

    private String reviewText;
    private Double reviewRating;

    /**
     * Forwarded as review_uuid only by the review-flow branch of proceed, and only when it is
     * non-empty; otherwise that branch just logs it.
     */
    private String reviewUuid = "";

    private int reviewResId;
    private int selectedPhotosCount;
    /**
     * Stays empty unless the launching extras carry a source and a trigger_identifier; it goes to
     * route tracking, the ReviewCompleted source and every result intent proceed builds.
     */
    private String triggerIdentifier = "";

    private boolean isPhotoReview = false;
    private boolean isRestaurantSearchMode = false;
    /**
     * True only when proceed sent a logged-out user to login; onActivityResult then finishes with
     * the upload result right after login instead of leaving the user on this screen.
     */
    private boolean awaitingLogin = false;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ArrayList<DeviceSession> selectedPhotos = new ArrayList<DeviceSession>();
    private LayoutInflater inflater;
    /**
     * Used as the result code, not a request code, when the photo-review branch of proceed returns
     * the photo lists.
     */
    private int photoResultCode = 879;
    /**
     * Request code whose result in onActivityResult copies restaurant, id and name out of the
     * returned extras.
     */
    private int restaurantRequestCode = 624;
    private boolean twitterConnected = false;
    private boolean facebookConnectFlag = false;
    private boolean facebookPostPermission = false;
    /**
     * Request code for the Twitter web view connection flow; its result decides twitterPosted and
     * the Twitter button's selection.
     */
    private final int twitterRequestCode = 9898;
    private boolean isReviewFlow = false;
    /**
     * Maps user id to display name for the people tagged as companions; it pre-fills the
     * who-were-you-with field, is returned to the caller and is counted in analytics.
     */
    private HashMap<Integer, String> withUserMap;
    private HashMap<Integer, String> reviewTagMap;
    private ZomatoApp zomatoApp;

    /**
     * restaurants holds the latest fetched page, searchResults the rows shown; after the first
     * search both point at one list, which also backs the adapter.
     */
    private ArrayList<Restaurant2> restaurants, searchResults = new ArrayList<Restaurant2>();
    private RestaurantAdapter restaurantAdapter;

    /**
     * Both are used as 0 or 1 flags: loadingMore blocks a second page fetch while one is running,
     * and noMoreResults stops paging once a page is short or a fetch fails.
     */
    private int loadingMore = 0, noMoreResults = 0;
    /**
     * Offset of the next page in search URLs; each scroll-triggered fetch advances it by pageSize,
     * giving 0, 20, 40, and a new typed search resets it to 0.
     */
    private int searchStart = 0, pageSize = 20;

    /**
     * Placeholder row appended while a page loads; the same instance is removed afterwards, so
     * remove must be given this exact object.
     */
    private Restaurant2 loadingItem = new Restaurant2();

    private String searchQuery = "";
    boolean hasPhotoId = false;
    private String photoId = "";
    private boolean fromExternalSource = false;
    private DailyLimitStatus reviewLimit;
    Uri imageUri;
    private String instagramPhotos ="";
    /**
     * Makes the scroll to the bottom happen once per keyboard opening; the layout listener sets it
     * back to true when the keyboard is judged closed.
     */
    boolean shouldScrollOnKeyboard = true;
    /**
     * Current share choices; the toggle handlers send their negation as the new requested value
     * and the buttons' selected state is resynced from them.
     */
    private boolean facebookPosted = false;
    private boolean twitterPosted = false;
    private String logTag = "TagShare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zomatoApp = ZomatoApp.getInstance();

        // The layout must be set first, because ShareButtons and every findViewById below look
        // views up in it.
        setContentView(R.layout.tag_share);
        preferences=AppPrefs.getPreferences();
        ViewUtils.setStatusBarColor2(this, R.color.color_red_dark);
        shareButtons = new ShareButtons();
        restaurantList = (ListView) findViewById(R.id.list);
        loginContainer = findViewById(R.id.login_container);
        restaurantSearchField = (EditText) findViewById(R.id.restaurant_selection_edit_text);
        scrollView = (ScrollView) findViewById(R.id.tag_share_scrollview);
        findViewById(R.id.who_were_you_with_container).setVisibility(View.VISIBLE);
        // Must run after restaurantSearchField and loginContainer are looked up, since it resizes
        // both, and before the extras block, which reads screenWidth for its paddings and image
        // sizes.
        this.applyLayoutSizes();
        inflater = LayoutInflater.from(getApplicationContext());
        final Bundle extras = getIntent().getExtras();


        // Everything up to the end of this block, including toolbar setup, search mode and the
        // login-dependent share state, runs only when the launching intent carries extras.
        if (extras != null) {
            if (extras.get("source") != null) {
                // The source extra picks the mode: Review_Restaurant sets isPhotoReview and takes
                // the selected photos, which proceed later returns with photoResultCode.
                if (extras.getString("source").equals("Review_Restaurant")) {
                    isPhotoReview = true;
                    selectedPhotos = (ArrayList<DeviceSession>) extras.get("selected_photos");
                }
                else if (extras.getString("source").equals("ReviewRestaurantProceed")) {
                    isReviewFlow = true;
                    reviewText = extras.getString("review");
                    reviewRating = extras.getDouble("rating");
                    reviewResId = extras.getInt("res_id");
                    selectedPhotosCount = extras.getInt("selected_photos_count");
                    selectedPhotos = (ArrayList<DeviceSession>) extras.get("selected_photos");
                    restaurantName = extras.getString("res_name");
                    restaurant = (Restaurant2) extras.getSerializable("restaurant");
                    if (extras.containsKey("review_tag_map"))
                        reviewTagMap = (HashMap<Integer, String>) extras.get("review_tag_map");
                    if (extras.containsKey("instagramPhotos"))
                        instagramPhotos = extras.getString("instagramPhotos");
                    if (extras.containsKey("with_user_map"))
                        withUserMap = (HashMap<Integer, String>) extras.get("with_user_map");
                    findViewById(R.id.who_were_you_with_heading).setPadding(0, 0, 0, screenWidth / 80);
                    findViewById(R.id.share_on_heading).setPadding(screenWidth / 20, 0, 0, screenWidth / 80);
                    findViewById(R.id.photo_caption_container).setVisibility(View.GONE);
                    findViewById(R.id.photo_caption_heading).setVisibility(View.GONE);
                    findViewById(R.id.tag_share_container).setPadding(0, screenWidth / 20, 0, 0);
                    ((TextView) findViewById(R.id.who_were_you_with_heading)).setText(getResources().getString(R.string.who_are_you_with));

                    // setReviewLimit runs here, before configureActionBar further down, so the
                    // toolbar title can already depend on reviewLimit.
                    if (extras.containsKey("review_limit_object")) {
                        setReviewLimit((DailyLimitStatus) extras.getSerializable("review_limit_object"));
                    }

                }

                // trigger_identifier is read only when a source extra exists; without one it keeps
                // its empty default.
                if (extras.containsKey("trigger_identifier")) {
                    triggerIdentifier = extras.getString("trigger_identifier");
                }
            }
            if (extras.containsKey("review_uuid"))
                reviewUuid = extras.getString("review_uuid");

            // A remote image is loaded into a square 3/10 of the screen width; on a 1080 px wide
            // screen that is 324 by 324 px.
            if (extras.get("image_url") != null) {
                imagePath = extras.getString("image_url");
                ImageView image = ((ImageView) findViewById(R.id.tag_image));
                image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 3 / 10, screenWidth * 3 / 10));
                this.loadImageInto(imagePath, image, "photos", screenWidth * 3 / 10, screenWidth * 3 / 10, true);
                filter = "";
            }
            // A local file is decoded, center-cropped and scaled to the same square; imageUri is
            // also built from this path.
            if (extras.get("path") != null) {
                imagePath = extras.getString("path");
                ZomatoHelper.logInfo("ImageFilters", "" + imagePath);
                imageUri = Uri.fromFile(new File(imagePath));
                ImageView image = ((ImageView) findViewById(R.id.tag_image));
                image.setImageBitmap(decodeScaledBitmap(imagePath, screenWidth * 3 / 10, screenWidth * 3 / 10));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // A nonzero res_id fixes the restaurant and skips search mode below; in the review
            // flow the same key has already filled reviewResId.
            if (extras.getInt("res_id") != 0) {
                restaurantId = extras.getInt("res_id");
                restaurantName = extras.getString("res_name", "");
            }
            if (extras.get("filter") != null)
                filter = extras.getString("filter");

            // An existing photo id makes proceed take the photo-id branch, which returns photo_id
            // alongside the caption.
            if (extras.get("photo_id") != null) {
                photoId = extras.getString("photo_id");
                hasPhotoId = true;
            }
            if(extras.containsKey("fromExternalSource"))
                fromExternalSource = extras.getBoolean("fromExternalSource");

            // Both tag fields get the content root view and an offset of one tenth of the screen
            // width minus the small padding dimension; they differ only in the status constant
            // passed.
            final TagEditTextRegular whoWereYouWithEdit = ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText));
            ((TagEditTextRegular) findViewById(R.id.tag_caption)).setupView(this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), ZomatoHelper.STATUS_PENDING,
                    (screenWidth / 10) - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));
            ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).setupView(this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), ZomatoHelper.STATUS_NONE,
                    (screenWidth / 10) - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));

            // Pre-fills the companion field: each name is bolded and followed by a space, and each
            // bold span is mapped to its user id so the field can later turn text back into ids.
            // With two names of 4 and 5 characters the text is 11 characters long, with spans over
            // 0 to 4 and 5 to 10; the order follows HashMap key iteration, which is unspecified.
            if (this.withUserMap != null && this.withUserMap.size() > 0) {
                SpannableStringBuilder taggedUserString = new SpannableStringBuilder("");
                HashMap<StyleSpan, Integer> tagMapping = new HashMap<StyleSpan, Integer>();
                for (final int userId : this.withUserMap.keySet()) {
                    SpannableString taggedString = new SpannableString(this.withUserMap.get(userId));
                    final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    taggedString.setSpan(boldSpan, 0, taggedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    taggedUserString.append(taggedString);
                    taggedUserString.append(" ");
                    tagMapping.put(boldSpan, userId);
                }
                whoWereYouWithEdit.setTagMapAndText(tagMapping, taggedUserString);
            }

            whoWereYouWithEdit.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // On Done the keyboard is hidden and focus moves to the hidden dummy field;
                    // any exception there is ignored, and returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        whoWereYouWithEdit.clearFocus();

                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            v.clearFocus();
                            findViewById(R.id.dummy_edit_text_for_focus).requestFocus();
                        } catch (Exception e) {
                        }

                        handled = true;
                    }

                    return handled;
                }
            });

            configureActionBar();

            // Search mode: the city is currentCityId when it is nonzero, otherwise the app's
            // cityId; the progress view shows while an empty-query search runs, which
            // RestaurantSearchTask turns into a nearby search.
            if (restaurantId == 0) {
                isRestaurantSearchMode = true;

                if (zomatoApp.currentCityId == 0)
                    cityId = zomatoApp.cityId;
                else
                    cityId = zomatoApp.currentCityId;


                ((TextView) findViewById(R.id.city_name)).setText(getString(R.string.in_small, zomatoApp.getCityName(cityId)));

                findViewById(R.id.tag_share_no_content_layout).setVisibility(View.GONE);
                restaurantList.setVisibility(View.GONE);
                findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                findViewById(R.id.clear_button).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
                new RestaurantSearchTask().execute("");

                // A Search action starts over: the list hides, the keyboard closes, searchStart
                // goes back to 0 and the typed text becomes searchQuery for this and every later
                // page.
                restaurantSearchField
                        .setOnEditorActionListener(new OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                boolean handled = false;
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                    findViewById(R.id.tag_share_no_content_layout).setVisibility(View.GONE);
                                    restaurantList.setVisibility(View.GONE);
                                    findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                                    InputMethodManager in = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    searchStart = 0;
                                    searchQuery = v.getText().toString();
                                    new RestaurantSearchTask().execute(searchQuery);

                                    handled = true;
                                }

                                return handled;
                            }
                        });

                restaurantList.setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Fetches the next page only when results exist, no fetch is running, and
                        // the last row is visible. With 20 rows, 8 of them visible and row 12
                        // first, 12 equals 20 minus 8, so searchStart goes from 0 to 20 and the
                        // placeholder row is appended.
                        if (!searchResults.isEmpty() && loadingMore == 0 && (firstVisibleItem == (totalItemCount - visibleItemCount))) {

                            if (noMoreResults == 0) {
                                loadingMore = 1;
                                searchStart = pageSize + searchStart;
                                new MoreRestaurantsTask().execute(searchQuery);
                                restaurantAdapter.add(loadingItem);
                            }

                        }
                    }
                });
            } else {
                // With a restaurant already fixed, the attach-to-restaurant section is hidden.
                findViewById(R.id.attach_to_restaurant_container).setVisibility(View.GONE);
            }

            // A positive uid means logged in: the login prompt hides and the social flags load;
            // Facebook starts selected only when post permission, the connect flag and
            // post_to_facebook_flag are all true, and Twitter only when connected and
            // twitter_status are both true.
            if (preferences.getInt("uid", 0) > 0) {
                loginContainer.setVisibility(View.GONE);
                twitterConnected = preferences.getBoolean("twitter_connected", false);
                facebookPostPermission = preferences.getBoolean("facebook_post_permission", false);
                facebookConnectFlag = preferences.getBoolean("facebook_connect_flag", false);
                if(facebookPostPermission && facebookConnectFlag && preferences.getBoolean("post_to_facebook_flag", false)) {
                    facebookPosted = true;
                    shareButtons.facebookButton.setButtonSelected(true);
                }
                if(twitterConnected && preferences.getBoolean("twitter_status", false)) {
                    twitterPosted = true;
                    shareButtons.twitterButton.setButtonSelected(true);
                }
            } else {
                // Logged out, the share heading and buttons are hidden; a successful login result
                // shows them again in onActivityResult.
                findViewById(R.id.share_on_heading).setVisibility(View.GONE);
                findViewById(R.id.share_button_container).setVisibility(View.GONE);
            }

        }


        // Focusing the hidden dummy field keeps either tag field from starting with focus.
        findViewById(R.id.dummy_edit_text_for_focus).requestFocus();

        final View activityRootView = findViewById(R.id.tag_share_root_view);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Treats the keyboard as open when the window's root height, minus this
                        // view's height, minus the height48 dimension, is over 100 px. For example
                        // 1920 minus 1100 minus 144 is 676, which is open. Outside the review
                        // flow, with the companion field focused, it scrolls to the bottom once;
                        // on close it re-arms that scroll and hides horiz_scroll if it is showing.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight() - (int)getResources().getDimension(R.dimen.height48);
                        if(heightDiff > 100) {
                            if(!isReviewFlow && (findViewById(R.id.who_were_you_with_editText).hasFocus() && shouldScrollOnKeyboard)) {
                                ZomatoHelper.logInfo(logTag, "Keyboard Up");
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                shouldScrollOnKeyboard = false;
                            }
                        }
                        else {
                            ZomatoHelper.logInfo(logTag, "Keyboard Down");
                            if(!isReviewFlow)
                                shouldScrollOnKeyboard = true;
                            if(findViewById(R.id.horiz_scroll) != null && findViewById(R.id.horiz_scroll).getVisibility() == View.VISIBLE)
                                findViewById(R.id.horiz_scroll).setVisibility(View.GONE);
                        }
                    }
                });

        // Share button clicks are routed to facebookShare and twitterShare with the clicked view.
        shareButtons.facebookButton.setFBShareButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                facebookShare(v);
            }
        });

        shareButtons.twitterButton.setTwitterButtonClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                twitterShare(v);
            }
        });
    }

    /**
     * With a review limit the title comes from getActionTitle, otherwise it is Publish; both
     * variants use proceed as the action and createBackListener2 for back.
     */
    private void configureActionBar() {
        if (reviewLimit != null) {
            this.showTextActionToolbar(getActionTitle(), ResourceUtils.getString4(R.string.done), this.createProceedListener(), false, 0, true, createBackListener2());
        } else {
            this.showTextActionToolbar(ResourceUtils.getString4(R.string.publish), ResourceUtils.getString4(R.string.done), this.createProceedListener(), false, 0, true, createBackListener2());
        }
    }

    private View.OnClickListener createProceedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagShare.this.proceed(view);
            }
        };
    }

    /**
     * Only reached when reviewLimit is non-null; over the limit the action saves a draft instead
     * of publishing.
     */
    @NonNull
    private String getActionTitle() {
        return reviewLimit.isOverLimit() ? ResourceUtils.getString4(R.string.save_draft) : getResources().getString(R.string.publish);
    }

    /**
     * The banner is built from the argument before the field is stored, so showReviewLimit does
     * not depend on reviewLimit.
     */
    private void setReviewLimit(DailyLimitStatus limit) {

        showReviewLimit(limit);
        this.reviewLimit = limit;

    }

    /**
     * Shows the banner only when the status is near or over the limit, leaving it untouched
     * otherwise; a color string that Color.parseColor cannot read throws, and the catch hides the
     * banner.
     */
    private void showReviewLimit(final DailyLimitStatus limitStatus) {

        final RelativeLayout reviewLimitContainer = (RelativeLayout) findViewById(R.id.review_limit_container);
        final TextView reviewLimitMessage = (TextView) findViewById(R.id.review_limit_message);

        if (limitStatus.isNearOrOverLimit()) {
            try {
                reviewLimitContainer.setVisibility(View.VISIBLE);
                reviewLimitContainer.setBackgroundColor(Color.parseColor(limitStatus.getColor()));
                reviewLimitMessage.setText(buildReviewLimitMessage(limitStatus));
                reviewLimitMessage.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                reviewLimitContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the status message followed by the help link text, with only the trailing link part
     * clickable. For a 24-character message and a 9-character link the string is 33 long and the
     * span covers 24 to 33. A null limit or any blank field gives an empty string.
     */
    private SpannableString buildReviewLimitMessage(final DailyLimitStatus limit) {

        final SpannableString limitStringMessage;

        if (limit != null) {

            final String limitMessage = limit.getLimitStatusMessage();
            final String limitHelpLinkMessage = limit.getHelpLinkText();
            final String limitReason = limit.getLimitReason();

            if (hasAllLimitFields(limitMessage, limitHelpLinkMessage, limitReason)) {

                // Creating a spannable string to provide more information on the limit
                limitStringMessage = new SpannableString(limitMessage + limitHelpLinkMessage);

                // Tapping the link builds a ZCustomDialog that shows the limit reason with a close
                // button; both button callbacks just dismiss it.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {

                        new ZCustomDialog.Builder(TagShare.this)
                                .setMessage(limitReason)
                                .setPositiveButton(ResourceUtils.getString4(R.string.drawer_close))
                                .setButtonListener(new ZCustomDialog.ButtonListener() {
                                    @Override
                                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .setCancelable(true);

                    }

                    // The link color comes from the limit's help link color; a parse failure is
                    // reported to CrashReporter and the default paint color stays, and the link is
                    // underlined in every case.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        try {
                            int helpLinkColor = Color.parseColor(limit.getHelpLinkColor());

                            if (helpLinkColor > 0)
                                ds.setColor(helpLinkColor);

                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                        ds.setUnderlineText(true);
                    }
                };

                int spanEndIndex = limitStringMessage.length();
                int spanStartIndex = spanEndIndex - limitHelpLinkMessage.length();

                limitStringMessage.setSpan(clickableSpan, spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else
                limitStringMessage = new SpannableString("");

        } else {
            limitStringMessage = new SpannableString("");
        }

        return limitStringMessage;
    }

    /**
     * True only when all three strings are non-null and not blank.
     */
    private boolean hasAllLimitFields(String limitMessage, String limitHelpLinkMessage, String limitReason) {

        return !TextUtils2.isNullOrBlank(limitMessage) && !TextUtils2.isNullOrBlank(limitHelpLinkMessage) && !TextUtils2.isNullOrBlank(limitReason);
    }

    /**
     * In the review flow, back first returns the current withUserMap with result code 0, which
     * equals Activity.RESULT_CANCELED, then onBackPressed finishes the screen.
     */
    private View.OnClickListener createBackListener2() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReviewFlow) {
                    ZomatoHelper.buildWithUserString(((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getWithUserString(), ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getTagMapping());
                    returnWithUserMap(0);
                }
                TagShare.this.onBackPressed();
            }
        };
    }

    /**
     * Does nothing when withUserMap is null; otherwise it submits the map through
     * UploadManager3.submitReview with restaurantId and 1522, and sets the given result code with
     * new_with_user_map. Back passes 0 and the over-limit path passes 1100.
     */
    private void returnWithUserMap(int activityResultCode) {
        if (withUserMap != null) {
            UserStatsModel userStatsModel = new UserStatsModel();
            userStatsModel.setWithUserMap(withUserMap);
            userStatsModel.setRestaurantId(restaurantId);
            UploadManager3.submitReview(restaurantId, userStatsModel, 1522);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("new_with_user_map", withUserMap);
            setResult(activityResultCode, returnIntent);
        }
    }

    /**
     * Sizes everything from the screen width. On a 1080 px wide screen: width/20 is 54, width/40
     * is 27, width/80 is 13, 9*width/80 is 121, 18*width/80 is 243, the caption container is 972
     * by 324, and the container's bottom padding is 54 plus 9*1080/70 (138), which is 192.
     */
    private void applyLayoutSizes() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        findViewById(R.id.tag_share_container).setPadding(0, screenWidth / 20, 0, screenWidth / 20 + 9 * screenWidth / 70);

        LinearLayout.LayoutParams photoCaptionContainer = new LinearLayout.LayoutParams(9 * screenWidth / 10, 3 * screenWidth / 10);
        photoCaptionContainer.setMargins(screenWidth / 20, 0, screenWidth / 20, screenWidth / 20);
        findViewById(R.id.photo_caption_container).setLayoutParams(photoCaptionContainer);

        findViewById(R.id.photo_caption_heading).setPadding(screenWidth / 20, 0, 0, screenWidth / 80);
        LinearLayout.LayoutParams photoCaptionHeading = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.photo_caption_heading).setLayoutParams(photoCaptionHeading);

        findViewById(R.id.share_on_heading).setPadding(screenWidth / 20, 0, 0, screenWidth / 80);

        View whoAreYouWithFacebookButtonContainer = findViewById(R.id.share_button_container);
        whoAreYouWithFacebookButtonContainer.getLayoutParams().height = 18 * screenWidth / 80;
        whoAreYouWithFacebookButtonContainer.setPadding(screenWidth / 20, 0, screenWidth / 20, 0);

        findViewById(R.id.who_were_you_with_heading).setPadding(0, 0, 0, screenWidth / 80);

        findViewById(R.id.who_were_you_with_container).setPadding(screenWidth / 20, 0, screenWidth / 20, screenWidth / 20);


        TextView whoWereYouWithTextView = (TextView) findViewById(R.id.who_were_you_with_editText);
        whoWereYouWithTextView.getLayoutParams().height = 9 * screenWidth / 80;
        whoWereYouWithTextView.setCompoundDrawablePadding(screenWidth / 40);
        whoWereYouWithTextView.setPadding(screenWidth / 40, 0, 0, 0);

        ((FrameLayout.LayoutParams) findViewById(R.id.tag_users_icon).getLayoutParams()).setMargins(screenWidth / 40, 0, 0, 0);
        findViewById(R.id.tag_users_icon).getLayoutParams().width = screenWidth / 20 + screenWidth / 40;

        findViewById(R.id.attach_to_restaurant_text).setPadding(0, 0, 0, screenWidth / 80);
        findViewById(R.id.attach_to_restaurant_container).setPadding(screenWidth / 20, 0, screenWidth / 20, screenWidth / 20);

        TextView attachToRestaurant = (TextView) findViewById(R.id.attach_to_restaurant);
        attachToRestaurant.getLayoutParams().height = 9 * screenWidth / 80;
        attachToRestaurant.setCompoundDrawablePadding(screenWidth / 40);
        attachToRestaurant.setPadding(screenWidth / 40, 0, 0, 0);

        ((FrameLayout.LayoutParams) findViewById(R.id.tag_restaurant_icon).getLayoutParams()).setMargins(screenWidth / 40, 0, 0, 0);
        findViewById(R.id.tag_restaurant_icon).getLayoutParams().width = screenWidth / 20 + screenWidth / 40;

        findViewById(R.id.restaurant_selection_header).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height48)));
        restaurantSearchField.getLayoutParams().height = 9 * screenWidth / 80;
        restaurantSearchField.setPadding(screenWidth / 20, 0, 0, 0);
        restaurantSearchField.setCompoundDrawablePadding(screenWidth / 40);

        loginContainer.setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        loginContainer.findViewById(R.id.login_button).getLayoutParams().height = 9 * screenWidth / 80;

        EditText tagCaption = (EditText) findViewById(R.id.tag_caption);
        // Unlimited lines with horizontal scrolling off make the caption wrap instead of scrolling
        // sideways.
        tagCaption.setMaxLines(Integer.MAX_VALUE);
        tagCaption.setHorizontallyScrolling(false);
        tagCaption.setHint(getResources().getString(R.string.tag_dish) + " " + getResources().getString(R.string.tag_hint));


        EditText reviewCaption = (EditText) findViewById(R.id.review_caption);

    }

    /**
     * Resolves the path through getFileStreamPath, decodes it, then center-crops and scales; it
     * returns null when decoding gives nothing or an OutOfMemoryError is caught.
     */
    public Bitmap decodeScaledBitmap(String path, int height, int width) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = calculateInSampleSize(options, height,
                width);
        options.inJustDecodeBounds = false;


        ZomatoHelper.logInfo("ImagePath", path);
        try {
            bitmap = BitmapFactory.decodeFile(this.getFileStreamPath(path).getPath(), options);
            if (bitmap != null) {
                bitmap = cropCenterSquare(bitmap, height, width);
            }
        } catch (OutOfMemoryError e) {
        }

        return bitmap;
    }

    /**
     * Cuts the largest centered square and scales it. A 1200 by 800 bitmap gives a square of 800,
     * a horizontal offset of (1200-800)/2 = 200 and a vertical offset of 0, so columns 200 to 999
     * are kept before scaling.
     */
    private Bitmap cropCenterSquare(Bitmap bitmap, int height, int width) {
        int squareSize;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            squareSize = bitmap.getHeight();
        } else {
            squareSize = bitmap.getWidth();
        }


        int buffer = (bitmap.getWidth() - squareSize) / 2;
        if (buffer < 0)
            buffer = 0;
        int verticalBuffer = (bitmap.getHeight() - squareSize) / 2;
        if (verticalBuffer < 0)
            verticalBuffer = 0;
        Bitmap temp = Bitmap.createBitmap(
                bitmap,
                buffer,
                verticalBuffer,
                squareSize,
                squareSize
        );

        return Bitmap.createScaledBitmap(temp, height,
                width, true);
    }

    /**
     * Returns 1 when the image already fits; otherwise it returns the smaller of the rounded
     * height and width ratios. A 4000 wide, 3000 high image with a 300 px target gives ratios 10
     * and 13, so 10.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * A button that is loading ignores taps. Not connected starts CheckinTask with 4, connected
     * without post permission starts it with 3, and both make the view unclickable until
     * onFacebookResponse restores it; only with both flags set is the post preference toggled
     * directly.
     */
    public void facebookShare(View view) {
        if (shareButtons.facebookButton.isLoading())
            return;

        if(!facebookConnectFlag) {
            new CheckinTask(this, this, 4).start();
            view.setClickable(false);
            shareButtons.facebookButton.setLoading(true);
        }
        else {
            if(!(facebookPostPermission)) {
                new CheckinTask(this, this, 3).start();
                view.setClickable(false);
                shareButtons.facebookButton.setLoading(true);
            }
            else {
                shareButtons.facebookButton.setLoading(true);
                (new FacebookPreferenceTask(this) {
                    @Override
                    protected void onSuccess(boolean success) {
                        facebookPosted = success;
                        shareButtons.facebookButton.setLoading(false);
                        refreshFacebookButton();
                    }

                    @Override
                    protected void onStart() {
                    }
                    @Override
                    protected void onFailure() {
                        shareButtons.facebookButton.setLoading(false);
                        refreshFacebookButton();
                    }
                }).updateSetting(!facebookPosted);
            }
        }
    }
    /**
     * Without a Twitter connection the web view flow opens for a result; when connected,
     * TwitterShareTask requests the opposite of twitterPosted on the thread pool executor.
     */
    public void twitterShare(View view) {
        if (shareButtons.twitterButton.isLoading())
            return;

        if (!twitterConnected) {
            Intent intent = new Intent(this, TwitterWebviewActivity.class);
            startActivityForResult(intent, twitterRequestCode);
        } else {
            shareButtons.twitterButton.setLoading(true);
            new TwitterShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Boolean[]{
                            !twitterPosted
                    });
        }
    }

    /**
     * twitterStatus keeps the requested value from doInBackground so onPostExecute can persist it
     * once the server confirms.
     */
    private class TwitterShareTask extends AsyncTask<Boolean, Void, Object[]>{
        private boolean twitterStatus;

        @Override
        protected Object[] doInBackground(Boolean... params) {
            return postTwitterStatus(params);
        }

        @Override
        protected void onPostExecute(Object[] response) {
            onTwitterStatusSaved(response);
        }

        protected Object[] postTwitterStatus(Boolean... params) {

            // The request posts twitter_status as "1" or "0" to socialpreferences.json.
            twitterStatus = params[0];
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("twitter_status", params[0]?"1":"0");
            // Default failure pair; if the call throws, it is returned as is, so result[0] is
            // "failed" and result[1] is the could-not-connect message.
            Object[] response = new String[] {
                    "failed",
                    getResources().getString(R.string.could_not_connect)

            };
            try {
                response = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "socialpreferences.json?",
                        builder.build(), "social preference", getApplicationContext());
            } catch (Exception ex) {
            }

            return response;
        }

        protected void onTwitterStatusSaved(final Object[] result) {

            // Only a "success" first element saves twitter_status and updates twitterPosted;
            // otherwise a non-blank String message is toasted. In both cases the button is
            // resynced to twitterPosted, so a failed toggle shows the old state again.
            if (result[0].equals("success")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("twitter_status", twitterStatus);
                editor.commit();
                twitterPosted = twitterStatus;

            } else {

                if (result.length > 1 && result[1] != null && result[1] instanceof String) {
                    String message = (String) result[1];
                    if (message != null && message.trim().length() > 0) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            shareButtons.twitterButton.setLoading(false);
            refreshTwitterButton();
        }
        void refreshTwitterButton() {
            shareButtons.twitterButton.setButtonSelected(twitterPosted);
        }
    }

    /**
     * Looks both buttons up in its constructor, so it must be created after setContentView;
     * onCreate does this right after loading the layout.
     */
    public class ShareButtons {
        private ZShareButton facebookButton;
        private ZShareButton twitterButton;

        public ShareButtons() {
            facebookButton = (ZShareButton) findViewById(R.id.button_tag_share_facebook);
            twitterButton = (ZShareButton) findViewById(R.id.button_tag_share_twitter);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ZomatoHelper.logInfo(logTag, "IN onactivity result with req code " + requestCode + " and result code is " + resultCode);

        if (requestCode == 200) {
            // For the login request, result codes 1433, 1432 and 1434 are the ones treated as a
            // completed login, which reveals the share UI.
            if (resultCode == 1433 || resultCode == 1432 || resultCode == 1434) {
                loginContainer.setVisibility(View.GONE);
                findViewById(R.id.share_button_container).setVisibility(View.VISIBLE);
                findViewById(R.id.share_on_heading).setVisibility(View.VISIBLE);

                // When proceed started this login, the upload result is built and returned at
                // once; here the caption is the field's plain text rather than the span-to-uid
                // form used by the default branch.
                if(awaitingLogin)
                {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", this.imagePath);
                    intent.putExtra("filter", filter);
                    EditText tagCaption = (EditText) findViewById(R.id.tag_caption);
                    intent.putExtra("caption", tagCaption.getText().toString());
                    intent.putExtra("fb_share", shareButtons.facebookButton.isButtonSelected() ? 1 : 0);
                    intent.putExtra("twitter_share", shareButtons.twitterButton.isButtonSelected() ? 1 : 0);
                    intent.putExtra("res_id", restaurantId);
                    intent.putExtra("res_name", restaurantName);
                    setResult(RESULT_OK, intent);
                    TagShare.this.finish();
                }
            }
        } else if (requestCode == SelectCity.cityRequestCode) {
            // A new city updates cityId and the label and detaches the list adapter; no new search
            // starts here.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                cityId = extras.getInt("city_id");
                String cityName = extras.getString("city_name");
                TextView cityTextView = ((TextView) findViewById(R.id.city_name));
                cityTextView.setText(getString(R.string.in_small, cityName));

                restaurantList.setAdapter(null);
            }
        } else if (requestCode == twitterRequestCode) {
            // The connection flow's result alone decides twitterPosted and the button's selection:
            // RESULT_OK means selected, anything else means deselected.
            if (resultCode == RESULT_OK) {
                twitterPosted = true;
            } else {
                twitterPosted = false;
            }
            shareButtons.twitterButton.setButtonSelected(resultCode == RESULT_OK);
        } else if(requestCode == restaurantRequestCode) {
            // On RESULT_OK with a restaurant extra, the chosen restaurant, id and name replace the
            // current ones and the clear button appears.
            if(resultCode == RESULT_OK && data.getExtras().containsKey("restaurant")) {
                this.restaurant = (Restaurant2) data.getExtras().getSerializable("restaurant");
                this.restaurantId = data.getExtras().getInt("res_id");
                this.restaurantName = data.getExtras().getString("res_name");
                ((TextView) findViewById(R.id.attach_to_restaurant)).setText(this.restaurantName);
                findViewById(R.id.clear_button).setVisibility(View.VISIBLE);
            }
        } else {
            try {
                // Any other request code is passed to the Facebook SDK's active session;
                // exceptions, including having no active session, are ignored.
                com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            }
            catch(Exception e) { }
        }

    }

    // Hides the soft keyboard for the currently focused view
    public void createBackListener() {
        // If no view has focus, the exception is caught and reported to CrashReporter instead of
        // stopping proceed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(TagShare.this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Records the button tap on the review_restaurant_page route; tracking failures are reported,
     * not rethrown.
     */
    private void logReviewButtonTap(final String finalButtonName, final String triggerIdentifier) {

        try {
            RouteTracker.trackRoute(finalButtonName, "review_restaurant_page", triggerIdentifier, "", "button_tap");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Builds ReviewCompleted parameters: restaurant details, source, length and counts are added
     * only when present, while Rating is always added, even if null.
     */
    private void trackReviewCompleted() {

        HashMap<String, Object> eventParams = new HashMap<>();

        if(restaurant != null)
            eventParams.putAll(AnalyticsTracker2.getRestaurantDetails(restaurant));

        if (!TextUtils2.isNullOrBlank(triggerIdentifier))
            eventParams.put("source", triggerIdentifier);

        if (!TextUtils2.isNullOrBlank(reviewText))
            eventParams.put("Length", reviewText.length());

        eventParams.put("Rating", reviewRating);

        if(withUserMap != null)
            eventParams.put("NoOfFriendsTagged", withUserMap.size());
        if(selectedPhotos != null)
            eventParams.put("NoOfPhotosAttached", selectedPhotos.size());

        AnalyticsTracker2.recordEvent("ReviewCompleted", eventParams);
    }

    /**
     * Hides the keyboard and logs the tap and ReviewCompleted whatever the branch. The first true
     * condition then picks the result: photo review, review flow, existing photo id, external
     * source, login needed, or plain upload. Every branch except the login one sets a result and
     * finishes.
     */
    public void proceed(View view) {
        createBackListener();
        String finalButtonName = "publish_review";
        logReviewButtonTap(finalButtonName, this.triggerIdentifier);
        trackReviewCompleted();
        if(isPhotoReview) {
            int index = imagePaths.indexOf(imagePath);
            DeviceSession photo = index >= 0 ? selectedPhotos.get(index) : null;
            Intent intent = new Intent();
            intent.putExtra("imagePaths", imagePaths);
            intent.putExtra("selectedPhotos", selectedPhotos);
            intent.putExtra("trigger_identifier", this.triggerIdentifier);
            setResult(photoResultCode, intent);
            TagShare.this.finish();
        }
        else if(isReviewFlow) {

            // Over the daily limit, the tagged companions are replaced with an empty map, returned
            // with result code 1100, and the screen finishes without share extras.
            if(reviewLimit != null && reviewLimit.isOverLimit()) {

                withUserMap = new HashMap<Integer, String>();
                returnWithUserMap(1100);
                TagShare.this.finish();

            } else {

                AnalyticsTracker.sendEvent(getApplicationContext(), "Review_upload_flow", "write_review_share_page_click", "click");
                // The companion string is built from the field text and its span-to-id mapping; a
                // non-blank result triggers the coordinates tracking call for this restaurant.
                String withUserString = ZomatoHelper
                        .buildWithUserString(((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getWithUserString(), ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getTagMapping());
                if (!TextUtils2.isNullOrBlank(withUserString))
                    AnalyticsTracker.trackUserCoordinatesPlaceholder(String.valueOf(restaurantId));
                if (shareButtons.facebookButton.isButtonSelected()) {
                    AnalyticsTracker.sendEvent(this, "Share", "AddReviewFB", "");
                    AnalyticsTracker.trackReviewWindowPublishShare("facebook", String.valueOf(restaurantId));
                }
                if (shareButtons.twitterButton.isButtonSelected()) {
                    AnalyticsTracker.sendEvent(this, "Share", "AddReviewTwitter", "");
                    AnalyticsTracker.trackReviewWindowPublishShare("twitter", String.valueOf(restaurantId));
                }
                Intent intent = new Intent();

                intent.putExtra("fb_share", shareButtons.facebookButton.isButtonSelected() ? 1 : 0);
                intent.putExtra("twitter_share", shareButtons.twitterButton.isButtonSelected() ? 1 : 0);

                // review_uuid is added only when non-empty, so the caller gets no key at all for
                // an empty id.
                if(reviewUuid != null && !reviewUuid.equals(""))
                    intent.putExtra("review_uuid", reviewUuid);
                else
                    ZomatoHelper.logInfo("ReviewUUID", "Null or empty TagShare Proceed");
                intent.putExtra("res_id", restaurantId);
                intent.putExtra("res_name", restaurantName);
                intent.putExtra("request_code", 2333);
                intent.putExtra("source", "share_review");
                intent.putExtra("selected_photos", selectedPhotos);
                intent.putExtra("selected_photos_count", selectedPhotosCount);
                intent.putExtra("review", reviewText);
                intent.putExtra("restaurant", this.restaurant);
                intent.putExtra("trigger_identifier", this.triggerIdentifier);
                intent.putExtra("rating", reviewRating);
                intent.putExtra("with_user_review", withUserString);
                intent.putExtra("with_user_map", withUserMap);
                if (this.reviewTagMap != null)
                    intent.putExtra("review_tag_map", this.reviewTagMap);
                if(this.instagramPhotos != null && this.instagramPhotos.trim().length() > 0)
                    intent.putExtra("instagramPhotos", instagramPhotos);
                setResult(RESULT_OK, intent);
                TagShare.this.finish();
            }
        }
        else if(this.hasPhotoId) {
            if(shareButtons.facebookButton.isButtonSelected())
            {
                AnalyticsTracker.sendEvent(this, "Share", "AddPhotoFB", "");
            }
            if(shareButtons.twitterButton.isButtonSelected())
            {
                AnalyticsTracker.sendEvent(this, "Share", "AddPhotoTwitter", "");
            }
            TagEditTextRegular tagCaption = (TagEditTextRegular) findViewById(R.id.tag_caption);
            // Tagged spans in the caption are replaced with user ids; this casts the caption text
            // to SpannableStringBuilder.
            String caption = ZomatoHelper.replaceSpansWithUids((SpannableStringBuilder) tagCaption.getText(), tagCaption.getTagMapping());
            String withUserString = ZomatoHelper.buildWithUserString(((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getWithUserString(), ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getTagMapping());
            Intent intent = new Intent();
            intent.putExtra("image_path", this.imagePath);
            intent.putExtra("filter", filter);
            intent.putExtra("caption", caption);
            intent.putExtra("fb_share", shareButtons.facebookButton.isButtonSelected() ? 1 : 0);
            intent.putExtra("twitter_share", shareButtons.twitterButton.isButtonSelected() ? 1 : 0);
            intent.putExtra("res_id", restaurantId);
            intent.putExtra("res_name", restaurantName);
            intent.putExtra("photo_id", photoId);
            intent.putExtra("with_user_review", withUserString);
            intent.putExtra("request_code", 2331);
            intent.putExtra("trigger_identifier", this.triggerIdentifier);
            setResult(RESULT_OK, intent);
            TagShare.this.finish();
        }
        else if(this.fromExternalSource) {
            if (shareButtons.facebookButton.isButtonSelected()) {
                AnalyticsTracker.sendEvent(this, "Share", "AddPhotoFB", "");
            }
            if (shareButtons.twitterButton.isButtonSelected()) {
                AnalyticsTracker.sendEvent(this, "Share", "AddPhotoTwitter", "");
            }
            String withUserString = ZomatoHelper.buildWithUserString(((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getWithUserString(), ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getTagMapping());
            Intent intent = new Intent();
            intent.putExtra("image_path", this.imagePath);
            intent.putExtra("filter", filter);
            EditText tagCaption = (EditText) findViewById(R.id.tag_caption);
            intent.putExtra("caption", tagCaption.getText().toString());
            intent.putExtra("fb_share", shareButtons.facebookButton.isButtonSelected() ? 1 : 0);
            intent.putExtra("twitter_share", shareButtons.twitterButton.isButtonSelected() ? 1 : 0);
            intent.putExtra("res_id", restaurantId);
            intent.putExtra("res_name", restaurantName);
            intent.putExtra("fromExternalSource", fromExternalSource);
            intent.putExtra("request_code", 2331);
            intent.putExtra("with_user_review", withUserString);
            intent.putExtra("trigger_identifier", this.triggerIdentifier);
            setResult(RESULT_OK, intent);
            TagShare.this.finish();
        }
        else if (preferences.getInt("uid", 0) == 0) {
            awaitingLogin = true;
            Intent intent = new Intent(this, ZomatoActivity.class);
            intent.putExtra("REQUEST_CODE", 200);
            startActivityForResult(intent, 200);
        } else {
            if (shareButtons.facebookButton.isButtonSelected()) {
                AnalyticsTracker.sendEvent(this, "Share", "AddPhotoFB", "");
            }
            if (shareButtons.twitterButton.isButtonSelected()) {
                AnalyticsTracker.sendEvent(this, "Share", "AddPhotoTwitter", "");
            }
            TagEditTextRegular tagCaption = (TagEditTextRegular) findViewById(R.id.tag_caption);
            String caption = ZomatoHelper.replaceSpansWithUids((SpannableStringBuilder) tagCaption.getText(), tagCaption.getTagMapping());
            String withUserString = ZomatoHelper.buildWithUserString(((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getWithUserString(), ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText)).getTagMapping());
            Intent intent = new Intent();
            intent.putExtra("image_path", this.imagePath);
            intent.putExtra("filter", filter);
            intent.putExtra("caption", caption);
            intent.putExtra("fb_share", shareButtons.facebookButton.isButtonSelected() ? 1 : 0);
            intent.putExtra("twitter_share", shareButtons.twitterButton.isButtonSelected() ? 1 : 0);
            intent.putExtra("res_id", restaurantId);
            intent.putExtra("with_user_review", withUserString);
            intent.putExtra("res_name", restaurantName);
            intent.putExtra("request_code", 2331);
            intent.putExtra("trigger_identifier", this.triggerIdentifier);
            setResult(RESULT_OK, intent);
            TagShare.this.finish();

        }
    }

    public void search(View view) {

    }

    /**
     * Slides the search field down by the label height plus two fifths of the screen width over
     * 250 ms; only when the animation ends is the search container hidden and the attach frame
     * shown and made clickable.
     */
    public void closeSearch(View view) {
        int labelHeight = findViewById(R.id.attach_to_restaurant_text).getHeight();

        Animation moveDown = new TranslateAnimation(0, 0, 0, labelHeight + (2 * screenWidth / 5));
        moveDown.setDuration(250);
        moveDown.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                findViewById(R.id.restaurant_selection_container).setVisibility(View.GONE);
                findViewById(R.id.attach_to_restaurant_frame).setVisibility(View.VISIBLE);
                findViewById(R.id.attach_to_restaurant_frame).setClickable(true);
            }
        });

        restaurantSearchField.startAnimation(moveDown);

        // The results view slides by screenHeight minus 21/80 of the width; a 1080 by 1920 screen
        // gives 1920 minus 283, which is 1637 px.
        Animation resultsExpand = new TranslateAnimation(0, 0, 0, screenHeight - 21 * screenWidth / 80);
        resultsExpand.setDuration(250);
        findViewById(R.id.search_results).startAnimation(resultsExpand);

    }

    private void loadImageInto(String url, ImageView imageView, String type, int width, int height, boolean useCircularImageView) {
        // Only the url, the view and the size reach ImageLoaderHelper.displayImageWithSize.
        ImageLoaderHelper.displayImageWithSize(imageView, url, width, height);
    }

    @Override
    public void onFacebookResponse(Bundle result) {
        // Status 1 is success: "1" strings set the connect and post flags, and a true post flag
        // also grants post permission and selects the button; all changes are committed together.
        // Otherwise the server message is toasted, or the no-internet text when there is none. In
        // every case the button becomes clickable again and stops loading.
        ZomatoHelper.logInfo(logTag, "Status in FB response is " + result.getInt("status"));
        if (result.getInt("status") == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            if(result.containsKey("facebookConnectFlag")) {
                facebookConnectFlag = (result.getString("facebookConnectFlag").equals("1"));
                editor.putBoolean("facebook_connect_flag", facebookConnectFlag);
            }
            if(result.containsKey("postToFacebookFlag")) {
                facebookPosted = (result.getString("postToFacebookFlag").equals("1"));
                if(facebookPosted) {
                    facebookPostPermission = true;
                    editor.putBoolean("facebook_post_permission", facebookPostPermission);
                    shareButtons.facebookButton.setButtonSelected(true);
                }
                editor.putBoolean("post_to_facebook_flag", facebookPosted);
            }
            editor.commit();
        } else {
            if (result.getString("message") != null) {
                Toast.makeText(getApplicationContext(), result.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        }
        shareButtons.facebookButton.setClickable(true);
        shareButtons.facebookButton.setLoading(false);
    }

    void refreshFacebookButton() {
        shareButtons.facebookButton.setButtonSelected(facebookPosted);
    }

    /**
     * Passes the current city to SelectCity; the pick comes back through the
     * SelectCity.cityRequestCode branch of onActivityResult.
     */
    public void selectCity(View view) {
        Intent intent = new Intent(this, SelectCity.class);
        intent.putExtra("fromSplash", false);
        intent.putExtra("city_id", cityId);
        intent.putExtra("REQUEST_CODE", SelectCity.cityRequestCode);
        startActivityForResult(intent, SelectCity.cityRequestCode);
    }

    /**
     * The login button clears awaitingLogin, so after login the screen stays open and only the
     * share UI is revealed.
     */
    public void login(View view) {
        awaitingLogin = false;
        Intent intent = new Intent(this, ZomatoActivity.class);
        intent.putExtra("REQUEST_CODE", 200);
        startActivityForResult(intent, 200);
    }

    private class MoreRestaurantsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return fetchMoreRestaurants(params);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            onMoreRestaurantsFetched(result);
        }

        /**
         * Returns false only for an empty query, and true otherwise, even when the fetch fails; a
         * null response sets noMoreResults to 1 and leaves restaurants untouched. If URL building
         * throws, mUrl stays empty.
         */
        protected Boolean fetchMoreRestaurants(String... params) {
            loadingMore = 1;

            String userId = "";

            if (preferences.getInt("uid", 0) > 0)
                userId = "&user_id=" + preferences.getInt("uid", 0);

            String mUrl = "";
            try {

                // An empty query returns false, so onMoreRestaurantsFetched shows a hint and
                // stops paging.
                if (params[0].equals("")) {
                    return false;
                }

                mUrl = NetworkConfig.getBaseUrl() + "search.json?city_id=" + cityId + "&q=" + URLEncoder.encode(params[0], "UTF-8") + "&start=" + searchStart + "&count=" + pageSize + "&uuid=" + userId + NetworkUtils.getLanguageParams();

            } catch (Exception e) {
            }

            SearchResponse response = (SearchResponse) RequestCache.fetchWithCache(mUrl, "QueryArrayList", 86400);

            if (response == null) {
                noMoreResults = 1;
            } else {
                noMoreResults = 0;
            }

            if (noMoreResults == 0) {
                restaurants = response.getAllRestaurants();
            }

            return true;
        }

        /**
         * On true it removes the placeholder, appends the new page to searchResults (which backs
         * the adapter) unless paging ended, and refreshes the list; on false it removes the
         * placeholder, stops paging and asks for a restaurant name.
         */
        protected void onMoreRestaurantsFetched(Boolean result) {
            if (result) {
                restaurantAdapter.remove(loadingItem);
                if (noMoreResults == 0)
                    searchResults.addAll(restaurants);
                restaurantAdapter.notifyDataSetChanged();
                loadingMore = 0;
            } else {
                restaurantAdapter.remove(loadingItem);
                noMoreResults = 1;
                loadingMore = 0;
                Toast.makeText(getApplicationContext(), R.string.enter_restaurant_name_to_search, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Both tag fields get the async flag set before stopping; onResume clears it, and each call
     * checks for null first.
     */
    @Override
    protected void onStop() {
        TagEditTextRegular whoWereYouWithEditTextView = ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText));
        TagEditTextRegular reviewCaptionEditTextView = ((TagEditTextRegular) findViewById(R.id.tag_caption));
        if (whoWereYouWithEditTextView != null) {
            whoWereYouWithEditTextView.setAsyncFlag(true);
        }
        if (reviewCaptionEditTextView != null) {
            reviewCaptionEditTextView.setAsyncFlag(true);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TagEditTextRegular whoWereYouWithEditTextView = ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText));
        TagEditTextRegular reviewCaptionEditTextView = ((TagEditTextRegular) findViewById(R.id.tag_caption));
        if (whoWereYouWithEditTextView != null) {
            whoWereYouWithEditTextView.setAsyncFlag(false);
        }
        if (reviewCaptionEditTextView != null) {
            reviewCaptionEditTextView.setAsyncFlag(false);
        }
    }

    /**
     * Sets the async flag and drops the focus and click listeners of both tag fields before the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        TagEditTextRegular whoWereYouWithEditTextView = ((TagEditTextRegular) findViewById(R.id.who_were_you_with_editText));
        if (whoWereYouWithEditTextView != null) {
            whoWereYouWithEditTextView.setAsyncFlag(true);
            whoWereYouWithEditTextView.setOnFocusChangeListener(null);
            whoWereYouWithEditTextView.setOnClickListener(null);
        }
        TagEditTextRegular reviewCaptionEditTextView = ((TagEditTextRegular) findViewById(R.id.tag_caption));
        if (reviewCaptionEditTextView != null) {
            reviewCaptionEditTextView.setAsyncFlag(true);
            reviewCaptionEditTextView.setOnFocusChangeListener(null);
            reviewCaptionEditTextView.setOnClickListener(null);
        }
        super.onDestroy();
    }

    private class RestaurantSearchTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return searchRestaurants(params);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            onRestaurantsSearched(result);
        }

        /**
         * A non-empty query searches by text from searchStart; an empty query becomes a nearby
         * search of the first 20, or returns false when there is no current city or both
         * coordinates are zero.
         */
        protected Boolean searchRestaurants(String... params) {
            Boolean result;

            String userId = "";

            if (preferences.getInt("uid", 0) > 0)
                userId = "&user_id=" + preferences.getInt("uid", 0);

            String mUrl = "";
            try {

                if (!params[0].equals("")) {
                    mUrl = NetworkConfig.getBaseUrl() +
                            "search.json?city_id="
                                    + cityId
                                    + "&q="
                                    + URLEncoder.encode(params[0], "UTF-8")
                                    + "&start=" + searchStart + "&count="
                                    + pageSize + userId + NetworkUtils.getLanguageParams();
                } else {
                    if (zomatoApp.currentCityId != 0 && (zomatoApp.latitude != 0 || zomatoApp.longitude != 0))
                        mUrl = NetworkConfig.getBaseUrl() +
                                "search.json/near?city_id=" + cityId + "&start=0&count=20" + userId + NetworkUtils.getLanguageParams()
                                        + "&lat=" + zomatoApp.latitude + "&lon="
                                        + zomatoApp.longitude;
                    else
                        return false;
                }

            } catch (Exception e) {
            }

            SearchResponse response = (SearchResponse) RequestCache.fetchWithCache(mUrl, "QueryArrayList", 86400);

            if (response != null) {
                restaurants = response.getAllRestaurants();
            }
            // On success searchResults becomes the very list in restaurants; if the response is
            // null, whatever restaurants already held decides the result.
            if (restaurants != null) {
                searchResults = restaurants;
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        /**
         * On success it hides the progress view and shows either the no-content layout or a fresh
         * adapter; on false only the no-content layout is shown.
         */
        protected void onRestaurantsSearched(Boolean result) {
            if (result) {
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                if (searchResults.isEmpty()) {
                    //Restaurant List present and zero
                    restaurantList.setVisibility(View.GONE);
                    findViewById(R.id.tag_share_no_content_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tag_share_no_content_layout).setVisibility(View.GONE);
                    restaurantList.setVisibility(View.VISIBLE);
                    // ArrayAdapter keeps the list it is given as its data, so later add, remove
                    // and addAll on searchResults all show up in this list.
                    restaurantAdapter = new RestaurantAdapter(
                            getApplicationContext(),
                            R.layout.restaurant_snippet_name_locality,
                            searchResults);

                    restaurantList.setAdapter(restaurantAdapter);
                    restaurantList.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a row attaches that restaurant, shows the clear button and
                            // closes the search panel.
                            restaurantId = searchResults.get(position).getId();
                            restaurantName = searchResults.get(position).getName();
                            ((TextView) findViewById(R.id.attach_to_restaurant)).setText(searchResults.get(position).getName());
                            findViewById(R.id.clear_button).setVisibility(View.VISIBLE);
                            closeSearch(parent);
                        }


                    });

                    // A first page shorter than 20 rows means nothing more to fetch, so the scroll
                    // listener will not page.
                    if (searchResults.size() < 20) {
                        noMoreResults = 1;
                    } else {
                        noMoreResults = 0;
                    }

                }

                loadingMore = 0;
            } else {
                findViewById(R.id.tag_share_no_content_layout).setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * getView inflates a new row on every call without reusing convertView; each row is the full
     * screen width wide and one fifth of it high.
     */
    private class RestaurantAdapter extends ArrayAdapter<Restaurant2> {
        public ArrayList<Restaurant2> restaurants;

        public RestaurantAdapter(Context context, int textViewResourceId,
                                 ArrayList<Restaurant2> items) {
            super(context, textViewResourceId, items);
            this.restaurants = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Restaurant2 restaurant = restaurants.get(position);

            View convertView2 = inflater.inflate(R.layout.restaurant_snippet_name_locality, parent, false);
            View listItemParent = (convertView2.findViewById(R.id.list_item_parent));
            listItemParent.setLayoutParams(new AbsListView.LayoutParams(screenWidth, screenWidth / 5));
            // Rows with a non-null restaurant and a positive id show name and locality; any other
            // row is drawn as a white, non-clickable, centered small spinner.
            if (restaurant != null && restaurant.getId() > 0) {
                listItemParent.setPadding(screenWidth / 20, 0, 0, 0);
                ((TextView) convertView2.findViewById(R.id.restaurant_name))
                        .setText(restaurant.getName());
                ((TextView) convertView2.findViewById(R.id.restaurant_locality))
                        .setText(restaurant.getLocality());
            } else {
                convertView2 = new LinearLayout(getApplicationContext());
                convertView2.setBackgroundResource(R.color.color_white);
                convertView2.setClickable(false);
                convertView2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 5));
                ((LinearLayout) convertView2).setGravity(Gravity.CENTER);
                ProgressBar progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                ((LinearLayout) convertView2).addView(progressBar);
                progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            return convertView2;

        }
    }

}
