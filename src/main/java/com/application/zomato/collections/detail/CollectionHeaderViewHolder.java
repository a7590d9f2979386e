/*
 * Binds the collection header: title, optional description, restaurant and bookmark counts, cover
 * image, an author block for non-editor collections and a save toggle. The save button is hidden
 * for the logged-in owner of the collection. Otherwise a tap flips the collection's bookmarked
 * flag in place, tells the listener the new value and restyles the button at once, without a
 * rebind.
 */
package com.application.zomato.collections.detail;

import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.Collection3;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.app.ZomatoHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class CollectionHeaderViewHolder extends RecyclerView.ViewHolder {

    private ImageView headerImage;
    private ZTextView titleText;
    private ZTextView descriptionText;
    private ZTextView detailText;
    private Context context;
    private CollectionDetailsListener listener;
    private View itemView;

    public CollectionHeaderViewHolder(View itemView, Context context, CollectionDetailsListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.itemView = itemView;

        headerImage = (ImageView) this.itemView.findViewById(R.id.header_image);
        titleText = (ZTextView) this.itemView.findViewById(R.id.collection_name);
        descriptionText = (ZTextView) this.itemView.findViewById(R.id.collection_description);
        detailText = (ZTextView) this.itemView.findViewById(R.id.collection_detail);
        RoundedImageView roundedImageView = (RoundedImageView) this.itemView.findViewById(R.id.collection_user_image);
        // Only the author avatar gets rounded corners here.
        roundedImageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.padding_big));

    }

    /**
     * Reads every shown value from the collection on each bind, so a rebind reflects changes such
     * as those from the adapter's setSaved; the collection and its collection type must be
     * non-null.
     */
    void bind(final Collection3 collection) {
        titleText.setText(collection.getName());
        if (collection.getDescription() != null && !collection.getDescription().isEmpty()) {
            descriptionText.setText(collection.getDescription());
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        int restaurants = collection.getRestaurantCount();
        int bookmarks = collection.getBookmarkCount();

        String substrought = "";
        String subsought = "";

        // The singular string is used only for exactly one restaurant; zero and other counts take
        // the plural form.
        if (restaurants == 1)
            substrought = context.getString(R.string.collection_one_restaurant, restaurants);
        else
            substrought = context.getString(R.string.collection_many_restaurant, restaurants);

        // A negative bookmark count is shown as 0 in the plural form, e.g. -1 gives the
        // many-bookmarks text with 0.
        if (bookmarks == 1)
            subsought = context.getString(R.string.collection_one_bookmark, bookmarks);
        else
            subsought = context.getString(R.string.collection_many_bookmark, bookmarks >= 0 ? bookmarks : 0);

        // The two phrases are joined by one more format string into the detail line.
        String text = context.getString(R.string.collection_rest_bookmark_string,
                substrought, subsought);

        detailText.setText(text);

        ImageLoaderHelper.displayImageWithProgress(headerImage, null, collection.getImageUrl());

        // Editor collections never show the author block; other types show it only when a user is
        // attached.
        if (collection.getCollectionType().equals("editor")) {
            itemView.findViewById(R.id.user_info_layout).setVisibility(View.GONE);
        } else {
            if (collection.getUser() != null) {
                itemView.findViewById(R.id.user_info_layout).setVisibility(View.VISIBLE);

                ImageLoaderHelper.displayImageWithProgress((ImageView) itemView.findViewById(R.id.collection_user_image), null,
                        collection.getUser().get_thumb_image());

                ((TextView) itemView.findViewById(R.id.collection_user_name)).setText(collection.getUser().get_name());

                itemView.findViewById(R.id.user_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored when no listener was given at construction.
                        if (listener != null)
                            listener.onUserClicked(collection.getUser());
                    }
                });
            } else {
                itemView.findViewById(R.id.user_info_layout).setVisibility(View.GONE);
            }
        }
        final ZTextView saveButton = (ZTextView) itemView.findViewById(R.id.save_button);
        // The owner check needs both a matching stored uid and an access token, so a logged-out
        // user with a leftover uid still sees the button.
        if (collection.getUser() != null && collection.getUser().getId() == AppPrefs.getInt("uid", 0) && ZomatoHelper.hasAccessToken()) {
            saveButton.setVisibility(View.GONE);
        } else {
            // Initial styling follows the flag at bind time; the click handler applies the same
            // two styles when toggling.
            if (collection.isBookmarked()) {
                saveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.restaurantpage_button_action_selected));
                saveButton.setText(context.getString(R.string.saved_collection));
                saveButton.setTextColor(context.getResources().getColor(R.color.color_white));
            } else {
                saveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.restaurantpage_button_action_unselected));
                saveButton.setText(context.getString(R.string.save));
                saveButton.setTextColor(context.getResources().getColor(R.color.color_text_grey));
            }
            itemView.findViewById(R.id.save_button).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Posting with zero delay runs the bounce animation after this click handler
                    // returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PressAnimator.getInstance((PressAnimationListener) null).animateTapBounce(view);
                        }
                    }, 0);


                    // The flag is flipped before the listener hears of it, so the listener sees
                    // the collection already updated; this handler leaves the bookmark count
                    // unchanged.
                    if (collection.isBookmarked()) {
                        collection.setBookmarked(false);

                        if (listener != null)
                            listener.onSavedChanged(false);

                        saveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.restaurantpage_button_action_unselected));
                        saveButton.setText(context.getString(R.string.save));
                        saveButton.setTextColor(context.getResources().getColor(R.color.color_text_grey));

                    } else {
                        collection.setBookmarked(true);

                        if (listener != null)
                            listener.onSavedChanged(true);

                        saveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.restaurantpage_button_action_selected));
                        saveButton.setText(context.getString(R.string.saved_collection));
                        saveButton.setTextColor(context.getResources().getColor(R.color.color_white));

                    }
                }
            });
        }
    }

}
