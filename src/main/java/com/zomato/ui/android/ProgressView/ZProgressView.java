/*
 * Configures a ProgressBar with either a circular drawable (type 0) or a horizontal pair of
 * drawables (type 1), tinted with a chosen color and sized from a size preset. The type, size and
 * color come either directly from the first constructor or from XML attributes. setupDrawables
 * then builds the drawables and registers a one-shot global layout listener that writes the preset
 * height and width into the LayoutParams and removes itself. setSize reruns the whole setup.
 * Integer.MIN_VALUE + 1 marks the color and both layout dimensions as unset.
 */
package com.zomato.ui.android.ProgressView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.internal.ProgressViewImplementation.HorizontalProgressDrawable;
import com.zomato.ui.android.internal.ProgressViewImplementation.IndeterminateHorizontalProgressDrawable;
import com.zomato.ui.android.internal.ProgressViewImplementation.IndeterminateProgressDrawable;

public class ZProgressView extends ProgressBar {

    /**
     * 0 is circular and 1 is horizontal. Any other value builds no drawables, and null is passed
     * to both drawable setters.
     */
    private int progressType = 0;
    /**
     * A real color equal to the marker value would be treated as unset and leave the drawables
     * untinted.
     */
    private int progressColor = Integer.MIN_VALUE + 1;
    private int progressSize = 0;
    private int layoutWidth = Integer.MIN_VALUE + 1, layoutHeight = Integer.MIN_VALUE + 1;

    public ZProgressView(Context context, int progressColorResId, int progressSize, int progressType) {
        super(context);
        // Resolved once from the resource id, so views built this way are always tinted.
        this.progressColor = context.getResources().getColor(progressColorResId);
        this.progressSize = progressSize;
        this.progressType = progressType;
        setupDrawables();
    }

    public ZProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        setupDrawables();
    }

    public ZProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        setupDrawables();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                AppResources.StyleableRes.ZProgressView);
        progressType = a.getInt(AppResources.StyleableRes.ZProgressView_zprogressview_type, 0);
        TypedValue value = new TypedValue();
        getContext().obtainStyledAttributes(value.data, new int[]{AppResources.AttrIds.colorAccent}).recycle();
        // Falls back to color_primary_trans, so views inflated from XML always get a tint.
        progressColor = a.getColor(AppResources.StyleableRes.ZProgressView_zprogressview_custom_color, getResources().getColor(AppResources.ColorIds.color_primary_trans));
        // 0 selects the default size and 1 the mini size. Other values keep the current layout
        // dimensions.
        progressSize = a.getInt(AppResources.StyleableRes.ZProgressView_zprogressview_size, 0);
        a.recycle();
    }

    private void setupDrawables(){
        Drawable indeterminateDrawable = null;
        Drawable progressDrawable = null;
        switch (progressType){
            case 0:
                indeterminateDrawable = new IndeterminateProgressDrawable(getContext());
                ((IndeterminateProgressDrawable) indeterminateDrawable).setUseIntrinsicPadding(false);

                if(progressColor != Integer.MIN_VALUE + 1){
                    ((IndeterminateProgressDrawable) indeterminateDrawable).setTint(progressColor);
                }

                // The circular preset sets height and width to the same dimension. An unknown size
                // leaves both unchanged, which on first setup means the marker, so the
                // LayoutParams are left alone.
                switch (progressSize){
                    case 0:
                        layoutHeight = (int) (getResources().getDimension(AppResources.DimenIds.z_progressview_size_default));
                        layoutWidth = (int) (getResources().getDimension(AppResources.DimenIds.z_progressview_size_default));
                        break;
                    case 1:
                        layoutHeight = (int) (getResources().getDimension(AppResources.DimenIds.z_progressview_size_mini));
                        layoutWidth = (int) (getResources().getDimension(AppResources.DimenIds.z_progressview_size_mini));
                        break;
                    default:
                        break;
                }
                // the circular drawable is also used as the progress drawable
                progressDrawable = indeterminateDrawable;
                break;
            case 1:
                indeterminateDrawable = new IndeterminateHorizontalProgressDrawable(getContext());
                ((IndeterminateHorizontalProgressDrawable) indeterminateDrawable).setUseIntrinsicPadding(false);

                progressDrawable = new HorizontalProgressDrawable(getContext());
                ((HorizontalProgressDrawable) progressDrawable).setUseIntrinsicPadding(false);
                if(progressColor != Integer.MIN_VALUE + 1){
                    ((IndeterminateHorizontalProgressDrawable) indeterminateDrawable).setTint(progressColor);
                    ((HorizontalProgressDrawable) progressDrawable).setTint(progressColor);
                }

                // The horizontal presets set only the height. The width is reset to the marker so
                // the width from the layout is kept. The default case leaves both dimensions as
                // they were.
                switch (progressSize){


                    case 0:

                        layoutHeight = (int) (getResources().getDimension(AppResources.DimenIds.z_progressview_horizontal_height_default));
                        layoutWidth = Integer.MIN_VALUE + 1;
                        setIndeterminateDrawable(indeterminateDrawable);
                        setProgressDrawable(progressDrawable);

                        // Layout the view
                        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        // Each horizontal case installs the drawables and the listener itself and
                        // then returns, so the shared tail below runs only for the circular type
                        // and unknown types.
                        return;


                    case 1:
                        layoutHeight = (int) (getResources().getDimension(AppResources.DimenIds.z_progressview_horizontal_height_mini));
                        layoutWidth = Integer.MIN_VALUE + 1;
                        setIndeterminateDrawable(indeterminateDrawable);
                        setProgressDrawable(progressDrawable);
                        // Layout the view
                        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        return;
                    default:
                        setIndeterminateDrawable(indeterminateDrawable);
                        setProgressDrawable(progressDrawable);
                        // Layout the view
                        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        return;
                }
        }
        setIndeterminateDrawable(indeterminateDrawable);
        setProgressDrawable(progressDrawable);

        // Layout the view
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Rebuilds the drawables from scratch, so type and tint are reapplied too. The new size
     * reaches the LayoutParams on the next global layout.
     */
    public void setSize(int size){
        progressSize = size;
        setupDrawables();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on the first global layout after registration, when the view already has
            // LayoutParams from its parent. Each marker dimension is left as the layout set it.
            if(layoutHeight!=Integer.MIN_VALUE + 1)
                getLayoutParams().height = layoutHeight;

            if(layoutWidth!=Integer.MIN_VALUE + 1)
                getLayoutParams().width = layoutWidth;

            // Reassigning the params makes the view lay out again at the new size.
            setLayoutParams(getLayoutParams());

            // Removing the listener after one call keeps the resize from repeating on every layout
            // pass. Versions before Jelly Bean only offer the older method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

}
