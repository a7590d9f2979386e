package com.application.zomato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.main.feed.SuggestedUsersTask;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;

/**
 * Suggests people to follow in the current city, and leads to the user's Facebook friends.
 */
public class FindFriends extends ZToolBarActivity {

    private ListView list;
    private NoContentView emptyView;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_list_page);
        showTitle(getString(R.string.find_friends_title));
        list = (ListView) findViewById(R.id.people_list);
        emptyView = (NoContentView) findViewById(R.id.people_list_empty);
        progress = findViewById(R.id.people_list_progress);

        View facebookFriends = findViewById(R.id.people_list_facebook);
        // The layout is shared with RecommendationsPage. This page turns the Facebook row on.
        facebookFriends.setVisibility(View.VISIBLE);
        facebookFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an access token the tap starts login rather than the friends list.
                if (ZomatoHelper.hasAccessToken()) {
                    Intent intent = new Intent(FindFriends.this, ViewPlatformFriends.class);
                    intent.putExtra("platform", "facebook");
                    startActivity(intent);
                } else {
                    ZomatoHelper.startZomatoActivity(false, FindFriends.this);
                }
            }
        });

        new SuggestedUsersTask(this, false) {
            @Override
            protected void beforeLoad() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onLoaded(boolean success) {
                // The load can end after the page is closing. Its views are then left alone.
                if (isFinishing()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                ArrayList<PeopleAdapter.Person> people = new ArrayList<>();
                // A failed load and a null list both end as an empty list with the no-people
                // message.
                if (success && suggestedUsers != null) {
                    for (UserProfile2 user : suggestedUsers) {
                        people.add(new PeopleAdapter.Person(user.getId(), user.get_name(), user.get_thumb_image()));
                    }
                }
                emptyView.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
                if (people.isEmpty()) {
                    emptyView.setMessage(getString(R.string.no_people));
                }
                // Follow on: each suggested person's row gets a follow button.
                list.setAdapter(new PeopleAdapter(FindFriends.this, people, true));
            }
        };
    }
}
