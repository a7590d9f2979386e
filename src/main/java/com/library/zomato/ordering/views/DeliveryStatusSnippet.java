/*
 * Shows an order's progress as a horizontal row of four status steps joined by connector views,
 * inflated from a layout. Every constructor runs initialize, which inflates the layout, caches its
 * child views in fields and gives each step container the width of the widest label any step may
 * show. setTab then colors the icons and connectors green or the background color according to the
 * tab's status codes, and picks pickup or delivery wording for the last two labels.
 * setDeliveredState paints every step green without reading a tab. Both rely on the fields set in
 * initialize, so they work only after construction has inflated the layout.
 */
package com.library.zomato.ordering.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.ZTab;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;
import java.util.Arrays;

public class DeliveryStatusSnippet extends LinearLayout{

    /**
     * Step containers; initialize gives all four the same width so the labels line up evenly.
     */
    private RelativeLayout statusSentContainer;
    private RelativeLayout statusAcceptedContainer;
    private RelativeLayout statusEnrouteContainer;
    private RelativeLayout statusDeliveredContainer;

    private ZTextView statusAcceptedIcon;
    private View acceptedRight;
    private IconFont statusAccepted;

    private IconFont statusConfirmed;
    private ZTextView statusConfirmedIcon;
    private View confirmedLeft;
    private View confirmedRight;

    /**
     * In this class it is only used inside initialize, to measure the width of each candidate
     * label.
     */
    private ZTextView dummyTextView;
    private ZTextView tvStatusConfirmed;
    private ZTextView statusEnrouteIcon;
    private View enrouteLeft;
    private View enrouteRight;
    private IconFont statusEnroute;

    private ZTextView statusDeliveredIcon;
    private View deliveredLeft;
    private IconFont statusDelivered;

    /**
     * Connector views between adjacent step containers, colored together with the icons in setTab
     * and setDeliveredState.
     */
    private View viewBetweenSentAndAccepted, viewBetweenAcceptedAndEnroute, viewBetweenEnrouteAndDelivered;

    /**
     * Every label a step can show, including the pickup variants that setTab swaps in. Measuring
     * all six lets the containers fit whichever label is chosen later without resizing.
     */
    private ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(
            ResourceUtils.getString(R.string.sent),
            ResourceUtils.getString(R.string.Confirmed),
            ResourceUtils.getString(R.string.enroute),
            ResourceUtils.getString(R.string.delivered),
            ResourceUtils.getString(R.string.prepared),
            ResourceUtils.getString(R.string.pickedup)));

    /**
     * All three constructors defer to initialize, so a view built from code or from XML ends up
     * with the same children and widths.
     */
    public DeliveryStatusSnippet(Context context) {
        super(context);
        initialize(context);
    }

    public DeliveryStatusSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DeliveryStatusSnippet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // Fills the parent's width and wraps its content height; the children are laid out in a
        // row and aligned to the bottom edge.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated children directly to this view, so the findViewById calls below
        // search them. Each cast expects the layout to declare that id with that type, otherwise a
        // ClassCastException is thrown here.
        inflater.inflate(R.layout.ordering_delivery_status_snippet, this, true);

        statusSentContainer = (RelativeLayout)findViewById(R.id.status_sent_container);
        statusAcceptedContainer = (RelativeLayout)findViewById(R.id.status_accepted_container);
        statusEnrouteContainer = (RelativeLayout)findViewById(R.id.status_enroute_container);
        statusDeliveredContainer = (RelativeLayout)findViewById(R.id.status_delivered_container);

        statusAcceptedIcon = (ZTextView)findViewById(R.id.status_accepted_icon);
        acceptedRight = findViewById(R.id.accepted_right);
        statusAccepted = (IconFont) findViewById(R.id.status_accepted);

        statusConfirmedIcon = (ZTextView)findViewById(R.id.status_confirmed_icon);
        confirmedLeft = findViewById(R.id.confirmed_left);
        confirmedRight = findViewById(R.id.confirmed_right);
        statusConfirmed = (IconFont)findViewById(R.id.status_confirmed);

        statusEnrouteIcon = (ZTextView)findViewById(R.id.status_enroute_icon);
        enrouteLeft = findViewById(R.id.enroute_left);
        enrouteRight = findViewById(R.id.enroute_right);
        statusEnroute = (IconFont)findViewById(R.id.status_enroute);

        statusDeliveredIcon = (ZTextView)findViewById(R.id.status_delivered_icon);
        deliveredLeft = findViewById(R.id.delivered_left);
        statusDelivered = (IconFont)findViewById(R.id.status_delivered);

        dummyTextView = (ZTextView)findViewById(R.id.dummy_text_view);

        viewBetweenSentAndAccepted = findViewById(R.id.view_between_sent_and_accepted);
        viewBetweenAcceptedAndEnroute = findViewById(R.id.view_between_accepted_and_enroute);
        viewBetweenEnrouteAndDelivered = findViewById(R.id.view_between_enroute_and_delivered);

        // Size every status container to the widest possible status label
        int maxWidth = -1;
        for (int i= 0; i < statusList.size(); i++) {
            dummyTextView.setText(statusList.get(i));
            // measure(0, 0) passes an UNSPECIFIED spec, so the text view reports the natural width
            // of its current label.
            dummyTextView.measure(0, 0);
            int measuredWidth = dummyTextView.getMeasuredWidth();
            // maxWidth starts at -1 and the list always holds six strings, so after the loop it is
            // the largest measured width and at least zero. Labels measuring 60, 95 and 80 pixels,
            // for example, leave 95.
            if(measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
        }
        // The layout params are changed in place during construction, before the first layout
        // pass, and that pass picks up the new widths.
        statusSentContainer.getLayoutParams().width = maxWidth;
        statusAcceptedContainer.getLayoutParams().width = maxWidth;
        statusEnrouteContainer.getLayoutParams().width = maxWidth;
        statusDeliveredContainer.getLayoutParams().width = maxWidth;

        this.invalidate();
    }

    /**
     * Does nothing for a null tab or one whose id is null or blank, leaving the previous colors
     * and labels in place. Otherwise at most one coloring branch runs; a status that matches none
     * of them keeps the current colors but still updates the labels.
     */
    public void setTab(ZTab tab) {
        if(tab != null && !TextUtils2.isNullOrBlank(tab.getId())) {

            // Status 1 with payment status 1: only the first icon is green. Every connector and
            // every other icon reverts to the background color, which also clears colors left by
            // an earlier call.
            if(tab.getStatus() == 1 && tab.getPaymentStatus() == 1) {
                statusAccepted.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusConfirmed.setTextColor(ResourceUtils.getColor(R.color.color_background));
                statusEnroute.setTextColor(ResourceUtils.getColor(R.color.color_background));
                statusDelivered.setTextColor(ResourceUtils.getColor(R.color.color_background));

                // Unlike the other branches, this one sets a plain color resource as the drawable
                // instead of the rounded green shape.
                acceptedRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.color_background));

                confirmedLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                confirmedRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                enrouteLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                enrouteRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));

                deliveredLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));

                viewBetweenSentAndAccepted.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                viewBetweenAcceptedAndEnroute.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                viewBetweenEnrouteAndDelivered.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
            }

            else if(tab.getStatus() == 2 && tab.getDeliveryStatus() == 3) {
                // Status 2 with delivery status 3 must be tested before the plain status 2 branch
                // below, which would otherwise catch it. Here the first three icons and the
                // connectors up to the third step turn green, while the last icon and its
                // connectors stay the background color.
                statusAccepted.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusConfirmed.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusEnroute.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusDelivered.setTextColor(ResourceUtils.getColor(R.color.color_background));

                acceptedRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ordersdk_green_left_rounded));

                confirmedLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                confirmedRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                enrouteLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                enrouteRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));

                deliveredLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                statusDelivered.setTextColor(ResourceUtils.getColor(R.color.color_background));

                viewBetweenSentAndAccepted.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                viewBetweenAcceptedAndEnroute.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                viewBetweenEnrouteAndDelivered.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
            }

            else if(tab.getStatus() == 2) {
                // Any other status 2: the first two icons, confirmedLeft and the first connector
                // are green, and everything after them reverts to the background color.
                statusAccepted.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusConfirmed.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusEnroute.setTextColor(ResourceUtils.getColor(R.color.color_background));
                statusDelivered.setTextColor(ResourceUtils.getColor(R.color.color_background));

                acceptedRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ordersdk_green_left_rounded));

                confirmedLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                confirmedRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                enrouteLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                enrouteRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));

                deliveredLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));

                viewBetweenSentAndAccepted.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                viewBetweenAcceptedAndEnroute.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
                viewBetweenEnrouteAndDelivered.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
            }

            else if(tab.getStatus() == 6) {
                // Status 6 colors every icon and connector green, the same as setDeliveredState.
                statusAccepted.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusConfirmed.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusEnroute.setTextColor(ResourceUtils.getColor(R.color.color_green));
                statusDelivered.setTextColor(ResourceUtils.getColor(R.color.color_green));

                acceptedRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ordersdk_green_left_rounded));

                confirmedLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                confirmedRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                enrouteLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                enrouteRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));

                deliveredLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));

                viewBetweenSentAndAccepted.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                viewBetweenAcceptedAndEnroute.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
                viewBetweenEnrouteAndDelivered.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
            }
            // Pickup mode, compared case-insensitively, swaps the last two labels for prepared and
            // picked up. A null mode or any other mode gives en route and delivered, because
            // equalsIgnoreCase returns false for null.
            statusEnrouteIcon.setText("pickup".equalsIgnoreCase(tab.getDeliveryMode()) ? ResourceUtils.getString(R.string.prepared): ResourceUtils.getString(R.string.enroute));
            statusDeliveredIcon.setText("pickup".equalsIgnoreCase(tab.getDeliveryMode()) ? ResourceUtils.getString(R.string.pickedup) : ResourceUtils.getString(R.string.delivered));
        }
    }

    /**
     * Paints every icon and connector green, like the status 6 branch of setTab, but needs no tab
     * and leaves the last two labels unchanged. A caller that wants pickup wording must therefore
     * have set it through setTab first.
     */
    public void setDeliveredState() {
        statusAccepted.setTextColor(ResourceUtils.getColor(R.color.color_green));
        statusConfirmed.setTextColor(ResourceUtils.getColor(R.color.color_green));
        statusEnroute.setTextColor(ResourceUtils.getColor(R.color.color_green));
        statusDelivered.setTextColor(ResourceUtils.getColor(R.color.color_green));

        acceptedRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.ordersdk_green_left_rounded));

        confirmedLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
        confirmedRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
        enrouteLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
        enrouteRight.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));

        deliveredLeft.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));

        viewBetweenSentAndAccepted.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
        viewBetweenAcceptedAndEnroute.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
        viewBetweenEnrouteAndDelivered.setBackgroundColor(ResourceUtils.getColor(R.color.color_green));
    }

}
