/*
 * Shows a dialog for choosing variants of one menu group: radio buttons when the group needs
 * exactly one choice (min 1 and max 1), checkboxes otherwise. onCreateDialog builds mGroup from
 * the argument group and adds one tappable row per named item. Each tap goes through
 * selectVariantItem, which changes the selection flags of mGroup's items and the row icons. On
 * confirm, checkGroupSelectionValidity counts selected items against min and max. When the count
 * is valid, ZMenuGroup.copyData(group, mGroup) is applied, the argument group is marked as being
 * selected, and the parent's updateItemGroups is called. Cancel only dismisses, with no copyData
 * call.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.ZMenuGroup;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.util.Iterator;

public class GroupSelectionDialogFragment extends DialogFragment {


    /**
     * Built in onCreateDialog from the argument group and stays null when the arguments hold no
     * group.
     */
    ZMenuGroup mGroup;
    /**
     * Null until onCreateDialog builds the dialog, so the button handlers check it before
     * cancelling or dismissing.
     */
    AlertDialog mDialog = null;
    LayoutInflater mInflater;
    Activity mActivity;
    /**
     * Display size in pixels, used to scale paddings and to cap the list height; for a width of
     * 1080, width/20 gives 54 px side padding and width/60 gives 18 px.
     */
    int width, height;
    String currency = "";
    boolean isCurrencySuffix;
    /**
     * This field is static, so the parent is shared by every instance and is set again by each
     * newInstance call. onDestroy clears it; onCreateDialog sets it again from the parent fragment,
     * which is a new one after the screen is recreated.
     */
    static ItemSelectionDialogFragment mParentDialog;

    /**
     * The group goes into the arguments as a Serializable and currency and suffix flag as plain
     * values; onCreateDialog reads them back under the same keys.
     */
    public static GroupSelectionDialogFragment newInstance(ZMenuGroup group, String currency, boolean isSuffix, ItemSelectionDialogFragment aParenfragment) {
        mParentDialog = aParenfragment;
        GroupSelectionDialogFragment mGroupSelectionDialogFragment = new GroupSelectionDialogFragment();
        Bundle aBundle = new Bundle();
        aBundle.putSerializable("selectedGroup", group);
        aBundle.putString("currency", currency);
        aBundle.putBoolean("isCurrencySuffix",isSuffix);
        mGroupSelectionDialogFragment.setArguments(aBundle);
        return mGroupSelectionDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when onCreateDialog turned showsDialog off for an empty group, so
        // the window styling is skipped.
        if (getDialog() == null)
            return;
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // With FLAG_DIM_BEHIND, a dim amount of 0.8 darkens the content behind the dialog
        // strongly.
        wlp.dimAmount = (float) 0.8;
        wlp.flags|= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.flags|= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(wlp);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();
        // The parent fragment is cast here, so this dialog must be shown as a child of an
        // ItemSelectionDialogFragment or the cast throws ClassCastException.
        mParentDialog = (ItemSelectionDialogFragment) getParentFragment();
        mInflater = mActivity.getLayoutInflater();
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        ZMenuGroup group = (ZMenuGroup) getArguments().getSerializable("selectedGroup");
        currency = getArguments().getString("currency", "");
        isCurrencySuffix = getArguments().getBoolean("isCurrencySuffix");

        if (group != null) {
            mGroup = new ZMenuGroup(group);
        }

        // An empty or missing group returns mDialog while it is still null, so no dialog is built
        // and the fragment is not shown as one.
        if ((mGroup == null) || (mGroup.getItems() == null) || (mGroup.getItems().isEmpty())) {
            setShowsDialog(false);
            return mDialog;
        }

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(mActivity, R.style.Dialog);

        boolean isSingleMandatoryVariants;

        // For example min 1, max 1 gives radio buttons, while min 0, max 3 gives checkboxes.
        if ((mGroup.getMax() == 1) && (mGroup.getMin() == 1))
            isSingleMandatoryVariants = true;
        else
            isSingleMandatoryVariants = false;

        View rootView = mInflater.inflate(R.layout.ordering_delivery_menu_group, null);
        rootView.setPadding((int)ResourceUtils.getDimension2(R.dimen.padding_side), 0, (int)ResourceUtils.getDimension2(R.dimen.padding_side), 0);
        ScrollView variantsScrollView = (ScrollView) rootView.findViewById(R.id.delivery_variant_scrollview);
        variantsScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.findViewById(R.id.action_buttons_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.delivery_menu_group_name_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.seperator_layout).setVisibility(View.GONE);


        final LinearLayout groupVariantsContainer = (LinearLayout) rootView.findViewById(R.id.delivery_menu_group_container);
        // For a width of 1080 this is 18 px above the rows and 36 px below.
        groupVariantsContainer.setPadding(0, width/60, 0, width/30);
        groupVariantsContainer.setDividerDrawable(null);
        groupVariantsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        for(final ZMenuItem variant : mGroup.getItems()) {
            // Unnamed items get no row and can't be toggled here, yet checkGroupSelectionValidity
            // still counts them when they are already selected.
            if (TextUtils2.isNullOrBlank((CharSequence) variant.getName()))
                continue;

            variant.setPartOfSingleSelectionGroup(isSingleMandatoryVariants);

            View rootVariant = mInflater.inflate(R.layout.ordering_delivery_menu_variant, null);
            // selectVariantItem finds rows by reading this tag and comparing item ids.
            rootVariant.setTag(variant);

            rootVariant.setPadding(width/20, width/60, width/20, width/60);
            ((TextView)rootVariant.findViewById(R.id.delivery_menu_variant_name)).setText(variant.getName());

            // A price of zero or less leaves the price text as the layout defines it.
            if (variant.getPrice() > 0)
                ((TextView)rootVariant.findViewById(R.id.delivery_menu_variant_price)).setText(ZUtil.getPriceString(currency, variant.getPrice(), isCurrencySuffix));

            TextView selector = (TextView)rootVariant.findViewById(R.id.delivery_menu_variant_selector);

            if (variant.getIsSelected())
                selector.setTextColor(ResourceUtils.getColor2(R.color.color_green));
            else
                selector.setTextColor(ResourceUtils.getColor2(R.color.color_black));

            if (isSingleMandatoryVariants) {
                if (variant.getIsSelected())
                    selector.setText(ResourceUtils.getString4(R.string.zicon_selected_radio_button));
                else
                    selector.setText(ResourceUtils.getString4(R.string.zicon_unselected_radio_button));
            } else {
                if (variant.getIsSelected())
                    selector.setText(ResourceUtils.getString4(R.string.iconfont_selected_checkbox));
                else
                    selector.setText(ResourceUtils.getString4(R.string.iconfont_unselected_checkbox));
            }

            rootVariant.setTag(R.id.variant_parent_group_layout, groupVariantsContainer);
            // Index 1 needs a child from the layout already at index 0, which stays first; each
            // new row lands before earlier rows, so items A, B, C end up ordered as C, B, A.
            // selectVariantItem starts its scans at index 1 for this reason.
            groupVariantsContainer.addView(rootVariant, 1);
            rootVariant.setClickable(true);
            rootVariant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVariantItem(mGroup, variant, groupVariantsContainer, true);
                }
            });

        }

        aBuilder.setCancelable(true);

        View okButton = rootView.findViewById(R.id.action_buttons_container).findViewById(R.id.confirm_group_selection);
        View cancelButton = rootView.findViewById(R.id.action_buttons_container).findViewById(R.id.cancel_group_selection);

        okButton.getLayoutParams().height = (int)ResourceUtils.getDimension2(R.dimen.zbutton_height_large);
        cancelButton.getLayoutParams().height = (int)ResourceUtils.getDimension2(R.dimen.zbutton_height_large);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // An invalid count shows a toast from checkGroupSelectionValidity and leaves the
                // dialog open with its edits.
                if (GroupSelectionDialogFragment.this.checkGroupSelectionValidity(mGroup)) {
                    ZMenuGroup.copyData(group, mGroup);
                    group.setBeingSelected(true);
                    // mParentDialog is the static field set in onCreateDialog, so this call
                    // reaches the fragment that currently hosts the dialog.
                    mParentDialog.updateItemGroups();
                    if (mDialog != null)
                        mDialog.cancel();
                }
            }
        });

        // Dismissing here skips copyData, so taps made in this dialog are not applied to the
        // argument group.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        View groupHeader = mInflater.inflate(R.layout.ordering_delivery_menu_selection_header, null);

        groupHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        groupHeader.setPadding((int)ResourceUtils.getDimension2(R.dimen.padding_side), 0, (int)ResourceUtils.getDimension2(R.dimen.padding_side), 0);
        groupHeader.findViewById(R.id.customized_layout).setPadding(width/20, width/40, width/20, width/40);
        
        ((TextView)groupHeader.findViewById(R.id.delivery_menu_group_dialog_title)).setText(mGroup.getLabel());

        // For example min 0, max 3 shows the max text, and min 2, max 4 shows the min and max
        // text; min 0 with max 0 matches no branch and leaves the text empty.
        String minMaxGroupString = "";

        if ((mGroup.getMin() < 1) && (mGroup.getMax() > 0))
            minMaxGroupString = ResourceUtils.getString2(R.string.max_n_choices, mGroup.getMax());
        else if ((mGroup.getMin() == 1) && (mGroup.getMax() == 1))
            minMaxGroupString = ResourceUtils.getString4(R.string.single_mandatory_choice);
        else if ((mGroup.getMin() > 0) && (mGroup.getMax() > 0))
            minMaxGroupString = ResourceUtils.getString3(R.string.min_n_max_n_choices, mGroup.getMin(), mGroup.getMax());

        ((TextView)groupHeader.findViewById(R.id.delivery_menu_group_dialog_title_info)).setText(minMaxGroupString);

        ((TextView)groupHeader.findViewById(R.id.delivery_menu_group_dialog_title_info)).setPadding(0, width/100, 0, 0);

        aBuilder.setCustomTitle(groupHeader);

        // The list is capped at two fifths of the display height, so a height of 1920 limits both
        // the scroll view and the container to 768 px.
        variantsScrollView.measure(0, (height*2)/5);

        if (variantsScrollView.getMeasuredHeight() > (height*2)/5) {
            variantsScrollView.getLayoutParams().height = (height*2)/5;
            groupVariantsContainer.getLayoutParams().height = (height*2)/5;
        }

        aBuilder.setView(rootView);
        mDialog = aBuilder.create();

        if (mDialog.getWindow() != null) {
            if (mDialog.getWindow().getAttributes() != null) {
                // Set before the dialog is shown, so the overshoot animation applies when it first
                // appears.
                mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationWithOvershoot;
            }
        }

        // After the dialog is shown, the positive button gets the same check-then-apply handler as
        // okButton.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (GroupSelectionDialogFragment.this.checkGroupSelectionValidity(mGroup)) {
                            ZMenuGroup.copyData(group, mGroup);
                            group.setBeingSelected(true);
                            mParentDialog.updateItemGroups();
                            mDialog.cancel();
                        }
                    }
                });
            }
        });

        return mDialog;

    }

    /**
     * Both modes match rows by the id of their tagged item. In single-choice mode the tapped item
     * is selected and every other row is deselected along with all items of its nested groups;
     * tapping the selected row again keeps it selected. In multi-choice mode the tapped item
     * toggles, and turning it off also clears the items of its nested groups.
     */
    private void selectVariantItem(ZMenuGroup group, ZMenuItem item, LinearLayout groupVariantsContainer, boolean isClicked) {

        // One child or fewer means the container holds only its first child and no variant rows.
        if (groupVariantsContainer.getChildCount() <= 1)
            return;

        if ((group.getMin() == 1) && (group.getMax() == 1)) {
            for (int index = 1; index < groupVariantsContainer.getChildCount(); index++) {
                View variantItemView = groupVariantsContainer.getChildAt(index);

                if (variantItemView == null)
                    continue;

                // Children without a ZMenuItem tag, such as the layout's first child, are skipped.
                if ((variantItemView.getTag() == null) || (!(variantItemView.getTag() instanceof ZMenuItem)))
                    continue;

                ZMenuItem itemAtIndex = (ZMenuItem) variantItemView.getTag();

                // For rows with ids 5, 7 and 9, tapping 7 gives 7 a green selected radio and turns
                // 5 and 9 black and unselected.
                if (itemAtIndex.getId() == item.getId()) {

                    if (isClicked) {
                        itemAtIndex.setIsSelected(true);
                        ((TextView)variantItemView.findViewById(R.id.delivery_menu_variant_selector)).setText(ResourceUtils.getString4(R.string.zicon_selected_radio_button));
                        ((TextView)variantItemView.findViewById(R.id.delivery_menu_variant_selector)).setTextColor(getResources().getColor(R.color.color_green));
                    }
                } else {
                    itemAtIndex.setIsSelected(false);
                    ((TextView)variantItemView.findViewById(R.id.delivery_menu_variant_selector)).setText(ResourceUtils.getString4(R.string.zicon_unselected_radio_button));
                    ((TextView)variantItemView.findViewById(R.id.delivery_menu_variant_selector)).setTextColor(getResources().getColor(R.color.color_black));

                    //reset the groups too.
                    for (ZMenuGroup menuGroup : itemAtIndex.getGroups()) {
                        for (ZMenuItem itemInGroup : menuGroup.getItems()) {
                            itemInGroup.setIsSelected(false);
                        }
                    }
                }
            }
        } else {
            View currentView = null;
            for (int index = 1; index < groupVariantsContainer.getChildCount(); index++) {
                View variantItemView = groupVariantsContainer.getChildAt(index);

                if (variantItemView == null)
                    continue;

                if ((variantItemView.getTag() == null) || (!(variantItemView.getTag() instanceof ZMenuItem)))
                    continue;

                ZMenuItem itemAtIndex = (ZMenuItem) variantItemView.getTag();

                if (itemAtIndex.getId() == item.getId()) {
                    currentView = variantItemView;
                    break;
                }
            }

            // If no row carries the tapped item's id, nothing changes.
            if (currentView == null)
                return;

            ZMenuItem itemAtIndex = (ZMenuItem) currentView.getTag();

            if (!itemAtIndex.getIsSelected()) {
                itemAtIndex.setIsSelected(true);
                ((TextView)currentView.findViewById(R.id.delivery_menu_variant_selector)).setText(ResourceUtils.getString4(R.string.iconfont_selected_checkbox));
                ((TextView)currentView.findViewById(R.id.delivery_menu_variant_selector)).setTextColor(getResources().getColor(R.color.color_green));
            } else if (itemAtIndex.getIsSelected()) {

                itemAtIndex.setIsSelected(false);

                //reset the groups too.
                for (ZMenuGroup menuGroup : itemAtIndex.getGroups()) {
                    for (ZMenuItem itemInGroup : menuGroup.getItems())
                        itemInGroup.setIsSelected(false);
                }

                ((TextView)currentView.findViewById(R.id.delivery_menu_variant_selector)).setText(ResourceUtils.getString4(R.string.iconfont_unselected_checkbox));
                ((TextView)currentView.findViewById(R.id.delivery_menu_variant_selector)).setTextColor(getResources().getColor(R.color.color_black));
            }

        }

    }

    /**
     * Counts selected flags over every item of the group, including unnamed ones with no row,
     * while the toast text uses mGroup's limits. For min 1, max 2: three selected shows the max
     * toast and returns false, none shows the min toast and returns false, and two returns true
     * with no toast.
     */
    private boolean checkGroupSelectionValidity(ZMenuGroup group) {
        int selected = 0;

        for(ZMenuItem item : group.getItems()) {
            if (item.getIsSelected())
                selected += 1;
        }

        if (selected > group.getMax()) {
            Toast.makeText(mActivity,  ResourceUtils.getString2(R.string.max_n_choices, mGroup.getMax()), Toast.LENGTH_SHORT).show();
        } else if (selected < group.getMin()) {
            Toast.makeText(mActivity,  ResourceUtils.getString2(R.string.min_n_choices, mGroup.getMin()), Toast.LENGTH_SHORT).show();
        }

        if ((selected <= group.getMax()) && (selected >= group.getMin())) {
            return true;
        }

        return false;
    }


    @Override
    public void onDestroy() {
        // Clears the activity and the static parent so neither is kept after this fragment is
        // gone.
        mActivity = null;
        mParentDialog = null;
        super.onDestroy();
    }
}
