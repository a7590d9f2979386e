/*
 * Supplies four `CollectionsFragment` tabs to a pager: featured, bookmarked, network and me. The
 * tabs differ only in the arguments set in `getItem`. Created fragments are cached in a
 * `SparseArray` of soft references keyed by position, and `destroyItem` drops the entry.
 * `refreshPage` and `reloadPage` find fragments through this cache to scroll them to the top or
 * reload them.
 */
package com.application.zomato.collections;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.application.zomato.R;

import java.lang.ref.SoftReference;

public class CollectionsPagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<SoftReference<CollectionsFragment>> fragmentRefs = new SparseArray<>();
    private Context context;

    public CollectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at four, matching the cases handled in `getItem` and `titleFor`.
        return 4;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The cached entry for this position is cleared and removed, so the next `getItem` builds
        // a new fragment.
        if (fragmentRefs.get(position) != null) {
            fragmentRefs.get(position).clear();
            fragmentRefs.remove(position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // A fragment is built only when this position has no cache entry; otherwise the referent
        // of the cached soft reference is returned.
        if (fragmentRefs.get(position) == null) {
            CollectionsFragment fragment = new CollectionsFragment();
            switch (position) {
                case 0:
                    //Featured
                    args.putString("COLLECTION_TYPE", "featured");
                    // Only the featured and "me" tabs set the create-collection flag; the other
                    // tabs keep the fragment's default.
                    args.putBoolean("SHOW_CREATE_COLLECTION", true);
                    break;
                case 1:
                    //Bookmarks
                    args.putString("COLLECTION_TYPE", "bookmarked");
                    break;
                case 2:
                    //Following
                    args.putString("COLLECTION_TYPE", "network");
                    break;
                case 3:
                    //Me
                    args.putString("COLLECTION_TYPE", "me");
                    args.putBoolean("SHOW_CREATE_COLLECTION", true);
                    break;
            }
            fragment.setArguments(args);
            fragmentRefs.put(position, new SoftReference<CollectionsFragment>(fragment));
        }
        return fragmentRefs.get(position).get();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleFor(position);
    }

    private String titleFor(int position) {
        if (position == 0)
            return context.getResources().getString(R.string.collectionTab_1);
        // Position 2 uses `collectionTab_2` and position 1 uses `collectionTab_3`. Any position
        // other than 0 to 3 falls back to the literal "Collections".
        return position == 2 ? context.getString(R.string.collectionTab_2) : position == 1 ? context.getString(R.string.collectionTab_3) : position == 3 ? context.getString(R.string.collectionTab_4) : "Collections";
    }

    public void refreshPage(int position) {
        // This goes through `getItem`, so it can create and cache a fragment when none exists for
        // the position.
        CollectionsFragment fragment = (CollectionsFragment) getItem(position);
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    public void reloadPage(int position) {
        // Acts only on a cached fragment whose soft reference still holds it; otherwise nothing is
        // reloaded.
        if (fragmentRefs != null && fragmentRefs.get(position) != null) {
            CollectionsFragment fragment = fragmentRefs.get(position).get();
            if (fragment != null) {
                fragment.reloadCollections();
            }
        }

    }
}
