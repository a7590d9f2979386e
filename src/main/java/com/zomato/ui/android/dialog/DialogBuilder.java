/*
 * Fluent contract for building a ZCustomDialog: setters store the title, message, button texts,
 * listeners or choices and return a builder, and create() builds the dialog. Setting a positive
 * button returns a ButtonDialogBuilder, which is what exposes the negative-button setters.
 */
package com.zomato.ui.android.dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

public interface DialogBuilder {

    public DialogBuilder setMessageRes(int res);

    public DialogBuilder setCancelListener(DialogInterface.OnCancelListener onCancelListener);

    public DialogBuilder setButtonListener(ZCustomDialog.ButtonListener listener);

    public DialogBuilder setTitle(String title);

    public DialogBuilder setChoices(ArrayList<String> items, int selectedIndex, ZCustomDialog.ChoiceListener listener);

    public ZCustomDialog create();

    public DialogBuilder setMessage(String message);

    public ButtonDialogBuilder setPositiveButtonRes(int res);

    public ButtonDialogBuilder setPositiveButton(String positiveText);

    public default ButtonDialogBuilder setPositiveButtonText(int res) {
        return setPositiveButtonRes(res);
    }

    public default ButtonDialogBuilder setPositiveButtonText(String positiveText) {
        return setPositiveButton(positiveText);
    }

    /**
     * Only forwards to create(); in ZCustomDialog.Builder, create() already shows the dialog.
     */
    public default ZCustomDialog show() {
        return create();
    }

    public default DialogBuilder setDialogClickListener(ZCustomDialog.ButtonListener listener) {
        return setButtonListener(listener);
    }
}
