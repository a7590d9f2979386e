/*
 * Shows one photo full screen inside a pager, optionally zooming it out of the thumbnail the user
 * tapped. onCreate unpacks the arguments built by newInstance. onCreateView binds the overlay for
 * the current mode and computes the fitted target rectangle, then either animates a thumbnail copy
 * from its on-screen bounds to that rectangle or snaps it there. The full image then loads into
 * the zoomable view and cross-fades over it. Closing goes through loadFullSizeImage, which sets
 * the shared dismissed flag, reloads the thumbnail and runs the zoom in reverse before finishing
 * the activity.
 */
package com.application.zomato.restaurant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.SelectionHolder;
import com.application.zomato.app.ZomatoHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.util.ResourceUtils;
import com.zomato.model.Photo2;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.internal.TouchImageView;
import com.zomato.ui.android.styling.ArgbEvaluator;
import com.zomato.ui.android.styling.ViewUtils;

public class PhotoFullScreenFragment extends Fragment implements View.OnClickListener {

    public View photoOverlay;
    public View menuOverlay;
    public boolean animate = false;
    /**
     * Source rectangle, read from the host activity's intent extras: where the tapped thumbnail
     * sat on screen.
     */
    float thumbX;
    float thumbY;
    /**
     * Destination rectangle: the photo scaled to fit the screen and centred. computeLayout sets
     * it, and it is an endpoint of both zoom directions.
     */
    float targetX;
    float targetY;
    int thumbWidth;
    int thumbHeight;
    int targetWidth;
    int targetHeight;
    private View rootView;
    private ImageView animationImage;
    private TouchImageView touchImageView;
    private ZProgressView progressView;
    private Photo2 photo;
    private View overlayHouse;
    private View background;
    private int position;
    private int datasetCount;
    private boolean isLast;
    private int mode; // picks the overlay: menu navigation and order online for menus, delete and edit for user uploaded photos
    private int invalidPosition = -2147483647;
    /**
     * Set once closing starts. Load and animation callbacks check it so that a late full-image
     * load or the end of a zoom-in cannot undo the close.
     */
    private boolean dismissed = false;
    /**
     * The zoom that is currently running, kept so that a new transition can cancel it first.
     */
    private AnimatorSet zoomAnimator;
    private ArgbEvaluator colorEvaluator;
    private int restaurantId;
    private boolean orderOnline = false;
    /**
     * This sentinel value marks the status bar height as not yet measured; getStatusBarHeight
     * fills it on first use.
     */
    private float statusBarHeightCache = -2.1474836E09F;
    private float pendingOffset = -2.1474836E09F;

    /**
     * The way the fragment gets its arguments; onCreate reads the same keys back, and animate
     * tells onCreateView whether to run the zoom-in.
     */
    public static PhotoFullScreenFragment newInstance(Photo2 photo, boolean animate, int positionInDataset, int mode, int datasetCount, boolean orderOnline) {
        PhotoFullScreenFragment fragment = new PhotoFullScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo", photo);
        args.putInt("mode", mode);
        args.putBoolean("animate", animate);
        args.putInt("positionInDataset", positionInDataset);
        args.putInt("datasetCount", datasetCount);
        args.putBoolean("orderOnline", orderOnline);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            photo = (Photo2) getArguments().getSerializable("photo");
            // Sizes under 10 are replaced with 500 so the aspect ratios in computeLayout never
            // divide by zero; a 0 x 0 photo is laid out as a square.
            if (photo.getWidth() < 10) photo.setWidth(500);
            if (photo.getHeight() < 10) photo.setHeight(500);

            animate = getArguments().getBoolean("animate", false);
            position = getArguments().getInt("positionInDataset", 0);
            mode = getArguments().getInt("mode", 0);
            datasetCount = getArguments().getInt("datasetCount", 1);
            // With 5 photos, position 4 is last, which later hides the next button, just as
            // position 0 hides prev.
            isLast = position == (datasetCount - 1);
            orderOnline = getArguments().getBoolean("orderOnline", false);
            restaurantId = getArguments().getInt("restaurant_id", 0);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_full_screen, container, false);
        // bindViews needs the photo set in onCreate. computeLayout must run before any zoom
        // because the animator interpolates the fields it sets.
        bindViews();
        computeLayout();

        if (animate) {

            animateTransition(true);

        } else {

            // Without the zoom, the thumbnail is placed straight at the target rectangle once the
            // layout pass has sized the views, while the full image starts loading at once.
            animationImage.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            ImageLoaderHelper.displayImageWithCallback(touchImageView, null, photo.getUrl(), 2, fullImageListener);

        }

        return rootView;

    }

    private void bindViews(){

        animationImage = (ImageView) rootView.findViewById(R.id.image_for_animation);
        touchImageView = (TouchImageView) rootView.findViewById(R.id.touch_image_view);
        progressView = (ZProgressView) rootView.findViewById(R.id.progress_view);
        background = rootView.findViewById(R.id.bg);
        background.setBackgroundColor(Color.BLACK);

        // The thumbnail goes into the animation view first; it is what zooms and what sits under
        // the full image until that fades in.
        ImageLoaderHelper.displayImageWithPreset(animationImage, null, photo.getThumbUrl(), 2);


        photoOverlay = rootView.findViewById(R.id.photo_overlay_house);
        menuOverlay = rootView.findViewById(R.id.menu_overlay_house);
        overlayHouse = rootView.findViewById(R.id.overlay_house);

        // Modes 0, 1 and 5 get only the caption overlay. Modes other than 0, 1, 2, 4 and 5 leave
        // both overlays as the layout defines them.
        if (mode == 0 || mode == (1) || mode == (5)) {

            photoOverlay.setAlpha(1f);
            bindCaption();

        } else if (mode == (2)) {
            menuOverlay.setAlpha(1f);

            rootView.findViewById(R.id.next).setOnClickListener(this);
            rootView.findViewById(R.id.prev).setOnClickListener(this);
            rootView.findViewById(R.id.order_food_online).setOnClickListener(this);

            // The order button is hidden unless orderOnline is set. Otherwise its text comes from
            // the restaurant held by SelectionHolder, or from the default order_online string when
            // there is none, passed through getOrderOnlineLabel.
            if (!orderOnline){
                rootView.findViewById(R.id.order_food_online).setVisibility(View.GONE);
            }
            else {
                ((ZTextView)rootView.findViewById(R.id.order_food_online)).setText(ZomatoHelper.getOrderOnlineLabel(SelectionHolder.getRestaurant() != null ?
                    SelectionHolder.getRestaurant().getMenuPhotoOrderButtonText() : ResourceUtils.getString4(R.string.order_online)));
            }

            ViewUtils.applyColorTouchBackground(rootView.findViewById(R.id.order_food_online), 0xFFFFFF, getActivity());
            ViewUtils.applyColorTouchBackground(rootView.findViewById(R.id.next), 0xFFFFFF, getActivity());
            ViewUtils.applyColorTouchBackground(rootView.findViewById(R.id.prev), 0xFFFFFF, getActivity());

            ((TextView) rootView.findViewById(R.id.index_text_view)).setText((position + 1) + " / " + datasetCount);
            ((TextView) rootView.findViewById(R.id.menu_type_text_view)).setText(photo.getType());

            // INVISIBLE rather than GONE keeps each button's space, so the row does not shift on
            // the first or last page.
            if (isLast) rootView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
            if (position == 0) rootView.findViewById(R.id.prev).setVisibility(View.INVISIBLE);

        } else if (mode == (4)) {

            photoOverlay.setAlpha(1f);
            bindCaption();

            // Mode 4 shows the caption plus delete and edit buttons, whose clicks go to this
            // fragment's onClick.
            rootView.findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.edit_button).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.delete_button).setOnClickListener(this);
            rootView.findViewById(R.id.edit_button).setOnClickListener(this);
        }

    }

    /**
     * Sizes the animation view through its RelativeLayout params and moves it with setX/setY, so
     * it can run on every animation frame. The parent must be a RelativeLayout or the cast fails.
     */
    void positionImage(float x, float y, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        animationImage.setLayoutParams(layoutParams);
        animationImage.requestLayout();
        animationImage.setX(x);
        animationImage.setY(y);
    }

    /**
     * One-shot: it removes itself after the first layout so that later layouts do not snap the
     * image back to the target rectangle.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            positionImage(targetX, targetY, targetWidth, targetHeight);
            ViewUtils.removeGlobalLayoutListener(animationImage, this);
        }
    };

    private Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Frees the thumbnail once the full image has faded in, unless closing has begun,
            // because closing reloads the thumbnail into this same view.
            if (!dismissed) animationImage.setImageBitmap(null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void computeLayout() {

        int photoWidth = photo.getWidth();
        int photoHeight = photo.getHeight();

        // Missing extras default to 0, so the zoom then starts from a zero-size box at the
        // top-left corner.
        thumbX = getActivity().getIntent().getFloatExtra("thumbX", 0);
        thumbY = getActivity().getIntent().getFloatExtra("thumbY", 0);

        thumbWidth = getActivity().getIntent().getIntExtra("thumbWidth", 0);
        thumbHeight = getActivity().getIntent().getIntExtra("thumbHeight", 0);

        // Compares aspect ratios: photos wider than the screen fill its width, others fill its
        // height. On a 1080 x 1920 screen (0.5625) an 800 x 600 photo (1.33) is landscape, giving
        // 1080 x 810 at x 0, y (1920 - 810) / 2 = 555.
        boolean landscape = photoWidth / (float) photoHeight > ViewUtils.getScreenWidth(getActivity()) / (float) ViewUtils.getScreenHeight(getActivity());

        targetWidth = 0;
        targetHeight = 0;

        if (landscape) {
            targetWidth = ViewUtils.getScreenWidth(getActivity());
            targetHeight = (int) (photoHeight / (float) photoWidth * targetWidth);
        } else {
            targetHeight = ViewUtils.getScreenHeight(getActivity());
            targetWidth = (int) (photoWidth / (float) photoHeight * targetHeight);
        }

        targetX = (ViewUtils.getScreenWidth(getActivity()) - targetWidth) / 2f;
        targetY = (ViewUtils.getScreenHeight(getActivity()) - targetHeight) / 2f;
        // Before Lollipop the target is raised by half the status bar height. Passing true makes
        // getStatusBarHeight return the measured height on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            targetY -= getStatusBarHeight(true) * 0.5f;
        }
        // Created here, so the frame listeners can use it only after computeLayout has run.
        colorEvaluator = new ArgbEvaluator();
    }

    /*
    Animation utility methods
     */

    public void animateTransition(final boolean transitionIn) {

        // Closing sets dismissed before the running zoom is cancelled. The zoom-in's cancel
        // handler then sees it and does not start the full image load.
        if (!transitionIn) {
            dismissed = true;
            overlayHouse.setVisibility(View.GONE);
            ((FullScreenPhotoActivity) getActivity()).toolbar.setVisibility(View.GONE);

        }

        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }

        if(!transitionIn) {
            // The progress indicator fades out when closing and stays hidden during the zoom-in;
            // the zoom-in's end handler fades it back in.
            progressView.animate().alpha(0f).setDuration(150L).start();
        }else{
            progressView.setAlpha(0f);
        }

        ValueAnimator valueAnimator;

        if (transitionIn) {

            // Each frame blends thumbnail and target bounds linearly. With thumbWidth 200,
            // targetWidth 1080 and value 0.5, the width is 200 + 880 * 0.5 = 640.
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float interpolation = (float) animation.getAnimatedValue();
                    int animationWidth = (int) (thumbWidth + (targetWidth - thumbWidth) * interpolation);
                    int animationHeight = (int) (thumbHeight + (targetHeight - thumbHeight) * interpolation);
                    float animationX = (thumbX + (targetX - thumbX) * interpolation);
                    float animationY = (thumbY + (targetY - thumbY) * interpolation);
                    positionImage(animationX, animationY, animationWidth, animationHeight);

                    // Both colour endpoints are black, so the background stays black throughout
                    // the zoom.
                    int bgColor = (int) colorEvaluator.evaluate(interpolation, Color.BLACK, Color.BLACK);
                    background.setBackgroundColor(bgColor);
                }
            });


        } else {

            // The same blend in reverse, from the target bounds back to the thumbnail's.
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float interpolation = (float) animation.getAnimatedValue();
                    int animationWidth = (int) (targetWidth + (thumbWidth - targetWidth) * interpolation);
                    int animationHeight = (int) (targetHeight + (thumbHeight - targetHeight) * interpolation);
                    float animationX = (targetX + (thumbX - targetX) * interpolation);
                    float animationY = (targetY + (thumbY - targetY) * interpolation);
                    positionImage(animationX, animationY, animationWidth, animationHeight);

                    int bgColor = (int) colorEvaluator.evaluate(interpolation, Color.BLACK, Color.BLACK);
                    background.setBackgroundColor(bgColor);
                }

            });

        }

        zoomAnimator = new AnimatorSet();

        int animationDuration = 500;

        // The 500 ms zoom decelerates with factor 2, so most of the movement happens early.
        zoomAnimator.setDuration(animationDuration);
        zoomAnimator.setInterpolator(new DecelerateInterpolator(2f));
        zoomAnimator.play(valueAnimator);

        if (!transitionIn){
            // Closing finishes the host activity whether the reverse zoom completes or is
            // cancelled.
            zoomAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    getActivity().finish();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    getActivity().finish();
                }
            });
        } else {

            zoomAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    // Whether cancelled or finished, the zoom-in hands over to the full image load
                    // and shows progress, unless closing has already begun.
                    if (!isDismissed()) {
                        ImageLoaderHelper.displayImageWithCallback(touchImageView, null, photo.getUrl(), 2, fullImageListener);
                        progressView.animate().alpha(1f).setDuration(150L).start();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (!isDismissed()) {
                        ImageLoaderHelper.displayImageWithCallback(touchImageView, null, photo.getUrl(), 2, fullImageListener);
                        progressView.animate().alpha(1f).setDuration(150L).start();
                    }

                }
            });
        }

        zoomAnimator.start();

    }

    private ImageLoaderHelper.LoadingCallback fullImageListener = new ImageLoaderHelper.LoadingCallback() {
        @Override
        public void onLoadingStarted(View view) {
        }

        // Failures and cancellations of the full image do nothing, leaving the thumbnail and the
        // progress indicator on screen.
        @Override
        public void onLoadingFailed(View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(View view, Bitmap bitmap) {
            // Cross-fade: the full image fades in over 300 ms while the thumbnail fades out over
            // 320 ms. The listener on the 300 ms fade then clears the thumbnail.
            if (!dismissed) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setAnimationListener(fadeListener);
                touchImageView.startAnimation(alphaAnimation);

                alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(320);
                animationImage.startAnimation(alphaAnimation);
            }

        }

        @Override
        public void onLoadingCancelled(View view) {
        }
    };

    private boolean isDismissed() {
        return dismissed;
    }

    /**
     * Starts the close and acts only on the first call. It cancels any pending full-image load and
     * reloads the thumbnail into the animation view. closeImageListener then runs the reverse
     * zoom, or finishes the activity directly if that load fails or is cancelled.
     */
    public void loadFullSizeImage() {

        if (!dismissed) {

            dismissed = true;
            ImageLoaderHelper.cancelDisplayTask(touchImageView);
            ImageLoaderHelper.displayImageWithCallback(animationImage, null, photo.getThumbUrl(), 2, closeImageListener);

        }

    }

    private ImageLoaderHelper.LoadingCallback closeImageListener = new ImageLoaderHelper.LoadingCallback() {
        @Override
        public void onLoadingStarted(View view) {
        }

        @Override
        public void onLoadingFailed(View view, FailReason failReason) {
            // getActivity is null once the fragment is detached, hence the check before finishing.
            if (getActivity() != null) getActivity().finish();
        }

        @Override
        public void onLoadingComplete(View view, Bitmap bitmap) {
            // Hides the full image so that only the thumbnail copy is seen shrinking back.
            touchImageView.setImageBitmap(null);
            animateTransition(false);
        }

        @Override
        public void onLoadingCancelled(View view) {
            if (getActivity() != null) getActivity().finish();
        }
    };

    /**
     * Measures once and caches the result; it returns 0 before Lollipop unless override is true.
     */
    public float getStatusBarHeight(boolean override) {
        if (statusBarHeightCache == -2.1474836E09F) {
            statusBarHeightCache = ViewUtils.getStatusBarHeight(getActivity());
        }
        return (DeviceUtils.isLollipopOrLater() || override) ? statusBarHeightCache : 0;
    }

    /*
    Draws caption
     */
    private void bindCaption() {
        final TextView title = (TextView) rootView.findViewById(R.id.title_text_view);
        final TextView subtitle = (TextView) rootView.findViewById(R.id.subtitle_text_view);
        final TextView caption = (TextView) rootView.findViewById(R.id.caption_text_view);
        final View captionHouse = rootView.findViewById(R.id.caption_house);

        // Title and subtitle are always blanked. The caption box is hidden, keeping its space,
        // when the caption is null or empty.
        title.setText("");
        caption.setText(photo.getCaption());
        subtitle.setText("");

        captionHouse.setVisibility(TextUtils.isEmpty(photo.getCaption()) ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }



    /*
    Listeners
     */


    @Override
    public void onClick(View button) {

        // Prev and next ask the host, which must be a FullScreenPhotoActivity, to move the pager
        // one page.
        switch (button.getId()) {
            case R.id.prev:
                ((FullScreenPhotoActivity) getActivity()).goToAdjacentPage(false);
                break;
            case R.id.next:
                ((FullScreenPhotoActivity) getActivity()).goToAdjacentPage(true);
                break;

        }

    }

}
