/*
 * Binds one collection record onto a list row. The constructor looks up each child view once,
 * `bind` fills them from a `Collection2`, and the two setter methods attach click callbacks to the
 * container and to the user-info area. `bind` redraws only when the collection id differs from the
 * one it last bound, so binding the same collection again is skipped. The counts, image, author
 * and description each set their views to VISIBLE or GONE in every branch, so a recycled row does
 * not keep state from its previous collection.
 */
package com.application.zomato.collections;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Collection2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class CollectionViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private Context context;
    /**
     * Holds the collection id that was last bound, not an adapter position; `bind` compares
     * against it to skip repeated work. It starts at 0.
     */
    private int position;

    private RoundedImageView image;
    private ZTextView countDot;
    private LinearLayout layout;
    private ZTextView countText;
    private ZTextView saveCountText;
    private ZTextView titleText;
    private ZTextView descriptionText;
    private ImageView userImage;
    private ZTextView userNameText;

    public CollectionViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;

        image = (RoundedImageView) itemView.findViewById(R.id.collection_grid_item_image);
        countDot = (ZTextView) itemView.findViewById(R.id.collection_count_dot);
        layout = (LinearLayout) itemView.findViewById(R.id.collection_grid_item_layout);
        countText = (ZTextView) itemView.findViewById(R.id.collection_grid_item_count);
        saveCountText = (ZTextView) itemView.findViewById(R.id.collection_grid_item_save_count);
        titleText = (ZTextView) itemView.findViewById(R.id.collection_grid_item_title);
        descriptionText = (ZTextView) itemView.findViewById(R.id.collection_description);
        userImage = (ImageView) itemView.findViewById(R.id.collection_user_image);
        userNameText = (ZTextView) itemView.findViewById(R.id.collection_user_name);
    }

    public void bind(Collection2 collection) {
        // Binding the same collection id twice does nothing on the second call, including the
        // image loads. For example, binding id 42 and then id 42 again draws only once.
        if (position != collection.getCollectionId()) {
            position = collection.getCollectionId();

            // The image shape, tag and background are reset before loading, so each bind starts
            // from the same rounded, untagged state.
            image.setOval(false);
            image.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.corner_radius_four_collections));
            image.setTag("");
            image.setBackgroundResource(R.drawable.collection_background_rounded);
            // With zero restaurants the whole count layout is hidden, and neither the restaurant
            // count text nor the bookmark views are updated.
            if (collection.getRestaurantCount() == 0) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                // The count is passed as a format argument, and a singular or plural string is
                // chosen for it. For example, 1 uses `collection_one_restaurant` and 5 uses
                // `collection_many_restaurant`.
                if (collection.getRestaurantCount() == 1) {
                    countText.setText(context.getResources().getString(R.string.collection_one_restaurant, collection.getRestaurantCount()));
                } else {
                    countText.setText(context.getResources().getString(R.string.collection_many_restaurant, collection.getRestaurantCount()));
                }

                // The dot and the saved-count text are shown only when the bookmark count is above
                // 0. The same one/many split applies as for restaurants.
                if (collection.getBookmarkCount() > 0) {
                    countDot.setVisibility(View.VISIBLE);
                    saveCountText.setVisibility(View.VISIBLE);
                    if (collection.getBookmarkCount() == 1) {
                        saveCountText.setText(context.getResources().getString(R.string.collection_one_bookmark, collection.getBookmarkCount()));
                    } else {
                        saveCountText.setText(context.getResources().getString(R.string.collection_many_bookmark, collection.getBookmarkCount()));
                    }
                } else {
                    countDot.setVisibility(View.GONE);
                    saveCountText.setVisibility(View.GONE);
                }
            }

            titleText.setText(collection.getName());
            // When there is no image URL, any pending load is cancelled and the image view is
            // cleared, so a recycled holder does not show an earlier picture.
            if (collection.getImageUrl() != null && collection.getImageUrl().length() > 0) {
                // The thumbnail URL is requested at the collection image width and the big cell
                // height dimensions.
                String url = ZomatoHelper.getThumbnailUrl(collection.getImageUrl(), context.getResources().getDimensionPixelOffset(R.dimen.collection_image_width), context.getResources().getDimensionPixelOffset(R.dimen.collection_cell_height_big));

                // Preset 0 is used when the loader reports the URL as already cached, and preset 1
                // otherwise.
                ImageLoaderHelper.displayImageWithPreset(image, null, url, ImageLoaderHelper.isCached(url) ? 0 : 1);
            } else {
                ImageLoaderHelper.cancelDisplayTask(image);
                image.setImageDrawable(null);
            }

            // The author image shows only when all of these hold: a user is present, the user has
            // a non-empty thumbnail, the collection type is not blank, and the type is not
            // "editor" in any letter case.
            if (collection.getUser() != null && collection.getUser().get_thumb_image().length() > 0 && !TextUtils2.isNullOrBlank(collection.getCollectionType()) && !collection.getCollectionType().equalsIgnoreCase("editor")) {
                ImageLoaderHelper.displayImageWithProgress(userImage, null, collection.getUser().get_thumb_image());
                userImage.setVisibility(View.VISIBLE);
            } else {
                userImage.setVisibility(View.GONE);
            }
            // The author name shows when it is non-empty and, once lowercased, differs from one
            // fixed string. Otherwise the name view is hidden.
            if (collection.getUser() != null && collection.getUser().get_name().length() > 0 && !collection.getUser().get_name().toLowerCase().equals("acme")) {
                userNameText.setText(collection.getUser().get_name());
                userNameText.setVisibility(View.VISIBLE);
            } else {
                userNameText.setVisibility(View.GONE);
            }

            // The description is hidden when `TextUtils2` treats it as null or blank, and shown
            // with its text otherwise.
            if (TextUtils2.isNullOrBlank(collection.getDescription())) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(collection.getDescription());
            }
        }
    }

    /**
     * Each call sets a new click handler on the container view, replacing any earlier one. The
     * clicked container view is passed on to the listener.
     */
    public void setOnContainerClickListener(final ClickListener listener) {
        itemView.findViewById(R.id.collection_grid_item_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    /**
     * Same pattern as the container listener, but on the user-info layout, so a tap there is
     * reported separately from a tap on the row.
     */
    public void setOnUserInfoClickListener(final ClickListener listener) {
        itemView.findViewById(R.id.user_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

}
