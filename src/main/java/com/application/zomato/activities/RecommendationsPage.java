package com.application.zomato.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.data.FoodiesTemplate;
import com.zomato.model.Review;
import com.zomato.model2.User2;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;

/**
 * Lists people. Type "recommendation": the people who recommend a restaurant (extra
 * "recommendation", with res_name for the title). Type "tagged_users": the people tagged in a
 * review, photo or check-in (source "review" with reviewId, "photo" with photoId, "checkin" with
 * checkinId), loaded from the server.
 */
public class RecommendationsPage extends ZToolBarActivity {

    private ListView list;
    private NoContentView emptyView;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_list_page);
        list = (ListView) findViewById(R.id.people_list);
        emptyView = (NoContentView) findViewById(R.id.people_list_empty);
        progress = findViewById(R.id.people_list_progress);

        // Missing extras are read as empty. That leads to the tagged-users branch with source
        // "review".
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Any other type, including none, loads tagged users.
        if ("recommendation".equals(extras.getString("type"))) {
            String restaurantName = extras.getString("res_name");
            // Falls back to the generic title when res_name is absent.
            showTitle(restaurantName != null ? restaurantName : getString(R.string.recommendations_title));
            ArrayList<PeopleAdapter.Person> people = new ArrayList<>();
            FoodiesTemplate recommendation = (FoodiesTemplate) extras.getSerializable("recommendation");
            if (recommendation != null) {
                for (Review review : recommendation.getObjects()) {
                    // Review ids are strings here, and parseId turns them into the person's int
                    // id.
                    people.add(new PeopleAdapter.Person(parseId(review.getId()), review.getName(), review.getThumb()));
                }
            }
            showPeople(people);
        } else {
            showTitle(getString(R.string.tagged_users_title));
            // An unknown or missing source is treated as "review".
            String source = extras.getString("source", "review");
            String query;
            if ("photo".equals(source)) {
                // photoId is read as a String extra, checkinId and reviewId as int extras. An
                // extra stored under the other type reads as the default.
                query = "photo_id=" + extras.getString("photoId");
            } else if ("checkin".equals(source)) {
                query = "checkin_id=" + extras.getInt("checkinId");
            } else {
                query = "review_id=" + extras.getInt("reviewId");
            }
            loadTaggedUsers(ApiClient.getBaseUrl() + "taggedusers.json?" + query + NetworkUtils.getLanguageParams());
        }
    }

    /**
     * A non-numeric id becomes 0.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loadTaggedUsers(final String url) {
        progress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return RequestCache.fetchFresh(url, "taggedUsers", -1);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The request can finish after the page is closing. Its views are then left alone.
                if (isFinishing()) {
                    return;
                }
                ArrayList<PeopleAdapter.Person> people = new ArrayList<>();
                // Anything but a list, null included, shows the empty state. Each element is cast
                // to User2.
                if (result instanceof ArrayList) {
                    for (Object user : (ArrayList<?>) result) {
                        User2 u = (User2) user;
                        people.add(new PeopleAdapter.Person(u.getId(), u.getName(), u.getThumb()));
                    }
                }
                showPeople(people);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showPeople(ArrayList<PeopleAdapter.Person> people) {
        progress.setVisibility(View.GONE);
        emptyView.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
        if (people.isEmpty()) {
            emptyView.setMessage(getString(R.string.no_people));
        }
        // Follow off: these rows only open the profile.
        list.setAdapter(new PeopleAdapter(this, people, false));
    }
}
