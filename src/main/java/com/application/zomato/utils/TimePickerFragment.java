package com.application.zomato.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.application.zomato.search.SearchResultsActivity;

/**
 * Picks the "open at" time of the search filters. Arguments: hour, minute and fromHome; the
 * chosen time goes back to the search screen that opened it.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final int MINUTE_STEP = 15;

    /**
     * The hour that goes with a minute pushed forward to the next 15-minute step: a minute past 45
     * moves to the next hour.
     */
    public static int adjustHourForMinute(int hour, int minute) {
        // For example, hour 23 and minute 50 give 0, since 50 > 45. A minute of exactly 45 keeps
        // the hour.
        return minute > 60 - MINUTE_STEP ? (hour + 1) % 24 : hour;
    }

    /**
     * Rounds a minute down to its 15-minute step, within the hour.
     */
    public static int snapMinuteToStep(int minute) {
        // For example, 52 gives 45 and 14 gives 0. The % 60 maps a minute of 60 to 0.
        return (minute / MINUTE_STEP * MINUTE_STEP) % 60;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments the picker opens at 00:00.
        int hour = arguments != null ? arguments.getInt("hour") : 0;
        int minute = arguments != null ? arguments.getInt("minute") : 0;
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        boolean fromHome = getArguments() != null && getArguments().getBoolean("fromHome");
        // When opened from home, or from any screen other than SearchResultsActivity, the chosen
        // time is dropped.
        if (!fromHome && getActivity() instanceof SearchResultsActivity) {
            ((SearchResultsActivity) getActivity()).applyOpenTime(hourOfDay, minute);
        }
    }
}
