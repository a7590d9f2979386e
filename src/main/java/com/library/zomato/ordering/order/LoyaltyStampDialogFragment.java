/*
 * Shows a dialog that draws a loyalty stamp card from a Loyalty object passed in the fragment
 * arguments. newInstance stores the data and onCreateDialog reads it back. onCreateDialog then
 * inflates the stamp layout, sizes paddings and margins from the screen width, fills the text
 * views, and builds one marker and one stamp for each possible stamp. Taps on the whole layout or
 * on the dismiss view go through dismissDialog, which plays a slide-out animation and dismisses
 * the dialog only when it ends. The isExitAnimationRunning flag is shared between those taps and
 * the animation listener, so taps made while an exit plays are ignored.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.Loyalty;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.ZAnimationInterface;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;

public class LoyaltyStampDialogFragment extends DialogFragment implements ZAnimationInterface {

    Activity mActivity;
    /**
     * Screen size in pixels, read once per dialog; every padding, margin and divider width below
     * is a fraction of width.
     */
    int width, height;

    LayoutInflater mInflater;

    View stampLayout;

    /**
     * True from the start to the end of the slide-out animation; dismissDialog ignores taps while
     * it is set.
     */
    private boolean isExitAnimationRunning = false;

    /**
     * The Loyalty object is stored as a Serializable argument under "loyalty", the key
     * onCreateDialog reads, so it comes back with the fragment's arguments.
     */
    public static LoyaltyStampDialogFragment newInstance(Loyalty loyaltyData) {
        LoyaltyStampDialogFragment frag = new LoyaltyStampDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("loyalty", loyaltyData);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mActivity = getActivity();

        // width / 20 is the spacing unit used throughout; on a 1080 px wide screen it is 54 px.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // Requires the arguments set by newInstance.
        Loyalty loyaltyData = (Loyalty) getArguments().getSerializable("loyalty");

        stampLayout = getActivity().getLayoutInflater().inflate(
                R.layout.ordering_layout_stamps, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(stampLayout);
        // The window is full width with its height fitted to the content, and the translucent
        // colour replaces the default dialog background.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        R.color.color_black_trans_ten)));
        stampLayout.findViewById(R.id.stamp_layout_container).setPadding(
                width / 20, width / 20, width / 20, 0);

        // setAnimation attaches the slide-in so it plays when the container is first drawn.
        stampLayout.findViewById(R.id.stamp_layout_container).setAnimation(
                AnimationUtils.loadAnimation(getActivity(),
                        R.anim.slide_in_bottom_overshoot));

        stampLayout.findViewById(R.id.noOfStampsLayout).setPadding(0,
                width / 20, 0, 0);
        stampLayout.findViewById(R.id.loyalty_subtext).setPadding(0,
                width / 20, 0, 0);

        // A tap anywhere on the root layout closes the dialog through the same animated path as
        // the dismiss view.
        stampLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
            }
        });

        // The loyalty text is shown only when it is non-null and not blank; otherwise its view is
        // set to GONE and takes no space.
        if (null != loyaltyData.getLoyaltyText()
                && loyaltyData.getLoyaltyText().trim().length() > 0) {

            stampLayout.findViewById(R.id.loyalty_text).setPadding(0,
                    width / 20, 0, width / 20);

            stampLayout.findViewById(R.id.loyalty_text).setVisibility(
                    View.VISIBLE);
            SpannableStringBuilder spanString = new SpannableStringBuilder(
                    loyaltyData.getLoyaltyText());
            // When the discount text occurs inside the loyalty text, its first occurrence is made
            // bold and white. Example: text "Get 20% off" and discount "20%" give startIndex 4 and
            // length 3, so characters 4 up to 7 are styled.
            if (loyaltyData.getLoyaltyDiscountText().trim().length() > 0) {
                if (loyaltyData.getLoyaltyText().contains(
                        loyaltyData.getLoyaltyDiscountText())) {
                    int length = loyaltyData.getLoyaltyDiscountText().length();
                    int startIndex = loyaltyData.getLoyaltyText().indexOf(
                            loyaltyData.getLoyaltyDiscountText());
                    spanString.setSpan(new StyleSpan(Typeface.BOLD),
                            startIndex, startIndex + length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE),
                            startIndex, startIndex + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            ((TextView) stampLayout.findViewById(R.id.loyalty_text))
                    .setText(spanString);
        } else
            stampLayout.findViewById(R.id.loyalty_text).setVisibility(
                    View.GONE);

        ((TextView) (stampLayout.findViewById(R.id.no_of_stamps)))
                .setText(loyaltyData.getLoyaltyHeader());
        ((TextView) (stampLayout.findViewById(R.id.loyalty_subtext)))
                .setText(loyaltyData.getLoyalty_subtext());

        LinearLayout loyaltyStampsLayout = (LinearLayout) stampLayout
                .findViewById(R.id.loyaltyLinearLayout);
        LinearLayout loyaltyStampMarkerLayout = (LinearLayout) stampLayout
                .findViewById(R.id.markerLayout);
        LayoutParams layoutParams = (LayoutParams) loyaltyStampsLayout
                .getLayoutParams();

        // Margins are set on the existing layout params objects, so they apply when the views are
        // next laid out.
        layoutParams.setMargins(0, width / 20, 0, 0);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) stampLayout
                .findViewById(R.id.dismiss_fragment).getLayoutParams();
        params1.setMargins(0, width / 20, 0, width / 20);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stampLayout.findViewById(
                R.id.stampDivider).getLayoutParams();
        // The divider is one fifth of the screen width, for example 216 px on a 1080 px wide
        // screen.
        params.width = width / 5;

        // Each row's weight sum equals the number of possible stamps, and every child added below
        // has weight 1, so each row is split into that many equal shares.
        loyaltyStampMarkerLayout.setWeightSum(loyaltyData.getMaxLoyaltyCount());
        loyaltyStampsLayout.setWeightSum(loyaltyData.getMaxLoyaltyCount());

        // Both rows are cleared first so that only the views built here remain, whatever the
        // inflated layout held.
        loyaltyStampsLayout.removeAllViews();
        loyaltyStampMarkerLayout.removeAllViews();
        // One marker per possible stamp. Only the marker at position loyaltyCount + 1, the next
        // stamp to earn, is visible. The rest are INVISIBLE, so they still hold their share of the
        // row. Example: max 5 and count 2 show only the third marker.
        for (int i = 1; i <= loyaltyData.getMaxLoyaltyCount(); i++) {
            ZTextView arrow = new ZTextView(mActivity);
            arrow.setTextViewType(ZTextView.TextViewType.TINY);
            // Markers are dark yellow when exactly one stamp is left before the maximum, for
            // example count 4 of max 5; otherwise they are grey.
            if (loyaltyData.getLoyaltyCount() == loyaltyData
                    .getMaxLoyaltyCount() - 1) {
                arrow.setCustomColor(getResources().getColor(
                        R.color.color_yellow_dark));

            } else {
                arrow.setCustomColor(getResources().getColor(
                        R.color.color_text_grey));

            }
            // Every marker gets the same glyph; visibility alone decides which one shows.
            arrow.setText("\u25B2");

            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            arrowParams.weight = 1;
            arrow.setLayoutParams(arrowParams);

            arrow.setGravity(Gravity.CENTER);

            if (i == (loyaltyData.getLoyaltyCount() + 1))
                arrow.setVisibility(View.VISIBLE);
            else
                arrow.setVisibility(View.INVISIBLE);

            loyaltyStampMarkerLayout.addView(arrow);
        }

        // Stamps are coloured by position: earned ones (i <= count) green, the final slot dark
        // yellow while unearned, and the rest grey. Example: max 5 and count 2 give green, green,
        // grey, grey, yellow; at count 5 all five are green.
        for (int i = 1; i <= loyaltyData.getMaxLoyaltyCount(); i++) {
            IconFont loyaltyStamps = new IconFont(mActivity);

            // The dimension is already resolved to pixels, so it is applied as raw pixels.
            loyaltyStamps.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mActivity.getResources()
                            .getDimension(R.dimen.iconfont_size));
            loyaltyStamps.setText(mActivity
                    .getString(R.string.zicon_loyalty_empty));
            LinearLayout.LayoutParams paramsNow = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsNow.weight = 1;
            loyaltyStamps.setGravity(Gravity.CENTER);
            loyaltyStamps.setLayoutParams(paramsNow);
            if (i <= loyaltyData.getLoyaltyCount()) {
                loyaltyStamps.setTextColor(mActivity.getResources().getColor(
                        R.color.color_green));

            } else if (i == loyaltyData.getMaxLoyaltyCount()) {
                loyaltyStamps.setTextColor(mActivity.getResources().getColor(
                        R.color.color_yellow_dark));

            } else {
                loyaltyStamps.setTextColor(mActivity.getResources().getColor(
                        R.color.color_text_grey));

            }
            loyaltyStampsLayout.addView(loyaltyStamps);
        }

        // The dismiss view uses the same animated close as a tap on the layout.
        stampLayout.findViewById(R.id.dismiss_fragment).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(dialog);
                    }
                });

        return dialog;
    }

    /**
     * Plays the slide-out on the container and calls dialog.dismiss only in onAnimationEnd, so the
     * card is seen leaving before the window closes. Does nothing if the layout was never inflated
     * or an exit is already running.
     */
    private void dismissDialog(final Dialog dialog) {
        if (null != stampLayout && !isExitAnimationRunning) {

            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_bottom);

            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Marks the exit as running so further taps are ignored until it ends.
                    isExitAnimationRunning = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.dismiss();
                    // Reset after dismissing so that later taps are handled again.
                    isExitAnimationRunning = false;
                }
            });

            stampLayout.findViewById(R.id.stamp_layout_container).startAnimation(slideDownAnimation);

        }
    }

    @Override
    public void beforeAnimation(View view, int animId) {
    }

    @Override
    public void duringAnimation(View view, int animId) {

    }

    @Override
    public void afterAnimation(View view, int animId) {

    }

}
