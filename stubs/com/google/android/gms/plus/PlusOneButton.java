// Stand-in for the Google+ +1 button (the service is not served here): an empty view.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores both arguments, where the SDK's button would set itself up.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
