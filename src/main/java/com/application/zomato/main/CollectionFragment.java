/*
 * Hosts a paged collection view whose adapter and tab strip are built lazily. onActivityCreated
 * finds and configures the pager and sets viewCreated. The first setUserVisibleHint(true) after
 * that creates the CollectionsPagerAdapter, attaches it to the pager and links the tab strip, then
 * clears the flag so this setup runs once per view creation. scrollToTop, selectCurrentItem and
 * refresh go through the adapter, and onDestroy drops the view and adapter references.
 */
package com.application.zomato.main;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.collections.CollectionsPagerAdapter;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.styling.ViewUtils;

public class CollectionFragment extends BaseFragment {

    private CollectionsPagerAdapter adapter;
    private NoSwipeViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private boolean viewCreated;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_collection_container_fragment, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Setup needs both the pager found in onActivityCreated and a visible hint; a hint that
        // arrives before onActivityCreated does nothing, so setup waits for a later visible hint.
        if (viewCreated && isVisibleToUser) {

            // Cleared before building, so later visibility changes do not create a second adapter
            // or re-link the tab strip.
            viewCreated = false;
            adapter = new CollectionsPagerAdapter(getChildFragmentManager(), getActivity().getBaseContext());
            pager.setAdapter(adapter);
            tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.pager_title_strip_collection);

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            tabStrip.setVisibility(View.VISIBLE);
            // The adapter is attached to the pager before this call, so the strip can read its
            // pages from it.
            tabStrip.setViewPager(pager);
            ViewUtils.styleTabStrip(tabStrip, getActivity().getBaseContext());
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Scrolls the collection page on screen back to its top.
     */
    public void scrollToTop() {
        // Both fields are null before the first visible setup and after onDestroy, so the call is
        // skipped then.
        if (adapter != null && pager != null) {
            adapter.refreshPage(pager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        if (pager != null)
            pager = null;

        if (tabStrip != null)
            tabStrip = null;

        if (adapter != null)
            adapter = null;

        super.onDestroy();
    }


    @Override
    public boolean isEnabled() {
        return false;
    }

    public void selectCurrentItem() {
        // Must only be called after the visible setup has run, because neither adapter nor pager
        // is checked for null here.
        adapter.refreshPage(pager.getCurrentItem());
    }

    public void refresh() {
        if (adapter != null) {
            // Always reloads page 0, whichever page is currently shown.
            adapter.reloadPage(0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready so the next visible hint performs the adapter setup.
        viewCreated = true;
        pager = (NoSwipeViewPager) getView().findViewById(R.id.collection_tabs_pager);

        if (pager != null) {
            pager.setSwipeable(true);
            pager.setVisibility(View.VISIBLE);
            // Keeps two pages on each side of the current one alive instead of recreating them.
            pager.setOffscreenPageLimit(2);
        }
    }

}
