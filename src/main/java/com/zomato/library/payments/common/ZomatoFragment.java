package com.zomato.library.payments.common;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Base class for the payments Fragments
 */
public abstract class ZomatoFragment extends Fragment
{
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

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
