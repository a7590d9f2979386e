package com.library.zomato.ordering.order;

import android.os.Bundle;
import android.view.MenuItem;

import com.library.zomato.ordering.R;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

/**
 * Hosts LocationSelectionFragment, which sets this screen's result (101 for an address, 102 for
 * a locality) and closes it. The extras become the Fragment's arguments.
 */
public class LocationSelectionActivity extends BaseAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_fragment_container_layout);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation: after recreation the FragmentManager has restored the Fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            LocationSelectionFragment fragment = new LocationSelectionFragment();
            // The Fragment always gets an argument Bundle, even when the Intent has no extras.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The shown Fragment must be a ZomatoFragment. The Activity goes back only when none is
        // shown or it declines the press.
        ZomatoFragment fragment = (ZomatoFragment) getFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null || !fragment.onBackPressed())
            super.onBackPressed();
    }
}
