package com.application.zomato.utils;

import android.app.Activity;

import com.application.zomato.R;
import com.zomato.ui.android.dialog.ZCustomDialog;

/**
 * Asks the user to confirm an unfollow before the caller sends it.
 */
public class UnfollowDialog {

    public interface UnfollowListener {

        void onUnfollowConfirmed(ZCustomDialog dialog);

        void onUnfollowCancelled(ZCustomDialog dialog);
    }

    /**
     * Both buttons hand the dialog to the listener, and nothing here closes it. The listener must
     * be non-null by the time a button is tapped.
     */
    public static ZCustomDialog showUnfollowDialog(Activity activity, final UnfollowListener listener) {
        return new ZCustomDialog.Builder(activity)
                .setMessageRes(R.string.unfollow_confirm_message)
                .setPositiveButtonRes(R.string.unfollow)
                .setNegativeButtonRes(R.string.cancel)
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        listener.onUnfollowConfirmed(dialog);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        listener.onUnfollowCancelled(dialog);
                    }
                })
                .create();
    }
}
