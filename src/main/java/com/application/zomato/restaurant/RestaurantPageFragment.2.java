package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.ads.spotlight.SpotlightAdapter;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.data.ads.SpotlightAds;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.tracking.RankedItem;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.maps.model.LatLng;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.android.book.uber.UberBookingHelper;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.ScrollView.ObservableScrollView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {
    public static final String TAG = RestaurantPageFragment.class.getSimpleName();
    private final int animationDuration;
    private final int pageSize;
    private final int minSectionCount;
    public boolean isFirstLoad = false;
    public boolean adsLoaded = false;
    String pageSource2;
    int[] sectionOffsets;
    boolean hasLocationError;
    boolean hasPendingRefresh, isAdLoaded;
    BroadcastReceiver connectivityReceiver;
    private ArrayList<RankedItem> photoItems;
    private Bundle argumentBundle;
    private int restaurantId;
    private boolean fromHome;
    private Restaurant2 restaurant;
    private ZomatoApp app;
    private String trackingSource;
    private LoginListener bookmarkHelper;
    private View rootView;
    private boolean destroyed;
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private String pageSource;
    private Toolbar toolbar;
    private ActionDrawHelper listener;
    private SharedPreferences preferences;
    private int headerHeight;
    private int reviewsCount;
    private boolean isEstablishmentShown;
    private boolean isResumed;
    private boolean hasPendingUpdate;
    private ProgressHolder progressHolder;
    private ActionButtonsHolder views;
    private SpotlightHolder spotlightHolder;
    private NativeExpressAdView topAdView, bottomAdView;
    private AppCompatActivity activity;
    private int currentTab;
    private UberBookingHelper uberBooking;
    private ResultCallback2 dailyMenuData;

    CityInfo restaurantData;
    SpotlightAdapter adManager;
    TableFinderHolder actionHandler;
    TableFinderHolder secondarySlotsHolder;

    private void loadRestaurantPage() {
        if (argumentBundle != null) {
            new RestaurantDetailsTask(activity) {

                @Override
                protected void onRestaurantIdReady(int id) {
                    setLoadingState(true);
                }

                @Override
                protected void onRestaurantLoaded(Restaurant2 res, boolean isFresh) {
                    restaurant = res;
                    updateAppIndexing(true);

                    // Only a restaurant with a positive id counts as loaded; a null result or a
                    // non-positive id shows the no-content state instead.
                    if (restaurant != null && restaurant.getId() > 0) {
                        setLoadingState(false);
                        setLoadingState2(false);

                        // Restoring the moderation scroll offset is skipped when the activity is
                        // gone, or when the restaurant id is already in the app's saved ids.
                        if(restaurant.getModerationData() != null && restaurant.getModerationData().isEnabled()
                                && !DeviceUtils.isActivityFinishedAndDestroyed(activity) && !isRestaurantInList()){
                            onHeaderScrolled(1, restaurant.getModerationData().getScrollOffset());
                        }

                        populateViews();
                        fresh = isFresh;
                        trackConversion("RestaurantViewed");
                    } else {
                        setLoadingState2(true);
                    }
                }
            }.load(argumentBundle);
        }
    }

    private boolean isRestaurantInList() {
        if(app.getSavedIds()!=null) {
            for (Integer i : app.getSavedIds()) {
                if (i == restaurant.getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Shows or hides the container and the no-content view together, but always hides the spinner.
     * Type 0 is chosen with no network and type 1 otherwise.
     */
    private void setLoadingState2(boolean on) {
        progressHolder.progressContainer.setVisibility(on ? View.VISIBLE : View.GONE);

        progressHolder.noContentView.setVisibility(on ? View.VISIBLE : View.GONE);

        if (!NetworkUtils.isNetworkConnected(app.getApplicationContext())) {
            progressHolder.noContentView.setNoContentViewType(0);
        } else {
            progressHolder.noContentView.setNoContentViewType(1);
        }

        progressHolder.progressBar.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_respage);
        if (isToolbarActivity()) {
            ((ZToolBarActivity) activity).setToolbarWithAction(toolbar, "", ResourceUtils.getString4(R.string.iconfont_actionbar_share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (restaurant != null && restaurant.getId() > 0)
                        shareRestaurant();
                }
            });
        }

        setToolbarTitleAlpha(0f);

        ZToolBar zToolBar = getZToolBar();
        if(zToolBar != null){
            zToolBar.setTitleAlpha(0f);

            zToolBar.setLeftIconAlpha(1f);
            zToolBar.setSecondActionAlpha(1f);
        }

        setToolbarActionsVisible(true);

        reviewsCount = getResources().getDimensionPixelOffset(R.dimen.toolbar_height_restaurant);
        // The restaurant toolbar height is taken out of the header, so headerHeight is the scroll
        // distance before the toolbar sits over content. reviewsCount holds that toolbar height
        // here, despite its name.
        headerHeight = (int) getResources().getDimension(R.dimen.restaurant_header_height) - reviewsCount;

        int height = 0;

        // Below Lollipop the content does not draw under the status bar, so the dummy view and
        // gradient collapse to height 0.
        if (DeviceUtils.isLollipopOrLater()) {
            height = ViewUtils.getStatusBarHeight(app.getApplicationContext());
        }

        views.toolbarDummy.getLayoutParams().height = height;
        views.statusBarGradient.getLayoutParams().height = height;
    }

    private void setToolbarTitleAlpha(float alpha){
        ZToolBar zToolBar = getZToolBar();
        if(zToolBar != null) {
            zToolBar.setVisibility(View.VISIBLE);
            zToolBar.setUpForRestaurantPage(alpha);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so a restored instance can tell it came from saved state.
        outState.putBoolean("savedState", true);
        super.onSaveInstanceState(outState);
    }

    private void loadFeaturedImage(){
        new ImageLoaderHelper.BitmapWorkerTask() {
            @Override
            protected void onBitmapReady(Bitmap bitmap, int resId) {
                if (rootView.findViewById(R.id.featured_image_default) != null)
                    ((ImageView) rootView.findViewById(R.id.featured_image_default)).setImageBitmap(bitmap);
            }

            @Override
            protected void onDecodeFailed(int imageResourceId) {

            }
        }.startDecoding(activity, R.drawable.obp_image, 100, 100, R.id.featured_image_default);
    }

    /**
     * Each app-level cache is cleared only if it exists; a null app does nothing.
     */
    private void clearImageCaches() {
        if (app != null) {
            if (app.bitmapCache != null) app.bitmapCache.clear();
            if (app.secondaryBitmapCache != null) app.secondaryBitmapCache.clear();
            if (app.markerIconCache != null) app.markerIconCache.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        rootView.findViewById(R.id.website_text_container).setClickable(true);

        // Uber is offered when the user is near the restaurant (or in its city), or when no location is known
        if (app != null && restaurant != null && restaurantData != null
                && ((app.latitude != 0 || app.longitude != 0 || app.currentCityId > 0)
                && (restaurant.getCityId() == app.currentCityId || isWithinDistance(app.latitude, app.longitude, restaurant.getLatitude(), restaurant.getLongitude()))
                || app.latitude == 0 && app.longitude == 0)
                && (restaurantData != null && restaurantData.hasUber() && !restaurant.isTempClosedFlag() && !restaurant.isOpeningSoon())) {
            showUberBooking();
        }

        if (isEstablishmentShown) {
            loadRestaurantPage();
        }

        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            manager.hideSoftInputFromWindow(rootView.findViewById(R.id.restaurant_scrollview_root).getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
            // Failure to get the input method service or the scroll root's window token is only
            // reported; resuming the page must not fail because the keyboard could not be hidden.
            CrashReporter.logException(e);
        }

        if (topAdView != null) topAdView.resume();

        if (bottomAdView != null) bottomAdView.resume();
    }

    /**
     * Delivery-only restaurants never get Uber. The helper is created once, with the device
     * location and restaurant location at that moment; later resumes reuse it and only reset the
     * callback and reload.
     */
    private void showUberBooking() {
        if (!restaurant.isDeliveryOnly()) {
            if (uberBooking == null) {
                uberBooking = new UberBookingHelper(activity, new LatLng(app.latitude,
                    app.longitude), new LatLng(restaurant.getLatitude(),
                    restaurant.getLongitude()));
            }
            uberBooking.setCallback(dailyMenuData);
            uberBooking.load();
        }
    }

    /**
     * Straight-line distance from ZomatoHelper.distanceKm; the limit is exclusive, so exactly 100
     * km counts as too far.
     */
    private boolean isWithinDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double distance = ZomatoHelper.distanceKm(latitude1, longitude1, latitude2, longitude2);
        return distance < 100;
    }

    /**
     * Section tracking runs before teardown, while the views still exist. Every teardown step
     * shares one try block, so the first failure skips the rest of them. The no-content view
     * release, the ad destroy calls and super.onDestroy() sit outside that block and always run.
     */
    @Override
    public void onDestroy() {
        try {
            if (rootView != null) {
                buildSectionOffsets();
                trackScrollSection();
            }

            listener = null;

            destroyed = true;

            app.locationListener.removeListener(this);

            views.photosPager.setAdapter(null);

            if (connectivityReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(connectivityReceiver);
            }

            UploadManager3.removeListener(this);

            LoginManager.removeListener(bookmarkHelper);
        } catch (Throwable tr) {
            CrashReporter.logException(tr);
        }

        progressHolder.noContentView.release();

        if (topAdView != null) topAdView.destroy();

        if (bottomAdView != null) bottomAdView.destroy();

        super.onDestroy();
    }

    private void trackScrollSection() {
        String sectionName = getSectionName(sectionOffsets[0]);

        if (!TextUtils2.isNullOrBlank(sectionName)) {
            AnalyticsTracker.trackRoute("user_scrolled", "shopfront", sectionName, "", "passive");

            trackScreenEvent("RestaurantScrolled", sectionName);
        }
    }

    /**
     * Sorts photoItems in place and returns the name of the first item whose rank is strictly
     * below the position. An empty list, or no match, gives "", and the caller then skips
     * tracking.
     */
    private String getSectionName(int scrolledPosition) {
        Collections.sort(photoItems);

        for (RankedItem item : photoItems) {
            if (scrolledPosition > item.getRank()) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Ads pause before super.onPause(), mirroring onResume, which resumes them after
     * super.onResume(). Clearing isEstablishmentShown means the next onResume does not reload the
     * page unless something sets the flag again.
     */
    @Override
    public void onPause() {
        if (topAdView != null) topAdView.pause();

        if (bottomAdView != null) bottomAdView.pause();

        super.onPause();

        isResumed = false;
        isEstablishmentShown = false;

        rootView.findViewById(R.id.website_text_container).setClickable(false);
    }

    /**
     * The list is converted into a String[] extra for the gallery. Nothing starts for a null or
     * empty list.
     */
    private void openPhotoGallery(ArrayList<String> photoURLs, int position) {
        if (photoURLs == null) return;

        String[] urlsToSend = Arrays.copyOf(photoURLs.toArray(), photoURLs.toArray().length, String[].class);

        if (urlsToSend != null && urlsToSend.length > 0) {
            Intent intent = new Intent(context, ZMenuGallery.class);
            intent.putExtra("photos", urlsToSend);
            intent.putExtra("position", position);

            intent.putExtra("order_button_text", restaurant.getMenuPhotoOrderButtonText());
            intent.putExtra("type", "menu");
            intent.putExtra("trigger_identifier", "feed_tab");

            activity.startActivity(intent);
        }
    }

    private void onHeaderScrolled(int x, int y) {
        // The sticky header is repositioned before the scroll offset is applied, so it uses
        // on-screen positions from the current layout.
        if (hasPendingRefresh) updateStickyHeader();

        updateHeaderScroll(y);

        // Serve tracking fires once, the first time the spotlight list is within the scroll view's
        // visible bounds; isAdLoaded latches it. Neither onPause nor onResume resets it.
        if (!isAdLoaded) {
            ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.parallax_scroll_view);

            Rect scrollBounds = new Rect();

            scrollView.getHitRect(scrollBounds);

            if (spotlightHolder.spotlightRecycler.getLocalVisibleRect(scrollBounds)) {
                isAdLoaded = true;

                preloadMenuPhotos();
            }
        }
    }

    private void updateStickyHeader() {
        int offset = getScreenTop(actionHandler.infoContainer);

        ZToolBar zToolBar = getZToolBar();
        int toolbarOffset = (zToolBar != null) ? getScreenTop(zToolBar) : 0;

        offset = offset - toolbarOffset;

        // The second slots bar appears once the info container's top, measured relative to the
        // custom toolbar, reaches the action bar height. Otherwise it is INVISIBLE rather than
        // GONE, so it keeps its layout space.
        if (offset <= activity.getSupportActionBar().getHeight()) {
            secondarySlotsHolder.rootView.setVisibility(View.VISIBLE);
            
            if (DeviceUtils.isLollipopOrLater()) {
                secondarySlotsHolder.rootView.setElevation(ResourceUtils.getDimensionPixelOffset2(R.dimen.elevation_regular));
            }
        } else {
            secondarySlotsHolder.rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    private ZToolBar getZToolBar() {
        return isToolbarActivity() ? ((ZToolBarActivity) activity).getCustomToolbar() : null;
    }

    /**
     * True only for a non-null ZToolBarActivity; the toolbar casts and custom-toolbar calls depend
     * on this.
     */
    private boolean isToolbarActivity() {
        return !(activity == null || !(activity instanceof ZToolBarActivity));
    }

    private int getScreenTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void preloadMenuPhotos() {
        SpotlightAds spotlightAds = restaurant.getSpotlightAdsSection();

        if (spotlightAds != null) {
            List<SpotlightAd> spotlightAdList = spotlightAds.getSpotlightAds();

            // At most the first two spotlight ads report a serve. An empty list sends nothing.
            int size = Math.min(spotlightAdList.size(), 2);

            for (int i = 0; i < size; i++) {
                spotlightAds.sendServeTracking(context, restaurant.getId(), i);
            }
        }
    }

    private void updateHeaderScroll(int scrollY) {
        float alpha = 1;

        if (scrollY <= headerHeight) {
            if (DeviceUtils.isLollipopOrLater()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // Alpha reaches 1 at half the header height, not the full height. Example:
            // headerHeight 400 gives alpha 0.5 at scrollY 100 and 1 at scrollY 200. The divisor
            // uses integer division, so an odd height loses its half pixel. A headerHeight of 0 or
            // 1 makes the divisor 0, and the float result is infinity or NaN.
            alpha = scrollY / (float)(headerHeight / 2);

            // Once the toolbar is fully opaque, the icon shadows come off and the activity gets
            // elevation; below that point they are restored. isShareVisible() guards both paths so
            // the toolbar is only touched when the state actually changes.
            if (alpha >= 1) {
                if (isShareVisible()) {
                    setToolbarActionsVisible(false);
                }

                alpha = 1;
            } else {
                if (!isShareVisible()) {
                    setToolbarActionsVisible(true);
                }
            }

            updateToolbarBackground(alpha);
        } else {
            updateToolbarBackground(alpha);

            if (isShareVisible()) {
                setToolbarActionsVisible(false);
            }
        }
    }

    private boolean isShareVisible() {
        return getZToolBar() != null && getZToolBar().hasShadows();
    }

    private void setToolbarActionsVisible(boolean isVisible) {
        ZToolBar zToolBar = getZToolBar();

        if (zToolBar != null) {
            zToolBar.setLeftIconShadow(isVisible);
            zToolBar.setSecondActionShadow(isVisible);

            if (isToolbarActivity()) {
                try {
                    ((ZToolBarActivity) activity).setElevated(!isVisible);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }
    }

    /**
     * Below full opacity, the custom toolbar shows its dummy view over a transparent base toolbar.
     * At exactly 1 the base toolbar turns red and the dummy view is removed. The status-bar
     * gradient always fades opposite to the toolbar.
     */
    private void updateToolbarBackground(final float alpha) {
        ZToolBar zToolBar = getZToolBar();

        if (zToolBar != null) {
            if (alpha != 1) {
                zToolBar.setVisibility(View.VISIBLE);

                zToolBar.setBackgroundAlpha(alpha);
                zToolBar.setDummyViewVisibility(View.VISIBLE);

                toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_transparent));
            } else {
                toolbar.setBackgroundColor(ResourceUtils.getColor2(R.color.color_red));

                zToolBar.setBackgroundAlpha(alpha);
                zToolBar.setDummyViewVisibility(View.GONE);

                if (DeviceUtils.isLollipopOrLater()) {
                    views.dummyContainer.setElevation(ResourceUtils.getDimensionPixelOffset2(R.dimen.action_bar_offset));
                }
            }

            zToolBar.setTitleAlpha(alpha);
            views.toolbarDummy.setAlpha(alpha);
            views.statusBarGradient.setAlpha(1 - alpha);
        }
    }

    /**
     * With no restaurant, the map opens with id -1 and subzone 0.
     */
    private void openMap() {
        if (restaurant != null) {
            new RestaurantMapLauncher(activity, restaurant).openMap(restaurant.getId(), restaurant.getSubzoneId(),
                    "subzone", "res_maps", "trackdirections", "consumer", 1);
        } else {
            new RestaurantMapLauncher(activity, restaurant).openMap(-1, 0, "subzone", "res_maps",
                    "trackdirections", "consumer", 1);
        }

        trackTapEvent("opened_map_page", trackingSource);
    }

    private void loadMapImage() {
        View containerView = rootView.findViewById(R.id.address_map_image_container);
        containerView.setVisibility(View.VISIBLE);

        // The static map is requested only until one load has produced a bitmap. A failed load
        // hides the container, and the next call makes it visible and tries again.
        if (!isFirstLoad) {
            final ImageView mapView = (ImageView) rootView.findViewById(R.id.address_map_image);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The layout is measured at exact screen width with an unspecified height, so
                    // the map image can take the address block's natural height.
                    rootView.findViewById(R.id.address_and_map_layout).measure(
                            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);

                    int height = rootView.findViewById(R.id.address_and_map_layout).getMeasuredHeight();
                    int width;

                    // The map takes a fifth of the screen width below density 3 and a quarter at 3
                    // or above.
                    if (ResourceUtils.getDisplayMetrics2().density < 3) {
                        width =  screenWidth / 5;
                    } else {
                        width = screenWidth / 4;
                    }

                    // Map size is sent in dp, scaled up by 1.3. Example: width 216 px at density 2
                    // gives (216 × 1.3) / 2 = 140. scale=2 then asks for a double-resolution
                    // image.
                    String url = "http://maps.googleapis.com/maps/api/staticmap?center=" +
                        restaurant.getLatitude() + "," + restaurant.getLongitude() + "&zoom=13" +
                        "&size=" + (int) ((width * 1.3) / ResourceUtils.getDisplayMetrics2().density) + "x" +
                        (int)((height * 1.3) / ResourceUtils.getDisplayMetrics2().density) +
                        "&maptype=roadmap&scale=2&markers=icon:http%3A%2F%2Fstatic.example%2Fimages%2Fresprite_location%2Fpin_res2x.png|scale:2|" +
                        restaurant.getLatitude() + "," + restaurant.getLongitude();

                    rootView.findViewById(R.id.address_map_image).getLayoutParams().height = height;

                    ImageLoaderHelper.displayImageWithCallback(mapView, null, url, 1,
                        new ImageLoaderHelper.LoadingCallback() {
                            @Override
                            public void onLoadingStarted(View view) {

                            }

                            @Override
                            public void onLoadingFailed(View view, FailReason failReason) {
                                View containerView = rootView.findViewById(R.id.address_map_image_container);

                                if (containerView != null) {
                                    containerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    isFirstLoad = true;
                                }
                            }

                            @Override
                            public void onLoadingCancelled(View var) {

                            }
                        });
                }
            }, 0);
        }
    }

    public static class TableFinderHolder {
        View rootView;
        TextView bookingDateTimeText;
        RecyclerView slotsRecyclerView;
        TextView noSlotsText;
        TextView modifyRestaurantText;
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

    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Tapping the selected thumbnail opens the full photos page, unless the selected index
            // is 0. Any other thumbnail opens the gallery at its own position.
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

    private static class CftHolder {
        IconFont cftIcon;
        TextView cftText, cftLunchText, cftStringText;

        CftHolder() {

        }

        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cftText = (TextView) view.findViewById(R.id.cft);
            cftLunchText = (TextView) view.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.cft_string);

        }
    }

    /**
     * Uses the cost-container view ids instead of the ids that CftHolder(View) looks up; it goes
     * through the empty super constructor.
     */
    private static class CftContainerHolder extends CftHolder{
        CftContainerHolder(View view) {
            cftText = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }
}
