/*
 * Pager adapter that creates one full-screen photo page per list entry, passing every page the
 * shared mode, the order-online flag and the list size. It also keeps a position-to-fragment map
 * of the pages currently instantiated, so callers can reach a live page with getFragment.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zomato.model.Photo2;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    SparseArray<Fragment> fragments = new SparseArray<>();
    private Context context;
    private ArrayList<Photo2> photos;
    private int mode;
    /**
     * Position whose page should run the zoom-in; this sentinel matches no valid index.
     */
    private int animateIndex = -2147483647;
    private FragmentManager fragmentManager;
    private boolean orderOnline = false;

    public PhotoPagerAdapter(FragmentManager fm, Context context, ArrayList<Photo2> photos, int mode ,boolean orderOnline) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        this.orderOnline = orderOnline;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first page built for animateIndex animates. Resetting it right afterwards means
        // a page rebuilt later, for example after being destroyed, opens without the zoom:
        // setAnimateIndex(3) makes just the next getItem(3) animate.
        PhotoFullScreenFragment fullScreenFragment = PhotoFullScreenFragment.newInstance(photos.get(position), position == animateIndex, position, mode ,getCount(), orderOnline);
        if (position == animateIndex) animateIndex = -2147483647;
        return fullScreenFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a restored fragment instead of calling getItem, so the map is
        // filled here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing on destroy means getFragment returns null for pages the pager has released.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setAnimateIndex(int animateIndex) {
        this.animateIndex = animateIndex;
    }
}
