package com.application.zomato.utils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.zomato.data.Restaurant2;
import com.zomato.crash.CrashReporter;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.analytics.EventTracker;

/**
 * The restaurant page's call popup: lists the restaurant's ("restaurant" argument) phone numbers
 * over a dimmed screen; a tap calls the number, once the call permission is given. The host
 * activity implements PopupCallback and forwards the permission result (request code 6).
 */
public class CallPopupFragment extends Fragment {

    /** Marks the activity that hosts the popup and forwards its permission results. */
    public interface PopupCallback {
    }

    /** 1 while the popup shows, 0 once it is hidden. */
    public int popupState = 0;

    /**
     * The number last tapped. It is kept while the call permission is being asked for, and cleared
     * once dismissPopup places the call.
     */
    private String pendingNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // An alpha of 160 out of 255 dims the screen behind the numbers.
        root.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // A tap on the dimmed area closes the popup without calling.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("dismissed_call_popup", "");
                hidePopup();
            }
        });

        LinearLayout numbers = new LinearLayout(inflater.getContext());
        numbers.setOrientation(LinearLayout.VERTICAL);
        numbers.setBackgroundColor(Color.WHITE);
        root.addView(numbers, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // With no "restaurant" argument the panel is empty, but the popup still counts as shown.
        Restaurant2 restaurant = getArguments() == null ? null : (Restaurant2) getArguments().getSerializable("restaurant");
        if (restaurant != null) {
            for (final String number : restaurant.getPhoneList()) {
                TextView row = new TextView(inflater.getContext());
                row.setText(number);
                row.setTextColor(Color.BLACK);
                row.setPadding(48, 36, 48, 36);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("tapped_phone_number", number);
                        call(number);
                    }
                });
                numbers.addView(row);
            }
        }
        popupState = 1;
        return root;
    }

    private void call(String number) {
        pendingNumber = number;
        // When this returns true the call goes out at once. Otherwise the number waits until the
        // host forwards the permission result and calls dismissPopup.
        if (PermissionHelper.requestCallPhonePermission(getActivity())) {
            dismissPopup();
        }
    }

    /**
     * Places the call that is waiting for the permission, if any, and closes the popup.
     */
    public void dismissPopup() {
        if (pendingNumber != null && isAdded()) {
            try {
                // A missing permission is logged rather than thrown, and the popup still closes.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pendingNumber)));
            } catch (SecurityException e) {
                CrashReporter.logException(e);
            }
            // Cleared, so a later dismissPopup does not call the same number again.
            pendingNumber = null;
        }
        hidePopup();
    }

    public void hidePopup() {
        popupState = 0;
        if (isAdded()) {
            // commitAllowingStateLoss lets the popup close even after the host has saved its
            // state, where commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void trackAction(String action, String label) {
        // With no arguments, the source and trigger are sent as empty strings.
        String trigger = getArguments() == null ? "" : getArguments().getString("trigger_identifier", "");
        String source = getArguments() == null ? "" : getArguments().getString("nomnom_identifier", "");
        EventTracker.trackButtonTap(action, source, trigger, label, "button_tap");
    }
}
