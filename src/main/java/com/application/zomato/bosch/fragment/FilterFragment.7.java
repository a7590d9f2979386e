package com.application.zomato.bosch.fragment;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.main.Home;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.util.ArrayList;
import java.util.Calendar;

public class FilterFragment extends Fragment
        implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener {
    private ZomatoApp app;
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private CityInfo city;
    private double latitude;
    private double longitude;

    boolean isCategorySearch;
    private String sourceTag;
    private String searchType;

    private LocationAdapter localityAdapter;

    private ArrayList<String> activeCuisines;
    private ArrayList<String> activeFilterNames;
    private SearchFilters cuisineFilter;
    private LocationAdapter cuisineAdapter;
    private ArrayList<String> areaNames;
    private ArrayList<String> amenityNames;
    private ToggleButton filterToggle1;
    private ToggleButton filterToggle2;
    private ToggleButton costToggle;
    private ToggleButton optionToggle4;
    private ToggleButton offersToggle1;
    private ToggleButton breakfastToggle;
    private ToggleButton openNowToggle;
    private ToggleButton mapToggle;
    private ToggleButton cafeToggle;
    private ToggleButton bakeryToggle;
    private ToggleButton barToggle;
    private ToggleButton fastFoodToggle;
    private ToggleButton dessertToggle;
    private ToggleButton filterToggle13;
    private ToggleButton buffetToggle;
    private ToggleButton filterToggle14;
    private ToggleButton filterToggle15;
    private ToggleButton cardToggle;
    private ToggleButton filterToggle4;
    private ToggleButton dinnerToggle;
    private ToggleButton filterToggle6;
    private ToggleButton amenityToggle1;
    private ToggleButton amenityToggle2;
    private ToggleButton amenityToggle3;
    private ToggleButton amenityToggle4;
    private ToggleButton amenityToggle5;
    private ToggleButton amenityToggle6;
    private ToggleButton amenityToggle7;
    private ToggleButton amenityToggle8;
    private ToggleButton amenityToggle9;
    private ToggleButton amenityToggle10;
    private ToggleButton amenityToggle11;
    private ToggleButton amenityToggle12;
    private ToggleButton amenityToggle13;
    private ToggleButton amenityToggle14;
    private ToggleButton amenityToggle15;
    private ToggleButton amenityToggle16;
    private ToggleButton amenityToggle17;
    private ToggleButton amenityToggle18;
    private ToggleButton amenityToggle19;
    private ToggleButton amenityToggle20;
    private ToggleButton amenityToggle21;
    private ToggleButton amenityToggle22;
    private ToggleButton alcoholToggle;

    private TextView radiusLabel;
    private View costContainer1;
    private View costContainer2;
    private View costContainer3;
    private View costContainer4;
    private ToggleButton choiceRadio2;
    private ToggleButton choiceRadio3;
    private ToggleButton choiceRadio4;
    private int minute;
    private int hour;
    private int scrollState;
    private int loadingState;

    private void setBottomPadding(View v) {
        v.setPadding(0, 0, 0, screenWidth / 40);
    }

    private void setRightPadding(View v) {
        v.setPadding(0, 0, screenWidth / 5, 0);
    }

    boolean fromSearchResults;

    public void setLocationCheckEnabled(boolean enabled) {
        app.locationListener.enabled = enabled;
        app.startLocationCheck(activity);
    }

    /**
     * Handles a tap on one of the four cost-slab rows: every slab toggle except the tapped one is
     * unchecked, so at most one slab stays selected. The tapped row's own toggle is flipped, so a
     * second tap on the same row clears it.
     */
    public void applyFilters(View finger) {
        if (finger.getId() != R.id.cost_slab_1) {
            alcoholToggle.setChecked(false);
        }
        if (finger.getId() != R.id.cost_slab_2) {
            choiceRadio2.setChecked(false);
        }
        if (finger.getId() != R.id.cost_slab_3) {
            choiceRadio3.setChecked(false);
        }
        if (finger.getId() != R.id.cost_slab_4) {
            choiceRadio4.setChecked(false);
        }

        // The stored slab is reset to 0 whatever was tapped; the state object is not set to the
        // chosen slab here, only the toggles change.
        filterState.setCostForTwoSlab(0);

        scrollState = 0;
        // Assumes the tapped view is a LinearLayout whose fourth child (index 3) is the
        // ToggleButton; a layout with fewer children or a different child type at that index
        // throws here.
        ToggleButton button = ((ToggleButton) (((LinearLayout) finger).getChildAt(3)));
        button.setChecked(!button.isChecked());
        refreshToggles();
    }

    private void refreshToggles() {
    }

    @Override
    public void onLocationChanged(Location location) {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // A city id of 0 means the location lies outside a known city, so the no-data container is
        // shown with the unsupported-city text instead of results.
        if (app.currentCityId != 0) {
            // Reloads when the device has moved more than 0.2 km from the position the results
            // were built for. Because && binds tighter than ||, the empty-state branch also needs
            // loadingState == 0, but the distance test alone is enough to reload. Example: a move
            // of 0.3 km reloads even while a load is running.
            if (ZomatoHelper.distanceKm(app.latitude, app.longitude,
                    latitude, longitude) > 0.2
                    || (rootView.findViewById(R.id.search_results_no_data_container).getVisibility() == View.VISIBLE
                    || rootView.findViewById(R.id.search_results_no_results_container).getVisibility() == View.VISIBLE)
                    && loadingState == 0) {
                latitude = app.latitude;
                longitude = app.longitude;
                city = app.getCityById(app.currentCityId);

                userMovedToAnotherCity = false;
                refreshResults();
            }
        } else {
            ((TextView) headerView.findViewById(R.id.location_text))
                    .setText(R.string.cold_not_identify_location);
            ((TextView) rootView.findViewById(R.id.search_results_no_data_text))
                    .setText(R.string.non_zomato_city);
            rootView.findViewById(R.id.search_results_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
        }
    }

    public void onRefreshRequested() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // isFooterShown acts as a guard against overlapping refreshes; it is set here and cleared
        // only by the location callbacks below, so a second request before any callback is
        // ignored.
        if (isFooterShown) {
            return;
        }

        isFooterShown = true;

        setLocationCheckEnabled(true);
        startRefreshAnimation();
    }

    private void startRefreshAnimation() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        View view = headerView.findViewById(R.id.refresh_icon);
        // Spins the refresh icon about its own centre (pivot 0.5, 0.5 relative to itself), one
        // full turn per 500 ms, repeating until stopRefreshAnimation cancels it.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(500);

        view.startAnimation(anim);
    }

    private void stopRefreshAnimation() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        View view = headerView.findViewById(R.id.refresh_icon);

        // getAnimation returns null when nothing was started, so the null check lets this run
        // safely after any callback, even one not preceded by startRefreshAnimation.
        Animation anim = view.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
    }

    @Override
    public void onLocationFound() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);
        headerView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);

        stopRefreshAnimation();

        isFooterShown = false;

        // By precedence this reads (not a "loc" search AND moved more than 0.2 km) OR (rootView
        // present AND loadingState == 0). Once nothing is loading, the second half reloads on
        // every location fix, whatever the distance.
        if (!searchType.equals("loc") && ZomatoHelper.distanceKm(app.latitude, app.longitude,
                latitude, longitude) > 0.2
                || rootView != null && loadingState == 0) {
            latitude = app.latitude;
            longitude = app.longitude;
            city = app.getCityById(app.currentCityId);

            userMovedToAnotherCity = false;
            refreshResults();
        }
    }

    @Override
    public void onLocationCleared() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // Zeroing the coordinates makes the next fix always count as a move in the 0.2 km distance
        // tests, so results are rebuilt once a location returns.
        latitude = 0.0;
        longitude = 0.0;

        // The shared lists are cleared before notifying, so the adapter never draws restaurants
        // from a location that is no longer valid. The restaurant and bookmark lists may be null
        // and are checked separately.
        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);

        ((TextView) headerView.findViewById(R.id.location_text))
                .setText(R.string.cold_not_identify_location);
        headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text))
                .setText(R.string.non_zomato_city);
        stopRefreshAnimation();

        isFooterShown = false;

        rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);

    }

    @Override
    public void onLocationRefreshed() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        stopRefreshAnimation();

        isFooterShown = false;

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        latitude = app.latitude;
        longitude = app.longitude;
        city = app.getCityById(app.currentCityId);
        // The filters are reset before reloadData and refreshResults, so the new location's first
        // query runs with no filters left over from the previous place.
        filterState.resetFilters();
        resetFilterViews();

        reloadData();
        refreshResults();

        userMovedToAnotherCity = false;
    }

    @Override
    public void onLocationNotEnabled() {
        ZomatoHelper.logInfo("callback", "locationnotenabled");

        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        latitude = 0.0;
        longitude = 0.0;

        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        ((TextView) headerView.findViewById(R.id.location_text)).setText(R.string.could_not_detect_location);
        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text)).setText(R.string.location_not_enabled);
        stopRefreshAnimation();

        isFooterShown = false;

        rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
        headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);

        ((Home) activity).showPhotoOrReviewDeleteDialog(0, 1, 0);
    }

    Runnable locationTimeoutTask;

    @Override
    public void onLocationTimedOut() {
        ZomatoHelper.logInfo("callback", "locationtimedout");

        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        latitude = 0.0;
        longitude = 0.0;

        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        // Posts locationTimeoutTask to the UI thread; it is queued, not run at once, so it runs
        // after the view changes below.
        activity.runOnUiThread(locationTimeoutTask);
        stopRefreshAnimation();

        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text)).setText(R.string.error_message);
    }

    @Override
    public void onNetworkError() {
        ZomatoHelper.logInfo("callback", "onnetworkerror");

        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        latitude = 0.0;
        longitude = 0.0;

        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);

        rootView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
        activity.runOnUiThread(locationTimeoutTask);
        stopRefreshAnimation();

        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
        // The no-data container is sized to a tenth of the screen and then straight away to a
        // fortieth. Only the last values hold when layout next runs. Example: on a 1080x1920
        // screen the final size is 27 wide by 48 high.
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().height = screenHeight / 10;
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().width = screenWidth / 10;
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text)).setText(R.string.no_internet_message);
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().height = screenHeight / 40;
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().width = screenWidth / 40;

    }

    @Override
    public void onIdle() {
    }

    private void updateTimeLabel(int hourOfDay, int minuteOfHour) {
        // Shows the time as HH:mm with zero-padding. Example: hour 9, minute 5 gives "09:05".
        radiusLabel.setText(padTime(hourOfDay) + ":" + padTime(minuteOfHour));
        radiusLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
        String radiusText = radiusLabel.getText().toString();
        // Compares references, not contents. Once sourceTag is cleared to "", later calls leave
        // the caption alone until sourceTag is set again.
        if (sourceTag != radiusText && sourceTag != "") {
            ((TextView) (((LinearLayout) radiusLabel.getParent().getParent()).getChildAt(1)))
                    .setText(R.string.FILTER_OPEN_AT);
            sourceTag = "";
        }
    }

    private String padTime(int calValue) {
        // Pads one-digit values to two characters; negative input is not handled, so -1 gives
        // "0-1".
        return calValue >= 10 ? String.valueOf(calValue) : "0" + String.valueOf(calValue);
    }

    private void resetFilterViews() {
        // Resetting sets the "open at" time to the current wall-clock hour and minute, not to a
        // fixed default.
        Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        updateTimeLabel(hour, minute);
        filterState.resetFilters();
        // The selected-name lists are cleared only when their adapter exists, so a missing adapter
        // leaves its list unchanged.
        if (localityAdapter != null) {
            localityAdapter.notifyDataSetChanged();
            activeCuisines.clear();
        }
        if (cuisineAdapter != null) {
            cuisineAdapter.notifyDataSetChanged();
            activeFilterNames.clear();
        }
        filterToggle1.setChecked(false);
        filterToggle2.setChecked(false);
        costToggle.setChecked(false);
        optionToggle4.setChecked(false);

        ((View) filterToggle1.getParent()).setBackgroundResource((R.drawable.feedback_ripple));
        ((View) filterToggle2.getParent()).setBackgroundResource((R.drawable.feedback_ripple));
        ((View) costToggle.getParent()).setBackgroundResource((R.drawable.feedback_ripple));
        ((View) optionToggle4.getParent()).setBackgroundResource((R.drawable.feedback_ripple));

        // The cost options are reset before their container backgrounds and slab toggles, so the
        // slab views end in the unselected look.
        updateCostOptions(false);
        costContainer1.setBackgroundResource((R.drawable.feedback_ripple));
        costContainer2.setBackgroundResource((R.drawable.feedback_ripple));
        costContainer3.setBackgroundResource((R.drawable.feedback_ripple));
        costContainer4.setBackgroundResource((R.drawable.feedback_ripple));

        alcoholToggle.setChecked(false);

        choiceRadio2.setChecked(false);
        choiceRadio3.setChecked(false);
        choiceRadio4.setChecked(false);

        refreshToggles();
        offersToggle1.setChecked(false);
        ((TextView) ((RelativeLayout) offersToggle1.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));
        ((TextView) ((RelativeLayout) offersToggle1.getParent()).getChildAt(1))
                .setText("×");
        ((TextView) ((RelativeLayout) offersToggle1.getParent()).getChildAt(1)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));

        breakfastToggle.setChecked(false);
        ((TextView) ((RelativeLayout) breakfastToggle.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));
        ((TextView) ((RelativeLayout) breakfastToggle.getParent()).getChildAt(1))
                .setText("×");
        ((TextView) ((RelativeLayout) breakfastToggle.getParent()).getChildAt(1)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));

        openNowToggle.setChecked(false);
        ((TextView) ((LinearLayout) openNowToggle.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));
        ((TextView) ((LinearLayout) openNowToggle.getParent()).getChildAt(4)).setText("×");
        ((TextView) ((LinearLayout) openNowToggle.getParent()).getChildAt(4)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));

        mapToggle.setChecked(false);
        ((TextView) ((LinearLayout) mapToggle.getParent()).getChildAt(4)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));
        ((TextView) ((LinearLayout) mapToggle.getParent()).getChildAt(4)).setText("Ù");
        ((TextView) ((LinearLayout) mapToggle.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));

        cafeToggle.setChecked(false);
        applyToggleStyle(cafeToggle);
        bakeryToggle.setChecked(false);
        applyToggleStyle(bakeryToggle);
        barToggle.setChecked(false);
        applyToggleStyle(barToggle);
        fastFoodToggle.setChecked(false);
        applyToggleStyle(fastFoodToggle);
        dessertToggle.setChecked(false);
        applyToggleStyle(dessertToggle);
        filterToggle13.setChecked(false);
        applyToggleStyle(filterToggle13);

        buffetToggle.setChecked(false);
        applyToggleStyle(buffetToggle);
        filterToggle14.setChecked(false);
        applyToggleStyle(filterToggle14);
        filterToggle15.setChecked(false);
        applyToggleStyle(filterToggle15);
        cardToggle.setChecked(false);
        applyToggleStyle(cardToggle);

        filterToggle4.setChecked(false);
        applyToggleStyle(filterToggle4);
        dinnerToggle.setChecked(false);
        applyToggleStyle(dinnerToggle);
        filterToggle6.setChecked(false);
        applyToggleStyle(filterToggle6);

        amenityToggle1.setChecked(false);
        applyToggleStyle(amenityToggle1);
        amenityToggle2.setChecked(false);
        applyToggleStyle(amenityToggle2);
        amenityToggle3.setChecked(false);
        applyToggleStyle(amenityToggle3);
        amenityToggle4.setChecked(false);
        applyToggleStyle(amenityToggle4);
        amenityToggle5.setChecked(false);
        applyToggleStyle(amenityToggle5);
        amenityToggle6.setChecked(false);
        applyToggleStyle(amenityToggle6);
        amenityToggle7.setChecked(false);
        applyToggleStyle(amenityToggle7);
        amenityToggle8.setChecked(false);
        applyToggleStyle(amenityToggle8);
        amenityToggle9.setChecked(false);
        applyToggleStyle(amenityToggle9);
        amenityToggle10.setChecked(false);
        applyToggleStyle(amenityToggle10);
        amenityToggle11.setChecked(false);
        applyToggleStyle(amenityToggle11);
        amenityToggle12.setChecked(false);
        applyToggleStyle(amenityToggle12);
        amenityToggle13.setChecked(false);
        applyToggleStyle(amenityToggle13);
        amenityToggle14.setChecked(false);
        applyToggleStyle(amenityToggle14);
        amenityToggle15.setChecked(false);
        applyToggleStyle(amenityToggle15);
        amenityToggle16.setChecked(false);
        applyToggleStyle(amenityToggle16);
        amenityToggle17.setChecked(false);
        applyToggleStyle(amenityToggle17);
        amenityToggle18.setChecked(false);
        applyToggleStyle(amenityToggle18);
        amenityToggle19.setChecked(false);
        applyToggleStyle(amenityToggle19);
        amenityToggle20.setChecked(false);
        applyToggleStyle(amenityToggle20);
        amenityToggle21.setChecked(false);
        applyToggleStyle(amenityToggle21);
        amenityToggle22.setChecked(false);
        applyToggleStyle(amenityToggle22);
    }

    public void updateSelectedNames() {
        try {
            if (cuisineAdapter != null) {
                // Rebuilds display names from the cuisine ids in cuisineFilter, one adapter label
                // per id, in the filter's order.
                amenityNames.clear();
                for (int i = 0; i < cuisineFilter.getCuisineIds().size(); i++) {
                    amenityNames.add(cuisineAdapter
                            .getLabel(cuisineFilter
                                    .getCuisineIds().get(i)));
                }
                if (amenityNames != null && amenityNames.size() > 0) {
                    String filters = amenityNames.get(0);
                    // The first name keeps the text before its ":" or becomes "" when it has none.
                    // Later names assume a ":" is present; without one, indexOf returns -1,
                    // subSequence throws, and the catch below drops the whole update.
                    filters = filters.indexOf(":") > -1 ? (String) filters.subSequence(
                            0,
                            filters.indexOf(":")) : "";
                    for (int i = 1; i < amenityNames.size(); i++) {
                        filters += ", "
                                + (String) amenityNames
                                .get(i).subSequence(0,
                                        amenityNames.get(i).indexOf(":"));
                    }
                    activeFilterNames.clear();
                    // activeFilterNames and areaNames are replaced with shallow copies rather than
                    // shared, so later clears of one list do not empty the others. The clear()
                    // calls before them only empty the lists that are about to be dropped.
                    activeFilterNames = (ArrayList<String>) amenityNames
                            .clone();

                    areaNames.clear();
                    areaNames = (ArrayList<String>) activeFilterNames.clone();

                    cuisineAdapter.updateSelection();
                    cuisineAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads the city's data off the UI thread. Failures are logged to the crash reporter and
     * turned into a false result, so onDataSaved skips the refresh instead of crashing.
     */
    private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                CityDataLoader.loadCityData(city.getId());
                return true;
            } catch (Exception e) {
                CrashReporter.logException(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDataSaved(result);
        }

        protected void onDataSaved(Boolean success) {
            // The task can outlive the fragment; returning when it is detached avoids touching
            // views that no longer exist.
            if (!isAdded()) {
                return;
            }

            if (success) {
                CityDataLoader.getCuisineNames(city.getId());

                updateSelectedNames();

                reloadData();
            }
        }
    }

    private class CallEventTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            try {

                int resId = (Integer) params[1];
                String type = (String) params[0];

                StringBuilder url = new StringBuilder();

                // The user id falls back to 0 when "uid" is missing from prefs. Location is read
                // from the app at send time, not when the task was created.
                url.append(ApiClient.getBaseUrl()).append("call_event.json?").append("res_id=").append(resId).append("&user_id=")
                        .append(prefs.getInt("uid", 0)).append("&action=").append(type).append("&city_id=").append(app.cityId)
                        .append("&lat=").append(
                                app.latitude).append("&lon=").append(
                        app.longitude)
                        .append(NetworkUtils.getLanguageParams()).append("&app_version=").append(ApiClient.getAppVersion());

                RequestCache.fetchStream(url.toString());
            } catch (Exception e) {
                // Do nothing
            }
            return null;
        }

    }

    private class TrackDirectionsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                StringBuilder url = new StringBuilder();

                url.append(ApiClient.getBaseUrl()).append("trackresdirections.json?").append("res_id=").append(params[0]).append("&lat=")
                        .append(app.latitude).append("&lon=").append(
                        app.longitude)
                        .append(NetworkUtils.getLanguageParams());

                RequestCache.fetchStream(url.toString());
            } catch (Exception e) {
                // Do nothing
            }
            return null;
        }

    }

    public final int pageSize;
    public final int locationRequestCode;
    private final Uri uri;

    ArrayList<Restaurant2> restaurants;
    ArrayList<AdCategorySection> bookmarks;
    ArrayList<Object> filterItems;

    public boolean isLoading;
    public boolean isRefreshing;
    public boolean hasMore;
    public int count;
    public boolean userMovedToAnotherCity;
    private boolean isFooterShown;

    private ItemAdapter adapter;
    private View rootView;
    private View headerView;

    /**
     * Holds the ImageLoadTask that produced the bitmap, so the drawable can later be matched to
     * the task that loaded it.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {

        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
            return task;
        }

    }

    String collectionSearchParams;
    boolean animating;
    public SearchFilters filterState;
}
