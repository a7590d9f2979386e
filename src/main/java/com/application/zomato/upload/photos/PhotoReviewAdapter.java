package com.application.zomato.upload.photos;

import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.SessionData;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter listing the photos picked for upload, with caption, edit and delete actions.
 */
public class PhotoReviewAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<SessionData> photos;
    private ArrayList<PhotoItem> photoItems;
    private PhotoActionListener listener;

    /**
     * PhotoReviewAdapter class constructor
     * @param context {@link Context}
     * @param photos {@link ArrayList}<{@link SessionData}>
     * @param listener {@link PhotoActionListener}
     */
    PhotoReviewAdapter(Context context, ArrayList<SessionData> photos, PhotoActionListener listener) {
        // The caller's list is kept by reference, not copied: removals made here through the
        // delete button change the same list the fragment holds.
        this.context = context;
        this.photos = photos;
        this.listener = listener;

        photoItems = new ArrayList<>();
        // Items start empty and are only built when the data set changes, so the owner must call
        // notifyDataSetChanged once after attaching the adapter or nothing is shown.
        observeDataChanges();
    }

    /**
     * Rebuilds the items whenever the data set changes
     * {@link RecyclerView.Adapter#registerAdapterDataObserver(RecyclerView.AdapterDataObserver)}
     */
    private void observeDataChanges() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Items are rebuilt before the observer chain continues, so by the time the view
                // redraws, getItemCount and getItemViewType already read the new list.
                rebuildItems();
                super.onChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PhotoViewHolder viewHolder = null;

        // Only view type 0 gets a holder; any other type returns null, which RecyclerView does not
        // accept, so every PhotoItem must keep viewType 0.
        switch (viewType) {
            case 0:
                final View view = LayoutInflater.from(context)
                        .inflate(R.layout.photo_tag_share_object, parent, false);

                // An anonymous subclass is created here; it behaves the same as PhotoViewHolder
                // itself.
                viewHolder = new PhotoViewHolder(view) {};
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PhotoViewHolder) {

            final PhotoItem item = photoItems.get(position);
            final View view = holder.itemView;

            switch (item.viewType) {

                case 0:
                    // Layout params are set on each bind so the row fills the list width whatever
                    // the inflated layout asked for.
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                    ((PhotoViewHolder) holder).bind(item, position);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        return photoItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return photoItems.size();
    }

    /**
     * Function called to rebuild the list of photos to be shown on the fragment
     */
    private void rebuildItems() {

        // A copy of the previous items is kept so captions and validation flags survive a rebuild;
        // clearing first without the copy would lose them.
        final ArrayList<PhotoItem> oldItems = new ArrayList<>(photoItems);

        photoItems.clear();

        for (final SessionData photo : photos) {

            final PhotoItem item = new PhotoItem(photo);
            for (PhotoItem itm : oldItems) {
                // Items are matched by file path, ignoring case, not by position. Two photos with
                // the same path (case-insensitively) both take the first match's caption. A null
                // title throws here.
                if (itm.photo.getTitle().equalsIgnoreCase(item.photo.getTitle())) {
                    item.captionTags = itm.captionTags;
                    item.caption = itm.caption;
                    // The invalid flags are copied too, but bind recomputes them from the file
                    // each time the row is shown.
                    item.sizeInvalid = itm.isSizeInvalid();
                    item.aspectInvalid = itm.isAspectInvalid();
                    break;
                }
            }

            photoItems.add(item);
        }
    }

    /**
     * Checks if the image size is too small
     * @param b {@link BitmapFactory.Options}
     * @return boolean condition checking
     */
    private boolean isTooSmall(BitmapFactory.Options b) {
        // Rejects the image when either side is below the thumbnail size. If the bounds could not
        // be read, outWidth and outHeight stay at -1, which also counts as too small.
        return b.outHeight < ZomatoHelper.thumbnailSize || b.outWidth < ZomatoHelper.thumbnailSize;
    }

    /**
     * Writes the captions of the items into their {@link SessionData}
     * @return {@link #photos}
     */
    ArrayList<SessionData> getEditedPhotos () {
        // Photos and items are paired by index, so both lists must hold the same photos in the
        // same order. Indexing items by the photo count throws if items is shorter.
        for (int i = 0; i < photos.size(); i++) {
            // A caption is written back only when both text and tags are set; photos without them
            // keep their existing code.
            if (photoItems.get(i).caption != null && photoItems.get(i).captionTags != null) {
                photos.get(i).code = ZomatoHelper.replaceSpansWithUids(photoItems.get(i).caption, photoItems.get(i).captionTags);
            }
        }
        return photos;
    }

    /**
     * Function  to set the caption
     * @param position Integer position of the {@link PhotoItem} object
     * @param caption {@link SpannableStringBuilder}
     * @param captionTags {@link HashMap}<{@link StyleSpan}, {@link Integer}>
     */
    void setCaption(int position, SpannableStringBuilder caption, HashMap<StyleSpan, Integer> captionTags) {
        // Throws IndexOutOfBoundsException when position is not a current item index. The caller
        // must pass a position that is still valid after any removals.
        photoItems.get(position).caption = caption;
        photoItems.get(position).captionTags = captionTags;
    }

    /**
     * Boolean function to check whether any of the photos are not acceptable or validated
     * @return boolean condition
     */
    boolean hasUnacceptablePhotos() {
        // Reads flags that bind sets, so a row never bound since the last rebuild counts as
        // acceptable.
        for (PhotoItem item : photoItems) {
            if (item.isAspectInvalid() || item.isSizeInvalid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the shorter side, scaled against the large image size minus 500, still exceeds the thumbnail size
     * @param b {@link android.graphics.BitmapFactory.Options}
     * @return boolean condition
     */
    private boolean isAspectOutOfRange(BitmapFactory.Options b) {
        // Worked example: with maxLargeImageSize 1500, minScale is 1000; a 400x1200 image has
        // ratio 0.333, giving 333, which is compared with thumbnailSize.
        final float minScale = ZomatoHelper.maxLargeImageSize - 500f;

        // The ratio is short side over long side, so it lies in (0, 1]. If both sides are 0 this
        // is NaN and the comparison below is false.
        final float aspectRatio = (1f * Math.min(b.outWidth, b.outHeight)) / (Math.max(b.outWidth, b.outHeight));

        // Returning false here marks the photo aspect-invalid in validatePhoto, so very narrow
        // images are rejected.
        return aspectRatio * minScale > ZomatoHelper.thumbnailSize;
    }

    /**
     * PhotoItem class
     *
     * @Function List
     * ______________
     * <ul>
     * <li>{@link #isSizeInvalid()} returns boolean condition of whether size is valid or invalid</li>
     * <li>{@link #isAspectInvalid()} returns boolean condition of whether aspect ratio is valid or invalid</li>
     * <li>{@link #PhotoItem(SessionData)} wraps the photo with its caption and validation state</li>
     * </ul>
     */
    protected class PhotoItem {

        SessionData photo;
        SpannableStringBuilder caption;
        HashMap<StyleSpan, Integer> captionTags;
        int viewType;

        boolean sizeInvalid;
        boolean aspectInvalid;

        public boolean isSizeInvalid() {
            return sizeInvalid;
        }

        public boolean isAspectInvalid() {
            return aspectInvalid;
        }

        /**
         * PhotoItem class constructor
         * @param photo {@link SessionData}
         */
        PhotoItem(SessionData photo) {
            this.photo = photo;
            // Only type 0 exists; onCreateViewHolder creates holders for no other type.
            viewType = 0;
        }
    }

    /**
     * PhotoViewHolder class
     *
     * @Function List
     * ______________
     * <ul>
     * <li>{@link #PhotoViewHolder(View)} inititalizes the different views</li>
     * </ul>
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private TextView captionView;
        private ImageView photoView;
        private View editButton;
        private FrameLayout invalidOverlay;
        private View deleteButton;
        private View separatorView;

        /**
         * PhotoViewHolder class constructor
         * @param itemView {@link View}
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            captionView = (TextView) itemView.findViewById(R.id.caption_textview);
            photoView = (ImageView) itemView.findViewById(R.id.photo_image_view);
            editButton = itemView.findViewById(R.id.edit_photo);
            invalidOverlay = (FrameLayout) itemView.findViewById(R.id.photo_notvalid_view);
            deleteButton = itemView.findViewById(R.id.delete_photo);
            separatorView = itemView.findViewById(R.id.photo_separator);

        }

        /**
         * Function to bind the click listeners to the different views
         * @param item {@link PhotoItem}
         * @param position Integer position of the item being pressed
         */
        void bind(final PhotoItem item, int position) {

            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The photo is given a height of half the screen width, so every row has the same
            // height whatever the image's shape.
            params.height = ViewUtils.getScreenWidth(context) / 2;
            photoView.setLayoutParams(params);
            ImageLoaderHelper.displayImageFromFile(item.photo.getTitle(), photoView, ImageLoaderHelper.defaultOptions);

            ViewUtils.applyRippleSquareBackground(editButton, ContextCompat.getColor(context, R.color.color_black_trans_fifty), 0.98f, false, context, context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small), 0, 0);

            final int padMedium = context.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
            final int padSmall = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
            // The bottom separator is hidden only on the last row. Because this uses the bind-time
            // position, the previous last row keeps its hidden separator after an append, until it
            // is rebound.
            if (position != photoItems.size()-1){
                separatorView.findViewById(R.id.photo_separator_bottom).setVisibility(View.VISIBLE);
            } else {
                separatorView.findViewById(R.id.photo_separator_bottom).setVisibility(View.GONE);
            }

            editButton.setPadding(padMedium, padSmall, padMedium, padSmall);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEditPhoto(item.photo, photoItems.indexOf(item));
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The adapter index is taken before removal so notifyItemRemoved gets the
                    // row's old position.
                    final int itemPosition = photoItems.indexOf(item);
                    if (itemPosition < 0) {
                        return;
                    }
                    int imageIndex = -1;

                    for (int i = 0; i < photoItems.size(); i++) {
                        // The matching photo index is found by path. The item is still in the
                        // list here, so its own path always matches.
                        if (item.photo.getTitle().equalsIgnoreCase(photoItems.get(i).photo.getTitle())) {
                            imageIndex = i;
                            break;
                        }
                    }

                    // The item and its photo are both removed here, which keeps the two lists
                    // aligned by index as getEditedPhotos requires.
                    photoItems.remove(item);

                    SessionData data = photos.get(imageIndex);

                    photos.remove(imageIndex);

                    notifyItemRemoved(itemPosition);

                    if (listener != null)
                        listener.onPhotoRemoved(data, photos, imageIndex);
                }
            });

            // Any failure while setting the caption text is reported and does not stop the bind.
            try {
                if (item.caption != null) {
                    captionView.setText(item.caption);
                } else {
                    captionView.setText("");
                }
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }

            captionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCaptionClicked(item.photo, item.caption, item.captionTags, photoItems.indexOf(item));
                    }
                }
            });

            validatePhoto(item);
        }

        /**
         * Function which actually validates the photo to be uploaded
         * @param item {@link PhotoItem}
         */
        private void validatePhoto(PhotoItem item) {

            // Flags and views are reset first because holders are reused; a row that was invalid
            // must not carry its overlay onto a valid photo.
            item.sizeInvalid = false;
            item.aspectInvalid = false;

            invalidOverlay.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editButton.performClick();
                }
            });

            captionView.setEnabled(true);

            //validate the image properties
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are read and no pixels are decoded, so this check is cheap enough to
            // run on every bind.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.photo.getTitle(), options);

            // A too-small photo hides the edit button and stops photo taps, so it cannot be
            // edited.
            if (isTooSmall(options)) {
                item.sizeInvalid = true;
                invalidOverlay.setVisibility(View.VISIBLE);
                captionView.setEnabled(false);
                editButton.setVisibility(View.GONE);
                photoView.setOnClickListener(null);
            }

            // An aspect failure disables the caption but keeps editing available, so the photo can
            // still be cropped.
            if (!isAspectOutOfRange(options)) {
                item.aspectInvalid = true;
                invalidOverlay.setVisibility(View.VISIBLE);
                captionView.setEnabled(false);
            }
        }
    }

    /**
     * {@link PhotoActionListener} interface to listen to the different actions
     *
     * @Function List
     * ______________
     * <ul>
     * <li>{@link PhotoActionListener} onPhotoRemoved(SessionData, ArrayList<SessionData>, int)</li>
     * <li>{@link PhotoActionListener} onEditPhoto(SessionData, int)</li>
     * <li>{@link PhotoActionListener} onCaptionClicked(SessionData, SpannableStringBuilder, HashMap<StyleSpan, Integer>, int)</li>
     * </ul>
     */
    interface PhotoActionListener {
        void onPhotoRemoved(SessionData data, ArrayList<SessionData> newPhotos, int index);

        void onEditPhoto(SessionData data, int index);

        void onCaptionClicked(SessionData data, SpannableStringBuilder caption, HashMap<StyleSpan, Integer> captionTags, int index);
    }
}
