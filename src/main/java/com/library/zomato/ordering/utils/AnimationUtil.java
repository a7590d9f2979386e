/*
 * Plays scale animations on a view and reports their phases to the ZAnimationInterface given at
 * construction, tagging every call with BOUNCE_ANIMATION. bounceAnimation and
 * subtleBounceAnimation shrink the view to 70% with a view animation, then hand off to a Rebound
 * spring that grows it back. bounceAnimation2 drives the scale with a spring alone. The
 * duringCalled flag is shared by these methods and reset at each start. getShakeAnimation is
 * static and separate: it builds a horizontal shake for a TextView and leaves starting it to the
 * caller.
 */
package com.library.zomato.ordering.utils;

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
import com.library.zomato.ordering.views.ZAnimationInterface;
import com.zomato.crash.CrashReporter;

public class AnimationUtil {

    /**
     * Passed as the animation type in every callback from this class; it is an instance field, not
     * static.
     */
    public final int BOUNCE_ANIMATION = 1;
    private ZAnimationInterface animCallback;
    /**
     * Set true once duringAnimation has been sent. Only bounceAnimation2 reads it, to send that
     * call once per run; the other two methods just set it.
     */
    private boolean duringCalled = false;

    int ANIMATION_DURATION = 300;

    public AnimationUtil(ZAnimationInterface animCalls){
        this.animCallback = animCalls;
    }

    /**
     * Runs in two stages. A 100 ms view animation scales the view about its centre from full size
     * to 70%. When it ends, a spring with tension 6 and friction 3 drives the scale back up.
     * beforeAnimation fires when the first stage starts, duringAnimation when it ends, and
     * afterAnimation on a spring update whose value is exactly 1.
     */
    public void bounceAnimation(final View view) {
        try {
            duringCalled = false;
            ScaleAnimation bounceDownAnimation = new ScaleAnimation(1, 0.7f, 1, 0.7f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            bounceDownAnimation.setDuration(100);

            ScaleAnimation scalledToNormalAnimation = new ScaleAnimation(0.7f, 1f, 0.7f,
                    1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scalledToNormalAnimation.setInterpolator(new BounceInterpolator());
            scalledToNormalAnimation.setDuration(300);

            scalledToNormalAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        animCallback.afterAnimation(view,BOUNCE_ANIMATION);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            bounceDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        animCallback.beforeAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        //send call to callback that animation has changed a bit
                        duringCalled = true;
                        animCallback.duringAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                    }
                    // Clearing the view animation drops its 70% transform. From here the spring
                    // sets scaleX and scaleY directly, starting from spring value 0, which maps to
                    // scale 0.7.
                    view.clearAnimation();
                    //prepare bouncing animation
                    SpringSystem spring = SpringSystem.create();
                    Spring sprn = spring.createSpring();
                    // The spring heads for 1 with a small initial push, so its value rises from 0
                    // toward 1.
                    sprn.setVelocity(1);
                    sprn.setEndValue(1);
                    SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(6.0, 3.0);
                    sprn.setSpringConfig(config);

                    sprn.addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringAtRest(Spring spring) {
                            super.onSpringAtRest(spring);
                        }

                        @Override
                        public void onSpringUpdate(Spring spring) {
                            float val = (float) spring.getCurrentValue();
                            // Maps spring value to scale so that 0 gives 0.7 and 1 gives 1.0. For
                            // example, 0.5 gives 0.7 + 0.1 + 0.025 = 0.825. If the spring
                            // overshoots, the view grows past full size: 1.1 gives 1.041.
                            float scale = 0.7f + 0.2f * val + 0.1f * val * val;
                            view.setScaleX(scale);
                            view.setScaleY(scale);

                            // Exact float equality means afterAnimation fires only on an update
                            // that lands on 1 itself; a frame that steps across 1 does not trigger
                            // it.
                            if (val == 1) {
                                //animation completed
                                try {
                                    animCallback.afterAnimation(view, BOUNCE_ANIMATION);
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(bounceDownAnimation);
        }catch (Exception e){

        }
    }

    /**
     * Same two-stage sequence and callbacks as bounceAnimation. Only the spring friction differs,
     * 5 instead of 3, which damps the rebound more.
     */
    public void subtleBounceAnimation(final View view) {
        try {
            duringCalled = false;
            ScaleAnimation bounceDownAnimation = new ScaleAnimation(1, 0.7f, 1, 0.7f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            bounceDownAnimation.setDuration(100);

            ScaleAnimation scalledToNormalAnimation = new ScaleAnimation(0.7f, 1f, 0.7f,
                    1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scalledToNormalAnimation.setInterpolator(new BounceInterpolator());
            scalledToNormalAnimation.setDuration(300);

            scalledToNormalAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        animCallback.afterAnimation(view,BOUNCE_ANIMATION);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            bounceDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        animCallback.beforeAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        //send call to callback that animation has changed a bit
                        duringCalled = true;
                        animCallback.duringAnimation(view, BOUNCE_ANIMATION);
                    } catch (Exception e) {
                    }
                    view.clearAnimation();
                    //prepare bouncing animation
                    SpringSystem spring = SpringSystem.create();
                    Spring sprn = spring.createSpring();
                    sprn.setVelocity(1);
                    sprn.setEndValue(1);
                    SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(6.0, 5.0);
                    sprn.setSpringConfig(config);

                    sprn.addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringAtRest(Spring spring) {
                            super.onSpringAtRest(spring);
                        }

                        @Override
                        public void onSpringUpdate(Spring spring) {
                            float val = (float) spring.getCurrentValue();
                            float scale = 0.7f + 0.2f * val + 0.1f * val * val;
                            view.setScaleX(scale);
                            view.setScaleY(scale);

                            if (val == 1) {
                                //animation completed
                                try {
                                    animCallback.afterAnimation(view, BOUNCE_ANIMATION);
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(bounceDownAnimation);
        }catch (Exception e){
        }
    }

    /**
     * Uses one spring for the whole effect, with tension 8 and friction 2. The spring value is
     * applied as the scale directly, so the view grows from 0 toward full size. beforeAnimation is
     * sent before the listener is attached, and nothing here touches a view animation.
     */
    public void bounceAnimation2(final View view) {
        try {
            duringCalled = false;
            SpringSystem spring = SpringSystem.create();
            final Spring sprn = spring.createSpring();
            sprn.setVelocity(1);
            sprn.setEndValue(1);
            try {
                animCallback.beforeAnimation(view, BOUNCE_ANIMATION);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(8.0, 2.0);
            sprn.setSpringConfig(config);

            sprn.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringAtRest(Spring spring) {
                    super.onSpringAtRest(spring);
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    // Unlike the two-stage methods, no mapping is applied, so a value of 0.5 means
                    // half size.
                    float val = (float) spring.getCurrentValue();
                    view.setScaleX(val);
                    view.setScaleY(val);
                    try {
                        if (val == 1) {
                            //animation completed here
                            animCallback.afterAnimation(view, BOUNCE_ANIMATION);
                        } else {
                            // The flag and the window [0.7, 0.8) make duringAnimation fire at most
                            // once per run, on the first update inside the window. If one frame
                            // jumps from below 0.7 to 0.8 or more, the window is missed on the way
                            // up, but it can still fire if the spring later falls back into it.
                            if (!duringCalled && val >= 0.7f && val < 0.8f) {
                                //callback for during animation
                                duringCalled = true;
                                animCallback.duringAnimation(view, BOUNCE_ANIMATION);
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
            });
        }catch (Exception ex){
            CrashReporter.logException(ex);
        }
    }

    private static final int SHAKE_DURATION = 400;

    /**
     * The text turns red as soon as this is called, not when the returned animator starts. The
     * animator moves translationX over 400 ms with a two-cycle CycleInterpolator, so the view
     * swings about 16 px either side of its starting translation and ends back there.
     */
    public static ObjectAnimator getShakeAnimation(final TextView textView, final boolean shouldResetTextColor) {
        // The color is captured before it turns red so it can be restored. If shouldResetTextColor
        // is false, the text stays red after the shake.
        final int baseColor = textView.getCurrentTextColor();
        textView.setTextColor(Color.RED);
        final ObjectAnimator animation = ObjectAnimator.ofFloat(textView, "translationX", -16);

        animation.setDuration(SHAKE_DURATION);
        animation.setInterpolator(new CycleInterpolator(2));
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (shouldResetTextColor) {
                    textView.setTextColor(baseColor);
                }
            }
        });
        return animation;
    }
}
