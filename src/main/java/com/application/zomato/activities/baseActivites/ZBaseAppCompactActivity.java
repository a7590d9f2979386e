package com.application.zomato.activities.baseActivites;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens.
 */
public class ZBaseAppCompactActivity extends AppCompatActivity {

    /** Shows the action bar with the title and an up button. */
    public void setUpActionBarWithTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() is null when the theme has no action bar; then neither the up
        // button nor the title is set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }
}
