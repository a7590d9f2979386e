/*
 * Turns the given item view into a blank, background-coloured spacer at the end of the cart list,
 * sized from the width to match the checkout buttons.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.library.zomato.ordering.R;

public class CartFooterEmptyViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    public View emptyView;
    private int width;
    private int bottomPadding;
    private int cartButtonsSize;
    private int cartButtonsMargin;

    public CartFooterEmptyViewHolder(View itemView, Context context, int width) {

        super(itemView);
        this.mContext = context;
        this.width = width;
        this.emptyView = itemView;

        // the height of the checkout button is used to estimate the bottom padding of the list
        cartButtonsSize = width * 3 / 20;
        // For a 1080 px width: buttons 162, margin 27, spacer 162 + 27 + 27 = 216 px.
        cartButtonsMargin = width / 40;
        bottomPadding = cartButtonsSize + cartButtonsMargin + (width / 40);

        this.emptyView.setBackgroundColor(mContext.getResources().getColor(R.color.color_background));

        this.emptyView.getLayoutParams().height = bottomPadding;
    }
}
