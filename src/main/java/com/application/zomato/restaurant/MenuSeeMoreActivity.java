/*
 * Shows a restaurant's menu pages as a vertical list and opens a full-screen menu gallery when a
 * page is tapped. The restaurant and the menu data are not passed in the launching intent. They
 * are read from the shared SelectionHolder in onCreate, and everything else depends on that read.
 * The Google App Indexing view action is started in onStart and ended in onStop around the
 * client's connect and disconnect. Taps on the list, on the image grid and on the order button
 * build intents with ordering extras and send analytics events. A gallery result can close this
 * screen and pass RESULT_OK back to its caller.
 */
package com.application.zomato.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.SelectionHolder;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.utils.MenuDisclaimerDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Dish;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.CollectionViews.PhotoRowItem;
import com.zomato.ui.android.CollectionViews.ZImageGrid;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.styling.TextSpans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Receives page taps from RestaurantMenuAdapter through onThumbClicked, because this activity is
 * passed to the adapter when the adapter is built.
 */
public class MenuSeeMoreActivity extends ZToolBarActivity implements RestaurantMenuAdapter.MenuClickListener {

    private GoogleApiClient apiClient;

    private Restaurant2 restaurant;

    private ArrayList<PhotoRowItem> menuItems;
    private MenuClassified menuData;
    private RecyclerView recyclerView;
    private View orderOnlineButton;
    private MenuStatusView statusView;
    /**
     * Extra key shared by both gallery launch paths, so the two gallery intents always use the
     * same key for the order button label.
     */
    private final String orderButtonTextKey = "order_button_text";
    /**
     * Defaults to the empty string so that the equals check in openGalleryFromGrid never meets
     * null when the intent lacks the extra.
     */
    private String source = "";
    private String triggerIdentifier = "";
    // Sentinel value; never read
    private int markerValue = -2147483647;

    private AppIndexData menuIndexData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initData runs, because MenuStatusView and setupViews look
        // up their views with findViewById.
        setContentView(R.layout.activity_menu_new);

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        Intent intent = getIntent();
        if(intent != null) {
            if (intent.hasExtra("source")) {
                source = intent.getStringExtra("source");
            }

            if (intent.hasExtra("trigger_identifier")) {
                triggerIdentifier = intent.getStringExtra("trigger_identifier");
            }
        }

        // initData loads the restaurant that setupToolbar reads, so it must run first. Otherwise
        // the toolbar would always take the title-only branch.
        initData();
        setupToolbar();
    }

    private void setupToolbar(){
        if(restaurant!=null){
            // With a restaurant, the toolbar gets an information icon that opens the menu
            // disclaimer. The click re-checks for a non-empty name, because the dialog is given
            // the restaurant name.
            showTitleWithActionDefaults(ResourceUtils.getString4(R.string.title_activity_menus),
                    ResourceUtils.getString4(R.string.iconfont_information), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(restaurant!=null && restaurant.getName()!=null && restaurant.getName().length()>0){
                                MenuDisclaimerDialog.show(MenuSeeMoreActivity.this,restaurant.getName());
                            }
                        }
                    });
        }
        else {
            showTitle(ResourceUtils.getString4(R.string.title_activity_menus));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects before starting the index action, and onStop ends the action before
        // disconnecting, so every start has a matching end on a live client.
        if(apiClient != null){
            apiClient.connect();
            updateAppIndex(true);
        }
    }

    @Override
    protected void onStop() {
        if(apiClient != null){
            updateAppIndex(false);
            apiClient.disconnect();
        }

        super.onStop();
    }

    /**
     * Does nothing when the restaurant had no menu index data or no view action can be built. Any
     * Throwable from the indexing API is sent to the crash reporter and swallowed, so indexing
     * problems never break the lifecycle callbacks.
     */
    private void updateAppIndex(boolean connect){
        try{
            if(menuIndexData == null){
                return;
            }
            Action action = TextSpans.buildViewAction(menuIndexData);
            if(action == null) {
                return;
            }
            if(connect){
                AppIndex.AppIndexApi.start(apiClient, action);
            }
            else {
                AppIndex.AppIndexApi.end(apiClient, action);
            }
        }
        catch (Throwable e){
            CrashReporter.logException(e);
        }
    }

    private void initData(){
        // Reads the restaurant from the process-wide SelectionHolder, which the previous screen
        // must have filled. A null result leaves the screen with no order button, no disclaimer
        // icon and no index data.
        restaurant = SelectionHolder.getRestaurant();

        if(restaurant != null){
            menuIndexData = restaurant.getMenuIndexData();
        }

        updateAppIndex(true);
        // setupViews must run before createBackListener, because it creates the statusView and
        // recyclerView that createBackListener uses.
        setupViews();
        createBackListener();
    }

    private void setupViews(){
        statusView = new MenuStatusView();
        menuItems = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.menu_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        orderOnlineButton = findViewById(R.id.order_online_button);
        // With a null restaurant the order button keeps whatever visibility the layout gives it.
        // Otherwise it shows only when the restaurant has online delivery and is delivering now.
        if(restaurant != null){
            if(restaurant.isHasOnlineDelivery() && restaurant.isDeliveringNow()) {
                orderOnlineButton.setVisibility(View.VISIBLE);
                ((ZButton)orderOnlineButton).setText(ZomatoHelper.getOrderOnlineLabel(restaurant.getMenuListOrderButtonText()));
                orderOnlineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int resId = restaurant.getId();
                        // An id of 0 is treated as no restaurant, so the tap then does nothing: no
                        // ordering flow and no analytics.
                        if (resId != 0) {
                            AnalyticsTracker.sendEvent(JEvent.create("O2Menu", String.valueOf(resId)), "", "");
                            Bundle bundle = new Bundle();
                            bundle.putString("Source", "RestaurantPage");
                            bundle.putInt("res_id", resId);
                            bundle.putInt("vendor_id", restaurant.getVendorId());
                            bundle.putInt("subzone_id", restaurant.getSubzoneId());
                            bundle.putString("Flow", "RestaurantalAllMenus");
                            // Starts the ordering flow, then records two analytics events: a route
                            // event tagged with the trigger identifier and an "O2FlowEntered"
                            // conversion event.
                            OrderSDK.startOnlineOrdering(resId, restaurant.getIsPreAddress(), MenuSeeMoreActivity.this, bundle);
                            trackButtonTap("opened_o2_menu", triggerIdentifier);
                            hasText("O2FlowEntered");
                        }
                    }
                });
            }
            else {
                orderOnlineButton.setVisibility(View.GONE);
            }
        }
    }

    private void trackButtonTap(String eventName, String id){
        // Every button tap is logged as a route event on "menus_page" with the "button_tap"
        // action, and the given id is used as the referrer field.
        AnalyticsTracker.trackRoute(eventName, "menus_page", id, "", "button_tap");
    }


    /**
     * Despite its name, this loads and shows the menu. The progress indicator is shown first, then
     * the menu is read from SelectionHolder.getLocation.
     */
    public void createBackListener() {
        statusView.showProgress();

        menuData = SelectionHolder.getLocation();

        if(menuData != null) {
            bindAdapter(menuData);
            // Hides the progress view at once through visibility rather than fading it out, so the
            // list is not covered once it is bound.
            statusView.progressView.setVisibility(View.GONE);
        } else {
            // Here menuData is null, so hideStatus's content check fails and nothing happens.
            // showError then takes its empty-menu branch: it writes the message into the label and
            // fades the error view in.
            statusView.hideStatus();
            statusView.showError(ResourceUtils.getString4(R.string.error_generic));
        }
    }

    /**
     * Reuses an existing adapter by swapping its menu and creates one only on the first bind, so
     * scroll state survives a rebind.
     */
    private void bindAdapter(MenuClassified menudata){
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter == null){
            RestaurantMenuAdapter menuAdapter = new RestaurantMenuAdapter(this, menuData);
            recyclerView.setAdapter(menuAdapter);
        }
        else {
            ((RestaurantMenuAdapter)adapter).setMenu(menuData);
        }
    }

    /**
     * Groups the progress and error views and their fade animations, so the load paths only call
     * show and hide.
     */
    private class MenuStatusView{
        private ZProgressView progressView;
        private TextView errorLabel;
        private View errorHouse;

        public MenuStatusView(){
            errorHouse = findViewById(R.id.menus_error_house);
            errorLabel = (TextView)findViewById(R.id.menus_error_label);
            progressView = (ZProgressView) findViewById(R.id.menus_progress_view);
            // The error view starts fully transparent, so nothing is visible until showError fades
            // it in.
            errorHouse.setAlpha(0.f);
        }

        public void hideStatus(){
            // Fades the status views out only when the menu has at least one page group, so an
            // empty or missing menu keeps its error or progress visible.
            if(menuData != null && menuData.getMenuClassified().size() > 0){
                errorHouse.animate().alpha(0.f).setDuration(200).start();
                progressView.animate().alpha(0.f).setDuration(200).start();
            }
        }
        public void showProgress(){
            progressView.animate().alpha(1.f).setDuration(100).start();
            errorHouse.animate().alpha(0.f).setDuration(200).start();
        }
        public void showError(String error){
            progressView.animate().alpha(0.f).setDuration(200).start();
            // When a menu is already on screen, the error appears as a toast so the content stays
            // visible. Only an empty or missing menu gets the full-screen error view.
            if(menuData != null && menuData.getMenuClassified().size() > 0){
                Toast toast = Toast.makeText(getBaseContext(), error, Toast.LENGTH_LONG);
                toast.show();
            }
            else {
                errorLabel.setText(error);
                errorHouse.animate().alpha(1.f).setDuration(300).start();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }


    @Override
    public void onThumbClicked(String[] photos, int position, String[] titles) {

        Intent intent = new Intent(this, ZMenuGallery.class);
        // Ordering extras are added only when the restaurant delivers online and is delivering
        // now. The gallery then gets the delivery info, the button text, the ids and a fixed
        // "shopfront" trigger.
        if (restaurant != null && restaurant.isHasOnlineDelivery() && restaurant.isDeliveringNow()) {
            if(restaurant!=null && restaurant.getMenuIndexData()!=null) {
                intent.putExtra("EXTRA_APPINDEX_DATA", restaurant.getMenuIndexData());
            }
            intent.putExtra("order_online",restaurant.getDeliveryInfo());
            intent.putExtra(orderButtonTextKey,restaurant.getMenuPhotoOrderButtonText());
            intent.putExtra("is_pre_address",restaurant.getIsPreAddress());
            intent.putExtra("vendor_id",restaurant.getVendorId());
            intent.putExtra("subzone_id",restaurant.getSubzoneId());
            intent.putExtra("res_id",restaurant.getId());
            intent.putExtra("trigger_identifier","shopfront");
            if(restaurant.getOffers()!=null && restaurant.getOffers().size()>0){

                // Passes only the first offer whose type is "DELIVERY". For example, offers
                // [DINEOUT, DELIVERY, DELIVERY] send the one at index 1. Any offer with a null
                // type would throw here.
                for(int i=0; i<restaurant.getOffers().size() ;i++)
                    if(restaurant.getOffers().get(i).getType().equals("DELIVERY")) {
                        intent.putExtra("delivery_offer", restaurant.getOffers().get(i));
                        break;
                    }
            }
        }

        intent.putExtra("photos", photos);
        intent.putExtra("position" , position);
        intent.putExtra("type" , "menu");
        if(restaurant != null){
            // This puts "res_id" again with the same value already put in the ordering branch, so
            // the extra is present whether or not ordering is available.
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("res_phone", restaurant.getPhone());
        }
        intent.putExtra("title", titles);
        intent.putExtra("source", "SOURCE_RESTAURANT_PAGE");

        // Unlike openGalleryFromGrid, this uses plain startActivity with a fixed source, so
        // onActivityResult never sees a gallery result from this path.
        startActivity(intent);
        trackMenuTap("menu_overlay", position);
        trackButtonTap("opened_menu", triggerIdentifier);
    }

    /**
     * A position of -1 means no page, and is sent as an empty data3. With no restaurant, data2 is
     * empty too.
     */
    private void trackMenuTap(String name, int pos){
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("menu_res")
                .setData1(name)
                .setData2(restaurant != null ? String.valueOf(restaurant.getId()) : "")
                .setData3(pos == -1 ? "" : String.valueOf(pos))
                .build());
    }

    /**
     * Precondition: menuData must already be loaded, because its groups are iterated without a
     * null check.
     */
    public void openGalleryFromGrid(ArrayList<Photo2> items, int position, View v, int type, ImageView view){
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<MenuPage> menuPages = new ArrayList<>();
        int cCount = 0;

        // Flattens all groups into parallel url and title arrays in which each page carries its
        // group's label. For example, groups "Food" with 2 pages and "Bar" with 1 page give photos
        // [f1, f2, b1] and titles [Food, Food, Bar], and position indexes this flattened list.
        for(PageGroup group: menuData.getMenuClassified()){
            cCount += group.getPages().size();
            for (MenuPage page : group.getPages()){
                menuPages.add(page);
                urls.add(page.getUrl());
                titles.add(group.getLabel());
            }
        }

        // toArray returns Object[], so Arrays.copyOf with String[].class is needed to produce the
        // String[] extras the gallery reads.
        String[] photos = Arrays.copyOf(urls.toArray(),urls.toArray().length,String[].class);
        String[] title = Arrays.copyOf(titles.toArray(),titles.toArray().length,String[].class);

        Intent intent = new Intent(MenuSeeMoreActivity.this, ZMenuGallery.class);

        if(restaurant != null){
            if (restaurant.isHasOnlineDelivery() && restaurant.isDeliveringNow()) {
                intent.putExtra("order_online",restaurant.getDeliveryInfo());
                intent.putExtra(orderButtonTextKey,restaurant.getMenuPhotoOrderButtonText());
                intent.putExtra("is_pre_address",restaurant.getIsPreAddress());
                intent.putExtra("res_id",restaurant.getId());
                intent.putExtra("trigger_identifier",triggerIdentifier);
                intent.putExtra("subzone_id",restaurant.getSubzoneId());
                if(restaurant.getOffers()!=null && restaurant.getOffers().size()>0){

                    for(int i=0; i<restaurant.getOffers().size() ;i++)
                        if(restaurant.getOffers().get(i).getType().equals("DELIVERY")) {
                            intent.putExtra("delivery_offer", restaurant.getOffers().get(i));
                            break;
                        }
                }
                // Only the first recommended dish is forwarded, together with the snippet button
                // text, and only when the list is non-empty.
                if (restaurant!=null && restaurant.getDeliveryInfo()!=null && restaurant.getDeliveryInfo().getMenuRecommendedDishes() != null &&
                        restaurant.getDeliveryInfo().getMenuRecommendedDishes().size()>0) {
                    intent.putExtra("menu_recommended_dishes",
                            restaurant.getDeliveryInfo().getMenuRecommendedDishes().get(0));
                    intent.putExtra("snippet_button_text", restaurant.getDeliveryInfo().getSnippetButtonText());
                }
            }

        }

        intent.putExtra("photos", photos);
        intent.putExtra("position" , position);
        intent.putExtra("type" , "menu");
        if(restaurant != null){
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("res_phone", restaurant.getPhone());
        }
        intent.putExtra("title", title);
        intent.putExtra("source", source);

        // Opened from the restaurant page: wait for the gallery's result
        if(source.equals("SOURCE_RESTAURANT_PAGE"))
            startActivityForResult(intent, 909);
        else
            startActivity(intent);

        trackButtonTap("opened_menu", triggerIdentifier);
        hasText("MenuViewed");
    }

    /**
     * Records an "S&Dconversion" event. Restaurant details go in first, so the Type and Page
     * values put afterward replace any entries with the same keys.
     */
    private void hasText(String type){
        HashMap<String, Object> values = new HashMap<String, Object>();
        if(restaurant!=null) {
            values.putAll(AnalyticsTracker2.getRestaurantDetails(restaurant));
        }
        values.put("Type", type);
        // InternalReferrer is added only when a non-blank trigger identifier came with the
        // launching intent.
        if (!TextUtils2.isNullOrBlank(triggerIdentifier)) {
            values.put("InternalReferrer",triggerIdentifier);
        }
        values.put("Page","RestaurantMenu");
        AnalyticsTracker2.recordEvent("S&Dconversion",values);
    }


    /**
     * Grid taps collect the Photo2 of every row item and pass them to openGalleryFromGrid with
     * type 2. The gallery itself is built from menuData, not from these items.
     */
    private ZImageGrid.OnItemClickListener imageGridListener = new ZImageGrid.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v, ImageView view) {
            ArrayList<Photo2> items = new ArrayList<>();
            for(PhotoRowItem item:menuItems){
                items.add(item.getPhoto());
            }
            openGalleryFromGrid(items, position, v, 2, view);
        }

        @Override
        public void onLikeClick(int position, View v) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 909 is used only by openGalleryFromGrid when launched from the restaurant
        // page. If that gallery returns RESULT_OK, the result is passed up and this screen closes,
        // so the caller also gets RESULT_OK.
        if(requestCode == 909 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
