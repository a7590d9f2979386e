/*
 * Supplies event rows to a list. getView reuses a recycled row and takes its EventViewHolder from
 * the row's tag, or inflates the event snippet layout and builds a new holder. It then applies
 * padding and a white background and binds the event at that position. The row count comes from
 * the events field, the same list given to the ArrayAdapter constructor.
 */
package com.application.zomato.restaurant.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.application.zomato.R;
import com.zomato.model.EventInfo;

import java.util.ArrayList;

public class EventsAdapter extends ArrayAdapter<EventInfo> {

    private Context context;
    /**
     * getCount reads this list directly, so changes made to it show in the count, but the list
     * redraws only after notifyDataSetChanged.
     */
    public ArrayList<EventInfo> events;

    public EventsAdapter(Context context, ArrayList<EventInfo> events) {
        super(context, R.layout.feed_event_snippet, events);
        this.context = context;
        this.events = events;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EventViewHolder viewHolder;
        if (convertView != null) {
            view = convertView;
            // The EventViewHolder constructor set this tag, so every view this adapter inflated
            // carries its holder.
            viewHolder = (EventViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.feed_event_snippet, parent, false);
            viewHolder = new EventViewHolder(context, view);
        }
       
        // Padding and background are reapplied on every call, recycled views included, so a row
        // always gets the same values.
        view.setPadding((int) context.getResources().getDimension(R.dimen.padding_side), (int) context.getResources().getDimension(R.dimen.padding_medium), (int) context.getResources().getDimension(R.dimen.padding_side), (int) context.getResources().getDimension(R.dimen.padding_medium));

        view.setBackgroundColor(context.getResources().getColor(R.color.color_white));

        EventInfo eventInfo = events.get(position);
        viewHolder.bind(eventInfo);

        // A null event hides the row. A non-null event sets it back to VISIBLE, so a recycled view
        // that was hidden is shown again.
        if (eventInfo == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
