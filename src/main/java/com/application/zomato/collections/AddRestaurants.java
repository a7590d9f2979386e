/*
 * Lets the user pick the restaurants of a collection, either to create a new collection or to
 * change an existing one. onCreate seeds the selected map from the collection taken out of the
 * app's cart slot, or from saved state. The list then shows either that selection or the results
 * of a background search, and each tap toggles an entry of the map, after which showChecks
 * re-applies every check mark from it. submit turns the map into comma-separated id strings, hands
 * them to UploadManager3 and finishes with RESULT_OK.
 */
package com.application.zomato.collections;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.CollectionItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.upload.UploadManager3;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.util.ResourceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks the restaurants of a collection. Started from CreateCollection with the new collection's
 * "name", "description" and "tags", it creates the collection with the picked restaurants; started
 * with "manage_user_collection", it edits the collection handed over in the app's cart slot,
 * adding and removing restaurants. Either way it returns RESULT_OK once the change is sent.
 */
public class AddRestaurants extends ZToolBarActivity {

    /**
     * Request code for callers that start this screen for a result.
     */
    public static final int collectionRequestCode = 4001;

    /** Task codes of UploadManager3's collection calls. */
    private static final int CREATE_COLLECTION = 2305;
    private static final int MANAGE_RESTAURANTS = 3002;

    /**
     * True in edit mode, read from the manage_user_collection extra; it picks the branch taken in
     * submit.
     */
    private boolean manage;
    /**
     * The collection being edited; null in create mode. It is put in the saved state because the
     * cart slot is already cleared by the time the activity is recreated.
     */
    private Collection3 collection;
    /**
     * Ids the collection held when the screen opened; submit compares the selection against them.
     * Example: original {1,2} and selected {2,3} give added "3" and removed "1".
     */
    private final ArrayList<Integer> originalIds = new ArrayList<>();
    /**
     * Picked restaurants keyed by id, so a restaurant counts once whichever search it was tapped
     * in. Insertion order keeps the pick order for both the list and the ids sent.
     */
    private final LinkedHashMap<Integer, Restaurant2> selected = new LinkedHashMap<>();
    /**
     * The adapter's backing list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Restaurant2> shown = new ArrayList<>();
    private ArrayAdapter<Restaurant2> adapter;
    /**
     * The latest search; it is cancelled when the query changes so that an older result does not
     * replace a newer one.
     */
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_restaurants);
        showTitle(ResourceUtils.getString(R.string.add_restaurants));

        manage = getIntent().getBooleanExtra("manage_user_collection", false);
        if (manage) {
            // After recreation the cart slot is empty, so the collection comes from the saved
            // state instead.
            collection = savedInstanceState != null ? (Collection3) savedInstanceState.getSerializable("collection") : ZomatoApp.getInstance().getCart();
            // Clears the slot so the handed-over collection is taken only once.
            ZomatoApp.getInstance().setCart(null);
            if (collection != null && collection.getCollectionItems() != null) {
                for (CollectionItem item : collection.getCollectionItems()) {
                    Restaurant2 restaurant = item.getRestaurant();
                    if (restaurant != null) {
                        originalIds.add(restaurant.getId());
                        selected.put(restaurant.getId(), restaurant);
                    }
                }
            }
        }

        final ListView list = (ListView) findViewById(R.id.add_restaurants_list);
        // Multiple-choice mode lets setItemChecked mark rows; showChecks then resets every mark
        // from selected, whatever the list toggled by itself.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<Restaurant2>(this, android.R.layout.simple_list_item_multiple_choice, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Keeps the framework's checkable row and only replaces its text with "name,
                // locality".
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                Restaurant2 restaurant = getItem(position);
                row.setText(restaurant.getName() + ", " + restaurant.getLocality());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto shown because the list has no header rows.
                Restaurant2 restaurant = shown.get(position);
                if (selected.containsKey(restaurant.getId())) selected.remove(restaurant.getId());
                else selected.put(restaurant.getId(), restaurant);
                showChecks(list);
            }
        });

        ((EditText) findViewById(R.id.add_restaurants_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search; trimming makes a query of only spaces count as
                // empty.
                search(s.toString().trim());
            }
        });

        findViewById(R.id.add_restaurants_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Opens on the collection's restaurants, all checked; in create mode the map is empty, so
        // the list starts empty.
        showList(new ArrayList<>(selected.values()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate has cleared the cart slot, so the collection must travel in the saved state.
        outState.putSerializable("collection", collection);
    }

    /**
     * Check state is held by position, and the positions have just changed, so the checks are
     * re-applied.
     */
    private void showList(List<Restaurant2> restaurants) {
        shown.clear();
        shown.addAll(restaurants);
        adapter.notifyDataSetChanged();
        showChecks((ListView) findViewById(R.id.add_restaurants_list));
    }

    private void showChecks(ListView list) {
        for (int i = 0; i < shown.size(); i++) {
            // A row is checked only when its id is in selected, so a restaurant found again by a
            // later search shows as already picked.
            list.setItemChecked(i, selected.containsKey(shown.get(i).getId()));
        }
    }

    /**
     * An empty query lists the picked restaurants; any other query lists the search results.
     */
    private void search(String query) {
        // Cancels first, so that an empty query also stops a pending search from overwriting the
        // selection view.
        if (searchTask != null) searchTask.cancel(true);
        if (query.isEmpty()) {
            showList(new ArrayList<>(selected.values()));
            return;
        }
        searchTask = new SearchTask();
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    private void submit() {
        if (manage) {
            if (collection != null) {
                StringBuilder added = new StringBuilder();
                // Added ids are picked now but were not in the collection at the start, and
                // removed ids are the reverse. A restaurant unticked and then ticked again lands
                // in neither list.
                for (int id : selected.keySet()) {
                    if (!originalIds.contains(id)) appendId(added, id);
                }
                StringBuilder removed = new StringBuilder();
                for (int id : originalIds) {
                    if (!selected.containsKey(id)) appendId(removed, id);
                }
                // Both strings may be empty, for example when nothing changed; the call is made
                // anyway.
                UploadManager3.addRestaurantsToCollection(collection.getCollectionId(), added.toString(), removed.toString(), MANAGE_RESTAURANTS);
            }
        } else {
            StringBuilder ids = new StringBuilder();
            for (int id : selected.keySet()) appendId(ids, id);
            Bundle extras = getIntent().getExtras();
            // Parameter order is name, description, tags, ids; a missing description or missing
            // tags become empty strings.
            String[] params = {extras.getString("name"), extras.getString("description", ""), extras.getString("tags", ""), ids.toString()};
            UploadManager3.createCollection(params, CREATE_COLLECTION);
        }
        // The result is set as soon as the request is handed over, not when it completes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Joins ids with commas and no trailing comma: appending 5 and then 9 to an empty builder
     * gives "5,9".
     */
    private static void appendId(StringBuilder ids, int id) {
        if (ids.length() > 0) ids.append(',');
        ids.append(id);
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<Restaurant2>> {

        @Override
        protected ArrayList<Restaurant2> doInBackground(String... query) {
            try {
                // Asks for the first 20 matches in the app's current city, with the query
                // URL-encoded as UTF-8.
                String url = ApiClient.getBaseUrl() + "search.json?city_id=" + ZomatoApp.getInstance().cityId + "&q="
                        + URLEncoder.encode(query[0], "UTF-8") + "&start=0&count=20" + NetworkUtils.getLanguageParams();
                // Goes through RequestCache, so a repeated query may be answered without the
                // network.
                SearchResponse response = (SearchResponse) RequestCache.fetchWithCache(url, "QueryArrayList", 86400);
                return response == null ? null : response.getAllRestaurants();
            } catch (Exception e) {
                CrashReporter.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Restaurant2> restaurants) {
            // A null result or a finishing activity leaves the list untouched.
            if (restaurants != null && !isFinishing()) showList(restaurants);
        }
    }
}
