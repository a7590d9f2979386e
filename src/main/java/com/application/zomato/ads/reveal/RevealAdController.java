/*
 * Drives a scroll-linked reveal of a spotlight ad row inside an AbsListView. As the list scrolls
 * past the ad, the row's container grows from the teaser height to the full image height, while
 * the collapsed image and the gradient fade out. The owner forwards list scroll callbacks to
 * onScroll, which decides whether the ad row is on screen. It forwards pixel offsets to
 * handleScroll, which adds up scroll distance and resizes and fades the row's views. The
 * constructor starts both image loads, and the reveal runs only after both completion callbacks
 * have set their flags.
 */
package com.application.zomato.ads.reveal;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.filter.SpotlightAdListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

public class RevealAdController
{
    private AbsListView listView;
    /**
     * These view references are looked up again from the ad row by bindViews on each pass, because
     * list rows are recycled. They stay null until a bind finds a row.
     */
    private View collapsedImage;
    private View backgroundImage;
    private View adContainer;
    private View separatorView;
    private View gradientView;

    private SpotlightAd adModel;
    private SpotlightAdListener listener;

    /**
     * Set by the load callback: this flag marks the image at getImageUrl and the other marks the
     * teaser. handleScroll needs both to be true before it animates; otherwise it hides the
     * container.
     */
    private boolean firstImageLoaded;
    private boolean secondImageLoaded;

    /**
     * True only while onScroll sees the ad row among the visible items. While it is false,
     * handleScroll only records the offset.
     */
    private boolean revealActive = false;
    /**
     * The scrollDistance at the end of the previous active handleScroll call. It turns the running
     * distance into a per-call delta for revealProgress.
     */
    private int previousDistance = 0;
    /**
     * Extra container height in pixels beyond the teaser height. It is pinned to revealRange on
     * full reveal and reset to 0 above the threshold.
     */
    private int revealProgress = 0;
    /**
     * Pixels scrolled while the reveal was active, summed from offset deltas. onScroll resets it
     * to 0 when the row is out of view and still below the first visible item.
     */
    private int scrollDistance = 0;
    /**
     * Once true, every later handleScroll call skips the reveal logic entirely. Together with
     * callbackSent, this makes onSpotlightAdClosed fire at most once.
     */
    private boolean fullyRevealed = false;
    private boolean callbackSent = false;
    private int lastScrollOffset, scrollOffset;
    /**
     * revealRange is the full image height minus the teaser height. revealEnd is the scroll
     * distance at which the reveal completes, equal to the threshold plus that range.
     */
    private int revealRange;
    /**
     * A quarter of the screen height. For example, a 1920 px tall screen gives a threshold of 480
     * px.
     */
    private final int revealStartThreshold = ViewUtils.getScreenHeight(ZomatoApp.getInstance().getApplicationContext()) / 4;
    private int revealEnd;
    /**
     * Full screen width, requested as the decode width for both images.
     */
    private final int imageWidth = ViewUtils.getScreenWidth(ZomatoApp.getInstance().getApplicationContext());

    /**
     * With a null model every field keeps its default, and onScroll and bindViews do nothing.
     */
    public RevealAdController(AbsListView listView, SpotlightAd adModel, SpotlightAdListener listener)
    {
        this.listView = listView;
        this.adModel = adModel;
        this.listener = listener;

        if (this.adModel != null) {
            // Example: image height 900 and teaser height 300 give a range of 600. With a 480 px
            // threshold, revealEnd is 1080.
            revealRange = this.adModel.getImageHeight() - this.adModel.getTeaserHeight();
            revealEnd = revealStartThreshold + revealRange;

            loadSecondImages(this.adModel);
            loadFirstImages(this.adModel);
        }
    }

    /**
     * Called when the collection view is scrolled
     * @param firstVisibleItem The first visible item on screen
     * @param visibleItemCount The number of visible items on screen
     * @param totalItemCount The total number of items in the collections
     */
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (this.adModel != null)
        {
            // The ad must lie between the first and last visible positions. Example: first visible
            // 3, count 5, ad at 6; then 3+5-1=7>=6 and 3<7, so the reveal is active. A missing
            // position (-1) fails the second test for any non-negative first item.
            if (firstVisibleItem + visibleItemCount - 1 >= getAdPosition() && firstVisibleItem < getAdPosition() + 1)
            {
                this.revealActive = true;
            }
            else
            {
                this.revealActive = false;
                // The row is off screen and still below the top of the list, so the next approach
                // starts counting from zero. If it has scrolled off above, the distance is kept.
                if (firstVisibleItem <= getAdPosition()) {
                    scrollDistance = 0;
                }
            }
        }
    }

    /**
     * Gets the position of the ad item
     * @return int
     */
    private int getAdPosition()
    {
        // Missing or negative positions are all reported as -1.
        if (this.adModel != null && this.adModel.getAdPosition() >= 0) {
            return this.adModel.getAdPosition();
        }

        return -1;
    }

    /**
     * Updates the reveal state of the ad for a new scroll offset.
     * @param scrollOffset The number of pixels the container has been scrolled
     */
    public void handleScroll(int scrollOffset)
    {
        // Stored so the image completion callback can replay handleScroll with the latest offset.
        this.scrollOffset = scrollOffset;

        if (!this.fullyRevealed && (this.revealActive))
        {
            // Example: the last offset was 200 and the new one is 260, so the distance grows by
            // 60. Scrolling back gives a negative delta.
            scrollDistance += scrollOffset - lastScrollOffset;

            //If images are loaded
            if (firstImageLoaded && secondImageLoaded)
            {
                //If revealing the ad
                if (scrollDistance > revealStartThreshold && scrollDistance < revealEnd)
                {
                    this.fullyRevealed = false;
                    updateRevealStatus(4);
                    // Grows by the change since the previous call, so scrolling back shrinks the
                    // progress. The clamp below runs only when the list has an adapter.
                    revealProgress += (scrollDistance - this.previousDistance);

                    if (this.listView != null && this.listView.getAdapter() != null)
                    {
                        //Setup ad views
                        bindViews();
                        ViewUtils.setVisibility(this.adContainer, View.VISIBLE);
                        ViewUtils.setVisibility(this.separatorView, View.VISIBLE);

                        //Manage reveal progress
                        if (revealProgress > this.revealRange) {
                            revealProgress = this.revealRange;
                        }
                        else if (revealProgress < 0) {
                            revealProgress = 0;
                        }

                        // Fade effect
                        float opacity = 1 - ((float)revealProgress / (revealRange / 2));
                        this.collapsedImage.setAlpha(opacity);
                        this.gradientView.setAlpha(opacity);

                        //Update the reveal offset
                        updateRevealOffset();
                    }
                }
                else
                {
                    //Setup ad views
                    bindViews();
                    ViewUtils.setVisibility(this.adContainer, View.VISIBLE);
                    ViewUtils.setVisibility(this.separatorView, View.VISIBLE);

                    // Fully reveal if scrolled past threshold
                    if (scrollDistance >= this.revealEnd)
                    {
                        this.fullyRevealed = true;
                        if (!this.callbackSent)
                        {
                            this.listener.onSpotlightAdClosed(this.adModel);
                            this.callbackSent = true;
                        }
                        // Pinning progress to the range makes updateRevealOffset set the height to
                        // teaser plus range, which is the full image height.
                        this.revealProgress = this.revealRange;
                        updateRevealStatus(2);
                        this.collapsedImage.setAlpha(0.0f);
                        this.gradientView.setAlpha(0.0f);
                        this.collapsedImage.setClickable(false);
                    }
                    //If not scrolled up to reveal threshold yet
                    else if (scrollDistance < this.revealStartThreshold)
                    {
                        this.revealProgress = 0;
                        this.fullyRevealed = false;
                        updateRevealStatus(3);
                        this.collapsedImage.setAlpha(1.0f);
                        this.gradientView.setAlpha(1.0f);
                        this.collapsedImage.setClickable(true);
                    }

                    //Update the reveal offset
                    updateRevealOffset();
                }
            }
            else
            {
                // Until both images are loaded, the ad row and its separator take no space.
                bindViews();
                ViewUtils.setViewHeight(this.adContainer, 0);

                ViewUtils.setVisibility(this.adContainer, View.GONE);
                ViewUtils.setVisibility(this.separatorView, View.GONE);
            }

            //Store last scroll distance to calculate the delta
            this.previousDistance = scrollDistance;
        }
        // Updated even while the reveal is inactive, so the first active delta is measured from
        // the latest offset rather than a stale one.
        lastScrollOffset = scrollOffset;
    }

    /**
     * Casts the container to RevealAdFrameLayout, so the view with the container id must be that
     * class. This controller passes 4 while revealing, 2 on full reveal and 3 when collapsed.
     */
    private void updateRevealStatus(int newStatus){
        if(this.adContainer != null){
            ((RevealAdFrameLayout)this.adContainer).setRevealStatus(newStatus);
        }
    }

    private void updateRevealOffset()
    {
        // Height is the teaser height plus progress. For example, 300 + 150 gives 450 px.
        ViewUtils.setViewHeight(adContainer, getTopOffset() + revealProgress);
    }

    /**
     * Gets the collapsed height of the ad item
     * @return int
     */
    private int getTopOffset()
    {
        // Falls back to 0 when there is no model.
        int offset = 0;

        if (this.adModel != null) {
            offset = this.adModel.getTeaserHeight();
        }

        return offset;
    }

    /**
     * Finds the view references for the ad item
     */
    private void bindViews()
    {
        // The row comes from getItemView. When the ad is off screen, that row is a freshly created
        // view rather than the one shown in the list.
        if (this.adModel != null)
        {
            //Get the container available to be edited
            final View v = this.getItemView(getAdPosition(), this.listView);
            //Bind the ui elements to edit
            if (v != null) {
                this.adContainer = v.findViewById(R.id.container_search_item_reveal_ad);
                this.collapsedImage = v.findViewById(R.id.iv_search_adapter_reveal_collapsed);
                this.gradientView = v.findViewById(R.id.view_search_results_reveal_gradient);

                this.backgroundImage = v.findViewById(R.id.iv_search_adapter_reveal_background);
                this.separatorView = v.findViewById(R.id.restaurant_details_top_separator);
                // Gives the background the full image height, so its size stays fixed while the
                // container height changes around it.
                ViewUtils.setViewHeight(this.backgroundImage, getBackgroundOffset());
            }
        }
    }

    /**
     * Gets the background height
     * @return int
     */
    private int getBackgroundOffset()
    {
        // Falls back to 0 when there is no model.
        int offset = 0;

        if (this.adModel != null) {
            offset = this.adModel.getImageHeight();
        }

        return offset;
    }

    /***
     * Returns a list item view. If the item is off screen it will be inflated
     */
    public View getItemView(int position, AbsListView collectionView)
    {
        // Example: first visible position 10 with 6 children makes the last visible position 15.
        // Position 12 then maps to child index 2.
        int firstVisibleItemIndex = collectionView.getFirstVisiblePosition();
        int lastVisibleItemIndex = collectionView.getChildCount() +
                firstVisibleItemIndex - 1;

        if (position >= firstVisibleItemIndex && position <= lastVisibleItemIndex) {
            return collectionView.getChildAt(position - firstVisibleItemIndex);
        }

        // Off screen, the adapter builds a new row with no convertView. This requires a non-null
        // adapter.
        return collectionView.getAdapter().getView(position, null, collectionView);
    }

    //Perform the scroll animation required to reveal the ad
    public void scrollToReveal()
    {
        if (this.adModel != null && this.adModel.getAdPosition() >= 0) {
            // Scrolls the remaining distance to revealEnd over 1000 ms. Example: end 1080 and
            // distance 300 give a scroll of 780 px.
            listView.smoothScrollBy(revealStartThreshold - scrollDistance + revealRange, 1000);
        }
    }

    /**
     * Loads the teaser image
     */
    private void loadFirstImages(SpotlightAd adModel)
    {
        loadImage(adModel.getTeaserUrl(), adModel.getTeaserHeight());
    }

    /**
     * Loads the full ad image
     */
    private void loadSecondImages(SpotlightAd adModel)
    {
        loadImage(adModel.getImageUrl(), adModel.getImageHeight());
    }

    /**
     * Loads an image and marks it as loaded once it completes
     */
    private void loadImage(final String url, final int height)
    {
        // A null or blank URL starts no request, so its flag is never set and the reveal never
        // begins.
        if (TextUtils2.isNullOrBlank((CharSequence) url) == false)
        {
            ImageLoaderHelper.loadImageWithSize(url, this.imageWidth, height,
                    new ImageLoaderHelper.LoadingCallback()
            {
                @Override
                public void onLoadingStarted(View imageView) {}

                @Override
                public void onLoadingFailed(View imageView, FailReason failReason) {}

                @Override
                public void onLoadingComplete(View imageView, Bitmap loadedImage)
                {
                    // URLs are matched to the model case-insensitively. If the image and teaser
                    // URLs are equal, only the first branch can match.
                    if (loadedImage != null && !TextUtils2.isNullOrBlank((CharSequence) url) && adModel != null)
                    {
                        if (url.equalsIgnoreCase(adModel.getImageUrl()))
                        {
                            firstImageLoaded = true;
                        }
                        else if (url.equalsIgnoreCase(adModel.getTeaserUrl()))
                        {
                            secondImageLoaded = true;
                        }

                        // Replays handleScroll with the stored offset. Since lastScrollOffset
                        // already equals it, the delta is 0 and only the current state is applied.
                        if (firstImageLoaded && secondImageLoaded) {
                            handleScroll(scrollOffset);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(View imageView) {}
            });
        }
    }
}
