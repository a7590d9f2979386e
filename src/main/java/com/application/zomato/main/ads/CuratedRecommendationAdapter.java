/*
 * Binds ad recommendations into cards that are each half the screen wide, with image and gradient
 * views sized to match. Across the current list it computes the longest title, subzone name and
 * subtitle, and hands them to every bind call along with the item, its position and the listener.
 * These values are computed in the constructor and again in setItems, which replaces the list,
 * recomputes and then notifies the RecyclerView.
 */
package com.application.zomato.main.ads;

import android.content.Context;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.data.AdRecommendation;
import com.application.zomato.main.listeners.HomeActionListener;
import com.application.zomato.main.viewholders.RecommendationViewHolder;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class CuratedRecommendationAdapter extends RecyclerView.Adapter {

    HomeActionListener listener;
    Context context;
    ArrayList<AdRecommendation> items;

    /**
     * The longest values are compared by trimmed length but stored untrimmed. longestSubtitle
     * holds a subzone name and longestCuisine holds a subtitle.
     */
    private String longestTitle = "";
    private String longestSubtitle = "";
    private String longestCuisine = "";

    public CuratedRecommendationAdapter(Context context, ArrayList<AdRecommendation> items, HomeActionListener listener){
       this.context = context;
       this.items = items;
       this.listener = listener;
       computeLongestFields();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_curated_recommendation,parent,false);
        CardView cardView = (CardView)v.findViewById(R.id.curated_recommendation_cardview);
        // The card is half the screen wide and fills the parent's height, with a small margin on
        // each side.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewUtils.getScreenWidth(context)/2,RecyclerView.LayoutParams.MATCH_PARENT);
        lp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
        lp.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
        cardView.setLayoutParams(lp);
        // Image and gradient share one layout object: half the screen wide, and as tall as
        // AdNavigator.getCardWidth.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewUtils.getScreenWidth(context)/2, AdNavigator.getCardWidth(context));
        v.findViewById(R.id.restaurant_image).setLayoutParams(lp1);
        v.findViewById(R.id.gradient).setLayoutParams(lp1);

        return new RecommendationViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendationViewHolder)holder).bind(items.get(position), position, listener, longestTitle, longestSubtitle, longestCuisine);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so the RecyclerView binds nothing.
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<AdRecommendation> items) {
        this.items = items;

        // Recomputing before notifying means every rebind triggered by the notify sees the longest
        // values of the new list.
        computeLongestFields();
        notifyDataSetChanged();
    }

    public void computeLongestFields() {
        // These are reset first so values from a previous list never carry over. A later string
        // must be strictly longer to replace one, so the first of equal-length strings wins; for
        // example, "Cafe" (4) loses to " Pizza Hut " (trimmed 9), which is kept with its spaces.
        longestTitle = "";
        longestSubtitle = "";
        longestCuisine = "";

        for (AdRecommendation r : items) {
            if (!TextUtils2.isNullOrBlank(r.getTitle()) && r.getTitle().trim().length() > longestTitle.trim().length())
                longestTitle = r.getTitle();
            if (!TextUtils2.isNullOrBlank(r.getSubzoneName()) && r.getSubzoneName().trim().length() > longestSubtitle.trim().length())
                longestSubtitle = r.getSubzoneName();
            if (!TextUtils2.isNullOrBlank(r.getSubtitle()) && r.getSubtitle().trim().length() > longestCuisine.trim().length())
                longestCuisine = r.getSubtitle();
        }
    }
}
