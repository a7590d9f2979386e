/*
 * Hosts the restaurant page. onCreate turns an external view link into an "Init" extras bundle. It
 * reads that bundle, or the plain intent extras, to decide whether the visit came from ordering,
 * sizes the header and images, and attaches one RestaurantPageFragment with those extras as its
 * arguments. The fragment hands each loaded restaurant back through setRestaurant, and upload
 * events from UploadManager3 update that object for wishlist, been-there and rating changes.
 * Results from started activities are routed by request code, several of them forwarding the
 * result extras to Home and finishing this page, while permission results are passed back to the
 * call popup or the page fragment.
 */
package com.application.zomato.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.SelectionHolder;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.application.zomato.utils.CallPopupFragment;
import com.application.zomato.utils.FragmentUtils;
import com.application.zomato.utils.helpers.PageHelper;
import com.facebook.Session;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.firstRunOverlay.ShowcaseView;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Rating;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CustomViews.ZCustomRatingBar;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class RestaurantPage extends ZToolBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AppCallback, UploadListener, CallPopupFragment.PopupCallback, PageHelper {

    /**
     * Extras handed to the page fragment as its arguments: the "Init" bundle when present, else
     * the intent's own extras. createBackListener may add the order-source flag to it before
     * showFragment runs.
     */
    private Bundle intentExtras;
    /**
     * Latest restaurant passed in by the fragment through setRestaurant; it is null until the
     * fragment supplies one, and upload events for any other id are ignored.
     */
    private Restaurant2 restaurant;
    private SharedPreferences preferences;
    private ShowcaseView showcaseView;
    /**
     * Source label sent with the photo upload intent; it starts as shopfront and is replaced by
     * each onAddPhotoClicked call.
     */
    private String sourcePage = "shopfront";
    private int screenWidth;

    /**
     * Header height minus toolbar height, in pixels, filled once by initDimensions.
     */
    public int headerOffset;
    public int imageWidth = 0;

    /**
     * Facebook share flags updated from share results; onFacebookShareResult mirrors the first
     * three into preferences.
     */
    private boolean facebookConnected = false;
    private boolean facebookPostPermission = false;
    private boolean postToFacebook = false;
    /**
     * True when the visit came from ordering, either through an order deeplink or the order-source
     * extra; it is saved and restored across recreation.
     */
    private boolean fromOrderApp = false;

    /**
     * Rating panel and its bar; every use in this class first checks both for null, so the rating
     * branches do nothing while they are unset.
     */
    private View ratingView;
    private ZCustomRatingBar ratingBar;

    /**
     * Key under which the page fragment's soft reference is stored in fragmentRefs.
     */
    private final int pageType = 1;

    /**
     * True between onResume and onPause, so an upload failure event can restart the app only while
     * the page is in the foreground.
     */
    private boolean resumed = false;
    private boolean destroyed = false;
    private String triggerIdentifier = "";
    /**
     * Soft references let the fragments be collected under memory pressure instead of being held
     * by this map. Keys are page types, or list positions after onRestoreInstanceState.
     */
    private SparseArray<SoftReference<ZomatoSupportFragment>> fragmentRefs = new SparseArray<>();
    /**
     * Runs after createBackListener in onCreate, so a saved fromOrderApp value from a previous
     * instance replaces the one derived from the intent. Only bundles written by
     * onSaveInstanceState carry the savedState key that gates it.
     */
    private void restoreFlags(Bundle savedInstanceState){
      if(savedInstanceState != null && savedInstanceState.containsKey("savedState")){

        if(savedInstanceState != null) {
          if (savedInstanceState.containsKey("mIntentFromOrderApp")) {
            fromOrderApp = savedInstanceState.getBoolean("mIntentFromOrderApp");
          }
        }
      }
    }

    /**
     * Chooses the extras bundle, copies the trigger identifier and decides fromOrderApp. It must
     * run after handleViewDeeplink, which may have just put the Init bundle on the intent.
     */
    private void createBackListener() {
        String deeplink = "";

        if (getIntent().hasExtra("Init")) {
            intentExtras = getIntent().getBundleExtra("Init");
            // An Init bundle built by handleViewDeeplink carries no deeplink_action, so deeplink
            // stays empty for view links.
            if (intentExtras.containsKey("deeplink_action")) {
                deeplink = intentExtras.getString("deeplink_action");
            }
        } else {
           intentExtras = getIntent().getExtras();
        }

        if(intentExtras != null && intentExtras.containsKey("trigger_identifier")){
            triggerIdentifier = intentExtras.getString("trigger_identifier");
        }
        // An order deeplink writes the order-source flag into intentExtras itself, so the fragment
        // that receives these extras as arguments sees the same flag. Any other value falls
        // through to the extras' own flag, which counts only when it is present and true.
        if(deeplink != null && deeplink.equals("order")) {
            AnalyticsTracker.sendEvent(this, "RestaurantDeeplinked", "Order", "");
            intentExtras.putBoolean(ZomatoApp.orderSourceTag,true);
            fromOrderApp = true;
        } else if (intentExtras != null && intentExtras.get(ZomatoApp.orderSourceTag) != null
                && intentExtras.getBoolean(ZomatoApp.orderSourceTag)) {
            fromOrderApp = true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_page_container);
        preferences = AppPrefs.getPreferences();
        // Order matters: the deeplink step rewrites the intent, createBackListener reads it,
        // restoreFlags may override its result, and showFragment needs the final intentExtras.
        handleViewDeeplink();
        createBackListener();
        initDimensions();
        restoreFlags(savedInstanceState);
        showFragment(intentExtras, pageType);
        // Registered here and removed in onDestroy; while registered, onUploadUpdate receives
        // every upload event and filters by restaurant id.
        UploadManager3.addListener((UploadListener) RestaurantPage.this);
    }

    /**
     * Handles only ACTION_VIEW intents with data. For a path such as /restaurant/123 the action
     * becomes deeplink_restaurant, and res_id 123 is stored in a new Init bundle with Source
     * Router. With fewer than two segments no bundle is added, but the open is still tracked with
     * an empty action and id.
     */
    private void handleViewDeeplink() {
        if(Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null){
            Uri uri = getIntent().getData();
            Intent intent = getIntent();
            String id = "";
            String action = "";
            List<String> params = uri.getPathSegments();
            if(params.size() > 1) {
                action = params.get(0);
                id = params.get(1);
                action = "deeplink"+"_"+action;
                Bundle bundle = new Bundle();
                bundle.putString("Source", "Router");
                // A non-numeric id leaves res_id out of the bundle rather than failing the parse.
                if(ZomatoHelper.isInteger(id)){
                    bundle.putInt("res_id", Integer.parseInt(id));
                }
               AnalyticsTracker.sendEvent(this, "RestaurantDeeplinked", "", "");
                try {
                    intent.putExtra("Init", bundle);
                } catch (Throwable e) {
                    CrashReporter.logException(e);
                }
            }
            // -1 means no pause time has been saved. 1000*60*30 is 1,800,000 ms, so a gap of more
            // than thirty minutes since the last pause starts a new analytics session: a pause 45
            // minutes ago renews it, one 10 minutes ago does not.
            long lastPause = AppPrefs.getPreferences().getLong("PREFS_LAST_PAUSE_TIME", -1);
            long timeInBack = System.currentTimeMillis() - lastPause;
            if (lastPause != -1 && timeInBack > 1000*60*30) {
                com.zomato.ui.android.analytics.AnalyticsTracker.renewSessionId();
            }

            // The current time is saved as the last pause time, so the next deeplink measures its
            // gap from this open.
            com.zomato.ui.android.analytics.AnalyticsTracker.saveLastPauseTime(AppPrefs.getPreferences());
            ZomatoHelper.incrementAppRuns();
            com.zomato.ui.android.analytics.AnalyticsTracker.trackAppOpened("external");
            EventTracker.trackButtonTap("visited_restaurant_page", "deeplink", "external", "", "button_tap");
            EventTracker.trackEvent(JEvent.builder()
                    .setEventName(action)
                    .setData1(id)
                    .setData2("EXTERNAL_DEEPLINK")
                    .setData3(uri.toString())
                    .build());
        }
    }

    /**
     * On a 1080-pixel-wide display, imageWidth becomes 1080*3/4 = 810; integer division drops any
     * fraction.
     */
    private void initDimensions() {
        headerOffset = (int) getResources().getDimension(R.dimen.restaurant_header_height) - (int) getResources().getDimension(R.dimen.toolbar_height_restaurant);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
            imageWidth = (screenWidth * 3) / 4;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Adds the page fragment only when no fragment with that tag is attached, so a fragment
     * restored by the fragment manager after recreation is not doubled; otherwise the new instance
     * is discarded. Any failure is logged rather than thrown.
     */
    private void showFragment(Bundle resInfo, int pageType) {

        try {

        ZomatoSupportFragment newFragment = new RestaurantPageFragment();

        if (!FragmentUtils.isFragmentAdded("RESTAURANTPAGE_FRAGEMENT", getSupportFragmentManager())) {
            if (resInfo != null) {
                newFragment.setArguments(resInfo);
            }

            if (fragmentRefs.get(pageType) != null) {
                ZomatoSupportFragment dup = fragmentRefs.get(pageType).get();
            }

            // The soft reference replaces any earlier one for this page type.
            fragmentRefs.put(pageType, new SoftReference<>(newFragment));
            FragmentUtils.addFragment(newFragment, R.id.restaurant_fragment_container, getSupportFragmentManager(), "RESTAURANTPAGE_FRAGEMENT");
        }

        } catch(Throwable t){
            CrashReporter.logException(t);
        }
    }

    /**
     * Back first closes an open showcase overlay, then gives the page fragment the chance to
     * consume it, and only then leaves the page.
     */
    @Override
    public void onBackPressed() {
        try {
            if(showcaseView != null && showcaseView.isShowing()){
                showcaseView.hide();
                showcaseView = null;
                return;
            }

            RestaurantPageFragment fm = (RestaurantPageFragment) FragmentUtils.findFragmentByTag2(this, "RESTAURANTPAGE_FRAGEMENT");
            // A true result means the fragment handled back itself, and the page stays open.
            boolean isDismissed = fm.onBackPressed();
            if (isDismissed) {
                return;
            }
             super.onBackPressed();
    } catch (Throwable e) {
                CrashReporter.logException(e);
            } finally {
                // Runs on every path, including the early returns, so the shared selected
                // restaurant is cleared even when the press was consumed.
                SelectionHolder.setRestaurant(null);
            }
    }

    /**
     * Status 1 means success; the flags arrive as strings, and only "1" counts as true.
     */
    @Override
    public void onFacebookShareResult(Bundle values){
        ZomatoHelper.logInfo("Rating share FB", "Status in FB response is "+values.getInt("status"));
        if(values.getInt("status")==1) {

            SharedPreferences.Editor prefsEditor = preferences.edit();
            if(values.containsKey("facebookConnectFlag")) {
                facebookConnected = values.getString("facebookConnectFlag").equals("1") ? true : false;
                prefsEditor.putBoolean("facebook_connect_flag", facebookConnected);
            }
            if(values.containsKey("postToFacebookFlag")) {
                postToFacebook = values.getString("postToFacebookFlag").equals("1") ? true : false;
                if(postToFacebook){
                    // Turning posting on also records the post permission; turning it off leaves
                    // the stored permission as it was.
                    facebookPostPermission = true;
                    prefsEditor.putBoolean("facebook_post_permission", facebookPostPermission);
                }
                prefsEditor.putBoolean("post_to_facebook_flag", postToFacebook);
            }
            // commit writes synchronously, so the values are stored before the method goes on.
            prefsEditor.commit();
        } else {
            // On failure, posting is switched off for this page only, without touching
            // preferences. The response message is shown when present, else the no-internet text.
            postToFacebook = false;
            if(values.getString("message") != null){
                Toast.makeText(getApplicationContext(), values.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        }

        // Whatever the outcome, the share button is made clickable again and its icon replaces the
        // progress spinner.
        if(ratingView != null && ratingView.findViewById(R.id.share_fb) != null){
            ratingView.findViewById(R.id.share_fb).setClickable(true);
            ratingView.findViewById(R.id.share_fb_icon).setVisibility(View.VISIBLE);
            ratingView.findViewById(R.id.fb_progress).setVisibility(View.GONE);
        }
    }

    /*
   *   The following methods belong to the UploadListener interface
   *   implemented in restaurant page
    */

    @Override
    public void onUploadUpdateText(int type, int eventId, String msg, final Object e) {

    }

    /**
     * Acts only on events for the restaurant currently held; when restaurant is null every event
     * is ignored. When success is true, 600/601 set and clear the wishlist flag, 700/701 the
     * been-there flag, 400 applies a submitted rating and 401 a cleared one. When it is false,
     * 400/401 re-enable the rating controls, and 4091 restarts via the splash screen only while
     * the page is resumed.
     */
    @Override
    public void onUploadUpdate(final int type, int uid, final int resId, final Object eventData, int groupId, boolean success, String message) {

        try {
            // Events for other restaurants, and every event before the fragment supplies one, are
            // dropped here.
            if(restaurant != null && resId == restaurant.getId()) {
            if (success) {
                switch (type) {
                    case 601:
                        if (resId == restaurant.getId()) {
                            restaurant.setWishlistFlag(false);
                        }
                    break;

                    case 600:
                        if (resId == restaurant.getId()) {
                            restaurant.setWishlistFlag(true);
                        }
                    break;
                    case 701:
                        if(resId == restaurant.getId()){
                            restaurant.setUserBeenthereFlag("false");
                        }
                    break;
                    case 700:
                        if(resId == restaurant.getId()){
                            restaurant.setUserBeenthereFlag("true");
                        }
                    break;
                    case 400:
                        if (ratingView != null && ratingBar != null) {

                            double ratingValue  = ratingBar.getRating();

                            // A star value r becomes 2*((r-1)/2+1), which equals r+1: 3 stars
                            // gives 4.0, and the halving below stores 2.0. Zero skips the mapping
                            // and stores 0.
                            if (ratingValue > 0){
                                double temp = 0;
                                // Mapping the star rating to the user rating scale
                                temp = 2 * ((ratingValue - 1) / 2 + 1);
                                ratingValue = temp;
                        }
                            restaurant.getRatingColor_user();
                        Rating ratingResp = (Rating) eventData;

                        restaurant.setRating_user(ratingValue / 2);

                        // A server aggregate that is not a number stops the remaining updates and
                        // is logged, but the controls below are still re-enabled.
                        try {
                            restaurant.setRatingEditorOverall(Double.parseDouble(ratingResp.getAggregate()));
                            restaurant.setRatingVotes(ratingResp.getVotes());
                            restaurant.setRatingColor(ratingResp.getRatingColor());
                            restaurant.setRatingText(ratingResp.getRatingText());
                            restaurant.setRatingColor_user(ratingResp.getUserRatingColor());
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                        if (restaurant.getRatingColor_user() != null) {
                        }

                        ratingBar.setEnabled(true);
                        // The green submit background marks a stored rating; the clear branch puts
                        // back the plain background.
                        ratingView.findViewById(R.id.rb_submit).setBackgroundResource(R.drawable.right_button_green);
                        ratingView.findViewById(R.id.rb_clear).setClickable(true);
                        ratingView.findViewById(R.id.rb_submit).setClickable(true);
                        }
                        break;
                    case 401:
                        if (ratingView != null && ratingBar != null) {
                            Rating ratingResp = (Rating) eventData;
                            // The user rating is zeroed before and after applying the server
                            // values, and the bar is reset to match.
                            restaurant.setRating_user(0);
                            try {
                                restaurant.setRatingEditorOverall(Double.parseDouble(ratingResp.getAggregate()));
                                restaurant.setRatingVotes(ratingResp.getVotes());
                                restaurant.setRatingColor(ratingResp.getRatingColor());
                                restaurant.setRatingText(ratingResp.getRatingText());
                                restaurant.setRatingColor_user(ratingResp.getUserRatingColor());

                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            restaurant.setRating_user(0);
                            ratingBar.setRating(0);
                            ratingBar.setEnabled(true);
                            ratingView.findViewById(R.id.rb_submit).setBackgroundResource(R.drawable.right_button);
                            ratingView.findViewById(R.id.rb_clear).setClickable(true);
                            ratingView.findViewById(R.id.rb_submit).setClickable(true);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case 400:
                        // A failed submit or clear only unlocks the controls; the restaurant keeps
                        // its previous values.
                        resetRatingButtons();
                    break;
                    case 401:
                        resetRatingButtons();
                    break;
                    case 4091:{
                       if(resumed){
                           ZomatoActivity.restartWithSplash(RestaurantPage.this, preferences);
                           RestaurantPage.this.finish();
                       }
                    }
                    break;
                    default:
                    break;
                }
            }
        }
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Unlocks the rating bar and both buttons; does nothing while the rating views are unset.
     */
    private void resetRatingButtons(){
        if(ratingView != null && ratingBar != null) {
            ratingBar.setEnabled(true);
            ratingView.findViewById(R.id.rb_clear).setClickable(true);
            ratingView.findViewById(R.id.rb_submit).setClickable(true);
        }
    }

    /** Called by the page's fragment with each restaurant it loads. */
    public void setRestaurant(Restaurant2 restaurant) {
        this.restaurant = restaurant;
    }

    /**
     * Sends a RestaurantPage analytics event with the given action.
     */
    private void hasText(String action) {
        AnalyticsTracker.sendEvent(this, "RestaurantPage", action, "");
    }

    /**
     * Camera permission is checked first, and storage only if camera passes. If either call
     * returns false, or the screen density is 120 dpi or lower, nothing opens here. A later grant
     * under request code 4 or 5 continues through the fragment's addPhotoFromFab.
     */
    public void onAddPhotoClicked(Restaurant2 restaurant2, String sourcePage){
        this.sourcePage = sourcePage;
        hasText("AddPhotoClicked");
        if(PermissionHelper.requestCameraPermission(this)  && PermissionHelper.requestStoragePermission(this)
                && getResources().getDisplayMetrics().densityDpi > 120) {
            openPhotoUpload(restaurant2);
        }
    }

    /**
     * Refuses uploads for a null restaurant, one opening soon, one whose status id is not 1, or
     * one temporarily closed. Opening soon shows a fixed message, the other refusals show the
     * restaurant's status text, and null is refused silently. Results come back under request code
     * 2331.
     */
    public void openPhotoUpload(Restaurant2 restaurant2){

        if (restaurant2 == null || restaurant2.isOpeningSoon() || restaurant2.getStatusId() != 1 || restaurant2.isTempClosedFlag()) {
            if (restaurant2 != null && restaurant2.isOpeningSoon()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sorry_opening_soon), Toast.LENGTH_SHORT).show();
            } else if (restaurant2 != null) {
                Toast.makeText(getApplicationContext(), restaurant2.getStatusText(), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Intent intent = new Intent(this, PhotoUploadActivity.class);
        intent.putExtra("EXTRA_RES_ID", restaurant2.getId());
        intent.putExtra("EXTRA_RES_NAME", restaurant2.getName());
        intent.putExtra("photo_upload_source", sourcePage);

        startActivityForResult(intent, 2331);

    }

    /**
     * Logs a button tap with shopfront as the second argument; the call permission denial uses it
     * with an empty button type.
     */
    private void trackButtonTap(String sourcePage, String buttonType) {
        EventTracker.trackButtonTap(sourcePage, "shopfront", buttonType, "", "button_tap");
    }

    /**
     * Dispatches on request code; codes without a branch of their own are handed to the active
     * Facebook session, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A collection chosen in another screen is added to the page fragment only while the
        // fragment is attached.
        if (requestCode == 41313){
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null){
                    Collection2 collection = (Collection2) data.getExtras().getSerializable("collection");
                    RestaurantPageFragment fragment = (RestaurantPageFragment) FragmentUtils.findFragmentByTag2(this, "RESTAURANTPAGE_FRAGEMENT");

                    if (fragment!=null && fragment.isAdded()) {
                        fragment.addSelectedCollection(collection);
                    }
                }
            }
        } else if (requestCode == 2333){
            // For 2333, the upload result's extras are copied onto an intent for Home, which is
            // brought to the front with the activities above it cleared, and this page finishes.
            // Any failure while copying is logged, and the page stays open.
            if (resultCode == Activity.RESULT_OK) {

                try {

                    Bundle bundle = data.getExtras();
                    Intent launchHomeScreenIntent = new Intent(this, Home.class);

                    launchHomeScreenIntent.putExtra("review",bundle.getString("review"));
                    launchHomeScreenIntent.putExtra("rating",bundle.getDouble("rating"));


                    // When the result lacks res_id, the loaded restaurant's id is used; if that is
                    // also missing, no res_id is sent.
                    if (bundle.containsKey("res_id")) {
                        launchHomeScreenIntent.putExtra("res_id", bundle.getInt("res_id"));
                    } else {
                        if (restaurant != null) {
                            launchHomeScreenIntent.putExtra("res_id", restaurant.getId());
                        }
                    }

                    launchHomeScreenIntent.putExtra("image_paths",bundle.getSerializable("image_paths"));
                    launchHomeScreenIntent.putExtra("selected_photos_count",bundle.getInt("selected_photos_count"));
                    launchHomeScreenIntent.putExtra("selected_photos",bundle.getSerializable("selected_photos"));
                    launchHomeScreenIntent.putExtra("request_code", 2333);
                    launchHomeScreenIntent.putExtra("res_name", bundle.getString("res_name"));
                    launchHomeScreenIntent.putExtra("restaurant", bundle.getSerializable("restaurant"));
                    launchHomeScreenIntent.putExtra("twitter_share", bundle.getInt("twitter_share",0));
                    launchHomeScreenIntent.putExtra("fb_share", bundle.getInt("fb_share",0));
                    launchHomeScreenIntent.putExtra("trigger_identifier", bundle.getString("trigger_identifier"));

                    if (bundle.containsKey("review_uuid")) {
                        launchHomeScreenIntent.putExtra("review_uuid", bundle.getString("review_uuid"));
                    } else {
                        ZomatoHelper.logInfo("Review UUID", "Review uuid null or empty Restaurat Page");
                    }

                    // Instagram photos are forwarded only when the string is non-blank after
                    // trimming.
                    if (bundle.containsKey("instagramPhotos")) {
                        if (bundle.getString("instagramPhotos")!= null && bundle.getString("instagramPhotos").trim().length() > 0){
                            launchHomeScreenIntent.putExtra("instagramPhotos",bundle.getString("instagramPhotos"));
                        }
                    }


                    if(bundle.containsKey("with_user_review")){
                        launchHomeScreenIntent.putExtra("with_user_review", bundle.getString("with_user_review"));
                    }
                    if (bundle.containsKey("review_tag_map")) {
                        launchHomeScreenIntent.putExtra("review_tag_map", (HashMap) bundle.get("review_tag_map"));
                    }

                    launchHomeScreenIntent.putExtra("fromUpload",true);
                    launchHomeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(launchHomeScreenIntent);
                    finish();

                } catch (Throwable t) {
                    CrashReporter.logException(t);
                }
            }

        } else if (requestCode == 101) {

            // Code 101 follows the same hand-off to Home, adding revId and removed_photos and
            // taking res_id from the result.
            if (resultCode == Activity.RESULT_OK && data!=null) {

                try {

                    Bundle bundle = data.getExtras();
                    Intent launchHomeScreenIntent = new Intent(this, Home.class);

                    launchHomeScreenIntent.putExtra("revId",bundle.getInt("revId"));
                    launchHomeScreenIntent.putExtra("review",bundle.getString("review"));
                    launchHomeScreenIntent.putExtra("rating",bundle.getDouble("rating"));
                    launchHomeScreenIntent.putExtra("res_id", bundle.getInt("res_id"));
                    launchHomeScreenIntent.putExtra("image_paths",bundle.getSerializable("image_paths"));
                    launchHomeScreenIntent.putExtra("selected_photos_count",bundle.getInt("selected_photos_count"));
                    launchHomeScreenIntent.putExtra("selected_photos",bundle.getSerializable("selected_photos"));
                    launchHomeScreenIntent.putExtra("removed_photos",bundle.getSerializable("removed_photos"));
                    launchHomeScreenIntent.putExtra("request_code", 101);
                    launchHomeScreenIntent.putExtra("res_name", bundle.getString("res_name"));
                    launchHomeScreenIntent.putExtra("restaurant", bundle.getSerializable("restaurant"));
                    launchHomeScreenIntent.putExtra("trigger_identifier", bundle.getString("trigger_identifier"));

                    if(bundle.containsKey("with_user_review")){
                        launchHomeScreenIntent.putExtra("with_user_review", bundle.getString("with_user_review"));
                    }
                    if (bundle.containsKey("review_tag_map")) {
                        launchHomeScreenIntent.putExtra("review_tag_map", (HashMap) bundle.get("review_tag_map"));
                    }
                    launchHomeScreenIntent.putExtra("fromUpload",true);
                    launchHomeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(launchHomeScreenIntent);
                    finish();
                } catch (Throwable t) {
                    CrashReporter.logException(t);
                }

            }


        } else if(requestCode == 2331) {

             // A successful upload started by openPhotoUpload returns to Home without extras.
             if(resultCode == Activity.RESULT_OK) {
                 Intent launchHomeScreenIntent = new Intent(this,Home.class);
                 launchHomeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 startActivity(launchHomeScreenIntent);
                 finish();
            }

        } else if(requestCode == 9898){
            // The rating fragment is told its flow finished only when it is still attached.
            if(resultCode == Activity.RESULT_OK && FragmentUtils.isFragmentAdded("RESTAURANT_RATING_FRAGMENT", getSupportFragmentManager())){
                ratingCallback = (RatingCallback) FragmentUtils.findFragmentByTag2(this, "RESTAURANT_RATING_FRAGMENT");
                if(ratingCallback != null){
                    ratingCallback.onRatingDone();
                }
            }
        } else if(requestCode == 909 && resultCode == Activity.RESULT_OK) {

                // Online ordering starts only for a loaded restaurant whose pre-address value is
                // 1; otherwise the OK result is ignored.
                if (restaurant != null && restaurant.getIsPreAddress() == 1){
                Bundle extra = new Bundle();
                extra.putString("Source", "RestaurantPage");
                extra.putInt("res_id", restaurant.getId());
                extra.putInt("vendor_id", restaurant.getVendorId());
                extra.putInt("subzone_id", restaurant.getSubzoneId());
                OrderSDK.startOnlineOrdering(restaurant.getId(), restaurant.getIsPreAddress(), this, extra);
                }

        } else {
            // Other codes go to the Facebook session so its login or permission flow can finish;
            // exceptions from it are logged.
            try {
                if (Session.getActiveSession() != null) {
                    Session.getActiveSession().onActivityResult(this, requestCode,
                            resultCode, data);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Unregisters from UploadManager3 first, so no upload event reaches a destroyed page. It then
     * drops the fragment references and clears the shared selected restaurant and location before
     * the framework teardown.
     */
    @Override
    protected void onDestroy() {

        try {
            UploadManager3.removeListener((UploadListener) this);
            destroyed = true;
            if (fragmentRefs != null) {
                fragmentRefs.clear();
                fragmentRefs = null;
            }
            try {
                fragmentRefs = null;
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
        } catch(Exception e) {
            CrashReporter.logException(e);
        }

        SelectionHolder.setRestaurant(null);
        SelectionHolder.setLocation(null);
        super.onDestroy();
    }

    /**
     * Implemented by the fragment tagged RESTAURANT_RATING_FRAGMENT, which is notified when
     * request 9898 returns OK.
     */
    public interface RatingCallback{
        void onRatingDone();
    }

    /**
     * Set only inside the 9898 result branch.
     */
    private RatingCallback ratingCallback;

    /**
     * Code 6 belongs to the call popup, and codes 4 and 5 to adding a photo; on a grant, 4 and 5
     * both resume the fragment's photo flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 6){
            CallPopupFragment fragment = (CallPopupFragment) FragmentUtils.findFragmentByTag2(this, "CALL_FRAGMENT_POPUP");
            // An empty grantResults array, which Android gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (fragment != null && fragment.isAdded()) {
                    fragment.trackAction("allow_call_permission", "");
                    fragment.dismissPopup();
                }

            } else {

                // A denial logs the tap and hands the first permission to PermissionDialogHelper
                // with this request code. The callbacks only record which option the user picked,
                // through the call popup's tracking.
                if(permissions.length > 0) {
                    trackButtonTap("deny_call_permission", "");

                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, true, new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onPermissionAlwaysDenied() {

                        }

                        @Override
                        public void onSettingsDialogDismissed() {

                        }

                        @Override
                        public void onRetryClicked() {
                            if (fragment != null && fragment.isAdded()) {
                                fragment.trackAction("tapped_retry", "call_permission");
                            }
                        }

                        @Override
                        public void onIAmSureClicked() {
                            if (fragment != null && fragment.isAdded()) {
                                fragment.trackAction("tapped_sure", "call_permission");
                            }
                        }

                        @Override
                        public void onSettingsClicked() {
                            if (fragment != null && fragment.isAdded()) {
                                fragment.trackAction("tapped_go_to_settings", "call_permission");
                            }
                        }
                    });

                }
            }
        }
        else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                RestaurantPageFragment fragment = (RestaurantPageFragment) FragmentUtils.findFragmentByTag2(this, "RESTAURANTPAGE_FRAGEMENT");
                if (fragment != null && fragment.isAdded()) {
                    fragment.addPhotoFromFab();
                }

            } else {

                if (permissions.length > 0) {

                    // A denied photo permission reuses the dialog helper without a callback.
                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, true, null);
                }
            }
        }
        else if(requestCode == 5){
            if(grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED ) {

                RestaurantPageFragment fragment = (RestaurantPageFragment)FragmentUtils.findFragmentByTag2(this, "RESTAURANTPAGE_FRAGEMENT");
                if(fragment!=null && fragment.isAdded()){
                    fragment.addPhotoFromFab();
                }

            } else {

                if(permissions.length > 0){

                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this),this, requestCode, true, null);
                }
            }
        }
    }

    /**
     * These two keys are what restoreFlags looks for on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("savedState", true);
        outState.putBoolean("mIntentFromOrderApp",fromOrderApp);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Only a bundle with current_page rebuilds fragmentRefs. Each attached fragment is cast to
        // ZomatoSupportFragment and stored under its list position, and any failure, such as a
        // fragment of another type, is logged.
        if (savedInstanceState != null) {
            try {
                if (savedInstanceState.containsKey("current_page")) {
                    int prevPageType = savedInstanceState.getInt("current_page");

                    if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                            ZomatoSupportFragment fragment = (ZomatoSupportFragment) getSupportFragmentManager().getFragments().get(i);
                            fragmentRefs.put(i, new SoftReference<>(fragment));
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }
}
