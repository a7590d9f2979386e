/*
 * Binds one event row. The constructor finds the row's text views and thumbnail slots, stores
 * itself as the view's tag so a recycled view can find it again, and records the screen width.
 * bind fills or hides each text field and shows up to four photo thumbnails, each a sixth of that
 * width. The fourth slot can show a "+n" count of the photos beyond four. Tapping a thumbnail
 * opens a gallery activity with all of the event's photo URLs, starting at that thumbnail's index.
 */
package com.application.zomato.restaurant.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.application.zomato.R;
import com.application.zomato.gallery.ZMenuGallery;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.model.EventInfo;
import com.zomato.model.Photo2;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.Arrays;

public class EventViewHolder {
    /**
     * Screen width in pixels, read once in the constructor. Each thumbnail side is a sixth of it,
     * so 1080 gives 180.
     */
    int screenWidth = 0;
    private Context context;
    private ZTextView header = null;
    private ZTextView date = null;
    private ZTextView time = null;
    private RoundedImageView mainImage = null;
    private ZTextView imageOverflow = null;
    private FrameLayout imageContainer = null;
    private ZTextView title = null;
    private ZTextView description = null;
    private ZTextView disclaimer = null;

    RoundedImageView image1 = null;
    RoundedImageView image2 = null;
    RoundedImageView image3 = null;
    
    ProgressBar imageProgress = null;

    public EventViewHolder(Context context, View view) {
        this.context = context;
        header = (ZTextView) view.findViewById(R.id.event_header);
        date = (ZTextView) view.findViewById(R.id.event_date);
        time = (ZTextView) view.findViewById(R.id.event_time);
        mainImage = (RoundedImageView) view.findViewById(R.id.event_imageview);
        imageOverflow = (ZTextView) view.findViewById(R.id.event_image_overflow);
        imageContainer = (FrameLayout) view.findViewById(R.id.event_image);
        title = (ZTextView) view.findViewById(R.id.event_title);
        description = (ZTextView) view.findViewById(R.id.event_description);
        disclaimer = (ZTextView) view.findViewById(R.id.event_disclaimer);
        
        image1 = (RoundedImageView) view.findViewById(R.id.event_imageview_first);
        image2 = (RoundedImageView) view.findViewById(R.id.event_imageview_second);
        image3 = (RoundedImageView) view.findViewById(R.id.event_imageview_third);
        
        imageProgress = (ProgressBar) view.findViewById(R.id.event_image_progressbar);
        // EventsAdapter reads this tag back for a recycled view, so it can reuse the holder
        // without looking up the child views again.
        view.setTag(this);

        // The context is cast to Activity to reach the window manager. Passing any other kind of
        // Context throws ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    /**
     * A null event changes nothing, so the row keeps what it showed before. EventsAdapter hides
     * such a row itself.
     */
    public void bind(final EventInfo eventInfo) {
        if(eventInfo != null) {
            // header and date
            if (eventInfo.getDate() != null && !eventInfo.getDate().equals("")) {
                date.setText(eventInfo.getDate());
                date.setVisibility(View.VISIBLE);
            } else
                date.setVisibility(View.GONE);

            // Unlike the other fields, the header always shows the same fixed event string and is
            // always visible.
            header.setText(context.getResources().getString(R.string.event));
            header.setVisibility(View.VISIBLE);

            // time
            if (eventInfo.getTime() != null && !eventInfo.getTime().equals("")) {
                time.setText(eventInfo.getTime());
                time.setVisibility(View.VISIBLE);
            } else
                time.setVisibility(View.GONE);

            //title
            if (eventInfo.getTitle() != null && !eventInfo.getTitle().equals("")) {
                title.setVisibility(View.VISIBLE);
                title.setText(eventInfo.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }

            //description
            if (eventInfo.getDescription() != null && !eventInfo.getDescription().trim().equals("")) {
                // Description and disclaimer are trimmed, so text made only of spaces counts as
                // empty and hides the view. Date, time and title are checked only against the
                // exact empty string.
                description.setText(eventInfo.getDescription().trim());
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            //disclaimer
            if (eventInfo.getDisclaimer() != null && eventInfo.getDisclaimer().trim().length() > 0) {
                disclaimer.setText(eventInfo.getDisclaimer().trim());
                disclaimer.setVisibility(View.VISIBLE);
            } else
                disclaimer.setVisibility(View.GONE);
            
            //photos, the fourth one with a count of the rest
            image1.setVisibility(View.GONE);
            // Every slot and the container start hidden. The loop below turns on only the slots
            // that get a thumbnail.
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
            if (imageOverflow != null)
                imageOverflow.setVisibility(View.GONE);
            if (eventInfo.getPhotos() != null && !eventInfo.getPhotos().isEmpty()) {
                // The gallery gets the getUrl images, while the slots themselves load the
                // getThumbUrl images.
                ArrayList<String> photos = new ArrayList<>();
                for (Photo2 p : eventInfo.getPhotos()) {
                    photos.add(p.getUrl());
                }
                // Every click listener below captures this one copy. The listener for slot i opens
                // the gallery at index i of it.
                final ArrayList<String> cloned = (ArrayList<String>) photos.clone();
                // The loop runs over every photo, but only indices 0 to 3 map to a view. For i of
                // 4 or more the switch leaves roundedImageView null, and the i < 4 check skips
                // that pass.
                for (int i = 0; i < eventInfo.getPhotos().size(); i++) {
                    RoundedImageView roundedImageView = null;
                    switch(i) {
                        case 0:
                            roundedImageView = image1;
                            break;
                        case 1:
                            roundedImageView = image2;
                            break;
                        case 2:
                            roundedImageView = image3;
                            break;
                        case 3:
                            roundedImageView = mainImage;
                            break;
                    }
                    if(i < 4) {
                        String imageUrl = eventInfo.getPhotos().get(i).getThumbUrl();
                        if (!TextUtils2.isNullOrBlank(imageUrl)) {
                            // Integer division makes each slot a square of screenWidth / 6 pixels,
                            // so 1000 gives 166.
                            roundedImageView.getLayoutParams().height = screenWidth / 6;
                            roundedImageView.getLayoutParams().width = screenWidth / 6;
                            roundedImageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
                            try {
                            	// All four slots pass the same single imageProgress bar. A failure
                            	// to start a load is only reported, so the remaining slots are
                            	// still filled.
                            	ImageLoaderHelper.displayImageWithProgress(roundedImageView, imageProgress, imageUrl);
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            // The fourth slot sits in imageContainer, so the container must be
                            // shown along with mainImage. With 7 photos, diff is 3 and the
                            // overflow text reads "+3".
                            if (i == 3) {
                                imageContainer.setVisibility(View.VISIBLE);
                                mainImage.setVisibility(View.VISIBLE);
                                if (eventInfo.getPhotos().size() > 4) {
                                    int diff = eventInfo.getPhotos().size() - 4;
                                    if (imageOverflow != null) {
                                        imageOverflow.setText("+" + diff);
                                        imageOverflow.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else
                            	roundedImageView.setVisibility(View.VISIBLE);
                            // The anonymous listener needs a final local to capture, because i
                            // changes on each pass.
                            final int index = i;
                            roundedImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openGallery(cloned, index);
                                }
                            });
                        } else {
                        	// A blank thumbnail URL hides that slot. For the fourth slot it hides
                        	// imageContainer rather than mainImage.
                        	if(i == 3)
                        		imageContainer.setVisibility(View.GONE);
                        	else
                        		roundedImageView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Slots 1 to 3 are already hidden above, so a recycled row keeps no thumbnails
                // from a previous event.
                imageContainer.setVisibility(View.GONE);
                mainImage.setVisibility(View.GONE);
                imageOverflow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the gallery with the URLs as a String array, the tapped position, and fixed type and
     * trigger extras. A null list opens nothing.
     */
    private void openGallery(ArrayList<String> images, int position) {
        if(images != null) {
            // toArray returns Object[], so Arrays.copyOf with String[].class makes an array that
            // the intent carries as a String array extra.
            String[] imageArray = Arrays.copyOf(images.toArray(), images.toArray().length, String[].class);
            Intent galleryIntent = new Intent(context, ZMenuGallery.class);
            galleryIntent.putExtra("photos", imageArray);
            galleryIntent.putExtra("position", position);
            galleryIntent.putExtra("type", "menu");
            galleryIntent.putExtra("trigger_identifier", "shopfront");
            context.startActivity(galleryIntent);
        }
    }
}
