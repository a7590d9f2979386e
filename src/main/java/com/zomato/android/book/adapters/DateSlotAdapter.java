/*
 * Renders the date slots held by SlotManager as selectable cells showing a Today, Tomorrow or
 * weekday label, the day and month, a deal dot and a full marker. A cell is greyed when the slot's
 * status is 0 or when a chosen deal key is not among its deal keys. A tap on a full date does
 * nothing, one on a date lacking the deal shows an explanatory dialog, and any other tap on a new
 * cell moves the highlight and passes the date with its minimum and maximum party size to the
 * callback.
 */
package com.zomato.android.book.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.models.DateSlot;
import com.zomato.android.book.models.MedioDataModel;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateSlotAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Read from SlotManager at construction and again in updateSelection; a null list yields zero
     * items.
     */
    private ArrayList<DateSlot> dateSlots;
    /**
     * A null or empty key turns off the per-date deal check.
     */
    private String dealKey;
    /**
     * -1 means no cell is highlighted.
     */
    private int selectedPosition = -1;
    private final ActionCallback dateSelectListener;

    public DateSlotAdapter(Context context, String dealKey, final ActionCallback dateSelectListener) {
        this.context = context;
        this.dateSlots = SlotManager.getInstance().getDateSlots();
        this.dealKey = dealKey;
        this.dateSelectListener = dateSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateDateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateSlot((DateViewHolder) holder, position);
    }

    class DateViewHolder extends RecyclerView.ViewHolder {

        private final ZTextView dayText;
        private final ZTextView dateText;
        private final IconFont dealDot;
        private final ZTextView fullText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dayText = (ZTextView) itemView.findViewById(BookResourceIds.Ids.tv_day);
            dateText = (ZTextView) itemView.findViewById(BookResourceIds.Ids.tv_date);
            dealDot = (IconFont) itemView.findViewById(BookResourceIds.Ids.icon_deal_dot);
            fullText = (ZTextView) itemView.findViewById(BookResourceIds.Ids.tv_res_full);
        }
    }

    public DateViewHolder inflateDateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(BookResourceIds.LayoutRes.rv_item_date, parent, false);
        return new DateViewHolder(v);
    }

    public void bindDateSlot(final DateViewHolder holder, final int position) {

        // Selection styling comes first; the grey text applied further down for unavailable dates
        // overrides its text colours, while the selected background stays.
        if (selectedPosition != -1 && position == selectedPosition) {
            holder.itemView.setBackgroundResource(BookResourceIds.Drawable2.selected_deal_bg);
            holder.dayText.setTextColor(context.getResources().getColor(BookResourceIds.Color2.book_primary_color));
            holder.dateText.setTextColor(context.getResources().getColor(BookResourceIds.Color2.book_primary_color));
        } else {
            holder.itemView.setBackgroundResource(BookResourceIds.Drawable2.unselected_bg);
            holder.dayText.setTextColor(context.getResources().getColor(BookResourceIds.Color2.color_textview_microtext));
            holder.dateText.setTextColor(context.getResources().getColor(BookResourceIds.Color2.color_textview_bodytext));
        }

        // Slot dates arrive as yyyy-MM-dd strings.
        final Date date = DateUtils2.parseDate("yyyy-MM-dd", dateSlots.get(position).getDateString());

        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        // Only day-of-year values are compared, not years: a slot on day 101 when today is day 100
        // gets the Tomorrow label, one on day 102 its weekday name.
        if (dateCal.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            holder.dayText.setText(context.getResources().getString(BookResourceIds.StringIds.date_today));
        } else if ((dateCal.get(Calendar.DAY_OF_YEAR)) - Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1) {
            holder.dayText.setText(context.getResources().getString(BookResourceIds.StringIds.date_tomorrow));
        } else {
            String dayLabel = DateUtils2.formatDate("EEEE", date);
            holder.dayText.setText(dayLabel);
        }

        String dateLabel = DateUtils2.formatDate("d MMM", date);
        holder.dateText.setText(dateLabel);

        // The dot appears when the slot lists at least one deal key, before the checks below may
        // hide it.
        if (dateSlots.get(position).getDealKeys() != null && !dateSlots.get(position).getDealKeys().isEmpty()) {
            holder.dealDot.setVisibility(View.VISIBLE);
        } else {
            holder.dealDot.setVisibility(View.GONE);
        }

        // One-element arrays let the click listener read flags that are set conditionally during
        // this bind.
        final boolean[] dateUnavailable = {false};
        // Status 0 marks the date as full.
        if (dateSlots.get(position).getStatus() == 0) {
            holder.fullText.setVisibility(View.VISIBLE);
            dateUnavailable[0] = applyUnavailableStyle(holder);
        } else {
            holder.fullText.setVisibility(View.GONE);
        }

        // The chosen deal is not offered on this date
        final boolean[] dealUnavailable = {false};
        if (dealKey != null && !dealKey.isEmpty()) {
            // A slot with no deal keys counts as not offering the chosen deal.
            if (dateSlots.get(position).getDealKeys() == null || !dateSlots.get(position).getDealKeys().contains(dealKey)) {
                dealUnavailable[0] = applyUnavailableStyle(holder);
            } else {
                // When the slot does offer the chosen deal, its dot is hidden.
                holder.dealDot.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Full dates ignore taps entirely, even when the deal is also missing.
                if (!dateUnavailable[0]) {

                    if (dealUnavailable[0]) {
                        ShowcaseConfig config = new ShowcaseConfig();
                        config.setTitle("");
                        config.setDescription(context.getString(BookResourceIds.StringIds.deal_not_applicable));
                        config.setAction1Text(context.getString(BookResourceIds.StringIds.ok));
                        config.setAction1Color(context.getResources().getColor(BookResourceIds.Color2.color_red));
                        ShowcaseDialog.show(context, null, config).show();
                    } else {

                        // Tapping the highlighted cell again sends no second callback.
                        if (selectedPosition == position)
                            return;

                        DateSlot selectedDateSlot = dateSlots.get(position);
                        selectedPosition = position;
                        // Rebinds every cell so the old highlight is cleared and the new one
                        // drawn.
                        notifyDataSetChanged();

                        if (selectedDateSlot != null) {
                            MedioDataModel selectedTimeSlotData = new MedioDataModel();
                            selectedTimeSlotData.setDate(date);
                            selectedTimeSlotData.setMinGuestSize(selectedDateSlot.getMinPartySize());
                            selectedTimeSlotData.setMaxGuestSize(selectedDateSlot.getMaxPartySize());
                            dateSelectListener.call(selectedTimeSlotData);
                        }
                    }
                }
            }
        });
    }

    /**
     * Greys both labels and hides the deal dot; it always returns true, and that value becomes the
     * unavailable flag.
     */
    private boolean applyUnavailableStyle(DateViewHolder holder) {
        holder.dayText.setTextColor(context.getResources().getColor(BookResourceIds.Color2.color_text_grey));
        holder.dateText.setTextColor(context.getResources().getColor(BookResourceIds.Color2.color_text_grey));
        holder.dealDot.setVisibility(View.GONE);
        return true;
    }

    /**
     * Rebinds every cell so deal availability is rechecked against the new key.
     */
    public void setDealKey(String dealKey) {
        this.dealKey = dealKey;
        notifyDataSetChanged();
    }

    /**
     * Reloads the slots from SlotManager and rebinds only the cell at position.
     */
    public void updateSelection(int position, String deepLinkDeal) {
        selectedPosition = position;
        dealKey = deepLinkDeal;
        dateSlots = SlotManager.getInstance().getDateSlots();
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return dateSlots == null ? 0 : dateSlots.size();
    }

    public ArrayList<DateSlot> getDateSlots() {
        return dateSlots;
    }

    /**
     * Sets the highlight without notifying; the caller must refresh the list for it to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
