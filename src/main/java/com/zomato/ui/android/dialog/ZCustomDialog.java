/*
 * Custom Dialog with a title, a message or a single-choice list, and up to two text buttons, put
 * together only through the nested Builder. Builder.create() constructs the dialog and shows it at
 * once so onCreate inflates the layout and fills the Views holder; only then can the private
 * setters run, since each one reaches the widgets through views. Button taps go to a
 * ButtonListener, and when choices are given, a ChoiceListener also receives row selections from a
 * ChoiceAdapter and, being a ButtonListener too, takes over the buttons.
 */
package com.zomato.ui.android.dialog;

import android.app.Activity;
import com.zomato.util.ResourceUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zomato.util.TextUtils2;
import com.zomato.ui.android.AppResources;

import java.util.ArrayList;

public class ZCustomDialog extends Dialog {
    private ChoiceListener choiceListener;
    private ButtonListener buttonListener;
    private Views views;
    /**
     * Set only by the Activity constructor; showChoices falls back to getContext() when it is
     * null.
     */
    private Activity activity;

    private ZCustomDialog(Context context) {
        super(context);
    }

    private ZCustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.dialog_zcustom);
        // Width fills the screen and height wraps the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Every private setter below dereferences views, so none may run before onCreate; create()
        // calls show() first to meet this.
        views = new Views(this);
    }

    /**
     * Each click hands this dialog to the listener; nothing dismisses it unless the listener does.
     */
    private void setButtonListener(final ButtonListener listener) {
        this.buttonListener = listener;
        views.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositiveButtonClicked(ZCustomDialog.this);
                }
            }
        });
        views.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegativeButtonClicked(ZCustomDialog.this);
                }
            }
        });
    }

    private void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
        // Throws ClassCastException if the listener is not a ButtonListener; ChoiceListener
        // extends it, so this always holds. A null choice listener keeps the current button
        // listener.
        if (choiceListener != null) {
            setButtonListener((ButtonListener) choiceListener);
        }
    }

    /**
     * A null list hides the list view and leaves the message view as setMessageText set it.
     */
    private void showChoices(ArrayList<String> items, int selectedIndex, ChoiceListener choiceListener) {
        if (items != null) {
            views.choiceList.setVisibility(View.VISIBLE);
            views.messageView.setVisibility(View.GONE);
            // dialogs built from a plain Context have no activity
            setChoiceAdapter(new ChoiceAdapter(activity != null ? activity : getContext(), AppResources.LayoutRes.single_choice_radio_button, items, selectedIndex), choiceListener);
        } else {
            views.choiceList.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter reports row taps to choiceListener.onItemSelected; a non-null choiceListener
     * then also becomes the button listener through setChoiceListener.
     */
    private void setChoiceAdapter(ChoiceAdapter choiceAdapter, final ChoiceListener choiceListener) {
        if (choiceAdapter != null) {
            views.choiceList.setAdapter(choiceAdapter);
            if (choiceListener != null) {
                choiceAdapter.setItemClickListener(new ChoiceAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // position is the row index in the items list, the same index space as
                        // selectedIndex.
                        choiceListener.onItemSelected(ZCustomDialog.this, position);
                    }
                });
            }
            setChoiceListener(choiceListener);
        }
    }

    /**
     * Null or blank text, as judged by TextUtils2, hides the button, so the Builder's empty
     * default leaves a button hidden unless its text was set.
     */
    private void setPositiveText(String positiveText) {
        if (!TextUtils2.isNullOrBlank((CharSequence) positiveText)) {
            views.positiveButton.setText(positiveText);
            views.positiveButton.setVisibility(View.VISIBLE);
        } else {
            views.positiveButton.setVisibility(View.GONE);
        }
    }

    private void setNegativeText(String negativeText) {
        if (!TextUtils2.isNullOrBlank((CharSequence) negativeText)) {
            views.negativeButton.setText(negativeText);
            views.negativeButton.setVisibility(View.VISIBLE);
        } else {
            views.negativeButton.setVisibility(View.GONE);
        }
    }

    private void setTitleText(String title) {
        if (!TextUtils2.isNullOrBlank((CharSequence) title)) {
            views.titleView.setText(title);
            views.titleView.setVisibility(View.VISIBLE);
        } else {
            views.titleView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-blank message hides the choice list; create() calls showChoices afterwards, so when
     * choices are present the list wins and the message is hidden again.
     */
    private void setMessageText(String message) {
        if (!TextUtils2.isNullOrBlank((CharSequence) message)) {
            views.messageView.setText(message);
            views.messageView.setVisibility(View.VISIBLE);
            views.choiceList.setVisibility(View.GONE);
        } else {
            views.messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Widget lookups from the dialog_zcustom layout, made once in onCreate and shared by all
     * setters.
     */
    class Views {
        ZCustomDialog owner;
        TextView titleView;
        TextView messageView;
        TextView positiveButton;
        TextView negativeButton;
        ListView choiceList;

        Views(ZCustomDialog owner) {
            this.owner = owner;
            titleView = (TextView) owner.findViewById(AppResources.IdRes.zcustomdialog_title);
            messageView = (TextView) owner.findViewById(AppResources.IdRes.zcustomdialog_message);
            positiveButton = (TextView) owner.findViewById(AppResources.IdRes.zcustomdialog_positive_button);
            negativeButton = (TextView) owner.findViewById(AppResources.IdRes.zcustomdialog_negative_button);
            choiceList = (ListView) owner.findViewById(AppResources.IdRes.listViewContainer);
        }
    }

    /**
     * Collects settings and applies them in create(); the Activity and Context constructors each
     * set only their own field, and create() prefers the activity.
     */
    public static class Builder implements ButtonDialogBuilder {
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Empty string defaults mean an unset title, message or button is hidden by the dialog's
         * setters.
         */
        private String title = "";
        private String message = "";
        private String positiveText = "";
        private String negativeText = "";
        private ChoiceListener choiceListener;
        private ButtonListener buttonListener;
        private ArrayList<String> choices = null;
        /**
         * -1 leaves the adapter with no selection.
         */
        private int selectedIndex = -1;
        private Context context = null;
        private Activity activity = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Activity activity) {
            this.activity = activity;
        }

        @Override
        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitleRes(int res) {
            // Resolved through ResourceUtils at call time, so the stored title is plain text.
            this.title = ResourceUtils.getString(res);
            return this;
        }

        @Override
        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public DialogBuilder setMessageRes(int res) {
            this.message = ResourceUtils.getString(res);
            return this;
        }

        /**
         * Returns ButtonDialogBuilder so a negative-button setter can follow in the chain.
         */
        @Override
        public ButtonDialogBuilder setPositiveButton(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        @Override
        public ButtonDialogBuilder setPositiveButtonRes(int resId) {
            positiveText = ResourceUtils.getString(resId);
            return this;
        }


        @Override
        public DialogBuilder setNegativeButton(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        @Override
        public DialogBuilder setNegativeButtonRes(int res) {
            negativeText = ResourceUtils.getString(res);
            return this;
        }

        @Override
        public DialogBuilder setButtonListener(ButtonListener listener) {
            this.buttonListener = listener;
            return this;
        }

        /**
         * Stores the list as given; choiceListener may be null, in which case row taps only move
         * the radio selection.
         */
        @Override
        public DialogBuilder setChoices(ArrayList<String> choices, int selectedIndex, ChoiceListener choiceListener) {
            this.choiceListener = choiceListener;
            this.choices = choices;
            this.selectedIndex = selectedIndex;
            return this;
        }

        @Override
        public DialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call makes and shows a new dialog from the current settings, so calling it twice
         * shows two dialogs.
         */
        @Override
        public ZCustomDialog create() {
            ZCustomDialog dialog = null;
            if (activity != null) {
                dialog = new ZCustomDialog(activity);
            } else {
                dialog = new ZCustomDialog(context);
            }
            // show() runs first so onCreate has built views before the setters below touch them.
            dialog.show();
            dialog.setPositiveText(positiveText);
            dialog.setNegativeText(negativeText);
            dialog.setTitleText(title);
            // The message is applied before choices so that showChoices, running later, can hide
            // it when choices are present.
            dialog.setMessageText(message);
            if (buttonListener != null) {
                dialog.setButtonListener(buttonListener);
            } else {
                applyDefaultListener(dialog);
            }
            if (cancelListener != null) {
                // Without a cancel listener, cancelling just closes the dialog with no callback.
                dialog.setOnCancelListener(cancelListener);
            }
            // Runs after the button listener is set, so a choice listener given with the choices
            // replaces that button listener.
            if (choices != null) {
                dialog.showChoices(choices, selectedIndex, choiceListener);
            }
            return dialog;
        }

        /**
         * The dismiss-only default is also stored in the builder field, so a later create() on
         * this builder takes the non-null branch with the same listener.
         */
        private void applyDefaultListener(final ZCustomDialog dialog) {
            buttonListener = new ButtonListener() {
                @Override
                public void onPositiveButtonClicked(ZCustomDialog d) {
                    d.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(ZCustomDialog d) {
                    d.dismiss();
                }
            };
            dialog.setButtonListener(buttonListener);

        }
    }

    /**
     * Called from the button click listeners, on the main thread, with the dialog that owns the
     * button.
     */
    public interface ButtonListener {
        public void onPositiveButtonClicked(ZCustomDialog dialog);

        public void onNegativeButtonClicked(ZCustomDialog dialog);
    }

    /**
     * Extends ButtonListener so a choice dialog's single listener handles buttons as well as row
     * selections; index is the tapped row's position.
     */
    public interface ChoiceListener extends ButtonListener {
        public void onItemSelected(ZCustomDialog dialog, int index);
    }
}
