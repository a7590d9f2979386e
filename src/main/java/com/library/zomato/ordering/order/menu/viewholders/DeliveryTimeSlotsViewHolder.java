/*
 * Shows the pre-order delivery time in the cart and lets the user pick a slot from a horizontal
 * list. Slot data and the current selection come from the activity data callbacks through
 * setUpData, which the constructor, bind and refreshSlots each call before touching the views.
 * Tapping the time row opens or closes the slot list. Choosing a slot writes its id and position
 * back to the callbacks, updates the shown time, scrolls to it and, for DeliveryMenuActivity,
 * reports the change. The constructor needs an Activity context and builds the list adapter only
 * when slots exist.
 */
package com.library.zomato.ordering.order.menu.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.menu.DeliveryMenuActivity;
import com.library.zomato.ordering.order.menu.adapter.TimeSlotsRVAdapter;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.views.CenterLayoutManager;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

public class DeliveryTimeSlotsViewHolder extends RecyclerView.ViewHolder {
    private Activity mActivity;

    private RelativeLayout deliveryTimeContainer;
    private IconFont icon1;
    private IconFont iconfontInvertedCarret;
    public ZTextView tvDeliveryTime;
    private LinearLayout preorderTimeSlotsContainer;
    public RecyclerView mRvTimeSlots;
    protected ZTextView mTvEmptyTime;
    private ZSeparator timeslotSeparator;

    private CenterLayoutManager centerLayoutManager;

    private Context mContext;
    private TimeSlotsRVAdapter timeSlotsRVAdapter;
    private CartFragmentCallbacks mCartFragmentCallbacks;
    private DeliveryMenuActivityDataCallbacks dmaDataCallbacks;
    /**
     * Width passed in by the caller. The time row's height is one eighth of it.
     */
    private int width;

    private ZMenuInfo deliveryMenuInfo = new ZMenuInfo();
    private ZMenuInfo.PreOrderInfo mPreOrderInfo;
    private SharedPreferences prefs;

    /**
     * Description of the chosen slot; empty until a slot's text has been shown.
     */
    protected String selectedDisplayTime = "";
    protected int mSelectedSlotId;
    /**
     * A value of -1 means no slot is selected. bind uses it to choose between highlighting a slot
     * and opening the list.
     */
    private int mSelectedSlotPosition = -1;

    public DeliveryTimeSlotsViewHolder(View view, Context mContext, CartFragmentCallbacks cartFragmentCallbacks,
                                       DeliveryMenuActivityDataCallbacks menuActivityDataCallbacks, int w) {
        super(view);

        this.mContext = mContext;
        // An Activity is required because the layout manager is built with it and slot changes are
        // reported to it.
        if (this.mContext instanceof Activity) {
            mActivity = (Activity) this.mContext;
        } else {
            throw new RuntimeException("Please pass Activity context to CartRecyclerViewAdapter");
        }
        this.mCartFragmentCallbacks = cartFragmentCallbacks;
        this.dmaDataCallbacks = menuActivityDataCallbacks;
        this.width = w;
        this.prefs = mContext.getApplicationContext().getSharedPreferences(
                "application_settings", Context.MODE_PRIVATE);
        // Data is loaded before the views, so that setTimeSlotsRecyclerView below has the
        // pre-order info.
        setUpData();
        // Init view elements
        deliveryTimeContainer = (RelativeLayout) view.findViewById(R.id.delivery_time_container);

        icon1 = (IconFont) view.findViewById(R.id.icon1);
        iconfontInvertedCarret = (IconFont) view.findViewById(R.id.iconfont_inverted_carret);
        tvDeliveryTime = (ZTextView) view.findViewById(R.id.tv_delivery_time);

        preorderTimeSlotsContainer = (LinearLayout) view.findViewById(R.id.preorder_timeslots_container);
        mRvTimeSlots = (RecyclerView) view.findViewById(R.id.rv_timeslots);
        mTvEmptyTime = (ZTextView) view.findViewById(R.id.tv_time_empty);
        timeslotSeparator = (ZSeparator) view.findViewById(R.id.timeslot_separator);
        wireUpUIComponents();
        setTimeSlotsRecyclerView(mPreOrderInfo);
    }

    /**
     * Without callbacks nothing changes. If the menu info is null, mPreOrderInfo keeps its
     * previous value.
     */
    private void setUpData() {
        if (dmaDataCallbacks != null) {
            deliveryMenuInfo = dmaDataCallbacks.getMenu();
            if (deliveryMenuInfo != null)
                mPreOrderInfo = deliveryMenuInfo.getPreOrderInfo();

            mSelectedSlotPosition = dmaDataCallbacks.getSelectedTimeSlotPosition();
            mSelectedSlotId = dmaDataCallbacks.getSelectedTimeSlotId();
        }
    }

    private void wireUpUIComponents() {
        // Integer division: a width of 1080 gives a row height of 135, and widths under 8 give 0.
        int height = width / 8;
        deliveryTimeContainer.getLayoutParams().height = height;
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRvTimeSlots.setLayoutManager(centerLayoutManager);
    }

    /**
     * Resets the selection marker, though setUpData overwrites it when callbacks exist. It then
     * rebuilds the adapter, opens the list and shows the red select-a-slot prompt.
     */
    public void refreshSlots() {
        mSelectedSlotPosition = -1;
        setUpData();
        setTimeSlotsRecyclerView(mPreOrderInfo);
        showHideSlotsContainer(true);
        setSlotDescTextUI("");
    }

    public void bind() {
        setUpData();
        // Needs an adapter, which exists only after setTimeSlotsRecyclerView has run with a
        // non-empty slot list.
        if (mPreOrderInfo != null && mPreOrderInfo.getPreOrderSlots() != null && !mPreOrderInfo.getPreOrderSlots().isEmpty()
                && timeSlotsRVAdapter != null) {
            // A stored selection is highlighted, its text shown and the list collapsed. With no
            // selection the list stays open for a pick.
            if (mSelectedSlotPosition > -1) {
                timeSlotsRVAdapter.setSelectedPosition(mSelectedSlotPosition);
                setDisplayTextAndScroll(mPreOrderInfo, mSelectedSlotPosition);
                showHideSlotsContainer(false);
            } else {
                showHideSlotsContainer(true);
            }
            // Redraws all slots so that the adapter's selected position takes effect.
            timeSlotsRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without slots, the list and separator are hidden and the empty text is shown. The adapter,
     * the callback and the row click listener keep any earlier values.
     */
    protected void setTimeSlotsRecyclerView(final ZMenuInfo.PreOrderInfo preOrderInfo) {
        if (preOrderInfo != null && preOrderInfo.getPreOrderSlots() != null && !preOrderInfo.getPreOrderSlots().isEmpty()) {
            mRvTimeSlots.setVisibility(View.VISIBLE);
            mTvEmptyTime.setVisibility(View.GONE);
            int firstEnabledPosition = -1;
            int size = preOrderInfo.getPreOrderSlots().size();

            // Runs with the adapter position of a tapped slot. The slot id comes from the field
            // mPreOrderInfo at call time, while the text and scroll use the preOrderInfo captured
            // here.
            mTimeSelectedCallable = new ActionCallback() {
                @Override
                public void call(Object data) {
                    int position = (int) data;
                    mSelectedSlotId = mPreOrderInfo.getPreOrderSlots().get(position).getSlotId();
                    if(dmaDataCallbacks != null) {
                        dmaDataCallbacks.setSelectedTimeSlotId(mSelectedSlotId);
                        dmaDataCallbacks.setSelectedTimeSlotPosition(position);
                    }
                    setDisplayTextAndScroll(preOrderInfo, position);
                    if (mActivity != null && mActivity instanceof DeliveryMenuActivity) {
                        ((DeliveryMenuActivity) mActivity).timeSlotChanged(position);
                    }
                }
            };

            // The adapter receives the slot list and this callback, so selections reach the holder
            // only through the callback.
            timeSlotsRVAdapter = new TimeSlotsRVAdapter(mContext, preOrderInfo.getPreOrderSlots(), mTimeSelectedCallable);
            mRvTimeSlots.setAdapter(timeSlotsRVAdapter);

            // Finds the first slot whose availability flag is 1. Example: flags 0, 0, 1, 1 give
            // position 2, and the list scrolls so that slot sits at offset 0. If no slot is
            // available, no scroll happens.
            for (int i = 0; i < size; i++) {
                if (preOrderInfo.getPreOrderSlots().get(i).getIsAvailable() == 1 && firstEnabledPosition == -1) {
                    firstEnabledPosition = i;
                }
            }

            if (firstEnabledPosition != -1) centerLayoutManager.scrollToPositionWithOffset(firstEnabledPosition, 0);

            timeslotSeparator.setVisibility(View.VISIBLE);
            // Opening the list also scrolls to the selected slot id; closing only hides it.
            deliveryTimeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (preorderTimeSlotsContainer != null) {
                        if (preorderTimeSlotsContainer.getVisibility() != View.VISIBLE) {
                            showHideSlotsContainer(true);
                            focusSelectedSlot(preOrderInfo, mSelectedSlotId);
                        } else {
                            showHideSlotsContainer(false);
                        }
                    }
                }
            });
        } else {
            mRvTimeSlots.setVisibility(View.GONE);
            mTvEmptyTime.setVisibility(View.VISIBLE);
            timeslotSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Null until slots exist, and replaced each time the list is rebuilt.
     */
    protected ActionCallback mTimeSelectedCallable;

    /**
     * Keeps the list's visibility and the caret's direction in step. The two rotateView calls use
     * the same angles in reverse order.
     */
    private void showHideSlotsContainer(boolean show) {
        if (show) {
            preorderTimeSlotsContainer.setVisibility(View.VISIBLE);
            ViewUtils.rotateView(iconfontInvertedCarret, 0, -180, 0, null);
        } else {
            preorderTimeSlotsContainer.setVisibility(View.GONE);
            ViewUtils.rotateView(iconfontInvertedCarret, -180, 0, 0, null);
        }
    }

    private void setDisplayTextAndScroll(ZMenuInfo.PreOrderInfo preOrderInfo, int position) {
        // Only the upper bound of position is checked, so callers must pass non-negative
        // positions.
        if (preOrderInfo != null && preOrderInfo.getPreOrderSlots() != null && !preOrderInfo.getPreOrderSlots().isEmpty()
                && position < preOrderInfo.getPreOrderSlots().size()
                && preOrderInfo.getPreOrderSlots().get(position) != null) {
            selectedDisplayTime = preOrderInfo.getPreOrderSlots().get(position).getDescription();
            int slotId = preOrderInfo.getPreOrderSlots().get(position).getSlotId();
            setSlotDescTextUI(selectedDisplayTime);
            focusSelectedSlot(preOrderInfo, slotId);
        }
    }

    private void focusSelectedSlot(final ZMenuInfo.PreOrderInfo preOrderInfo, final int selectedSlotId) {
        // Slot ids of 0 or less count as no selection, and nothing scrolls.
        if (selectedSlotId > 0 && preOrderInfo != null && preOrderInfo.getPreOrderSlots() != null && !preOrderInfo.getPreOrderSlots().isEmpty()) {
            // Queued on the list's message queue to run 100 ms later rather than at once.
            mRvTimeSlots.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < preOrderInfo.getPreOrderSlots().size(); i++) {
                        if (preOrderInfo.getPreOrderSlots().get(i).getSlotId() == selectedSlotId) {
                            // The loop only confirms that the id is still in the list. The scroll
                            // target is the stored mSelectedSlotPosition, not the matching index.
                            mRvTimeSlots.smoothScrollToPosition(mSelectedSlotPosition);
                            break;
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Blank text, as refreshSlots passes, shows the select-a-time-slot prompt in red. Any other
     * text is shown in black, with the icon coloured to match.
     */
    private void setSlotDescTextUI(String text) {
        if (!TextUtils2.isNullOrBlank((CharSequence) text)) {
            tvDeliveryTime.setText(text);
            tvDeliveryTime.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
            icon1.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
        } else {
            tvDeliveryTime.setText(ResourceUtils.getString(R.string.select_a_time_slot));
            tvDeliveryTime.setTextColor(ResourceUtils.getColor(R.color.color_red));
            icon1.setTextColor(ResourceUtils.getColor(R.color.color_red));
        }
    }

    /**
     * Null until a non-empty slot list has been set.
     */
    public TimeSlotsRVAdapter getTimeSlotsRVAdapter() {
        return timeSlotsRVAdapter;
    }

    public ZMenuInfo.PreOrderInfo getmPreOrderInfo() {
        return mPreOrderInfo;
    }
}
