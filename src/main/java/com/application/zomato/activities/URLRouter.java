/*
 * Turns an incoming link or share into a screen in the app, then finishes itself, so the router is
 * only ever a pass-through screen. onCreate records the session start, then sends a link whose
 * zsource is "facebook" to handleZidLink and everything else to routeIntent. routeIntent reads the
 * URI's path segments into the shared pathType, pathId and pathExtra fields, which the open*
 * helpers read afterwards, so those fields must be filled before any helper runs. Each helper
 * starts one target activity and calls finish(), and almost every step catches its own exceptions
 * and reports them to CrashReporter rather than crashing. When routing fails, the fallback is the
 * Splash screen.
 */
package com.application.zomato.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.collections.CollectionEventDetailsWebViewActivity;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.zomato.ui.android.analytics.EventTracker;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.application.zomato.user.UserPage;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.RestaurantListActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.crash.CrashReporter;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.util.TextUtils2;

import java.util.List;
import java.util.Locale;

public class URLRouter extends ZBaseAppCompactActivity{

    /**
     * Set to the incoming intent by routeIntent, and replaced with the Splash intent by
     * openSplash.
     */
    Intent pendingIntent;
    private final String logTag = "URLRouter";
    /**
     * deeplinkTag, deeplinkId and rawUrl feed the single analytics event sent at the end of
     * routeIntent; an empty tag means no event is sent.
     */
    private String deeplinkTag="";
    private String deeplinkId="";
    private String rawUrl="";
    /**
     * Filled by routeIntent from the first three path segments and read by the open* helpers; ""
     * means the segment was absent.
     */
    String pathType = "";
    String pathId = "";
    String pathExtra = "";
    boolean isFacebookSource = false;
    /**
     * Set in onCreate before routing, and required by routeIntent for the share branches.
     */
    boolean isShareIntent = false;
    /**
     * Kept so onRequestPermissionsResult can repeat the same single or multiple share call; it is
     * a Boolean and is unboxed there, so it must have been set first.
     */
    private Boolean multipleFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_router);
        // An intent counts as a share only if it carries extras and its action is SEND or
        // SEND_MULTIPLE; the extras hold the shared content that is later forwarded to the upload
        // screen.
        if(getIntent()!=null && getIntent().getExtras()!=null
                && getIntent().getAction()!=null
                && (getIntent().getAction().equals(Intent.ACTION_SEND)
                || getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE))){
            isShareIntent = true;
        }
        // Runs before any routing, so the session and app-open tracking happen even when the link
        // later fails to route.
        trackSessionStart();
        try{
            Uri data = getIntent().getData();

            // The null check matters because getQueryParameter returns null when zsource is
            // absent, and calling equals on that would throw.
            if(data != null && data.getQueryParameter("zsource") != null){
                isFacebookSource = data.getQueryParameter("zsource").equals("facebook");
            }

            // The zsource link uses ztype and zid query parameters instead of path segments, so it
            // needs its own parser.
            if(isFacebookSource){
                handleZidLink();
            }else {
                routeIntent();
            }
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }


    public void routeIntent(){
        try{
            pendingIntent = getIntent();
            String action = pendingIntent.getAction();
            // Logs the action and raw data string before branching, which helps when a link lands
            // on Splash unexpectedly.
            ZomatoHelper.logInfo(logTag, action + " " + pendingIntent.getDataString());

            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = pendingIntent.getData();
                // Keeps the full URL for the analytics event, which is sent after the branch has
                // run.
                rawUrl = data.toString();

                if(data.getScheme() != null && data.getScheme().equals("zomato")){
                    if(data.getHost() != null && data.getHost().equals("t")){
                        deeplinkTag = "deeplink_" + data.getHost();
                        List<String> pathSegments = data.getPathSegments();

                        if(pathSegments != null && pathSegments.size() > 0){
                            String orderTabId = pathSegments.get(0);

                            if(orderTabId != null && orderTabId.trim().length() > 0){
                                if(pathSegments.size() > 1){
                                    String action_type = pathSegments.get(1);

                                    if(action_type.contains("action=rate")){
                                        openRateOrder(orderTabId);
                                    }
                                } else
                                    openOrderTab(orderTabId);
                            }

                            // The tab id is recorded as the analytics value whether or not a
                            // screen was opened, and the tag becomes "deeplink_t".
                            deeplinkId = orderTabId;
                        }
                    }
                } else {
                    // For web-style links, the first segment picks the screen and the second is
                    // its id. For example, "/r/123" gives pathType "r" and pathId "123", so the
                    // tag is "deeplink_r", the value is "123", and openRestaurantPage runs.
                    List<String> segments = data.getPathSegments();
                    if(segments.size() > 1){
                        pathType = segments.get(0);
                        pathId = segments.get(1);
                        if(segments.size() > 2){
                            pathExtra = segments.get(2);
                        }

                        deeplinkTag = "deeplink_" + pathType;
                        deeplinkId = pathId;
                        // The checks run in order and several use contains, so the first match
                        // wins: "uc-x" matches "uc" before "c-" is tested, and "c-12" reaches
                        // openCollection, which takes city 12 from it.
                        if(pathType.equals("u")){
                            openUserPage();
                        }else if(pathType.equals("r")){
                            openRestaurantPage();
                        }else if(pathType.equals("review")){
                            openReview();
                        }else if(pathType.equals("phv")){
                            openGallery();
                        }else if(pathType.contains("uc")){
                            openUcCollection();
                        }else if(pathType.contains("c-")){
                            openCollection();
                        }else if(pathType.equals("c")){
                            openCollection();
                        }else if(pathType.contains("xmas")){
                            openEventCard();
                        }else if(pathType.contains("nye")){
                            openEventCard();
                        }else if(pathType.contains("se")){
                            openExpertStory();
                        }else if(pathType.contains("home")){
                            openHome();
                        }else if(pathType.equals("t")){
                            openPlacedOrder();
                        }else if(pathType.equals("preorder")){
                            // A blank or non-numeric preorder id never reaches
                            // RestaurantListActivity. A non-numeric id falls back to Splash when
                            // parseInt throws.
                            if(!TextUtils2.isNullOrBlank(pathId)){
                                    try {
                                        openRestaurantList(Integer.parseInt(pathId));
                                    }catch(NumberFormatException e){
                                        openSplash();
                                    }
                            }
                        }
                        else{
                            openSplash();
                        }
                    }else if (segments.size() == 1){
                        String segment = segments.get(0);
                        deeplinkTag = "deeplink_" + segment;
                        deeplinkId = "";

                        if(segment.equals("webview")){
                            String url = data.getQueryParameter("url");
                            String title = data.getQueryParameter("header_title");

                            // The url parameter is opened in the in-app web view only if it is
                            // non-blank and passes the https host allowlist; otherwise the user
                            // lands on Splash.
                            if(!TextUtils2.isNullOrBlank(url) && isTrustedWebViewUrl(url)){
                                openWebView(url, title);
                            } else {
                                openSplash();
                            }
                        }
                        else if(segment!= null && segment.length()>0 && segment.contains("order")){
                            // Any single segment containing "order" starts the ordering flow with
                            // an empty Bundle.
                            OrderSDK.startOnlineOrdering(URLRouter.this, new Bundle());
                            URLRouter.this.finish();
                        }
                        else if(segment!= null && segment.length()>0 && segment.contains("home")){
                            openHome();
                            URLRouter.this.finish();
                        }
                        else{
                            openSplash();
                        }
                    }
                    else{
                        openSplash();
                    }
                }
            }
            else if (Intent.ACTION_SEND.equals(action) && isShareIntent) {
                handleExternalShare(false);
            }
            else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && isShareIntent) {
                handleExternalShare(true);
            }
            else{
                openSplash();
            }

            // Share and Splash-only paths never set deeplinkTag, so only link routes produce this
            // event.
            if(!TextUtils2.isNullOrBlank(deeplinkTag)) {
                AnalyticsTracker.trackEvent(JEvent.builder()
                        .setEventName(deeplinkTag)
                        .setEventValue(deeplinkId)
                        .setTrigger("EXTERNAL_DEEPLINK")
                        .setUrl(rawUrl)
                        .build());
            }
        }
        catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Passes the title and url as extras to ZWebView; the title may be null when header_title is
     * missing.
     */
    private void openWebView(String url, String title) {
        Intent intent = new Intent(this, ZWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    /**
     * Accepts only https URLs whose host is one of two allowed domains or a subdomain of one. The
     * host is lowercased with Locale.ROOT so the comparison does not change with the device
     * language. The endsWith checks include the leading dot, so "xapp.example" does not match
     * while "m.app.example" does.
     */
    private boolean isTrustedWebViewUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("app.example") || host.endsWith(".app.example")
                || host.equals("foodsite.example") || host.endsWith(".foodsite.example");
    }

    /**
     * The share is handled only when camera and storage permissions are already granted. The flag
     * is stored first so the permission callback can repeat the same call.
     */
    private void handleExternalShare(boolean multiple) {
        multipleFlag = multiple;
        if (PermissionHelper.hasCameraAndStoragePermissions(this)) {
            if(ZomatoHelper.hasAccessToken()){
                if (multiple) {
                    EventTracker.sendEvent(this, "Engage", "ExternalImageShare", "multiple");
                } else {
                    EventTracker.sendEvent(this, "Engage", "ExternalImageShare", "single");
                }

                // Forwards every extra of the incoming share, such as the shared streams, to
                // PhotoUploadActivity, together with two flags that mark it as external and as
                // single or multiple.
                Intent photoUploadIntent = new Intent(this, PhotoUploadActivity.class);
                photoUploadIntent.putExtra("fromExternalSource", true);
                photoUploadIntent.putExtra("EXTRA_MULTIPLE_PHOTOS", multiple);
                photoUploadIntent.putExtras(getIntent().getExtras());
                startActivity(photoUploadIntent);
                finish();
                trackDeeplink("started_photo_upload_flow", "external");
            }else{
                // Without an access token, the user is handed to ZomatoHelper.startZomatoActivity
                // instead of the upload flow.
                ZomatoHelper.startZomatoActivity(false, this);
                finish();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Request code 7 is the only one handled; results for any other code are ignored.
        switch (requestCode) {
            case 7:
                // If the first permission was granted, the share is retried with the stored
                // multipleFlag. If it was denied, a toast explains why and the router closes; an
                // empty permissions array, which the platform can send when the request is
                // cancelled, does neither.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // re-call the handle share send function after getting permission
                    handleExternalShare(multipleFlag);
                } else {
                    if (permissions.length > 0) {
                        Toast.makeText(this, getString(R.string.permission_dialog_neveragain_message), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * pathId is parsed as an int user id; a non-numeric id throws, the error is logged, and the
     * router stays open.
     */
    private void openUserPage(){
        try{
            if(pathId!= null && pathId.length()>0){
                Intent intent = new Intent(this, UserPage.class);
                intent.putExtra("Source", "Router");
                intent.putExtra("USERID", Integer.parseInt(pathId));
                startActivity(intent);
                finish();
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Only integer ids reach RestaurantPage. The parameters go in a nested Bundle under "Init"
     * rather than as top-level extras.
     */
    private void openRestaurantPage(){
        try{
            if(pathId!= null && pathId.length()>0 && ZomatoHelper.isInteger(pathId)){
                try{
                    trackDeeplink("visited_restaurant_page", "external");
                    Intent intent = new Intent(this, RestaurantPage.class);
                    Bundle initParams = new Bundle();
                    initParams.putString("Source", "Router");
                    initParams.putInt("res_id", Integer.parseInt(pathId));
                    initParams.putString("trigger_identifier", "external");
                    intent.putExtra("Init",initParams);
                    startActivity(intent);
                    finish();
                }catch (Exception e){
                    CrashReporter.logException(e);
                }
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * The photo id is passed as a string, and "single_photo" is the string "true", not a boolean.
     */
    private void openGallery(){
        try{
            if(pathId !=null && pathId.length()>0){
                Intent intent = new Intent(this, ZGallery.class);
                intent.putExtra("single_photo", "true");
                intent.putExtra("photo_id", pathId);
                intent.putExtra("total_photo_count", 1);
                startActivity(intent);
                finish();
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void openCollection(){
        try{

            if(pathId != null && pathId.length()>0){

                trackDeeplink("opened_collection", "external");

                Intent intent = new Intent(this, CollectionDetailsActivity.class);
                // For "c-" types, stripping "c-" from pathType leaves the city id: "c-12" becomes
                // "12" and is sent as city_id 12. pathType is overwritten in the process, and a
                // non-numeric remainder throws and is logged.
                if(pathType.contains("c-")){
                    pathType = pathType.replaceAll("c-","");
                    intent.putExtra("city_id", Integer.parseInt(pathType));
                }
                intent.putExtra("source", "URLRouter");
                intent.putExtra("id", Integer.parseInt(pathId));
                startActivity(intent);
                finish();
            }
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Collections of this kind are identified by a hash passed as UC_HASH, not by a numeric id.
     */
    private void openUcCollection(){
        try{

            if(pathId != null && pathId.length()>0){

                trackDeeplink("opened_collection", "external");

                Intent intent = new Intent(this, CollectionDetailsActivity.class);
                intent.putExtra("source", "URLRouter");
                intent.putExtra("UC_HASH", pathId);
                startActivity(intent);
                finish();
            }
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Every route event uses the category "deeplink" and the trigger "button_tap"; only the action
     * name and the source (external or facebook) differ.
     */
    private void trackDeeplink(String action, String extra){
        AnalyticsTracker.trackRoute(action,"deeplink",extra,"", "button_tap");
    }

    /**
     * A non-numeric review id throws inside parseInt, and the error is logged.
     */
    private void openReview(){
        try{
            if(!TextUtils2.isNullOrBlank(pathId)){
                startActivity(IndividualReview.createIntent(this,Integer.parseInt(pathId),false));
                finish();
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Both the "xmas" and "nye" types open the same web view, with pathId appended as event_id to
     * a fixed event-card URL.
     */
    private void openEventCard(){

        try{
            if(pathId != null && pathId.length()>0){

                Intent intent = new Intent(this, CollectionEventDetailsWebViewActivity.class);
                String url = "https://www.foodsite.example/mobileEventCards.php?display_mode=detail&event_id="+pathId;
                intent.putExtra("url", url);
                startActivity(intent);
                finish();

            }
        }catch(Exception e){

            CrashReporter.logException(e);
        }

    }

    private void openExpertStory(){

        try{
            if(pathId != null && pathId.length()>0){

                // pathId is passed as expertise_hash without any parsing.
                Intent intent = new Intent(this, ExpertStoryDetails.class);
                intent.putExtra("expertise_hash", pathId);
                startActivity(intent);
                finish();

            }
        }catch(Exception e){

            CrashReporter.logException(e);
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing PlacedOrderActivity on the back stack instead
     * of stacking a second one. On pre-Crystal builds an extra flag asks for the tab-details
     * fragment.
     */
    private void openPlacedOrder(){

        try{
            if(pathId != null && pathId.length()>0){

                Intent intent = new Intent(this, PlacedOrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if(CommonLib.isPreCrystal){
                    intent.putExtra("TabDetailsFragment", true);
                }
                intent.putExtra("tabId", pathId);

                startActivity(intent);
                finish();

            }
        }catch(Exception e){

            e.printStackTrace();
        }

    }

    /**
     * This parameter shadows the pathId field and carries the tab id from the custom-scheme link.
     * The screen slides in from the bottom, and the router itself closes with no animation.
     */
    private void openRateOrder(String pathId){
        Intent intent = new Intent(getApplicationContext(), PlacedOrderActivity.class);
        intent.putExtra("RateOrderFragment", true);
        intent.putExtra("tabId", pathId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.no_anim);
        finish();
    }

    /**
     * Does the same as openPlacedOrder, but takes the tab id from the custom-scheme link instead
     * of the pathId field.
     */
    private void openOrderTab(String pathId){

        try {
            Intent intent = new Intent(this, PlacedOrderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if(CommonLib.isPreCrystal){
                intent.putExtra("TabDetailsFragment", true);
            }
            intent.putExtra("tabId", pathId);

            startActivity(intent);
            finish();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The event id comes from a preorder link whose second segment has already been parsed as an
     * int.
     */
    private void openRestaurantList(int eventId){
        try{
            Intent intent = new Intent(getApplicationContext(), RestaurantListActivity.class);
            Bundle initParams = new Bundle();
            initParams.putString("Source", "Router");
            initParams.putInt("event_id", eventId);
            intent.putExtras(initParams);
            startActivity(intent);
            finish();
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * Renews the analytics session when more than 30 minutes have passed since the last stored
     * pause, using the threshold 30 × 60 × 1000 = 1,800,000 ms. A missing preference leaves -1,
     * which skips renewal so that a first run never counts as an expired session.
     */
    private void trackSessionStart() {

        try {
            long PREFS_LAST_PAUSE_TIME = -1;
            PREFS_LAST_PAUSE_TIME = AppPrefs.getPreferences().getLong("PREFS_LAST_PAUSE_TIME",PREFS_LAST_PAUSE_TIME);
            long now_millis = System.currentTimeMillis();
            long diff_millis = now_millis - PREFS_LAST_PAUSE_TIME;
            int MILLIS_IN_A_SECOND = 1000;
            int SECONDS_IN_A_MIN = 60;
            int MIN_IN_30_MINS = 30;
            int session_renew_millis_threshold = (MIN_IN_30_MINS * SECONDS_IN_A_MIN * MILLIS_IN_A_SECOND);

            if (PREFS_LAST_PAUSE_TIME != -1 &&
                    diff_millis > session_renew_millis_threshold)
            {
                //renew session ID
                AnalyticsTracker.renewSessionId();
            }
            // Saves the pause time after the comparison, so the current check still uses the older
            // stored value.
            AnalyticsTracker.saveLastPauseTime(AppPrefs.getPreferences());

            ZomatoHelper.incrementAppRuns();
            AnalyticsTracker.trackAppOpened("external");

        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    /**
     * This is the fallback for any unrecognised or invalid link: the router opens Splash and
     * closes.
     */
    private void openSplash(){
        pendingIntent = new Intent(this, Splash.class);
        startActivity(pendingIntent);
        finish();
    }

    /**
     * Handles "home/nearby", and "home/city/<id>" only when id is a positive integer. For example,
     * "home/city/7" opens Home with city 7, while "home/city/abc" parses to 0 and goes to Splash.
     */
    private void openHome(){
        try{
            if(!TextUtils2.isNullOrBlank(pathId)){
                if(pathId.equalsIgnoreCase("nearby")){
                    try{
                        Bundle initBundle = new Bundle();
                        initBundle.putBoolean("nearby", true);
                        openHomeWithBundle(initBundle);
                    }catch (Exception e){
                        CrashReporter.logException(e);
                    }
                }else if(pathId.equalsIgnoreCase("city") && !TextUtils2.isNullOrBlank(pathExtra)){
                    int cityId = 0;
                    try{
                        cityId = Integer.parseInt(pathExtra);
                    }catch (Exception e)
                    {
                        CrashReporter.logException(e);
                    }
                    if(cityId > 0){
                        Bundle initBundle = new Bundle();
                        initBundle.putInt("city", cityId);
                        openHomeWithBundle(initBundle);
                    }else {
                        openSplash();
                    }
                }else {
                    openSplash();
                }
            }else {
                openSplash();
            }
            // openHomeWithBundle does not finish the router, so this call closes it on every
            // branch.
            finish();
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void openHomeWithBundle(Bundle bundle){
        Intent intent = new Intent(this,Home.class);
        // Brings an existing Home to the front instead of creating another, and marks the source
        // as "Router" in the extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(bundle==null){
            bundle = new Bundle();
        }
        bundle.putString("Source","Router");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void handleZidLink(){
        Uri deepLinkData = getIntent().getData();
        if(deepLinkData != null){
            try{
                String ztype = deepLinkData.getQueryParameter("ztype");
                String zid = deepLinkData.getQueryParameter("zid");

                // When either parameter is missing, the toast is shown but routing is still
                // attempted; routeByType's own catch logs whatever exception follows.
                if(ztype == null || zid == null){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                }
                routeByType(ztype, zid);
            }catch (Exception e){
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Maps ztype to a screen and parses zid as an int for users, restaurants and reviews. Photo
     * ids stay strings, and a non-numeric zid is logged.
     */
    public void routeByType(String ztype, String zid){
        try{
            if(ztype.equals("user")){
                openUserById(Integer.parseInt(zid));
            }else if(ztype.equals("restaurant")){
                openRestaurantById(Integer.parseInt(zid));
            }else if(ztype.equals("photo")){
                openGalleryPhoto(zid);
            }else if(ztype.equals("review")){
                openReviewById(Integer.parseInt(zid));
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    private void openUserById(int pathId){
        Intent intent = new Intent(this, UserPage.class);
        intent.putExtra("Source", "NewsFeed");
        intent.putExtra("USERID", pathId);
        startActivity(intent);
        finish();
    }

    /**
     * Does the same as openRestaurantPage, but records "facebook" as the route source and takes an
     * id that is already parsed.
     */
    private void openRestaurantById(int resId){
        try{
            trackDeeplink("visited_restaurant_page", "facebook");
            Intent intent = new Intent(this, RestaurantPage.class);
            Bundle initParams = new Bundle();
            initParams.putString("Source", "mContext");
            initParams.putInt("res_id", resId);
            initParams.putString("trigger_identifier", "external");
            intent.putExtra("Init",initParams);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    private void openReviewById(int resId){
        startActivity(IndividualReview.createIntent(this,resId,false));
        finish();
    }

    private void openGalleryPhoto(String photoId){
        Intent intent = new Intent(this, ZGallery.class);
        intent.putExtra("single_photo", "true");
        intent.putExtra("photo_id", photoId);
        intent.putExtra("total_photo_count", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Only defers to the base class; all routing happens once, in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
