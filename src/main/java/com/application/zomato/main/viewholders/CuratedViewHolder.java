package com.application.zomato.main.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.application.zomato.R;
import com.application.zomato.data.AdRecommendation;
import com.application.zomato.main.ads.CuratedRecommendationAdapter;
import com.application.zomato.main.listeners.HomeActionListener;

import java.util.ArrayList;

/**
 * The home row of curated recommendations: a header over a horizontal list of cards.
 */
public class CuratedViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    public View headerView;
    private final Context context;
    private final HomeActionListener listener;
    private CuratedRecommendationAdapter adapter;

    public CuratedViewHolder(View itemView, Context context, HomeActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.curated_recommendations_recyclerview);
        headerView = itemView.findViewById(R.id.curated_header);
    }

    /**
     * A null list shows no cards.
     */
    public void setRecommendations(ArrayList<AdRecommendation> recommendations) {
        // The given list is handed on as is.
        ArrayList<AdRecommendation> items = recommendations != null ? recommendations : new ArrayList<AdRecommendation>();
        // One adapter per holder, reused on each rebind with the new items.
        if (adapter == null) {
            adapter = new CuratedRecommendationAdapter(context, items, listener);
        } else {
            adapter.setItems(items);
        }
        // Setting the same adapter again would make RecyclerView drop and rebind all its cards.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }
}
