/*
 * Extends DialogBuilder with negative-button setters; both setNegativeButtonText defaults only
 * forward to the resource-id or string form.
 */
package com.zomato.ui.android.dialog;

public interface ButtonDialogBuilder extends DialogBuilder {
    public DialogBuilder setNegativeButtonRes(int res);

    public DialogBuilder setNegativeButton(String negativeText);

    public default DialogBuilder setNegativeButtonText(int res) {
        return setNegativeButtonRes(res);
    }

    public default DialogBuilder setNegativeButtonText(String negativeText) {
        return setNegativeButton(negativeText);
    }
}
