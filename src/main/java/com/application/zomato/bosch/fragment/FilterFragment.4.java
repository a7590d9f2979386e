package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.FilterOption;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.views.FlowLayout;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.util.ArrayList;
import java.util.Collections;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener {
    String adSearchParams;
    boolean fromSearchResults;
    private SharedPreferences prefs;
    private ActionDrawHelper actionDrawHelper;
    private int screenWidth;
    private int screenHeight;
    public RelativeLayout filterLayout;
    private ArrayList<FilterOption> filterOptions;
    ArrayList<Object> listItems;
    int scrollPosition;
    int scrollOffset;
    private int activeTabA;
    private int activeTabB;
    private TextView distanceLabel;
    private TextView distanceLabel2;
    private TextView cuisineLabel;
    private TextView costLabel;
    private TextView costText1;
    private TextView costText2;
    private TextView costText3;
    private TextView costText4;

    private ToggleButton optionToggle1;
    private ToggleButton nonVegToggle;
    private ToggleButton deliveryToggle;
    private ToggleButton optionToggle4;

    private TextView costSymbol1;
    private TextView costSymbol2;
    private TextView costSymbol3;
    private TextView costSymbol4;

    private View costContainer1;
    private View costContainer2;
    private View costContainer3;
    private View costContainer4;

    private TextView optionText1;
    private TextView optionText2;
    private TextView countLabel;
    private TextView badgeLabel;
    private TextView optionIndicator3;
    private TextView noticeLabel;
    private TextView cityLabel;

    private View headerView;
    private View rootView;
    private ZomatoApp app;
    private Activity activity;

    private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;
            // Any failure while loading city data is reported and turned into a false result
            // rather than thrown off the background thread.
            try {
                CityDataLoader.loadCityData(city.getId());
                success = true;
            }
            catch(Exception ex) {
                CrashReporter.logException(ex);
            }
            return success;
        }
        @Override
        protected void onPostExecute(Boolean value) {
            onDataSaved(value);
        }
        protected void onDataSaved(Boolean saved) {
            // The task can finish after the fragment is detached, so nothing is touched unless it
            // is still added, and a failed load (false) leaves the current views as they are.
            if(!isAdded() || !saved) {
                return;
            }
            // Runs only after a successful load, before the views are refreshed, so the refreshes
            // see the newly loaded city.
            CityDataLoader.getCuisineNames(city.getId());
            refreshCityData();
            refreshFilterItems();
        }
    }

    // Shows up to four category options, highlighting the one currently selected.
    private void updateCostOptions(boolean shouldChange) {
        if(filterOptions != null) {
            // Sorts the shared list in place, so the order seen by any other user of filterOptions
            // changes too. Slots 0 to 3 below map to the first four entries after this sort.
            Collections.sort(filterOptions, new ZomatoHelper.ItemValueComparator());

            // At most four slots exist. Options past the fourth are never shown, and a list of
            // fewer than four leaves the unused slots' visibility untouched.
            int n = Math.min(4, filterOptions.size());
            for(int i = 0;i < n;i++) {
                switch(i) {
                    case 0:
                        ((View)optionToggle1.getParent()).setVisibility(View.VISIBLE);
                        optionText1.setAllCaps(false);
                        // Side padding is a fortieth of the screen width, for example 1080 / 40 =
                        // 27 px. Row height below is an eighth, 1080 / 8 = 135 px.
                        optionText1.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        optionText1.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        optionText1.setText(filterOptions.get(0).getDisplayName(true));
                        ((LinearLayout)optionText1.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)optionText1.getParent()).getLayoutParams().height = (screenWidth / 8);
                        // When shouldChange is false only text and layout are refreshed and the
                        // toggles keep their current checked state.
                        if(shouldChange) {
                            // The option whose id equals the selected category is checked and
                            // bolded. Every other slot is unchecked and keeps the regular typeface
                            // set just above.
                            if(filterState.getCategory() == filterOptions.get(0).getId()) {
                                optionToggle1.setChecked(true);
                                optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                            }
                            else {
                                optionToggle1.setChecked(false);
                            }
                        }
                        break;
                    case 1:
                        ((View)nonVegToggle.getParent()).setVisibility(View.VISIBLE);
                        optionText2.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        optionText2.setAllCaps(false);
                        optionText2.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        optionText2.setText(filterOptions.get(1).getDisplayName(true));
                        ((LinearLayout)optionText2.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)optionText2.getParent()).getLayoutParams().height = (screenWidth / 8);
                        if(shouldChange) {
                            if(filterState.getCategory() == filterOptions.get(1).getId()) {
                                nonVegToggle.setChecked(true);
                                optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                                // Slots 1 to 3 each have an extra view that is visible only while
                                // that slot is the selected category.
                                cityLabel.setVisibility(View.VISIBLE);
                            }
                            else {
                                nonVegToggle.setChecked(false);
                                cityLabel.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 2:
                        ((View)deliveryToggle.getParent()).setVisibility(View.VISIBLE);
                        countLabel.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        countLabel.setAllCaps(false);
                        countLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        countLabel.setText(filterOptions.get(2).getDisplayName(true));
                        ((LinearLayout)countLabel.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)countLabel.getParent()).getLayoutParams().height = (screenWidth / 8);
                        if(shouldChange) {
                            if(filterState.getCategory() == filterOptions.get(2).getId()) {
                                deliveryToggle.setChecked(true);
                                countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                                optionIndicator3.setVisibility(View.VISIBLE);
                            }
                            else {
                                deliveryToggle.setChecked(false);
                                optionIndicator3.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 3:
                        ((View)optionToggle4.getParent()).setVisibility(View.VISIBLE);
                        badgeLabel.setAllCaps(false);
                        badgeLabel.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        badgeLabel.setText(filterOptions.get(3).getDisplayName(true));
                        badgeLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        ((LinearLayout)badgeLabel.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)badgeLabel.getParent()).getLayoutParams().height = (screenWidth / 8);
                        if(shouldChange) {
                            if(filterState.getCategory() == filterOptions.get(3).getId()) {
                                optionToggle4.setChecked(true);
                                badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                                noticeLabel.setVisibility(View.VISIBLE);
                            }
                            else {
                                optionToggle4.setChecked(false);
                                noticeLabel.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        }
    }
    /**
     * Styles the sort tabs and resets the sort in filterState. Outside search results the distance
     * tab becomes active, otherwise the popularity tab, each marked bold and green.
     */
    public void updateSortTabStyles() {
        ((TextView)((LinearLayout)distanceLabel.getParent()).getChildAt(0)).setPadding(0, (screenWidth / 80), 0, 0);
        distanceLabel.setPadding(0, 0, 0, (screenWidth / 80));
        filterLayout.findViewById(R.id.filter_sort_cost_icon).setPadding(0, (screenWidth / 80), 0, 0);
        costLabel.setPadding(0, 0, 0, (screenWidth / 80));
        ((TextView)((LinearLayout)distanceLabel2.getParent()).getChildAt(0)).setPadding(0, (screenWidth / 80), 0, 0);
        distanceLabel2.setPadding(0, 0, 0, (screenWidth / 80));
        ((TextView)((LinearLayout)cuisineLabel.getParent()).getChildAt(0)).setPadding(0, (screenWidth / 80), 0, 0);
        cuisineLabel.setPadding(0, 0, 0, (screenWidth / 80));
        if(!fromSearchResults) {
            // This writes the sort choice into the shared filter state as well as styling it, so
            // calling this method resets any sort the user picked.
            filterState.setSortByDistanceFlag(true);
            activeTabA = 1;
            costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
            ((TextView)((LinearLayout)cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            ((TextView)filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            ((TextView)((LinearLayout)distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_green));
            distanceLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
            costLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            // The search results branch below is skipped, so only one of the two tabs is ever
            // marked active per call.
            return;
        }
        filterState.setSortByPopularity(true);
        activeTabB = 1;
        costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
        distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
        cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
        distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
        ((TextView)((LinearLayout)distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        ((TextView)filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        ((TextView)((LinearLayout)cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        ((TextView)((LinearLayout)distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_green));
        distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        costLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        distanceLabel2.setTextColor(activity.getResources().getColor(R.color.color_green));
        cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
    }
    public void onDestroy() {
        // Both checks guard against a fragment destroyed before app was set or before the cache
        // was created.
        if(app != null && app.markerIconCache != null)
            app.markerIconCache.clear();
        // Unregisters so UploadManager3 stops calling back into this destroyed fragment.
        UploadManager3.removeListener(this);
        actionDrawHelper = null;
        super.onDestroy();
    }

    /**
     * Bitmap drawable that keeps a reference to the ImageLoadTask producing it, so the task can be
     * looked up from the drawable later.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {
        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources resources, Bitmap bitmap, ImageLoadTask task) {
            super(resources, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
            return task;
        }
    }
    private void noOp() {}
    /**
     * Sizes header views from screen width. The location row, map button and refresh button exist
     * only when not coming from search results.
     */
    public void layoutViews() {
        if(!fromSearchResults) {
            setupLocationViews();
            // Integer math multiplies before dividing: 1080 * 2 / 15 = 144 px, where 2 / 15 alone
            // would give 0.
            headerView.findViewById(R.id.location_container).getLayoutParams().height = (screenWidth * 2 / 15);
            ((LinearLayout.LayoutParams)headerView.findViewById(R.id.location_container).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
            headerView.findViewById(R.id.action_map_search).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
            headerView.findViewById(R.id.action_map_search).getLayoutParams().width = (screenWidth * 2 / 15);
            // Right padding equals the map button width (screenWidth * 2 / 15) so the text does
            // not run under that button.
            headerView.findViewById(R.id.location_text).setPadding(screenWidth / 40, 0, screenWidth * 2 / 15, 0);
            headerView.findViewById(R.id.refresh_container).getLayoutParams().width = (screenWidth * 2 / 15);
            headerView.findViewById(R.id.refresh_container).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
            ((RelativeLayout.LayoutParams)headerView.findViewById(R.id.refresh_container).getLayoutParams()).setMargins(screenWidth / 80, 0, screenWidth / 80, 0);
        }
        rootView.findViewById(R.id.arrow_up).setPadding(0, 0, 0, -screenWidth / 80);
        ((FlowLayout)headerView.findViewById(R.id.filter_container)).setHorizontalSpacing(screenWidth / 40);
        ((FlowLayout)headerView.findViewById(R.id.filter_container)).setVerticalSpacing(screenWidth / 80);
        ((LinearLayout.LayoutParams)headerView.findViewById(R.id.filter_above_list_container).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
        ((FrameLayout.LayoutParams)headerView.findViewById(R.id.search_results_no_results_container).getLayoutParams()).setMargins(0, screenWidth / 40, 0, 0);
        ((LinearLayout.LayoutParams)headerView.findViewById(R.id.search_rest_loc_container).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
        headerView.findViewById(R.id.search_rest_edit_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when the field loses focus and the input method is
                // still active for it. Any exception from the input method service is swallowed.
                if(!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm != null && imm.isActive(headerView.findViewById(R.id.search_rest_edit_text))) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }catch (Exception ex) {}
                }
            }
        });
        headerView.findViewById(R.id.filter_container).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
        headerView.findViewById(R.id.location_expert_container).getLayoutParams().height = (screenWidth * 3 / 20);
        headerView.findViewById(R.id.location_expert_container).setPadding(screenWidth / 40, screenWidth / 80, screenWidth / 40, screenWidth / 80);
        headerView.findViewById(R.id.search_results_no_data_text).setPadding(screenWidth / 20, screenWidth / 20, screenWidth / 20, screenWidth / 20);
        headerView.findViewById(R.id.empty1).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        // Defaults to 0 when no status bar height has been stored, which makes the loading area
        // that much taller.
        int statusBarHeight = prefs.getInt("statusBarHeight", 0);
        if(!fromSearchResults) {
            // Loading area fills what is left of the screen after the bars and header rows. With
            // height 1920, width 1080, bar 0 and the two dimens at 0: 1920 - 216 - 144 - 162 =
            // 1398 px.
            int h = (int)(screenHeight - activity.getResources().getDimension(R.dimen.height48) - activity.getResources().getDimension(R.dimen.height46) - (screenWidth * 2 / 10) - statusBarHeight - (screenWidth * 2 / 15) - (screenWidth * 6 / 40));
            headerView.findViewById(R.id.loading_container).getLayoutParams().height = (h);
            ((LinearLayout.LayoutParams)headerView.findViewById(R.id.search_results_no_data_container).getLayoutParams()).setMargins(0, screenWidth / 40, 0, 0);
            return;
        }
        // Search results have no location row or second bar, so fewer parts are subtracted, giving
        // a taller area than above for the same screen.
        int h = (int)(screenHeight - activity.getResources().getDimension(R.dimen.height48) - (screenWidth * 2 / 10) - statusBarHeight);
        headerView.findViewById(R.id.loading_container).getLayoutParams().height = (h);
    }

    public SearchFilters filterState;
    public int selectedIndex;
    public final int pageSize;
    private final String tag;
    public final int locationRequestCode;

    /**
     * Binds the cost slab views and sizes the filter panel. The panel starts hidden and fills the
     * whole screen height when shown.
     */
    public void setupFilterViews(View rootView) {
        costText1 = (TextView) filterLayout.findViewById(R.id.cost_text_1);
        costText2 = (TextView) filterLayout.findViewById(R.id.cost_text_2);
        costText3 = (TextView) filterLayout.findViewById(R.id.cost_text_3);
        costText4 = (TextView) filterLayout.findViewById(R.id.cost_text_4);
        costSymbol1 = (TextView) filterLayout.findViewById(R.id.cost_symbol_1);
        costSymbol2 = (TextView) filterLayout.findViewById(R.id.cost_symbol_2);
        costSymbol3 = (TextView) filterLayout.findViewById(R.id.cost_symbol_3);
        costSymbol4 = (TextView) filterLayout.findViewById(R.id.cost_symbol_4);
        costContainer1 = filterLayout.findViewById(R.id.cost_slab_1);
        costContainer2 = filterLayout.findViewById(R.id.cost_slab_2);
        costContainer3 = filterLayout.findViewById(R.id.cost_slab_3);
        costContainer4 = filterLayout.findViewById(R.id.cost_slab_4);
        rootView.getLayoutParams().height = (screenHeight);
        // Hidden until opened. The left header button toggles it.
        rootView.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.header_text)).setText(activity.getResources().getString(R.string.filters));
        rootView.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        rootView.findViewById(R.id.header_button_right).getLayoutParams().width = (screenWidth * 3 / 20);
        rootView.findViewById(R.id.header_button_right).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.header_button_left)).setTextSize(0, getResources().getDimension(R.dimen.size16));
        rootView.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text styles are updated before the panel is toggled, so it opens or closes
                // already styled.
                updateTextStyles();
                toggleFilterPanel();
            }
        });
        // The reset button is found by position, child 2 of this header and its first child, so
        // reordering that layout breaks these casts.
        RelativeLayout resetLayout = (RelativeLayout) rootView.findViewById(R.id.search_filters_header_container);
        ((TextView) ((LinearLayout)resetLayout.getChildAt(2)).getChildAt(0)).setText(R.string.reset);
        ((TextView) ((LinearLayout)resetLayout.getChildAt(2)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((LinearLayout)resetLayout.getChildAt(2)).setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
        ((LinearLayout.LayoutParams)rootView.findViewById(R.id.category_filters).getLayoutParams()).setMargins(0, 0, 0, 0);
        // Every section header below gets the same look: a twelfth of the screen width tall (1080
        // / 12 = 90 px), a left inset of a twentieth, and a transparent background (color 0).
        rootView.findViewById(R.id.sort_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.sort_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.sort_label)).setBackgroundColor(0);
        rootView.findViewById(R.id.quickies_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.quickies_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.quickies_label)).setBackgroundColor(0);
        rootView.findViewById(R.id.more_filters_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.more_filters_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.more_filters_label)).setBackgroundColor(0);

        rootView.findViewById(R.id.restaurant_offers_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.restaurant_offers_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.restaurant_offers_label)).setBackgroundColor(0);

        rootView.findViewById(R.id.category_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.category_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.category_label)).setBackgroundColor(0);
        rootView.findViewById(R.id.cost_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.cost_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        rootView.findViewById(R.id.cost_label).setBackgroundColor(0);
    }
}
