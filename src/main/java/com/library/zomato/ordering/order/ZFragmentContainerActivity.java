package com.library.zomato.ordering.order;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.order.payments.PaymentsFragment;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

/**
 * Host activity for the ordering Fragments.
 * The Fragment to show is chosen by which boolean key, named after the Fragment, is present in
 * the extras of the Intent that launched this Activity. The extras become its arguments.
 */
public class ZFragmentContainerActivity extends BaseAppCompactActivity {

    /**
     * There is at most one loader; this tag finds it to prevent a second one and to remove it.
     */
    private static final String ORDER_LOADER_TAG = "OrderLoaderScreenFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the address book's fragment sets its own toolbar as the action bar, so the window keeps none
        if (getIntent().getBooleanExtra("UserAddressesFragment", false))
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ordering_fragment_container_layout);
        setupActionBar();

        // After recreation the FragmentManager has already restored the Fragment.
        Bundle extras = getIntent().getExtras();
        if (extras != null && savedInstanceState == null) {
            // When no key matches, nothing is added and the container stays empty.
            Fragment fragment = getFragment(extras);
            if (fragment != null) {
                fragment.setArguments(extras);
                getFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
            }
        }
    }

    /**
     * The keys are checked in this order and the first true one wins, so when several are set the
     * earlier Fragment is shown. The key "UserAddressesFragment" shows LocationSelectionFragment.
     */
    private Fragment getFragment(Bundle extras) {
        if (extras.getBoolean("PaymentDetailsFragment"))
            return new PaymentsFragment();
        if (extras.getBoolean("AddressSelectionFragment"))
            return new AddressSelectionFragment();
        if (extras.getBoolean("InFlowAddressSelectionFragment"))
            return new InFlowAddressSelectionFragment();
        if (extras.getBoolean("PickupDetailsFragment"))
            return new PickupDetailsFragment();
        if (extras.getBoolean("AddAddressFragment"))
            return new AddUserAddressFragment();
        if (extras.getBoolean("DeliveryAreaSelectionFragment"))
            return new DeliveryAreaSelectionFragment();
        if (extras.getBoolean("UserAddressesFragment"))
            return new LocationSelectionFragment();
        if (extras.getBoolean("AgeVerificationFragment"))
            return new AgeVerificationFragment();
        if (extras.getBoolean("VendorSavedAddressesFragment"))
            return new VendorSavedAddressesFragment();
        if (extras.getBoolean("VendorAddUserAddressFragment"))
            return new VendorAddUserAddressFragment();
        if (extras.getBoolean("OrderHistoryFragment"))
            return new OrderHistoryFragment();
        if (extras.getBoolean("OrderStatusFragment"))
            return new OrderStatusFragment();
        if (extras.getBoolean("FavoriteOrdersFragment"))
            return new FavoriteOrdersFragment();
        if (extras.getBoolean("LoyaltyRestaurantsFragment"))
            return new LoyaltyRestaurantsFragment();
        if (extras.getBoolean("ReferralFragment"))
            return new ReferralFragment();
        if (extras.getBoolean("FollowedUsersFragment"))
            return new FollowedUsersFragment();
        if (extras.getBoolean("ChatInitiationFragment"))
            return new ChatInitiationFragment();
        if (extras.getBoolean("BlockerFragment"))
            return new BlockerFragment();
        if (extras.getBoolean("FieldExecutiveMapFragment"))
            return new FieldExecutiveMapFragment();
        return null;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title starts empty; title display stays enabled so a later setTitle shows.
            actionBar.setTitle("");
        }
    }

    /**
     * Covers the checkout with the loader while an order is sent.
     */
    public void showOrderLoaderScreenFragment(Bundle args) {
        // The tag check stops repeated calls from stacking loaders. commitAllowingStateLoss lets
        // the add run after state is saved, but the change is lost if the Activity is then
        // recreated.
        if (getFragmentManager().findFragmentByTag(ORDER_LOADER_TAG) == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment, OrderLoaderScreenFragment.newInstance(args), ORDER_LOADER_TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void hideOrderLoaderScreenFragment() {
        // Does nothing when no loader is shown.
        Fragment loader = getFragmentManager().findFragmentByTag(ORDER_LOADER_TAG);
        if (loader != null) {
            getFragmentManager().beginTransaction().remove(loader).commitAllowingStateLoss();
        }
    }

    /**
     * Closes this screen and tells the one that opened it to close as well.
     */
    public void finishAndKillParent() {
        Intent intent = new Intent();
        // The caller reads "killParent" from the result to close itself as well.
        intent.putExtra("killParent", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A fragment's result goes back to the screen that opened this one.
     */
    public void onFragmentResult(Bundle result) {
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }

    /**
     * Address choices take the same route, returning to the caller with RESULT_OK.
     */
    public void addressSelected(Bundle result) {
        onFragmentResult(result);
    }

    public void inFlowAddressSelected(Bundle result) {
        onFragmentResult(result);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ensures the saved Bundle always holds at least one entry.
        outState.putInt("n", 1);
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
        try {
            // The shown Fragment gets the press first; the back stack is popped or the Activity
            // goes back only when it declines.
            ZomatoFragment zomatoFragment = (ZomatoFragment) getFragmentManager().findFragmentById(R.id.fragment);
            if (zomatoFragment == null || !zomatoFragment.onBackPressed()) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                    // Runs the pop now, so the next back press sees the new top Fragment.
                    getFragmentManager().executePendingTransactions();
                }
            }
        } catch (IllegalStateException ignored) {
            // Thrown when the state has already been saved; the back press is ignored.
        }
    }
}
