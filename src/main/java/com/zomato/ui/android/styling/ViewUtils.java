package com.zomato.ui.android.styling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.tooltip.Tooltip;

/**
 * Static view, colour, bitmap and window helpers shared by the kit and the screens.
 */
public class ViewUtils {

    /**
     * Both names hold the same value.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the platform's resources. 0 when the resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewHeight(View view, int height) {
        // Does nothing while the view has no layout params yet.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setElevationCompat(View view, float elevationDp, boolean inDp) {
        if (view != null && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // With inDp, 4 becomes 12 px at density 3. Below Lollipop no elevation is set.
            view.setElevation(inDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevationDp,
                    view.getResources().getDisplayMetrics()) : elevationDp);
        }
    }

    public static void setActionBarTitle(String title, Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Shows the title in the given view and uses it as the action bar's custom view.
     */
    public static void setTitleText(String title, Activity activity, TextView titleView) {
        titleView.setText(title);
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            // A view that already has a parent cannot be added to the action bar, so it is only
            // set as the custom view when it is unattached and not already in use.
            if (actionBar != null && actionBar.getCustomView() != titleView && titleView.getParent() == null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(titleView);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Falls back to the decor view's window token, so the keyboard closes even when
            // nothing has focus.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        // The view takes focus first, since showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The keyboard is taken to be up when the visible part of the root view is shorter than the
     * root by more than a quarter of the screen.
     */
    public static boolean isKeyboardVisible(View rootView) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // Root 2000 px with visible bottom at 1400 leaves 600 px hidden, more than 500, so the
        // keyboard counts as up.
        return screenHeight - visible.bottom > screenHeight / 4;
    }

    public static void clearFocusSafely(View view) {
        if (view != null && view.hasFocus()) {
            view.clearFocus();
        }
    }

    public static void setAdjustResize(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw the system bar backgrounds for the status bar colour to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * As setStatusBarColor, and also clears a translucent status bar first.
     */
    public static void setStatusBarColor2(Activity activity, int colorRes) {
        if (activity != null && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar would override the colour, so that flag is cleared first.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarColor(activity, colorRes);
        }
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void applyImmersiveLayout(Window window, Context context) {
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let the content lay out under the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void styleTabStrip(PagerSlidingTabStrip tabStrip, Context context) {
        tabStrip.setIndicatorColor(context.getResources().getColor(AppResources.ColorIds.color_red));
        tabStrip.setTextColor(context.getResources().getColor(AppResources.ColorIds.color_textview_bodytext));
    }

    public static String selectPluralForm(String one, String few, String many, int count, boolean useFewForm) {
        if (count == 1) {
            return one;
        }
        // With useFewForm, counts 2 to 4 take the few form. 0, negatives and 5 upward take the
        // many form.
        return useFewForm && count > 1 && count < 5 ? few : many;
    }

    public static int darkenColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The factor scales HSV value, so 0.8 makes the colour 20% darker while hue and saturation
        // stay.
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int withBrightnessAndAlpha(int color, float brightness, float alpha) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * brightness);
        // Brightness is capped at full. Alpha is a fraction of the colour's own, so 255 at 0.5
        // gives 128.
        return Color.HSVToColor(Math.round(Color.alpha(color) * alpha), hsv);
    }

    public static boolean isValidColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return false;
        }
        try {
            // The added '#' lets bare hex such as "FF0000" pass. Colour names get the prefix too
            // and fail.
            Color.parseColor(color.startsWith("#") ? color : "#" + color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static void setCornerBackground(View view, int color, float radius) {
        // Eight values, an x and y radius for each corner.
        setRoundedBackground(view, color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public static void setRoundedBackground(View view, int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    /**
     * A rounded background of the given colour that darkens to pressScale while pressed (a ripple
     * from Lollipop on), with an optional stroke.
     */
    public static void applyRippleSquareBackground(View view, int color, float pressScale, boolean borderless,
                                                   Context context, float cornerRadius, int strokeWidth, int strokeColor) {
        if (view == null) {
            return;
        }
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        normal.setCornerRadius(cornerRadius);
        if (strokeWidth > 0) {
            normal.setStroke(strokeWidth, strokeColor);
        }
        // pressScale is a brightness factor, so 0.9 gives a colour 10% darker.
        int pressedColor = darkenColor(color, pressScale);
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // The ripple is the pressed colour at alpha 0x40, about a quarter opaque.
            int rippleColor = Color.argb(0x40, Color.red(pressedColor), Color.green(pressedColor), Color.blue(pressedColor));
            // When borderless, the ripple has no content or mask. It is unbounded and the rounded
            // colour is not drawn.
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), borderless ? null : normal, null));
        } else {
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(pressedColor);
            pressed.setCornerRadius(cornerRadius);
            StateListDrawable states = new StateListDrawable();
            // StateListDrawable uses the first matching state, and the empty set matches every
            // state, so pressed must be added first. The pressed shape has no stroke.
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{}, normal);
            view.setBackground(states);
        }
    }

    public static void applyColorTouchBackground(View view, int color, Context context) {
        if (view == null) {
            return;
        }
        StateListDrawable states = new StateListDrawable();
        // The pressed state shows the colour at alpha 0x40 over a transparent normal state.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color))));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(states);
    }

    /**
     * The icon glyph in the icon font, a gap, then the text; icon and text in the given colour.
     */
    public static CharSequence buildIconSpannable(Context context, String iconText, int iconSize, int color,
                                                  float iconRelativeOffset, CharSequence text, boolean colorText, boolean iconFirst) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String icon = iconText == null ? "" : iconText;
        CharSequence rest = text == null ? "" : text;
        if (iconFirst) {
            builder.append(icon).append(" ").append(rest);
        } else {
            builder.append(rest).append(" ").append(icon);
        }
        // Icon "X" and text "Hi" give "X Hi" with the icon at 0 to 1 when iconFirst. Otherwise
        // they give "Hi X" with the icon at 3 to 4.
        int iconStart = iconFirst ? 0 : builder.length() - icon.length();
        builder.setSpan(new FontSpan(FontLoader.getTypeface(context, FontLoader.FontStyle.IconFont), color, iconSize),
                iconStart, iconStart + icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (colorText) {
            // The 1 skips the space after the icon.
            int textStart = iconFirst ? icon.length() + 1 : 0;
            builder.setSpan(new ForegroundColorSpan(color), textStart, textStart + rest.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Scales the characters after the first line down by the given fraction.
     */
    public static void applyScaleSpans(SpannableStringBuilder builder, float scaleDown) {
        int lineEnd = builder.toString().indexOf('\n');
        // Only the first newline counts, and at least one character must follow it. A scaleDown of
        // 0.25 draws the rest at 75%.
        if (lineEnd >= 0 && lineEnd < builder.length() - 1) {
            builder.setSpan(new RelativeSizeSpan(1f - scaleDown), lineEnd + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void setIcon(IconFont icon, Context context, int textRes, int colorRes) {
        if (icon == null) {
            return;
        }
        icon.setText(context.getResources().getString(textRes));
        icon.setTextColor(context.getResources().getColor(colorRes));
    }

    private static boolean isShowing(IconFont icon, Context context, int textRes) {
        // The current state is read from the glyph shown, so the toggles only work when the icon's
        // text equals the string resource.
        return icon.getText().toString().equals(context.getResources().getString(textRes));
    }

    private static void bounce(View view, boolean animate) {
        if (animate && view != null) {
            // Both animators run together, growing 20% and back within 200 ms.
            ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f).setDuration(200).start();
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f).setDuration(200).start();
        }
    }

    public static void setHeartIcon(boolean liked, Context context, IconFont icon, boolean animate) {
        if (liked) {
            setIcon(icon, context, AppResources.StringIds.iconfont_heart_filled, AppResources.ColorIds.color_red);
        } else {
            setIcon(icon, context, AppResources.StringIds.iconfont_heart_empty, AppResources.ColorIds.color_white);
        }
        bounce(icon, animate);
    }

    public static void toggleHeartIcon(Context context, IconFont icon, boolean animate) {
        setHeartIcon(!isShowing(icon, context, AppResources.StringIds.iconfont_heart_filled), context, icon, animate);
    }

    public static void setWishlistIcon(boolean wishlisted, Context context, IconFont icon, boolean animate) {
        if (wishlisted) {
            setIcon(icon, context, AppResources.StringIds.iconfont_wishlist_fill, AppResources.ColorIds.color_red);
        } else {
            setIcon(icon, context, AppResources.StringIds.iconfont_wishlist_thin, AppResources.ColorIds.color_text_grey);
        }
        bounce(icon, animate);
    }

    public static void toggleWishlistIcon(Context context, IconFont icon, boolean animate) {
        setWishlistIcon(!isShowing(icon, context, AppResources.StringIds.iconfont_wishlist_fill), context, icon, animate);
    }

    public static void setFollowIcon(boolean following, Context context, IconFont icon) {
        if (following) {
            setIcon(icon, context, AppResources.StringIds.iconfont_followed, AppResources.ColorIds.color_green);
        } else {
            setIcon(icon, context, AppResources.StringIds.iconfont_follow, AppResources.ColorIds.color_text_grey);
        }
    }

    public static void toggleFollowIcon(Context context, IconFont icon) {
        setFollowIcon(!isShowing(icon, context, AppResources.StringIds.iconfont_followed), context, icon);
    }

    /**
     * Flips the like icon and its label between liked and not liked.
     */
    public static void toggleLikeState(Context context, IconFont icon, TextView text, View container, boolean animate) {
        // The new state, which is the opposite of what the icon now shows. Unliked uses grey here
        // but white in setHeartIcon.
        boolean liked = !isShowing(icon, context, AppResources.StringIds.iconfont_heart_filled);
        if (liked) {
            setIcon(icon, context, AppResources.StringIds.iconfont_heart_filled, AppResources.ColorIds.color_red);
            text.setText(context.getResources().getString(AppResources.StringIds.social_snippet_liked));
        } else {
            setIcon(icon, context, AppResources.StringIds.iconfont_heart_empty, AppResources.ColorIds.color_text_grey);
            text.setText(context.getResources().getString(AppResources.StringIds.social_snippet_like));
        }
        bounce(container, animate);
    }

    public static void rotateView(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Grows the view from no height to its measured height over the given time.
     */
    public static void expandView(final View view, long duration) {
        // Measured at the parent's current width with unlimited height, which gives the content's
        // full height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        // Height goes to 0 before the view becomes visible, so it does not flash at full size.
        setViewHeight(view, 0);
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // measured before its parent was laid out, the target can be off: the view ends at its content's height
                setViewHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    public static void showTooltip(Context context, View anchor, long duration, boolean showArrowOnly,
                                   Tooltip.TooltipPosition position, Tooltip.TooltipCallback callback,
                                   String text, boolean closeOnTouch) {
        Tooltip.show(context, anchor, text, position, duration, closeOnTouch, callback);
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, float cornerRadius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the cut-off corners are transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // With SRC_IN the bitmap is drawn only where the rounded rectangle is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // 400 by 300 resized to width 200 becomes 200 by 150. A floor of 1 keeps very wide images
        // from getting zero height.
        int height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image already within both limits is decoded at full size.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Doubles while both halved sides stay at least the requested size. For 4000 by 3000
            // with 1000 by 750 requested the result is 4, which decodes to 1000 by 750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
