/*
 * Animates a search panel in and out with a circular reveal centred at the touch x-coordinate and
 * half the reveal view's height, combined with slide-and-fade moves of the input row and result
 * lists. show() reveals the panel, then focusInput() slides the rows back into place and, 150 ms
 * later, focuses the text field, forces the soft keyboard and calls back. hide() hides the
 * keyboard, slides and fades the lists, then runs the reverse reveal 160 ms later before calling
 * back. The isShowing and isHiding flags are shared across these delayed steps so that hide() is
 * dropped while either sequence is running.
 */
package com.application.zomato.search.animation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import com.application.zomato.utils.animation.RevealAnimator;
import com.application.zomato.utils.animation.RevealUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.styling.ViewUtils;

class SearchAnimator {

    Context context;
    private SearchSuggestionsFragment.SearchViews views;
    boolean isShowing;
    boolean isHiding;
    int originalHeight;

    public SearchAnimator(SearchSuggestionsFragment.SearchViews views, Context context) {
        this.views = views;
        this.context = context;
        // Captured once, so every reveal uses the same centre y of originalHeight / 2.
        this.originalHeight = views.revealChild.getLayoutParams().height;
    }

    public void show(int touchX, @Nullable final AnimationCallback callback) {
        // Cleared only inside focusInput's delayed runnable, so a hide() arriving at any point
        // during the reveal or the 150 ms focus delay is ignored.
        this.isShowing = true;

        if (ViewCompat.isAttachedToWindow(views.revealChild)) {
            // circular reveal from a small radius out to the screen width
            RevealAnimator animator = RevealUtils.createCircularReveal(views.revealChild,
                    touchX,
                    originalHeight / 2, 55, ViewUtils.getScreenWidth(context));
            animator.setDuration(165);
            animator.addListener(new RevealAnimator.RevealAnimatorListener() {
                @Override
                public void onAnimationStart() {
                    // These offsets are what focusInput's relative moves undo: -200 + 200 and 200
                    // - 200 both end at 0.
                    views.editTextContainer.setTranslationY(-200);
                    views.recentSearchesList.setTranslationY(200);
                    views.editTextContainer.setAlpha(0);
                    views.recentSearchesList.setAlpha(0);
                }

                @Override
                public void onAnimationEnd() {
                    focusInput(callback);
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            // A detached view cannot run the reveal, so the panel appears at once with the same
            // offsets that focusInput expects.
            views.revealChild.setVisibility(View.VISIBLE);
            views.editTextContainer.setTranslationY(-200);
            views.recentSearchesList.setTranslationY(200);
            focusInput(callback);
        }
    }

    private void focusInput(@Nullable final AnimationCallback callback) {
        views.editTextContainer.setAlpha(1.0f);
        // translationYBy is relative, so it reaches 0 only if the -200 offset was applied first;
        // both show paths set it before calling here.
        views.editTextContainer.animate().translationYBy(200).setDuration(150);
        views.recentSearchesList.animate().alpha(1).translationYBy(-200).setDuration(150);
        views.suggestionsSeparator.setVisibility(View.VISIBLE);

        // The 150 ms delay matches the slide duration, so focus and the keyboard arrive after the
        // rows have settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    isShowing = false;
                    views.searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    if (callback != null)
                        callback.onDone();
                } catch (Exception e) {
                    // A failure here is logged rather than thrown from the posted runnable, and
                    // the callback is then skipped.
                    CrashReporter.logException(e);
                }
            }
        }, 150);
    }

    public void hide(final int touchX, final AnimationCallback callback) {
        // This keeps the show and hide sequences from overlapping or running twice.
        if (isShowing || isHiding)
            return;
        // The context must be an Activity, otherwise these casts throw.
        ViewUtils.hideKeyboard((Activity) context);
        ViewUtils.setAdjustResize((Activity) context);
        isHiding = true;
        views.suggestionsListView.animate().alpha(0).translationYBy(200);
        // Unlike the relative move above, this sets an absolute 200 offset, which matches the
        // position show() starts the list from.
        views.recentSearchesList.animate().alpha(0).translationY(200);
        views.suggestionsListSeparator.setVisibility(View.GONE);
        views.dimBackground.animate().alpha(0);
        views.editTextContainer.animate().translationYBy(-200).setDuration(180);

        // The reveal starts 160 ms later, while the 180 ms slide of the input row is still
        // finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                views.suggestionsSeparator.setVisibility(View.GONE);
                if (ViewCompat.isAttachedToWindow(views.revealChild)) {
                    // reverse reveal: shrink from the screen width back to a small radius
                    RevealAnimator animator = RevealUtils.createCircularReveal(views.revealChild,
                            touchX,
                            originalHeight / 2, ViewUtils.getScreenWidth(context), 55);
                    animator.setDuration(180);
                    animator.addListener(new RevealAnimator.RevealAnimatorListener() {
                        @Override
                        public void onAnimationStart() {
                            views.editTextContainer.setAlpha(0);
                        }

                        @Override
                        public void onAnimationEnd() {
                            isHiding = false;
                            // The panel is hidden through alpha, and its visibility is left
                            // unchanged.
                            views.revealChild.setAlpha(0);
                            if (callback != null)
                                callback.onDone();
                        }

                        @Override
                        public void onAnimationCancel() {

                        }

                        @Override
                        public void onAnimationRepeat() {

                        }
                    });
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                } else {
                    // Without a window there is no reverse reveal, so the hide finishes directly
                    // inside the delayed runnable.
                    isHiding = false;
                    views.revealChild.setAlpha(0);
                    if (callback != null)
                        callback.onDone();
                }
            }
        }, 160);
    }

    public boolean isHiding() {
        return isHiding;
    }

    /**
     * onDone is called once, when a show or hide sequence completes, if the caller passed a
     * non-null callback.
     */
    interface AnimationCallback {
        void onDone();
    }

}
