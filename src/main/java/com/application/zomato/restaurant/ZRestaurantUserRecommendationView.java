/*
 * Custom vertical section listing the reviewers of a restaurant. initView inflates the section
 * layout once. addUsers then appends one snippet per Review, with photo, name, a rating line, a
 * rating badge and a verified mark, and stops at maxShowCount. For each added row it decides
 * whether the see-all footer and separator show. Click listeners are read while rows and footer
 * are built, so both setters must be called before addUsers.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.views.customViews.SectionFooterView;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Review;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ZRestaurantUserRecommendationView extends LinearLayout {


    private LinearLayout userContainer;
    private OnSeeAllClickListener seeAllListener;
    private OnUserClickListener itemClickListener;

    public ZRestaurantUserRecommendationView(Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // The layout editor skips inflation, leaving userContainer null.
        if (isInEditMode())
            return;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zrestaurantuserrecommendationview_layout, this, true);
        userContainer = (LinearLayout) findViewById(R.id.user_container);

        TextView title = (TextView) findViewById(R.id.title);
        // The layout's title is lower-cased before toTitleCase, so the result does not depend on
        // the case written in the layout.
        title.setText(ZomatoHelper.toTitleCase(title.getText().toString().toLowerCase()));
    }

    public void addUsers(ArrayList<Review> users, int maxShowCount){
        for (final Review user: users){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.zrestaurantuserrecommendation_user_snippet, null, false);
            ZImageView userImage = (ZImageView) view.findViewById(R.id.user_snippet_image);
            ZTextView userName = (ZTextView) view.findViewById(R.id.user_snippet_name);
            ZTextView userInfo = (ZTextView) view.findViewById(R.id.user_snippet_type);
            View userIsVerified = view.findViewById(R.id.user_snippet_is_verified);

            com.zomato.ui.android.imageloader.ImageLoaderHelper.displayImageWithProgress(userImage, null, user.getThumb());
            userName.setText(user.getName());
            userInfo.setText(user.getType());
            // For the rated and reviewed types, the type text is replaced by a formatted string
            // built from rating * 2 (rating 3.5 passes 7), and the last two characters of that
            // string are dropped. Other types keep the raw type text.
            if( user.getType().equalsIgnoreCase("rated")) {
                String ratingTableBorderChar = ZomatoHelper.getTableBorderChar((int)(user.getRating() * 2));
                String ratedItString = getContext().getString(R.string.rated_it_string, ratingTableBorderChar);
                userInfo.setText(ratedItString.substring(0, ratedItString.length()-2));

            }else if(user.getType().equalsIgnoreCase("reviewed")){
                String ratingTableBorderChar = ZomatoHelper.getTableBorderChar((int)(user.getRating() * 2));
                String reviewedItString = getContext().getString(R.string.reviewed_and_rated_it_string, ratingTableBorderChar);
                userInfo.setText(reviewedItString.substring(0, reviewedItString.length()-2));
            }

            bindRating(user.getRating(), user.getRatingColor(), view);

            if (user.isVerified()){
                if(userIsVerified.getVisibility() != View.VISIBLE)
                    userIsVerified.setVisibility(View.VISIBLE);
            }else{
                if(userIsVerified.getVisibility() != View.GONE)
                    userIsVerified.setVisibility(View.GONE);
            }

            // Each row spans the full width, with size8 vertical padding and padding_side
            // horizontal padding.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.size8);
            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.size8);
            int dPadding = getResources().getDimensionPixelSize(R.dimen.padding_side);
            view.setPadding(dPadding, paddingTop, dPadding, paddingBottom);

            // The row is clickable only if a listener was set before this call.
            if(itemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onUserClicked(user);
                    }
                });
            }
            userContainer.addView(view, params);
            // Checked after each row. Reaching maxShowCount stops the loop. Otherwise the footer
            // shows when the list is longer than the limit; if it is not, the container gets
            // bottom padding and the footer and separator hide. With 5 users and a limit of 3, the
            // footer shows after rows 1 and 2, and row 3 ends the loop. An empty list changes
            // nothing.
            if (userContainer.getChildCount() == maxShowCount){
                break;
            }else if(users.size()  > maxShowCount){
                findViewById(R.id.customview_customlabel_icon_right).setVisibility(VISIBLE);
                setSectionFooter(users);
                updateFooterState(true);
            }else{
                int paddingSide = getResources().getDimensionPixelSize(R.dimen.padding_side);
                findViewById(R.id.user_container).setPadding(0, 0, 0, paddingSide);
                updateFooterState(false);
            }
        }
    }

    private void setSectionFooter(ArrayList<Review> restaurantUsers) {
        // section footer
        try {
            SectionFooterView sectionFooterView = ((SectionFooterView) findViewById(R.id.customview_customlabel_icon_right));
            // The footer text is formatted with the full list size, not the shown count. A missing
            // resource is logged, and the footer keeps its previous text.
            sectionFooterView.setFooterText(getResources().getString(R.string.all_recommendations, restaurantUsers.size()));
        } catch (Resources.NotFoundException e) {
            CrashReporter.logException(e);
        }

        // The see-all click is wired only if its listener was set before addUsers ran.
        if (seeAllListener != null){
            findViewById(R.id.customview_customlabel_icon_right).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    seeAllListener.onSeeAllClicked();
                }
            });
        }
    }

    /**
     * Footer and separator always change together here, while setFooterVisible touches only the
     * footer.
     */
    private void updateFooterState(boolean visible) {
        findViewById(R.id.customview_customlabel_icon_right).setVisibility(visible?VISIBLE:GONE);
        findViewById(R.id.zseparator).setVisibility(visible?VISIBLE:GONE);
    }

    private void bindRating(double rating,String rating_color, View userSnippet) {
        // The locale's number format is forced to one fraction digit and a visible separator, so 4
        // shows as 4.0 in an English locale. Ratings of 0 or below show - instead.
        NumberFormat nf = NumberFormat.getInstance();
        if (nf instanceof DecimalFormat) {
            ((DecimalFormat) nf).setDecimalSeparatorAlwaysShown(true);
            ((DecimalFormat) nf).setMinimumFractionDigits(1);
        }
        String ratingText = nf.format(rating);
        TextView ratingTextView = (TextView) userSnippet.findViewById(R.id.rest_rating_user2);
        if(rating>0) {
            ratingTextView.setText(ratingText);
        }else{
            ratingTextView.setText("-");
        }
        try{
            // A blank colour uses color_background; otherwise the value is read as hex after a
            // leading #. A bad colour, or a background that is not a GradientDrawable, is logged
            // and leaves the badge colour unchanged.
            if(rating_color == null || rating_color.trim().equals("")){
                ((GradientDrawable) ratingTextView.getBackground()).setColor(getResources().getColor(R.color.color_background));
            }else {
                ((GradientDrawable) ratingTextView.getBackground()).setColor(Color.parseColor("#" + rating_color));
            }
        }catch (Exception e){
            //parse error
            CrashReporter.logException(e);
        }
        // The rating box is made visible for every row, including rows that show -.
        userSnippet.findViewById(R.id.rest_rating_container).setVisibility(View.VISIBLE);
    }

    public void setOnZRestaurantUserRecommendationViewSeeAllClickListener(OnSeeAllClickListener listener){
        this.seeAllListener = listener;
    }

    public void setOnZRestaurantUserRecommendationViewItemClickListener(OnUserClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnSeeAllClickListener{
        public void onSeeAllClicked();
    }

    public interface OnUserClickListener{
        public void onUserClicked(Review restaurantUser);
    }

    public void setFooterVisible(boolean visible){
        findViewById(R.id.customview_customlabel_icon_right).setVisibility(visible?VISIBLE:GONE);
    }
}
