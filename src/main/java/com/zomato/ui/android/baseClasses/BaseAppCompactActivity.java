package com.zomato.ui.android.baseClasses;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the kit's and the libraries' screens: an AppCompatActivity whose action bar "up" arrow
 * acts as back.
 */
public class BaseAppCompactActivity extends AppCompatActivity {

    /**
     * Shows the title in the action bar, with the "up" arrow.
     */
    public void setUpActionBarWithTitle(int titleRes) {
        ActionBar actionBar = getSupportActionBar();
        // Does nothing on a screen without an action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(titleRes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow's tap arrives as android.R.id.home. Handling it as back pops this screen
        // whatever parent the manifest names.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
