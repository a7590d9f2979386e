package com.application.zomato.main.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.main.listeners.HomeActionListener;
import com.zomato.models.search.ItemModel;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * A home row of up to two search tokens. A tap on a token starts its search; a row with one token
 * leaves the second place empty.
 */
public class TokenViewHolder extends RecyclerView.ViewHolder {

    private final HomeActionListener listener;
    private final View[] tokenViews;

    public TokenViewHolder(View itemView, HomeActionListener listener) {
        super(itemView);
        this.listener = listener;
        tokenViews = new View[]{itemView.findViewById(R.id.token_first), itemView.findViewById(R.id.token_second)};
    }

    /**
     * Tokens past the second are ignored; null entries count as missing.
     */
    public void bind(ArrayList<ItemModel> tokens) {
        for (int i = 0; i < tokenViews.length; i++) {
            View tokenView = tokenViews[i];
            if (tokens == null || i >= tokens.size() || tokens.get(i) == null) {
                // INVISIBLE keeps the empty slot's space, so a lone token stays in the first
                // place.
                tokenView.setVisibility(View.INVISIBLE);
                // Cleared so a recycled view does not start the previous token's search.
                tokenView.setOnClickListener(null);
                continue;
            }
            final ItemModel token = tokens.get(i);
            tokenView.setVisibility(View.VISIBLE);
            ((TextView) tokenView.findViewById(R.id.token_text)).setText(token.getTitle());
            ImageLoaderHelper.displayImageWithProgress((ImageView) tokenView.findViewById(R.id.token_image), null, token.getImageUrl());
            tokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTrackingEvent(token);
                }
            });
        }
    }
}
