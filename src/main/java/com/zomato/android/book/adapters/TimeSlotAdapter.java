/*
 * Shows named slot sessions as selectable cells, highlights one selectedPosition at a time, and
 * reports the tapped SlotSession to the listener.
 */
package com.zomato.android.book.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.android.book.R;
import com.zomato.android.book.models.SlotSession;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {
    private final Context context;
    private final ArrayList<SlotSession> slotSessions;
    /**
     * -1 means no session is highlighted.
     */
    private int selectedPosition = -1;
    private final ActionCallback slotSelectedListener;

    public TimeSlotAdapter(final Context context, final List<SlotSession> slotSessions, final ActionCallback slotSelectedListener) {
        this.context = context;
        // The List argument is cast, so the caller must pass an ArrayList; any other List type
        // throws ClassCastException here. The list is held, not copied.
        this.slotSessions = (ArrayList<SlotSession>) slotSessions;
        this.slotSelectedListener = slotSelectedListener;
    }

    @Override
    public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the deal-slot cell layout but binds only its time text view.
        View view = LayoutInflater.from(context).inflate(R.layout.timeslot_grid_item_deals, parent, false);
        return new TimeSlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder holder, final int position) {
        // Both branches set background and colour because holders are recycled and may carry an
        // earlier highlight.
        if (selectedPosition != -1 && position == selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.selected_deal_bg);
            holder.timeSlotText.setTextColor(context.getResources().getColor(R.color.book_primary_color));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
            holder.timeSlotText.setTextColor(context.getResources().getColor(R.color.color_textview_bodytext));
        }

        holder.timeSlotText.setText(slotSessions.get(position).getSlotSessionName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the deal and guest adapters, this has no availability check and no guard
                // against a repeat tap: every tap rebinds all rows and calls the listener again,
                // even for the session already selected.
                selectedPosition = position;
                notifyDataSetChanged();
                slotSelectedListener.call(slotSessions.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return slotSessions == null ? 0 : slotSessions.size();
    }

    class TimeSlotViewHolder extends RecyclerView.ViewHolder {

        private final ZTextView timeSlotText;

        TimeSlotViewHolder(final View itemView) {
            super(itemView);
            timeSlotText = (ZTextView) itemView.findViewById(R.id.tv_timeslot);
        }
    }
}
