/*
 * Binds one recommendation card. It reports an impression to the listener, loads the image with a
 * placeholder fallback, fills the name, locality, subtitle and corner label, and sends clicks on
 * the included layout to onItemClicked. The three invisible text views receive the strings passed
 * in by the caller rather than the item's own fields.
 */
package com.application.zomato.main.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.AdRecommendation;
import com.application.zomato.main.listeners.HomeActionListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class RecommendationViewHolder extends RecyclerView.ViewHolder {
    Context context;
    View itemView;
    public RoundedImageView image;
    public TextView name;
    public TextView description;
    public TextView locality;
    public CardView cardView;
    public View gradient;
    public RelativeLayout includedLayout;
    public TextView recommendedTag;
    public TextView descriptionInvisible;
    public TextView nameInvisible;
    public TextView localityInvisible;

    public RecommendationViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        image = (RoundedImageView) this.itemView.findViewById(R.id.restaurant_image);
        name = (TextView) this.itemView.findViewById(R.id.restaurant_name);
        locality = (TextView) this.itemView.findViewById(R.id.restaurant_locality);
        description = (TextView) this.itemView.findViewById(R.id.description);
        cardView = (CardView) this.itemView.findViewById(R.id.curated_recommendation_cardview);
        gradient = this.itemView.findViewById(R.id.gradient);
        includedLayout = (RelativeLayout) this.itemView.findViewById(R.id.included_layout);
        recommendedTag = (TextView) this.itemView.findViewById(R.id.recommended_tag);
        nameInvisible = (TextView) this.itemView.findViewById(R.id.restaurant_name_invisible);
        localityInvisible = (TextView) this.itemView.findViewById(R.id.restaurant_locality_invisible);
        descriptionInvisible = (TextView) this.itemView.findViewById(R.id.description_invisible);
    }

    public void bind(final AdRecommendation item, final int position, final HomeActionListener listener, String titleString, String localityString, String description) {
        // Called first and on every bind, including when a recycled holder is rebound, so the
        // listener can receive repeated impressions for the same item.
        listener.onItemViewed(item, position);

        try {
            // Image errors are caught and logged so that the text fields below still get bound.
            ImageLoaderHelper.displayImageWithCallback(image, null, item.getImageUrl(), 0, new ImageLoaderHelper.LoadingCallback() {
                @Override
                public void onLoadingStarted(View imageView) {

                }

                @Override
                public void onLoadingFailed(View imageView, FailReason failReason) {
                    try {
                        ImageLoaderHelper.displayImageWithProgress(image, null, "drawable://" + R.drawable.icon_ads_place_holder);
                    } catch (Throwable t) {
                        CrashReporter.logException(t);
                    }
                }

                @Override
                public void onLoadingComplete(View imageView, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(View imageView) {

                }
            });
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // These take the caller's strings, not the item's title, subzone or subtitle.
        nameInvisible.setText(titleString);
        localityInvisible.setText(localityString);
        descriptionInvisible.setText(description);
        name.setText(item.getTitle());
        // Only a null or exactly empty subzone hides the locality view.
        if (item.getSubzoneName() == null || item.getSubzoneName().equalsIgnoreCase("")) {
            locality.setVisibility(View.GONE);
        } else {
            locality.setText(item.getSubzoneName());
            locality.setVisibility(View.VISIBLE);
        }
        // The this. prefix is needed because the description parameter hides the field; that
        // parameter goes only to descriptionInvisible.
        this.description.setText(item.getSubtitle());

        if(!TextUtils2.isNullOrBlank(item.getCornerLabelText())) {
            recommendedTag.setText(item.getCornerLabelText());
            recommendedTag.setVisibility(View.VISIBLE);
        }
        else {
            recommendedTag.setVisibility(View.GONE);
        }

        includedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemViewed above already calls the listener without a check, so a null
                // listener fails at the top of bind before this click handler is ever set.
                if(listener != null) {
                    listener.onItemClicked(item, position);
                }
            }
        });
    };
}
