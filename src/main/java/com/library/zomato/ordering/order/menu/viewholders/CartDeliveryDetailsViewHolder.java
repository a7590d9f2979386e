/*
 * Shows and edits the delivery name, phone and address row of the cart list. The name and phone
 * come from the private "application_settings" shared preferences. The constructor sizes the row
 * and wires its listeners, and bind fills the fields from preferences. Typing a name saves it back
 * as "delivery_alias" and reports the first edit away from the saved alias. Taps on the address
 * and phone rows go to the CartFragmentCallbacks host.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbackListener;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

public class CartDeliveryDetailsViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private CartFragmentCallbacks mCartFragmentCallbacks;
    public EditText name;
    public ZTextView phone;
    public IconFont icon1, icon2, icon3;
    public ZTextView tvSelectAddress;
    private int width;
    private SharedPreferences prefs;
    public RelativeLayout selectAddressContainer;
    public RelativeLayout phoneNumberContainer;
    /**
     * Keeps the name-changed event to at most one per view holder instance.
     */
    private boolean hasNameChangedTrackEventSent = false;

    public CartDeliveryDetailsViewHolder(View itemView, Context context, CartFragmentCallbacks cartFragmentCallbacks, int width) {
        super(itemView);
        this.mContext = context;
        this.mCartFragmentCallbacks = cartFragmentCallbacks;
        this.width = width;

        prefs = mContext.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        name = (EditText) itemView.findViewById(R.id.name);
        phone = (ZTextView) itemView.findViewById(R.id.phone);
        phoneNumberContainer = (RelativeLayout) itemView.findViewById(R.id.phone_number_container);
        selectAddressContainer = (RelativeLayout) itemView.findViewById(R.id.select_address_container);
        tvSelectAddress = (ZTextView) itemView.findViewById(R.id.select_address_tv);
        icon1 = (IconFont) itemView.findViewById(R.id.icon1);
        icon2 = (IconFont) itemView.findViewById(R.id.icon2);
        icon3 = (IconFont) itemView.findViewById(R.id.icon3);

        // Each field is one eighth of the given width; a 1080 px width gives 135 px rows.
        int height = width / 8;
        name.getLayoutParams().height = height;
        phone.getLayoutParams().height = height;
        tvSelectAddress.getLayoutParams().height = height;

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only for a non-empty name that differs from the stored alias. The alias is
                // re-saved below on every non-blank edit, so later comparisons are against the
                // newest text.
                if (!hasNameChangedTrackEventSent && name.getText() != null && !"".equals(name.getText().toString())
                        && !s.toString().equals(prefs.getString("delivery_alias", ""))) {
                    hasNameChangedTrackEventSent = true;
                    mCartFragmentCallbacks.sendO2NameChangedJumboEvent();
                }
                // A blank or whitespace-only name turns the icon red and leaves the stored alias
                // alone, so clearing the field never erases the saved name.
                if (s.toString().trim().length() < 1) {
                    icon1.setTextColor(ResourceUtils.getColor(R.color.color_red));
                } else {
                    icon1.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));

                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("delivery_alias", s.toString().trim());
                    // commit writes synchronously, and the trimmed text is what bind restores on
                    // the next bind.
                    edit.commit();
                }

            }
        });

        selectAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCartFragmentCallbacks.selectAddressInFlow();
            }
        });

        phoneNumberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCartFragmentCallbacks.verifyPhone();
            }
        });
    }

    /**
     * Preferences are re-read on every bind, so values saved elsewhere appear on rebind. Setting
     * the name triggers the watcher above, which re-saves the same alias but sends no event
     * because the text matches it.
     */
    public void bind() {

        String username = prefs.getString("delivery_alias", "");
        // An empty alias leaves the field's current text untouched and only marks the icon red.
        if (username.length() < 1) {
            icon1.setTextColor(ResourceUtils.getColor(R.color.color_red));
        } else {
            name.setText(username);
            icon1.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
        }

        String phoneNumber = prefs.getString("phone", "");
        // A missing number shows the edit hint in red, and a stored number not flagged by
        // is_phone_verified is also red; only a stored, verified number is black.
        if (phoneNumber.length() < 1) {
            phone.setText(ResourceUtils.getString(R.string.edit_number_hint));
            phone.setTextColor(ResourceUtils.getColor(R.color.color_red));
            icon2.setTextColor(ResourceUtils.getColor(R.color.color_red));
        } else {
            phone.setText(phoneNumber);
            if(prefs.getBoolean("is_phone_verified", false)) {
                phone.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
                icon2.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
            } else {
                phone.setTextColor(ResourceUtils.getColor(R.color.color_red));
                icon2.setTextColor(ResourceUtils.getColor(R.color.color_red));
            }
        }
        // The host refreshes the address row first. Then every registered cart summary callback
        // updates its checkout text, and finally the host may hide the address container for
        // pickup or vendor orders.
        mCartFragmentCallbacks.updateAddressInCart(this);
        DeliveryMenuActivityCallbackListener.checkoutButtonTextCallback();

        mCartFragmentCallbacks.hideAddressContainerForPickupOrVendor(this);
    }
}
