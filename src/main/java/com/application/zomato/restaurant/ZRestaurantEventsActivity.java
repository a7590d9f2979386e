/*
 * Lists a restaurant's events. It takes them from the intent's res_events extra when that list is
 * present and non-empty; otherwise it fetches them for the res_id extra with an EventsLoadTask on
 * the shared thread pool. The loader's callbacks switch between a progress bar, an error view and
 * the list. On a null result, the error view's refresh action starts a fresh load. The destroyed
 * flag, set in onDestroy, makes a late result skip all view work.
 */
package com.application.zomato.restaurant;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.restaurant.events.EventsAdapter;
import com.application.zomato.restaurant.events.EventsLoadTask;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.EventInfo;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class ZRestaurantEventsActivity extends ZToolBarActivity {

    /**
     * Events shown by the list; filled from the intent or replaced by the loader's result, which
     * may be null.
     */
    ArrayList<EventInfo> events;
    /**
     * Restaurant whose events are fetched; stays 0 when res_id is missing or stored as 0.
     */
    int restaurantId;
    int screenWidth;
    LayoutInflater inflater;

    /**
     * Set in onDestroy and checked in onEventsLoaded, so results that arrive after destruction are
     * dropped.
     */
    boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_events);

        super.showTitle(ResourceUtils.getString4(R.string.events));

        restaurantId = 0;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(getApplicationContext());

        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("res_events")) {
                // The extra is cast to a raw ArrayList; a value of another type fails here with a
                // ClassCastException.
                events = (ArrayList) data.getSerializable("res_events");
            }

            // A stored 0 is treated like a missing key. For example, res_id=0 keeps the default 0,
            // while res_id=42 sets restaurantId to 42.
            if (data.containsKey("res_id") && data.getInt("res_id", 0) !=0) {
                restaurantId = data.getInt("res_id");
            }
        }

        // An empty list from the intent counts the same as no list and leads to a network load.
        if (events != null && events.size() > 0) {
            showEvents();
        } else { // load events from the interwebs
            createBackListener();
        }
    }

    /**
     * Starts one asynchronous load. It is also the error view's refresh handler, and because an
     * AsyncTask can run only once, each retry builds a new task.
     */
    public void createBackListener() {

        try {
            EventsLoadTask eventsLoadTask = new EventsLoadTask(restaurantId) {

                @Override
                protected void showLoading() {
                    // Shows the container and spinner and hides the error view, so a retry clears
                    // the previous error from the screen.
                    findViewById(R.id.restaurant_progress_and_no_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.restaurant_progress_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.restaurant_no_content_view).setVisibility(View.GONE);
                }

                @Override
                protected void onEventsLoaded(ArrayList<EventInfo> events) {
                    // Skips all view work once the activity is destroyed, so findViewById is not
                    // called on a finished screen.
                    if(!destroyed) {
                        ZRestaurantEventsActivity.this.events = events;
                        // Only null counts as failure; an empty list still goes to showEvents and
                        // produces an empty list view.
                        if (ZRestaurantEventsActivity.this.events != null) {
                            findViewById(R.id.restaurant_progress_and_no_content).setVisibility(View.GONE);
                            findViewById(R.id.restaurant_progress_bar).setVisibility(View.GONE);
                            findViewById(R.id.restaurant_no_content_view).setVisibility(View.GONE);
                            showEvents();
                        } else {
                            findViewById(R.id.restaurant_progress_and_no_content).setVisibility(View.VISIBLE);
                            findViewById(R.id.restaurant_progress_bar).setVisibility(View.GONE);
                            NoContentView errorView = (NoContentView) findViewById(R.id.restaurant_no_content_view);
                            // Connectivity at callback time picks the error style: connected gives
                            // TYPE_ERROR, offline gives TYPE_NO_INTERNET.
                            if (NetworkUtils.isNetworkConnected(ZRestaurantEventsActivity.this)) {
                                errorView.setNoContentViewType(NoContentView.TYPE_ERROR);
                            } else {
                                errorView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                            }

                            errorView.setOnRefreshClickListener(
                                    new ClickListener() {
                                        @Override
                                        public void onClick(@Nullable View v) {
                                            createBackListener();
                                        }
                                    }
                            );

                            findViewById(R.id.restaurant_no_content_view).setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            // THREAD_POOL_EXECUTOR runs the load in parallel with other AsyncTasks instead of
            // queueing on the serial default executor. If the pool rejects the task, the exception
            // is only logged and the views keep their current state.
            eventsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        }
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * Builds a new adapter over the current events field on each call, so the list reflects the
     * latest assignment.
     */
    public void showEvents() {
        ListView eventListView = (ListView) findViewById(R.id.all_events_list);
        EventsAdapter adapter = new EventsAdapter(this, events);
        eventListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
