/*
 * Builds a one-off showcase dialog from a ShowcaseConfig: populate() creates the Dialog and fills
 * the title, optional subtitle, description, optional image and separator, then show() wires up to
 * two action buttons and sizes the window. Both methods share the static dialog and noActions
 * fields, so show() must set noActions before populate() reads it, and each call replaces the
 * dialog held from the previous one. The returned dialog is not shown here; the caller does that.
 */
package com.zomato.ui.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;

public class ShowcaseDialog {

    /**
     * True when both action texts are null or empty; populate() then adds bottom padding under the
     * description.
     */
    private static boolean noActions = false;
    /**
     * Most recently built dialog; the click handlers read this field when tapped, so they dismiss
     * whatever it holds at that moment.
     */
    private static Dialog dialog;


    /**
     * With a null config nothing is built, and the dialog from an earlier call, or null if there
     * was none, is returned.
     */
    public static Dialog show(Context context, @Nullable Drawable drawable, ShowcaseConfig config) {

        if (config != null) {
            final String action1Text = config.getAction1Text();
            int action1Color = config.getAction1Color();
            final ClickListener listener1 = config.getAction1Listener();
            final String action2Text = config.getAction2Text();
            int action2Color = config.getAction2Color();
            final ClickListener listener2 = config.getAction2Listener();

            //handle actions buttons
            if ((action1Text != null && !action1Text.isEmpty()) || (action2Text != null && !action2Text.isEmpty())) {
                noActions = false;
            } else {
                noActions = true;
            }

            //populate
            populate(context, drawable, config);

            // Each action is shown only for non-empty text; its tap calls the listener with a null
            // View and then dismisses the dialog.
            ZTextView action1 = (ZTextView) dialog.findViewById(AppResources.IdRes.showcase_action1);
            if (action1Text != null && !action1Text.isEmpty()) {
                action1.setVisibility(View.VISIBLE);
                action1.setText(action1Text);
                action1.setTextColor(action1Color);
                action1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener1 != null) {
                            listener1.onClick(null);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                action1.setVisibility(View.GONE);
            }

            ZTextView action2 = (ZTextView) dialog.findViewById(AppResources.IdRes.showcase_action2);
            if (action2Text != null && !action2Text.isEmpty()) {
                action2.setVisibility(View.VISIBLE);
                action2.setText(action2Text);
                action2.setTextColor(action2Color);
                action2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener2 != null) {
                            listener2.onClick(null);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                action2.setVisibility(View.GONE);
            }


            //view setup
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        return dialog;
    }


    private static void populate(Context context, @Nullable Drawable drawable, ShowcaseConfig config) {

        //setup dialog
        dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing once content exists.
        dialog.getWindow().getAttributes().windowAnimations = AppResources.StyleIds.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(AppResources.LayoutRes.showcase_layout);

        ZTextView title = (ZTextView) dialog.findViewById(AppResources.IdRes.showcase_title);
        // The title is set unconditionally and never hidden, even when empty.
        title.setText(config.getTitle());
        String subtitle = config.getSubtitle();
        // Only null or exactly "" hides the subtitle; a string of spaces is still shown.
        if (subtitle != null && !subtitle.equals("")) {
            ((ZTextView) dialog.findViewById(AppResources.IdRes.showcase_sub_title)).setVisibility(View.VISIBLE);
            ((ZTextView) dialog.findViewById(AppResources.IdRes.showcase_sub_title)).setText(subtitle);
        } else {
            ((ZTextView) dialog.findViewById(AppResources.IdRes.showcase_sub_title)).setVisibility(View.GONE);
        }
        ZTextView description = (ZTextView) dialog.findViewById(AppResources.IdRes.showcase_description);
        description.setText(config.getDescription());

        //background
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(AppResources.DrawableIds.showcase_background));

        //decide the layout to show
        if (drawable != null) {
            ImageView showcaseImageView = (ImageView) dialog.findViewById(AppResources.IdRes.showcase_imageview);
            showcaseImageView.setImageDrawable(drawable);
        } else {
            // Without a drawable the image view is GONE, so it takes no space in the layout.
            View showcaseImage = dialog.findViewById(AppResources.IdRes.showcase_imageview);
            showcaseImage.setVisibility(View.GONE);
        }

        if (config.isSeparatorShown()) {
            dialog.findViewById(AppResources.IdRes.separator).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(AppResources.IdRes.separator).setVisibility(View.GONE);
        }

        if (noActions) {
            // With no action row beneath it, the description gets side padding on left and right,
            // medium padding at the bottom and none at the top.
            dialog.findViewById(AppResources.IdRes.showcase_description).setPadding(ResourceUtils.getDimensionPixelOffset(AppResources.DimenIds.padding_side), 0, ResourceUtils.getDimensionPixelOffset(AppResources.DimenIds.padding_side), ResourceUtils.getDimensionPixelOffset(AppResources.DimenIds.padding_medium));
        }

    }

}
