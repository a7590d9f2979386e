/*
 * Shows a restaurant's text menus as tabbed pages, one per menu, each holding a list of dish
 * sections with sticky headers. The menus arrive in the intent extras; when they are missing or
 * empty, MenuFetchTask loads the restaurant in the background and takes its text menus. On success
 * createBackListener builds the pager and tab strip; on failure a no-content view is shown whose
 * retry starts a new fetch. The shared menuCategories list feeds the pager adapter and
 * setupCategory, so it must be filled before createBackListener runs. isDestroyed stops a late
 * fetch result from touching views.
 */
package com.application.zomato.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Dish2;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.TextMenu;
import com.application.zomato.data.TextMenuCategory;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.StickyExpandableListView.StickyExpandableListAdapter;
import com.zomato.ui.android.StickyExpandableListView.StickyHeaderExpandableListView;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class TextMenuActivity extends ZToolBarActivity {

    /**
     * Id sent to the fetch; it stays 0 when the "res_id" extra is absent, and then no request is
     * made.
     */
    int restaurantId;
    ArrayList<TextMenu> menuCategories;
    CityInfo city;
    /**
     * Left at 0 when the "city_id" extra is absent; the default of 1 applies only when the key
     * exists but holds no int.
     */
    int cityId;
    String restaurantName = "";
    PagerSlidingTabStrip tabStrip;
    private int screenWidth;
    private LayoutInflater inflater;
    private MenuPagerAdapter pagerAdapter;
    private NoSwipeViewPager menuPager;
    private ZomatoApp app;
    /**
     * Set in onDestroy and checked in showResult, so a fetch that finishes after the activity is
     * gone does not update its views.
     */
    private boolean isDestroyed = false;
    private Restaurant2 restaurant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_menu_activity);
        // Used only for dish row padding; with a width of 1080 px the name gets a top padding of
        // 27 (1080/40), the price 6 (1080/160, truncated from 6.75) and the description 6
        // (1080/180).
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(this);
        app = ZomatoApp.getInstance();
        Bundle b = getIntent().getExtras();
        // If the extra is present but holds null, menuCategories becomes null; the check below
        // treats that like an empty list.
        if (b != null && b.containsKey("text_menu_list"))
            menuCategories = (ArrayList<TextMenu>) b.getSerializable("text_menu_list");
        else
            menuCategories = new ArrayList<>();
        if (b != null) {
            if (b.containsKey("name")) {
                restaurantName = b.getString("name");
            }
            if (b.containsKey("city_id")) {
                cityId = b.getInt("city_id", 1);
            }
            if (b.containsKey("res_id"))
                restaurantId = b.getInt("res_id", 0);

            if (b.containsKey("rest")) {
                restaurant = (Restaurant2) b.getSerializable("rest");
            }
        }
        city = app.getCityById(cityId);
        showTitle(ResourceUtils.getString(R.string.text_menu));

        // With no menus at hand they are fetched and the pager is built later, in showResult;
        // otherwise it is built at once.
        if (menuCategories == null || menuCategories.isEmpty()) {
            MenuFetchTask task = new MenuFetchTask(restaurantId);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            createBackListener();
        }

        final NoContentView noContentView = (NoContentView) findViewById(R.id.no_content_layout);
        // The retry hides the empty state and starts a fresh task with the activity's
        // restaurantId; onPreExecute shows the spinner again.
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                noContentView.setVisibility(View.GONE);
                new MenuFetchTask(restaurantId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Runs only once menuCategories holds data, since the adapter's page count and titles read it.
     * The adapter must be set before the tab strip is attached so the strip can take its titles
     * from getPageTitle.
     */
    private void createBackListener() {
        findViewById(R.id.progress_container).setVisibility(View.GONE);
        menuPager = (NoSwipeViewPager) findViewById(R.id.menu_view_pager);
        pagerAdapter = new MenuPagerAdapter();
        menuPager.setOffscreenPageLimit(1);
        menuPager.setAdapter(pagerAdapter);
        menuPager.setSwipeable(true);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.menu_tabs);
        ViewUtils.styleTabStrip(tabStrip, this);
        tabStrip.setViewPager(menuPager);

    }

    /**
     * One page per TextMenu in menuCategories, each filled by setupCategory.
     */
    private class MenuPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return menuCategories.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout menuCategory;

            // A page still in the container with this position as its tag is reused; otherwise a
            // new one is inflated and tagged.
            if (container.findViewWithTag(position) == null) {
                menuCategory = (LinearLayout) inflater.inflate(R.layout.delivery_menu, null);
                menuCategory.setTag(position);
            } else {
                menuCategory = (LinearLayout) container.findViewWithTag(position);
            }

            setupCategory(menuCategory, position);
            // setupCategory does not add the view, so this check still tells whether the page was
            // new and must be added.
            if (container.findViewWithTag(position) == null) {
                container.addView(menuCategory);
            }
            return menuCategory;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed page is rebuilt by instantiateItem if the user returns to it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores any it is given.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns "" for an empty list, a position past the end, a null menu or a null name,
            // so the tab strip never gets null.
            return menuCategories.isEmpty() || menuCategories.size() <= position || menuCategories.get(position) == null || menuCategories.get(position).getName() == null ? "" : menuCategories.get(position).getName();
        }
    }

    public void setupCategory(LinearLayout rootLayout, int pagerPosition) {
        // A page is filled only when its menu exists and has a positive text menu id; otherwise it
        // is left as inflated.
        if (menuCategories != null && menuCategories.size() > pagerPosition && menuCategories.get(pagerPosition) != null && menuCategories.get(pagerPosition).getTextMenuId() > 0) {
            rootLayout.findViewById(R.id.menu_category_top).setVisibility(View.GONE);
            StickyHeaderExpandableListView menuCategoryListView = (StickyHeaderExpandableListView) rootLayout.findViewById(R.id.menu_category_list);
            menuCategoryListView.setGroupIndicator(null);
            menuCategoryListView.setChildDivider(new ColorDrawable(ResourceUtils.getColor(R.color.color_transparent)));
            // The category adapter is wrapped by the sticky adapter; the list and the expand loop
            // below use the wrapper.
            MenuCategoryAdapter menuCategoryAdapter = new MenuCategoryAdapter(menuCategories.get(pagerPosition).getTextMenuCategories(), menuCategoryListView);
            StickyExpandableListAdapter mAdapter = new StickyExpandableListAdapter(menuCategoryAdapter);
            menuCategoryListView.setAdapter(mAdapter);
            menuCategoryListView.setClipToPadding(false);
            //disable group click
            menuCategoryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Consuming every group click stops the user from collapsing sections.
                    return true;
                }
            });

            //expand all groups
            for (int i = 0; i < mAdapter.getGroupCount(); i++)
                menuCategoryListView.expandGroup(i);
        }
    }

    /**
     * Groups are the TextMenuCategory sections of one menu, and children are their Dish2 items.
     */
    public class MenuCategoryAdapter extends BaseExpandableListAdapter {

        /**
         * May be null; the count methods then report 0 groups and 0 children.
         */
        ArrayList<TextMenuCategory> categories;
        StickyHeaderExpandableListView listView;

        public MenuCategoryAdapter(ArrayList<TextMenuCategory> categories, StickyHeaderExpandableListView listView) {
            this.categories = categories;
            this.listView = listView;
        }

        @Override
        public int getGroupCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null or out-of-range category, or one with null dishes, counts as 0 children.
            return categories != null && categories.size() > groupPosition && categories.get(groupPosition) != null && categories.get(groupPosition).getDishes() != null ? categories.get(groupPosition).getDishes().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // No bounds or null checks here; callers are expected to stay within the counts
            // reported above.
            return categories.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return categories.get(groupPosition).getDishes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Section titles appear only when the menu has two or more categories; a single
            // category gets a hidden empty View, so its dishes show without a heading.
            if (categories != null && categories.size() > 1) {
                // A recycled view is reused only if it holds a section header; a hidden
                // placeholder from the single-category case is replaced.
                if (convertView == null || convertView.findViewById(R.id.section_header) == null) {
                    convertView = inflater.inflate(R.layout.section_header_item, parent, false);
                }
                ZSectionHeader zSectionHeader = (ZSectionHeader) convertView.findViewById(R.id.section_header).findViewById(R.id.section_header);
                zSectionHeader.setZSectionHeaderTitleText(categories.get(groupPosition).getName());
            } else {
                convertView = new View(TextMenuActivity.this);
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean
                isLastChild, View convertView, ViewGroup parent) {
            // Positions outside the data, or null entries, yield an empty placeholder view instead
            // of throwing.
            if (categories == null || categories.size() <= groupPosition || categories.get(groupPosition) == null || categories.get(groupPosition).getDishes() == null || categories.get(groupPosition).getDishes().size() <= childPosition) {
                convertView = new View(TextMenuActivity.this);
                return convertView;
            }

            final Dish2 dish = categories.get(groupPosition).getDishes().get(childPosition);
            // Dishes without a readable name are skipped the same way; for example a name of "  "
            // trims to length 0.
            if (dish == null || dish.getName() == null || dish.getName().trim().length() <= 0) {
                convertView = new View(TextMenuActivity.this);
                return convertView;
            }

            // Recycled views are reused only when they are real dish rows, not the empty
            // placeholders created above.
            if (convertView == null || convertView.findViewById(R.id.delivery_menu_item_container) == null) {
                convertView = inflater.inflate(R.layout.text_menu_item, parent, false);
            }

            TextView dishNameLabel = (TextView) convertView.findViewById(R.id.delivery_menu_item_name);
            TextView dishPriceLabel = (TextView) convertView.findViewById(R.id.delivery_menu_item_price);
            TextView dishDescriptionText = (TextView) convertView.findViewById(R.id.delivery_menu_item_description);

            dishDescriptionText.setPadding(0, screenWidth / 180, screenWidth / 40, 0);
            dishPriceLabel.setPadding(0, screenWidth / 160, 0, 0);
            dishNameLabel.setPadding(0, screenWidth / 40, screenWidth / 40, 0);
            dishNameLabel.setText(dish.getName());

            // Both branches set visibility because rows are recycled; a row that showed a price
            // earlier must hide it for a dish with none.
            if (dish.getPrice() != null && dish.getPrice().trim().length() > 0) {
                // The price text is shown with a coin-stack icon built by
                // ViewUtils.buildIconSpannable.
                dishPriceLabel.setText(ViewUtils.buildIconSpannable(getApplicationContext(), getResources().getString(R.string.zicon_coin_stack), (int) getResources().getDimension(R.dimen.size10), getResources().getColor(R.color.color_text_grey), 0f, dish.getPrice(), true, false));
                dishPriceLabel.setVisibility(View.VISIBLE);
            } else
                dishPriceLabel.setVisibility(View.GONE);

            // The description follows the same rule: shown only when non-blank, and hidden
            // otherwise.
            if (dish.getDescription() != null && dish.getDescription().trim().length() > 0) {
                dishDescriptionText.setText(dish.getDescription());
                dishDescriptionText.setVisibility(View.VISIBLE);
            } else
                dishDescriptionText.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int
                childPosition) {
            // Dish rows display data only and cannot be selected.
            return false;
        }

    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that any pending showResult sees it.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps its own restaurantId and restaurant, which hide the activity's fields of the same
     * names; the loaded restaurant is passed back through this field, not through the Void result.
     */
    private class MenuFetchTask extends AsyncTask<String, Void, Void> {
        int restaurantId = 0;
        Restaurant2 restaurant;

        public MenuFetchTask(int res_id) {
            this.restaurantId = res_id;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner is visible during the
            // request.
            findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            return fetchRestaurant(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        protected void showResult(Void result) {
            // Both the spinner and the empty state are hidden before the outcome decides what to
            // show.
            if (!isDestroyed) {
                findViewById(R.id.progress_container).setVisibility(View.GONE);
                findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                // The activity's restaurant is overwritten even when the fetch failed and this is
                // null.
                TextMenuActivity.this.restaurant = restaurant;
                // Success needs a non-null restaurant with at least one text menu; anything else
                // leads to the empty state.
                if (restaurant != null && restaurant.getTextMenus() != null
                        && !restaurant.getTextMenus().isEmpty()) {
                    menuCategories = restaurant.getTextMenus();
                    createBackListener();
                } else {
                    NoContentView noView = (NoContentView) findViewById(R.id.no_content_layout);
                    noView.setVisibility(View.VISIBLE);
                    // The empty state shows a general error when the device is online, and the
                    // no-internet type otherwise.
                    if (NetworkUtils.isNetworkConnected(TextMenuActivity.this)) {
                        noView.setNoContentViewType(NoContentView.TYPE_ERROR);
                        noView.setMessage(getResources().getString(R.string.error_message));
                    } else
                        noView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                }
            }
        }

        protected Void fetchRestaurant(String... params) {
            try {
                // With an id of 0 or less no request is made, restaurant stays null, and
                // showResult shows the empty state.
                if (restaurantId > 0) {
                    SharedPreferences prefs = AppPrefs.getPreferences();
                    // For id 42 the path ends in "restaurant.json/42?", followed by the language
                    // params, "&user_id=" only when the stored uid is positive, and the ad
                    // tracking params labelled "RestaurantTextMenu-42".
                    String url = ApiClient.getBaseUrl() + "restaurant.json/" + restaurantId + "?";
                    url += NetworkUtils.getLanguageParams();
                    if ((prefs.getInt("uid", 0) > 0))
                        url += "&user_id=" + prefs.getInt("uid", 0);
                    url += ZomatoHelper.buildAdTrackingParams(false, "RestaurantTextMenu-" + restaurantId);
                    restaurant = (Restaurant2) RequestCache.fetchFresh(url, "Restaurant", 345600);
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed; restaurant stays null, so the user sees the
                // error view with its retry.
                CrashReporter.logException(e);
            }
            return null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean toReturn;
        switch (item.getItemId()) {
            // The toolbar home button acts like the back button.
            case android.R.id.home:
                onBackPressed();
                toReturn = true;
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }

}
