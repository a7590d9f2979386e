package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.app.NetworkHelper;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.DailyMenu;
import com.application.zomato.data.Dish2;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.handlers.SearchHandler;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.views.FlowLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.commons.network.params.UrlParams;
import com.zomato.util.ResourceUtils;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.dialog.ZCustomDialog;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Search results screen. It binds a mixed list of restaurants and ad sections and drives the
 * collections and recommendations overlay shown from a row.
 */
public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener {
    String currentUrl;

    String searchTitle;

    String searchParams;

    int collectionCityId;

    private GoogleApiClient googleApiClient;

    private SharedPreferences prefs;

    private LayoutInflater inflater;

    private ActionDrawHelper actionDrawHelper;

    private Activity activity;

    private View rootView;

    private ZomatoApp app;

    private int screenWidth;

    private double latitude;

    private double longitude;

    private CityInfo city;

    private ToggleButton choiceRadio1;

    private TextView budgetLabel1;

    private RelativeLayout locationContainer;

    private ListView listView;

    public SearchHandler searchHandler;

    public RelativeLayout filterLayout;

    ArrayList<Restaurant2> restaurants;

    ArrayList<AdCategorySection> bookmarks;

    ArrayList<Object> filterItems;

    String entityType2;

    int entityId2;

    int resultCount;

    public final int pageSize;

    public final int locationRequestCode;

    private final Uri contentUri;

    private final float density;

    private final String pageName;

    private final String sourceName;

    private final int photoRequestCode;

    private final int locationSettingsRequestCode;

    private final String triggerPage;

    public boolean hasMore;

    public boolean hasMore2;

    public boolean isLoading;

    public int selectedIndex;

    public boolean isRefreshing;

    public boolean isEnabled;

    boolean fromSearchResults;

    boolean firstRunShown;

    boolean dialogShown;

    boolean isCurrentCity;

    boolean animatingOut;

    boolean animating;

    boolean isCategorySearch;

    private boolean isCameraMoving;

    private boolean isSearchTermValid;

    Runnable pendingRunnable;

    // Drawable that remembers the task loading its bitmap
    private class AsyncDrawable extends BitmapDrawable {
        private final BitmapWorkerTask bitmapWorkerTask;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(resources, bitmap);
            this.bitmapWorkerTask = bitmapWorkerTask;
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTask;
        }
    }

    /**
     * Debounces typed search input. Each task records its query, waits about 500 ms, and then
     * checks whether currentQuery still equals it. Suggestions are fetched only when the query is
     * unchanged and at least two characters long, so a fast burst of typing ends in at most one
     * suggestion request, for the last text.
     */
    private class QueryDelayTask extends AsyncTask<Void, Void, Boolean> {
        int startTime;

        String query;

        int taskIndex;

        public QueryDelayTask(String query, int taskIndex) {
            this.query = query;
            this.taskIndex = taskIndex;
        }

        @Override
        protected void onPreExecute() {
            ZomatoHelper.log("url", "in task: " + taskIndex + ", size: " + pendingQueryTasks.size());
            // Both timestamps are cast to int, so their difference stays correct across an int
            // wrap-around for any wait shorter than about 24 days. A 500 ms delay is far inside
            // that range.
            startTime = (int) System.currentTimeMillis();
        }

        // Waits 500 ms, then reports whether the query is still the current one
        @Override
        protected Boolean doInBackground(Void... params) {
            while ((int) System.currentTimeMillis() - startTime < 500) {
            }
            // The comparison runs on the background thread against the shared currentQuery field.
            // A query typed after the wait ends is seen only by its own task.
            return query.equals(currentQuery);
        }

        @Override
        protected void onPostExecute(Boolean isCurrent) {
            // A single-character query is never sent, even when it is current. The task index only
            // appears in the log line.
            if (isCurrent && query.length() >= 2) {
                // The request runs on the thread pool executor, so it does not queue behind other
                // AsyncTasks on the default serial executor. The second argument is passed as the
                // string "true".
                new SearchSuggestionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query, "true"});
            }
        }
    }

    /**
     * Fire-and-forget tracking of a directions request. params[0] is the restaurant id. The
     * current app.lat and app.lon are appended, and any network or parse failure is ignored, so
     * tracking never affects the user flow.
     */
    private class TrackDirectionsTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                NetworkHelper.fireRequest(NetworkUtils.getBaseUrl() + "trackresdirections.json?res_id=" + params[0]
                        + "&lat=" + app.lat + "&lon=" + app.lon + UrlParams.getNetworkParams());
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Fire-and-forget call tracking. It expects params[0] to be the action string and params[1] a
     * boxed Integer restaurant id. Swapping them causes a ClassCastException, which the catch
     * below silently swallows, so no event would be sent.
     */
    private class CallEventTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            try {
                int resId = (Integer) params[1];
                String action = (String) params[0];
                NetworkHelper.fireRequest(NetworkUtils.getBaseUrl() + "call_event.json?res_id=" + resId
                        + "&user_id=" + prefs.getInt("uid", 0) + "&action=" + action + "&city_id=" + app.cityId
                        + "&lat=" + app.lat + "&lon=" + app.lon + UrlParams.getNetworkParams() + "&app_version="
                        + NetworkUtils.getAppVersion());
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * List adapter for search results. Items are either Restaurant2 rows or AdCategorySection
     * pager rows, and both share one inflated layout whose parts are shown or hidden per item
     * type.
     */
    public class RestInfoAdapter extends ArrayAdapter<Object> {

        String reviewsKey = "rest_info_reviews";

        String photosKey = "rest_info_photos";

        String menuKey = "rest_info_menu";

        String distanceInfoId = "rest_info_distance";

        String callButtonId = "rest_call_button";

        String tableBookingKey = "rest_table_booking_view";

        private boolean isCollapsed = false;

        public ArrayList<Object> items;

        public class ResultViewHolder {
            TextView distanceText;
            TextView addressText;
            TextView cuisineText;
            TextView establishmentArrow;
            TextView distanceIcon;
            TextView costText;
            View collectionSeparator;
            View photosRow;
            View menuRow;
            View callRow;
            TextView distanceText2;
            TextView openStatusText;
            View dividerView;
            View adView;
            NoSwipeViewPager adPager;
            View bookmarkRow;
            FlowLayout detailsContainer;
            View restaurantView;
            View bottomDivider;
            LinearLayout infoLayout;
            LinearLayout actionLayout;
            LinearLayout distanceInfo;
            LinearLayout menuInfo;
            LinearLayout collectionRecoInfo;
            RelativeLayout bookingLayout;
            View eventContainer;
            View offerContainer;
            View footerView;
            View highlightView;
            ImageView restaurantImage1;
            ImageView logoImage;
            ImageView iconImage;
            TextView overflowImagesText;
            TextView nameText;
            TextView addressText2;
            TextView cuisinesText;
            TextView establishmentIcon;
            TextView countText;
            TextView badgeText;
        }

        public RestInfoAdapter(Context context, Activity activity, int resource, ArrayList<Object> data) {
            super(context, resource, data);
            items = data;
        }

        @Override
        public View getView(final int position2, View convertView, ViewGroup parent) {
            final Object data = items.get(position2);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.restaurant_details_bosch, null);
            } else if (convertView.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE && data instanceof Restaurant2) {
                convertView = inflater.inflate(R.layout.restaurant_details_bosch, null);
            }

            // The holder is stored in the view tag, so the long sizing block below runs only once
            // per inflated layout. Every later bind reuses the found views and only changes text,
            // visibility and listeners.
            ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ResultViewHolder();
                holder.restaurantView = convertView.findViewById(R.id.restaurant_view);
                holder.adPager = (NoSwipeViewPager) convertView.findViewById(R.id.ad_pager);
                holder.adView = convertView.findViewById(R.id.ad_view);
                holder.bookmarkRow = holder.adView.findViewById(R.id.white_background);
                holder.detailsContainer=(FlowLayout) convertView.findViewById(R.id.rest_details_container);
                holder.highlightView = convertView.findViewById(R.id.rest_image_container);
                holder.footerView = (View)convertView.findViewById(R.id.list_info_container);
                holder.restaurantImage1 = (ImageView) holder.highlightView.findViewById(R.id.rest_image1);
                holder.logoImage = (ImageView) holder.highlightView.findViewById(R.id.rest_image2);
                holder.iconImage = (ImageView) holder.highlightView.findViewById(R.id.rest_image3);
                holder.overflowImagesText = (TextView) holder.highlightView.findViewById(R.id.rest_overflow_images);
                holder.infoLayout = (LinearLayout)convertView.findViewById(R.id.rest_info_reviews);
                holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.rest_info_photos);
                holder.distanceInfo = (LinearLayout)convertView.findViewById(R.id.rest_info_distance);
                holder.menuInfo = (LinearLayout)convertView.findViewById(R.id.rest_info_menu);
                holder.collectionRecoInfo = (LinearLayout)convertView.findViewById(R.id.collection_reco_info);
                holder.bottomDivider = (IconFont)holder.collectionRecoInfo.findViewById(R.id.collection_icon);
                holder.photosRow = holder.collectionRecoInfo.findViewById(R.id.reco_count_container);
                holder.bookingLayout = (RelativeLayout) convertView.findViewById(R.id.list_rest_daily_menu_container);
                holder.eventContainer = convertView.findViewById(R.id.search_event_container);
                holder.offerContainer = convertView.findViewById(R.id.search_offer_container);
                holder.nameText = (TextView) convertView.findViewById(R.id.list_item_name);
                holder.addressText2 = (TextView) convertView.findViewById(R.id.list_item_address);
                holder.cuisinesText = (TextView) convertView.findViewById(R.id.list_item_cuisines);
                holder.establishmentIcon = (TextView) convertView.findViewById(R.id.list_item_estab_icon);
                holder.countText = (TextView) convertView.findViewById(R.id.search_result_rating);
                holder.badgeText = (TextView) convertView.findViewById(R.id.opening_soon);
                holder.distanceText = (TextView) convertView.findViewById(R.id.list_item_distance_from_loc);
                holder.addressText = (TextView) convertView.findViewById(R.id.list_item_cost);
                holder.cuisineText = (TextView) convertView.findViewById(R.id.list_item_estab_type);
                holder.establishmentArrow= (TextView) convertView.findViewById(R.id.list_item_estab_arrow);
                holder.distanceIcon = (TextView) convertView.findViewById(R.id.list_item_distance_from_loc_icon);
                holder.callRow = (View)convertView.findViewById(R.id.order_now_button);
                holder.distanceText2 = (TextView)convertView.findViewById(R.id.order_now_text);
                holder.openStatusText = (TextView)convertView.findViewById(R.id.order_now_icon);
                holder.menuRow = (View)convertView.findViewById(R.id.online_ordering_layout);
                holder.dividerView = (View)convertView.findViewById(R.id.ordering_separator);
                holder.collectionSeparator= (View)convertView.findViewById(R.id.collection_reco_info_seperator);
                holder.costText = (TextView) convertView.findViewById(R.id.list_item_more_locations);

                holder.restaurantView.setBackgroundResource(R.drawable.white_background_with_dark_stroke);
                // All spacing is derived from the screen width in pixels using integer division.
                // On a 1080 px screen, a 1/40 width is 27 px, a 1/80 width is 13 px and a 1/160
                // width is 6 px.
                holder.detailsContainer.setHorizontalSpacing(screenWidth/40);
                holder.detailsContainer.setVerticalSpacing(screenWidth / 80);
                holder.footerView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8.0f));
                // The recommendation count box is one icon wide plus a gap: 1080/8 + 1080/40 = 135
                // + 27 = 162 px wide and 135 px tall.
                holder.photosRow.getLayoutParams().width = screenWidth/8 + screenWidth/40;
                holder.photosRow.getLayoutParams().height= screenWidth/8;
                holder.establishmentArrow.setPadding(screenWidth/80,0,screenWidth/80,0);
                holder.cuisineText.setPadding(screenWidth/80,0,0, screenWidth/160);
                holder.distanceText.setPadding(screenWidth/80,0,0, 0);
                holder.distanceIcon.setPadding(0, (int)getResources().getDimension(R.dimen.height2),0, 0);
                holder.establishmentIcon.setPadding(0, (int)getResources().getDimension(R.dimen.height1),0, screenWidth/160);
                holder.nameText.setPadding(0,0, 5, screenWidth/160);
                holder.addressText2.setPadding(0,0, 5, screenWidth/160);
                holder.bookingLayout.setPadding(screenWidth/40,0,screenWidth/40,screenWidth/80);
                holder.highlightView.setPadding(screenWidth/40,screenWidth/80,screenWidth/40,screenWidth/80);
                holder.footerView.setPadding(screenWidth / 40, screenWidth/40, 0, screenWidth*3/200);
                holder.detailsContainer.setPadding(screenWidth / 40, screenWidth/80, screenWidth / 40, screenWidth/40);
                holder.costText.setPadding(screenWidth/40,screenWidth/40,screenWidth/40,screenWidth/40);
                holder.offerContainer.setPadding(screenWidth/40,0,screenWidth/40,screenWidth/80);
                holder.eventContainer.setPadding(screenWidth/40,0,screenWidth/40,screenWidth/80);
                // The rating badge is 21/200 by 3/40 of the width, so 113 x 81 px on a 1080 px
                // screen.
                holder.countText.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*21/200, screenWidth*3/40));

                ((LinearLayout.LayoutParams)holder.restaurantImage1.getLayoutParams()).setMargins(0,0,screenWidth/30,0);
                ((LinearLayout.LayoutParams)holder.logoImage.getLayoutParams()).setMargins(0,0,screenWidth/30,0);
                ((LinearLayout.LayoutParams)holder.iconImage.getLayoutParams()).setMargins(0,0,screenWidth/30,0);
                holder.bottomDivider.getLayoutParams().width = screenWidth/8;
                holder.bottomDivider.getLayoutParams().height= screenWidth/8;
                // The overflow tile and the three thumbnails share a 1/6-width square, 180 px on a
                // 1080 px screen, so they line up in one row.
                holder.overflowImagesText.getLayoutParams().height = screenWidth/6;
                holder.overflowImagesText.getLayoutParams().width = screenWidth/6;
                holder.overflowImagesText.setGravity(Gravity.CENTER);
                holder.restaurantImage1.getLayoutParams().height = screenWidth/6;
                holder.restaurantImage1.getLayoutParams().width = screenWidth/6;
                holder.logoImage.getLayoutParams().height = screenWidth/6;
                holder.logoImage.getLayoutParams().width = screenWidth/6;
                holder.iconImage.getLayoutParams().height = screenWidth/6;
                holder.iconImage.getLayoutParams().width = screenWidth/6;
                holder.eventContainer.findViewById(R.id.list_rest_event_icon).setMinimumWidth(screenWidth/17);
                holder.menuInfo.setMinimumWidth(screenWidth/16);
                ((TextView)holder.actionLayout.findViewById(R.id.photo_icon)).setMinimumWidth(screenWidth/15);
                ((TextView)holder.infoLayout.findViewById(R.id.review_icon)).setMinimumWidth(screenWidth/15);
                holder.offerContainer.findViewById(R.id.list_rest_offer_icon).setMinimumWidth(screenWidth/17);
                ((RelativeLayout.LayoutParams)holder.bookmarkRow.getLayoutParams()).setMargins(screenWidth/40,0,screenWidth/40,0);
                // The ad card is as tall as the pager plus a 1/15 width and a 1/80 width: 427 + 72
                // + 13 = 512 px on a 1080 px screen. Each term is truncated on its own.
                holder.bookmarkRow.getLayoutParams().height = screenWidth*19/48 + screenWidth/15 + screenWidth/80;
                convertView.findViewById(R.id.sponsored_text).setPadding(screenWidth / 20, screenWidth / 80, 0, screenWidth / 80);
                holder.adPager.setPadding(screenWidth/20,0,screenWidth/20,0);
                holder.adPager.setPageMargin(screenWidth/80);
                // One offscreen page is kept on each side. Side padding with clipToPadding off
                // lets the edges of the neighbouring tiles show next to the current one.
                holder.adPager.setOffscreenPageLimit(1);
                holder.adPager.setClipToPadding(false);
                holder.adPager.getLayoutParams().width = screenWidth;
                // Pager height is 19/48 of the width, so 427 px on a 1080 px screen.
                holder.adPager.getLayoutParams().height = screenWidth*19/48;
                convertView.setTag(holder);
            }

            if (data instanceof Restaurant2) {
                final Restaurant2 restaurant = (Restaurant2)data;
                // Side padding is set on every bind, because a reused row may have had its padding
                // zeroed by an ad bind.
                convertView.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                holder.restaurantView.setVisibility(View.VISIBLE);
                holder.adView.setVisibility(View.GONE);
                holder.adPager.setSwipeable(false);

                // A restaurant whose id is zero or negative gets no details. The row is swapped
                // for a freshly built spinner layout, which is returned without a holder tag.
                if (restaurant != null && restaurant.getId() > 0) {
                    holder.addressText.setPadding(0,(int)getResources().getDimension(R.dimen.height1),5,screenWidth/160);
                    holder.cuisinesText.setPadding(0,(int)getResources().getDimension(R.dimen.height1),5,screenWidth/160);
                    // Initial Visibility
                    holder.collectionRecoInfo.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams)holder.collectionSeparator.getLayoutParams()).setMargins(0,0,0,0);
                    holder.collectionSeparator.setVisibility(View.GONE);

                    boolean collections = false;

                    // collections
                    if (restaurant.getFeaturedCollections() != null && restaurant.getFeaturedCollections().size() > 0) {

                        holder.collectionRecoInfo.setVisibility(View.VISIBLE);
                        collections = true;
                        holder.collectionSeparator.setVisibility(View.VISIBLE);
                        holder.collectionRecoInfo.findViewById(R.id.collection_seperator).setVisibility(View.VISIBLE);
                        holder.bottomDivider.setVisibility(View.VISIBLE);
                        holder.bottomDivider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Scrolls the row after this one to the top before the overlay
                                // panel is shown. The arrow's left margin is a 1/16 width minus a
                                // 1/40 width, so 67 - 27 = 40 px on a 1080 px screen, placing it
                                // under the collections icon.
                                listView.smoothScrollToPositionFromTop(position2 + 1, 0);
                                final int m = screenWidth/16 - screenWidth/40;
                                ((LinearLayout.LayoutParams) rootView.findViewById(R.id.arrow_up).getLayoutParams()).setMargins(m, 0, 0, 0);
                                activity.findViewById(R.id.collection_reco_info_container).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // The animating flag blocks a hide while the show
                                        // animation is still running. Touches are always consumed,
                                        // so they never reach the list behind the panel.
                                        if (!animating)
                                            hideWithAnimation(activity.findViewById(R.id.collection_reco_info_subcontainer), v, m, -screenWidth / 16);
                                        return true;
                                    }
                                });

                                ((LinearLayout.LayoutParams) activity.findViewById(R.id.collection_reco_info_subcontainer).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 10, screenWidth / 40, screenWidth / 40);
                                ListView collectionList = (ListView) activity.findViewById(R.id.info_list_collections);
                                collectionList.setDividerHeight(screenWidth / 40);
                                ZSectionHeader tv = (ZSectionHeader)activity.findViewById(R.id.list_heading);
                                tv.setZsectionTitleTextSize(getResources().getDimension(R.dimen.size14));
                                ((LinearLayout.LayoutParams)tv.getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth/20, screenWidth / 80);
                                ((LinearLayout.LayoutParams) collectionList.getLayoutParams()).setMargins(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);

                                // The heading uses the plural form for two or more collections and
                                // the singular form for exactly one. This branch is entered only
                                // when the list is non-empty, so one of the two always applies.
                                if(restaurant.getFeaturedCollections().size()>1){
                                    tv.setZSectionHeaderTitleText(String.format(ResourceUtils.getString(R.string.featured_n_collections),restaurant.getFeaturedCollections().size()));
                                }else if(restaurant.getFeaturedCollections().size()==1){
                                    tv.setZSectionHeaderTitleText(ResourceUtils.getString(R.string.featured_1_collection));
                                }
                                collectionList.setAdapter(new CollectionGridAdapter(activity.getApplicationContext(), R.layout.collection_single_grid_item, restaurant.getFeaturedCollections()));
                                // The panel appears 200 ms after the tap. isAdded() is checked
                                // because the fragment may have been detached during that delay,
                                // and activity views must not be touched then.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (isAdded()) {
                                            activity.findViewById(R.id.collection_reco_info_container).setVisibility(View.VISIBLE);
                                            animating = true;
                                            showWithAnimation(activity.findViewById(R.id.collection_reco_info_subcontainer), m, -screenWidth / 16);
                                            // animatingOut is set right after the show starts. It
                                            // is only assigned here, while animating gates hiding
                                            // in the touch handler.
                                            animatingOut = true;
                                        }
                                    }
                                }, 200);
                            }
                        });

                    } else {
                        holder.bottomDivider.setVisibility(View.GONE);
                        holder.collectionRecoInfo.findViewById(R.id.collection_seperator).setVisibility(View.GONE);
                    }

                    if (restaurant.getRecommendation() != null && restaurant.getRecommendation().getCount() > 0) {
                        holder.collectionRecoInfo.setVisibility(View.VISIBLE);
                        if(!collections) {
                            holder.collectionSeparator.setVisibility(View.VISIBLE);
                        }
                        holder.photosRow.setVisibility(View.VISIBLE);
                        ((TextView) holder.collectionRecoInfo.findViewById(R.id.reco_count)).setText("" + restaurant.getRecommendation().getCount());
                        holder.collectionRecoInfo.findViewById(R.id.reco_seperator).setVisibility(View.VISIBLE);

                        // The collections flag is copied into a final local, so the click listener
                        // sees the value from bind time.
                        final boolean collections1=collections;

                        holder.photosRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listView.smoothScrollToPositionFromTop(position2 + 1, 0);
                                int m2;
                                if(collections1) {
                                    // With collections shown, the arrow sits under the second
                                    // icon: 1080/8 + 1080/16 = 135 + 67 = 202 px. Otherwise it
                                    // sits under the first icon at 67 px.
                                    m2= screenWidth / 8 + screenWidth / 16;
                                    ((LinearLayout.LayoutParams) rootView.findViewById(R.id.arrow_up).getLayoutParams()).setMargins(m2, 0, 0, 0);
                                }else{
                                    m2= screenWidth / 16;
                                    ((LinearLayout.LayoutParams) rootView.findViewById(R.id.arrow_up).getLayoutParams()).setMargins(m2, 0, 0, 0);
                                }
                                final int m=m2;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (isAdded()) {
                                            activity.findViewById(R.id.collection_reco_info_container).setVisibility(View.VISIBLE);
                                            animating = true;
                                            showWithAnimation(activity.findViewById(R.id.collection_reco_info_subcontainer), m, -screenWidth / 16);
                                            animatingOut = true;
                                        }
                                    }
                                }, 200);

                                activity.findViewById(R.id.collection_reco_info_container).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (!animating)
                                            hideWithAnimation(activity.findViewById(R.id.collection_reco_info_subcontainer), v, m, -screenWidth / 16);
                                        return true;
                                    }
                                });

                                ((LinearLayout.LayoutParams) activity.findViewById(R.id.collection_reco_info_subcontainer).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 10, screenWidth / 40, screenWidth / 40);
                                ListView reco_list = (ListView) activity.findViewById(R.id.info_list_collections);
                                // This reuses the same overlay list and heading as the collections
                                // panel. The divider height, text colour and text size are
                                // overwritten here, so the collections handler must set its own
                                // values again each time.
                                reco_list.setDividerHeight(0);
                                TextView tv = (TextView) activity.findViewById(R.id.list_heading);
                                tv.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size13));
                                ((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 80);
                                ((LinearLayout.LayoutParams) reco_list.getLayoutParams()).setMargins(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);

                                // The heading is plural for more than one friend and singular for
                                // exactly one. A friend count of 0 leaves whatever text the
                                // heading had before.
                                if(restaurant.getRecommendation().friendCount >1) {
                                    tv.setText(String.format(getResources().getString(R.string.n_friends_recommend_this_place), restaurant.getRecommendation().friendCount));
                                }else if(restaurant.getRecommendation().friendCount ==1){
                                    tv.setText(getResources().getString(R.string.one_friend_recommends_this_place));
                                }

                                reco_list.setAdapter(new RecommendationAdapter(activity, R.layout.recommendation_item, restaurant.getRecommendation().getRecommenders()));
                            }
                        });

                    }else{
                        holder.collectionRecoInfo.findViewById(R.id.reco_count_container).setVisibility(View.GONE);
                        holder.collectionRecoInfo.findViewById(R.id.reco_seperator).setVisibility(View.GONE);
                    }

                    // Wishlist icon
                    if (restaurant.isUserWishlist()) {
                        convertView.findViewById(R.id.list_item_wishlist_icon).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.list_item_wishlist_icon).setVisibility(View.GONE);
                    }

                    // Other outlets of the chain
                    if (restaurant.getOtherOutletsStr() != null && restaurant.getOtherOutletsStr().trim().length() > 0 && restaurant.getEntityType() != null && restaurant.getEntityType().trim().length() > 0 && restaurant.getEntityId() > 0) {
                        holder.costText.setVisibility(View.VISIBLE);
                        holder.costText.setText(restaurant.getOtherOutletsStr());
                        holder.costText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity.getApplicationContext(), SearchResultsActivity.class);
                                Bundle extras = new Bundle();
                                extras.putString("type", "Search");
                                extras.putString("search_title", activity.getResources().getString(R.string.search_header));
                                // The chain search uses the restaurant's own chain search
                                // parameters. It is tagged with trigger "chain" from page
                                // "search_page".
                                extras.putString("EXTRA_SEARCH_PARAMS", restaurant.getSearchParamsChain());

                                extras.putString("trigger_identifier", "chain");
                                extras.putString("trigger_page", "search_page");

                                intent.putExtras(extras);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        holder.costText.setVisibility(View.GONE);
                    }

                    // Name and locality
                    holder.nameText.setText(restaurant.getName());
                    holder.addressText2.setText(restaurant.getLocalityVerbose());
                    holder.cuisinesText.setText(restaurant.getCuisines());


                    //Establishment
                    if (restaurant.getEstablishmentTypes() != null && !restaurant.getEstablishmentTypes().isEmpty() && ZomatoHelper.cuisineIcons.containsKey(restaurant.getEstablishmentTypes().get(0))) {
                        holder.establishmentIcon.setVisibility(View.VISIBLE);
                        holder.cuisineText.setVisibility(View.VISIBLE);
                        holder.establishmentArrow.setVisibility(View.VISIBLE);
                        holder.cuisineText.setText((CharSequence) restaurant.getEstablishmentTypes().get(0));
                        holder.establishmentIcon.setText(ZomatoHelper.cuisineIcons.get(restaurant.getEstablishmentTypes().get(0)));
                    } else {
                        holder.establishmentIcon.setVisibility(View.GONE);
                        holder.cuisineText.setVisibility(View.GONE);
                        holder.establishmentArrow.setVisibility(View.GONE);
                    }

                    // Distance from location
                    if (restaurant.getDistanceFromLoc() != null && !restaurant.getDistanceFromLoc().equals("")) {
                        holder.distanceIcon.setVisibility(View.VISIBLE);
                        holder.distanceText.setText(restaurant.getDistanceFromLoc());
                        holder.distanceText.setVisibility(View.VISIBLE);
                    } else {
                        holder.distanceText.setVisibility(View.GONE);
                        holder.distanceIcon.setVisibility(View.GONE);
                    }

                    // Price range
                    if (city != null) {
                        if (city.useNumericCft()) {
                            holder.addressText.setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.list_item_cost_iconview).setVisibility(View.GONE);
                            // A cost for two of zero or less hides the price text. The cost is
                            // truncated to an int: 499.9 shows as "499".
                            if (restaurant.getCft() > 0) {
                                // The currency either follows the amount ("500 X") or precedes it
                                // ("X 500"), depending on the city.
                                if (city.isCurrencySuffix()) {
                                    holder.addressText.setText(activity.getResources().getString(R.string.for_two, (int) restaurant.getCft() + " " + city.getCurrency()));
                                }else {
                                    holder.addressText.setText(activity.getResources().getString(R.string.for_two, city.getCurrency() + " " + (int) restaurant.getCft()));
                                }
                            } else {
                                holder.addressText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.addressText.setVisibility(View.GONE);
                            TextView price = ((TextView) convertView.findViewById(R.id.list_item_cost_iconview));
                            price.setVisibility(View.VISIBLE);

                            // Icon pricing adds extra bottom padding under the cuisines text: a
                            // 1/80 width plus a 1/160 width, so 13 + 6 = 19 px on a 1080 px
                            // screen.
                            holder.cuisinesText.setPadding(0, (int)getResources().getDimension(R.dimen.height1), 5,screenWidth/80+screenWidth/160);

                            // city is known to be non-null inside this block, so the country id
                            // always comes from the city here.
                            price.setText(ZomatoHelper.getPriceRangeSpannable(getActivity(), city != null ? city.getCountryId() : 0, restaurant.getPriceRange(), true));
                        }
                    }

                    // Offer
                    if (restaurant.getOffers() != null && !restaurant.getOffers().isEmpty()) {
                        // An offer row removes the bottom padding from the price text. That
                        // padding was set at the top of the bind, which is why it is reset there
                        // on every bind.
                        holder.addressText.setPadding(0, (int)getResources().getDimension(R.dimen.height1),5,0);
                        holder.offerContainer.setVisibility(View.VISIBLE);
                        Offer offer = (Offer) restaurant.getOffers().get(0);
                        ((TextView) holder.offerContainer.findViewById(R.id.list_rest_offer_text)).setText(offer.getOfferText());
                    } else {
                        holder.offerContainer.setVisibility(View.GONE);
                    }

                    // Events
                    if (restaurant.getZomatoEvents() != null && !restaurant.getZomatoEvents().isEmpty()) {
                        holder.eventContainer.setVisibility(View.VISIBLE);
                        EventInfo event = (EventInfo) restaurant.getZomatoEvents().get(0);
                        ((TextView) holder.eventContainer.findViewById(R.id.list_rest_event_text)).setText(event.getTitle());
                    } else {
                        holder.eventContainer.setVisibility(View.GONE);
                    }

                    // Highlighted review
                    if (!restaurant.getHighlightReview().equals("")) {
                        View reviewContainer = convertView.findViewById(R.id.review_container);
                        TextView review = (TextView) convertView.findViewById(R.id.review_text);
                        reviewContainer.setPadding(screenWidth/40, 0, screenWidth/40, screenWidth/80);
                        reviewContainer.findViewById(R.id.quote_icon).setMinimumWidth(screenWidth/18);
                        review.setText(restaurant.getHighlightReview());
                        reviewContainer.setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.review_container).setVisibility(View.GONE);
                    }

                    // Highlighted dish
                    if (!restaurant.getHighlightDish().equals("")) {
                        View dishcontainer = convertView.findViewById(R.id.list_rest_dish_container);
                        dishcontainer.setPadding(screenWidth/40, 0, screenWidth/40, screenWidth/80);
                        dishcontainer.setVisibility(View.VISIBLE);
                        ((TextView) dishcontainer.findViewById(R.id.list_rest_dish_text)).setText(restaurant.getHighlightDish());
                    } else {
                        convertView.findViewById(R.id.list_rest_dish_container).setVisibility(View.GONE);
                    }

                    holder.countText.setText(restaurant.getUserVisibleRating());
                    ((GradientDrawable) holder.countText.getBackground()).setColor(Color.parseColor("#" + restaurant.getRatingColor()));

                    // Opening-soon restaurants show the badge in place of the rating. The padding
                    // of the rating container is the same in both branches.
                    if (restaurant.isOpeningSoon()) {
                        holder.badgeText.setVisibility(View.VISIBLE);
                        holder.countText.setVisibility(View.GONE);
                        convertView.findViewById(R.id.rating_container).setPadding(0,screenWidth/40,screenWidth/40,screenWidth*3/200);
                    } else {
                        holder.badgeText.setVisibility(View.GONE);
                        holder.countText.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.rating_container).setPadding(0,screenWidth/40,screenWidth/40,screenWidth*3/200);
                    }


                    // Daily Menus
                    if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                        holder.bookingLayout.setVisibility(View.VISIBLE);
                        // All four dish slots are hidden first, and the loop below re-shows only
                        // the slots that hold a dish. A row reused from a restaurant with more
                        // dishes keeps no leftovers.
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_1).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_2).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_3).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_4).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_label).setPadding(0,0,0,screenWidth/40);

                        // check if valid times exist
                        if (restaurant.getDailyMenuStartTime() != null && restaurant.getDailyMenuStartTime().trim().length() > 0 && restaurant.getDailyMenuEndTime() != null && restaurant.getDailyMenuEndTime().trim().length() > 0) {
                            ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_time)).setText(restaurant.getDailyMenuStartTime()+ "-"+restaurant.getDailyMenuEndTime());
                        } else {
                            holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_time_icon).setVisibility(View.GONE);
                            holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_time).setVisibility(View.GONE);
                        }

                        DailyMenu dailyMenu = (DailyMenu) restaurant.getDailyMenus().get(0);
                        if (dailyMenu.getDishes() != null && !dailyMenu.getDishes().isEmpty()) {
                            // At most four dishes are shown, in slots 1 to 4. The loop stops after
                            // the fourth.
                            for (int j = 0; j < dailyMenu.getDishes().size(); j++) {
                                Dish2 dish = (Dish2) dailyMenu.getDishes().get(j);
                                if (j == 0) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_1));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_1).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_1)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_1));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_1)).setText(dish.getPrice());   // Dish price
                                } else if (j == 1) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_2));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_2).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_2)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_2));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_2)).setText(dish.getPrice());   // Dish price
                                } else if (j == 2) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_3));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_3).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_3)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_3));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_3)).setText(dish.getPrice());   // Dish price
                                } else if (j == 3) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_4));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_4).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_4)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_4));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_4)).setText(dish.getPrice());   // Dish price
                                    break;
                                }
                            }

                            // see more
                            if (dailyMenu.getDishes().size() > 4) {
                                View seeMoreView = holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_see_more);
                                seeMoreView.setVisibility(View.VISIBLE);
                                styleMenuContainer(seeMoreView);

                                seeMoreView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        trackSearch("Menu_" + restaurant.getId());
                                        if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                                        }
                                    }
                                });
                            } else {
                                holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_see_more).setVisibility(View.GONE);
                            }
                        } else {
                            holder.bookingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.bookingLayout.setVisibility(View.GONE);
                    }

                    // Photos
                    if (restaurant.getPhotoCount() > 0 && restaurant.getPhotos() != null && !restaurant.getPhotos().isEmpty()) {
                        ArrayList<Photo2> photos = restaurant.getPhotos();
                        holder.highlightView.setVisibility(View.VISIBLE);
                        holder.restaurantImage1.setVisibility(View.GONE);
                        holder.logoImage.setVisibility(View.GONE);
                        holder.iconImage.setVisibility(View.GONE);
                        holder.overflowImagesText.setVisibility(View.GONE);

                        int childIndex = 0;
                        // At most three thumbnails are shown, in the three fixed image slots, each
                        // loaded at 2/12 of the screen width (180 px on a 1080 px screen). All
                        // three slots and the overflow text are hidden first, because a reused row
                        // may have shown more.
                        int photoCount = Math.min(restaurant.getPhotos().size(), 3);
                        for (childIndex = 0; childIndex < photoCount; childIndex++) {
                            ImageView image;
                            if (childIndex == 0) {
                                image = holder.restaurantImage1;
                            } else if (childIndex == 1) {
                                image = holder.logoImage;
                            } else {
                                image = holder.iconImage;
                            }
                            String thumbUrl = photos.get(childIndex).getThumbUrl();

                            image.setVisibility(View.VISIBLE);
                            image.setBackgroundResource(R.drawable.search_rest_images_background);
                            loadImage(thumbUrl, null, image, "restaurant", screenWidth*2/12, screenWidth*2/12, true);

                            image.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ShowPhotos.class);
                                    intent.putExtra("restaurant_object", restaurant);
                                    intent.putExtra("source", "restaurant_page");
                                    intent.putExtra("is_ad", false);
                                    intent.putExtra("from_search", true);
                                    startActivity(intent);
                                }
                            });
                        }

                        // bind more photos text
                        if (childIndex == photoCount && restaurant.getPhotoCount() > 3) {
                            holder.overflowImagesText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ShowPhotos.class);
                                    intent.putExtra("restaurant_object", restaurant);
                                    intent.putExtra("source", "restaurant_page");
                                    intent.putExtra("is_ad", false);
                                    intent.putExtra("from_search", true);
                                    startActivity(intent);
                                }
                            });
                            holder.overflowImagesText.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder();

                            SpannableString ss = new SpannableString("+");
                            ClickableSpan moreClickable = new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ShowPhotos.class);
                                    intent.putExtra("restaurant_object", restaurant);
                                    intent.putExtra("source", "restaurant_page");
                                    intent.putExtra("is_ad", false);
                                    intent.putExtra("from_search", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setTextSize(activity.getResources().getDimension(R.dimen.size18));
                                    ds.setColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
                                }
                            };
                            // Only the "+" sign opens the gallery through its span. The number
                            // span only styles the text, and taps on the tile itself use the click
                            // listener set above.
                            ss.setSpan(moreClickable, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(ss);
                            ss = new SpannableString(Integer.toString(restaurant.getPhotoCount() - 3));
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setTextSize(activity.getResources().getDimension(R.dimen.size18));
                                    ds.setColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
                                }
                            };
                            ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(ss);
                            holder.overflowImagesText.setText(ssb);
                        }
                    } else {
                        holder.highlightView.setVisibility(View.GONE);
                    }

                    // click listener
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putString("Source", "Search Results");
                            extras.putInt("res_id", restaurant.getId());
                            extras.putBoolean("is_ad", false);
                            extras.putBoolean("from_search", true);

                            Intent intent = new Intent(activity.getApplicationContext(), RestaurantPage.class);
                            intent.putExtra("Init", extras);
                            startActivity(intent);
                        }
                    });

                    // The call button needs a phone string longer than one character. A single
                    // character or an empty string hides it.
                    if (restaurant.getPhone().length() > 1) {
                        convertView.findViewById(R.id.search_call_button).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.search_call_button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                {
                                    String phoneNumber = restaurant.getPhone();
                                    // The phone field may hold several numbers separated by ':'.
                                    // Only the first token is offered for dialling: "123:456"
                                    // shows and dials "123". A string made only of colons yields
                                    // no token, and no dialog is built.
                                    StringTokenizer strtok = new StringTokenizer(phoneNumber, ":");
                                    String next = null;

                                    // The tap itself is reported with action "1::1". Confirming
                                    // the call in the dialog reports action "2", so the two events
                                    // can be told apart.
                                    sendCallEvent("1::1", restaurant.getId());

                                    if (strtok.hasMoreTokens()) {
                                        next = strtok.nextToken();
                                    }

                                    final String displaystr = next;

                                    if (restaurant.getPhone().length() > 1) {
                                        if (displaystr != null) {
                                            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + displaystr));
                                            ZCustomDialog callDialog = new ZCustomDialog.Builder(getActivity()).setMessage(displaystr).setPositiveButtonRes(R.string.dialog_call).setNegativeButtonRes(R.string.dialog_cancel).setButtonListener(new ZCustomDialog.ButtonListener() {

                                                @Override
                                                public void onPositiveButtonClicked(ZCustomDialog fragment) {
                                                    sendCallEvent("2", restaurant.getId());
                                                    fragment.dismiss();
                                                    try {
                                                        trackSearch("Call_" + restaurant.getId());
                                                        // ACTION_CALL is started for a result with request
                                                        // code 20. If no activity can handle it, the
                                                        // exception is caught and the tap does nothing
                                                        // further.
                                                        startActivityForResult(intent, 20);
                                                    } catch (ActivityNotFoundException exception) {
                                                    }
                                                }

                                                @Override
                                                public void onNegativeButtonClicked(ZCustomDialog fragment) {
                                                    fragment.dismiss();
                                                }

                                            }).create();
                                            callDialog.setCancelable(true);
                                        }
                                        AnalyticsTracker.sendEvent(activity, "Search", "RestaurantCall", "");
                                    }
                                }
                            }
                        });
                    } else {
                        convertView.findViewById(R.id.search_call_button).setVisibility(View.GONE);
                    }

                    // Distance is skipped in four cases: for ads, when the device position is
                    // exactly (0, 0), when the restaurant position is exactly (0, 0), and when the
                    // restaurant's city differs from app.currentCityId. The value (0, 0) is
                    // treated as "no location known".
                    if (restaurant.isAdvertisement() || (latitude == 0.0 && longitude == 0.0) || (restaurant.getLatitude() == 0.0 && restaurant.getLongitude() == 0.0) || restaurant.getCityId() != app.currentCityId) {
                        holder.distanceInfo.setVisibility(View.GONE);
                        ((TextView)locationContainer.findViewById(R.id.current_location_text)).setVisibility(View.GONE);
                    } else {
                        ((TextView) holder.distanceInfo.findViewById(R.id.search_distance_text)).setText(ZomatoHelper.formatDistance(ZomatoHelper.distanceKm(latitude,longitude, restaurant.getLatitude(), restaurant.getLongitude()) * 1000D,city.useMiles()));
                        ((TextView) holder.distanceInfo.findViewById(R.id.dist_icon)).setText("\u00b4");
                        holder.distanceInfo.setVisibility(View.GONE);
                    }

                    // The details strip (menu, reviews, photos, booking) is shown only when at
                    // least one of those four parts is visible. Each branch below sets this flag,
                    // so a new part added to the strip must set it too.
                    boolean hasDetails = false;

                    if (!restaurant.isMenuFlag()) {
                        holder.menuInfo.setVisibility(View.GONE);
                    } else {
                        hasDetails = true;
                        holder.menuInfo.setVisibility(View.VISIBLE);
                    }

                    if (restaurant.getAllReviewsCount() > 0) {
                        ((TextView) holder.infoLayout.findViewById(R.id.reviews_text)).setText("" + restaurant.getAllReviewsCount());
                        holder.infoLayout.setVisibility(View.VISIBLE);
                        hasDetails = true;
                    } else {
                        holder.infoLayout.setVisibility(View.GONE);
                    }

                    if (restaurant.getPhotoCount() > 0) {
                        ((TextView) (holder.actionLayout).findViewById(R.id.photos_text)).setText("" + restaurant.getPhotoCount());
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        hasDetails = true;
                    } else {
                        holder.actionLayout.setVisibility(View.GONE);
                    }


                    // Table booking overrides the call button. This check runs after the phone
                    // logic above, so a restaurant that supports either booking flag ends up with
                    // the call button hidden even when it has a phone number. Moving this block
                    // above the phone check would let the phone branch show the button again.
                    if(restaurant.isMezzoSupport() || restaurant.isMedioSupport()){
                        convertView.findViewById(R.id.book_table_container).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.search_call_button).setVisibility(View.GONE);
                        hasDetails = true;
                        convertView.findViewById(R.id.book_table_container).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BookingManager.startTracking(activity, restaurant, "searchPage");
                                // The booking label joins a fixed prefix, the restaurant name and
                                // the id with '/'.
                                String label = "search_results_Boach"+"/" +restaurant.getName()+"/"+restaurant.getId();
                                AnalyticsTracker.sendEvent(activity, "BookTableAndroid", "SelectBooking", label);
                            }
                        });
                    }else{
                        convertView.findViewById(R.id.book_table_container).setVisibility(View.GONE);
                    }

                    if (hasDetails) {
                        holder.detailsContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.detailsContainer.setVisibility(View.GONE);
                    }

                    // action menu
                    holder.distanceInfo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Distance_" + restaurant.getId());
                            // Distance taps are tracked under "Distance_" plus the restaurant id
                            // before the directions open.
                            showDirections(restaurant);
                        }
                    });

                    holder.bookingLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Menu_" + restaurant.getId());
                            if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                            }
                        }
                    });

                    holder.menuInfo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Menu_" + restaurant.getId());
                            if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                            } else {
                                // The menu gallery opens at the first page with type "menu", and
                                // carries the phone number so it can be shown there.
                                Intent menuGallery = new Intent(activity, ZMenuGallery.class);
                                menuGallery.putExtra("position", 0);
                                menuGallery.putExtra("type", "menu");
                                menuGallery.putExtra("res_id", restaurant.getId());
                                menuGallery.putExtra("res_phone", restaurant.getPhone());
                                menuGallery.putExtra("is_ad", false);
                                menuGallery.putExtra("from_search", true);
                                startActivity(menuGallery);
                            }
                        }
                    });

                    holder.infoLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Review_" + restaurant.getId());
                            Intent reviewsIntent = new Intent(activity, RestaurantReviews.class);
                            reviewsIntent.putExtra("res_id", restaurant.getId());
                            reviewsIntent.putExtra("res_name", restaurant.getName());
                            reviewsIntent.putExtra("is_ad", false);
                            reviewsIntent.putExtra("from_search", true);
                            startActivity(reviewsIntent);
                        }
                    });


                    holder.actionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Photo_" + restaurant.getId());
                            Intent intent = new Intent(activity, ShowPhotos.class);
                            intent.putExtra("restaurant_object", restaurant);
                            intent.putExtra("source", "restaurant_page");
                            intent.putExtra("is_ad", false);
                            intent.putExtra("from_search", true);
                            startActivity(intent);
                        }
                    });

                    // Online ordering shows only when four things hold: delivery info is present,
                    // the restaurant has online delivery, preferences are available, and the
                    // "onlineOrderingEnabled" preference is true. It defaults to false when the
                    // key is absent.
                    if (restaurant.getDeliveryInfo() != null && restaurant.isHasOnlineDelivery() && prefs!=null && prefs.getBoolean("onlineOrderingEnabled",false)) {
                        ZMenuInfo deliveryInfo = restaurant.getDeliveryInfo();
                        holder.menuRow.setVisibility(View.VISIBLE);
                        holder.dividerView.setVisibility(View.VISIBLE);

                        // The delivery rating is truncated toward zero: 3.7 gives 3. Any strictly
                        // positive rating below 1 is raised to 1, so 0.4 gives 1, while 0 stays 0.
                        int rating = (int)deliveryInfo.getDeliveryRating();
                        // Float.compare is used instead of a plain comparison. Under
                        // Float.compare, -0.0 counts as lower than 0 and NaN counts as greater
                        // than 0.
                        if (Float.compare(deliveryInfo.getDeliveryRating(), 0) > 0) {
                            rating = Math.max(1, (int)rating);
                        }

                        // Delivery icons are 33/400 of the screen width each way, so 89 px on a
                        // 1080 px screen, with a right margin of a 1/80 width (13 px).
                        int mapIconDim = screenWidth*33/400;
                        LinearLayout.LayoutParams iconMargin = new LinearLayout.LayoutParams(mapIconDim, mapIconDim);
                        iconMargin.rightMargin = screenWidth/80;
                        holder.menuRow.setPadding(screenWidth/40,screenWidth/40,screenWidth/40,screenWidth/40);
                        holder.callRow.setPadding(screenWidth / 40, screenWidth/80, screenWidth / 40, screenWidth/80);

                        if (restaurant.isDeliveringNow()) {
                            holder.distanceText2.setText(getResources().getString(R.string.order_now_value));
                            holder.callRow.setEnabled(true);
                            try {
                                // The text colour comes from a colour state list read from an XML
                                // colour resource. If parsing throws, the exception is logged and
                                // the text keeps whatever colour the recycled row last had.
                                final XmlResourceParser parser = getResources().getXml(R.color.z_grey_dark_color);
                                final ColorStateList textStateList = ColorStateList.createFromXml(getActivity().getResources(), parser);
                                holder.distanceText2.setTextColor(textStateList);
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }

                            holder.callRow.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (restaurant != null) {
                                    }
                                }
                            });

                        } else {
                            // When the restaurant is not delivering now, the order row is disabled
                            // and greyed out.
                            holder.callRow.setEnabled(false);
                            holder.distanceText2.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                            if( deliveryInfo.getStatus() == 0) {
                                holder.distanceText2.setText(getResources().getString(R.string.offline));
                            }else {
                                holder.distanceText2.setText(getResources().getString(R.string.offline));
                            }
                        }
                    } else {
                        holder.menuRow.setVisibility(View.GONE);
                        holder.dividerView.setVisibility(View.GONE);
                    }
                } else {
                    // This placeholder row is built in code rather than inflated from
                    // restaurant_details_bosch. It carries only a centred small progress spinner.
                    LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                    layout.setBackgroundResource(R.color.color_white);
                    layout.setClickable(false);
                    // The placeholder height is two tenths of the screen width, so 216 px on a
                    // 1080 px wide screen.
                    layout.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth*2/10));
                    layout.setGravity(Gravity.CENTER);

                    ProgressBar spinner = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);

                    layout.addView(spinner);
                    spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    convertView = layout;
                }
            } else if (data instanceof AdCategorySection) {
                final AdCategorySection adCategory = (AdCategorySection)data;
                convertView.setPadding(0,0,0,0);
                holder.restaurantView.setVisibility(View.GONE);
                holder.adView.setVisibility(View.VISIBLE);
                // The delivery row and its divider sit outside the restaurant view, so an ad row
                // hides them explicitly.
                holder.menuRow.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                // Ad positions are reported 1-based. The item at list position 4 is ad index 5,
                // and page 0 of its pager is slot index 1.
                AdPagerAdapter adPagerAdapter = new AdPagerAdapter(adCategory.getTiles(),position2+1);
                holder.adPager.setAdapter(adPagerAdapter);
                holder.adPager.setSwipeable(true);


                holder.adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position4) {
                        // Analytics failures, such as a tile that is not an AdTile or an index
                        // past the end of the list, are ignored so a swipe never crashes.
                        try {
                                AnalyticsTracker.sendEvent(activity, "Search", "SwipeAd", "bannerId_" + ((AdTile) adCategory.getTiles().get(position4)).getBannerId() + "&entityId_" + ((AdTile) adCategory.getTiles().get(position4)).getEntityId() + "&slotId_" + ((AdTile) adCategory.getTiles().get(position4)).getSlotId()+ "&adIndex_" + (position2+1) + "&slotIndex_" + (position4 + 1));
                        } catch(Exception e){}
                                }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

            }
            return convertView;
        }
    }
}
