/*
 * Shows up to four restaurant photo thumbnails in a row, together with an add-photo button and a
 * see-all link. Construction sizes four equal square thumbnails from the screen width, inflates
 * restaurant_module_photossnippet and caches the item and image views in a PhotoViewHolder.
 * setPhotos maps Photo2 objects to thumbnail URLs, and showPhotos fills slots 0 to 3 in order and
 * hides unused slots. When more than four URLs arrive, the fourth slot also gets a "+N" overlay
 * and the see-all link appears. All taps go to the single PhotosSnippetListener, and every handler
 * ignores the tap while that listener is null.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.model.Photo2;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class ZRestaurantPhotosSnippet extends LinearLayout {

    private PhotoViewHolder photoViews;
    private PhotosSnippetListener listener;
    /**
     * Side of each square thumbnail in pixels, computed once at construction.
     */
    int thumbSize;

    public ZRestaurantPhotosSnippet(Context context) {
        super(context);
        initViews();
    }

    public ZRestaurantPhotosSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZRestaurantPhotosSnippet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * For example, a 1080px screen with padding_side 16px and padding_tiny 4px gives (1080 - 32 -
     * 28) / 4 = 255px per thumbnail. thumbSize must be set before initPhotoViews runs, because
     * that method copies it into every item's and image's layout params.
     */
    private void initViews() {
        // four thumbnails share the screen width minus side paddings and the gaps between them
        thumbSize = (int) (ViewUtils.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.padding_side) * 2 - 7 * getResources().getDimension(R.dimen.padding_tiny))/ 4;
        // Sets the snippet's height to the screen width minus both side paddings, e.g. 1080 - 32 =
        // 1048px, replacing any layout params supplied from XML.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ViewUtils.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.padding_side) * 2)));
        LayoutInflater.from(getContext()).inflate(R.layout.restaurant_module_photossnippet, this, true);
        initPhotoViews();


        ((Button) findViewById(R.id.photo_thumb_add)).setAllCaps(false);
        ((Button) findViewById(R.id.photo_thumb_add)).setText(ZomatoHelper.capitalizeFirst(getResources().getString(R.string.rest_add_a_photo)));

        // Taps on the add button are dropped while no listener is set.
        findViewById(R.id.photo_thumb_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAddPhotoClicked();
                }
            }
        });
    }

    /**
     * Each item gets width thumbSize and its image a thumbSize square with small rounded corners.
     * The overflow label is looked up inside the fourth item, so it is shown and hidden together
     * with that item.
     */
    private void initPhotoViews() {
        photoViews = new PhotoViewHolder();
        photoViews.item1 = findViewById(R.id.item_1);
        photoViews.item2 = findViewById(R.id.item_2);
        photoViews.item3 = findViewById(R.id.item_3);
        photoViews.item4 = findViewById(R.id.item_4);

        photoViews.image1 = (RoundedImageView) photoViews.item1.findViewById(R.id.item_1_image);
        photoViews.item1.getLayoutParams().width = thumbSize;
        photoViews.image1.getLayoutParams().width = thumbSize;
        photoViews.image1.getLayoutParams().height = thumbSize;
        photoViews.image1.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

        photoViews.image2 = (RoundedImageView) photoViews.item2.findViewById(R.id.item_2_image);
        photoViews.item2.getLayoutParams().width = thumbSize;
        photoViews.image2.getLayoutParams().width = thumbSize;
        photoViews.image2.getLayoutParams().height = thumbSize;
        photoViews.image2.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

        photoViews.image3 = (RoundedImageView) photoViews.item3.findViewById(R.id.item_3_image);
        photoViews.item3.getLayoutParams().width = thumbSize;
        photoViews.image3.getLayoutParams().width = thumbSize;
        photoViews.image3.getLayoutParams().height = thumbSize;
        photoViews.image3.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

        photoViews.image4 = (RoundedImageView) photoViews.item4.findViewById(R.id.item_4_image);
        photoViews.item4.getLayoutParams().width = thumbSize;
        photoViews.image4.getLayoutParams().width = thumbSize;
        photoViews.image4.getLayoutParams().height = thumbSize;
        photoViews.image4.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        photoViews.overflowCount = (ZTextView) photoViews.item4.findViewById(R.id.first_overflow_count);
    }

    /**
     * A null or empty list returns without touching any view, so the thumbnails from an earlier
     * call stay as they were.
     */
    private void showPhotos(ArrayList<String> photoUrls, int totalCount) {
        if(null != photoUrls && 0 != photoUrls.size()) {
            TextView photosTitle = (TextView) findViewById(R.id.photos_text);
            photosTitle.setText(photosTitle.getText());
            boolean hasMorePhotos = false;
            int numPhotos = 0;
            int overFlowCount = 0;

            // Overflow starts only above four URLs, and the count comes from totalCount, not the
            // list size. For example, 6 URLs with totalCount 20 show 4 thumbnails and +16, while
            // exactly four URLs show all four with no overlay.
            if(photoUrls.size() > 4) {
                hasMorePhotos = true;
                numPhotos = 4;
                overFlowCount = totalCount - numPhotos;
                findViewById(R.id.see_all_photos).setVisibility(VISIBLE);
                findViewById(R.id.seperator_restaurant_photos_module).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.see_all_photos).setVisibility(GONE);
                findViewById(R.id.seperator_restaurant_photos_module).setVisibility(GONE);
            }
            // Slots that have a URL are loaded and made visible, and slots past the end of the
            // list are set GONE. For example, two URLs fill slots 0 and 1 and hide slots 2 and 3.
            for(int i = 0; i < 4; i++) {
                if(i < photoUrls.size()) {
                    loadPhoto(i, i, photoUrls);
                    // The overlay and see-all decision happens only when the fourth slot is
                    // loaded. With fewer than four URLs, the fourth item is hidden as a whole,
                    // overlay included.
                    if(i == 3) {
                        if(hasMorePhotos) {
                            setOverflowCount(overFlowCount, hasMorePhotos);
                            findViewById(R.id.seperator_restaurant_photos_module).setVisibility(VISIBLE);
                            findViewById(R.id.see_all_photos).setVisibility(VISIBLE);
                            // The see-all click handler is attached only on this path, so the link
                            // reports taps only after a list with more than four URLs has been
                            // shown.
                            findViewById(R.id.see_all_photos).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(listener != null) {
                                        listener.onSeeAllClicked();
                                    }
                                }
                            });
                        } else {
                            if(photoViews.overflowCount.getVisibility() != GONE) {
                                photoViews.overflowCount.setVisibility(GONE);
                            }
                            findViewById(R.id.see_all_photos).setVisibility(GONE);
                            findViewById(R.id.seperator_restaurant_photos_module).setVisibility(GONE);
                        }
                    }
                } else {
                    if(i == 0) {
                        if(photoViews.item1.getVisibility() != GONE) {
                            photoViews.item1.setVisibility(GONE);
                        }
                    } else if(i == 1) {
                        if(photoViews.item2.getVisibility() != GONE) {
                            photoViews.item2.setVisibility(GONE);
                        }
                    } else if(i == 2) {
                        if(photoViews.item3.getVisibility() != GONE) {
                            photoViews.item3.setVisibility(GONE);
                        }
                    } else if(i == 3) {
                        if(photoViews.item4.getVisibility() != GONE) {
                            photoViews.item4.setVisibility(GONE);
                        }
                    }

                }
            }
        }
    }

    /**
     * photos must not be null, because it is iterated directly; totalRestaurantPhotos is passed
     * through unchanged for the overflow count.
     */
    public void setPhotos(ArrayList<Photo2> photos, int totalRestaurantPhotos) {
        ArrayList<String> photoUrls = new ArrayList<String>();
        for(Photo2 photo: photos) {
            photoUrls.add(photo.getThumbUrl());
        }
        showPhotos(photoUrls, totalRestaurantPhotos);
    }

    /**
     * Uses the singular string for exactly one extra photo and the plural otherwise, e.g. "+1 "
     * plus the Photo string versus "+16 " plus the Photos string. Nothing changes when
     * hasMorePhotos is false.
     */
    private void setOverflowCount(int overflowCount, Boolean hasMorePhotos) {
        if(hasMorePhotos) {
            if(this.photoViews.overflowCount.getVisibility() != VISIBLE) {
                this.photoViews.overflowCount.setVisibility(VISIBLE);
            }

            if(overflowCount == 1) {
                this.photoViews.overflowCount.setText("+" + overflowCount + " " + getResources().getString(R.string.Photo));
            } else {
                this.photoViews.overflowCount.setText("+" + overflowCount + " " + getResources().getString(R.string.Photos));
            }
        }
    }

    /**
     * idx picks the slot and position picks the URL; showPhotos passes the same value for both.
     * The image loads with a progress indicator, the item is made visible, and then the slot's
     * click handler is replaced so that it reports this position.
     */
    private void loadPhoto(int idx, int position, ArrayList<String> photoUrls) {
        switch(idx) {
            case 0:
                ImageLoaderHelper.displayImageWithProgress(photoViews.image1, null, photoUrls.get(position));
                if(photoViews.item1.getVisibility() != VISIBLE) {
                    photoViews.item1.setVisibility(VISIBLE);
                }
                break;

            case 1:
                ImageLoaderHelper.displayImageWithProgress(photoViews.image2, null, photoUrls.get(position));
                if(photoViews.item2.getVisibility() != VISIBLE) {
                    photoViews.item2.setVisibility(VISIBLE);
                }
                break;

            case 2:
                ImageLoaderHelper.displayImageWithProgress(photoViews.image3, null, photoUrls.get(position));
                if(photoViews.item3.getVisibility() != VISIBLE) {
                    photoViews.item3.setVisibility(VISIBLE);
                }
                break;

            case 3:
                ImageLoaderHelper.displayImageWithProgress(photoViews.image4, null, photoUrls.get(position));
                if(photoViews.item4.getVisibility() != VISIBLE) {
                    photoViews.item4.setVisibility(VISIBLE);
                }
                break;

            default:
                break;
        }
        setPhotoClickListener(idx, position);
    }


    /**
     * Each handler captures position and passes the slot's own image view. A new handler replaces
     * the old one, so a slot always reports the position of the last photo loaded into it.
     */
    private void setPhotoClickListener(int idx, final int position) {
        switch (idx) {
            case 0:
                photoViews.item1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhotoClicked(position, photoViews.image1);
                        }
                    }
                });
                break;

            case 1:
                photoViews.item2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhotoClicked(position, photoViews.image2);
                        }
                    }
                });
                break;

            case 2:
                photoViews.item3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhotoClicked(position, photoViews.image3);
                        }
                    }
                });
                break;

            case 3:
                photoViews.item4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhotoClicked(position, photoViews.image4);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * One listener serves add, photo and see-all taps; passing null silences all three.
     */
    public void setOnImageClickListener(PhotosSnippetListener listener) {
        this.listener = listener;
    }

    /**
     * The empty state shows the add-photo button and hides blank_view, and the non-empty state
     * does the reverse.
     */
    public void setEmptyState(boolean isEmpty) {
        findViewById(R.id.photo_thumb_add).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        findViewById(R.id.blank_view).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    public void setAddFirstPhotoText(String text) {
        ZTextView textView = (ZTextView)findViewById(R.id.add_first_photo_text);
        textView.setText(text);
    }

    /**
     * Hides all four items and their images along with the see-all link and separator, shows the
     * title and the add-first-photo text, then applies the non-empty state, which hides the add
     * button.
     */
    public void clearPhotos() {

        findViewById(R.id.photos_text).setPadding(0, 0, 0, 0);
        findViewById(R.id.photos_text).setVisibility(View.VISIBLE);

        findViewById(R.id.add_first_photo_text).setVisibility(View.VISIBLE);

        photoViews.item1.setVisibility(GONE);
        photoViews.item2.setVisibility(GONE);
        photoViews.item3.setVisibility(GONE);
        photoViews.item4.setVisibility(GONE);

        photoViews.image1.setVisibility(GONE);
        photoViews.image2.setVisibility(GONE);
        photoViews.image3.setVisibility(GONE);
        photoViews.image4.setVisibility(GONE);


        findViewById(R.id.see_all_photos).setVisibility(GONE);
        findViewById(R.id.seperator_restaurant_photos_module).setVisibility(GONE);

        setEmptyState(false);
    }


    /**
     * The host implements this to react to the three tap targets; onPhotoClicked receives the
     * zero-based slot position and that slot's image view.
     */
    public interface PhotosSnippetListener {
        void onAddPhotoClicked();
        void onPhotoClicked(int position, View imageView);
        void onSeeAllClicked();
    }



    /**
     * Holds the views found once in initPhotoViews so that later calls reuse them; slot 0 maps to
     * item1 and image1, and so on up to slot 3.
     */
    private class PhotoViewHolder {
        View item1;
        View item2;
        View item3;
        View item4;

        RoundedImageView image1;
        RoundedImageView image2;
        RoundedImageView image3;
        RoundedImageView image4;
        ZTextView overflowCount;


    }
}
