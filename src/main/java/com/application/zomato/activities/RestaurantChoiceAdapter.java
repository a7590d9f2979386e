/*
 * List adapter for choosing a restaurant: each row shows a restaurant snippet plus an icon and a
 * line of text saying why it was suggested, with the icon picked from the restaurant's suggestion
 * type. A row whose restaurant is null or has an id of 0 or less becomes a centred spinner row
 * instead, serving as a loading placeholder. Screen width and the grey text colour are read once
 * in the constructor and reused for every row.
 */
package com.application.zomato.activities;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.Restaurant2;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;

public class RestaurantChoiceAdapter extends ArrayAdapter<Restaurant2> {

    public ArrayList<Restaurant2> restaurants;
    private int displayWidth;
    private Context context;
    private LayoutInflater inflater;
    private int textColor;

    public RestaurantChoiceAdapter(Context context, int textViewResourceId, ArrayList<Restaurant2> objects) {
        super(context, textViewResourceId, objects);

        // getView reads from this shallow copy, not from the list handed to ArrayAdapter, so later
        // changes made through ArrayAdapter methods do not reach the rows drawn here.
        restaurants = (ArrayList<Restaurant2>) objects.clone();
        textColor=ResourceUtils.getColor2(ZTextView.GREY_COLOR);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayWidth = display.getWidth();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may be a spinner row, which has no restaurant_name child, so a fresh
        // layout is inflated instead of reusing it.
        if ((convertView == null) || (convertView.findViewById(R.id.restaurant_name) == null)) {
            convertView = inflater.inflate(R.layout.choose_restaurant_snippet, parent, false);
        }
        Restaurant2 r = restaurants.get(position);

        // The layout params are replaced on every bind so the row spans the list width and wraps
        // its content height.
        convertView.findViewById(R.id.choose_restaurant_list_parent).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        RestaurantSnippet restaurantSnippet = (RestaurantSnippet)convertView.findViewById(R.id.left_container);

        if (r != null && r.getId() > 0) {

            TextView distance = (TextView) convertView.findViewById(R.id.restaurant_distance);
            IconFont iconFont = (IconFont) convertView.findViewById(R.id.restaurant_suggestion_icon);
            TextView reason = (TextView) convertView.findViewById(R.id.restaurant_suggestion_reason);


            restaurantSnippet.setRestaurant(r);
            
            // Every restaurant row hides the distance and shows the icon and reason, whatever
            // state the recycled view was left in.
            distance.setVisibility(View.GONE);

            iconFont.setVisibility(View.VISIBLE);

            iconFont.setTextColor(textColor);

            reason.setVisibility(View.VISIBLE);

            if (r.getSuggestionReason() != null) {
                reason.setText(r.getSuggestionReason());
            }
            
            // Only four suggestion types map to an icon glyph: rated, visited, photo_uploaded and
            // recentlyViewed; any other value sets no icon text.
            if (r.getTypeOfSuggestion() != null && r.getTypeOfSuggestion().trim().length()>0) {
                String typeOfSuggestion = r.getTypeOfSuggestion();
                if (typeOfSuggestion.equals("rated")) {
                    iconFont.setText(ResourceUtils.getString4(R.string.iconfont_fab_rate));
                } else if (typeOfSuggestion.equals("visited")) {
                    iconFont.setText(ResourceUtils.getString4(R.string.iconfont_been_there));
                } else if (typeOfSuggestion.equals("photo_uploaded")) {
                    iconFont.setText(ResourceUtils.getString4(R.string.iconfont_photo));
                } else if (typeOfSuggestion.equals("recentlyViewed")) {
                    iconFont.setText(ResourceUtils.getString4(R.string.iconfont_recently_viewed_new));
                }
            }
        } else {
            // Loading row shown in place of a restaurant
            LinearLayout ll = new LinearLayout(context);
            ll.setBackgroundResource(R.color.color_white);
            ll.setClickable(false);
            // The spinner row is one fifth of the display width in pixels, so a 1080-pixel-wide
            // screen gives a 216-pixel row.
            ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, displayWidth / 5));
            ll.setGravity(Gravity.CENTER);
            ProgressBar pgbar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
            ll.addView(pgbar);
            pgbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The spinner row is returned in place of the inflated view, which is why the
            // recycling check above looks for restaurant_name.
            return ll;
        }

        return convertView;
    }
}
