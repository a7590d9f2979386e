package com.application.zomato.main.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.main.home.ads.AdsHomeAdapter.SearchCategoryData;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

/**
 * A home card for one search category: image, title and subtitle. An empty subtitle is hidden.
 */
public class SearchCategoryViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;

    public SearchCategoryViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        image = (ImageView) itemView.findViewById(R.id.search_category_image);
        title = (TextView) itemView.findViewById(R.id.search_category_title);
        subtitle = (TextView) itemView.findViewById(R.id.search_category_subtitle);
    }

    public void bind(SearchCategoryData data) {
        title.setText(data.title);
        // The text is set even when blank, and the view is then hidden.
        subtitle.setText(data.subtitle);
        subtitle.setVisibility(TextUtils2.isNullOrBlank(data.subtitle) ? View.GONE : View.VISIBLE);
        // A blank URL starts no load.
        if (!TextUtils2.isNullOrBlank(data.imageUrl)) {
            ImageLoaderHelper.displayImageWithProgress(image, null, data.imageUrl);
        }
    }
}
