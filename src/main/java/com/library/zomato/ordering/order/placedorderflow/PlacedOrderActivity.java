package com.library.zomato.ordering.order.placedorderflow;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.ZTab;
import com.zomato.core.data.DeepLink;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

/**
 * Shows a placed order: its details and status (TabDetailsFragment), or the rating screen when
 * the launching Intent carries "RateOrderFragment". The extras (tabId, tab, source, ...) become
 * the Fragment's arguments.
 */
public class PlacedOrderActivity extends BaseAppCompactActivity {

    /**
     * The receiver and callers find the shown Fragment again by these tags.
     */
    private static final String TAB_DETAILS_TAG = "TabDetailsFragment";
    private static final String RATE_ORDER_TAG = "RateOrderFragment";

    /**
     * A change of an order's status (a push or the status poll) reaches the details shown.
     */
    private final BroadcastReceiver tabNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A push that arrives while the rating screen is shown is dropped.
            Fragment fragment = getFragmentManager().findFragmentByTag(TAB_DETAILS_TAG);
            if (fragment instanceof TabDetailsFragment)
                ((TabDetailsFragment) fragment).pushReceived((DeepLink) intent.getSerializableExtra("tabNotification"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_fragment_container_layout);
        // its fragments find their title, back button and favourite heart in this header
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.ordering_popup_header);
        }

        // Registered here and unregistered in onDestroy, so pushes are received even while the
        // screen is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(tabNotificationReceiver, new IntentFilter("gcm-push-tab-notification"));

        // After recreation the restored Fragment asks to be removed and is shown afresh.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("RateOrderFragment", false))
                showFragment(new RateOrderFragment(), RATE_ORDER_TAG);
            else
                showFragment(new TabDetailsFragment(), TAB_DETAILS_TAG);
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        // The Fragment reads the Intent extras, including the latest tab stored by
        // updateTabDetails. With no extras it gets an empty Bundle.
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        // The replace may run after the state is saved; it is then not restored on recreation.
        getFragmentManager().beginTransaction().replace(R.id.fragment, fragment, tag).commitAllowingStateLoss();
    }

    public void removeTabDetailsFragment() {
        // Replaces whatever is shown with a new TabDetailsFragment built from the current extras.
        showFragment(new TabDetailsFragment(), TAB_DETAILS_TAG);
    }

    public void removeRateOrderFragment() {
        showFragment(new RateOrderFragment(), RATE_ORDER_TAG);
    }

    /**
     * Keeps the latest copy of the tab, so a Fragment shown again starts from it.
     */
    public void updateTabDetails(ZTab tab) {
        // This changes only this Activity's Intent and does not update a Fragment already shown.
        getIntent().putExtra("tab", tab);
    }

    /**
     * How the user found the delivery: happy or sad once they said whether it was on time,
     * unknown until then.
     */
    public String getUserExperience(ZTab tab) {
        if (tab != null && tab.isWasUserOrderDeliveredLateResponseGiven()) {
            return tab.isWasUserOrderDeliveredLateResponse() ? "CrystalUserExperienceSad" : "CrystalUserExperienceHappy";
        }
        return "CrystalUserExperienceUnknown";
    }

    /**
     * Closes this screen and tells the one that opened it to close as well.
     */
    public void finishAndKillParent() {
        Intent intent = new Intent();
        intent.putExtra("killParent", true);
        // killParent with RESULT_OK lets the caller finish itself as well.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabNotificationReceiver);
        super.onDestroy();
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
        // Assumes the container holds a ZomatoFragment. If it handles back and returns true, the
        // Activity stays.
        ZomatoFragment fragment = (ZomatoFragment) getFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null || !fragment.onBackPressed())
            super.onBackPressed();
    }
}
