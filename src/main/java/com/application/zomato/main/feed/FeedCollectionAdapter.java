/*
 * Supplies one page per collection to a ViewPager. instantiateItem reuses a page already in the
 * container when one carries the same position tag, otherwise inflates a new one, then loads its
 * thumbnail, name, place and bookmark counts, and wires click and bookmark taps to the
 * OnCollectionActionListener. The first page is drawn slightly narrower so the next one shows
 * beside it, and destroyItem clears the image before removing a page.
 */
package com.application.zomato.main.feed;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.zomato.R;
import com.application.zomato.app.AppHelper;
import com.application.zomato.data.Collection2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class FeedCollectionAdapter extends PagerAdapter {
    private ArrayList<Collection2> collections;
    private int viewerUserId;
    private int ownerUserId;
    private OnCollectionActionListener listener;
    private Context context;

    public FeedCollectionAdapter(Context context, ArrayList<Collection2> collections, int viewerUserId,
                                 int ownerUserId, OnCollectionActionListener listener) {
        this.collections = collections;
        this.context = context;
        this.listener = listener;
        this.ownerUserId = ownerUserId;
        this.viewerUserId = viewerUserId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Collection2 collection = collections.get(position);
        FrameLayout feedCollectionLayout;

        // Pages are found by their position tag, so a page still in the container is rebound
        // instead of inflated again.
        if (container.findViewWithTag(position) == null) {
            feedCollectionLayout = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.feed_collection_layout, null);
            feedCollectionLayout.setTag(position);
        } else
            feedCollectionLayout = (FrameLayout) container.findViewWithTag(position);

        // For example, on a 1080 px screen with 48 px side padding, imageReqWidth is 540 and width
        // is 1080 - 96 = 984; both are passed to the thumbnail URL builder.
        int imageReqWidth = ViewUtils.getScreenWidth(context) / 2;
        int width = ViewUtils.getScreenWidth(context) - context.getResources()
                .getDimensionPixelOffset(R.dimen.padding_side) * 2;

        RoundedImageView imageView = (RoundedImageView) feedCollectionLayout
                .findViewById(R.id.feed_collection_grid_item_image);
        // No image request is made for a null or empty URL, so a reused view keeps whatever image
        // it already had.
        if (collection.getImageUrl() != null && collection.getImageUrl().length() > 0) {
            String url = AppHelper.getThumbnailUrl(collection.getImageUrl(), width, imageReqWidth);
            ImageLoaderHelper.displayImageWithPreset(imageView, null, url, 3);
        }

        ((ZTextView) feedCollectionLayout.findViewById(R.id.feed_collection_name)).setText(collection.getName());
        bindBookmarkText(feedCollectionLayout, collection);
        feedCollectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener was given.
                if (listener != null) {
                    listener.onCollectionClicked(collection, position);
                }
            }
        });

        IconFont bookmarkIcon = (IconFont) feedCollectionLayout.findViewById(R.id.feed_collection_bookmark_icon);

        // Do not display bookmark icon if logged in user == the owner of the collection
        if (AppHelper.hasAccessToken() && (viewerUserId == ownerUserId)) {
            // Hidden only when a user is logged in and the viewer and owner ids match; in every
            // other case the icon is shown with the collection's bookmark state.
            bookmarkIcon.setVisibility(View.GONE);
        } else {
            bookmarkIcon.setVisibility(View.VISIBLE);
            ViewUtils.setWishlistIcon(collection.isBookmarked(), context, bookmarkIcon, false);
        }

        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce plays before the listener is told, and it plays even when there is no
                // listener.
                PressAnimator pressAnimator = PressAnimator.getInstance((PressAnimationListener) null);
                pressAnimator.animateTapBounceSoft(v);
                if (listener != null) {
                    listener.onBookmarkClicked((IconFont) v, collection);
                }
            }
        });

        // Adds the page only when it was just inflated; a page found by tag is already in the
        // container.
        if (container.findViewWithTag(position) == null)
            container.addView(feedCollectionLayout);

        return feedCollectionLayout;
    }

    /**
     * Binds the specific text for the number of places in the collection and the number of people who have bookmarked this collection
     */
    private void bindBookmarkText(FrameLayout feedCollectionLayout, Collection2 collection) {
        ZTextView bookmarkTextView = (ZTextView) feedCollectionLayout.findViewById(R.id.feed_collection_bookmark_and_places);

        // The singular string is used only for a count of exactly 1, so 0 takes the plural form.
        if (collection.getRestaurantCount() == 1) {
            bookmarkTextView.setText(context.getResources().getString(R.string.collection_one_restaurant,
                    collection.getRestaurantCount()));
        } else
            bookmarkTextView.setText(context.getResources().getString(R.string.collection_many_restaurant,
                    collection.getRestaurantCount()));

        // The bookmark count is appended after a bullet only when positive; for 3 places and 1
        // bookmark the text is the plural places string, a bullet, then the singular bookmark
        // string.
        if (collection.getBookmarkCount() > 0) {
            if (collection.getBookmarkCount() == 1)
                bookmarkTextView.setText(bookmarkTextView.getText() + " \u2022 " + context.getResources().getString(R.string.collection_one_bookmark,
                        collection.getBookmarkCount()));
            else
                bookmarkTextView.setText(bookmarkTextView.getText() + " \u2022 " + context.getResources().getString(R.string.collection_many_bookmark,
                        collection.getBookmarkCount()));
        }
    }

    @Override
    public float getPageWidth(int position) {
        // With two or more collections the first page takes 95% of the width so the next page
        // peeks in; a single collection fills the whole pager.
        if (position == 0 && collections.size() != 1) {
            return 0.95f;
        } else {
            return super.getPageWidth(position);
        }
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is checked directly.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bitmap is released before the page leaves the container.
        ImageView imageView = (ImageView) ((View) object).findViewById(R.id.feed_collection_grid_item_image);
        imageView.setImageBitmap(null);
        container.removeView((View) object);
    }

    /**
     * Callbacks for a tap on a whole collection page and for a tap on its bookmark icon.
     */
    public interface OnCollectionActionListener {
        public void onCollectionClicked(Collection2 collection, int position);

        public void onBookmarkClicked(IconFont iconFont, Collection2 collection);
    }
}
