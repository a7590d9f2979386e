package com.application.zomato.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;

/**
 * The user profile screen: hosts UserPageFragment, which reads the intent's extras ("USERID",
 * "Source", "group_id", the review hand-off keys) as its arguments. The fragment starts its screens
 * from this activity, so their results and a tap on the title are handed on to it.
 */
public class UserPage extends ZBaseAppCompactActivity implements UserPageFragment.PairCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding one here again would
        // stack a second fragment.
        if (savedInstanceState == null) {
            UserPageFragment fragment = new UserPageFragment();
            // An empty Bundle is used when the intent has no extras, so the fragment's arguments
            // are never null.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    private UserPageFragment getFragment() {
        // Null until the first transaction has run.
        return (UserPageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Called once the profile is bound, with its vanity URL and the user's name. */
    @Override
    public void onResult(String vanityUrl, String userName) {
        setUpActionBarWithTitle(userName);
        // Each result sets the listener again and replaces the previous one, so a tap on the title
        // reaches the current fragment.
        findViewById(androidx.appcompat.R.id.action_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragment().onTitleClicked();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditProfile ends with 601 and no data; the fragment reads the extras of the results it
        // handles, so only results with data are handed on.
        if (getFragment() != null && data != null) {
            getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
