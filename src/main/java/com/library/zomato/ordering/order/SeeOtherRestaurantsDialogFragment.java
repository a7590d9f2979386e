/*
 * Shows a "delivery closed" dialog whose text comes from the arguments or a default string
 * resource, with two buttons. The positive button opens the restaurant list for the stored event
 * id and the negative one only dismisses. onDismiss closes the host activity when finishThisFlow
 * is true. The dialog field is null until onCreateDialog builds it, so
 * setCancelOnTouchOutsideDialog called earlier only stores the flag and onCreateDialog applies it
 * later. Both buttons force finishThisFlow to true, so setFinishThisFlowDialog(false) only changes
 * dismissals made by back press or an outside touch.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.order.placedorderflow.PlacedOrderActivity;

public class SeeOtherRestaurantsDialogFragment extends DialogFragment {
    private static final String DELIVERY_CLOSED_DIALOG = "DELIVERY_CLOSED_DIALOG";

    LayoutInflater mInflater;
    private Activity mActivity;
    SharedPreferences prefs;
    int height, width;
    /**
     * Null until onCreateDialog runs; the setter and both click handlers check for null before
     * using it.
     */
    AlertDialog dialog = null;
    /**
     * Read in onDismiss: when false, the host activity is left open after the dialog closes.
     */
    boolean finishThisFlow = true;
    boolean isCancelOnOutsideTouch = false;

    /**
     * Stores the event id and message under the keys that onCreateDialog and
     * navigateToChooseRestaurantsForPreOrdering read back.
     */
    public static SeeOtherRestaurantsDialogFragment newInstance(int event_id,
            String message) {
        SeeOtherRestaurantsDialogFragment sorDialogFragment = new SeeOtherRestaurantsDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_EVENT_ID", event_id);
        bundle.putString("message", message);

        sorDialogFragment.setArguments(bundle);

        return sorDialogFragment;
    }

    /**
     * The flag is stored even when no dialog exists yet, so onCreateDialog can apply it when it
     * builds one.
     */
    public void setCancelOnTouchOutsideDialog(boolean isCancelOnOutsideTouch) {
        if(dialog!=null) {
            dialog.setCanceledOnTouchOutside(isCancelOnOutsideTouch);
        }
        this.isCancelOnOutsideTouch = isCancelOnOutsideTouch;
    }

    public void setFinishThisFlowDialog(boolean finishThisFlow) {
        this.finishThisFlow = finishThisFlow;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();
        mInflater = mActivity.getLayoutInflater();
        // Screen width in pixels sets the button height to 3/20 of it, for example 1080 px gives
        // 162 px.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        prefs = mActivity
                .getApplicationContext()
                .getSharedPreferences(
                        "application_settings", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        View view = mInflater.inflate(R.layout.ordering_delivery_closed_layout,
                null);

        TextView contentText = (TextView) view.findViewById(R.id.error_message);
        String message = getArguments().getString("message", "");
        // A null, empty or whitespace-only message falls back to the default delivery-closed text.
        if (message == null || message.trim().length() < 1)
            message = mActivity.getResources().getString(
                    R.string.delivery_closed_message);
        contentText.setText(message);

        TextView positiveButton = (TextView) view
                .findViewById(R.id.positive_button);
        TextView negativeButton = (TextView) view
                .findViewById(R.id.negetive_button);
        positiveButton.getLayoutParams().height = width * 3 / 20;
        negativeButton.getLayoutParams().height = width * 3 / 20;

        // For single-restaurant clients the message is replaced whatever the arguments held, and
        // the positive button gets the OK label.
        if (OrderSDK.getInstance().getClientType() == OrderSDK.ClientType.TYPE_SINGLE_RESTAURANT) {
            contentText.setText(mActivity.getResources().getString(
                    R.string.delivery_closed_message_bake));
            positiveButton.setText(mActivity.getResources().getString(R.string.ok));
        }
        //set listeners
        positiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateToChooseRestaurantsForPreOrdering();
                // Set to true after navigating, so onDismiss closes the host even if the caller
                // had turned the flag off.
                finishThisFlow = true;
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThisFlow = true;
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancelOnOutsideTouch);
        return dialog;
    }


    /**
     * CLEAR_TOP with SINGLE_TOP means that if a RestaurantListActivity is already in the task, the
     * activities above it are removed and that instance is reused. A missing event id is sent as
     * 0.
     */
    private void navigateToChooseRestaurantsForPreOrdering() {
        Intent intent = new Intent(mActivity.getApplicationContext(), RestaurantListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("BUNDLE_KEY_EVENT_ID", getArguments().getInt("BUNDLE_KEY_EVENT_ID",0));
        startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!finishThisFlow)
            return;

        if (mActivity instanceof ZFragmentContainerActivity) {
            ((ZFragmentContainerActivity) mActivity).finishAndKillParent();
        } else if (mActivity instanceof PlacedOrderActivity) {
            ((PlacedOrderActivity)mActivity).finishAndKillParent();
        } else if (mActivity instanceof DeliveryMenuActivity) {
            mActivity.finish();
        }
    }
}
