/*
 * Shows a full-screen filter page over the host activity, loads filter categories from a cache or
 * the network, and builds one control group for each category it finds: sort radios, a cuisine
 * picker, segmented buttons for delivery time, cft and min_order, and checkboxes for "other".
 * Every control's click handler writes into filterMap, a shared key-to-value map.
 * setApplyFilterVisibility compares that map with originalFilterMap to slide the apply footer in
 * or out. Applying or resetting hands filterMap to the host through PassFilterData and slides the
 * page down, and the fragment then removes itself. A second page, opened and closed by
 * cuisinesLeftOrRight, lists the cuisines with a prefix search box. onAttach must run before
 * onActivityCreated, and the category fetch starts only when the opening slide finishes.
 */
package com.library.zomato.ordering.order;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.FilterCategory;
import com.library.zomato.ordering.data.FilterParams;
import com.library.zomato.ordering.listeners.PassFilterData;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements TextWatcher so that the cuisine search box reports its edits to afterTextChanged,
 * which shows the clear button and filters the cuisine list.
 */
public class SearchFilterFragment extends ZomatoFragment implements TextWatcher {

    /**
     * FILTERS_CLOSED and FILTERS_OPEN are only compared with each other; their numeric values
     * carry no other meaning.
     */
    public final int FILTERS_CLOSED = 0; 
    public final int FILTERS_OPEN = 10; 
    /**
     * mFilterPageState is set only by filterPageUpOrDown and mCuisinePageState only by
     * cuisinesLeftOrRight; each decides which way the next call slides its page.
     */
    public int mFilterPageState = FILTERS_CLOSED; 
    public int mCuisinePageState = FILTERS_CLOSED; 
    private RelativeLayout mFilterLayout;
    private RelativeLayout mCuisineLayout;
    private View mGetView;
    /**
     * Screen size in pixels from the default display. height is the slide distance for both pages,
     * and width sizes the retry button on the empty screen.
     */
    private int width;
    private int height;
    private LinearLayout mApplyFilter;

    private SharedPreferences prefs;
    private Activity mActivity;
    private TextView mCuisinesToDisplay;
    /**
     * Written by SearchFilter on a background thread and null until the first load returns. The
     * keys read here are "sort", "cuisines", "delivery_time", "cft", "min_order" and "other", and
     * each one maps to a category whose params carry an isSelected flag.
     */
    private HashMap<String, FilterCategory> categoryHashMap;
     /**
      * Adapter position of the last tapped cuisine row. The cuisine clear button uses it to find
      * the filter key to remove from filterMap; it is 0 until a row is tapped.
      */
     private int selectedPos;
    /**
     * Comma-separated cuisine values taken from the arguments. filterCuisineIDs cuts the cuisine
     * list down to these; null, empty or "0" leaves the list whole.
     */
    private String cuisineIDs;
    /**
     * Filter value of the chosen cuisine. ListAdapter.getView shows the check icon only on the row
     * whose value equals this, so null means no row is checked.
     */
    private String selectedCuisineValue;

    private ListAdapter cuisinesAdapter;

    /**
     * filterMap is the live selection that is sent to the host. originalFilterMap is a snapshot of
     * the map passed in at creation and is the baseline that decides whether the apply footer is
     * shown.
     */
    private HashMap<String, String> filterMap;
    private HashMap<String, String> originalFilterMap;
    /**
     * Set to true only when the categories came from the cache; onPostExecute then starts a
     * background refresh if the device is online.
     */
    boolean updateFilters = false;
    private PassFilterData mCallBack;
    private Collator collator;
    private OrderSDK zapp;

    /**
     * Guards that make calls arriving during a 200 ms slide do nothing. mFilterAnimating covers
     * the filter page and mLocationAnimating covers the cuisine page.
     */
    private boolean mFilterAnimating = false;
    private boolean mLocationAnimating = false;

    // newInstance constructor for creating fragment with arguments
    public static SearchFilterFragment newInstance(String cuisineIds, HashMap<String, String> hashMap) {
        SearchFilterFragment searchFilterFragment = new SearchFilterFragment();
        Bundle args = new Bundle();
        args.putString("cuisine_ids", cuisineIds);
        if (hashMap != null) {
            // The clone is stored, so later edits to the caller's map do not reach this fragment.
            // When hashMap is null no "filter_map" entry is written, and onActivityCreated falls
            // back to an empty map.
            args.putSerializable("filter_map", (HashMap<String, String>)hashMap.clone());
        }
        searchFilterFragment.setArguments(args);
        return searchFilterFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must implement PassFilterData, otherwise this cast throws
        // ClassCastException during attach. mActivity is used later for inflation, system services
        // and display size.
        mCallBack = (PassFilterData) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.ordering_filter_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mGetView = getView();
        zapp = OrderSDK.getInstance();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            cuisineIDs = bundle.getString("cuisine_ids");
            // Both maps come from the same argument. originalFilterMap is cloned so that edits
            // made to filterMap through the controls leave the baseline used by
            // setApplyFilterVisibility unchanged.
            filterMap = (HashMap<String, String>) bundle.getSerializable("filter_map");
            if (filterMap != null) {
                originalFilterMap = (HashMap<String, String>) filterMap.clone();
            }
        }
        // onCreate already set an empty map, but the assignment above replaces it with null when
        // the arguments hold no "filter_map"; this restores an empty map so the click handlers can
        // write into it.
        if (filterMap == null) {
            filterMap = new HashMap<>();
        }

        // Deprecated Display calls that still return the screen size in pixels; the two slide
        // animations and the retry button size depend on these values.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        mFilterLayout = (RelativeLayout) mGetView.findViewById(R.id.home_filters_page);
        mCuisineLayout = (RelativeLayout) mGetView.findViewById(R.id.home_filters_cuisine_page);
        mCuisinesToDisplay = (TextView) mGetView.findViewById(R.id.cuisine_text);
        mApplyFilter = (LinearLayout) mGetView.findViewById(R.id.filter_footer);

        // Forces the footer height to the shared bottom-button dimension, whatever the layout file
        // sets.
        mApplyFilter.getLayoutParams().height = (int) ResourceUtils.getDimension(R.dimen.ordersdk_bottom_button);

        // The collator is set to primary strength, so comparisons through it ignore case and
        // accents.
        collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

        prefs = mActivity.getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        // Both headers are wired before filterPageUpOrDown runs. Because the state starts as
        // FILTERS_CLOSED, that call slides the filter page up, and the slide's end starts the
        // SearchFilter load.
        fixFilterSizes();

        fixFilterCuisineSizes(mCuisineLayout);

        filterPageUpOrDown();

        // Apply logs the whole map as the event label, gives filterMap to the host with 0 as the
        // second argument, and then slides the page down; the slide's end removes this fragment.
        mApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.sendEvent(JEvent.builder()
                        .setEventName("O2FiltersSelected")
                        .setLabel(filterMap.toString())
                        .build());

                mCallBack.passFilterData(filterMap, 0);
                filterPageUpOrDown();

            }
        });

        // After recreation the saved map replaces the one from the arguments, while
        // originalFilterMap stays as it was. The category load starts only when the opening slide
        // ends, so refillValues sees the restored map.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("savedInstance")) {
                filterMap = (HashMap<String, String>) savedInstanceState.getSerializable("filter_map");
            }
        }

    }

    /**
     * Rebuilds the cuisine list in the order of cuisineIDs, keeping each param whose filter value
     * equals an id. For example, ids "7,3" over values [1,3,5,7] give [7,3]. An id listed twice
     * adds its param twice, and an id with no matching param adds nothing.
     */
    private void filterCuisineIDs() {
        if (null == cuisineIDs || "".equals(cuisineIDs) || "0".equals(cuisineIDs)) {
            return;
        }

        String cuisineIdArray[] = cuisineIDs.split(",");
        if (categoryHashMap.containsKey("cuisines")) {
             ArrayList<FilterParams> filteredList = categoryHashMap.get("cuisines").getParamsList();
            ArrayList<FilterParams> updatedList = new ArrayList<FilterParams>();
            for (int i = 0; i < cuisineIdArray.length; i++) {
                for (int j = 0; j < filteredList.size(); j++) {
                    if (cuisineIdArray[i].equals(filteredList.get(j).getFilterValue())) {
                        updatedList.add(filteredList.get(j));
                    }
                }
            }
            // clear() empties the old list object before the new list replaces it, so anything
            // still holding the old list sees it empty.
            categoryHashMap.get("cuisines").getParamsList().clear();
            categoryHashMap.get("cuisines").setParamsList(updatedList);
        }
    }

    /**
     * Marks the first param in one category that matches a filterMap entry. With useKey, the
     * entry's key is compared with each param's filter key, which suits the "other" group where
     * each option has its own key. Without it, the entry's value is compared with each param's
     * filter value. Matching ignores case, and the loop stops at the first match.
     */
    private void refillHashMap(Map.Entry<String, String> entryMap, String mapName, boolean useKey, boolean setTextView) {

        FilterCategory filterCategory = categoryHashMap.get(mapName);
        if (filterCategory != null) {
            if (filterCategory.getParamsList() != null) {
                ArrayList<FilterParams> paramsList = filterCategory.getParamsList();
                for (int i = 0; i < paramsList.size(); i++) {
                    String key, value;
                    if (useKey) {
                        key = entryMap.getKey();
                        value = paramsList.get(i).getFilterKey();
                    } else {
                        key = entryMap.getValue();
                        value = paramsList.get(i).getFilterValue();
                    }

                    // For cuisines the label and selectedCuisineValue are written for every param
                    // visited, before the match test. When the loop breaks on a match they
                    // therefore hold the matched cuisine; for values [a,b,c] and entry "b", the
                    // label ends as "b".
                    if (setTextView) {
                        mCuisinesToDisplay.setText(paramsList.get(i).getFilterText());
                        selectedCuisineValue = paramsList.get(i).getFilterValue();
                    }

                    if (key.equalsIgnoreCase(value)) {
                        paramsList.get(i).setIsSelected(true);
                        break;
                    }
                }
                // Writes the same list and category back under the same name, keeping the map
                // entry in step with the flags that were just changed.
                filterCategory.setParamsList(paramsList);
                categoryHashMap.put(mapName, filterCategory);
            }
        }
    }

    /**
     * Maps each filterMap key to the category holding its options: "cuisine" to "cuisines",
     * "min-order" to "min_order", and "delivery_cft" to "cft", while "sort" and "delivery_time"
     * keep their names. Any other key is looked up by key in "other". For example, {sort=popular,
     * veg=1} marks the "popular" sort option and the "other" option whose key is "veg".
     */
    private void refillValues() {

        for (Map.Entry<String, String> entryMap : filterMap.entrySet()) {
            String key = entryMap.getKey();
            if ("sort".equals(key)) {
                refillHashMap(entryMap, "sort", false, false);
            } else if ("cuisine".equals(key)) {
                refillHashMap(entryMap, "cuisines", false, true);
            } else if ("delivery_time".equals(key)) {
                refillHashMap(entryMap, "delivery_time", false, false);
            } else if ("min-order".equals(key)) {
                refillHashMap(entryMap, "min_order", false, false);
            } else if ("delivery_cft".equals(key)) {
                refillHashMap(entryMap, "cft", false, false);
            } else {
                refillHashMap(entryMap, "other", true, false);
            }
        }
    }

    /**
     * Sets up the filter page header: primary colour, title, a visible reset button, and handlers
     * for back and reset.
     */
    public void fixFilterSizes() {
        mFilterLayout.findViewById(R.id.search_filters_header_container).setBackgroundColor(ResourceUtils.getColor(R.color.color_primary));
        mFilterLayout.findViewById(R.id.header_button_left).setBackgroundResource(R.drawable.feedback_ripple_white_overlay);

        ((TextView) mFilterLayout.findViewById(R.id.header_text)).setText(ResourceUtils.getString(R.string.filters));
        mFilterLayout.findViewById(R.id.header_button_right_reset).setVisibility(View.VISIBLE);

        mFilterLayout.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the filter page runs the closing slide, which removes the fragment
                // without calling the host.
                filterPageUpOrDown();
            }
        });
        mFilterLayout.findViewById(R.id.header_button_right_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reset values
                filterMap.clear();
                // After reset the host receives only a sort of "popular", sent straight away
                // without pressing apply.
                filterMap.put("sort", "popular");
                mCallBack.passFilterData(filterMap, 0);
                filterPageUpOrDown();
            }
        });
    }

    /**
     * The cuisine page reuses the header view ids of the filter page. Every lookup is made through
     * mLayout, so these calls reach the cuisine page's own header and not the filter page's.
     */
    private void fixFilterCuisineSizes(final View mLayout){
        mLayout.findViewById(R.id.filter_cuisines_header).setBackgroundColor(ResourceUtils.getColor(R.color.color_primary));
        mLayout.findViewById(R.id.header_button_left).setBackgroundResource(R.drawable.feedback_ripple_white_overlay);

        ((TextView) mLayout.findViewById(R.id.header_button_right_reset)).setText(ResourceUtils.getString(R.string.clear));
        ((IconFont)mLayout.findViewById(R.id.header_button_left)).setText(ResourceUtils.getString(R.string.zicon_android_back_icon));
        mLayout.findViewById(R.id.header_button_right_reset).setVisibility(View.VISIBLE);

        ((TextView) mLayout.findViewById(R.id.header_text)).setText(R.string.select_cuisine);

        // Emptying the search box triggers afterTextChanged, which hides this button and filters
        // with an empty string, bringing back the full cuisine list.
        mLayout.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) mLayout.findViewById(R.id.filter_cuisines_text)).setText("");
            }
        });

        mLayout.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the cuisine page slides away, so it does not
                // stay over the filter page.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cuisinesLeftOrRight();
            }
        });

        mLayout.findViewById(R.id.header_button_right_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // categoryHashMap stays null until the first load returns, so a clear tapped
                // before then only closes the page.
                if (null != categoryHashMap) {
                    if (categoryHashMap.containsKey("cuisines")) {
                        ArrayList<FilterParams> cuisines = categoryHashMap.get("cuisines").getParamsList();
                        ((EditText) mLayout.findViewById(R.id.filter_cuisines_text)).setText("");
                        mCuisinesToDisplay.setText("");
                        selectedCuisineValue = null;
                        // Removes the filter key of the cuisine at selectedPos in the category's
                        // current list; selectedPos is 0 if no row has been tapped yet.
                        if(filterMap.containsKey(cuisines.get(selectedPos).getFilterKey())){
                            filterMap.remove(cuisines.get(selectedPos).getFilterKey());
                        }
                        // Redraws the rows so the check icon disappears, since
                        // selectedCuisineValue is now null.
                        if (cuisinesAdapter != null && !cuisinesAdapter.isEmpty()) {
                            cuisinesAdapter.notifyDataSetChanged();
                        }
                        setApplyFilterVisibility();
                    }
                }

                cuisinesLeftOrRight();
            }
        });

        ((EditText) mLayout.findViewById(R.id.filter_cuisines_text)).addTextChangedListener(this);
    }

    /**
     * Decides whether filterMap differs from originalFilterMap and slides the footer to match.
     * With a baseline, the maps count as equal only when they have the same size and every
     * baseline key maps to an equal value. For example, a baseline of {sort=popular, cuisine=3}
     * against {sort=popular, cuisine=5} counts one match out of two, so the footer shows; against
     * an identical map it counts two and the footer hides.
     */
    private void setApplyFilterVisibility() {
        if (filterMap != null) {
            int mapChangedCounter = 0;

            // With no original map, or an empty one, any entry in filterMap counts as a change.
            if (originalFilterMap != null && originalFilterMap.size() > 0) {
                if (originalFilterMap.size() == filterMap.size()) {
                    for (Map.Entry<String, String> entryMap : originalFilterMap.entrySet()) {
                        String key = entryMap.getKey();
                        if (filterMap.containsKey(key)) {
                            String value = filterMap.get(key);
                            if (value.equals(entryMap.getValue())) {
                                mapChangedCounter++;
                            }
                        } else {
                            // A missing key stops counting early, so the count stays below the
                            // baseline size and the maps are treated as different.
                            break;
                        }
                    }
                    if (mapChangedCounter == originalFilterMap.size()) {
                        mapChangedCounter = 0;
                    } else {
                        mapChangedCounter = 1;
                    }
                } else {
                    mapChangedCounter = 1;
                }
            } else if (filterMap.size() > 0) {
                mapChangedCounter = 1;
            }
            if (mapChangedCounter != 0) {
                if (mApplyFilter.getVisibility() != View.VISIBLE) {
                    // Slides the footer up from 200 pixels below its place over 200 ms. Visibility
                    // is set at once so the movement can be seen.
                    ObjectAnimator moveUp = ObjectAnimator.ofFloat(mApplyFilter, "translationY", new float[]{200, 0});
                    moveUp.setDuration(200);
                    moveUp.start();
                    mApplyFilter.setVisibility(View.VISIBLE);
                }
            } else {
                if (mApplyFilter.getVisibility() != View.GONE) {
                    ObjectAnimator moveDown = ObjectAnimator.ofFloat(mApplyFilter, "translationY", new float[]{0, 200});
                    moveDown.setDuration(200);
                    moveDown.start();

                    // GONE waits 200 ms so the slide-down can play first; a hidden view would
                    // otherwise vanish before it moves. The Handler posts to the thread that
                    // created it, which is the main thread here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mApplyFilter.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures filterMap is never null; onActivityCreated may then replace it with the map from
        // the arguments or the saved state.
        filterMap = new HashMap<>();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only for text that is not blank after trimming, but the untrimmed
        // text is given to the list filter. Filter.filter runs the matching off the main thread
        // and delivers results back to it.
        String finalString = s.toString();
        if (finalString.trim().length() > 0) {
            mCuisineLayout.findViewById(R.id.clear_button).setVisibility(View.VISIBLE);
        } else {
            mCuisineLayout.findViewById(R.id.clear_button).setVisibility(View.GONE);
        }

        if (null != cuisinesAdapter) {
            if( null != cuisinesAdapter.getFilter()){
                cuisinesAdapter.getFilter().filter(s);
            }
        }
    }


    /**
     * Adapter for the cuisine list. objects keeps its own copy of the full list, so the filter can
     * match against every cuisine and can restore the whole list after publishResults has cleared
     * the adapter's contents.
     */
    public class ListAdapter extends ArrayAdapter<FilterParams> {

        public ArrayList<FilterParams> objects;
        private ViewHolder holder;

        public ListAdapter(Context context, int resource, ArrayList<FilterParams> objects) {
            super(context, resource, objects);
            // A copy, so clear() and addAll() on the adapter do not change the list that the
            // filter searches.
            this.objects = new ArrayList<>(objects.size());
            this.objects.addAll(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.ordering_cuisines_locality_list, null);
                holder.cuisineName = (TextView) view.findViewById(R.id.list_name);
                holder.isCuisineSelected = (IconFont) view.findViewById(R.id.list_icon);
                holder.cusine_item = (RelativeLayout) view.findViewById(R.id.cusine_item);
                holder.divider = view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            FilterParams filterParams = getItem(position);
            holder.cuisineName.setText(filterParams.getFilterText());
            // equals is called on the row's value, so a null selectedCuisineValue hides the check
            // on every row.
            holder.isCuisineSelected.setVisibility(filterParams.getFilterValue().equals(selectedCuisineValue) ? View.VISIBLE : View.GONE);
            return view;
        }

        private class ViewHolder {
            TextView cuisineName;
            IconFont isCuisineSelected;
            RelativeLayout cusine_item;
            View divider;
        }

        /**
         * Matches cuisine names by prefix, ignoring case. For example, "ch" keeps "Chinese" but
         * not "Thai Chicken".
         */
        private Filter mFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((FilterParams)resultValue).getFilterText();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults formattedResults = new FilterResults();
                // A null constraint leaves the results empty (count 0), so publishResults shows
                // the full list; an empty constraint returns the full list directly.
                if(constraint != null){
                    if(constraint.length() == 0){
                        formattedResults.values = objects;
                        formattedResults.count = objects.size();
                    } else{
                        ArrayList<FilterParams> tempList = new ArrayList<>();
                        for(FilterParams filParams : objects){
                            // Lowercasing uses the default locale on both sides, so matching
                            // follows the device language's case rules.
                            if(filParams.getFilterText().toLowerCase().startsWith(constraint.toString().toLowerCase())){
                                tempList.add(filParams);
                            }
                        }
                        formattedResults.values = tempList;
                        formattedResults.count = tempList.size();
                    }
                } 
                return formattedResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                clear();
                // No matches leaves the full list visible rather than an empty one, so typing
                // something that matches nothing never blanks the list.
                if (results != null && results.count > 0) {
                    addAll((ArrayList<FilterParams>)results.values);
                } else {
                    addAll(objects);
                }

                notifyDataSetChanged();
            }

        };

        @Override
        public Filter getFilter(){
            return mFilter;
        }
    }
    /**
     * Builds every control group from categoryHashMap, showing a label and container for each
     * category present and hiding those that are absent. It must run after filterCuisineIDs and
     * refillValues, because the controls draw their selected state from the params' isSelected
     * flags.
     */
    private void setUpViews(){
        mFilterLayout.findViewById(R.id.filter_scroll).setVisibility(View.VISIBLE);
        if (categoryHashMap.containsKey("sort")) {
            FilterCategory filterCategory = categoryHashMap.get("sort");
            mFilterLayout.findViewById(R.id.sort_by_label).setVisibility(View.VISIBLE);
            final LinearLayout sort_container = (LinearLayout) mFilterLayout.findViewById(R.id.sort_by_container);
            sort_container.setVisibility(View.VISIBLE);

            ((ZSectionHeader)mFilterLayout.findViewById(R.id.sort_by_label)).setZSectionHeaderTitleText(filterCategory.getCategoryName());

            final ArrayList<FilterParams> paramList = filterCategory.getParamsList();
            // A sort category with a null or empty param list keeps its label and container
            // visible but adds no rows.
            if (null != paramList) {
                if (paramList.size() > 0) {
                    sortByFilters(sort_container,paramList);
                }
            }
        } else {
            mFilterLayout.findViewById(R.id.sort_by_label).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.sort_by_container).setVisibility(View.GONE);
        }

        if (categoryHashMap.containsKey("cuisines")) {
            RelativeLayout cuisine_container = (RelativeLayout) mFilterLayout.findViewById(R.id.cuisine_container);

            FilterCategory filterCategory = categoryHashMap.get("cuisines");
            mFilterLayout.findViewById(R.id.cuisine_label).setVisibility(View.VISIBLE);
            cuisine_container.setVisibility(View.VISIBLE);
            ((ZSectionHeader)mFilterLayout.findViewById(R.id.cuisine_label)).setZSectionHeaderTitleText(filterCategory.getCategoryName());

            final ArrayList<FilterParams> paramList = filterCategory.getParamsList();
            // The adapter is created with the application context; getView inflates rows through
            // mActivity.
            cuisinesAdapter = new ListAdapter(mActivity.getApplicationContext(),
                    R.layout.ordering_cuisines_locality_list, paramList);

            final ListView listview = (ListView) mCuisineLayout.findViewById(R.id.cuisines_list);
            listview.setAdapter(cuisinesAdapter);
            // Swaps the cuisine page's spinner for the list once data is in place.
            mCuisineLayout.findViewById(R.id.filters_cuisine_progress_container).setVisibility(View.GONE);
            mCuisineLayout.findViewById(R.id.filters_cuisine_main).setVisibility(View.VISIBLE);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {

                    // Marks only the tapped position as selected, writes its key and value into
                    // filterMap, and logs an event with the position, name, value and delivery
                    // subzone id.
                    selectedPos = position;
                    for(int i = 0; i < paramList.size(); i++){
                        if(i == selectedPos){
                            paramList.get(i).setIsSelected(true);
                            selectedCuisineValue = paramList.get(i).getFilterValue();

                            filterMap.put(paramList.get(i).getFilterKey(), paramList.get(i).getFilterValue());
                            AnalyticsTracker.sendEvent(JEvent.builder()
                                    .setEventName("O2FilterCuisineSelected")
                                    .setLabel(String.valueOf(selectedPos))
                                    .setValue(paramList.get(selectedPos).getFilterText())
                                    .setDetail(selectedCuisineValue)
                                    .setExtra(String.valueOf(OrderSDK.getInstance().deliverySubzoneId))
                                    .build());
                        } else {
                            paramList.get(i).setIsSelected(false);
                        }
                    }
                    // Writes the updated list back under "cuisines", then redraws the rows so the
                    // check moves to the new choice.
                    FilterCategory filterCategory = categoryHashMap.get("cuisines");
                    filterCategory.setParamsList(paramList);
                    categoryHashMap.put("cuisines", filterCategory);
                    
                    mCuisinesToDisplay.setVisibility(View.VISIBLE);

                    if(cuisinesAdapter != null && !cuisinesAdapter.isEmpty()){
                        cuisinesAdapter.notifyDataSetChanged();
                    }

                    // The keyboard opened by the search box is closed before the page slides out.
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mGetView.getWindowToken(), 0);

                    mCuisinesToDisplay.setText(paramList.get(selectedPos).getFilterText());

                    // Slides the cuisine page out first, then re-checks the footer against the new
                    // filterMap.
                    cuisinesLeftOrRight();
                    setApplyFilterVisibility();

                }
            });

            // Tapping the cuisine row on the filter page opens the cuisine page, with the list
            // redrawn and scrolled to the top.
            cuisine_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cuisinesAdapter != null && !cuisinesAdapter.isEmpty()){
                        cuisinesAdapter.notifyDataSetChanged();
                    }

                    cuisinesLeftOrRight();
                    listview.setSelection(0);
                }
            });

        } else {
            mFilterLayout.findViewById(R.id.cuisine_label).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.cuisine_container).setVisibility(View.GONE);
        }

        if (categoryHashMap.containsKey("delivery_time")) {
            FilterCategory filterCategory = categoryHashMap.get("delivery_time");
            mFilterLayout.findViewById(R.id.delivery_time_label).setVisibility(View.VISIBLE);
            final LinearLayout delivery_time_container = (LinearLayout) mFilterLayout.findViewById(R.id.delivery_time_container);
            delivery_time_container.setVisibility(View.VISIBLE);
            ((ZSectionHeader)mFilterLayout.findViewById(R.id.delivery_time_label)).setZSectionHeaderTitleText(filterCategory.getCategoryName());
            ArrayList<FilterParams> paramList = filterCategory.getParamsList();
            // Delivery time, cft and min_order each use the same segmented-button group, keyed by
            // their category name.
            generalFilter(delivery_time_container,paramList,"delivery_time");

        } else {
            mFilterLayout.findViewById(R.id.delivery_time_label).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.delivery_time_container).setVisibility(View.GONE);
        }

        if (categoryHashMap.containsKey("cft")) {
            FilterCategory filterCategory = categoryHashMap.get("cft");
            mFilterLayout.findViewById(R.id.cft_label).setVisibility(View.VISIBLE);
            final LinearLayout cft_container = (LinearLayout) mFilterLayout.findViewById(R.id.cft_container);
            cft_container.setVisibility(View.VISIBLE);
            ((ZSectionHeader)mFilterLayout.findViewById(R.id.cft_label)).setZSectionHeaderTitleText(filterCategory.getCategoryName());

            final ArrayList<FilterParams> paramList = filterCategory.getParamsList();
            generalFilter(cft_container,paramList,"cft");
        } else {
            mFilterLayout.findViewById(R.id.cft_label).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.cft_container).setVisibility(View.GONE);
        }

        if (categoryHashMap.containsKey("min_order")) {
            FilterCategory filterCategory = categoryHashMap.get("min_order");
            mFilterLayout.findViewById(R.id.minimum_order_label).setVisibility(View.VISIBLE);
            final LinearLayout minimum_order_container = (LinearLayout) mFilterLayout.findViewById(R.id.minimum_order_container);
            minimum_order_container.setVisibility(View.VISIBLE);
            ((ZSectionHeader)mFilterLayout.findViewById(R.id.minimum_order_label)).setZSectionHeaderTitleText(filterCategory.getCategoryName());

            final ArrayList<FilterParams> paramList = filterCategory.getParamsList();
            generalFilter(minimum_order_container,paramList,"min_order");
        } else {
            mFilterLayout.findViewById(R.id.minimum_order_label).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.minimum_order_container).setVisibility(View.GONE);
        }

        if (categoryHashMap.containsKey("other")) {
            FilterCategory filterCategory = categoryHashMap.get("other");
            mFilterLayout.findViewById(R.id.more_filter_label).setVisibility(View.VISIBLE);
            final LinearLayout more_filter_container = (LinearLayout) mFilterLayout.findViewById(R.id.more_filter_container);
            // Divider drawing is turned off for this container only; the checkbox rows are added
            // without separators.
            more_filter_container.setDividerDrawable(null);
            more_filter_container.setDividerPadding(0);
            more_filter_container.setVisibility(View.VISIBLE);
            ((ZSectionHeader)mFilterLayout.findViewById(R.id.more_filter_label)).setZSectionHeaderTitleText(filterCategory.getCategoryName());

            final ArrayList<FilterParams> paramList = filterCategory.getParamsList();
            moreFilter(more_filter_container,paramList,"other");
        } else {
            mFilterLayout.findViewById(R.id.more_filter_label).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.more_filter_container).setVisibility(View.GONE);
        }

    }


    /**
     * Draws the sort options as a radio list and rebuilds every row after each tap. Building does
     * not write to filterMap; only a tap does. The first, last and middle branches set the same
     * icon and colours, and a selected row keeps the text colour from its layout.
     */
    private void sortByFilters(final LinearLayout sort_container, final ArrayList<FilterParams> paramList){
        sort_container.removeAllViews();
        for (int i = 0; i < paramList.size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.ordering_filter_item, null);
            // The tag holds the row's index so the click handler can find its param.
            view.setTag(i);
            IconFont filterIcon = (IconFont) view.findViewById(R.id.filter_icon);
            ZTextView filterText = (ZTextView) view.findViewById(R.id.filter_text);
            if (i == 0) {
                if (paramList.get(i).isSelected()) {
                    filterIcon.setText(mActivity.getString(R.string.zicon_selected_radio_button));
                    filterIcon.setTextColor(ResourceUtils.getColor(R.color.color_green));
                } else {
                    filterIcon.setText(mActivity.getString(R.string.zicon_unselected_radio_button));
                    filterIcon.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));
                    filterText.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));

                }
            } else if (i == paramList.size() - 1) {
                if (paramList.get(i).isSelected()) {
                    filterIcon.setText(mActivity.getString(R.string.zicon_selected_radio_button));
                    filterIcon.setTextColor(ResourceUtils.getColor(R.color.color_green));
                } else {
                    filterIcon.setText(mActivity.getString(R.string.zicon_unselected_radio_button));
                    filterIcon.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));
                    filterText.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));
                }
            } else {
                if (paramList.get(i).isSelected()) {
                    filterIcon.setText(mActivity.getString(R.string.zicon_selected_radio_button));
                    filterIcon.setTextColor(ResourceUtils.getColor(R.color.color_green));
                } else {
                    filterIcon.setText(mActivity.getString(R.string.zicon_unselected_radio_button));
                    filterIcon.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));
                    filterText.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));
                }
            }

            filterIcon.setVisibility(View.VISIBLE);
            filterText.setText(paramList.get(i).getFilterText());
            sort_container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the tapped option and clears the others. filterMap is written only
                    // when the option was not already selected, so tapping the current choice
                    // changes nothing; the list is then rebuilt and the footer re-checked.
                    int position = (Integer) v.getTag();
                    for (int i = 0; i < paramList.size(); i++) {
                        if (position == i) {
                             if (!paramList.get(i).isSelected()) {
                                paramList.get(i).setIsSelected(true);
                                filterMap.put(paramList.get(i).getFilterKey(), paramList.get(i).getFilterValue());
                            }
                        } else {
                            paramList.get(i).setIsSelected(false);
                        }
                    }

                    FilterCategory filterCategory = categoryHashMap.get("sort");
                    filterCategory.setParamsList(paramList);
                    categoryHashMap.put("sort", filterCategory);
                    sortByFilters(sort_container,paramList);
                    setApplyFilterVisibility();

                }
            });

        }
    }

    /**
     * Lays out the options as equal-width buttons and rebuilds them after each tap. The weight sum
     * equals the option count and each button has width 0 and weight 1, so three options each take
     * a third of the row minus the right margin. Building writes every selected option into
     * filterMap.
     */
    private void generalFilter(final LinearLayout container, final ArrayList<FilterParams> paramList, final String key) {
        container.removeAllViews();
        container.setWeightSum(paramList.size());
        for (int i = 0; i < paramList.size(); i++) {
            ZTextView zTextView = new ZTextView(mActivity);
            zTextView.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.BLACK);
            zTextView.setTag(i);

            if (paramList.get(i).isSelected()) {
                zTextView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ordersdk_green_radius10_rounded));
                zTextView.setTextColor(ResourceUtils.getColor(R.color.color_white));
                // This keeps filterMap in step with selections restored by refillValues, even
                // before any tap.
                filterMap.put(paramList.get(i).getFilterKey(), paramList.get(i).getFilterValue());
            } else {
                zTextView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ordersdk_white_radius10_rounded));
                zTextView.setTextColor(ResourceUtils.getColor(R.color.color_textview_primarytext));
            }
            zTextView.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), ResourceUtils.getDimensionPixelOffset(R.dimen.internal_textview_twelve), ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), ResourceUtils.getDimensionPixelOffset(R.dimen.internal_textview_twelve));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), 0);
            params.weight = 1f;

            // setTextSize(float) expects scaled pixels, so the pixel dimension is divided by
            // display density to undo the conversion.
            zTextView.setTextSize(ResourceUtils.getDimension(R.dimen.textview_bodytext)/ResourceUtils.getDisplayMetrics().density);
            zTextView.setGravity(Gravity.CENTER);
            zTextView.setLayoutParams(params);
            zTextView.setText(paramList.get(i).getFilterText());
            container.addView(zTextView);

            zTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the tapped option and unselects every other option, removing their
                    // keys from filterMap. Each tap leaves at most one option selected; rebuilding
                    // then puts a selected option's key back into the map.
                    int position = (Integer) v.getTag();
                    for (int i = 0; i < paramList.size(); i++) {
                        if (position == i) {

                            boolean isClicked = paramList.get(position).isSelected();
                            paramList.get(i).setIsSelected(!isClicked);
                        } else {
                            paramList.get(i).setIsSelected(false);
                            if(filterMap.containsKey(paramList.get(i).getFilterKey())){
                                filterMap.remove(paramList.get(i).getFilterKey());
                            }
                        }
                    }

                    FilterCategory filterCategory = categoryHashMap.get(key);
                    filterCategory.setParamsList(paramList);
                    categoryHashMap.put(key, filterCategory);
                    generalFilter(container,paramList,key);
                    setApplyFilterVisibility();

                }
            });
        }
    }

    /**
     * Draws the "other" options as independent checkboxes and rebuilds them after each tap.
     * Building syncs filterMap: each selected option's key is put and each unselected one's key is
     * removed, so the map always matches the checkboxes after a rebuild.
     */
    private void moreFilter(final LinearLayout more_filter_container,final ArrayList<FilterParams> paramList, final String key) {

        more_filter_container.removeAllViews();
        for (int i = 0; i < paramList.size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.ordering_filter_checkbox_item, null);
            view.setTag(i);
            IconFont right_icon = (IconFont) view.findViewById(R.id.right_icon);
            IconFont left_icon = (IconFont) view.findViewById(R.id.left_icon);
            ZTextView text_view = (ZTextView) view.findViewById(R.id.text_view);

            if (paramList.get(i).isSelected()) {
                right_icon.setTextColor(ResourceUtils.getColor(R.color.color_green));
                right_icon.setText(ResourceUtils.getString(R.string.iconfont_selected_checkbox));
                filterMap.put(paramList.get(i).getFilterKey(), paramList.get(i).getFilterValue());
            } else {
                right_icon.setTextColor(ResourceUtils.getColor(R.color.color_darkest_grey));
                right_icon.setText(ResourceUtils.getString(R.string.iconfont_unselected_checkbox));
                if(filterMap.containsKey(paramList.get(i).getFilterKey())){
                    filterMap.remove(paramList.get(i).getFilterKey());
                }
            }

            try{
                // The cast succeeds only when the icon's parent in the row layout is a
                // RelativeLayout. Any exception is logged and the row is still added with its
                // layout margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) left_icon.getLayoutParams();
                layoutParams.setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_regular), 0, 0, 0);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            text_view.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side), 0, 0, 0);
            right_icon.setPadding(0, 0, ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side), 0);
            right_icon.setVisibility(View.VISIBLE);
            text_view.setText(paramList.get(i).getFilterText());
            more_filter_container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only the tapped option; the rebuild that follows writes or removes its
                    // filterMap entry.
                    int position = (Integer) v.getTag();
                    boolean isClicked = paramList.get(position).isSelected();
                    paramList.get(position).setIsSelected(!isClicked);

                    FilterCategory filterCategory = categoryHashMap.get(key);
                    filterCategory.setParamsList(paramList);
                    categoryHashMap.put(key, filterCategory);
                    moreFilter(more_filter_container,paramList,key);
                    setApplyFilterVisibility();

                }
            });

        }
    }

    /**
     * Loads filter categories from the cache, falling back to the network, and then fills or
     * empties the filter page. A new instance is made for each load because an AsyncTask can run
     * only once.
     */
    private class SearchFilter extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The scroll area and empty state are hidden and the spinner is shown until
            // onPostExecute runs.
            mFilterLayout.findViewById(R.id.filter_scroll).setVisibility(View.GONE);
            mFilterLayout.findViewById(R.id.filters_progress_container).setVisibility(View.VISIBLE);
            mFilterLayout.findViewById(R.id.no_results_container).setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {

            // The URL is built from zapp.city_id and the language query parameters; the params
            // passed to execute are not used.
            String url = ApiClient.getBaseUrl() +"order/delivery_search_filters.json?city_id="+zapp.city_id+ NetworkUtils.getLanguageParams();

            categoryHashMap = (HashMap<String, FilterCategory>) RequestWrapper.RequestFromCache(url, "FILTER_CATEGORY",-1);
            // A non-empty cached result is used as is and flagged for a later background refresh;
            // an empty or missing one is fetched over HTTP and then cached.
            if (categoryHashMap != null && categoryHashMap.size() != 0) {
                updateFilters = true;
            }else{
                ZUtil.ZLog("url", url);
                categoryHashMap = (HashMap<String, FilterCategory>) RequestWrapper.requestHttpThenCache(url,"FILTER_CATEGORY",-1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Nothing is touched if the fragment has been removed or the activity is finishing,
            // because the views or activity may be gone by then.
            if (isAdded() && !mActivity.isFinishing()) {
                mFilterLayout.findViewById(R.id.filters_progress_container).setVisibility(View.GONE);
                if (null != categoryHashMap && categoryHashMap.size() > 0) {
                    if (updateFilters) {
                        //If filters are saved from cache they need to be updated.
                        if (NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                            UpdateFilters mUpdateFilters = new UpdateFilters();
                            mUpdateFilters.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    // Order matters: the cuisine list is cut down first, then selections from
                    // filterMap are marked on the remaining params, and only then are views built
                    // from those flags.
                    filterCuisineIDs();

                    if(filterMap != null && filterMap.size() > 0 ){
                        refillValues();
                    }

                    setUpViews();
                } else {
                    // No categories came back. Offline, a no-internet message and a retry button
                    // are shown; online, a no-results message is shown without retry.
                    mFilterLayout.findViewById(R.id.no_results_container).setVisibility(View.VISIBLE);
                    View retry_container = mFilterLayout.findViewById(R.id.retry_container);
                    if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                        TextView empty_textView = (TextView) mFilterLayout.findViewById(R.id.empty_text);
                        empty_textView.setText(ResourceUtils.getString(R.string.no_internet_message));

                        TextView empty_icon = (TextView) mFilterLayout.findViewById(R.id.empty_icon);
                        empty_icon.setText(ResourceUtils.getString(R.string.iconfont_emptycases_no_internet));

                        retry_container.setVisibility(View.VISIBLE);
                        // The retry button is a square one seventh of the screen width; at 1080
                        // pixels that is 154 pixels each side.
                        retry_container.getLayoutParams().height = width / 7;
                        retry_container.getLayoutParams().width = width / 7;
                        retry_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retry();
                            }
                        });
                    } else {

                        retry_container.setVisibility(View.GONE);
                        TextView empty_icon = (TextView) mFilterLayout.findViewById(R.id.empty_icon);
                        empty_icon.setText(ResourceUtils.getString(R.string.zicon_no_results));

                        TextView empty_textView = (TextView) mFilterLayout.findViewById(R.id.empty_text);
                        empty_textView.setText(ResourceUtils.getString(R.string.no_online_ordering_restaurants));
                    }
                }
            }

        }
    }

    /**
     * Refreshes the cached categories in the background. Failures are logged and the task returns
     * false every time.
     */
    private class UpdateFilters extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String url = ApiClient.getBaseUrl() +"order/delivery_search_filters.json?city_id="+zapp.city_id+ NetworkUtils.getLanguageParams();
                RequestWrapper.requestHttpThenCache(url,"FILTER_CATEGORY",-1);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

    }


    /**
     * Runs a new load; a fresh task is needed because each AsyncTask instance can execute only
     * once.
     */
    private void retry() {
        SearchFilter throwAway = new SearchFilter();
        throwAway.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Toggles the cuisine page with a 200 ms horizontal slide. The state flips as soon as the
     * slide starts, while mLocationAnimating is cleared only when it ends, so taps during the
     * slide are ignored.
     */
    public void cuisinesLeftOrRight() {

        if (!mLocationAnimating) {
            mLocationAnimating = true;

            // Raising the page and re-laying out its parent draws it above the filter page, which
            // shares the same parent.
            mCuisineLayout.bringToFront();
            ((View) mCuisineLayout.getParent()).requestLayout();
            ((View) mCuisineLayout.getParent()).invalidate();

            if (mCuisinePageState == FILTERS_CLOSED) {
                // Slides in from the right, starting at an x offset equal to the screen height.
                Animation animate = new TranslateAnimation(
                        height, 0,
                        0,
                        0);
                animate.setDuration(200);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mCuisineLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLocationAnimating = false;
                    }
                });
                // Made visible before the slide starts so its first frame is drawn.
                mCuisineLayout.setVisibility(View.VISIBLE);
                mCuisineLayout.startAnimation(animate);

                mCuisinePageState = FILTERS_OPEN;
            } else if (mCuisinePageState == FILTERS_OPEN) {
                // Slides out to the right, and the view becomes GONE only when the slide ends.
                Animation animate = new TranslateAnimation(
                        0,
                        height, 0,
                        0);
                animate.setDuration(200);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mCuisineLayout.setVisibility(View.GONE);
                        mLocationAnimating = false;
                    }
                });
                mCuisineLayout.startAnimation(animate);
                mCuisinePageState = FILTERS_CLOSED;
            }
        }
    }

    /**
     * Toggles the filter page with a 200 ms vertical slide. Unlike the cuisine page, the state
     * changes only when the slide ends, and calls during a slide are ignored.
     */
    public void filterPageUpOrDown() {

        if (!mFilterAnimating) {

            if (mFilterPageState == FILTERS_CLOSED) {
                mFilterAnimating = true;
                mFilterLayout.bringToFront();
                Animation animate = new TranslateAnimation(
                        0,
                        0, height,
                        0);
                // fillAfter keeps the page at the end position of the slide after it finishes.
                animate.setFillAfter(true);
                animate.setDuration(200);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Every opening slide starts a fresh category load once it finishes, so
                        // the spinner appears only after the page is in place.
                        SearchFilter throwAway = new SearchFilter();
                        throwAway.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mFilterAnimating = false;
                        mFilterPageState = FILTERS_OPEN;
                    }
                });
                mFilterLayout.setVisibility(View.VISIBLE);
                mFilterLayout.startAnimation(animate);

            } else if (mFilterPageState == FILTERS_OPEN) {
                mFilterAnimating = true;
                mFilterLayout.bringToFront();
                Animation animate = new TranslateAnimation(

                        0,
                        0, 0,
                        height);
                animate.setFillAfter(true);
                animate.setDuration(200);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        mFilterAnimating = false;
                        mFilterPageState = FILTERS_CLOSED;

                        // After closing, the footer and page are hidden and this fragment is
                        // removed from the activity's fragment manager, but only if it is still
                        // added and visible. A failed commit, such as one after the activity's
                        // state was saved, is logged.
                        if (isAdded() && isVisible()) {
                            try {
                                mApplyFilter.setVisibility(View.GONE);
                                mFilterLayout.setVisibility(View.GONE);
                                getActivity().getFragmentManager().
                                        beginTransaction().remove(SearchFilterFragment.this).commit();
                            } catch (Exception o) {
                                CrashReporter.logException(o);
                            }
                        }
                    }
                });
                mFilterLayout.startAnimation(animate);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The marker is what onActivityCreated checks before reading the saved map; the live
        // filterMap object is saved.
        outState.putBoolean("savedInstance", true);
        if (filterMap != null) {
            outState.putSerializable("filter_map", filterMap);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onBackPressed() {
        // While the cuisine page is VISIBLE, back closes it and is consumed. It stays VISIBLE
        // during its 200 ms closing slide, so a second press in that time is also consumed, and
        // the close call is ignored.
        if (mCuisineLayout.getVisibility() == View.VISIBLE) {
            cuisinesLeftOrRight();
            return true; 
        } else {
            // finish fragment
            filterPageUpOrDown();
        }
        
        // The filter page starts its closing slide, and false leaves the back press to the host.
        return false; 
    }

    @Override
    public boolean onFragmentResult(Bundle result) {
        // This fragment does not handle results and reports each one as unhandled.
        return false;
    }
}
