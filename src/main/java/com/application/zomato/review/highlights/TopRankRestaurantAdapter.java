/*
 * Binds a fixed list of restaurants to RecyclerView rows. Each row is inflated from a snippet
 * layout whose RestaurantSnippet view receives one restaurant. onCreateViewHolder and
 * onBindViewHolder delegate to inflateViewHolder and bindRestaurant. Because the adapter uses the
 * raw type, the holder is cast back to RestaurantViewHolder when binding.
 */
package com.application.zomato.review.highlights;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.List;

class TopRankRestaurantAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference from the constructor and never copied.
     */
    private List<Restaurant2> restaurants;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRestaurant((RestaurantViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TopRankRestaurantAdapter(List<Restaurant2> restaurants) {
        this.restaurants = restaurants;
    }

    public RestaurantViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.fragment_top_rank_restaurant_snippet, parent, false);
        return new RestaurantViewHolder(view);
    }

    public void bindRestaurant(RestaurantViewHolder restaurantHolder, int position) {
        // Rejects a position past the end of the list; e.g. with one restaurant, position 1 throws
        // this message instead of the list's own index error.
        if (position >= restaurants.size()) {
            throw new IllegalStateException("Position can't be larger than restaurant size");
        }
        restaurantHolder.snippet.setRestaurant(restaurants.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind is attempted.
        return restaurants == null ? 0 : restaurants.size();
    }

    static class RestaurantViewHolder extends RecyclerView.ViewHolder {

        RestaurantSnippet snippet;

        public RestaurantViewHolder(View view) {
            super(view);
            // The snippet view is looked up once per holder and reused on every bind.
            snippet = (RestaurantSnippet) ViewUtils.findView(view, R.id.top_rank_restaurant_snippet);
        }

    }
}
