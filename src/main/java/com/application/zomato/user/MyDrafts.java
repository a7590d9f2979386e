package com.application.zomato.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.upload.reviews.ReviewRestaurant;

import java.util.ArrayList;

/**
 * The signed-in user's saved review drafts (DRAFTTABLE). A tap reopens the review screen for the
 * draft's restaurant, which loads the draft back.
 */
public class MyDrafts extends ZBaseAppCompactActivity {

    private ArrayList<UserStatsModel> drafts = new ArrayList<UserStatsModel>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_simple_list);
        setUpActionBarWithTitle(getString(R.string.drafts));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.user_simple_list_view);
        list.setEmptyView(findViewById(R.id.user_simple_list_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are built one per entry of drafts, in order, so the adapter position is
                // also the index into drafts.
                UserStatsModel draft = drafts.get(position);
                Intent intent = new Intent(MyDrafts.this, ReviewRestaurant.class);
                intent.putExtra("res_id", draft.getResId());
                intent.putExtra("res_name", draft.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a draft saved or removed in the review screen shows up when
        // the user comes back.
        new AsyncTask<Void, Void, ArrayList<UserStatsModel>>() {
            @Override
            protected ArrayList<UserStatsModel> doInBackground(Void... params) {
                return new DraftCacheHelper(getApplicationContext()).loadDrafts();
            }

            @Override
            protected void onPostExecute(ArrayList<UserStatsModel> result) {
                // drafts is replaced in the same step as the rows are rebuilt, so a tap's position
                // indexes the list the rows came from.
                drafts = result;
                adapter.clear();
                for (UserStatsModel draft : result) {
                    adapter.add(draft.getName() + " · " + draft.getRating() + "\n" + draft.getReviewText());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
