package com.application.zomato.user;

import android.os.Bundle;

import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;

/**
 * The user profile screen: hosts UserPageFragment, which reads the intent's extras ("USERID",
 * "Source", "group_id", the review hand-off keys) as its arguments.
 */
public class UserPage extends ZBaseAppCompactActivity implements UserPageFragment.PairCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            UserPageFragment fragment = new UserPageFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /** Called once the profile is bound, with its vanity URL and the user's name. */
    @Override
    public void onResult(String vanityUrl, String userName) {
        setUpActionBarWithTitle(userName);
    }
}
