/*
 * Shows booking time slots in a RecyclerView and reports a tapped slot to a SlotClickListener. The
 * constructor takes the selected time from TableFinderData, or the default time when none is
 * selected, and checks whether any given slot has exactly that time. If none does, it adds a slot
 * for that time, which is later shown disabled. It then sorts the list by parsed "HH:mm:ss" time
 * and keeps it. bindSlot reads selectedTime and isSelectedTimeAvailable, both set once in the
 * constructor, to choose each row's background and clickability.
 */
package com.application.zomato.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DealSlotAdapter extends RecyclerView.Adapter {

    private ArrayList<DealSlot.Container> slots;
    private Context context;
    private SlotClickListener listener;
    private TableFinderData data;
    /**
     * Compared with each slot's time by exact string equality, so "19:30:00" and "19:30" do not
     * match.
     */
    private String selectedTime = "";
    /**
     * Set once in the constructor; it stays false when no given slot has the selected time, which
     * marks the added slot as disabled.
     */
    private boolean isSelectedTimeAvailable;
    /**
     * A dimension resource id, not pixels; bindSlot converts it to a pixel offset for the first
     * row's left margin.
     */
    private int firstItemPadding;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSlot((SlotViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public DealSlotAdapter(Context context, ArrayList<DealSlot.Container> slots, TableFinderData data, int firstItemPadding) {
        this.context = context;
        this.firstItemPadding = firstItemPadding;
        this.data = data;

        // A blank selected time falls back to the default time.
        if (!TextUtils2.isNullOrBlank(data.getSelectedTime())) {
            selectedTime = data.getSelectedTime();
        } else {
            selectedTime = data.getDefaultTime();
        }

        // Stops at the first match; slots whose time is null are skipped.
        for (DealSlot.Container container : slots) {
            if (container.getDealSlot().getTime() != null && container.getDealSlot().getTime().equals(selectedTime)) {
                isSelectedTimeAvailable = true;
                break;
            }
        }

        // The list passed in is changed in place: the extra slot is appended to it and the list is
        // then sorted, so the caller's list sees both changes.
        if (!isSelectedTimeAvailable) {
            DealSlot.Container container = new DealSlot.Container();
            DealSlot slot = new DealSlot();
            slot.setTime(selectedTime);
            String displayTime = selectedTime;
            try {
                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a");
                SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
                // Example: "19:30:00" parses and formats as "7:30 PM" in an English locale; an
                // unparseable time is logged and shown as the raw string.
                displayTime = displayFormat.format(inputFormat.parse(selectedTime));
            }
            catch (ParseException e) {
                CrashReporter.logException(e);
                slot.setDisplayTime(selectedTime);
            }
            slot.setDisplayTime(displayTime);
            container.setDealSlot(slot);
            slots.add(container);
        }

        // Sorting places the added slot among the others by time; e.g. an added "20:00:00" lands
        // between "19:30:00" and "20:30:00".
        Collections.sort(slots, new Comparator() {
            public int compareSlots(DealSlot.Container container1, DealSlot.Container container2) {
                int compareTime = -1;
                Date date1 = null;
                Date date2 = null;
                try {
                    if (container1.getDealSlot().getTime() != null) {
                        date1 = new SimpleDateFormat("HH:mm:ss").parse(container1.getDealSlot().getTime());
                    }
                }
                catch (ParseException e) {
                    // a failed parse leaves the date null
                }
                try {
                    if (container2.getDealSlot().getTime() != null) {
                        date2 = new SimpleDateFormat("HH:mm:ss").parse(container2.getDealSlot().getTime());
                    }
                }
                catch (ParseException e) {
                    // a failed parse leaves the date null, which sorts before a parsed date below
                }

                if (date1 != null && date2 != null) {
                    return date1.compareTo(date2);
                }

                // Returns 0 when neither time parsed, -1 when only the first is missing and 1 when
                // only the second is; e.g. a null time compared with "19:30:00" gives -1.
                return date1 == null ? (date2 == null ? 0 : compareTime) : 1;
            }

            @Override
            public int compare(Object f1, Object f2) {
                return compareSlots((DealSlot.Container) f1, (DealSlot.Container) f2);
            }
        });

        // Stored after sorting, so positions in bindSlot follow time order.
        this.slots = slots;
    }

    public SlotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_finder_slots_recycler_view_item, parent, false);
        return new SlotViewHolder(view);
    }

    public void setListener(SlotClickListener listener) {
        this.listener = listener;
    }

    public void bindSlot(final SlotViewHolder slotViewHolder, final int position) {

        final DealSlot slot = slots.get(position).getDealSlot();
        slotViewHolder.timeText.setText(slot.getDisplayTime());

        // Only the first row uses firstItemPadding, and every other row gets new_padding_7 as its
        // left margin. Margins are set on every bind because a recycled holder keeps the margins
        // from its previous row.
        if (position == 0) {
            ((RecyclerView.LayoutParams) slotViewHolder.container.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(firstItemPadding),0,0,0);
        } else {
            ((RecyclerView.LayoutParams) slotViewHolder.container.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(R.dimen.new_padding_7),0,0,0);
        }

        if (slot != null && slot.getTime() != null) {
            // Only the slot matching selectedTime can be disabled, and only when the constructor
            // added it rather than the caller supplying it.
            if (slot.getTime().equals(selectedTime)) {
                if (!isSelectedTimeAvailable) {
                    slotViewHolder.container.setBackgroundResource(R.drawable.table_finder_slot_background_disabled);
                    slotViewHolder.container.setClickable(false);
                    slotViewHolder.container.setEnabled(false);
                } else {
                    slotViewHolder.container.setBackgroundResource(R.drawable.table_finder_slot_background);
                    slotViewHolder.container.setClickable(true);
                    slotViewHolder.container.setEnabled(true);
                }
            } else {
                slotViewHolder.container.setBackgroundResource(R.drawable.table_finder_slot_background);
                slotViewHolder.container.setClickable(true);
                slotViewHolder.container.setEnabled(true);
            }
        }

        // The click reads slots at the bound position when tapped, and does nothing until
        // setListener has been called.
        slotViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSlotClick(slots.get(position).getDealSlot());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public class SlotViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView timeText;
        public View itemView;

        public SlotViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.table_finder_slot_time_text_view);
            container = (LinearLayout) itemView.findViewById(R.id.table_slot_item_rounded_container);
        }
    }

    public interface SlotClickListener {
        void onSlotClick(DealSlot slot);
    }
}
