/*
 * Shows pre-order delivery slots as tappable cards and tracks one selected position. Each bind
 * first resets the card to the default look, fills title and subtitle, and hides either one when
 * blank. An unavailable slot is greyed out and shows a toast when tapped. Tapping an available
 * slot selects it, redraws every row and reports the position through the ActionCallback.
 * selectedPosition is shared between taps and the external setters, and the row it marks is drawn
 * green.
 */
package com.library.zomato.ordering.order.menu.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.PreOrderSlot;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;

public class TimeSlotsRVAdapter extends RecyclerView.Adapter
        <TimeSlotsRVAdapter.TimeSlotsViewHolder> {

    private ArrayList<PreOrderSlot> preOrderSlots;
    private Context mContext;
    /**
     * -1 means no slot is highlighted.
     */
    private int selectedPosition = -1;
    private ActionCallback mCallable;

    public TimeSlotsRVAdapter(Context context, ArrayList <PreOrderSlot> preOrderSlots, ActionCallback callable){
        mContext = context;
        this.preOrderSlots = preOrderSlots;
        this.mCallable = callable;
    }


    @Override
    public TimeSlotsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ordering_timeslot_item, parent, false);
        return new TimeSlotsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeSlotsViewHolder holder, final int position) {
        // Recycled holders may still carry the green styling of a previously selected slot, so
        // each bind resets the look first.
        holder.itemView.setBackgroundResource(R.drawable.order_unselected_bg);
        holder.mTvTimeSlotTitle.setTextColor(ResourceUtils.getColor2(ZTextView.DEFAULT_TEXT_COLOR));
        holder.mTvTimeSlotSubtitle.setTextColor(ResourceUtils.getColor2(ZTextView.DEFAULT_TEXT_COLOR));

        PreOrderSlot slot = preOrderSlots.get(position);
        if(!TextUtils2.isNullOrBlank((CharSequence) slot.getTitle())) {
            holder.mTvTimeSlotTitle.setText(slot.getTitle());
            holder.mTvTimeSlotTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTimeSlotTitle.setVisibility(View.GONE);
        }

        if(!TextUtils2.isNullOrBlank((CharSequence) slot.getSubtitle())) {
            holder.mTvTimeSlotSubtitle.setText(slot.getSubtitle());
            holder.mTvTimeSlotSubtitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTimeSlotSubtitle.setVisibility(View.GONE);
        }

        // Only a value of exactly 0 marks a slot unavailable; any other value makes it selectable.
        if(slot.getIsAvailable() == 0) {
            disableSlot(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext,ResourceUtils.getString4(R.string.ordering_delivery_slot_unavailable),Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the slot that is already selected does nothing. Example: with slot 1
                    // selected, tapping slot 3 sets selectedPosition to 3, rebinds all rows so
                    // slot 1 loses its highlight, then calls the callback with 3.
                    if(selectedPosition != position) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if(mCallable != null)
                            mCallable.call(position);
                    }
                }
            });
        }

        // Applied after the availability styling, so the selected row always ends up green and the
        // full-restaurant label hidden.
        if(selectedPosition != -1 && position  == selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.order_selected_deal_bg);
            holder.mTvTimeSlotTitle.setTextColor(ResourceUtils.getColor2(R.color.color_green));
            holder.mTvTimeSlotSubtitle.setTextColor(ResourceUtils.getColor2(R.color.color_green));
            holder.mTvResFull.setVisibility(View.GONE);
        }
    }

    private void disableSlot(TimeSlotsViewHolder holder) {
        holder.itemView.setBackgroundResource(R.drawable.order_unselected_bg);
        holder.mTvTimeSlotTitle.setTextColor(ResourceUtils.getColor2(ZTextView.DISABLED_TEXT_COLOR));
        holder.mTvTimeSlotSubtitle.setTextColor(ResourceUtils.getColor2(ZTextView.DISABLED_TEXT_COLOR));
        holder.mIconDeal.setVisibility(View.GONE);
    }

    /**
     * Replaces the list and the selection but redraws only the given position. The previously
     * selected row keeps its highlight until it is rebound.
     */
    public void notifyItemChangedPosition(int position, ArrayList<PreOrderSlot> timeSlots) {
        selectedPosition = position;
        this.preOrderSlots = timeSlots;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // preOrderSlots must be non-null when the RecyclerView asks for the count.
        return preOrderSlots.size();
    }

    /**
     * Only stores the position; the caller must notify for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class TimeSlotsViewHolder extends RecyclerView.ViewHolder{

        private IconFont mIconDeal;
        private ZTextView mTvResFull, mTvTimeSlotTitle, mTvTimeSlotSubtitle;
        public View itemView;

        /**
         * Looks up the title, subtitle, full label and deal icon once per holder. Binds then reuse
         * these references.
         */
        public TimeSlotsViewHolder(View view){
            super(view);
            itemView = view;
            mTvTimeSlotTitle = (ZTextView) view.findViewById(R.id.tv_timeslot_title);
            mTvTimeSlotSubtitle = (ZTextView) view.findViewById(R.id.tv_timeslot_subtitle);
            mTvResFull = (ZTextView) view.findViewById(R.id.tv_res_full);
            mIconDeal = (IconFont) view.findViewById(R.id.icon_deal_dot);
        }
    }
}
