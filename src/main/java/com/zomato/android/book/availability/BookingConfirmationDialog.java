/*
 * Shows a booking status line and a description passed in through the fragment arguments, with a
 * close control that dismisses the dialog. onViewCreated keeps the inflated view and wires the
 * close listener. onActivityCreated then sets the window animation and the non-cancelable flag,
 * reads the two argument strings and writes them into the two text views. That last step uses
 * rootView, so it depends on onViewCreated having run first.
 */
package com.zomato.android.book.availability;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.android.book.BookResourceIds;
import com.zomato.ui.android.TextViews.ZTextView;

public class BookingConfirmationDialog extends DialogFragment {
    View rootView;
    private String bookingStatus;
    private String bookingDescription;

    /**
     * Keys the caller must use when building the arguments bundle; a missing key leaves the
     * matching field null, so its text view is given null text.
     */
    private final String STATUS_KEY = "bookingStatus";
    private final String DESCRIPTION_KEY = "bookingDescription";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(BookResourceIds.LayoutRes.fragment_booking_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is assigned only here, and showBookingDetails dereferences it later.
        if (view != null) {
            rootView = view;
            setCloseListener(view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupDialogWindow();
        // readArguments must run before showBookingDetails, or both fields are still null when the
        // text views are filled.
        readArguments();
        showBookingDetails();
    }

    /**
     * sets close listener to the close text view
     */
    private void setCloseListener(View rootView) {
        rootView.findViewById(BookResourceIds.Ids.close_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * sets up the DialogBox
     */
    private void setupDialogWindow() {
        // Guarded because getDialog or its window can be null, in which case no animation or
        // cancel setting is applied.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = BookResourceIds.Style.DialogAnimation;
            // With the dialog not cancelable, a back press does not close it; the close text
            // view's dismiss call does.
            getDialog().setCancelable(false);
        }
    }

    /**
     * shows booking status and description
     */
    private void showBookingDetails() {
        ((ZTextView) rootView.findViewById(BookResourceIds.Ids.booking_status_textview)).setText(bookingStatus);
        ((ZTextView) rootView.findViewById(BookResourceIds.Ids.booking_description_textview)).setText(bookingDescription);
    }

    /**
     * reads incoming arguments
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {

            // A key that is present but maps to null is skipped, leaving the field at its previous
            // value.
            if (arguments.containsKey(STATUS_KEY) && arguments.getSerializable(STATUS_KEY) != null) {
                bookingStatus = arguments.getString(STATUS_KEY);
            }

            if (arguments.containsKey(DESCRIPTION_KEY) && arguments.getSerializable(DESCRIPTION_KEY) != null) {
                bookingDescription = arguments.getString(DESCRIPTION_KEY);
            }
        }
    }
}
