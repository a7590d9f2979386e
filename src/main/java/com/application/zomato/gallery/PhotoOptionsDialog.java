package com.application.zomato.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The gallery's options pop-up (delete or report, share), shown near the bottom of the screen.
 */
public class PhotoOptionsDialog extends Dialog {

    public PhotoOptionsDialog(Activity activity) {
        super(activity);
        // Must come before any content is set, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /** Shows the dialog x pixels from the left and y pixels above the bottom of the screen. */
    public void showAt(int x, int y) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With these gravities, x counts from the left edge and y from the bottom edge.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.x = x;
        params.y = y;
        // Set before show() so the dialog opens at this spot.
        getWindow().setAttributes(params);
        show();
    }
}
