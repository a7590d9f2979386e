/*
 * Feeds a pager with one card per Deal, or with a single centred no-deals message when the list is
 * empty. Each page is added to the container and returned as its own key; isViewFromObject
 * compares keys by identity and destroyItem removes the page. On a card, the apply button passes
 * the Deal to the click listener. A tap elsewhere on the card opens a detail dialog and logs an
 * analytics event against the tracker restaurant.
 */
package com.zomato.android.book.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zomato.android.book.R;
import com.zomato.android.book.models.Deal;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;

import java.util.ArrayList;

public class DealsPagerAdapter extends PagerAdapter{

    private Context context;
    private ArrayList<Deal> deals;
    private ActionCallback dealClickListener;
    private Restaurant2 tracker;

    /**
     * The deals list is held, not copied; getCount, instantiateItem and the click handlers all
     * read it directly.
     */
    public DealsPagerAdapter(final Context context, ArrayList<Deal> deals, final Restaurant2 tracker, final ActionCallback dealClickListener){
        this.context = context;
        this.deals = deals;
        this.dealClickListener = dealClickListener;
        this.tracker = tracker;
    }

    @Override
    public int getCount() {
        // A single placeholder page is shown when there are no deals
        return deals.size() == 0 ? 1 : deals.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so a page matches a key only when both are
        // the same object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        // With an empty list, getCount reports 1, so this runs once with position 0 and builds the
        // placeholder text in code instead of inflating a layout.
        if(deals.size() == 0){
            ZTextView noDeals = new ZTextView(context, ZTextView.TextViewType.BODY);
            view = noDeals;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0, context.getResources().getDimensionPixelOffset(R.dimen.padding_side),0);
            noDeals.setLayoutParams(params);
            noDeals.setGravity(Gravity.CENTER);
            noDeals.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            noDeals.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.padding_small), context.getResources().getDimensionPixelOffset(R.dimen.padding_bigger), context.getResources().getDimensionPixelOffset(R.dimen.padding_small), context.getResources().getDimensionPixelOffset(R.dimen.padding_bigger));
            noDeals.setText(context.getString(R.string.no_deals_available));
            container.addView(view);
        }else {
            view = View.inflate(context, R.layout.deals_pager_item, null);
            ZTextView tvDealTitle = (ZTextView) view.findViewById(R.id.tv_deal_title);
            tvDealTitle.setText(deals.get(position).getTitle());

            ZTextView tvDealDesc = (ZTextView) view.findViewById(R.id.tv_deal_description);
            tvDealDesc.setText(deals.get(position).getDescription());
            // The description is cut to one line with an ellipsis; the full text appears in the
            // dialog opened by tapping the card.
            tvDealDesc.setMaxLines(1);
            tvDealDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDealDesc.setPadding(0,0,context.getResources().getDimensionPixelOffset(R.dimen.padding_small),0);

            ZButton btnApply = (ZButton) view.findViewById(R.id.btn_deal_apply);
            btnApply.setBackgroundResource(R.drawable.rounded_rect_unfilled_light_grey);
            btnApply.setTextColor(context.getResources().getColor(R.color.color_green));
            btnApply.setText(context.getString(R.string.apply));
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured from this instantiateItem call, and the deal is looked
                    // up again from the shared list at tap time.
                    dealClickListener.call(deals.get(position));
                }
            });

            // Taps on the apply button go to that button's own listener, so this one handles taps
            // on the rest of the card.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setTitle(deals.get(position).getTitle());
                    config.setDescription(deals.get(position).getDescription());
                    config.setAction1Text(context.getString(R.string.ok));
                    config.setAction1Color(context.getResources().getColor(R.color.color_red));
                    ShowcaseDialog.show(context, null, config).show();
                    // Logs the showDealDetail event with the deal's id for the tracker restaurant.
                    AnalyticsHelper.trackTableResWithCategory(context, tracker, "showDealDetail", deals.get(position).getId(),"");
                }
            });

            container.addView(view);
        }
        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // With zero or one deal, a page fills the pager. With two or more, each page takes 90% of
        // the width, so the edge of the next card shows; for example, 3 deals give 0.90f for every
        // page.
        return deals.size() < 2 ? 1f : 0.90f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so removing it undoes the addView done
        // there.
        container.removeView((View)object);
    }
}
