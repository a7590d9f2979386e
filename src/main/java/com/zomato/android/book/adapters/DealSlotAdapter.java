/*
 * Shows the deal slots of one PartySlot as a list of time cells, marking which cells carry deals,
 * which are full, and which do not fit the chosen deal key. Each bind first resets the recycled
 * cell, then applies full styling, then deal-mismatch styling, then the selected styling last. A
 * tap does one of three things: nothing, a dialog saying the deal does not apply, or a move of the
 * single selectedPosition followed by a rebind of every row and a hand-off of the chosen DealSlot
 * to the listener. Callers swap data or selection through updatePartySlot, setSelectedDealKey and
 * setSelectedPosition.
 */
package com.zomato.android.book.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.android.book.R;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.PartySlot;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;

public class DealSlotAdapter extends RecyclerView.Adapter<DealSlotAdapter.DealSlotViewHolder> {
    private Context context;
    /**
     * Index of the chosen cell within partySlot's deal slots; -1 means nothing is chosen, and at
     * most one cell is chosen at a time.
     */
    private int selectedPosition = -1;
    /**
     * Deal key the user picked; when non-null and non-empty, cells whose deal keys lack it are
     * greyed and treated as not applicable.
     */
    private String selectedDealKey;
    private ActionCallback dealSelectedListener;
    private PartySlot partySlot;

    public DealSlotAdapter(Context context, PartySlot partySlot, String selectedDealKey, final ActionCallback dealSelectedListener) {
        this.context = context;
        this.partySlot = partySlot;
        this.selectedDealKey = selectedDealKey;
        this.dealSelectedListener = dealSelectedListener;
    }

    @Override
    public DealSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.timeslot_grid_item_deals, parent, false);
        return new DealSlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealSlotViewHolder holder, final int position) {
        // Holders are recycled, so background and text colour go back to the defaults before any
        // state-specific styling.
        holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
        holder.timeText.setTextColor(context.getResources().getColor(R.color.color_textview_bodytext));
        final DealSlot slot = partySlot.getDealSlots().get(position);
        holder.timeText.setText(slot.getDisplayTime());
        boolean unavailable = false;
        boolean notApplicable = false;
        if (slot.getDealKeys() == null || slot.getDealKeys().isEmpty()) {
            holder.dealDot.setVisibility(View.GONE);
        } else {
            holder.dealDot.setVisibility(View.VISIBLE);
        }
        // Status 0 shows the full label and greys the cell; this is the only case that makes the
        // cell ignore taps.
        if (slot.getStatus() == 0) {
            holder.fullText.setVisibility(View.VISIBLE);
            unavailable = styleUnavailable(holder);
        } else {
            holder.fullText.setVisibility(View.GONE);
        }
        if (selectedDealKey != null && !selectedDealKey.isEmpty()) {
            // Example: with selectedDealKey B, a cell keyed [A, B] keeps its normal look and hides
            // the dot because the chosen deal already applies, while a cell keyed [A] or with no
            // keys is greyed and marked not applicable.
            if (slot.getDealKeys() == null || !slot.getDealKeys().contains(selectedDealKey)) {
                notApplicable = true;
                styleUnavailable(holder);
            } else {
                holder.dealDot.setVisibility(View.GONE);
            }
        }
        // Copied into finals so the click listener sees this bind's state; each later rebind
        // installs a fresh listener.
        final boolean finalunavailable = unavailable;
        final boolean finalnotApplicable = notApplicable;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full cell wins over a deal mismatch, so tapping it does nothing even when it
                // is also not applicable. Tapping the already selected cell also does nothing, so
                // the listener fires only when the selection changes.
                if (!finalunavailable){
                    if(finalnotApplicable){
                        ShowcaseConfig config = new ShowcaseConfig();
                        config.setTitle("");
                        config.setDescription(context.getString(R.string.deal_not_applicable));
                        config.setAction1Text(context.getString(R.string.ok));
                        config.setAction1Color(context.getResources().getColor(R.color.color_red));
                        ShowcaseDialog.show(context, null, config).show();
                    } else if (selectedPosition != position){
                        selectedPosition = position;
                        // Rebinding all rows clears the old cell's highlight and applies the new
                        // one before the listener is told.
                        notifyDataSetChanged();
                        dealSelectedListener.call(slot);
                    }
                }
            }
        });
        // Rows other than the selection keep the styling set above; the early return skips the
        // highlight.
        if (!(selectedPosition != -1 && position == selectedPosition)) {
            return;
        }
        // The selected slot overrides any unavailable styling
        holder.itemView.setBackgroundResource(R.drawable.selected_deal_bg);
        holder.timeText.setTextColor(context.getResources().getColor(R.color.book_primary_color));
        holder.fullText.setVisibility(View.GONE);
    }

    /**
     * Greys the cell and hides the deal dot. It always returns true so the full-status branch can
     * record unavailability in one statement.
     */
    private boolean styleUnavailable(DealSlotViewHolder holder){
        holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
        holder.timeText.setTextColor(context.getResources().getColor(R.color.color_text_grey));
        holder.dealDot.setVisibility(View.GONE);
        return true;
    }

    /**
     * Rebinds every row because a new key can change which cells are not applicable.
     */
    public void setSelectedDealKey(String selectedDealKey) {
        this.selectedDealKey = selectedDealKey;
        notifyDataSetChanged();
    }

    /**
     * Replaces the data and selection but notifies only the row at the given position; other
     * visible rows keep their earlier binding until something else rebinds them.
     */
    public void updatePartySlot(final int selectedPosition, String selectedDealKey, PartySlot partySlot){
        this.selectedPosition = selectedPosition;
        this.selectedDealKey = selectedDealKey;
        this.partySlot = partySlot;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // partySlot and its deal slot list must be non-null whenever the list asks for its size.
        return partySlot.getDealSlots().size();
    }

    public PartySlot getPartySlot(){
        return partySlot;
    }

    /**
     * Does not notify the list, so the new highlight appears only on the next bind.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public class DealSlotViewHolder extends RecyclerView.ViewHolder {

        private ZTextView timeText, fullText;
        private IconFont dealDot;

        public DealSlotViewHolder(final View itemView) {
            super(itemView);
            timeText = (ZTextView) itemView.findViewById(R.id.tv_timeslot);
            fullText = (ZTextView) itemView.findViewById(R.id.tv_res_full);
            dealDot = (IconFont) itemView.findViewById(R.id.icon_deal_dot);
        }
    }
}
