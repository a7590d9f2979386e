/*
 * Abstract fragment base whose subclasses must each report, through isEnabled, whether they are
 * enabled.
 */
package com.application.zomato.activities.baseActivites;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract boolean isEnabled();

}
