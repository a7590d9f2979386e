/*
 * Shows a restaurant's photos full screen in a swipeable pager and can page in more of them from a
 * loader. onCreate reads the photo list, start index and an integer mode from the intent, pads the
 * toolbar, lays the window out full screen, builds the pager and hooks up a touch wrapper. The
 * mode picks which overlay each page fades or toggles, and whether paging runs: modes 0 and 4 add
 * the page-select listener, which asks the loader for more photos near the end of the list. The
 * loader callback appends the photos and replays page selection. Taps on the wrapper show or hide
 * the current page's overlay, and back or up first lets an animated page load its full-size image.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ZPhotoDetailParcelable;
import com.zomato.model.Photo2;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.transition.PageEffect;
import com.zomato.ui.android.transition.ParallaxPageTransformer;

import java.util.ArrayList;

public class FullScreenPhotoActivity extends AppCompatActivity {

    // Marks a value that has not been read or measured yet
    private static final int INVALID_VALUE = -2147483647;

    /**
     * Lazily filled by getActionBarSize and getStatusBarHeight, so each value is looked up once
     * per activity instance.
     */
    private int actionBarSizeCache = INVALID_VALUE;
    private int statusBarHeightCache = INVALID_VALUE;

    private PhotoPagerAdapter adapter;
    public Toolbar toolbar;
    private ViewPager pager;
    private RestaurantPhotosLoader loader;

    private int restaurantId;
    private ArrayList<Photo2> photos;

    /**
     * Read from the "mode_ordinal" extra. Only 0, 1, 2, 4 and 5 pass readIntentExtras; any other
     * value finishes the activity.
     */
    private int mode;
    private int photoIndex;

    /**
     * Only read from the intent in mode 2, and passed through to the adapter.
     */
    private boolean orderOnline = false;
    /**
     * Set by any scroll with a positive offset, and cleared when a new touch goes down, so that
     * the release of a swipe does not count as a tap.
     */
    private boolean userScrolled = false;
    /**
     * True from the time a load is requested until page selection sees the adapter grow past
     * loadedCount. This stops a second request while one is in flight.
     */
    private boolean loadingMore = false;
    /**
     * How many pages from the end of the list a selection may be before more photos are requested.
     */
    private int prefetchThreshold = 5;
    private int loadedCount = 0;
    private TouchableWrapperForPhotos interceptor;

    private ViewPager.OnPageChangeListener pageSelectListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

            if (loadingMore) {

                // Growth past the last recorded count shows that the batch has arrived. For
                // example, with loadedCount 0 and 30 photos after a load, loadingMore clears and
                // loadedCount becomes 30.
                if (adapter.getCount() > loadedCount) {
                    loadingMore = false;
                    loadedCount = adapter.getCount();
                }

                // Fades the current page's overlay out over 200 ms after a 1800 ms delay. Mode 2
                // uses the menu overlay; modes 0, 1 and 5 use the photo overlay.
                if (mode == 2) {
                    ((PhotoFullScreenFragment) adapter.getFragment(position)).menuOverlay.animate().alpha(0).setDuration(200).setStartDelay(1800).start();
                } else if (mode == 0 || mode == 1 || mode == 5) {
                    ((PhotoFullScreenFragment) adapter.getFragment(position)).photoOverlay.animate().alpha(0).setDuration(200).setStartDelay(1800).start();
                }

            }

            // Request the next batch when the user nears the end of the loaded photos
            if (!loadingMore && adapter.getCount() <= position + prefetchThreshold) {

                // On the first request the loader is still null, so there is no has-more answer to
                // check yet. For example, with 10 photos, selecting position 6 gives 10 <= 11 and
                // starts a load.
                if (loader == null || loader.isHasMore()) {

                    loadMorePhotos();
                    loadingMore = true;
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private ViewPager.OnPageChangeListener pageScrollListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Any sideways movement brings the current page's overlay back to full opacity, so a
            // swipe always shows it.
            if (positionOffset > 0) {
                userScrolled = true;
            }

            View overlay;

            // Modes 0, 1, 4 and 5 use the photo overlay and every other mode uses the menu
            // overlay. The tap handler uses the same split.
            if (mode == 1 || mode == 0 || mode == 4 || mode == 5) {
                overlay = ((PhotoFullScreenFragment) adapter.getFragment(pager.getCurrentItem())).photoOverlay;
            } else {
                overlay = ((PhotoFullScreenFragment) adapter.getFragment(pager.getCurrentItem())).menuOverlay;
            }

            overlay.setAlpha(1);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private ResponseListener loadCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResultData data) {

            if (data.getPayload() instanceof Restaurant2) {

                Restaurant2 restaurant = (Restaurant2) data.getPayload();
                ArrayList<Photo2> result = restaurant.getPhotos();

                if (result != null) {

                    photos.addAll(result);
                    adapter.notifyDataSetChanged();
                    // Replays selection of the current page, which clears loadingMore and checks
                    // again whether yet another batch is needed for where the user now is.
                    pageSelectListener.onPageSelected(pager.getCurrentItem());

                } else {
                    // A response with no photo list is reported as an error. loadingMore stays
                    // set, so no further request goes out from page selection.
                    onError(null);
                }

            } else {
                onError(null);
            }

        }

        @Override
        public void onError(ResultCode code) {

            // Picks the no-internet message when the network check reports no connection, and the
            // generic error otherwise.
            Toast.makeText(getBaseContext(), ZomatoHelper.isNetworkUnavailable(getBaseContext()) ? getString(R.string.emptycases_no_internet) : getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_full_screen);

        readIntentExtras();
        setupToolbar();
        enableImmersiveMode();
        setupPager();
        setupTouchInterceptor();
    }

    private void setupTouchInterceptor() {

        interceptor = (TouchableWrapperForPhotos) findViewById(R.id.interceptor);
        // The callback runs on touch changes of the wrapper. While a finger is down it records the
        // touch Y position. On release it may toggle the overlay and then starts a 300 ms window
        // in which further events are ignored.
        interceptor.setOnTouchChangeListener(new AcceptCallback() {

            private int debounceMillis = 300;
            // The large negative start values make the first debounce check pass, and keep lastY
            // below any bottom-area threshold until a real touch is recorded.
            private long lastTapTime = INVALID_VALUE;
            private int lastY = INVALID_VALUE;

            @Override
            public void accept(Object v) {

                if (System.currentTimeMillis() - lastTapTime >= debounceMillis) {

                    View overlay;

                    if (mode == 1 || mode == 4 || mode == 0 || mode == 5) {
                        overlay = ((PhotoFullScreenFragment) adapter.getFragment(pager.getCurrentItem())).photoOverlay;
                    } else {
                        overlay = ((PhotoFullScreenFragment) adapter.getFragment(pager.getCurrentItem())).menuOverlay;
                    }

                    if (!interceptor.touching) {

                        // Toggle the overlay on a tap that was not a swipe and did not land in the bottom bar area
                        if (!(userScrolled || lastY >= (ViewUtils.getScreenHeight((Context) FullScreenPhotoActivity.this) - getActionBarSize()))) {
                            // Animates over 100 ms to the opposite state: any visible alpha goes
                            // to 0 and a hidden overlay goes to 1. Touches that went down within
                            // one action bar height of the screen bottom are skipped; for example,
                            // a screen height of 1920 and a bar of 168 skip touches at Y 1752 or
                            // lower on screen.
                            overlay.animate().alpha(overlay.getAlpha() > 0 ? 0 : 1).setDuration(100).start();
                        }

                        lastTapTime = System.currentTimeMillis();
                        lastY = INVALID_VALUE;

                    } else {

                        // A new touch going down clears the scroll flag, so only movement during
                        // this gesture can stop the toggle on release.
                        userScrolled = false;
                        lastY = interceptor.downY;
                    }

                }

            }
        });

    }

    private void readIntentExtras() {

        mode = getIntent().getIntExtra("mode_ordinal", 0);

        photos = new ArrayList<>();

        if (mode == 0 || mode == 4 || mode == 5) {

            if (getIntent().hasExtra("restaurant_id") && getIntent().hasExtra("photo_details") && getIntent().hasExtra("photo_index")) {

                // Modes 0, 4 and 5 need a restaurant id, because the loader built in
                // loadMorePhotos fetches further photos by it.
                restaurantId = getIntent().getIntExtra("restaurant_id", INVALID_VALUE);

                ArrayList<ZPhotoDetailParcelable> result = getIntent().getParcelableArrayListExtra("photo_details");
                photoIndex = getIntent().getIntExtra("photo_index", INVALID_VALUE);

                if (result != null && restaurantId != INVALID_VALUE && photoIndex != INVALID_VALUE) {

                    // photos is still empty here, so photos.size() - 1 is -1 and any non-negative
                    // index such as 3 stays 3.
                    photoIndex = Math.max(photoIndex, photos.size() - 1);

                    for (ZPhotoDetailParcelable photoDetail : result) {
                        photos.add(photoDetail.getPhotoDetail());
                    }

                } else {

                    Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    // finish() does not stop onCreate, so setup continues with an empty photo
                    // list. finish() skips the adapter, which is still null at this point.
                    finish();

                }

            } else {

                Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                finish();

            }

        } else if (mode == 1 || mode == 2) {

            if (mode == 2) {
                // Mode 1 needs no restaurant id and never pages, so only the photo list and start
                // index are required.
                orderOnline = getIntent().getBooleanExtra("orderOnline", false);
            }

            if (getIntent().hasExtra("photo_details") && getIntent().hasExtra("photo_index")) {

                ArrayList<ZPhotoDetailParcelable> result = getIntent().getParcelableArrayListExtra("photo_details");
                photoIndex = getIntent().getIntExtra("photo_index", INVALID_VALUE);

                if (result != null && photoIndex != INVALID_VALUE) {

                    photoIndex = Math.max(photoIndex, photos.size() - 1);

                    for (ZPhotoDetailParcelable photoDetail : result) {
                        photos.add(photoDetail.getPhotoDetail());
                    }

                } else {

                    Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    finish();

                }

            } else {

                Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                finish();

            }

        } else {

            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            finish();

        }

    }

    private void enableImmersiveMode() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind the status bar; setupToolbar pads the toolbar by the status
            // bar height to compensate.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setPadding(0, (int) getStatusBarHeight(false), 0, 0);
    }

    public float getStatusBarHeight(boolean measureAnyways) {

        if (statusBarHeightCache == INVALID_VALUE) {
            statusBarHeightCache = ViewUtils.getStatusBarHeight(this);
        }

        // Returns 0 before Lollipop unless measureAnyways is set, matching enableImmersiveMode,
        // which only extends the layout under the status bar from Lollipop on.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !measureAnyways) ? 0 : statusBarHeightCache;
    }

    private void setupPager() {

        pager = (ViewPager) findViewById(R.id.pager);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), this, photos, mode, orderOnline);
        pager.setAdapter(adapter);

        // Jumps to the start index without animation before any listener is attached, so the
        // scroll listener is not fired by this move.
        pager.setCurrentItem(photoIndex, false);

        if (getIntent().getBooleanExtra("zoom_animate", false)) {
            adapter.setAnimateIndex(photoIndex);
        }

        switch (mode) {

            case 0:
            case 4:
                pager.addOnPageChangeListener(pageSelectListener);
                // Runs the selection logic once for the start page, so a short initial list starts
                // fetching more at once.
                pageSelectListener.onPageSelected(pager.getCurrentItem());
                break;

        }

        pager.addOnPageChangeListener(pageScrollListener);

        // The two image views move at 0.7 of the page offset while the overlay moves at full
        // speed, which gives a parallax effect during swipes.
        PageEffect[] effects = {new PageEffect(R.id.touch_image_view, 0.7f), new PageEffect(R.id.image_for_animation, 0.7f), new PageEffect(R.id.overlay_house, 1.0f)};
        pager.setPageTransformer(false, new ParallaxPageTransformer(effects));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // If the current page is still animating in, up only switches it to the full-size
                // image and stays here. Otherwise the activity finishes and the item is also
                // passed to the superclass.
                if (closeOpenPhoto()) {
                    return true;
                }

                finish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if (!closeOpenPhoto()) {
            super.onBackPressed();
        }

    }

    private boolean closeOpenPhoto() {

        // The fragment may be null, and then nothing is consumed and normal back handling runs.
        PhotoFullScreenFragment containingFragment = (PhotoFullScreenFragment) adapter.getFragment(pager.getCurrentItem());

        if (containingFragment != null) {

            if (containingFragment.animate) {

                containingFragment.loadFullSizeImage();
                return true;
            }

        }

        return false;
    }

    @Override
    public void finish() {

        super.finish();

        // Replaces the exit transition with none when the current page was opened with the zoom
        // animation.
        PhotoFullScreenFragment containingFragment = (adapter != null && pager != null) ? (PhotoFullScreenFragment) adapter.getFragment(pager.getCurrentItem()) : null;

        if (containingFragment != null) {

            if (containingFragment.animate) {
                overridePendingTransition(0, 0);
            }

        }
    }

    private void loadMorePhotos() {

        if (loader == null) {

            if (mode != 4) {
                loader = new RestaurantPhotosLoader(this, restaurantId);
            } else {
                loader = new RestaurantPhotosLoader(this, restaurantId, true);
            }

            // The first request builds the loader (mode 4 passes an extra true flag) and passes
            // the current photo count. Later requests call loadMore on the same loader.
            loader.loadPhotos(loadCallback, photos.size());

        } else {
            loader.loadMore(loadCallback);
        }

    }

    public void goToAdjacentPage(boolean next) {

        // Does nothing at either end of the pager instead of moving out of range.
        if ((next && pager.getCurrentItem() == adapter.getCount() - 1) || (!next && pager.getCurrentItem() == 0)) {
            return;
        }

        pager.setCurrentItem((next) ? pager.getCurrentItem() + 1 : pager.getCurrentItem() - 1, true);

    }

    public float getActionBarSize() {

        if (actionBarSizeCache == INVALID_VALUE) {

            TypedValue tv = new TypedValue();
            final int[] attr = {R.attr.actionBarSize};
            final TypedArray ta = obtainStyledAttributes(tv.data, attr);

            // Stores -1 when the theme gives no action bar size. The value is cached once read, so
            // later theme changes are not picked up.
            actionBarSizeCache = ta.getDimensionPixelSize(0, -1);
            ta.recycle();

        }

        return actionBarSizeCache;
    }

}
