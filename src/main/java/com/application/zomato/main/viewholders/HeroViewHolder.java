package com.application.zomato.main.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.main.listeners.HomeActionListener;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * The spotlight promotion at the top of home. It shows the teaser image at teaser height; a tap on
 * the expand control switches to the full image at image height and back. A tap on the image opens
 * the promotion, and the close control dismisses it.
 */
public class HeroViewHolder extends RecyclerView.ViewHolder {

    public interface HeroListener {
        void onExpandedChanged(boolean isExpanded);
    }

    private final HomeActionListener listener;
    private final HeroListener heroListener;
    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;
    private final View expandButton;
    private final View closeButton;
    private SpotlightAd ad;
    private boolean expanded;

    public HeroViewHolder(View itemView, HomeActionListener listener, HeroListener heroListener) {
        super(itemView);
        this.listener = listener;
        this.heroListener = heroListener;
        image = (ImageView) itemView.findViewById(R.id.hero_image);
        title = (TextView) itemView.findViewById(R.id.hero_title);
        subtitle = (TextView) itemView.findViewById(R.id.hero_subtitle);
        expandButton = itemView.findViewById(R.id.hero_expand);
        closeButton = itemView.findViewById(R.id.hero_close);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first bind there is no ad, so taps do nothing.
                if (ad != null) {
                    HeroViewHolder.this.listener.onPromoClicked(ad);
                }
            }
        });
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null) {
                    // Toggles first, then reports the new state so the caller can pass it back on
                    // rebind.
                    showExpanded(!expanded);
                    HeroViewHolder.this.heroListener.onExpandedChanged(expanded);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null) {
                    // Hides the row itself before the listener is told.
                    setHeroVisible(false);
                    HeroViewHolder.this.listener.onPromoDismissed(ad);
                }
            }
        });
    }

    public void setHeroVisible(boolean visible) {
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * ad must not be null. Every bind reports a view, so rebinding the same ad counts again.
     */
    public void bind(SpotlightAd ad, boolean expanded) {
        this.ad = ad;
        title.setText(ad.getTitle());
        subtitle.setText(ad.getSubtitle());
        showExpanded(expanded);
        listener.onPromoViewed(ad);
    }

    private void showExpanded(boolean expanded) {
        this.expanded = expanded;
        // Height and image switch together between image and teaser forms; needs an ad bound.
        ViewUtils.setViewHeight(itemView, expanded ? ad.getImageHeight() : ad.getTeaserHeight());
        ImageLoaderHelper.displayImageWithProgress(image, null, expanded ? ad.getImageUrl() : ad.getTeaserUrl());
    }
}
