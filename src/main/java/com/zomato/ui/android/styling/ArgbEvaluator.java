package com.zomato.ui.android.styling;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors. Interpolating the color one component (byte)
 * at a time instead of as a single 32-bit value helps to prevent surprising the
 * results that are often observed when using integer or float values as
 * colors.
 *
 */
public class ArgbEvaluator implements TypeEvaluator {

    /**
     * Never assigned in this class, so evaluate always uses the per-channel path unless this field
     * is set elsewhere.
     */
    private ArgbEvaluator fallback;

    /**
     * Interpolates between two colors.
     *
     * @param fraction   The degree of interpolation as float in the range [0, 1].
     * @param startValue The start value as an integer RGBA color formatted as: AARRGGBB.
     * @param endValue   The end value as an integer RGBA color formatted as: AARRGGBB.
     * @return The linear interpolation between the start and end colors as an integer color
     * formatted as: AARRGGBB.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        final Object result;

        if (fallback != null) {
            result = fallback.evaluate(fraction, startValue, endValue);
        } else {
            // Both values must be Integer colors; anything else throws ClassCastException.
            int startInt = (Integer) startValue;
            int startA = (startInt >> 24) & 0xFF;
            int startR = (startInt >> 16) & 0xFF;
            int startG = (startInt >> 8) & 0xFF;
            int startB = startInt & 0xFF;

            int endInt = (Integer) endValue;
            int endA = (endInt >> 24) & 0xFF;
            int endR = (endInt >> 16) & 0xFF;
            int endG = (endInt >> 8) & 0xFF;
            int endB = endInt & 0xFF;

            // Each channel is interpolated separately and truncated toward the start value, e.g.
            // red 0x00 to 0xFF at 0.5 gives 127 (0x7F). Fractions outside [0, 1] can overflow a
            // channel into its neighbour.
            result = ((startA + (int) (fraction * (endA - startA))) << 24) |
                    ((startR + (int) (fraction * (endR - startR))) << 16) |
                    ((startG + (int) (fraction * (endG - startG))) << 8) |
                    (startB + (int) (fraction * (endB - startB)));
        }

        return result;
    }
}
