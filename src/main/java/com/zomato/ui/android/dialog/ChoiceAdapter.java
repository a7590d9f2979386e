/*
 * Single-choice list adapter: each row is an inflated radio-button layout showing one entry of
 * items, and the adapter itself holds the selected position. A tap on a row stores that row's
 * position and calls notifyDataSetChanged, so every visible row redraws with only the tapped one
 * checked. It then reports the tap to the optional ItemClickListener, which ZCustomDialog connects
 * to its ChoiceListener.
 */
package com.zomato.ui.android.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends ArrayAdapter<String> {
    Context context;
    int layoutRes;
    ArrayList<String> items;
    /**
     * -1 means no selection; while it stays -1, getView leaves each radio button's checked state
     * untouched.
     */
    int selectedPosition = -1;
    ItemClickListener itemClickListener;
    /**
     * States match top to bottom: checked rows tint green, unchecked rows light grey, and the
     * empty state set is the white fallback.
     */
    final ColorStateList tintList = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
                    new int[]{}
            },
            new int[]{
                    ResourceUtils.getColor(AppResources.ColorIds.color_material_green),
                    ResourceUtils.getColor(AppResources.ColorIds.color_light_grey),
                    ResourceUtils.getColor(AppResources.ColorIds.color_white)
            });

    public ChoiceAdapter(Context context, int resource, List<String> objects, int selectedPosition) {
        super(context, resource, objects);
        this.context = context;
        layoutRes = resource;
        // The list must be an ArrayList, or this cast throws ClassCastException.
        this.items = (ArrayList<String>) objects;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.single_choice_radio_button, null);
        }

        AppCompatRadioButton rb = (AppCompatRadioButton) convertView.findViewById(AppResources.IdRes.radiobutton);
        // The radio button takes no focus or clicks, so taps fall through to the row's click
        // listener set below.
        rb.setFocusable(false);
        rb.setClickable(false);
        rb.setFocusableInTouchMode(false);

        ZTextView title = ((ZTextView) convertView.findViewById(AppResources.IdRes.text_view));
        title.setText(items.get(position));
        // The click handler reads the new selection back from this tag.
        convertView.setTag(position);

        // Tinting applies only above Lollipop, that is API 22 and up; older devices keep the
        // default radio colors.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            rb.setButtonTintList(tintList);
        }

        if (selectedPosition != -1) {
            rb.setChecked(position == selectedPosition);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (int) v.getTag();
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
