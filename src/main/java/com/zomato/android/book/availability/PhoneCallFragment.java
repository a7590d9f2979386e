/*
 * Lists a restaurant's phone numbers, read from the serialized "restaurant" argument, and places a
 * call to the one tapped. onCreateView inflates the layout and reads the restaurant.
 * onActivityCreated records the screen size, clears the selection and fills the ListView through
 * the inner adapter. Tapping a row stores that number in selectedPhone. When
 * PermissionHelper.requestCallPhonePermission returns true, callPhone starts an ACTION_CALL
 * intent, logs analytics and backs out of the screen.
 */
package com.zomato.android.book.availability;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.verification.VerificationBaseFragment;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.model.Restaurant2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import java.util.Collections;
import java.util.List;

/**
 * Fragment for showing call options
 */
public class PhoneCallFragment extends VerificationBaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    private Restaurant2 restaurant;
    private LayoutInflater layoutInflater;

    Context context;
    FragmentActivity activity;
    View rootView;

    private List<String> phoneNumbers;
    private PhoneNumberAdapter phoneAdapter;
    private Intent callIntent;
    private String phoneNumber;
    private int screenWidth;
    private int screenHeight;
    /**
     * Passed to startActivityForResult on the host activity, so any result arrives there with code
     * 20.
     */
    private final int REQUEST_CODE = 20;
    private String selectedPhone;

    private final String RESTAURANT_KEY = "restaurant";

    @Override
    public void closeScreen() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(BookResourceIds.LayoutRes.book_res_call_fragment_layout, container, false);
        // Kept so the adapter can inflate rows later.
        layoutInflater = inflater;
        // read arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(RESTAURANT_KEY)) {
                // Without the key, restaurant stays null and populatePhoneList leaves the list
                // without an adapter.
                restaurant = (Restaurant2) bundle.getSerializable(RESTAURANT_KEY);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        // Cleared so that callPhone does nothing until a row has been tapped.
        selectedPhone = "";
        populatePhoneList(rootView);
    }

    private void populatePhoneList(View view) {
        if (restaurant == null) return;
        // Falls back to an empty list when the restaurant has no phone list, which makes the
        // adapter report zero rows.
        phoneNumbers = Collections.emptyList();
        if (restaurant != null) {
            phoneNumber = restaurant.getPhone();
            if (restaurant.getPhoneList() != null) {
                phoneNumbers = restaurant.getPhoneList();
            }

            TextView tapToCall = (TextView) view.findViewById(BookResourceIds.Ids.select_phone_title);
            tapToCall.setText(ResourceUtils.getString4(BookResourceIds.StringIds.tap_to_call));

            phoneAdapter = new PhoneNumberAdapter(context,
                    BookResourceIds.LayoutRes.book_phone_no_list_item,
                    phoneNumbers);

            ListView phoneList = (ListView) view.findViewById(BookResourceIds.Ids.phone_nos_list);
            phoneList.setAdapter(phoneAdapter);
        }
    }

    /**
     * Backs out only if DeviceUtils reports the activity as not finished and destroyed; any
     * Throwable is logged.
     */
    private void goBackIfNotConnected() {
        try {
            if (!DeviceUtils.isActivityFinishedAndDestroyed(activity))
                activity.onBackPressed();
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * call for phone numbers
     */
    public void callPhone() {
        // A null or blank selection skips the call, the tracking and the back navigation.
        if (!TextUtils2.isNullOrBlank(selectedPhone)) {
            // ACTION_CALL dials directly and needs the CALL_PHONE permission, unlike ACTION_DIAL.
            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedPhone));
            AnalyticsHelper.trackTableResByAction(activity.getBaseContext(), restaurant, "nextButton", CheckAvailabilityActivity.screenName);
            try {
                // If starting the call fails, the error is logged and the flow still tracks the
                // event and goes back.
                getActivity().startActivityForResult(callIntent, REQUEST_CODE);
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
            trackCallEvent("called_restaurant", "Call_TableReservation");
            goBackIfNotConnected();
        }
    }

    private void trackCallEvent(String action, String label) {
        AnalyticsTracker.trackRoute(action, "booking_call_page", label, "", "button_tap");
    }

    /***
     * phone list adapter
     */
    private class PhoneNumberAdapter extends ArrayAdapter<String> {
        private List<String> phoneNumbers;

        public PhoneNumberAdapter(Context context,
                                  int layoutResourceId,
                                  List<String> list) {
            super(context, layoutResourceId, list);
            phoneNumbers = list;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list.
            if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                return phoneNumbers.size();
            }

            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            // Captured as final so that each row's click listener calls its own number.
            final String number = phoneNumbers.get(position);

            if (convertView == null) {
                // Recycled rows are reused; only their text and click listener are reset below.
                convertView = layoutInflater.inflate(BookResourceIds.LayoutRes.book_phone_no_list_item, null);
            }

            ZTextView tvPhoneNo = (ZTextView) convertView.findViewById(BookResourceIds.Ids.phone_no);
            tvPhoneNo.setText(number);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedPhone = number;
                    // When this returns false, the tap only stores selectedPhone; callPhone is
                    // public, so it can still be called later with that number.
                    if (PermissionHelper.requestCallPhonePermission(activity)) {
                        callPhone();
                    }
                }
            });
            return convertView;
        }
    }
}
