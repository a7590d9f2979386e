package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.helpers.FragmentHelper;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.maps.model.LatLng;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.model.CollectionInfo;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener {
    private ArrayList<LatLng> mapPoints;
    private SharedPreferences prefs;
    private LayoutInflater inflater;
    private Activity activity;
    private ZomatoApp app;
    private int screenWidth;
    public FragmentHelper fragmentHelper;
    public RelativeLayout containerLayout;
    ArrayList<Restaurant2> restaurants;
    ArrayList<AdCategorySection> bookmarks;
    public final int refreshRequestCode;
    public final int pageRequestCode;
    private final String defaultTitle;
    public boolean firstTime;
    public boolean isEnabled;
    public int selectedIndex;
    public boolean updateExtraParams;
    public boolean showLogo;

    private class TrackDirectionsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] paramArrayOfObject) {
            return trackDirections((String[]) paramArrayOfObject);
        }

        protected Void trackDirections(String... ids) {

            try {
                // ids[0] is the restaurant id. The request uses the current app coordinates, and
                // any failure is ignored.
                RequestCache
                        .fetchStream(
                                ApiClient.getBaseUrl()
                                        + "trackresdirections.json?res_id="
                                        + ids[0]
                                        + "&lat="
                                        + app.latitude
                                        + "&lon="
                                        + app.longitude
                                        + NetworkUtils
                                        .getLanguageParams());
            } catch (Exception e) {
            }

            return null;

        }
    }

    private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void[] params) {
            return saveData(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onDataSaved(success);
        }

        protected Boolean saveData(Void... params) {
            try {
                // Any exception is logged and turned into false, so onDataSaved leaves the filters
                // untouched.
                CityDataLoader.loadCityData(city.getId());
                return true;
            } catch (Exception e) {
                CrashReporter.logException(e);
                return false;
            }
        }

        protected void onDataSaved(Boolean success) {

            // onPostExecute can run after the fragment has left its activity. isAdded keeps
            // setupFilters and view updates from touching a detached fragment. A failed load skips
            // the refresh.
            if (isAdded() && success) {

                CityDataLoader.getCuisineNames(city.getId());

                setupFilters();

                updateFilterViews();
            }
        }
    }



    /**
     * Keeps a reference to the ImageLoadTask that produced this bitmap, so the task can be
     * recovered from the drawable.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {

        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
            return task;
        }

    }

    private class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {
        String url;
        int index;
        int startTime;

        public UrlCheckTask(String url, int index) {
            this.url = url;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            ZomatoHelper.logInfo("url", "in task: " + index + ", size: " + pendingQueryTasks.size());
            // Both timestamps are truncated to int. The subtraction in isStillCurrent still gives
            // the elapsed milliseconds, because the two values wrap the same way over a
            // half-second span.
            startTime = (int) System.currentTimeMillis();
        }

        @Override
        protected Boolean doInBackground(Void[] params) {
            return isStillCurrent(params);
        }

        @Override
        protected void onPostExecute(Boolean isStillCurrent) {
            onCheckComplete(isStillCurrent);
        }

        // Waits 500 ms, then reports whether this query is still the latest one
        protected Boolean isStillCurrent(Void... params) {
            while((int) System.currentTimeMillis() - startTime < 500);
            // Compared after the wait, so a task whose query has since been replaced in
            // currentQuery reports false and starts no search. Only the newest query survives a
            // burst of typing.
            return url.equals(currentQuery);
        }

        protected void onCheckComplete(Boolean isStillCurrent) {
            // Queries shorter than 2 characters never start a location search, even when they are
            // current.
            if(isStillCurrent && url.length() >= 2)
                new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, "true"});
        }
    }

    /**
     * Holds the adapter items in a public list alongside ArrayAdapter's own storage. Both refer to
     * the list passed in.
     */
    public class RestInfoAdapter extends ArrayAdapter<Object> {
        public ArrayList<Object> items;
        String reviewsKey = "rest_info_reviews", photosKey = "rest_info_photos", menuKey = "rest_info_menu", distanceInfoId = "rest_info_distance", callButtonId = "rest_call_button", tableBookingKey = "rest_table_booking_view";
        private boolean isCollapsed = false;

        public RestInfoAdapter(Context context, int textViewResourceId,
                               ArrayList<Object> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


    }

    private class CollectionGridAdapter extends ArrayAdapter<CollectionInfo> {
        private ArrayList<CollectionInfo> items;

        public CollectionGridAdapter(Context context, int textViewResourceId, ArrayList<CollectionInfo> items) {
            // The item list is not handed to ArrayAdapter, whose own list stays empty. getCount
            // and getView therefore read items directly, and both methods must keep doing so.
            super(context, textViewResourceId);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){

            // A recycled view is reused only if it holds the grid item title. Any other recycled
            // row layout is replaced by a fresh inflate.
            if (convertView == null || convertView.findViewById(R.id.collection_grid_item_title)==null)
                convertView = inflater.inflate(R.layout.collection_single_grid_item, null);
            // Row height is a third of the screen width, e.g. 1080 px wide gives 360 px.
            convertView.findViewById(R.id.collection_grid_item_container).getLayoutParams().height = screenWidth / 3;
            final RoundedImageView img = ((RoundedImageView) convertView.findViewById(R.id.collection_grid_item_image));
            img.setOval(false);
            // Image is 90% of the screen width by a third of it, e.g. 972 x 360 px for a 1080 px
            // screen. The same size is passed to loadImage below.
            img.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 9 / 10, screenWidth / 3));
            img.setTag("");
            CollectionInfo cInfo =  items.get(position);

            // A null entry or a non-positive id is drawn as an empty placeholder. Its content and
            // progress are hidden, and it is not clickable.
            if(cInfo == null || cInfo.getId()<=0){
                convertView.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.GONE);
                convertView.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                convertView.setClickable(false);
            }

            else {
                // Search-type collections with no restaurant count hide the count line entirely.
                if(items.get(position).getType().equalsIgnoreCase(CollectionInfo.TYPE_SEARCH)
                        && items.get(position).getResCount()==0){
                    convertView.findViewById(R.id.collection_grid_item_count).setVisibility(View.GONE);
                }
                else
                    convertView.findViewById(R.id.collection_grid_item_count).setVisibility(View.VISIBLE);
                loadImage(items.get(position).getImageUrl(), null, img, "photo",  screenWidth * 9 / 10, screenWidth / 3, true);

                    ((TextView) convertView.findViewById(R.id.collection_grid_item_title)).setText(items.get(position).getTitle(true));
                // Chooses between the plural and singular string. A count of 0 or less hides the
                // count.
                if(items.get(position).getResCount() > 1)
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_count)).setText(String.format(getResources().getString(R.string.n_outlets), items.get(position).getResCount()));
                else if(items.get(position).getResCount() == 1)
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_count)).setText(String.format(getResources().getString(R.string.one_outlet), items.get(position).getResCount()));
                else
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_count)).setVisibility(View.GONE);
                // Padding scales with screen width, e.g. 1080 / 80 = 13 px after integer division.
                convertView.findViewById(R.id.collection_grid_item_count_container).setPadding(0, screenWidth / 80, 0, 0);
                convertView.findViewById(R.id.collection_grid_item_title).setPadding(0, 0, 0, screenWidth / 80);
                if (items.get(position).isNew()) {
                    // Flag padding is width / 120 (9 px at 1080) and count padding is width / 60
                    // (18 px). This applies only while a "new" or "updated" flag is shown.
                    convertView.findViewById(R.id.collection_grid_item_update_flag).setPadding(screenWidth / 120, 0, screenWidth / 120, 0);
                    convertView.findViewById(R.id.collection_grid_item_count).setPadding(screenWidth / 60, 0, 0, 0);
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setText(getResources().getString(R.string.new_caps));
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag)).setVisibility(View.VISIBLE);
                } else if (items.get(position).isUpdated()) {
                    convertView.findViewById(R.id.collection_grid_item_update_flag).setPadding(screenWidth / 120, 0, screenWidth / 120, 0);
                    convertView.findViewById(R.id.collection_grid_item_count).setPadding(screenWidth / 60, 0, 0, 0);
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setText(getResources().getString(R.string.updated_caps));
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setVisibility(View.VISIBLE);
                } else
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setVisibility(View.GONE);
                // Left inset is a twentieth of the screen width, e.g. 54 px at 1080.
                convertView.findViewById(R.id.collection_grid_item_subcontainer).setPadding(screenWidth / 20, 0, 0, 0);
                ((TextView) convertView.findViewById(R.id.collection_grid_item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size22));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Event label is the plain title with spaces turned into hyphens, then
                            // "_" and the city id as a long, e.g. "Best Cafes" in city 1 gives
                            // "Best-Cafes_1". A tracking failure is only logged, so navigation
                            // still happens.
                            AnalyticsTracker.sendEvent(activity, "collections", "homeview_to_collectionview", items.get(position).getTitle(false).replace(" ", "-") + "_" + (long) app.cityId);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                        // The new and updated flags are cleared on the item before navigating, so
                        // the badge is gone when the grid is drawn again.
                        items.get(position).setNew(false);
                        items.get(position).setUpdated(false);

                        // Search-type collections open a search instead of the collection details
                        if(items.get(position).getType().equalsIgnoreCase(CollectionInfo.TYPE_SEARCH))
                            openSearch(v,  items.get(position).getSearchQuery(), "SEARCH_PARAMETER", null);
                        else {
                            // The details screen reads these extras by key. Renaming a key here
                            // requires the same change on the receiving side.
                            Intent intent = new Intent(activity, CollectionDetailsActivity.class);
                            intent.putExtra("id", items.get(position).getId());
                            intent.putExtra("city_id", app.cityId);
                            intent.putExtra("res_count", items.get(position).getResCount());
                            intent.putExtra("title",  items.get(position).getTitle(true));
                            intent.putExtra("ga_title", items.get(position).getTitle(false).replace(" ", "-"));
                            intent.putExtra("font_type", items.get(position).getFontType());
                            intent.putExtra("image_url", items.get(position).getImageUrl());
                            intent.putExtra("fromHome", true);
                            intent.putExtra("share_url", items.get(position).getShareUrl());
                            intent.putExtra("is_ad", false);
                            intent.putExtra("from_search", true);
                            startActivity(intent);
                        }
                    }
                });
                convertView.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.collection_progress).setVisibility(View.GONE);
            }
            return convertView;

        }
    }

    private class CallEventTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            return sendCallEvent(params);
        }

        protected Void sendCallEvent(Object... params) {
            try {
                // Expected argument order is the action String at index 0 and the restaurant id
                // Integer at index 1. Any other shape throws inside the try and no event is sent.
                int resId = (Integer) params[1];
                String action = (String)params[0];
               // Fire-and-forget request. The response is not read and failures are discarded
               // silently.
               RequestCache
                       .fetchStream(ApiClient.getBaseUrl()
                                       + "call_event.json?res_id="
                                       + resId
                                       + "&user_id="
                                       + prefs.getInt("uid",0)
                                       + "&action=" + action + "&city_id="
                                       + app.cityId
                                       + "&lat="
                                       + app.latitude
                                       + "&lon="
                                       + app.longitude
                                       + NetworkUtils.getLanguageParams()
                                       + "&app_version=" + ApiClient.getAppVersion()
               );
            } catch (Exception e) {
            }

            return null;
        }
    }

}
