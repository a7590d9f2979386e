package com.library.zomato.ordering.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import com.library.zomato.ordering.R;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

/**
 * Verifies the user's phone before checkout: the number screen, then the code screen, which
 * replace each other in R.id.fragment. The extras become the first screen's arguments.
 */
public class PhoneVerificationActivity extends BaseAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_fragment_container_layout);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            PhoneVerificationFragment fragment = new PhoneVerificationFragment();
            // The first screen always gets an argument Bundle, even when the Intent has no extras.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
    }

    /**
     * Stores the verified phone and returns "phone_verification_complete" to the caller.
     */
    public void verificationComplete(String phone, String countryId) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_phone_verified", true);
        editor.putString("phone", phone);
        // A countryId that does not parse is reported and leaves phone_country_id as it was, while
        // the phone and the verified flag are still stored.
        try {
            editor.putInt("phone_country_id", Integer.parseInt(countryId));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // commit writes synchronously, so the values are on disk before the result goes back to
        // the caller.
        editor.commit();

        Intent intent = new Intent();
        intent.putExtra("phone_verification_complete", true);
        setResult(RESULT_OK, intent);
        finish();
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
        // The shown Fragment must be a ZomatoFragment. It handles the press first, and the
        // Activity goes back only when none is shown or it declines.
        ZomatoFragment fragment = (ZomatoFragment) getFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null || !fragment.onBackPressed())
            super.onBackPressed();
    }
}
