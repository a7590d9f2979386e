/*
 * Hosts the phone verification flow inside a single fragment container. It starts with a
 * PhoneVerificationFragment built from the launching intent's extras. Back presses go to whichever
 * VerificationBaseFragment currently sits in the container. When verification succeeds,
 * onPhoneVerified stores the phone and country in the "application_settings" preferences and
 * returns RESULT_OK to the caller. The keyboard helpers are public so fragments can show or hide
 * the soft input through the activity.
 */
package com.zomato.android.book.verification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.activities.ZBaseBackActivity;
import com.zomato.crash.CrashReporter;

public class BookPhoneVerificationActivity extends ZBaseBackActivity {

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(BookResourceIds.LayoutRes.fragment_container_layout);
        showTitle(getResources().getString(BookResourceIds.StringIds.title_activity_booking_verification_summary));
        preferences = getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        Bundle args = this.getIntent().getExtras();
        // finish() does not return from onCreate, so the lines below still run and the fragment is
        // given a null argument bundle in that case.
        if (args == null) {
            finish();
        }
        // show the first phone number screen
        PhoneVerificationFragment fragment = new PhoneVerificationFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(BookResourceIds.Ids.fragment, fragment, "PhoneVerification").commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("n", 1);
    }

    @Override
    public void onBackPressed() {
        // The cast assumes every fragment placed in this container extends
        // VerificationBaseFragment; the default back behaviour runs only when the container holds
        // no fragment.
        VerificationBaseFragment currentFragment = (VerificationBaseFragment) getSupportFragmentManager().findFragmentById(BookResourceIds.Ids.fragment);
        if (currentFragment != null)
        {
            currentFragment.closeScreen();
        }
        else {
            super.onBackPressed();
        }
    }

    public void onPhoneVerified(String phone, String country_id) {
        Bundle bundle = new Bundle();
        SharedPreferences.Editor prefEditor = preferences.edit();

        prefEditor.putBoolean("book_user_phone_verified", true);
        prefEditor.putString("book_user_phone", phone);
        // A country id that is not an integer is logged and skipped, while the verified flag and
        // the phone number are still saved.
        try {
            prefEditor.putInt("phone_country_id", Integer.parseInt(country_id));
        }
        catch (Exception e){
            CrashReporter.logException(e);
        }
        // apply() writes asynchronously, so the result is returned without waiting on disk.
        prefEditor.apply();
        bundle.putBoolean("phone_verification_complete", true);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        // The caller can read the "phone_verification_complete" flag from the result extras to
        // tell success apart.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showKeyboard(View v) {
        InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(windowToken, 0);
    }
}
