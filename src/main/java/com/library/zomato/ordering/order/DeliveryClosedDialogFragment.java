/*
 * Shows a dialog saying delivery is closed, with a custom message or a default one, and on
 * dismissal by default tears down the hosting flow. newInstance stores the arguments;
 * setCancelOnTouchOutsideDialog and setFinishThisFlowDialog may be called before or after the
 * dialog is built. The positive button restarts ordering, or for single-restaurant clients closes
 * the container. Both buttons force finishThisFlow to true before dismissing, so onDismiss then
 * finishes the host according to its activity type.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;

public class DeliveryClosedDialogFragment extends DialogFragment {

    SharedPreferences prefs;
    LayoutInflater mInflater;
    int width, height;
    private Activity mActivity;
    AlertDialog dialog = null;
    /**
     * finishThisFlow defaults to true, so any dismissal ends the flow unless a caller turns it
     * off; outside-touch cancelling defaults to false.
     */
    boolean finishThisFlow = true, isCancelOnOutsideTouch = false;
    private static final String DELIVERY_CLOSED_DIALOG = "DELIVERY_CLOSED_DIALOG";


    /**
     * The values go into the arguments Bundle so they survive the fragment being recreated.
     */
    public static DeliveryClosedDialogFragment newInstance(int subzoneId, int resId, String message) {
        DeliveryClosedDialogFragment deliverClosedDialogFragment = new DeliveryClosedDialogFragment();
        Bundle b = new Bundle();
        b.putInt("subzoneId", subzoneId);
        b.putInt("BUNDLE_KEY_EXCLUDED_RESID", resId);
        b.putString("message", message);
        deliverClosedDialogFragment.setArguments(b);
        return deliverClosedDialogFragment;
    }


    /**
     * Applies the value at once if the dialog already exists and stores it so that onCreateDialog
     * applies it otherwise.
     */
    public void setCancelOnTouchOutsideDialog(boolean value) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(value);
        }

        isCancelOnOutsideTouch = value;

    }


    /**
     * Only affects dismissals that do not come from the buttons, since both buttons reset the flag
     * to true.
     */
    public void setFinishThisFlowDialog(boolean value) {
        finishThisFlow = value;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mActivity = getActivity();

        mInflater = mActivity.getLayoutInflater();
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = mInflater.inflate(R.layout.ordering_delivery_closed_layout, null);


        TextView message = (TextView) dialogView.findViewById(R.id.error_message);
        String errorMessage = getArguments().getString("message", "");
        // A null, empty or whitespace-only message is replaced by the default resource text.
        message.setText(errorMessage == null || errorMessage.trim().length() < 1 ?
                mActivity.getResources().getString(R.string.delivery_closed_message) : errorMessage);

        TextView positiveButton = (TextView) dialogView.findViewById(R.id.positive_button);
        TextView negetiveButton = (TextView) dialogView.findViewById(R.id.negetive_button);

        // Button height is three twentieths of the screen width; for example 1080 gives 162 px.
        positiveButton.getLayoutParams().height = 3 * width / 20;
        negetiveButton.getLayoutParams().height = 3 * width / 20;

        // For single-restaurant clients the message is always replaced, even when a custom message
        // was passed.
        if(OrderSDK.getInstance().getClientType()==OrderSDK.ClientType.TYPE_SINGLE_RESTAURANT) {
            message.setText(mActivity.getResources().getString(R.string.delivery_closed_message_bake));
            positiveButton.setText(mActivity.getResources().getString(R.string.ok));
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToChooseRestaurantsForOrdering();
                // Forced true so that pressing the button ends the flow even if
                // setFinishThisFlowDialog(false) was called.
                finishThisFlow = true;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        negetiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThisFlow = true;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        // Applies the value stored by setCancelOnTouchOutsideDialog before the dialog was built.
        dialog.setCanceledOnTouchOutside(isCancelOnOutsideTouch);
        return dialog;

    }

    /**
     * Single-restaurant clients close the container and its parent when the host is a
     * ZFragmentContainerActivity; all other clients restart online ordering, carrying the stored
     * "promo_param" preference.
     */
    private void navigateToChooseRestaurantsForOrdering() {

        if(OrderSDK.getInstance().getClientType()==OrderSDK.ClientType.TYPE_SINGLE_RESTAURANT) {
            if (mActivity instanceof ZFragmentContainerActivity) {
                ((ZFragmentContainerActivity)mActivity).finishAndKillParent();
            }
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("promo_param",prefs.getString("promo_param", ""));
            OrderSDK.startOnlineOrdering(mActivity, bundle);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);


        // Only these three host types are closed; DeliveryMenuActivity finishes just itself, and
        // any other host stays open.
        if (finishThisFlow) {
            if (mActivity instanceof ZFragmentContainerActivity) {
                ((ZFragmentContainerActivity) mActivity).finishAndKillParent();
            } else if (mActivity instanceof PlacedOrderActivity) {
                ((PlacedOrderActivity) mActivity).finishAndKillParent();
            } else if (mActivity instanceof DeliveryMenuActivity) {
                mActivity.finish();
            }
        }
    }


}
