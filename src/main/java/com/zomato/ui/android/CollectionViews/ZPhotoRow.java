/*
 * Lays out one row of five square photo tiles sized from the screen width, loads a thumbnail into
 * each, shows a heart per tile, and puts a "+N" badge on the fifth tile when the total count
 * exceeds five. setPhotos and setPhotoUrls take the same path: for each of the five slots they
 * either call loadImage, which shows the tile and then runs bindLike and setClickListeners, or
 * hide the tile when the list is shorter. bindViews looks up the views once and stores them in a
 * holder that every later bind step reads. Clicks go to an ImageClickListener that can be set at
 * any time, because it is read when a click happens.
 */
package com.zomato.ui.android.CollectionViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.commons.helpers.ViewVisibilityUtils;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.model.Photo2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.R;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ZPhotoRow extends RelativeLayout {

    /**
     * Defaults to true; the single-argument constructor reads no attributes, so it keeps this
     * value.
     */
    private boolean hasLike = true;
    /**
     * Last non-empty list passed to setPhotos; bindLike reads like state from it by index, and
     * nothing sets it back to null once it has been set.
     */
    private List<Photo2> items;
    private ImageClickListener imageClickListener;
    /**
     * Side length in pixels of each square tile, computed in setupLayout before bindViews applies
     * it.
     */
    int itemSize;

    /**
     * Views found once in bindViews, so binds and click listeners reuse them without searching the
     * view tree again.
     */
    private RowViewHolder views;

    public ZPhotoRow(Context context) {
        super(context);

        setupLayout();
    }

    public ZPhotoRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
        setupLayout();
    }

    public ZPhotoRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        setupLayout();
    }

    public ZPhotoRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
        setupLayout();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZPhotoRow);
        // A missing attribute falls back to true, matching the field's default.
        hasLike = a.getBoolean(R.styleable.ZPhotoRow_zphotorow_haslike, true);
    }

    private void setupLayout() {
        // Screen width minus two side paddings and eight tiny paddings, truncated to int and then
        // integer-divided by five. Example: a 1080 px screen with 16 px side padding and 4 px tiny
        // padding gives (1080 - 32 - 32) / 5 = 1016 / 5 = 203.
        itemSize = (int)(ViewUtils.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.padding_side) * 2f - getResources().getDimension(R.dimen.padding_tiny) * 8f) / 5;
        // Full width and a height of screen width minus the two side paddings; with the numbers
        // above that is 1080 - 32 = 1048 px.
        ViewGroup.MarginLayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(ViewUtils.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.padding_side) * 2f));
        setLayoutParams(params);

        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated with attachToRoot set to true, so the tiles become children of this view;
        // findViewById in bindViews and getChildAt(0) in setLikeState both rely on this.
        li.inflate(R.layout.photo_row_layout, this, true);

        // Must run after itemSize is computed, because bindViews copies itemSize into each tile's
        // layout params.
        bindViews();
    }

    private void bindViews() {
        views = new RowViewHolder();
        views.firstItem = findViewById(R.id.item_1);
        views.secondItem = findViewById(R.id.item_2);
        views.thirdItem = findViewById(R.id.item_3);
        views.fourthItem = findViewById(R.id.item_4);
        views.fifthItem = findViewById(R.id.item_5);

        // Each tile container gets width itemSize and its image gets itemSize by itemSize, which
        // makes the images square; the same block repeats for the other four tiles.
        views.firstImage = (RoundedImageView) views.firstItem.findViewById(R.id.item_1_image);
        views.firstImage.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        views.firstItem.getLayoutParams().width = itemSize;
        views.firstImage.getLayoutParams().width = itemSize;
        views.firstImage.getLayoutParams().height = itemSize;

        views.secondImage = (RoundedImageView) views.secondItem.findViewById(R.id.item_2_image);
        views.secondImage.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        views.secondItem.getLayoutParams().width = itemSize;
        views.secondImage.getLayoutParams().width = itemSize;
        views.secondImage.getLayoutParams().height = itemSize;

        views.thirdImage = (RoundedImageView) views.thirdItem.findViewById(R.id.item_3_image);
        views.thirdImage.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        views.thirdItem.getLayoutParams().width = itemSize;
        views.thirdImage.getLayoutParams().width = itemSize;
        views.thirdImage.getLayoutParams().height = itemSize;

        views.fourthImage = (RoundedImageView) views.fourthItem.findViewById(R.id.item_4_image);
        views.fourthImage.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        views.fourthItem.getLayoutParams().width = itemSize;
        views.fourthImage.getLayoutParams().width = itemSize;
        views.fourthImage.getLayoutParams().height = itemSize;

        views.fifthImage = (RoundedImageView) views.fifthItem.findViewById(R.id.item_5_image);
        views.fifthImage.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        views.fifthItem.getLayoutParams().width = itemSize;
        views.fifthImage.getLayoutParams().width = itemSize;
        views.fifthImage.getLayoutParams().height = itemSize;

        // Like
        views.firstLike = (IconFont) views.firstItem.findViewById(R.id.item_1_like);
        views.secondLike = (IconFont) views.secondItem.findViewById(R.id.item_2_like);
        views.thirdLike = (IconFont) views.thirdItem.findViewById(R.id.item_3_like);
        views.fourthLike = (IconFont) views.fourthItem.findViewById(R.id.item_4_like);
        views.fifthLike = (IconFont) views.fifthItem.findViewById(R.id.item_5_like);

        // Overflow count
        views.overflowCount = (ZTextView) views.fifthItem.findViewById(R.id.overflow_count);
    }

    /**
     * Only affects later binds. bindLike checks the flag each time, but hearts that are already
     * visible stay visible.
     */
    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }

    /**
     * Stores photos as items, maps each photo to its thumbnail URL in the same order, and fills up
     * to five slots. A null or empty list returns without touching any view, so the previous
     * photos stay on screen. count is the total number of photos and may be larger than the list.
     */
    public void setPhotos(List<Photo2> photos, int count) {
        if(photos != null && !photos.isEmpty()) {
            // if there's an overflow set the count
            items = photos;

            List<String> urls = new ArrayList<String>(photos.size());
            for(Photo2 photo : photos) {
                urls.add(photo.getThumbUrl());
            }

            // The overflow comes from count, not from the list length, and is floored at 0.
            // Example: count 12 gives 7, shown as +7; count 4 gives 0.
            int overFlowCount = Math.max(count - 5, 0);
            for(int i = 0; i < 5; i++) {

                // Slots past the end of the list are hidden. For example, three photos show slots
                // 0 to 2 and set slots 3 and 4 to GONE.
                if(i < photos.size()) {

                    // Slot and index are the same value, so slot i always shows photos[i]; photos
                    // after the fifth are never loaded.
                    loadImage(i, i, urls);

                    // The badge is decided only when a fifth photo exists; with fewer photos it
                    // keeps whatever state the previous bind left. This runs after loadImage, so
                    // showOverflowCount hides the fifth heart that bindLike has just made visible.
                    if(i == 4) {

                        // if any count is left then show it
                        if(overFlowCount == 0) {
                            ViewVisibilityUtils.setVisibility(views.overflowCount, View.GONE);
                        } else {
                            showOverflowCount(overFlowCount);
                        }
                    }

                } else {

                    if(i == 0) {
                        ViewVisibilityUtils.setVisibility(views.firstItem, View.GONE);
                    } else if (i == 1){
                        ViewVisibilityUtils.setVisibility(views.secondItem, View.GONE);
                    } else if (i == 2){
                        ViewVisibilityUtils.setVisibility(views.thirdItem, View.GONE);
                    } else if (i == 3){
                        ViewVisibilityUtils.setVisibility(views.fourthItem, View.GONE);
                    } else if (i == 4){
                        ViewVisibilityUtils.setVisibility(views.fifthItem, View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Same layout as setPhotos, but items is not updated; when hasLike is true, bindLike reads
     * isLiked from whatever list setPhotos last stored, and with none stored binds no like.
     */
    public void setPhotoUrls(List<String> urls, int count) {
        // A null or empty list changes nothing.
        if(urls != null && !urls.isEmpty()) {
            // if there's an overflow set the count
            int overFlowCount = count - 5;
            // Example: five URLs and a count of 8 give an overflow of 3, shown as +3 on the fifth
            // tile; a count of 5 gives 0 and hides the badge.
            for(int i = 0; i < 5; i++) {

                if(i < urls.size()) {

                    loadImage(i, i, urls);

                    if(i == 4) {

                        // if any count is left then show it
                        if(overFlowCount == 0) {
                            // Visibility is compared first so that a view already in the wanted
                            // state is not set again; the same pattern is used for the hides
                            // below.
                            if(views.overflowCount.getVisibility() != View.GONE) {
                                views.overflowCount.setVisibility(View.GONE);
                            }
                        } else {
                            showOverflowCount(overFlowCount);
                        }
                    }

                } else {

                    if(i == 0) {
                        if(views.firstItem.getVisibility() != View.GONE) {
                            views.firstItem.setVisibility(View.GONE);
                        }
                    } else if (i == 1){
                        if(views.secondItem.getVisibility() != View.GONE) {
                            views.secondItem.setVisibility(View.GONE);
                        }
                    } else if (i == 2){
                        if(views.thirdItem.getVisibility() != View.GONE) {
                            views.thirdItem.setVisibility(View.GONE);
                        }
                    } else if (i == 3){
                        if(views.fourthItem.getVisibility() != View.GONE) {
                            views.fourthItem.setVisibility(View.GONE);
                        }
                    } else if (i == 4){
                        if(views.fifthItem.getVisibility() != View.GONE) {
                            views.fifthItem.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the badge as "+" followed by the number and hides the fifth heart, which sits on the
     * same tile.
     */
    private void showOverflowCount(int count) {
        if(views.overflowCount.getVisibility() != View.VISIBLE) {
            views.overflowCount.setVisibility(View.VISIBLE);
        }

        if(views.fifthLike.getVisibility() != View.GONE) {
            views.fifthLike.setVisibility(View.GONE);
        }

        views.overflowCount.setText("+" + count);
    }

    /**
     * position picks the tile, and index picks the URL and the photo used for likes and clicks;
     * both callers pass the same value. index must be below urls.size(), which callers ensure by
     * checking i < size first. A position outside 0 to 4 loads nothing and binds nothing, because
     * bindLike and setClickListeners switch on it as well.
     */
    private void loadImage(int position, int index, List<String> urls) {

        switch (position) {
            case 0:
                ImageLoaderHelper.displayImageWithProgress(views.firstImage, null, urls.get(index));

                // Makes the tile visible again in case an earlier bind with a shorter list set it
                // to GONE.
                if(views.firstItem.getVisibility() != View.VISIBLE) {
                    views.firstItem.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                ImageLoaderHelper.displayImageWithProgress(views.secondImage, null, urls.get(index));

                if(views.secondItem.getVisibility() != View.VISIBLE) {
                    views.secondItem.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                ImageLoaderHelper.displayImageWithProgress(views.thirdImage, null, urls.get(index));

                if(views.thirdItem.getVisibility() != View.VISIBLE) {
                    views.thirdItem.setVisibility(View.VISIBLE);
                }

                break;
            case 3:
                ImageLoaderHelper.displayImageWithProgress(views.fourthImage, null, urls.get(index));

                if(views.fourthItem.getVisibility() != View.VISIBLE) {
                    views.fourthItem.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                ImageLoaderHelper.displayImageWithProgress(views.fifthImage, null, urls.get(index));

                if(views.fifthItem.getVisibility() != View.VISIBLE) {
                    views.fifthItem.setVisibility(View.VISIBLE);
                }

                break;
        }

        // bindLike reads items at index, and setClickListeners captures index so the callbacks
        // report it.
        bindLike(position, index);
        setClickListeners(position, index);
    }

    /**
     * Replaces the click listeners of the chosen tile and its heart on every bind, so the
     * callbacks carry the index from the latest list. imageClickListener is read when a click
     * happens, so a listener set after binding still receives clicks; with none set, clicks do
     * nothing.
     */
    private void setClickListeners(int position, final int index) {

        switch (position) {
            case 0:
                views.firstItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            imageClickListener.onImageClick(index, views.firstImage);
                        }
                    }
                });

                views.firstLike.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            // Flips the heart on screen first and then reports the click; with no
                            // listener set, the heart does not change.
                            ViewUtils.toggleHeartIcon(getContext(), views.firstLike, false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;
            case 1:
                views.secondItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            imageClickListener.onImageClick(index, views.secondImage);
                        }
                    }
                });

                views.secondLike.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), views.secondLike, false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;
            case 2:
                views.thirdItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            imageClickListener.onImageClick(index, views.thirdImage);
                        }
                    }
                });

                views.thirdLike.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), views.thirdLike, false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;
            case 3:
                views.fourthItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            imageClickListener.onImageClick(index, views.fourthImage);
                        }
                    }
                });

                views.fourthLike.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), views.fourthLike, false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;
            case 4:

                views.fifthItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            imageClickListener.onImageClick(index, views.fifthImage);
                        }
                    }
                });

                views.fifthLike.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), views.fifthLike, false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Shows the slot's heart and sets its filled state from items.get(index).isLiked(), so index
     * must be within the bounds of items.
     */
    private void bindLike(int position, int index) {

        // When likes are disabled, or no photos with a like state were set (setPhotoUrls), the
        // icons keep whatever visibility the layout gives them.
        if(hasLike == false || items == null) {
            return;
        }

        switch (position) {
            case 0:
                // Unlike the other slots, this sets visibility without checking it first; the
                // result is the same.
                views.firstLike.setVisibility(View.VISIBLE);
                ViewUtils.setHeartIcon(items.get(index).isLiked(), getContext(), views.firstLike, false);
                break;
            case 1:
                if(views.secondLike.getVisibility() != View.VISIBLE) {
                    views.secondLike.setVisibility(View.VISIBLE);
                }

                ViewUtils.setHeartIcon(items.get(index).isLiked(), getContext(), views.secondLike, false);

                break;
            case 2:
                if(views.thirdLike.getVisibility() != View.VISIBLE) {
                    views.thirdLike.setVisibility(View.VISIBLE);
                }

                ViewUtils.setHeartIcon(items.get(index).isLiked(), getContext(), views.thirdLike, false);

                break;
            case 3:
                if(views.fourthLike.getVisibility() != View.VISIBLE) {
                    views.fourthLike.setVisibility(View.VISIBLE);
                }

                ViewUtils.setHeartIcon(items.get(index).isLiked(), getContext(), views.fourthLike, false);

                break;
            case 4:
                if(views.fifthLike.getVisibility() != View.VISIBLE) {
                    views.fifthLike.setVisibility(View.VISIBLE);
                }

                ViewUtils.setHeartIcon(items.get(index).isLiked(), getContext(), views.fifthLike, false);

                break;
        }
    }

    /**
     * Can be called before or after setPhotos, because the listeners look this field up on each
     * click.
     */
    public void setOnImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * All five tiles sit inside the first child, so row is always 0 and slot is position.
     * Example: 4 gives child 0 and slot 4. Position 5 matches no slot and changes nothing.
     */
    public void setLikeState(boolean isLiked, int position) {
        if(position <= 5) {

            int rowIndex = 0;
            int index = position;

            // Casts the inflated layout's first child to LinearLayout and searches it for the
            // heart icons by id.
            LinearLayout row = (LinearLayout) getChildAt(rowIndex);

            switch (index) {
                case 0:
                    // Changes only the icon. items is not updated, so the next bind redraws this
                    // heart from isLiked() of the stored photo.
                    ViewUtils.setHeartIcon(isLiked, getContext(), (IconFont) row.findViewById(R.id.item_1_like),false);
                    break;
                case 1:
                    ViewUtils.setHeartIcon(isLiked, getContext(), (IconFont) row.findViewById(R.id.item_2_like),false);
                    break;
                case 2:
                    ViewUtils.setHeartIcon(isLiked, getContext(), (IconFont) row.findViewById(R.id.item_3_like),false);
                    break;
                case 3:
                    ViewUtils.setHeartIcon(isLiked, getContext(), (IconFont) row.findViewById(R.id.item_4_like),false);
                    break;
                case 4:
                    ViewUtils.setHeartIcon(isLiked, getContext(), (IconFont) row.findViewById(R.id.item_5_like),false);
                    break;
            }
        }
    }

    /**
     * Inner class holding the five tiles, their images and hearts, and the single overflow badge,
     * which is looked up only inside the fifth tile.
     */
    private class RowViewHolder {
        RoundedImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage;
        IconFont firstLike, secondLike, thirdLike, fourthLike, fifthLike;
        ZTextView overflowCount;

        View firstItem, secondItem, thirdItem, fourthItem, fifthItem;
    }
}
