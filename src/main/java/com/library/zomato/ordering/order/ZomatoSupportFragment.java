package com.library.zomato.ordering.order;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base class for the ordering Fragments hosted by support-library activities.
 */
public abstract class ZomatoSupportFragment extends Fragment {

    /**
     * Receives a result Bundle. The return value tells whether the Fragment handled it.
     */
    public abstract boolean onFragmentResult(Bundle result);

    /**
     * Called when the back button is pressed while this Fragment is shown.
     *
     * @return true if this Fragment handled the back press,
     * false to let the host Activity go back
     */
    public abstract boolean onBackPressed();
}
