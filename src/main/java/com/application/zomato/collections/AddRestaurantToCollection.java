package com.application.zomato.collections;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.zomato.R;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.UserCollections;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.util.ResourceUtils;

import java.util.ArrayList;

/**
 * Lets the user put a restaurant ("rest") into one of their own collections. The collections it is
 * already in ("selectedCollections") are listed apart and can't be picked. The chosen collection
 * goes back to the caller as the "collection" extra.
 */
public class AddRestaurantToCollection extends ZToolBarActivity {

    /** Task code of UploadManager3's add-restaurants call. */
    private static final int ADD_RESTAURANT = 3001;
    private static final int PAGE_SIZE = 10;

    private Restaurant2 restaurant;
    private ArrayList<Collection2> ownCollections = new ArrayList<>();
    private ArrayList<Collection2> selectedCollections;
    private CollectionsPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_restaurant_to_collection);
        showTitle(ResourceUtils.getString(R.string.add_to_collection));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            restaurant = (Restaurant2) extras.getSerializable("rest");
            selectedCollections = (ArrayList<Collection2>) extras.getSerializable("selectedCollections");
        }

        // selectedCollections is null when the extra is absent.
        adapter = new CollectionsPickerAdapter(ownCollections, selectedCollections, this);
        adapter.setListener(new CollectionsPickerAdapter.ClickListener() {
            @Override
            public void onCollectionClicked(Collection2 collection) {
                addToCollection(collection);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.collections_picker_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadPage(0);
    }

    /**
     * Loads the user's own collections a page at a time, until a page comes back short.
     */
    private void loadPage(final int start) {
        new PageLoadTask(start) {
            @Override
            public void onPageStarted() {
                adapter.setFooterVisible(true);
            }

            @Override
            public void onPageLoaded(UserCollections result) {
                // The footer is hidden before the finishing check, so it never stays on.
                adapter.setFooterVisible(false);
                // Results that arrive after the screen is closing are dropped.
                if (isFinishing()) return;
                // A failed page stops the paging. Pages already shown stay listed.
                if (result == null) {
                    Toast.makeText(AddRestaurantToCollection.this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Collection2> page = result.getCollections("me");
                ownCollections.addAll(page);
                adapter.notifyDataSetChanged();
                // The empty view is only decided once a page has arrived, so it stays hidden while
                // the first page loads.
                findViewById(R.id.collections_picker_empty).setVisibility(ownCollections.isEmpty() ? View.VISIBLE : View.GONE);
                if (page.size() >= PAGE_SIZE) {
                    loadPage(start + PAGE_SIZE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addToCollection(Collection2 collection) {
        // Without a "rest" extra, a click does nothing and the screen stays open.
        if (restaurant == null) return;
        // The request is only handed off. The result and finish below don't wait for its outcome.
        UploadManager3.addRestaurantToCollection(collection.getCollectionId(), String.valueOf(restaurant.getId()), ADD_RESTAURANT);
        Intent result = new Intent();
        result.putExtra("collection", collection);
        setResult(RESULT_OK, result);
        finish();
    }
}
