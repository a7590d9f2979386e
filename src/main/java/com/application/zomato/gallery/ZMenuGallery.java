/*
 * Shows a full-screen, swipeable gallery of one restaurant's menu or photo images, with a toolbar
 * and a bottom bar that a single tap hides or shows. onCreate copies the launching intent's extras
 * into fields. If no "photos" array arrived, it fetches menu pages through RestaurantMenuTask and
 * flattens them into parallel photos and titles arrays. showGallery then builds the pager adapter
 * and wires the toolbar, the prev/next arrows, the call action and the order panel. The
 * page-change listener and toggleBottomBar both recompute the counter, title and arrow visibility
 * from the current pager item, so photos must be set before either runs. onStart and onStop wrap
 * app-indexing view actions around the client connection, and back or up navigation can route to
 * Home.
 */
package com.application.zomato.gallery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.viewpager.widget.ViewPager;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantMenuTask;
import com.application.zomato.tracking.AnalyticsTracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Dish;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.model.Offer;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.ZomatoAppIndex;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;
import com.zomato.ui.android.toolbar.ZToolBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ItemTouchListener so the pager hands raw touches to gestureDetector, and the
 * permission callback so a call can resume after the user grants phone access.
 */
public class ZMenuGallery extends ZBaseAppCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback, NoSwipeViewPager.ItemTouchListener{

    private final String pageName = "PhotoGalleryMenu";
    /**
     * When built from menu pages, titles[i] is the group label of photos[i]. When passed in
     * extras, titles may be null or shorter than photos, so every read checks its length first.
     */
    private String[] photos, titles;
    /**
     * Only the value "menu" enables the bottom bar and the arrow click handlers. The extra is
     * copied only when it is non-null, so the empty default stays otherwise.
     */
    private String type = "";
    /**
     * position is the starting page from extras, defaulting to 0. It is read when the gallery is
     * built and is not updated on swipe.
     */
    private int resId, subzoneId, vendorId, position = 0;
    private NoSwipeViewPager viewPager;
    private ZMenuInfo menuInfo;
    private Offer deliveryOffer;
    private String resPhone = "";
    private int screenWidth;
    private int screenHeight;
    /**
     * Lets showGallery force the toolbar and bottom bar visibility only on its first run; a later
     * run after a retry leaves them as they are.
     */
    private boolean firstLoad = true;
    private boolean fromShowNotification = false;
    private AppIndexData appIndexData;
    private GoogleApiClient googleApiClient;
    /**
     * Stored as 1 or 0 and passed unchanged to OrderSDK.startOnlineOrdering.
     */
    private int isPreAddress;
    private Dish recommendedDish;
    private SharedPreferences preferences;
    private final String orderButtonTextKey = "order_button_text";
    private String orderButtonText;
    private String triggerIdentifier = "";
    private CallHelper callHelper;
    private boolean isAd;
    private boolean fromSearch;
    /**
     * The default is a single space, which matches neither "zpush" nor "DeepLinkRouter", so back
     * navigation simply finishes unless extras say otherwise.
     */
    private String source = " ";
    /**
     * Read only when fromSearch is true, to build the search parameters sent with the menu
     * request.
     */
    private int searchPosition = 0;
    /**
     * Fed every pager touch by onItemTouched; a confirmed single tap reaches SingleTapListener and
     * toggles the bars.
     */
    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built once here, connected in onStart and disconnected in onStop.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // Screen size is read once. Width sizes the retry button and the arrow paddings, and both
        // values go to GalleryAdapter.
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        Bundle args = getIntent().getExtras();

        preferences = AppPrefs.getPreferences();

        // If inflating the layout throws, the error is logged and inflation is tried exactly once
        // more; a second failure is also logged and onCreate carries on.
        try {
            setContentView(R.layout.parallax_photo_gallery_page);
        } catch (Exception | Error ex) {
            CrashReporter.logException(ex);
            try {
                setContentView(R.layout.parallax_photo_gallery_page);
            } catch (Exception | Error exc) {
                CrashReporter.logException(exc);
            }

        }

        // Must run after setContentView because it looks up the retry views, and after the screen
        // width is read because it sizes them from it.
        adjustRetryLayout();

        gestureDetector = new GestureDetector(this, new SingleTapListener());
        viewPager = (NoSwipeViewPager) findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive, so neighbouring images are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        // Starts in the loading state: pager and empty-state views are hidden and the progress
        // view is shown until showGallery or the empty branch of loadMenuImages switches state.
        viewPager.setVisibility(View.GONE);

        findViewById(R.id.view_pager_container).setVisibility(View.GONE);
        findViewById(R.id.no_data_container).setVisibility(View.GONE);
        findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

        // Every extra is optional; a missing key leaves the field at its default of 0, false, null
        // or the initial string.
        if (args != null) {
            if (args.containsKey("photos")) {
                photos = args.getStringArray("photos");
            }

            if (args.containsKey("EXTRA_APPINDEX_DATA")) {
                appIndexData = (AppIndexData) args.getSerializable("EXTRA_APPINDEX_DATA");
            }

            if(args.containsKey("menu_recommended_dishes")){
                recommendedDish = (Dish) args.getSerializable("menu_recommended_dishes");
            }

            if(args.containsKey("order_online")){
                menuInfo = (ZMenuInfo) args.getSerializable("order_online");
            }

            if(args.containsKey("delivery_offer")){
                deliveryOffer = (Offer) args.getSerializable("delivery_offer");
            }

            if (args.containsKey("position")) {
                position = args.getInt("position");
            }

            if (args.containsKey("res_id")) {
                resId = args.getInt("res_id");
            }

            if(args.containsKey("trigger_identifier")){
                triggerIdentifier = args.getString("trigger_identifier");
            }

            if(args.containsKey(orderButtonTextKey)){
                // The raw label is passed through getOrderOnlineLabel before it is stored, and the
                // result is shown on the order button.
                orderButtonText = (ZomatoHelper.getOrderOnlineLabel(args.getString(orderButtonTextKey)));
            }

            if(args.containsKey("is_pre_address")) {
                // Any value other than 1, for example 2, becomes 0.
                isPreAddress = (args.getInt("is_pre_address") == 1) ? 1 : 0;
            }

            // A null phone keeps the empty string, so the later isEmpty checks hide the call
            // action.
            if(args.containsKey("res_phone") && args.getString("res_phone") != null) {
                resPhone = args.getString("res_phone");
            }

            // Evaluates to false when the key is absent.
            isAd = args.containsKey("is_ad") && args.getBoolean("is_ad");

            if(args.containsKey("title")){
                titles = args.getStringArray("title");
            }

            if (args.containsKey("type") && args.getString("type") != null) {
                type = args.getString("type");
            }

            if (args.containsKey("fromShowNotification")) {
                fromShowNotification = args.getBoolean("fromShowNotification");
            }

            if (args.containsKey("source")) {
                source = args.getString("source");
            }

            if (args.containsKey("subzone_id")) {
                subzoneId = args.getInt("subzone_id");
            }

            if (args.containsKey("vendor_id")) {
                vendorId = args.getInt("vendor_id");
            }

            // SEARCH_POSITION_KEY is read only when FROM_SEARCH_KEY is present; otherwise
            // searchPosition stays 0.
            if (args.containsKey("FROM_SEARCH_KEY")) {
                fromSearch = args.getBoolean("FROM_SEARCH_KEY", false);
                if (args.containsKey("SEARCH_POSITION_KEY")) {
                    searchPosition = args.getInt("SEARCH_POSITION_KEY");
                }
            }
        }

        // Only onPageScrollStateChanged does work. On SETTLING or IDLE it refreshes the counter,
        // title, bars and arrows for the current item, so the display follows swipes and arrow
        // taps alike.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                try {
                    if ((state == ViewPager.SCROLL_STATE_SETTLING) || (state == ViewPager.SCROLL_STATE_IDLE)) {
                        ((TextView) findViewById(R.id.menu_image_no)).setText(
                                String.format(getResources().getString(R.string.menu_image_current_no), viewPager.getCurrentItem() + 1, photos.length));

                        // Skips the title update when titles is null or has no entry for this
                        // page.
                        if(titles != null && titles.length > viewPager.getCurrentItem()){
                            String title = titles[viewPager.getCurrentItem()];
                            ZToolBar toolbar = getToolBar();
                            if (toolbar != null)
                                toolbar.setTitleString(title);
                        }

                        // For "menu" the bottom bar and toolbar are forced visible, so a swipe
                        // brings back bars that a tap had hidden. Other types only hide the bottom
                        // bar and leave the toolbar alone.
                        if (type != null && type.equals("menu")) {
                            findViewById(R.id.menu_bottom_bar).setVisibility(View.VISIBLE);
                            setToolBarVisibility(getToolBar(), View.VISIBLE);
                        } else {
                            findViewById(R.id.menu_bottom_bar).setVisibility(View.GONE);
                        }

                        // Arrow rule with 3 photos: item 0 hides prev and shows next, item 2 hides
                        // next and shows prev, item 1 shows both. A single photo hides both.
                        if (photos.length == 1) {
                            findViewById(R.id.menu_image_prev).setVisibility(View.GONE);
                            findViewById(R.id.menu_image_next).setVisibility(View.GONE);
                        } else if (viewPager.getCurrentItem() == 0) {
                            findViewById(R.id.menu_image_prev).setVisibility(View.GONE);
                            findViewById(R.id.menu_image_next).setVisibility(View.VISIBLE);
                        } else if (viewPager.getCurrentItem() == (photos.length - 1)){
                            findViewById(R.id.menu_image_next).setVisibility(View.GONE);
                            findViewById(R.id.menu_image_prev).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.menu_image_prev).setVisibility(View.VISIBLE);
                            findViewById(R.id.menu_image_next).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the refresh is logged and swallowed, so the scroll
                    // itself continues.
                    CrashReporter.logException(e);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            public void onPageSelected(int arg0) {}
        });

        // Photos supplied in extras skip the network load; the pager is built right away.
        if(photos == null) {
            loadMenuImages();
        } else{
            showGallery();
        }

        // The retry view becomes visible only from the empty branch of loadMenuImages; tapping it
        // runs the same fetch again.
        findViewById(R.id.no_data_retry_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenuImages();
            }
        });

    }

    /**
     * Runs RestaurantMenuTask on the shared thread pool for resId. onMenuLoaded either fills
     * photos and titles and shows the gallery, or switches to the empty state.
     */
    private void loadMenuImages() {
        // Search parameters are sent only when the screen was opened from search; otherwise an
        // empty string is passed.
        new RestaurantMenuTask(this, resId, fromSearch ? ZomatoHelper.buildSearchParams(searchPosition) : "") {
            @Override
            protected void onStart(int startId) {}

            @Override
            protected void onMenuLoaded(MenuClassified result) {
                // A null result, a null group list and an empty group list all lead to the empty
                // state with the retry view.
                if(result != null && result.getMenuClassified() != null && !result.getMenuClassified().isEmpty()) {
                    ArrayList<String> photosList = new ArrayList();
                    ArrayList<String> titlesList = new ArrayList();
                    List<PageGroup> groups = result.getMenuClassified();
                    // Flattening example: group A with pages a1 and a2, then group B with page b1,
                    // gives photos [a1, a2, b1] and titles [A, A, B]. Every page adds one photo
                    // and one title, so the indexes line up.
                    for(PageGroup group : groups) {
                        List<MenuPage> pages = group.getPages();
                        for(MenuPage page : pages) {
                            photosList.add(page.getUrl());
                            titlesList.add(group.getLabel());
                        }
                    }
                    // Converts the Object[] from toArray into a String[] of the same length,
                    // because the adapter and the title lookups take String arrays.
                    photos = Arrays.copyOf(photosList.toArray(),
                            photosList.toArray().length, String[].class);
                    titles = Arrays.copyOf(titlesList.toArray(),
                            titlesList.toArray().length, String[].class);
                    // Rebuilds the adapter and controls from the freshly filled arrays.
                    showGallery();
                } else {
                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    findViewById(R.id.view_pager_container).setVisibility(View.GONE);
                    findViewById(R.id.no_data_container).setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects first, then starts the view action for this screen.
        if (googleApiClient != null) {
            googleApiClient.connect();
            updateAppIndex(true);
        }
    }

    @Override
    protected void onStop() {
        if (googleApiClient != null) {
            // Ends the view action before disconnecting, so the end call still has a connected
            // client.
            updateAppIndex(false);
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Sizes the retry button from screen width using integer division. For a width of 1080 this
     * gives a height of 162, a width of 270 and text padding of 54 on every side. Any lookup
     * failure is logged and ignored.
     */
    public void adjustRetryLayout() {
        try {
            findViewById(R.id.no_data_retry_container).getLayoutParams().height = (screenWidth*3/20);
            findViewById(R.id.no_data_retry_container).getLayoutParams().width = (screenWidth/4);
            findViewById(R.id.no_data_text).setPadding(screenWidth/20,screenWidth/20,screenWidth/20,screenWidth/20);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Switches to the gallery state and rebuilds the adapter, toolbar actions, arrows and order
     * panel from the current fields. It can run more than once: after extras, after a load, or
     * after a retry.
     */
    private void showGallery() {
        findViewById(R.id.progress_container).setVisibility(View.GONE);
        findViewById(R.id.no_data_container).setVisibility(View.GONE);
        findViewById(R.id.view_pager_container).setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setSwipeable(true);
        GalleryAdapter photoAdapter = new GalleryAdapter(this, photos, resPhone, resId, screenWidth, screenHeight);
        viewPager.setAdapter(photoAdapter);
        ZToolBar toolbar = getToolBar();
        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.color_black_with_alpha));
        // Applies GalleryPageTransformer to each page's menu_image view while swiping.
        viewPager.setPageTransformer(false, new GalleryPageTransformer(0.5f, 0.5f, R.id.menu_image));
        // Set after the adapter is attached, so the starting page index refers to the new pages.
        viewPager.setCurrentItem(position);
        // The call action appears only when a phone number exists; the recommended-dish branch
        // further down hides it again.
        if (resPhone != null && !resPhone.isEmpty()) {
            toolbar.setSecondActionVisibility(View.VISIBLE);
        }
        viewPager.setItemTouchedListener(this);

        // Sets the title for the starting page; later pages get theirs from the page-change
        // listener.
        if(titles != null && titles.length > position){
            String title = titles[position];
            if(toolbar != null)
                toolbar.setTitleString(title);

        }

        // Sets the initial counter and arrows. Unlike the listener, this only hides arrows and
        // never makes them visible, so in other cases they keep their current visibility.
        if (photos != null) {
            ((TextView) findViewById(R.id.menu_image_no)).setText(String.format(getResources().getString(R.string.menu_image_current_no), position + 1, photos.length));
            if (photos.length == 1) {
                findViewById(R.id.menu_image_prev).setVisibility(View.GONE);
                findViewById(R.id.menu_image_next).setVisibility(View.GONE);
            } else if (position == 0) {
                findViewById(R.id.menu_image_prev).setVisibility(View.GONE);
            } else if (position == photos.length - 1) {
                findViewById(R.id.menu_image_next).setVisibility(View.GONE);
            }
        }
        if (toolbar != null)
        {
            toolbar.bringToFront();
            toolbar.invalidate();
        }

        if (type != null && type.equals("menu")) {
            // Gives the arrows asymmetric padding. For a width of 1080, prev gets 216 on the left
            // and 54 on the right, next gets the mirror image, and both get 27 above and below.
            findViewById(R.id.menu_image_prev).setPadding(screenWidth/5, (screenWidth/40), screenWidth/20, (screenWidth/40));
            findViewById(R.id.menu_image_next).setPadding(screenWidth/20, (screenWidth/40), screenWidth/5, (screenWidth/40));
            findViewById(R.id.menu_bottom_bar).bringToFront();
            findViewById(R.id.menu_bottom_bar).invalidate();
        }

        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each arrow moves one page. The arrows only get click handlers for the "menu" type; the
        // listener then updates the counter and arrows.
        if (type != null && type.equals("menu")) {
            findViewById(R.id.menu_image_next).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int currentItem = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(currentItem);
                }
            });

            findViewById(R.id.menu_image_prev).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int currentItem = viewPager.getCurrentItem() - 1;
                    viewPager.setCurrentItem(currentItem);
                }
            });
        }

        if (resPhone != null && !resPhone.isEmpty()) {
            toolbar.setOnSecondActionClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog();
                }
            });
        }

        // Bar visibility is forced only on the first call; after that, tap toggling and swiping
        // own it.
        if (firstLoad) {
            setToolBarVisibility(toolbar, View.VISIBLE);
            if (type != null && type.equals("menu")) {
                findViewById(R.id.menu_bottom_bar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.menu_bottom_bar).setVisibility(View.GONE);
            }
            firstLoad = false;
        }

        // The order panel follows a priority: a recommended dish with a positive id comes first
        // and hides the call action, then menuInfo shows the plain order layout, and otherwise the
        // order layout is hidden.
        if(recommendedDish!=null && recommendedDish.getId()>0) {
            toolbar.setSecondActionVisibility(View.GONE);
            findViewById(R.id.order_recommended_dishes_layout).setVisibility(View.VISIBLE);
            ((ZTextView) findViewById(R.id.recommended_dish_name)).setText(recommendedDish.getName());
            // The description row is hidden when the text is null or empty.
            if(recommendedDish.getDescription() != null && !"".equals(recommendedDish.getDescription())){
                ((ZTextView) findViewById(R.id.recommended_dish_description)).setText(recommendedDish.getDescription());
            } else {
                findViewById(R.id.recommended_dish_description).setVisibility(View.GONE);
            }
            ((ZTextView) findViewById(R.id.view_more_text)).setText(orderButtonText);
            findViewById(R.id.order_recommended_dishes_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing when no restaurant id arrived, since the ordering flow
                    // is keyed on resId.
                    if (resId != 0) {
                        try {
                            // A failure while sending analytics is logged and does not stop the
                            // ordering flow below.
                            AnalyticsTracker.sendEvent(getApplicationContext(), "Online Ordering",
                                    "ButtonTappedFromRestaurantPage", "resid_" + resId + "&userId_" + preferences.getInt("uid", 0));
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                        // Unlike the plain order tap, this event also carries the recommended dish
                        // id as its value.
                        EventTracker.sendEvent(JEvent.builder().setEventName("O2MenuRecommended").setLabel(String.valueOf(resId)).setValue(String.valueOf(recommendedDish.getId())).build());

                        // The extras given to the ordering flow are the same as in the menuInfo
                        // branch below.
                        Bundle bundle = new Bundle();
                        bundle.putString("Source", "RestaurantPage");
                        bundle.putInt("res_id", resId);
                        bundle.putInt("subzone_id", subzoneId);
                        bundle.putInt("vendor_id", vendorId);
                        bundle.putString("Flow", "RestaurantMenu");
                        OrderSDK.startOnlineOrdering(resId, isPreAddress, ZMenuGallery.this, bundle);
                        trackMenuEvent("opened_o2_menu", triggerIdentifier);
                    }
                }
            });
        } else if(menuInfo != null) {
            findViewById(R.id.menu_order_layout).setVisibility(View.VISIBLE);
            ((ZTextView)findViewById(R.id.menu_order_time)).setText(ResourceUtils.getFormattedString(R.string.estimated_time_min, (int)menuInfo.getAvgDeliveryTime()));
            // A minimum of 0 shows the no-minimum text. Otherwise the currency is joined directly
            // to the number, so currency "Rs" and a minimum of 200 give "Rs200".
            if(menuInfo.getMinOrder() != 0) {
                ((ZTextView)findViewById(R.id.menu_order_min_cost)).setText(menuInfo.getCurrency()+String.valueOf(menuInfo.getMinOrder()));
            } else {
                ((ZTextView)findViewById(R.id.menu_order_min_cost)).setText(ResourceUtils.getString(R.string.no_min_order_value));
            }
            // Promo visibility changes only when a delivery offer was passed; a blank promo text
            // hides the view.
            if(deliveryOffer != null) {
                if(!TextUtils2.isNullOrBlank((CharSequence) deliveryOffer.getPromoText())) {
                    ((ZTextView)findViewById(R.id.order_button_promo)).setText(deliveryOffer.getPromoText());
                    findViewById(R.id.order_button_promo).setVisibility(View.VISIBLE);
                } else{
                    findViewById(R.id.order_button_promo).setVisibility(View.GONE);
                }
            }

            ((ZTextView)findViewById(R.id.view_more_text)).setText(orderButtonText);
            findViewById(R.id.menu_order_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resId != 0) {
                        try {
                            AnalyticsTracker.sendEvent(getApplicationContext(), "Online Ordering",
                                    "ButtonTappedFromRestaurantPage", "resid_" + resId + "&userId_" + preferences.getInt("uid", 0));
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                        // Sends the same analytics and ordering steps as the recommended-dish tap,
                        // but with event "O2Menu" and no value.
                        EventTracker.sendEvent(JEvent.builder().setEventName("O2Menu").setLabel(String.valueOf(resId)).build());

                        Bundle bundle = new Bundle();
                        bundle.putString("Source", "RestaurantPage");
                        bundle.putInt("res_id", resId);
                        bundle.putInt("subzone_id", subzoneId);
                        bundle.putInt("vendor_id", vendorId);
                        bundle.putString("Flow", "RestaurantMenu");
                        OrderSDK.startOnlineOrdering(resId, isPreAddress, ZMenuGallery.this, bundle);
                        trackMenuEvent("opened_o2_menu", triggerIdentifier);
                    }
                }
            });
        } else {
            findViewById(R.id.menu_order_layout).setVisibility(View.GONE);
        }

    }

    ZToolBar getToolBar() {
        // Looked up on every call rather than cached, so callers always get the view from the
        // current layout.
        return (ZToolBar) findViewById(R.id.menu_gallery_toolbar);
    }

    private void setToolBarVisibility(ZToolBar toolbar, int visibility) {
        toolbar.setVisibility(visibility);
    }

    private void trackMenuEvent(String action, String trigger) {
        // Every route event from this screen uses page "menu_page" and type "button_tap", with the
        // trigger taken from extras.
        EventTracker.trackRoute(action, "menu_page", trigger, "", "button_tap");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Only when the screen was opened with source "zpush" or "DeepLinkRouter", and not from a
        // shown notification, does back lead to Home. In every other case the activity just
        // finishes.
        if(!fromShowNotification && (source.equals("zpush") || source.equals("DeepLinkRouter"))) {
            ZomatoHelper.logInfo("obp", "checkin");
            Intent upIntent= new Intent(getApplicationContext(), Home.class);
            // If Home would belong to a different task, a fresh back stack is built with Home's
            // parents. Otherwise the existing Home is brought forward with CLEAR_TOP and
            // SINGLE_TOP, and this screen finishes.
            if(NavUtils.shouldUpRecreateTask(this, upIntent)) {
                ZomatoHelper.logInfo("obp", "menugllery1");
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            }else {
                ZomatoHelper.logInfo("obp", "menugllery2");
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(upIntent);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation uses the same Home routing as back; in all other cases it defers
                // to onBackPressed, which finishes.
                if(!fromShowNotification && (source.equals("zpush") || source.equals("DeepLinkRouter"))) {
                    Intent upIntent= new Intent(getApplicationContext(), Home.class);
                    if(NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(upIntent)
                                .startActivities();
                    }else {
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(upIntent);
                        finish();
                    }
                } else {
                    onBackPressed();
                }
                // The home item is always reported as handled; any other item goes to the
                // superclass.
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a view action from appIndexData and starts or ends it. Nothing happens when the data
     * or the built action is null, and any Throwable is logged instead of being thrown.
     */
    private void updateAppIndex(boolean isStart){
        try {
            if(appIndexData != null) {
                final Action viewAction = ZomatoAppIndex.buildViewAction(appIndexData);
                if (viewAction != null) {
                    if(isStart) {
                        AppIndex.AppIndexApi.start(googleApiClient, viewAction);
                    } else {
                        AppIndex.AppIndexApi.end(googleApiClient, viewAction);
                    }
                }
            }
        } catch (Throwable th){
            CrashReporter.logException(th);
        }
    }

    public void showCallDialog(){
        // A new helper is created for every tap and kept in a field, so onRequestPermissionsResult
        // can start the call after the user grants access.
        callHelper = new CallHelper(this, resPhone, resId);
        // The call starts right away only when the permission helper returns true; otherwise it
        // waits for the permission callback.
        if(PermissionHelper.requestCallPhonePermission(this)){
            registerCallListener();
        }
    }

    /**
     * Requires callHelper to be set. The listener sends a "CallMenu" event labelled with the
     * dialled number, plus a general analytics event.
     */
    private void registerCallListener(){
        callHelper.startCall(new CallEventListener() {
            @Override
            public void sendEvents(String num) {
                EventTracker.sendEvent(JEvent.builder().setEventName("CallMenu").setLabel(num).build());
                AnalyticsTracker.sendEvent(ZMenuGallery.this, "ZMenuGallery", "Call Button clicked", "");
            }
        });
    }

    /**
     * Uses the toolbar's visibility as the toggle state. When it is GONE, both bars are shown and
     * refreshed for the current page; otherwise both are hidden. Any exception is logged.
     */
    private void toggleBottomBar(){
        try {
            ZToolBar toolbar = getToolBar();
            View bottomContainer = findViewById(R.id.menu_bottom_bar);

            if (toolbar.getVisibility() == View.GONE) {
                setToolBarVisibility(toolbar, View.VISIBLE);
                // The bottom bar is made visible first, then recomputed from the type, so for
                // types other than "menu" it ends up GONE again.
                bottomContainer.setVisibility(View.VISIBLE);

                if(titles != null && titles.length > viewPager.getCurrentItem()){
                    String title = titles[viewPager.getCurrentItem()];
                    toolbar.setTitleString(title);
                }

                if (type != null && type.equals("menu")) {
                    findViewById(R.id.menu_bottom_bar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.menu_bottom_bar).setVisibility(View.GONE);
                }

                // The call action here depends only on whether a phone number exists.
                if (resPhone != null && !resPhone.isEmpty()) {
                    toolbar.setSecondActionVisibility(View.VISIBLE);
                } else {
                    toolbar.setSecondActionVisibility(View.GONE);
                }

                ((TextView) bottomContainer.findViewById(R.id.menu_image_no)).setText(
                        String.format(getResources().getString(R.string.menu_image_current_no), viewPager.getCurrentItem() + 1, photos.length));

                // Uses the same arrow rule as the page-change listener, based on the current item
                // and the photo count.
                if (photos.length == 1) {
                    findViewById(R.id.menu_image_prev).setVisibility(View.GONE);
                    findViewById(R.id.menu_image_next).setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 0) {
                    findViewById(R.id.menu_image_prev).setVisibility(View.GONE);
                    findViewById(R.id.menu_image_next).setVisibility(View.VISIBLE);
                } else if (viewPager.getCurrentItem() == (photos.length - 1)){
                    findViewById(R.id.menu_image_next).setVisibility(View.GONE);
                    findViewById(R.id.menu_image_prev).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.menu_image_prev).setVisibility(View.VISIBLE);
                    findViewById(R.id.menu_image_next).setVisibility(View.VISIBLE);
                }
            } else {
                // Hiding removes both bars together, without touching the title or arrows.
                setToolBarVisibility(toolbar, View.GONE);
                bottomContainer.setVisibility(View.GONE);
            }
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onItemTouched(MotionEvent event) {
        // The pager forwards every touch here, and the detector decides whether it forms a
        // confirmed single tap.
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Reacts only to confirmed single taps, so a double tap does not toggle the bars twice.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleBottomBar();
            // Returns false, so the tap is not reported as consumed.
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 6 is the call-phone permission request
        if(requestCode == 6) {
            // An empty result array counts as not granted. A grant starts the call only if a
            // CallHelper was created by an earlier showCallDialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callHelper != null) {
                    registerCallListener();
                }
            }else if (permissions.length > 0) {
                // On denial, the first requested permission is passed with the same request code
                // to PermissionDialogHelper, which handles asking the user again.
                PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this)
                        ,this, requestCode, true, null);
            }
        }
    }
}
