package com.application.zomato.collections;

import android.os.Bundle;

import com.application.zomato.R;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.util.ResourceUtils;

/**
 * Shows one user's collections: hosts CollectionsFragment with the intent's extras
 * (COLLECTION_TYPE "me" or "user", USER_ID for "user") as its arguments.
 */
public class CollectionActivity extends ZToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        showTitle(ResourceUtils.getString(R.string.collections_title));

        // Only on first creation. After a restore the fragment manager re-adds the saved
        // CollectionsFragment, and adding another here would show two.
        if (savedInstanceState == null) {
            CollectionsFragment fragment = new CollectionsFragment();
            // The extras pass through as they are, and may be null if the intent carried none.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.collection_fragment_container, fragment).commit();
        }
    }
}
