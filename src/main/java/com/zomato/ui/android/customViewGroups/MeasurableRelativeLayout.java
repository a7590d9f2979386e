/*
 * A RelativeLayout that hands its laid-out bounds to a single optional listener after every layout
 * pass. setMeasurableRelativeLayoutCallBack sets the listener, and with none set the layout acts
 * just like RelativeLayout.
 */
package com.zomato.ui.android.customViewGroups;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MeasurableRelativeLayout extends RelativeLayout {

  LayoutBoundsListener callback;

  public interface LayoutBoundsListener {
    void getLayoutBounds(int left, int top, int right, int bottom);
  }

  public MeasurableRelativeLayout(final Context context) {
    super(context);
  }

  public MeasurableRelativeLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public MeasurableRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MeasurableRelativeLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Children are laid out before the listener hears the bounds.
    super.onLayout(changed, l, t, r, b);
    if (callback != null) {
      // The values are in the parent's coordinates and are sent on every pass, changed or not.
      callback.getLayoutBounds(l, t, r, b);
    }
  }

  public void setMeasurableRelativeLayoutCallBack(LayoutBoundsListener callback) {
    // A later call overwrites the earlier listener; passing null turns reporting off.
    this.callback = callback;
  }
}
