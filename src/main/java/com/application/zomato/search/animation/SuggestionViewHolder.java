/*
 * Holds one suggestion tile, made of an icon sized from the tile's dimensions and a title, and
 * binds an ItemModel to it along with a click listener. The icon's tag remembers the last image
 * URL loaded into it. A recycled holder bound again to the same URL therefore skips reloading the
 * image.
 */
package com.application.zomato.search.animation;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.application.zomato.R;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.models.search.ItemModel;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    ZTextView text;
    View container;

    public SuggestionViewHolder(View itemView, int width, int height) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.iv_quick_search_item_search_suggestion);
        // The icon takes two fifths of each tile dimension with integer division; e.g. a 160 by
        // 150 tile gives a 64 by 60 icon.
        icon.getLayoutParams().height = 2 * height/5;
        icon.getLayoutParams().width = 2 * width/5 ;
        this.text = (ZTextView) itemView.findViewById(R.id.tv_quick_search_text);
        container = itemView;

    }

    public void bindSuggestion(ItemModel item, final ClickListener listener) {
        // If the icon already shows this image URL, the image load is skipped. The title and click
        // listener are still bound below.
        boolean sameImage = icon.getTag() != null && item != null && item.getImageUrl() != null
                && icon.getTag().toString().contentEquals(item.getImageUrl());

        if (item.getImageUrl() != null && !sameImage) {
            ImageLoaderHelper.displayImageWithPreset(icon,null, item.getImageUrl(), 3);
            icon.setTag(item.getImageUrl());
        }

        String labelText = item.getTitle();

        // A blank title leaves the previous text in place.
        if (!TextUtils2.isNullOrBlank(labelText)) {
            text.setText(labelText);
        }

        // The listener is replaced on every bind, so a tap goes to the item bound last.
        container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });

    }
}
