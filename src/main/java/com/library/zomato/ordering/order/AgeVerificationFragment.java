/*
 * Lets the user confirm their age by picking a birth date and comparing it, plus the limit from
 * AgeLimitData, with the current time. onActivityCreated reads the data from the arguments, closes
 * the activity if it is missing, and fills the title, texts and button. The button calls
 * verifyAge, which builds a dialog; in the passing case the dialog's OK returns RESULT_OK with the
 * arguments bundle plus AGE_VERIFIED and BIRTH_DATE. In the failing case the activity just
 * finishes.
 */
package com.library.zomato.ordering.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.zomato.util.ResourceUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.data.model.AgeLimitData;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.Calendar;
import java.util.Date;

public class AgeVerificationFragment extends ZomatoFragment {

    /**
     * BIRTH_DATE and AGE_VERIFIED are keys added to the result extras when the check passes.
     */
    public static final String BIRTH_DATE = "birthDate";
    public static final String AGE_VERIFIED = "ageVerified";


    AgeLimitData mAgeLimitData;
    DatePicker mDatePicker;
    private Bundle mBundle;
    private AppCompatActivity mActivity;
    SharedPreferences prefs;

    private View mGetView;
    private LayoutInflater inflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ordering_age_verification, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle is reused as the result, so the returned extras also carry
        // ageLimitData.
        mBundle = getArguments();
        mActivity = (AppCompatActivity) getActivity();
        mGetView = getView();

        if (mBundle != null) {
            mAgeLimitData = (AgeLimitData) mBundle.getSerializable("ageLimitData");
        }

        // With no data the activity finishes without setting a result, and the view setup below is
        // skipped.
        if (mAgeLimitData == null) {
            mActivity.finish();
        } else {

            prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
            setupActionBar();
            fixSizes();
        }
    }

    private void setupActionBar() {
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.verify_age), mActivity);
    }

    private void fixSizes() {
        ((ZSectionHeader) mGetView.findViewById(R.id.instructions_header)).setZSectionHeaderTitleText(ResourceUtils.getString(R.string.instructions_caps));
        ((ZSectionHeader) mGetView.findViewById(R.id.date_header)).setZSectionHeaderTitleText(ResourceUtils.getString(R.string.dob));

        String instructionText = mAgeLimitData.getInstruction();
        // A null, empty or whitespace-only instruction falls back to the string resource; the same
        // rule applies to both dialog messages in verifyAge.
        if (instructionText == null || instructionText.trim().length() < 1) {
            instructionText = mActivity.getResources().getString(R.string.verify_age_instruction);
        }
        ((TextView) mGetView.findViewById(R.id.instructions)).setText(instructionText);
        mDatePicker = (DatePicker) mGetView.findViewById(R.id.date_picker);

        ((TextView) mGetView.findViewById(R.id.action_button_text)).setText(mActivity.getResources().getString(R.string.verify_age));

        // The listener reads mDatePicker and mAgeLimitData, both set above, so the button works
        // only after this method has run.
        mGetView.findViewById(R.id.action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAge();
            }
        });
    }

    /***
     * return false if the back press is to be handled
     * by back stack
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // onBackPressed here only returns false, so a home press is consumed (retval stays
            // true) with no other action in this fragment.
            onBackPressed();
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }


    @Override
    public boolean onFragmentResult(Bundle result) {

        return false;
    }


    private void verifyAge() {
        // The calendar starts at now and only year, month and day are replaced, so the current
        // time of day carries into the birth instant. DatePicker months are 0-based, like
        // Calendar.MONTH.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mDatePicker.getYear());
        calendar.set(Calendar.MONTH, mDatePicker.getMonth());
        calendar.set(Calendar.DATE, mDatePicker.getDayOfMonth());

        final Date birth = calendar.getTime();

        // The age limit is added in calendar years, so leap days are counted.
        Calendar limitCalendar = (Calendar) calendar.clone();
        // For a limit of 21, the threshold is the same month and day 21 years after birth.
        // Calendar.add clamps a 29 February birth to 28 February in a non-leap target year.
        limitCalendar.add(Calendar.YEAR, mAgeLimitData.getAgeLimit());
        long actualEpoch = limitCalendar.getTimeInMillis();

        // The check passes from the threshold instant onward, including the exact moment it is
        // reached.
        if (System.currentTimeMillis() >= actualEpoch) {
            String message = mAgeLimitData.getValidMessage();
            if (message == null || message.trim().length() < 1) {
                message = getResources().getString(R.string.verify_age_valid);
            }

            ZCustomDialog zCustomDialog = new ZCustomDialog.Builder(mActivity)
                    .setMessage(message)
                    .setPositiveButtonRes(R.string.ok)
                    .setButtonListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                            // These values are written into the fragment's arguments bundle itself
                            // before it becomes the activity result.
                            mBundle.putBoolean(AGE_VERIFIED, true);
                            mBundle.putSerializable(BIRTH_DATE, birth);
                            mActivity.setResult(AppCompatActivity.RESULT_OK,
                                    new Intent().putExtras(mBundle));
                            mActivity.finish();
                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        }
                    }).create();

            // A non-cancelable dialog can only be closed through its OK button, so the result is
            // set only by that click.
            zCustomDialog.setCancelable(false);

        } else {
            String message = mAgeLimitData.getInvalidMessage();
            if (message == null || message.trim().length() < 1) {
                message = getResources().getString(R.string.verify_age_invalid);
            }

            ZCustomDialog zCustomDialog = new ZCustomDialog.Builder(mActivity)
                    .setMessage(message)
                    .setPositiveButtonRes(R.string.ok)
                    .setButtonListener(new ZCustomDialog.ButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                            dialog.dismiss();
                            // The activity finishes without calling setResult, so the caller gets
                            // the default cancelled result.
                            mActivity.finish();
                        }

                        @Override
                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        }
                    }).create();

            zCustomDialog.setCancelable(false);

        }
    }
}
