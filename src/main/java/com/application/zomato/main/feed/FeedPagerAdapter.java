/*
 * Supplies the two feed pages, recent items and the full feed, to a ViewPager. instantiateItem
 * reuses a page found by its position tag or inflates a new one, gives its list a new FeedAdapter,
 * routes list scrolling and pull-to-refresh to the FeedFragment, sizes the not-logged-in area with
 * computeListHeight, and then tells the fragment that the page exists.
 */
package com.application.zomato.main.feed;

import android.app.Activity;
import android.content.SharedPreferences;
import androidx.viewpager.widget.PagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.AppHelper;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class FeedPagerAdapter extends PagerAdapter {
    private ArrayList<NewsFeedItem> feedItems;
    private ArrayList<NewsFeedItem> recentItems;
    private Activity activity;
    private String[] titles;
    private FeedFragment listener;
    private OnPageInstantiatedListener pageListener;
    private SharedPreferences preferences;

    public FeedPagerAdapter(Activity activity, FeedFragment listener, ArrayList<NewsFeedItem> feedItems,
                            ArrayList<NewsFeedItem> recentItems, String[] titles) {
        this.activity = activity;
        this.listener = listener;
        this.feedItems = feedItems;
        this.recentItems = recentItems;
        // The same FeedFragment serves as item listener, scroll listener, refresh listener and
        // page listener.
        this.pageListener = listener;
        this.titles = titles;
        preferences = AppPrefs.getPreferences();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View feedItemLayout;
        View v;

        if (container.findViewWithTag(position) == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.feed_pager_item, null);
            v.setTag(position);
        } else
            v = container.findViewWithTag(position);

        // Page 0 lists recentItems and every other page lists feedItems; a new adapter is created
        // each time a page is bound.
        FeedAdapter itemAdapter = new FeedAdapter(activity, R.layout.feed_rate_snippet,
                position == 0 ? recentItems : feedItems, true, listener, "");

        SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.feed_pull_to_refresh);
        ListView listView = (ListView) v.findViewById(R.id.feed_list);

        int buttonHeight = computeListHeight();
        // A height of 0 means it could not be computed, so the layout's own height is kept.
        if (buttonHeight != 0)
            v.findViewById(R.id.not_logged_in_state_for_myfeed).getLayoutParams().height = buttonHeight;
        v.findViewById(R.id.myfeed_not_logged_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.startLoginActivity(false, activity);
            }
        });

        listView.setHeaderDividersEnabled(false);
        // The adapter is also stored as a tag keyed by the list id so it can be read back from the
        // list view.
        listView.setTag(R.id.feed_list, itemAdapter);
        listView.setAdapter(itemAdapter);
        listView.setOnScrollListener(listener);
        pullToRefreshLayout.setOnRefreshListener(listener);
        pullToRefreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.color_red));

        feedItemLayout = v;

        // Only a freshly inflated page is added; a page found by tag is already in the container.
        if (container.findViewWithTag(position) == null)
            container.addView(feedItemLayout);

        // Called last, after the page's list is wired and the page is in the container.
        pageListener.onPageInstantiated(position);

        return feedItemLayout;
    }

    @Override
    public int getCount() {
        // Without titles the pager still reports two pages.
        if (titles != null)
            return titles.length;
        else
            return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals((View) object);
    }

    /**
     * For example, with a 1920 px screen, 144 px post bar, 168 px action bar, 72 px status bar and
     * 168 px bottom tabs, the result is 1920 - 144 - 168 - 72 - 168 = 1368.
     */
    public int computeListHeight() {
        try {
            if (activity == null || activity.getBaseContext() == null)
                return 0;
            float screenHeight;
            screenHeight = ViewUtils.getScreenHeight(activity.getBaseContext());

            float actionBarHeight = activity.getResources().getDimension(R.dimen.actionbar_standard_height);
            float bottomTabsHeight = activity.getResources().getDimension(R.dimen.bottom_tabs_height);

            float feedCreatePostHeight = activity.getResources().getDimension(R.dimen.height48);


            int statusBarHeight = 0;
            // The status bar height comes from stored preferences and counts as 0 when not stored.
            if (preferences != null)
                statusBarHeight = preferences.getInt("statusBarHeight", 0);


            // The bottom tabs height is subtracted even when no preferences are available.
            float availableHeight = ((preferences != null) ?
                    (screenHeight - feedCreatePostHeight - actionBarHeight - statusBarHeight) : 0) - bottomTabsHeight;

            return (int) availableHeight;

        } catch (Exception e) {
            CrashReporter.logException(e);
            return 0;
        }
    }

    public static interface OnPageInstantiatedListener {
        public void onPageInstantiated(int position);
    }
}
