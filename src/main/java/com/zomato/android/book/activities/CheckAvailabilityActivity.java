/*
 * Hosts the table-booking availability flow for one restaurant, passed as the serializable "res"
 * extra. readExtras fills the restaurant, the modify, reserve-again and table-change flags, the
 * booking details and the table-finder data, plus the static flowName and triggeredFromHome.
 * onCreate finishes when no restaurant was read and, on a first creation only, builds an argument
 * bundle and places one CheckAvailabilityFragment subclass chosen from the restaurant's id and
 * provider into R.id.container. The activity also overlays a PhoneCallFragment on retry, sends
 * phone permission results to it, clears saved dates from Prefs on back or a completed booking,
 * and acts on several activity result codes.
 */
package com.zomato.android.book.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zomato.android.book.R;
import com.zomato.android.book.availability.CheckAvailabilityFragment;
import com.zomato.android.book.availability.DateSlotsFragment;
import com.zomato.android.book.availability.DealsBookingFragment;
import com.zomato.android.book.availability.ModifyBookingFragment;
import com.zomato.android.book.availability.PhoneCallFragment;
import com.zomato.android.book.availability.SessionFragment;
import com.zomato.android.book.availability.TableFinderFragment;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.utils.Prefs;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.availability.SlotSelectionFragment;
import com.zomato.model.Restaurant2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.location.DeviceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.TextSpans;

public class CheckAvailabilityActivity extends ZBaseBackActivity implements ActivityCompat.OnRequestPermissionsResultCallback, CheckAvailabilityFragment.RetryListener {

    /**
     * Analytics screen label passed when back navigation is tracked.
     */
    public static String screenName = "Add Booking V2- First View";
    /**
     * Static, so it is shared by every instance and only overwritten when a launch carries
     * "flowName"; otherwise it keeps the value from an earlier launch.
     */
    public static String flowName;
    /**
     * Recomputed from the intent on each launch.
     */
    public static boolean triggeredFromHome = false;

    private Restaurant2 restaurant;
    private boolean modifyMode;
    private boolean reserveAgain;
    private BookingDetails bookingDetails;
    private TableFinderData tableFinderData;
    /**
     * Set only when the "source" extra is "tr_change"; it switches the fragment's "source"
     * argument.
     */
    private boolean fromTableChange = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_availability);

        readExtras();
        if (restaurant == null) {
            finish();
            return;
        }

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on the first creation.
        if (savedInstanceState == null) {
            showFragment(buildArguments());
        }
    }

    private Bundle buildArguments() {
        Bundle args = new Bundle();
        args.putSerializable("res", restaurant);
        args.putBoolean("modify", modifyMode);
        args.putBoolean("reserve_again", reserveAgain);
        args.putSerializable("booking_details", bookingDetails);
        // Every launch that is not a table change, modify and reserve-again included, gets "Home"
        // as its source argument.
        if (!fromTableChange) {
            args.putString("source", "Home");
        } else {
            args.putString("source", "tr_change");
        }
        // The key is left out entirely when there is no table-finder data.
        if (tableFinderData != null) {
            args.putSerializable("table_finder_data", tableFinderData);
        }
        return args;
    }

    private void showFragment(Bundle args) {
        // pick the fragment: table finder when there is no restaurant id,
        // Medio when supported, otherwise by the mezzo provider

        CheckAvailabilityFragment fragment = null;

        // The checks run in order: an id of 0 wins over Medio support, which wins over the
        // provider; for example, id 0 with Medio support still gives TableFinderFragment.
        if (restaurant.getId() == 0) {
            fragment = new TableFinderFragment();
        } else if (restaurant.isMedioSupport()) {
            fragment = new DateSlotsFragment();
        } else if (restaurant.getMezzoProvider() != null) {
            // An unknown provider leaves fragment null, so nothing is shown.
            switch (restaurant.getMezzoProvider()) {
                case "SHAWMAN":
                    fragment = new SessionFragment();
                    break;
                case "DIMMI":
                    fragment = new ModifyBookingFragment();
                    break;
                case "BOOKATABLE":
                    fragment = new SlotSelectionFragment();
                    break;
                case "ZOMATO_BOOK":
                    fragment = new DealsBookingFragment();
                    break;
            }
        }
        if (fragment != null) {
            fragment.setArguments(args);
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost that it may not be kept if state is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * A missing "res" extra finishes the activity, and onCreate then stops before showFragment.
     */
    private void readExtras() {
        // With no extras nothing is read, restaurant stays null and onCreate finishes the
        // activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("res") && extras.getSerializable("res") != null) {
                restaurant = (Restaurant2) extras.getSerializable("res");
            } else {
                finish();
            }

            if (extras.containsKey("flowName")) {
                flowName = extras.getString("flowName");
            }

            // A missing "triggerIntent" key gives false without reading the string.
            triggeredFromHome = extras.containsKey("triggerIntent") && extras.getString("triggerIntent").equals("Home");

            // At most one flag is set per launch; any other source string sets none of them.
            if (extras.containsKey("source") && extras.getString("source") != null) {
                String source = extras.getString("source");
                if (source.equals("modify")) {
                    modifyMode = true;
                    // Booking details are read only in modify mode, so other sources pass null as
                    // "booking_details".
                    bookingDetails = (BookingDetails) extras.getSerializable("booking_details");
                } else if (source.equals("reserve_again")) {
                    reserveAgain = true;
                } else if (source.equals("tr_change")) {
                    fromTableChange = true;
                }
            }

            if (extras.containsKey("table_finder_data") && extras.getSerializable("table_finder_data") != null) {
                tableFinderData = (TableFinderData) extras.getSerializable("table_finder_data");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 3456 with RESULT_OK ends the flow: saved dates and the pending request are cleared,
        // Prefs marks "mezzo_exist", a local "BookingReceiver" broadcast and an account update go
        // out, and RESULT_OK is returned to the caller before finishing.
        if (requestCode == 3456) {
            if (resultCode == RESULT_OK) {
                clearSavedDates();
                bookingRequest = null;
                Prefs.putBoolean("mezzo_exist", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("BookingReceiver"));
                TextSpans.broadcastAccountUpdate(this, null);
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 19993) {
            if (resultCode == RESULT_OK) {
                // Code 19993 is passed on to each attached CheckAvailabilityFragment, but not once
                // the activity is finished and destroyed.
                if (!DeviceUtils.isActivityFinishedAndDestroyed(this)) {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof CheckAvailabilityFragment && fragment.isAdded()) {
                            fragment.onActivityResult(requestCode, resultCode, intent);
                        }
                    }
                }
            }
        } else if (requestCode == 1001) {
            // Code 1001 closes this activity too, but only for the custom result code 1002.
            if (resultCode == 1002) {
                finish();
            }
        }
    }

    /**
     * The "dates" pref holds a comma-separated list of other pref keys; each is blanked and then
     * the list itself, so "d1,d2" sets d1, d2 and "dates" to "". An empty list writes nothing.
     */
    public void clearSavedDates() {
        String savedDatesKey = Prefs.getString("dates", "");
        if (!savedDatesKey.isEmpty()) {
            String[] schedules = savedDatesKey.split(",");
            for (String key : schedules) {
                Prefs.putString(key, "");
            }
            Prefs.putString("dates", "");
        }
    }

    /**
     * Same cleanup as back navigation, without leaving the activity.
     */
    public void resetBooking() {
        bookingRequest = null;
        clearSavedDates();
    }

    @Override
    public void onBackPressed() {
        // if PhoneCallFragment is visible, just close the phone fragment
        Fragment phoneCallFragment = getSupportFragmentManager().findFragmentByTag(PhoneCallFragment.class.getSimpleName());
        // Back first dismisses a visible phone overlay with a slide-out animation; only when none
        // is visible does it clear booking state, track the action, return RESULT_CANCELED and
        // leave.
        if (phoneCallFragment != null && phoneCallFragment.isVisible()) {
            trackButtonTap("res_call_page_dismiss", "Call_TableReservation");
            // commit can throw IllegalStateException once state has been saved; it is logged
            // instead of crashing, and the second catch logs anything else.
            try {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                        .remove(phoneCallFragment).commit();
            } catch (IllegalStateException e) {
                CrashReporter.logException(e);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else {
            bookingRequest = null;
            clearSavedDates();
            AnalyticsHelper.trackTableResByAction(getBaseContext(), restaurant, "backButton", screenName);
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Shows an existing tagged overlay if there is one; otherwise a new one is added, not
     * replaced, only when the restaurant has at least one phone number, so it sits above the
     * availability fragment and back can remove it.
     */
    private void showCallFragment() {
        try {
            Fragment instance = getSupportFragmentManager().findFragmentByTag(PhoneCallFragment.class.getSimpleName());
            if (instance != null) {
                getSupportFragmentManager().beginTransaction().show(instance).commit();
            } else if (restaurant != null && restaurant.getPhoneList() != null && restaurant.getPhoneList().size() >= 1) {
                Fragment fragment = new PhoneCallFragment();
                Bundle args = new Bundle();
                args.putSerializable("restaurant", restaurant);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                        .add(R.id.container, fragment, PhoneCallFragment.class.getSimpleName())
                        .commit();
            }
        } catch (IllegalStateException e) {
            CrashReporter.logException(e);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void trackButtonTap(String label, String screen) {
        AnalyticsTracker.trackRoute(label, "check_availability_page", screen, "", "button_tap");
    }

    @Override
    public void onRetry() {
        // A retry from the availability fragment opens the call overlay.
        showCallFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 6 concerns the call overlay: when granted, callPhone runs only if the fragment is
        // still attached; when denied with a permission reported, a permission dialog asks again
        // under the same code, and an empty permissions array does nothing.
        if (requestCode == 6) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PhoneCallFragment.class.getSimpleName());
            if (fragment != null && fragment instanceof PhoneCallFragment && fragment.isAdded()) {
                final PhoneCallFragment phoneCallFragment = (PhoneCallFragment) fragment;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // phone permission granted
                    if (phoneCallFragment != null && phoneCallFragment.isAdded()) {
                        trackButtonTap("allow_call_permission", "");
                        phoneCallFragment.callPhone();
                    }
                } else if (permissions.length > 0) {
                    // phone permission denied
                    trackButtonTap("deny_call_permission", "");
                    // The dialog callbacks only record taps, and only while the call fragment is
                    // still attached.
                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this),
                            this,
                            requestCode,
                            true,
                            new PermissionDialogHelper.PermissionCallback() {
                                @Override
                                public void onRetryClicked() {
                                    if (phoneCallFragment != null && phoneCallFragment.isAdded()) {
                                        trackButtonTap("tapped_retry", "call_permission");
                                    }
                                }

                                @Override
                                public void onSettingsDialogDismissed() {
                                }

                                @Override
                                public void onIAmSureClicked() {
                                    if (phoneCallFragment != null && phoneCallFragment.isAdded()) {
                                        trackButtonTap("tapped_sure", "call_permission");
                                    }
                                }

                                @Override
                                public void onSettingsClicked() {
                                    if (phoneCallFragment != null && phoneCallFragment.isAdded()) {
                                        trackButtonTap("tapped_go_to_settings", "call_permission");
                                    }
                                }

                                @Override
                                public void onPermissionAlwaysDenied() {
                                }
                            });
                }
            }
        }
    }
}
