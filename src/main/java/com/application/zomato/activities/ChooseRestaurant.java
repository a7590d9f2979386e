package com.application.zomato.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.upload.reviews.ReviewRestaurant;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;

/**
 * Picks the restaurant to review: suggestions (recently viewed, suggested, nearby) until the user
 * types, then search results. For source "TagShare" the choice (res_id, res_name) is the result;
 * otherwise the review screen opens for it and its result is handed back to the caller.
 */
public class ChooseRestaurant extends ZToolBarActivity {

    /**
     * Sent both as the request code and as the "REQUEST_CODE" extra. onActivityResult only
     * forwards results carrying this code.
     */
    private static final int REVIEW_REQUEST = 2333;

    private ListView list;
    private NoContentView emptyView;
    private View progress;
    private String source;
    private String triggerIdentifier;
    private AsyncTask<Void, Void, ArrayList<Restaurant2>> running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_restaurant);
        showTitle(getString(R.string.choose_restaurant_title));
        // Missing extras are read as empty, so source and trigger_identifier default to "".
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        source = extras.getString("source", "");
        triggerIdentifier = extras.getString("trigger_identifier", "");

        list = (ListView) findViewById(R.id.choose_restaurant_list);
        emptyView = (NoContentView) findViewById(R.id.choose_restaurant_empty);
        progress = findViewById(R.id.choose_restaurant_progress);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose((Restaurant2) parent.getItemAtPosition(position));
            }
        });
        ((EditText) findViewById(R.id.choose_restaurant_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a query of only spaces brings back the suggestions.
                String query = s.toString().trim();
                if (query.isEmpty()) {
                    loadSuggestions();
                } else {
                    search(query);
                }
            }
        });
        loadSuggestions();
    }

    private void loadSuggestions() {
        // Only one load is held in running. The previous one is cancelled before each new one, and
        // this runs on every text change.
        cancelRunning();
        // executeOnExecutor returns the task itself, which is what cancelRunning later cancels.
        running = new ReviewSuggestionsTask() {
            @Override
            protected void onLoadStarted() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onLoadFinished(ArrayList<Restaurant2> results) {
                showRestaurants(results);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void search(String query) {
        cancelRunning();
        running = new SearchReviewSuggestionsTask(query) {
            @Override
            protected void onSearchStarted(String searchString) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSearchResults(ArrayList<Restaurant2> results) {
                showRestaurants(results);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelRunning() {
        if (running != null) {
            running.cancel(true);
        }
    }

    private void showRestaurants(ArrayList<Restaurant2> restaurants) {
        // A load can finish after the activity is closing. Its views are then left alone.
        if (isFinishing()) {
            return;
        }
        progress.setVisibility(View.GONE);
        // A null result is shown like an empty one, with the no-restaurants message.
        ArrayList<Restaurant2> shown = restaurants != null ? restaurants : new ArrayList<Restaurant2>();
        list.setAdapter(new RestaurantChoiceAdapter(this, R.layout.choose_restaurant_snippet, shown));
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        if (shown.isEmpty()) {
            emptyView.setMessage(getString(R.string.no_restaurants_found));
        }
    }

    private void choose(Restaurant2 restaurant) {
        // For TagShare the choice is the result, and no review screen opens.
        if ("TagShare".equals(source)) {
            Intent data = new Intent();
            data.putExtra("res_id", restaurant.getId());
            data.putExtra("res_name", restaurant.getName());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Intent intent = new Intent(this, ReviewRestaurant.class);
        intent.putExtra("res_id", restaurant.getId());
        intent.putExtra("res_name", restaurant.getName());
        // The review screen gets the id and name separately as well as the whole restaurant.
        intent.putExtra("restaurant", restaurant);
        intent.putExtra("REQUEST_CODE", REVIEW_REQUEST);
        intent.putExtra("source", source);
        intent.putExtra("trigger_identifier", triggerIdentifier);
        startActivityForResult(intent, REVIEW_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful review closes the picker, passing the review screen's data to the
        // caller. A cancelled review leaves the user here to choose again.
        if (requestCode == REVIEW_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
