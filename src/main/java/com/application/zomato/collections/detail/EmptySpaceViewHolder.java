/*
 * Holds the inflated empty-space row placed between the last restaurant row and the footer.
 */
package com.application.zomato.collections.detail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class EmptySpaceViewHolder extends RecyclerView.ViewHolder {
    public EmptySpaceViewHolder(View itemView) {
        super(itemView);
    }

}
