/*
 * Lists party sizes from a list of PartySlots, plus one trailing item for larger parties, and lets
 * the user pick a size. For each size it marks deals, full status and any mismatch with the chosen
 * deal key. A tap on a size does nothing, explains the mismatch in a dialog, or moves the single
 * selectedPosition, rebinds all rows and passes the PartySlot to the listener. The trailing item
 * opens a dialog that can lead on to a phone dialog for the restaurant. updateSelection swaps
 * selection, deal key and data together and rebinds everything.
 */
package com.zomato.android.book.adapters;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.android.book.R;
import com.zomato.android.book.dialogs.Dialogs;
import com.zomato.android.book.models.PartySlot;
import com.zomato.util.ResourceUtils;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import com.zomato.ui.android.dialog.ZCustomDialog;

import java.util.ArrayList;

public class GuestAdapter extends RecyclerView.Adapter<GuestAdapter.PartySlotViewHolder> {

    private Context context;
    private ArrayList<PartySlot> partySlots;
    /**
     * Index of the chosen party size in partySlots, -1 when none; the click handler never stores
     * the trailing item's position here.
     */
    private int selectedPosition = -1;
    private String selectedDealKey;
    private ActionCallback slotSelectedListener;
    /**
     * Used only by the large-party dialog, for the restaurant name and the phone dialog.
     */
    private Restaurant2 restaurant;

    public GuestAdapter(Context context, ArrayList<PartySlot> partySlots, final String selectedDealKey, Restaurant2 restaurant, final ActionCallback slotSelectedListener){
        this.context = context;
        this.partySlots = partySlots;
        this.selectedDealKey = selectedDealKey;
        this.slotSelectedListener = slotSelectedListener;
        this.restaurant = restaurant;
    }

    @Override
    public PartySlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.guest_no_item, parent, false);
        return new PartySlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PartySlotViewHolder holder, final int position) {
        // getItemCount adds one row past the list, so a position equal to the list size is the
        // trailing item. Example: five slots for sizes 2 to 6 make six rows, and row 5 shows 7+,
        // which is the last slot's size plus one.
        if(position == partySlots.size()){
            // Trailing "N+" item for parties larger than the listed sizes
            int guestNo = partySlots.get(position - 1).getSize() + 1;
            holder.guestNumberText.setText(guestNo + "+");
            // The trailing item never shows a deal dot or a selection; its background and text
            // colour are reset below because the holder may have been recycled from a size row.
            holder.dealDot.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLargePartyDialog();
                }
            });
            holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
            holder.guestNumberText.setTextColor(context.getResources().getColor(R.color.color_textview_bodytext));
        }else {
            // Selected styling is applied first here, so full or mismatch styling below overrides
            // it; the deal-slot adapter applies these in the reverse order.
            if(selectedPosition != -1 && position == selectedPosition){
                holder.itemView.setBackgroundResource(R.drawable.selected_deal_bg);
                holder.guestNumberText.setTextColor(context.getResources().getColor(R.color.book_primary_color));
            } else{
                holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
                holder.guestNumberText.setTextColor(context.getResources().getColor(R.color.color_textview_bodytext));
            }
            final PartySlot slot = partySlots.get(position);
            holder.guestNumberText.setText(String.valueOf(slot.getSize()));
            boolean unavailable = false;
            boolean notApplicable = false;
            // The deal dot shows only when this size carries at least one deal key.
            if (slot.getDealKeys() == null || slot.getDealKeys().isEmpty()) {
                holder.dealDot.setVisibility(View.GONE);
            } else {
                holder.dealDot.setVisibility(View.VISIBLE);
            }
            // Status 0 shows the full label and makes the row ignore taps.
            if (slot.getStatus() == 0){
                holder.fullText.setVisibility(View.VISIBLE);
                unavailable = styleUnavailable(holder);
            } else {
                holder.fullText.setVisibility(View.GONE);
            }
            if(selectedDealKey != null && !selectedDealKey.isEmpty()){
                // When a deal key is chosen, sizes whose keys lack it are greyed and flagged not
                // applicable; sizes whose keys include it hide the dot because the chosen deal
                // already covers them.
                if (slot.getDealKeys() == null || ! slot.getDealKeys().contains(selectedDealKey)) {
                    notApplicable = true;
                    styleUnavailable(holder);
                } else {
                    holder.dealDot.setVisibility(View.GONE);
                }
            }
            final boolean finalunavailable = unavailable;
            final boolean finalnotApplicable = notApplicable;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A full row ignores taps even when it is also not applicable, a mismatched
                    // row shows a dialog instead of selecting, and tapping the selected row again
                    // does nothing.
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
                            // Rebinds all rows so the old highlight clears before the listener
                            // learns of the new slot.
                            notifyDataSetChanged();
                            slotSelectedListener.call(slot);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a confirm dialog for large parties: OK closes it and opens the phone dialog with a
     * message naming the restaurant, and Cancel only closes it. restaurant must be non-null when
     * OK is tapped.
     */
    private void showLargePartyDialog() {
        new ZCustomDialog.Builder(context)
                .setMessage(ResourceUtils.getString(R.string.reserve_large_party))
                .setPositiveButton(ResourceUtils.getString(R.string.ok))
                .setNegativeButton(ResourceUtils.getString(R.string.cancel_caps))
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        Dialogs.showPhoneDialog(context, restaurant, context.getString(R.string.call_restaurant, restaurant.getName()));
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Greys the row and hides the deal dot, then returns true so the full-status branch can set
     * unavailable in the same statement.
     */
    private boolean styleUnavailable(PartySlotViewHolder holder){
        holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
        holder.guestNumberText.setTextColor(context.getResources().getColor(R.color.color_text_grey));
        holder.dealDot.setVisibility(View.GONE);
        return true;
    }

    /**
     * Rebinds every row, since a change of key can change which sizes are not applicable.
     */
    public void setSelectedDealKey(String selectedDealKey) {
        this.selectedDealKey = selectedDealKey;
        notifyDataSetChanged();
    }

    /**
     * Replaces all three values at once and rebinds everything; a null list makes the adapter show
     * no rows.
     */
    public void updateSelection(int selectedPosition, @Nullable String selectedDealKey, @Nullable ArrayList<PartySlot> partySlots){
        this.selectedPosition = selectedPosition;
        this.selectedDealKey = selectedDealKey;
        this.partySlots = partySlots;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The extra row is the trailing larger-party item; a null list gives zero rows and no
        // trailing item.
        return partySlots == null ? 0 : partySlots.size() + 1;
    }

    public ArrayList<PartySlot> getPartySlots(){
        return partySlots;
    }

    /**
     * Does not notify, so the highlight changes only when rows are next bound.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public class PartySlotViewHolder extends RecyclerView.ViewHolder{

        private ZTextView guestNumberText, fullText;
        private IconFont dealDot;

        public PartySlotViewHolder(final View itemView) {
            super(itemView);
            guestNumberText = (ZTextView) itemView.findViewById(R.id.tv_guest_number);
            dealDot = (IconFont) itemView.findViewById(R.id.icon_deal_dot);
            fullText = (ZTextView) itemView.findViewById(R.id.tv_res_full);
        }
    }
}
