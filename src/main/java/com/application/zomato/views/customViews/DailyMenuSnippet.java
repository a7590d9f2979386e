/*
 * Shows a restaurant's daily menu as a time range plus up to four dish rows, each with a name and
 * an optional priced label. The constructors store the context and call initViews, which inflates
 * the layout and caches every row view. setData then fills the rows from the restaurant's first
 * daily menu and hides what is unused. bindDishRow formats one row, and hideView collapses a
 * single text view.
 */
package com.application.zomato.views.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.data.DailyMenu;
import com.application.zomato.data.Dish2;
import com.application.zomato.data.Restaurant2;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * Custom View for the Daily Menu Snippet
 */
public class DailyMenuSnippet extends RelativeLayout {

    /**
     * Rows 1 to 4 are fixed slots in the layout, and dish index i is bound to slot i + 1.
     */
    RelativeLayout dishContainer1;
    RelativeLayout dishContainer2;
    RelativeLayout dishContainer3;
    RelativeLayout dishContainer4;

    ZTextView dishPrice1;
    ZTextView dishPrice2;
    ZTextView dishPrice3;
    ZTextView dishPrice4;

    ZTextView dishName1;
    ZTextView dishName2;
    ZTextView dishName3;
    ZTextView dishName4;
    ZTextView menuLabel;
    ZTextView timeText;

    Context context;

    /**
     * Each constructor stores the context before initViews, because bindDishRow later reads
     * resources through this field.
     */
    public DailyMenuSnippet(Context context) {
        super(context);
        this.context = context;
        initViews(this.context);
    }

    public DailyMenuSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    public DailyMenuSnippet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(this.context);
    }

    public DailyMenuSnippet(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        initViews(this.context);
    }


    private void initViews(Context context) {
        // Fills the parent's width and wraps its height, replacing any layout params given in XML.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // An inflation failure is reported and swallowed, so construction still finishes.
        try {
            LayoutInflater.from(context).inflate(R.layout.daily_menu_snippet, this, true);
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
        menuLabel = (ZTextView) findViewById(R.id.list_rest_daily_menu_label);
        timeText = (ZTextView) findViewById(R.id.list_rest_daily_menu_time);
        //Dish Containers
        dishContainer1 = (RelativeLayout) findViewById(R.id.daily_menu_dish_container_1);
        dishContainer2 = (RelativeLayout) findViewById(R.id.daily_menu_dish_container_2);
        dishContainer3 = (RelativeLayout) findViewById(R.id.daily_menu_dish_container_3);
        dishContainer4 = (RelativeLayout) findViewById(R.id.daily_menu_dish_container_4);
        //Dish Prices
        dishPrice1 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_price_1);
        dishPrice2 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_price_2);
        dishPrice3 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_price_3);
        dishPrice4 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_price_4);
        //Dish Names
        dishName1 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_1);
        dishName2 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_2);
        dishName3 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_3);
        dishName4 = (ZTextView) findViewById(R.id.list_rest_daily_menu_dish_4);

    }

    public void setData(Restaurant2 res) {

        // The time appears only when both ends are non-empty, joined by a hyphen. For example,
        // start 12:00 and end 15:00 give 12:00-15:00. Otherwise the time label is removed.
        if(!StringUtils.isEmpty((CharSequence) res.getDailyMenuStartTime()) && !StringUtils.isEmpty((CharSequence) res.getDailyMenuEndTime())){
            timeText.setText(res.getDailyMenuStartTime()+"-"+res.getDailyMenuEndTime());
            timeText.setVisibility(VISIBLE);
        }else{
            timeText.setVisibility(GONE);
        }
        
        // Only the first daily menu is used. The restaurant must have a non-null, non-empty list
        // here, or List.get(0) throws.
        DailyMenu thisDailyMenu = res.getDailyMenus().get(0);
        if(thisDailyMenu.getDishes() != null && !thisDailyMenu.getDishes().isEmpty())
        {
            // Dishes after the fourth are never shown, because the loop breaks after binding index
            // 3.
            for(int i = 0; i < thisDailyMenu.getDishes().size(); i++)
            {
                Dish2 d = thisDailyMenu.getDishes().get(i);

                if(i == 0){
                    bindDishRow(d, dishPrice1, dishName1);
                    dishContainer1.setVisibility(View.VISIBLE);

                    // When the current dish is the last one, the price and name views of every
                    // later slot are hidden. For example, two dishes bind slots 1 and 2 and hide
                    // the text of slots 3 and 4. Their containers are not hidden here.
                    if(i == thisDailyMenu.getDishes().size() - 1){
                        hideView(dishPrice2);
                        hideView(dishName2);
                        hideView(dishPrice3);
                        hideView(dishName3);
                        hideView(dishPrice4);
                        hideView(dishName4);
                    }
                }
                else if(i == 1){
                    bindDishRow(d, dishPrice2, dishName2);
                    dishContainer2.setVisibility(View.VISIBLE);

                    if(i == thisDailyMenu.getDishes().size() - 1){
                        hideView(dishPrice3);
                        hideView(dishName3);
                        hideView(dishPrice4);
                        hideView(dishName4);
                    }
                }
                else if(i == 2){
                    bindDishRow(d, dishPrice3, dishName3);
                    dishContainer3.setVisibility(View.VISIBLE);

                    if(i == thisDailyMenu.getDishes().size() - 1){
                        hideView(dishPrice4);
                        hideView(dishName4);
                    }
                }
                else if(i == 3){
                    // A fourth dish fills the last slot, so no slot is left to hide and the loop
                    // stops.
                    bindDishRow(d, dishPrice4, dishName4);
                    dishContainer4.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // The whole menu block is shown only when at least one dish exists.
            findViewById(R.id.list_rest_daily_menu_container).setVisibility(View.VISIBLE);
        }

        else
        {
            // With no dishes, the block and every dish text view are hidden.
            findViewById(R.id.list_rest_daily_menu_container).setVisibility(GONE);
            hideView(dishPrice1);
            hideView(dishName1);
            hideView(dishPrice2);
            hideView(dishName2);
            hideView(dishPrice3);
            hideView(dishName3);
            hideView(dishPrice4);
            hideView(dishName4);
        }
    }

    private void hideView(ZTextView view){
        view.setVisibility(GONE);
    }
    /**
     * A missing price greys the dish name and hides the price view. Otherwise the name turns black
     * and the price gets a grey coin-stack icon prefix at size10. An empty name hides the name
     * view. Any exception is reported and leaves the row as far as binding got.
     */
    private void bindDishRow(Dish2 d, ZTextView priceView, ZTextView dishView)
    {
        try {
            String price = d.getPrice();
            if(StringUtils.isEmpty((CharSequence) price)){
                dishView.setColorType(ZTextView.TextColor.GREY);
                priceView.setVisibility(GONE);
            }else{
                dishView.setColorType(ZTextView.TextColor.BLACK);
                priceView.setVisibility(VISIBLE);
                priceView.setText(ViewUtils.buildIconSpannable(context, context.getResources().getString(R.string.zicon_coin_stack),
                        (int)context.getResources().getDimension(R.dimen.size10),
                        context.getResources().getColor(ZTextView.GREY_COLOR), 0, price, true, false));
            }
            String name = d.getName();
            if(StringUtils.isEmpty((CharSequence) name)){
                dishView.setVisibility(GONE);
            }else{
                dishView.setVisibility(VISIBLE);
                dishView.setText(name);
            }
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }
}
