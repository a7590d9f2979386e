/*
 * Static helpers for two dialogs: a confirmation dialog with one positive button built on
 * ZCustomDialog, and a plain Dialog that lists a restaurant's phone numbers. Each phone row opens
 * the dialer with that number filled in, and the list is sized to its content before the dialog is
 * shown.
 */
package com.zomato.android.book.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zomato.android.book.BookResourceIds.Dimen;
import com.zomato.android.book.BookResourceIds.Ids;
import com.zomato.android.book.BookResourceIds.LayoutRes;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;

public class Dialogs {
    // common function to show dialogs
    public static void showConfirmDialog(Context context, String message, String okMsg, @Nullable final ActionCallback callback) {
        // The callback is optional and receives null; it runs before the dialog is dismissed. The
        // negative-button handler does nothing, and the dialog cannot be cancelled with back or by
        // an outside touch.
        new ZCustomDialog.Builder(context).setMessage(message).setPositiveButton(okMsg).setButtonListener(new ZCustomDialog.ButtonListener() {
            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                if (callback != null) {
                    callback.call(null);
                }
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {

            }
        }).create().setCancelable(false);
    }

    /**
     * Show the dialog with phone number listed
     *
     * @param restaurant restaurant whose phone numbers are listed
     */
    public static void showPhoneDialog(final Context context, final Restaurant2 restaurant, String secondHeader) {
        // Numbers are separated by ": ", so "A: B" yields two rows, A and B, and a string without
        // that separator gives a single row; the restaurant's phone must be non-null.
        final String[] phones = restaurant.getPhone().split(": ");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.res_call_dialog);

        ZTextView textView = (ZTextView) dialog.findViewById(Ids.call_text);
        textView.setText(secondHeader);

        ListView listView = (ListView) dialog.findViewById(Ids.list_res_phone);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return phones.length;
            }

            @Override
            public Object getItem(int position) {
                return phones[position];
            }

            @Override
            public long getItemId(int position) {
                // Rows have no stable ids; every position reports 0.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View phoneView = LayoutInflater.from(context).inflate(LayoutRes.restaurant_phone_list_item, parent, false);

                ZTextView phone = phoneView.findViewById(Ids.tv_phone);
                phone.setText(phones[position]);
                phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; it places
                        // no call and needs no call permission.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[position]));
                        context.startActivity(callIntent);
                    }
                });

                // The last row drops its separator and gets side padding on the left, top and
                // bottom, but none on the right.
                if (position == getCount() - 1) {
                    ZSeparator separatorView = (ZSeparator) phoneView.findViewById(Ids.separator);
                    separatorView.setVisibility(View.GONE);
                    int padding = context.getResources().getDimensionPixelOffset(Dimen.padding_side);
                    phoneView.setPadding(padding, padding, 0, padding);
                }

                return phoneView;
            }
        });

        // Runs after the adapter is set so that the list height can be fitted to its rows.
        UiHelper.fitListViewHeight(listView);

        // The window width is stretched to match the parent after the content view is set, while
        // the height wraps the fitted list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }
}
