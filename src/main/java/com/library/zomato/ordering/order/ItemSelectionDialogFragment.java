package com.library.zomato.ordering.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.ZMenuGroup;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbacks;

import java.util.ArrayList;

/**
 * Lets the user choose the options of a menu item before it goes into the cart: one row per
 * option group, showing what is chosen; a row opens GroupSelectionDialogFragment. The item is
 * added once every group has at least its minimum chosen.
 */
public class ItemSelectionDialogFragment extends DialogFragment {

    private ZMenuItem mItem;
    private String currency;
    private boolean isCurrencySuffix;
    private LinearLayout groupsContainer;

    /**
     * The arguments are read back in onCreateDialog, so the item, currency and suffix flag are
     * still there when the dialog is recreated.
     */
    public static ItemSelectionDialogFragment newInstance(ZMenuItem item, String currency, boolean isSuffix) {
        ItemSelectionDialogFragment fragment = new ItemSelectionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putString("currency", currency);
        args.putBoolean("isCurrencySuffix", isSuffix);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mItem = (ZMenuItem) getArguments().getSerializable("item");
        currency = getArguments().getString("currency", "");
        isCurrencySuffix = getArguments().getBoolean("isCurrencySuffix");

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ordering_item_selection_dialog, null);
        groupsContainer = (LinearLayout) rootView.findViewById(R.id.item_groups_container);
        // groupsContainer must be assigned before this call, because updateItemGroups clears and
        // fills it.
        updateItemGroups();

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(mItem.getName())
                .setView(rootView)
                .setPositiveButton(R.string.ordersdk_add_to_cart, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        // The positive button is wired after show, so an incomplete choice keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart();
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Counts the options marked selected in one group; addToCart compares this against the group's
     * minimum.
     */
    private int selectedCount(ZMenuGroup group) {
        int count = 0;
        for (ZMenuItem option : group.getItems()) {
            if (option.getIsSelected())
                count++;
        }
        return count;
    }

    /**
     * Stops at the first group below its minimum, names it in a toast and returns without
     * dismissing, so the user can keep choosing. Once every minimum is met, the dialog closes
     * whether or not the save was accepted.
     */
    private void addToCart() {
        for (ZMenuGroup group : mItem.getGroups()) {
            if (selectedCount(group) < group.getMin()) {
                Toast.makeText(getActivity(), getString(R.string.ordersdk_choose_options, group.getName()), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The host Activity must implement DeliveryMenuActivityCallbacks, or this cast throws.
        DeliveryMenuActivityCallbacks callbacks = (DeliveryMenuActivityCallbacks) getActivity();
        // The quantity goes up by one only when the order accepts the item.
        if (callbacks.saveItemInOrder(mItem, true)) {
            mItem.setQuantity(mItem.getQuantity() + 1);
            callbacks.setQuantityOfSameItems(mItem);
        }
        dismiss();
    }

    /**
     * Shows each group's name with what is chosen in it; GroupSelectionDialogFragment calls this
     * after a choice is confirmed.
     */
    public void updateItemGroups() {
        // Every call rebuilds all rows, so the old ones are removed first to avoid showing each
        // group twice.
        groupsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final ZMenuGroup group : mItem.getGroups()) {
            View row = inflater.inflate(R.layout.ordering_item_selection_group_row, groupsContainer, false);
            ((TextView) row.findViewById(R.id.group_name)).setText(group.getName());
            ArrayList<String> chosen = new ArrayList<>();
            for (ZMenuItem option : group.getItems()) {
                if (option.getIsSelected())
                    chosen.add(option.getName());
            }
            ((TextView) row.findViewById(R.id.group_selection)).setText(chosen.isEmpty()
                    ? getString(R.string.ordersdk_choose) : android.text.TextUtils.join(", ", chosen));
            // Passing this fragment lets the group dialog call updateItemGroups once a choice is
            // confirmed. It is shown on the child manager, so it belongs to this dialog.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupSelectionDialogFragment.newInstance(group, currency, isCurrencySuffix, ItemSelectionDialogFragment.this)
                            .show(getChildFragmentManager(), "GroupSelectionDialogFragment");
                }
            });
            groupsContainer.addView(row);
        }
    }
}
