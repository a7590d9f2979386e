/*
 * Holds the views of one spotlight item and fills them from the SpotlightAd at the given position:
 * a rounded image, a title and an optional subtitle. A tap on the item reports its position to
 * SpotlightCallback. The image height is the product of the ads' image size and banner height,
 * applied to both the image and its container.
 */
package com.application.zomato.ads.spotlight;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.data.ads.SpotlightAds;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class SpotlightViewHolder extends RecyclerView.ViewHolder {

    RoundedImageView image;
    LinearLayout imageContainer;
    public LinearLayout itemContainer;
    View itemView;

    ZTextView titleText;
    ZTextView subtitleText;

    LinearLayout textContainer;

    public SpotlightViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        image = (RoundedImageView) itemView.findViewById(R.id.spotlight_image);
        imageContainer = (LinearLayout) itemView.findViewById(R.id.spotlight_image_container);
        itemContainer = (LinearLayout) itemView.findViewById(R.id.spotlight_item_container);
        titleText = (ZTextView) itemView.findViewById(R.id.title_bottom);
        subtitleText = (ZTextView) itemView.findViewById(R.id.subtitle_bottom);
        textContainer = (LinearLayout) itemView.findViewById(R.id.text_container_bottom);
    }

    /**
     * Looks up the ad from spotlightAds by position, so the position must lie within that list. A
     * null entry leaves the views unchanged.
     */
    public void bind(final int position, SpotlightAds spotlightAds, final SpotlightCallback callback) {
        final SpotlightAd data = spotlightAds.getSpotlightAds().get(position);
        if (data != null) {
            ZomatoApp app = ZomatoApp.getInstance();

            image.setCornerRadius(app.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

            // The int cast truncates the product, so 150.7 becomes 150.
            int height = (int) (spotlightAds.getImageSize() * spotlightAds.getBannerHeight(app.getApplicationContext()));
            image.getLayoutParams().height = height;
            imageContainer.getLayoutParams().height = height;

            ImageLoaderHelper.displayImageWithProgress(image, null, data.getImageUrl());
            titleText.setText(data.getTitle());

            // TextUtils.isEmpty is true only for null or zero length, so a subtitle made of spaces
            // is still shown.
            if(!TextUtils.isEmpty(data.getSubtitle())) {
                subtitleText.setText(data.getSubtitle());
                subtitleText.setVisibility(View.VISIBLE);
            } else
                subtitleText.setVisibility(View.GONE);
            // The text container is made visible on every bind, whether or not a subtitle is
            // present.
            textContainer.setVisibility(View.VISIBLE);

            // The listener is replaced at each bind and reports the position captured at that
            // bind.
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemSelected(position);
                }
            });

        }
    }

}
