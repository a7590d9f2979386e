/*
 * Builds a vertical grid of photos, four per row, by inflating one row layout for each group of
 * four items from the list passed to setPhotos. Each image is a square whose side is computed
 * once, when the view is built, from the screen width, side padding and spacing. For each cell,
 * bindImage loads the picture, then bindLikeButton shows a heart when the hasLike flag is on, then
 * bindClickListeners forwards image and heart taps to an ImageClickListener. setHasLike must be
 * called before setPhotos to take effect, while the listener is read only at tap time. setLikeAt
 * finds a cell again by splitting a flat position into row and column.
 */
package com.zomato.ui.android.CollectionViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class ZPhotoGrid extends LinearLayout {
    /**
     * The last non-empty list given to setPhotos; the bind methods read it by flat position, so
     * every index they receive must be below its size.
     */
    private ArrayList<PhotoRowItem> photos = null;

    /**
     * Read on each tap rather than when listeners are attached, so it may be set before or after
     * setPhotos; while it is null, taps do nothing.
     */
    private ImageClickListener imageClickListener = null;
    /**
     * Defaults to true, can be overridden by the XML attribute and then by setHasLike, and is
     * consulted only while setPhotos is binding rows.
     */
    private boolean hasLike = true;

    /**
     * Side length in pixels of every square image, fixed in initView and reused for all cells.
     */
    private int imageSize;

    /**
     * Skips readAttributes because there is no attribute set, so hasLike stays at its default of
     * true.
     */
    public ZPhotoGrid(Context context) {
        super(context);
        initView();
    }

    public ZPhotoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView();
    }

    public ZPhotoGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initView();
    }

    public ZPhotoGrid(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(attrs);
        initView();
    }

    /**
     * Reads only the hasLike attribute and falls back to true when it is absent; it runs before
     * initView in each constructor that has attributes.
     */
    private void readAttributes(AttributeSet attrs){
        TypedArray arr=getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.ZPhotoGrid);

        hasLike = arr.getBoolean(AppResources.StyleableRes.ZPhotoGrid_zphotogrid_haslike, true);
    }

    /**
     * Sets vertical orientation so that each inflated row stacks below the one before, and
     * computes imageSize from the current screen width.
     */
    private void initView() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        final float spacing = getResources().getDimension(AppResources.DimenIds.padding_tiny);
        final float horizontalPadding = getResources().getDimension(AppResources.DimenIds.padding_side);
        // screen width minus side paddings and the gaps between four images
        int maxWidth = (int) (ViewUtils.getScreenWidth(getContext()) - (2 * horizontalPadding) - (6 * spacing));
        // Integer division drops any remainder; for example, a 1080 px screen with 40 px side
        // padding and 8 px spacing gives 1080 - 80 - 48 = 952, and 952 / 4 = 238 px per image.
        imageSize = maxWidth / 4;
    }

    public void setHasLike(boolean hasLikeFlag){
        this.hasLike = hasLikeFlag;
    }

    /**
     * A null or empty list returns at once, so the rows already shown and the stored list stay as
     * they were.
     */
    public void setPhotos(ArrayList<PhotoRowItem> photosList) {
        if (photosList == null || photosList.size() == 0) return;
        photos = photosList;

        // Splits the list into full rows and a tail; for example, 10 photos give rowCount 2 and
        // remainingItems 2, and index runs from 0 to 9 across all rows.
        int itemCount = photos.size();
        int rowCount = itemCount / 4;
        int remainingItems = itemCount % 4;

        int i, j;

        int index = 0;

        // Clears rows from any earlier call so that child positions match row numbers again, which
        // setLikeAt relies on.
        this.removeAllViews();

        //create rows , 4 photos each
        //inf view for each row
        RelativeLayout screenItemLayout;

        for (i = 0; i < rowCount; i++) {
            // Inflate an item
            screenItemLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.photo_grid_row, null);
            // A full row's height is a quarter of the screen width minus four tiny paddings, while
            // the partial row below subtracts only two.
            screenItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (ViewUtils.getScreenWidth(getContext()) / 4 - (4 * getResources().getDimension(AppResources.DimenIds.padding_tiny)))));
            // The four images of the row
            for (j = 0; j < 4; j++) {
                bindImage(j, index++, screenItemLayout);
            }

            // Adding at position i keeps children in row order, so child i holds photos 4*i to
            // 4*i+3.
            this.addView(screenItemLayout, i);
        }

        // Only columns 0 to remainingItems-1 of the last row are bound; the other cells keep
        // whatever visibility the row layout gives them, since only bound cells are made visible.
        if (remainingItems != 0) {
            screenItemLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.photo_grid_row, null);
            for (j = 0; j < remainingItems; j++) {
                screenItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (ViewUtils.getScreenWidth(getContext()) / 4 - (2 * getResources().getDimension(AppResources.DimenIds.padding_tiny)))));
                bindImage(j, index++, screenItemLayout);
            }

            // The partial row goes directly after the rowCount full rows.
            this.addView(screenItemLayout, rowCount);
        }
    }

    /**
     * columnIndex chooses which of the row's four cells to fill and index chooses the photo, so
     * callers pass the column within the row together with the photo's position in the whole list.
     * Every case rounds the corners, starts the image load with a progress indicator, sizes the
     * image as a square of imageSize and makes its cell visible.
     */
    private void bindImage(int columnIndex, int index, RelativeLayout screenItemLayout) {
        switch (columnIndex) {
            case 0:
                RoundedImageView item1ImageView = (RoundedImageView) screenItemLayout.findViewById(AppResources.IdRes.item_1_image);
                item1ImageView.setCornerRadius(getResources().getDimensionPixelOffset(AppResources.DimenIds.corner_radius_small));
                ImageLoaderHelper.displayImageWithProgress(item1ImageView, null, photos.get(index).getPhoto().getImageUrl());
                item1ImageView.getLayoutParams().height = imageSize;
                item1ImageView.getLayoutParams().width = imageSize;
                screenItemLayout.findViewById(AppResources.IdRes.item_1).setVisibility(View.VISIBLE);
                break;

            case 1:
                RoundedImageView item2ImageView = ((RoundedImageView) screenItemLayout.findViewById(AppResources.IdRes.item_2_image));
                item2ImageView.setCornerRadius(getResources().getDimensionPixelOffset(AppResources.DimenIds.corner_radius_small));
                ImageLoaderHelper.displayImageWithProgress(item2ImageView, null, photos.get(index).getPhoto().getImageUrl());
                screenItemLayout.findViewById(AppResources.IdRes.item_2).setVisibility(View.VISIBLE);
                item2ImageView.getLayoutParams().height = imageSize;
                item2ImageView.getLayoutParams().width = imageSize;
                break;

            case 2:
                RoundedImageView item3ImageView = ((RoundedImageView) screenItemLayout.findViewById(AppResources.IdRes.item_3_image));
                item3ImageView.setCornerRadius(getResources().getDimensionPixelOffset(AppResources.DimenIds.corner_radius_small));
                ImageLoaderHelper.displayImageWithProgress(item3ImageView, null, photos.get(index).getPhoto().getImageUrl());
                screenItemLayout.findViewById(AppResources.IdRes.item_3).setVisibility(View.VISIBLE);
                item3ImageView.getLayoutParams().height = imageSize;
                item3ImageView.getLayoutParams().width = imageSize;
                break;

            case 3:
                RoundedImageView item4ImageView = ((RoundedImageView) screenItemLayout.findViewById(AppResources.IdRes.item_4_image));
                item4ImageView.setCornerRadius(getResources().getDimensionPixelOffset(AppResources.DimenIds.corner_radius_small));
                ImageLoaderHelper.displayImageWithProgress(item4ImageView, null, photos.get(index).getPhoto().getImageUrl());
                screenItemLayout.findViewById(AppResources.IdRes.item_4).setVisibility(View.VISIBLE);
                // Only the fourth cell gets a tiny left and bottom margin on its container, in
                // pixels.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) screenItemLayout.findViewById(AppResources.IdRes.item_4).getLayoutParams();
                param.setMargins(getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_tiny), 0, 0, getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_tiny));
                item4ImageView.getLayoutParams().height = imageSize;
                item4ImageView.getLayoutParams().width = imageSize;
                break;
        }

        // Runs after the image is bound for every column, so the heart and both tap handlers
        // always refer to the same photo index.
        bindLikeButton(columnIndex, index , screenItemLayout);

        bindClickListeners (columnIndex, index, screenItemLayout);
    }

    /**
     * When hasLike is false nothing is changed here, and the heart views keep the visibility set
     * in the row layout.
     */
    private void bindLikeButton (final int columnIndex, final int index, final RelativeLayout screenItemLayout) {
        if(hasLike) {
            switch (columnIndex) {
                case 0:
                    screenItemLayout.findViewById(AppResources.IdRes.item_1_like).setVisibility(View.VISIBLE);
                    // The heart's initial filled or empty state comes from the photo's liked flag,
                    // read once at bind time.
                    ViewUtils.setHeartIcon(photos.get(index).getPhoto().isLiked(), getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_1_like), false);
                    break;

                    case 1:
                    screenItemLayout.findViewById(AppResources.IdRes.item_2_like).setVisibility(View.VISIBLE);
                    ViewUtils.setHeartIcon(photos.get(index).getPhoto().isLiked(), getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_2_like), false);
                        break;

                    case 2:
                    screenItemLayout.findViewById(AppResources.IdRes.item_3_like).setVisibility(View.VISIBLE);
                    ViewUtils.setHeartIcon(photos.get(index).getPhoto().isLiked(), getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_3_like), false);
                        break;

                    case 3:
                    screenItemLayout.findViewById(AppResources.IdRes.item_4_like).setVisibility(View.VISIBLE);
                    ViewUtils.setHeartIcon(photos.get(index).getPhoto().isLiked(), getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_4_like), false);
                        break;


            }
        }
    }

    /**
     * index is captured by each anonymous listener, so every tap reports the photo's position in
     * the whole list, not its column. Heart listeners are attached even when hasLike is false.
     */
    private void bindClickListeners (final int columnIndex, final int index, final RelativeLayout screenItemLayout) {
        switch (columnIndex) {
            case 0:
                // The image view passed to onImageClick is the cell's inner image, not the tapped
                // container.
                screenItemLayout.findViewById(AppResources.IdRes.item_1).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(index, screenItemLayout.findViewById(AppResources.IdRes.item_1_image));
                        }
                    }
                });

                screenItemLayout.findViewById(AppResources.IdRes.item_1_like).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            // The heart is toggled locally before the listener is told, and only
                            // when a listener is set; with no listener, tapping the heart leaves
                            // it unchanged.
                            ViewUtils.toggleHeartIcon(getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_1_like), false);
                            imageClickListener.onLikeClick(index, view);


                        }
                    }
                });
                break;

            case 1:
                screenItemLayout.findViewById(AppResources.IdRes.item_2).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(index, screenItemLayout.findViewById(AppResources.IdRes.item_2_image));
                        }
                    }
                });

                screenItemLayout.findViewById(AppResources.IdRes.item_2_like).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_2_like), false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;

            case 2:
                screenItemLayout.findViewById(AppResources.IdRes.item_3).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(index, screenItemLayout.findViewById(AppResources.IdRes.item_3_image));
                        }
                    }
                });

                screenItemLayout.findViewById(AppResources.IdRes.item_3_like).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_3_like), false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;

            case 3:
                screenItemLayout.findViewById(AppResources.IdRes.item_4).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(index, screenItemLayout.findViewById(AppResources.IdRes.item_4_image));
                        }
                    }
                });

                screenItemLayout.findViewById(AppResources.IdRes.item_4_like).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            ViewUtils.toggleHeartIcon(getContext(), (IconFont) screenItemLayout.findViewById(AppResources.IdRes.item_4_like), false);
                            imageClickListener.onLikeClick(index, view);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Can be replaced at any time; rows that are already bound pick up the new listener on their
     * next tap.
     */
    public void setOnImageClickListener(ImageClickListener listener){
        this.imageClickListener = listener;
    }

    /**
     * The hasLike parameter here is the liked state to show on one heart and shadows the field,
     * which is left unchanged; the photo's own liked flag is not updated either.
     */
    public void setLikeAt(boolean hasLike, int itemPosition) {
        RelativeLayout relativeLayout;

        // Maps a flat position back to its cell; for example, position 6 gives row 1 and column 2,
        // which is item_3_like in the second row.
        int rowIndex = itemPosition / 4;
        int columnIndex = itemPosition % 4;

        // Relies on setPhotos having added rows in order with nothing else among this view's
        // children, so child rowIndex is that row.
        relativeLayout = (RelativeLayout) this.getChildAt(rowIndex);

        switch (columnIndex) {
            case 0:
                ViewUtils.setHeartIcon(hasLike, getContext(), (IconFont) relativeLayout.findViewById(AppResources.IdRes.item_1_like), false);
                break;
            case 1:
                ViewUtils.setHeartIcon(hasLike, getContext(), (IconFont) relativeLayout.findViewById(AppResources.IdRes.item_2_like), false);
                break;
            case 2:
                ViewUtils.setHeartIcon(hasLike, getContext(), (IconFont) relativeLayout.findViewById(AppResources.IdRes.item_3_like), false);
                break;
            case 3:
                ViewUtils.setHeartIcon(hasLike, getContext(), (IconFont) relativeLayout.findViewById(AppResources.IdRes.item_4_like), false);
                break;
        }
    }

}
