/*
 * Shows a list of restaurants in a RecyclerView inside a fragment built by newInstance, which
 * stores the rank tag in the argument bundle under "rank_tag" so onCreate can read it back,
 * including after the system recreates the fragment. onCreateView inflates the layout and keeps it
 * in rootView. onViewCreated then finds the RecyclerView inside that root and fills it, so both
 * steps rely on onCreateView having run first. The list comes from loadRestaurants, which builds
 * its entries locally and passes a non-empty list to a new TopRankRestaurantAdapter.
 */
package com.application.zomato.review.highlights;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TopRankFragment extends Fragment {

    /**
     * Root view kept from onCreateView; findRecyclerView searches inside it, so it must be set
     * before onViewCreated runs.
     */
    private View rootView;
    private String rankTag;
    private RecyclerView recyclerView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TopRankFragment.
     */
    public static TopRankFragment newInstance(String rankTag) {
        final TopRankFragment fragment = new TopRankFragment();
        final Bundle args = new Bundle();
        args.putString("rank_tag", rankTag);
        // Arguments are kept by the framework across fragment recreation, unlike values passed to
        // a constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created without newInstance, and rankTag then
        // stays null.
        if (getArguments() != null) {
            rankTag = getArguments().getString("rank_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top_rank_restaurant,
                                                     container,
                                                     false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: showRestaurants uses recyclerView, so it must be found before loading.
        findRecyclerView();
        loadRestaurants();
    }

    private void loadRestaurants() {
        List<Restaurant2> restaurants = new ArrayList<>(5);
        Restaurant2 restaurant = new Restaurant2();
        restaurant.setId(1212);
        restaurant.setLocality("Locality");
        restaurants.add(restaurant);
        if (restaurants != null && !restaurants.isEmpty()) {
            showRestaurants(restaurants);
        }
    }

    private void showRestaurants(List<Restaurant2> restaurants) {
        // Each call replaces the adapter with a new one wrapping the given list.
        recyclerView.setAdapter(new TopRankRestaurantAdapter(restaurants));
    }

    private void findRecyclerView() {
        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.top_rank_listview);
    }
}
