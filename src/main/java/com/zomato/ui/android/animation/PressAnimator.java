/*
 * Plays a press-and-spring scale effect on any view, and a shake with red text on a TextView.
 * animateTapBounce and animateTapBounceSoft shrink the view with a 100 ms ScaleAnimation, then
 * hand over to a Rebound spring that drives scaleX and scaleY back to full size. Along the way
 * they report onPressStart, onPressRelease and onPressComplete to the current listener, passing
 * the value in mode as the id. The listener field is shared: getInstance hands out one object and
 * swaps its listener on every call, so a running animation reports to whichever listener was set
 * last. createShakeAnimator is static and returns an animator that the caller must start.
 */
package com.zomato.ui.android.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zomato.crash.CrashReporter;

/**
 *         Press Animator class to handle press bounce effect on any view
 *         for onClickListener
 */
public class PressAnimator {

    /**
     * Read inside the animation callbacks when they fire, not when the animation starts, so
     * replacing it mid-animation redirects the remaining callbacks.
     */
    private PressAnimationListener listener;
    /**
     * Reset to false when a tap animation begins, and set to true only once the shrink has ended
     * and a listener is present.
     */
    private boolean pressed = false;
    int duration = 300;
    /**
     * Passed as the id argument of every listener callback, so callers cannot tell the two bounce
     * styles apart by id.
     */
    public final int mode = 1;
    /**
     * Shared instance for getInstance. Each call replaces its listener with the one passed in.
     */
    private static PressAnimator instance;

    /**
     * A null listener is allowed: every callback site checks for null before calling.
     */
    public PressAnimator(PressAnimationListener listener){
        this.listener = listener;
    }

    /**
     * Get the instance of PressAnimator to apply Touch animation effect on
     * the view. Can call the method from onTouch.
     * @param listener
     * @return
     */
    public static PressAnimator getInstance(PressAnimationListener listener){
        // The instance is created lazily on first use; later calls reuse it.
        if (instance == null){
            instance = new PressAnimator(listener);
        }
        // Runs on every call, including the first, so the most recent caller's listener always
        // wins.
        instance.listener = listener;
        return instance;
    }

    /**
     * Does nothing for a null view, and any exception thrown while building or starting the
     * animation is dropped without logging.
     */
    public void animateTapBounce(final View view){
        if (view != null){
            try {
                pressed = false;
                ScaleAnimation a1;
                ScaleAnimation a2;
                // 100/100 - 0.3 evaluates to 0.7, so the view shrinks from full size to 70% about
                // its centre (pivots 0.5 relative to itself) over 100 ms.
                a1 = new ScaleAnimation(1.0f, ((float) 100 / 100 - 0.3f), 1.0f, ((float) 100 / 100 - 0.3f), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a1.setDuration(100);

                a2 = new ScaleAnimation(((float) 100 / 100 - 0.3f), 1.0f, ((float) 100 / 100 - 0.3f), 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a2.setInterpolator(new BounceInterpolator());
                a2.setDuration(300);
                a2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if (listener != null){
                                listener.onPressComplete(view, mode);
                            }
                        } catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }
                });

                // Listener exceptions are caught and sent to CrashReporter here and in every other
                // callback, so a failing listener cannot stop the animation chain.
                a1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            if (listener != null){
                                listener.onPressStart(view, mode);
                            }
                        } catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // pressed becomes true only when a listener is set, so with no listener it
                        // stays false after the shrink.
                        try {
                            if (listener != null){
                                pressed = true;
                                listener.onPressRelease(view, mode);
                            }
                        } catch (Exception e){
                            CrashReporter.logException(e);
                        }

                        // Drops the ScaleAnimation's transform; from here on the spring sets
                        // scaleX and scaleY directly, starting at the same 0.7 scale, so no
                        // visible jump occurs.
                        view.clearAnimation();
                        // Each tap builds a new SpringSystem and spring; setting the end value to
                        // 1.0 starts it moving from its initial value of 0 with an initial push of
                        // velocity 1.
                        final Spring spring = SpringSystem.create().createSpring();
                        spring.setVelocity(1.0d);
                        spring.setEndValue(1.0d);
                        // Tension 6 with friction 3 leaves the spring underdamped, so it
                        // overshoots 1.0 before settling, which gives the bounce.
                        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(6, 3);
                        spring.setSpringConfig(config);
                        spring.addListener(new SimpleSpringListener() {
                            @Override
                            public void onSpringAtRest(Spring spring){
                                super.onSpringAtRest(spring);
                            }

                            @Override
                            public void onSpringUpdate(Spring spring) {
                                // Our value will go from 0 to 1
                                float mapped = (float) spring.getCurrentValue();  // 0 -> 1
                                // Maps spring value m to scale 0.7 + 0.2m + 0.1m². For example, m
                                // = 0 gives 0.7, matching the shrunken size, m = 0.5 gives 0.825,
                                // m = 1 gives 1.0, and an overshoot to m = 1.2 gives about 1.084.
                                float scale = (0.7f) + (mapped * 0.2f) + (0.1f * mapped * mapped);
                                view.setScaleX(scale);
                                view.setScaleY(scale);

                                try {
                                    if (listener != null) {
                                        // Exact float equality: onPressComplete fires only on an
                                        // update whose value is exactly 1.0f, and once for each
                                        // such update.
                                        if(mapped == 1.0f){
                                            listener.onPressComplete(view, mode);
                                        }
                                    }
                                } catch (Exception e2){
                                    CrashReporter.logException(e2);
                                }
                            }
                        });
                    }
                });
                // Only a1 is started; its end callback launches the spring.
                view.startAnimation(a1);
            } catch (Exception e){

            }
        }
    }

    /**
     * Same sequence as animateTapBounce, with a more heavily damped spring.
     */
    public void animateTapBounceSoft(final View view){
        if (view != null){
            try {
                pressed = false;
                ScaleAnimation a1;
                ScaleAnimation a2;
                a1 = new ScaleAnimation(1.0f, ((float) 100 / 100 - 0.3f), 1.0f, ((float) 100 / 100 - 0.3f), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a1.setDuration(100);

                a2 = new ScaleAnimation(((float) 100 / 100 - 0.3f), 1.0f, ((float) 100 / 100 - 0.3f), 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a2.setInterpolator(new BounceInterpolator());
                a2.setDuration(300);
                a2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if (listener != null){
                                listener.onPressComplete(view, mode);
                            }
                        } catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }
                });

                a1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            if (listener != null){
                                listener.onPressStart(view, mode);
                            }
                        } catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if (listener != null){
                                pressed = true;
                                listener.onPressRelease(view, mode);
                            }
                        } catch (Exception e){
                            CrashReporter.logException(e);
                        }

                        view.clearAnimation();
                        final Spring spring = SpringSystem.create().createSpring();
                        spring.setVelocity(1.0d);
                        spring.setEndValue(1.0d);
                        // Friction 5 instead of 3 damps the spring faster, so the overshoot past
                        // full size is smaller and settles sooner.
                        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(6, 5);
                        spring.setSpringConfig(config);
                        spring.addListener(new SimpleSpringListener() {
                            @Override
                            public void onSpringAtRest(Spring spring){
                                super.onSpringAtRest(spring);
                            }

                            @Override
                            public void onSpringUpdate(Spring spring) {
                                // Our value will go from 0 to 1
                                float mapped = (float) spring.getCurrentValue();  // 0 -> 1
                                float scale = (0.7f) + (mapped * 0.2f) + (0.1f * mapped * mapped);
                                view.setScaleX(scale);
                                view.setScaleY(scale);

                                try {
                                    if (listener != null) {
                                        if(mapped == 1.0f){
                                            listener.onPressComplete(view, mode);
                                        }
                                    }
                                } catch (Exception e2){
                                    CrashReporter.logException(e2);
                                }
                            }
                        });
                    }
                });
                view.startAnimation(a1);
            } catch (Exception e){

            }
        }
    }

    /**
     * Returns an animator that has not been started; the text colour, however, changes to red as
     * soon as this method is called.
     */
    public static ObjectAnimator createShakeAnimator(TextView target, boolean restore) {
        // The colour is captured before it is overwritten so the end listener can put it back.
        final int  originalColor = target.getCurrentTextColor();
        target.setTextColor(Color.RED);
        // With a single value, the animator runs from the view's current translationX toward -16
        // pixels.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", -16);
        animator.setDuration(400);
        // CycleInterpolator(2) turns progress into two full sine waves over 400 ms, so the text
        // swings both ways by up to 16 px and ends back where it started.
        animator.setInterpolator(new CycleInterpolator(2));
        final boolean fRestore = restore;
        final TextView fTarget = target;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When restore is false the text stays red after the shake; onAnimationEnd also
                // runs if the animator is cancelled.
                if(fRestore)
                {
                    fTarget.setTextColor(originalColor);
                }
            }
        });
        return animator;
    }

}
