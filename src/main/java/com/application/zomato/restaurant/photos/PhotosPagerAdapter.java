/*
 * Pages through a restaurant's photos when only a leading part of them may be loaded. count fixes
 * the number of pages, while the photos list holds what is known so far, with null entries as
 * placeholders. instantiateItem binds a page whose index is in the list, and otherwise starts a
 * PhotoListTask for LOAD_COUNT photos from that index. bindPhoto fetches a page again for a
 * placeholder or a photo with no id, and runs a PhotoDetailsTask for a photo with no URL. Tapping
 * an image reports its position to the listener, if one is set.
 */
package com.application.zomato.restaurant.photos;

import android.os.AsyncTask;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Photo2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class PhotosPagerAdapter extends PagerAdapter {
    protected int restaurantId;
    private ZomatoApp app;
    private ArrayList<Photo2> photos;
    private int count;

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public interface PhotoClickListener {
        void onPhotoSelected(int position);
    }

    private PhotoClickListener listener;

    /**
     * The adapter keeps its own list copied from photos, so the caller's list is not changed. size
     * becomes the page count and may exceed photos.size().
     */
    public PhotosPagerAdapter(ArrayList<Photo2> photos, int size, int restaurantId) {
        this.photos = new ArrayList<>(size);
        this.photos.addAll(0, photos);
        this.count = size;
        this.app = ZomatoApp.getInstance();
        this.restaurantId = restaurantId;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated with the application context and no parent, then added to the
        // container by hand below.
        View item = LayoutInflater.from(app.getApplicationContext()).inflate(R.layout.item_restaurant_photos_pager, null);
        PhotoViewHolder holder = new PhotoViewHolder(item);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoSelected(position);
                }
            }
        });

        // An index past the known list starts a page fetch beginning at this position.
        if (position < photos.size()) {
            bindPhoto(position, holder);
        } else {
            fetchPhotoPage(position, holder);
        }
        container.addView(item);
        return item;
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();

    }

    /**
     * The number of photos asked for in each page fetch, and the number of slots showPlaceholders
     * reserves.
     */
    private static final int LOAD_COUNT = 4;

    private void fetchPhotoPage(final int position, final PhotoViewHolder holder) {
        try {
            new PhotoListTask(restaurantId, position, LOAD_COUNT) {
                @Override
                protected void showPlaceholders(int start, int count) {
                    // Adding at an index past the end throws, so the catch pads from the current
                    // end instead. With 4 photos known and start 6, adding at 6 fails, the catch
                    // fills indices 4 to 9, and i 7 to 9 are then already in range.
                    for (int i = start; i < start + LOAD_COUNT; i++) {
                        try {
                            if (i >= PhotosPagerAdapter.this.photos.size()) {
                                PhotosPagerAdapter.this.photos.add(i, null);
                            }
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                            for (int index = PhotosPagerAdapter.this.photos.size(); index < start + LOAD_COUNT; index++) {
                                PhotosPagerAdapter.this.photos.add(index, null);
                            }
                        }
                    }
                }

                @Override
                protected void onPhotosLoaded(ArrayList<Photo2> photos, int start, int count) {
                    // A null or empty page leaves the placeholders untouched and binds nothing.
                    if (photos == null || photos.isEmpty() || PhotosPagerAdapter.this.photos == null) {
                        return;
                    }
                    // Puts the loaded photos at start, replacing the null placeholders added
                    // earlier.
                    for (int i = 0; i < photos.size(); i++) {
                        if (start + i < PhotosPagerAdapter.this.photos.size()) {
                            PhotosPagerAdapter.this.photos.set(start + i, photos.get(i));
                        } else {
                            PhotosPagerAdapter.this.photos.add(photos.get(i));
                        }
                    }
                    // The pager is told the data changed, and then the page that started this
                    // fetch is bound again. start equals that page's position.
                    notifyDataSetChanged();
                    bindPhoto(start, holder);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            // When the executor rejects the task, the rejection is logged and the page stays
            // without an image.
            CrashReporter.logException(e);
        }
    }

    private void bindPhoto(int position, final PhotoViewHolder holder) {
        // There are three cases: no usable photo yet starts a page fetch from this position, a
        // photo with a URL is shown at once, and a photo with an id but no URL is fetched by id.
        if (photos.get(position) == null || TextUtils2.isNullOrBlank(photos.get(position).getId())) {
            fetchPhotoPage(position, holder);
        } else if (!TextUtils2.isNullOrBlank(photos.get(position).getUrl())) {
            showImage(holder, photos.get(position).getUrl());
        } else {
            fetchPhotoById(holder, photos.get(position).getId());
        }
    }

    private void fetchPhotoById(final PhotoViewHolder holder, String id) {
        try {
            new PhotoDetailsTask(id) {
                @Override
                protected void showLoading() {
                    // do nothing
                }

                @Override
                protected void onDetailsLoaded(Photo2 photo) {
                    // A result without an id or URL leaves the page with no image.
                    if (photo == null || TextUtils2.isNullOrBlank(photo.getId()) ||
                            TextUtils2.isNullOrBlank(photo.getUrl())) {
                        return;
                    }
                    showImage(holder, photo.getUrl());
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        }
    }

    private void showImage(PhotoViewHolder holder, String url) {
        if (holder != null && holder.image != null) {
            ImageLoaderHelper.displayImageWithPreset(holder.image, holder.progressBar, url, 3);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view that instantiateItem returned, so comparing identity is
        // enough.
        return view == object;
    }

    /**
     * Holds one page's image and progress bar. Each page gets a new holder, which the fetch
     * callbacks keep so they can fill the image later.
     */
    private class PhotoViewHolder {
        ImageView image;
        ProgressBar progressBar;

        public PhotoViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.item_restaurant_page_image_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_restaurant_header_pager_item);
        }
    }
}
