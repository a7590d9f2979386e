/*
 * Shows an alert saying the order has changed and offers two ways out of the current ordering
 * flow. The message text comes from a static field set by newInstance, and the arguments Bundle
 * carries the restaurant, address, payment and mode data that the reorder path copies. The
 * positive button opens the ordering home to search other restaurants and then dismisses, after
 * which onDismiss finishes the host activity. The reorder button opens the restaurant menu page
 * with the copied data and finishes the host directly.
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
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;

public class OrderChangedDialogFragment extends DialogFragment {

    private OrderSDK zapp;
    int width, height;
    private Activity mActivity;
    LayoutInflater mInflater;
    LayoutInflater vi;
    View reorderButton;
    /**
     * Static, so newInstance must run before onCreateDialog, and the most recent call sets the
     * text that every instance shows.
     */
    static String message = "";
    AlertDialog dialog = null;
    /**
     * Read in onDismiss; while true, dismissing the dialog also finishes the host activity.
     */
    boolean finishThisFlow = true;
    SharedPreferences prefs;

    public static OrderChangedDialogFragment newInstance(Bundle bundle, String msg) {
        message = msg;
        OrderChangedDialogFragment fragment = new OrderChangedDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();

        AlertDialog.Builder builder;
        View dialogView;
        mInflater = mActivity.getLayoutInflater();

        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        builder = new AlertDialog.Builder(mActivity);
        dialogView = mInflater.inflate(R.layout.ordering_order_changed_dialog, null);

        TextView noMatchView = (TextView) dialogView.findViewById(R.id.error_message);
        noMatchView.setText(message);

        TextView positiveBtn = (TextView) dialogView.findViewById(R.id.positive_button);
        reorderButton = dialogView.findViewById(R.id.reorder_button);
        // Both buttons are 3/20 of the screen width tall, for example 162 px on a 1080 px wide
        // screen.
        positiveBtn.getLayoutParams().height = width * 3 / 20;
        reorderButton.getLayoutParams().height = width * 3 / 20;

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToChooseRestaurantsForOrdering();
                // Set before dismiss because dismissing triggers onDismiss, which reads this flag
                // to decide whether to finish the host.
                finishThisFlow = true;
                if (null != dialog)
                    dialog.dismiss();
            }
        });
        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThisFlow = true;
                placeNewOrder(getArguments());
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        // Outside taps do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Copies the restaurant id, address and payment collection from the arguments into a new
     * Bundle. delivery_mode is passed under the key preferred_mode, and the flow is tagged as
     * OrderChanged.
     */
    private void placeNewOrder(Bundle args) {

        Bundle b = new Bundle();
        b.putInt("res_id", args.getInt("res_id"));
        b.putSerializable("selectedAddress", args.getSerializable("selectedAddress"));
        b.putSerializable("paymentMethodsCollection", args.getSerializable("paymentMethodsCollection"));
        b.putString("preferred_mode", args.getString("delivery_mode"));


        b.putString("Flow", "OrderChanged");
        // The host is finished the same way onDismiss does, depending on its type.
        OrderSDK.openRestaurantMenuPage(mActivity, b);
        if (mActivity instanceof ZFragmentContainerActivity)
            ((ZFragmentContainerActivity) mActivity).finishAndKillParent();
        else if (mActivity instanceof DeliveryMenuActivity)
            ((DeliveryMenuActivity) mActivity).finish();
    }

    private void dismissDialog() {
        if (null != dialog)
            dialog.dismiss();
    }

    private void navigateToChooseRestaurantsForOrdering() {
        Intent intent = new Intent(mActivity.getApplicationContext(), ZomatoOrderingHome.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing home activity in the task and removes the
        // activities above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("searchRestaurants", true);
        // The excluded restaurant id defaults to 0 when the arguments lack it.
        intent.putExtra("BUNDLE_KEY_EXCLUDED_RESID", getArguments().getInt("BUNDLE_KEY_EXCLUDED_RESID", 0));
        startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the two known host types are finished; a host of any other type stays open.
        if (finishThisFlow) {
            if (mActivity instanceof ZFragmentContainerActivity)
                ((ZFragmentContainerActivity) mActivity).finishAndKillParent();
            else if (mActivity instanceof DeliveryMenuActivity)
                (((DeliveryMenuActivity) mActivity)).finish();
        }
    }
}
