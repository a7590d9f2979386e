/*
 * Shows one or more daily menus, received as intent extras, as pages of a view pager with a tab
 * strip above it. Each page is built by MenuPagerAdapter, which inflates a layout and hands it to
 * bindSection; that method fills an expandable list whose MenuListAdapter has a single header
 * group and one row per dish. Page titles and the header date come from formatSectionTitle, which
 * uses the menu name or the parsed start date. Both adapters read the activity's fields directly,
 * so onCreate must set dailyMenus, time, the inflater and the date formats before the pager
 * adapter is attached.
 */
package com.application.zomato.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.DailyMenu;
import com.application.zomato.data.Dish2;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.StickyExpandableListView.StickyExpandableListAdapter;
import com.zomato.ui.android.StickyExpandableListView.StickyHeaderExpandableListView;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.styling.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DailyMenuActivity extends ZToolBarActivity {

    /**
     * Width of the default display in pixels, read once in onCreate.
     */
    private int screenWidth;
    /**
     * Shared by both adapters to build pages, headers and dish rows; it is set in onCreate before
     * the pager adapter exists.
     */
    private LayoutInflater inflater;
    /**
     * One pager page per entry, in list order.
     */
    ArrayList<DailyMenu> dailyMenus;
    String name = "";
    /**
     * Opening time shown in each header next to an icon; an empty string hides that text.
     */
    private String time = "";
    /**
     * Parses menu start dates in the yyyy-MM-dd HH:mm:ss pattern; the two formats below render
     * dates that are not today.
     */
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat dateFormat;

    /**
     * Stays 0 when the city_id extra is absent.
     */
    int cityId;

    CityInfo city;

    private ZomatoApp app;

    private NoSwipeViewPager viewPager;
    private MenuPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_menu_activity);

        showTitle(ResourceUtils.getString(R.string.daily_menu));

        screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(this);

        app=ZomatoApp.getInstance();

        Bundle extras=getIntent().getExtras();
        // A value of another type under this key throws ClassCastException at the cast; an absent
        // key gives an empty list and so zero pages.
        if(extras!=null && extras.containsKey("daily_menu_list")){

            dailyMenus= (ArrayList<DailyMenu>) extras.getSerializable("daily_menu_list");

        }else dailyMenus=new ArrayList<DailyMenu>();


        if(extras!=null && extras.containsKey("daily_menu_time")){

            time=extras.getString("daily_menu_time");

        }

        if(extras!=null && extras.containsKey("name")){

            name=extras.getString("name");

        }


        if(extras!=null && extras.containsKey("city_id")){

            // The default of 1 applies only when the key is present but not an int, since
            // containsKey was checked first.
            cityId=extras.getInt("city_id",1);

        }


        // Looked up with cityId, which is 0 when no extra was passed.
        city=app.getCityById(cityId);

        // If building a format throws, the fields stay null and formatSectionTitle later catches
        // the failure and returns a single space.
        try{

            dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dayFormat=new SimpleDateFormat("EEE");
            dateFormat=new SimpleDateFormat("MMM dd,yyyy");

        }catch (Exception e){

            CrashReporter.logException(e);

        }

        viewPager=(NoSwipeViewPager)findViewById(R.id.menu_view_pager);

        pagerAdapter=new MenuPagerAdapter();

        // Keeps one page on each side of the current one alive, so instantiateItem can find an
        // existing page by its tag.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(pagerAdapter);


        tabs=(PagerSlidingTabStrip)findViewById(R.id.menu_tabs);

        // A single menu needs no tabs, so the strip is collapsed
        if(dailyMenus!=null && dailyMenus.size()==1){

            // Height is set on the existing layout params, and swiping is turned off because there
            // is only one page.
            tabs.getLayoutParams().height=0;
            viewPager.setSwipeable(false);

            setElevated(true);

        }else{
            ViewUtils.styleTabStrip(tabs,this);
            viewPager.setSwipeable(true);

            setElevated(false);

        }


        // Must run after setAdapter, because the strip reads getCount and getPageTitle from the
        // pager's adapter.
        tabs.setViewPager(viewPager);

    }


    /**
     * Only the home icon container is handled; it acts as back, and every other view id is
     * ignored.
     */
    public void actionBarSelected(View view) {
        switch (view.getId()){

            case R.id.home_icon_container:
                onBackPressed();
                break;
            default:
                break;

        }
    }


    /**
     * Binds page section only when the index is in range and the menu is non-null with a positive
     * id; otherwise the layout stays as inflated, with menu_category_top still visible.
     */
    public void bindSection(final LinearLayout layout, final int section){


        if(dailyMenus!=null && dailyMenus.size()>section){

            if(dailyMenus.get(section)!=null && dailyMenus.get(section).getDailyMenuId()>0){

                layout.findViewById(R.id.menu_category_top).setVisibility(View.GONE);


                StickyHeaderExpandableListView listView= (StickyHeaderExpandableListView) layout.findViewById(R.id.menu_category_list);

                // Removes the default group arrow, since groups are kept expanded and clicks on
                // them are consumed.
                listView.setGroupIndicator(null);


                listView.setChildDivider(new ColorDrawable(ResourceUtils.getColor(R.color.color_transparent)));
                // The menu adapter is wrapped by the sticky adapter, and the list is given the
                // wrapper.
                MenuListAdapter adapter=new MenuListAdapter(dailyMenus.get(section), listView);
                StickyExpandableListAdapter stickyAdapter = new StickyExpandableListAdapter(adapter);
                listView.setAdapter(stickyAdapter);

                listView.setClipToPadding(false);

                // Consume group clicks so the sections cannot be collapsed
                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id) {


                        return true;
                    }
                });


                // Uses the wrapper's group count, which for MenuListAdapter is 1 when the menu is
                // non-null and 0 otherwise.
                for (int i = 0; i < stickyAdapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }

            }
        }
    }


    /**
     * Pages are tagged with their position, boxed as an Integer, so findViewWithTag can match a
     * page that is still inside the container by equals.
     */
    private class MenuPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dailyMenus.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout layout;

            if(container.findViewWithTag(position)==null){
                layout=(LinearLayout)inflater.inflate(R.layout.delivery_menu,null);
                layout.setTag(position);

            }else{
                layout=(LinearLayout)container.findViewWithTag(position);
            }

            // Runs on every call, so a reused page gets a new MenuListAdapter built from the
            // current list entry.
            bindSection(layout,position);

            // Checked again after binding: a new layout is not yet a child and gets added, while a
            // reused one already has this parent, and adding it again would throw
            // IllegalStateException.
            if(container.findViewWithTag(position)==null){
                container.addView(layout);
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A removed page is inflated again the next time its position is instantiated.
            container.removeView((View)object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view==object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the menu's formatted title when it is not blank; otherwise it falls back to the
            // daily_menu string plus the 1-based position, so position 2 shows that string
            // followed by 3.
            return !dailyMenus.isEmpty() && dailyMenus.size()>position && dailyMenus.get(position)!=null && !TextUtils2.isNullOrBlank(formatSectionTitle(dailyMenus.get(position),false))?formatSectionTitle(dailyMenus.get(position),false):getResources().getString(R.string.daily_menu)+" "+(position+1);

        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The toolbar home item acts as back and reports the event as handled; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * A non-blank menu name is returned as is. Otherwise the start date is parsed: a start on the
     * current calendar day gives the today string (the caps variant when isCaps is true), and any
     * other day gives dateFormat's text followed by the abbreviated weekday in parentheses. Any
     * exception, such as a null or malformed start date, gives a single space.
     */
    @NonNull
    private String formatSectionTitle(DailyMenu dailyMenu,boolean isCaps) {
        String datePart;
        if(!TextUtils2.isNullOrBlank(dailyMenu.getName())){
            datePart=dailyMenu.getName();
        }else{

            try{

                Calendar today=Calendar.getInstance();

                Date menuStartDate=dateTimeFormat.parse(dailyMenu.getStartDate());

                Calendar startDatetime=Calendar.getInstance();
                startDatetime.setTime(menuStartDate);


                    // Both YEAR and DAY_OF_YEAR must match, so the same day in another year does
                    // not count as today; the time of day is ignored.
                    if(startDatetime.get(Calendar.YEAR)==today.get(Calendar.YEAR) && startDatetime.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR) ){
                        datePart=getResources().getString(isCaps?R.string.today_caps:R.string.today);
                    }else{
                        String dayOfWeek=dayFormat.format(menuStartDate);
                        datePart=dateFormat.format(menuStartDate)+" ("+dayOfWeek+")";
                    }

            }catch (Exception e){
                datePart=" ";
                CrashReporter.logException(e);
            }
        }
        return datePart;
    }


    /**
     * Exposes one menu as a single group, the header, with one child per dish.
     */
    public class MenuListAdapter extends BaseExpandableListAdapter {

        DailyMenu  menu;
        StickyHeaderExpandableListView listView;


        public MenuListAdapter(DailyMenu menu, StickyHeaderExpandableListView pinnedHeaderListView){
            this.menu=menu;
            this.listView = pinnedHeaderListView;

        }

        @Override
        public int getGroupCount() {
            return menu!=null?1:0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return menu;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            View v;
            if (view == null) {
                // Inflated without a parent, so the layout's root params are not applied.
                v = inflater.inflate(getResources().getLayout(R.layout.daily_menu_list_header_layout), null);
            } else {
                v = view;
            }

            // groupPosition is always 0 here, so this checks only that dailyMenus is non-empty; the
            // header is hidden when it is empty.
            if(groupPosition>=0 && groupPosition<dailyMenus.size()){

                TextView timeText=(TextView)v.findViewById(R.id.list_daily_menu_time);
                TextView timeTextRight=(TextView)v.findViewById(R.id.list_daily_menu_time_right);
                RelativeLayout dateContainer=(RelativeLayout)v.findViewById(R.id.list_daily_menu_date_container);
                int bottomPadding=0;
                // Only a null time from the extras skips this block, which leaves the container
                // padding as set in the layout.
                if(time!=null){

                    // A single menu shows its date on the left and the opening time on the right
                    if(dailyMenus!=null && dailyMenus.size()==1 && menu!=null){
                        timeText.setVisibility(View.VISIBLE);
                        if(TextUtils2.isNullOrBlank(time)){
                            timeTextRight.setVisibility(View.GONE);
                        }else{
                            timeTextRight.setVisibility(View.VISIBLE);
                        }

                        timeText.setText(formatSectionTitle(menu,true));
                        timeTextRight.setText(ViewUtils.buildIconSpannable(getApplicationContext(), getResources().getString(R.string.zicon_open_now), (int) getResources().getDimension(R.dimen.iconfont_size_regular), getResources().getColor(R.color.color_darkest_grey), 0.0F, time, true, false));
                        // The larger bottom padding is used only when a time line is shown;
                        // otherwise bottomPadding stays 0.
                        bottomPadding=(int) getResources().getDimension(R.dimen.section_header_bottom_big_padding);
                    }else{

                        if(TextUtils2.isNullOrBlank(time)){
                            timeText.setVisibility(View.GONE);

                        }else{
                            timeText.setVisibility(View.VISIBLE);

                            timeText.setText(ViewUtils.buildIconSpannable(getApplicationContext(), getResources().getString(R.string.zicon_open_now), (int) getResources().getDimension(R.dimen.iconfont_size_regular), getResources().getColor(R.color.color_darkest_grey), 0.0F, time, true, false));
                            bottomPadding=(int) getResources().getDimension(R.dimen.section_header_bottom_big_padding);
                        }

                        timeTextRight.setVisibility(View.GONE);

                    }
                    // Side padding is padding_side on both sides, the top is the big header
                    // padding, and the bottom is the value chosen above.
                    dateContainer.setPadding((int)getResources().getDimension(R.dimen.padding_side), (int)getResources().getDimension(R.dimen.section_header_top_big_padding), (int) getResources().getDimension(R.dimen.padding_side), bottomPadding);

                }

            }else{
                v.setVisibility(View.GONE);
            }


            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 when either the menu or its dish list is null, so getChild is not reached
            // for a null list.
            return menu!=null && menu.getDishes()!=null?menu.getDishes().size():0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Has no bounds check; callers pass positions below getChildrenCount.
            return menu.getDishes().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            View view=convertView;


            if(menu!=null && menu.getDishes()!=null && menu.getDishes().size()>childPosition){
                Dish2 dish=menu.getDishes().get(childPosition);

                // A dish that is null or has a blank name is shown as an empty plain View, so it
                // takes up a row with no content.
                if(!(dish!=null && dish.getName()!=null && dish.getName().trim().length()>0)){
                    view=new View(DailyMenuActivity.this);
                    return view;
                }

                // A recycled view is reused only if it holds the item container, so the empty
                // placeholder views returned elsewhere are replaced by a fresh row.
                if(view==null || (view.findViewById(R.id.delivery_menu_item_container))==null){
                    view=inflater.inflate(R.layout.text_menu_item, viewGroup, false);
                }

                TextView itemName=(TextView)view.findViewById(R.id.delivery_menu_item_name);
                TextView itemPrice=(TextView)view.findViewById(R.id.delivery_menu_item_price);
                TextView itemDesc=(TextView)view.findViewById(R.id.delivery_menu_item_description);


                    itemName.setText(dish.getName());


                    // The price is shown with a coin icon when it is not blank; otherwise it is
                    // hidden, so a recycled row does not keep an older price.
                    if(dish.getPrice()!=null && dish.getPrice().trim().length()>0){

                        itemPrice.setText(ViewUtils.buildIconSpannable(getApplicationContext(),getResources().getString(R.string.zicon_coin_stack),(int)getResources().getDimension(R.dimen.size10),getResources().getColor(R.color.color_text_grey), 0.0F, dish.getPrice(), true, false));

                        itemPrice.setVisibility(View.VISIBLE);
                    }else{
                        itemPrice.setVisibility(View.GONE);
                    }


                    // Hidden when blank, for the same recycling reason as the price.
                    if(dish.getDescription()!=null && dish.getDescription().trim().length()>0){
                        itemDesc.setText(dish.getDescription());
                        itemDesc.setVisibility(View.VISIBLE);
                    }else{
                        itemDesc.setVisibility(View.GONE);
                    }

                return view;

            }

            // Out-of-range positions or a missing dish list also get an empty placeholder view.
            view=new View(DailyMenuActivity.this);
            return view;

        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not reported as stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Dish rows are display only and cannot be selected.
            return false;
        }
    }


}
