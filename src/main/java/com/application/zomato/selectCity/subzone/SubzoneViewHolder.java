/*
 * Holds the title and restaurant-count views of one subzone card and fills them from a
 * LocationEntity, routing taps on the whole card to the supplied ClickListener.
 */
package com.application.zomato.selectCity.subzone;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.LocationEntity;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;

public class SubzoneViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView subtextView;
    View rootView;

    public SubzoneViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_popular_sub_zone_rv_title_item);
        subtextView = (TextView) itemView.findViewById(R.id.tv_popular_sub_zone_rv_subtext_item);
        rootView = itemView;
    }

    public void bind(LocationEntity subzone, final ClickListener listener) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
        String title = subzone.getEntityName();
        // A blank title leaves whatever text the view already held, so a recycled card keeps its
        // earlier title.
        if (!TextUtils2.isNullOrBlank(title)) {
            titleView.setText(title);
        }
        String subtext = "";
        // Exactly one restaurant picks the singular string and more than one picks the plural. A
        // count of zero or below leaves the subtext empty, so the view is set to GONE and takes no
        // space.
        if (subzone.getRestaurantCount() == 1) {
            subtext = ResourceUtils.getString(R.string.collection_one_restaurant, subzone.getRestaurantCount());
        } else if (subzone.getRestaurantCount() > 1) {
            subtext = ResourceUtils.getString(R.string.collection_many_restaurant, subzone.getRestaurantCount());
        }
        if (!TextUtils2.isNullOrBlank(subtext)) {
            subtextView.setText(subtext);
            subtextView.setVisibility(View.VISIBLE);
        } else {
            subtextView.setVisibility(View.GONE);
        }
    }
}
