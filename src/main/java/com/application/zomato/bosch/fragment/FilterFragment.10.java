package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontLoader.FontStyle;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener,
	ActivityCallback, UploadListener {

	private CityInfo city;
	private Activity activity;
	public SearchFilters filterState;
	private ZomatoApp app;
	public RelativeLayout filterLayout;
	
	private int screenWidth;
	private final String requestTag;

	private TextView distanceLabel, distanceLabel2, cuisineLabel, costLabel, budgetLabel1, budgetLabel2, addressLabel, budgetLabel4,
		costText1, costText2, costText3, costText4;
	private View costContainer1, costContainer2, costContainer3, costContainer4;
	
	private int cuisineMode = 0;
	private int activeTabA = 0;
	
	private int costSortState = 0;
	public boolean animating = false;
	private int activeTabB = 0;
		
	public final int locationRequestCode;
	
	
	boolean fromSearchResults;
	String entityType2;
	ArrayList<AdCategorySection> bookmarks;
	public final int pageSize;
	public boolean isLoading = false;
	
	private String searchType;
	
	boolean isCurrentCity;
	ArrayList<Object> filterItems;
	public int selectedIndex;
	boolean isEnabled;
	boolean isCategorySearch = false;
	
	/**
	 * Keeps a reference to the ImageLoadTask that produced this bitmap, so the task can later be
	 * looked up from the drawable.
	 */
	private class TaskBitmapDrawable extends BitmapDrawable
    {
        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task)
        {
            super(res, bitmap);
            this.task = task;
        }

	    public ImageLoadTask getTask()
        {
	         return task;
	    }
   }

	/**
	 * Fires a call-event request in the background. Any failure, including a wrong type or a
	 * missing element in params, is swallowed and null is returned. params[0] must be the action
	 * String and params[1] the Integer res id.
	 */
	private class CallEventTask extends AsyncTask<Object, Void, Void>
	{
		@Override
		protected Void doInBackground(Object[] params)
		{
			return sendCallEvent(params);
		}

		protected Void sendCallEvent(Object... params)
		{
			try
			{
				int resID = (Integer) params[1];
				String action = (String) params[0];
				RequestCache.fetchStream(ApiClient.getBaseUrl()+"call_event.json?res_id=" + resID + "&user_id="
					+ prefs.getInt("uid", 0) + "&action=" + action + "&city_id=" + app.cityId+ "&lat=" + app.lat
					+ "&lon=" + app.lon + NetworkUtils.getLanguageParams() + "&app_version=" + ApiClient.getAppVersion());
				return null;
			}
			catch(Exception e)
			{
				return null;
			}
		}
	}

	/**
	 * Loads city data off the UI thread and logs a failure to CrashReporter. The filters are
	 * refreshed on the UI thread only on success.
	 */
	private class SaveDataTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void[] params)
		{
			return saveData(params);
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			onDataSaved(success);
		}

		protected Boolean saveData(Void... params)
		{
			boolean success = true;

			try
			{
				CityDataLoader.loadCityData(city.getId());
			}
			catch(Exception e)
			{
				CrashReporter.logException(e);
				success = false;
			}

			return success;
		}

		protected void onDataSaved(Boolean success)
		{
			// The task can finish after the fragment is detached. Returning here avoids touching
			// views and resources that are no longer attached.
			if(!isAdded())
				return;

			if(success)
			{
				CityDataLoader.getCuisineNames(city.getId());
				refreshFilters();
				updateCategoryFilters();
			}
		}
	}
	
	/**
	 * Wires every filter control from the current state. It needs filterLayout and the label and
	 * container views set, and it must be called after searchType, city, fromSearchResults and
	 * isCategorySearch are set, because they decide which listeners and views are enabled.
	 */
	public void setupFilterViews() {
		try {
			// Filters are refreshed only for these search types, and any type ending in
			// "collection" also matches. An exception here is logged and setup goes on, so the
			// listeners below are still attached. A null searchType throws inside this try and
			// takes that same path.
			if (searchType.equals("query") || searchType.equals("suggestion") || searchType.equals("city") || searchType.equals("searchChain") ||
					searchType.endsWith("collection") || searchType.equals("ad")) {
				refreshFilters();
			}
		} catch (Exception e) {
		    CrashReporter.logException(e);
		}

		// The distance sort gets a listener only when this screen was not opened from search
		// results, or when the chosen city matches the located city. The other handlers repeat
		// this check before touching distanceLabel.
		if (!fromSearchResults || app.cityId == app.locationCityId)
		{
			filterLayout.findViewById(R.id.sort_distance_container).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
					distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
					cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
					distanceLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

					activeTabA = 1;
					cuisineMode = 0;
					costSortState = 0;
					activeTabB = 0;
				}
			});
		}

		if (!fromSearchResults)
		{
			filterLayout.findViewById(R.id.quickies_exclude_chain).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// Flips the flag first, then styles the icon and text from the new value, so
					// the UI always matches filterState after the click.
					filterState.setExcludeChains(!filterState.isExcludeChains());
					if (filterState.isExcludeChains())
					{
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
			filterLayout.findViewById(R.id.quickies_bookmarked).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// Same order as the chain toggle: the wishlist flag is flipped first and the
					// UI is then drawn from the new value.
					filterState.setWishlist(!filterState.isWishlist());
					if (filterState.isWishlist())
					{
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
			filterLayout.findViewById(R.id.quickies_open_now).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// This handler reads isDeliveryOnly but never changes it, so the icon and text
					// show the current value and are not toggled by the tap.
					if (!filterState.isDeliveryOnly()) {}
					if (filterState.isDeliveryOnly())
					{
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
			filterLayout.findViewById(R.id.quickies_rated).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// A tap toggles between a 3.5 minimum rating and no minimum (0.0). Any other
					// existing value counts as "not set" and is replaced by 3.5. The exact double
					// comparison works because only these two literals are written here.
					if ( filterState.getMinRating() != 3.5 ) {
						filterState.setMinRating(3.5);
					} else {
						filterState.setMinRating(0.0);
					}
						
					if ( filterState.getMinRating() == 3.5 )
					{
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_rated_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_rated_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
		}
		filterLayout.findViewById(R.id.sort_rating_container).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				// This must stay the same condition used when the distance listener was attached,
				// so that the distance label is only greyed where the distance tab is wired up.
				if (!fromSearchResults || app.cityId == app.locationCityId)
				{
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
					distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
				}
				// The first tap on the rating sort enters mode 1 and clears the other sort states.
				// Later taps alternate between 1 and 2 through the modular step below.
				if (cuisineMode == 0)
				{
					cuisineMode = 1;
					activeTabA = 0;
					costSortState = 0;
					activeTabB = 0;
				}
				else
				{
					// Cycles the sort mode 1 -> 2 -> 1: 1*2%3 = 2 and 2*2%3 = 4%3 = 1, so once a
					// mode is set this branch never returns to 0. Only the distance, popularity or
					// cost handlers reset it to 0.
					cuisineMode = cuisineMode * 2 % 3;
					costSortState = 0;
					activeTabB = 0;
					activeTabA = 0;
				}
				if (cuisineMode == 1)
				{
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setText("k");
					cuisineLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else if (cuisineMode == 2)
				{
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setText("K");
					cuisineLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else
				{
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setText("k");

					((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));

					cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				}
				
				if ( searchType.equals("nearby") ) {
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				} else {
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				}

			}
		});
		
		
		// The cost sort glyph depends on the city's country
		if ( city != null ) {
			// The idle cost icon depends on the country: 1 and 215 have their own glyphs and every
			// other country gets the default. If city is null the icon keeps whatever text the
			// layout set.
			String s = "";
			if ( city.getCountryId() == 1 ) {
				s = "\u0132";
			} else if ( city.getCountryId() == 215) {
				s = "\u0134";
			} else {
				s = "\u0136";
			}
			
			((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(s);
		}
		
		
		
		// Category searches hide the cost sort entirely and attach no listener, so costSortState
		// cannot leave 0 through this view.
		if ( isCategorySearch ) {
			filterLayout.findViewById(R.id.sort_cost_container).setVisibility(View.GONE);
		} else {
			filterLayout.findViewById(R.id.sort_cost_container).setVisibility(View.VISIBLE);
		filterLayout.findViewById(R.id.sort_cost_container).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				// The cost, rating, distance and popularity sorts share one selection. Activating
				// any of them zeroes the other three state fields, so at most one is non-zero
				// after a click.
				if (costSortState == 0)
				{
					costSortState = 1;
					cuisineMode = 0;
					activeTabB = 0;
					activeTabA = 0;
				}
				else
				{
					// Same toggle as the rating sort: 1*2%3 = 2 and 2*2%3 = 1, so repeated taps
					// flip between the two cost directions and never reach the grey state in the
					// final else below.
					costSortState = costSortState * 2 % 3;
					cuisineMode = 0;
					activeTabB = 0;
					activeTabA = 0;
				}
				if (!fromSearchResults || app.cityId == app.locationCityId)
				{
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				costLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
					R.color.color_green));
				// State 1 shows the same glyph set as the final else, and state 2 shows the set
				// used for the idle icon at setup. Only the colour tells state 1 from the idle
				// state.
				if (costSortState == 1)
				{
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					
					
					if ( city != null ) {
						String s1 = "";
						if ( city.getCountryId() == 1 ) {
							s1 = "\u0133";
						} else if ( city.getCountryId() == 215) {
							s1 = "\u0135";
						} else {
							s1 = "\u0137";
						}
						
						((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(s1);
					}
					
					costLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else if (costSortState == 2)
				{
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					
					if ( city != null ) {
						String s2 = "";
						if ( city.getCountryId() == 1 ) {
							s2 = "\u0132";
						} else if ( city.getCountryId() == 215) {
							s2 = "\u0134";
						} else {
							s2 = "\u0136";
						}
						
						((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(s2);
					}
					costLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else
				{
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					
					if ( city != null ) {
						String s3 = "";
						if ( city.getCountryId() == 1 ) {
							s3 = "\u0133";
						} else if ( city.getCountryId() == 215) {
							s3 = "\u0135";
						} else {
							s3 = "\u0137";
						}
						
						((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(s3);
					}
					((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				}
			}
		});
		}

		filterLayout.findViewById(R.id.sort_popularity_container).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				activeTabB = 1;
				activeTabA = 0;
				costSortState = 0;
				cuisineMode = 0;
				if (!fromSearchResults || app.cityId == app.locationCityId)
				{
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}
				((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					R.color.color_green));
				distanceLabel2.setTextColor(activity.getResources().getColor(R.color.color_green));

				((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

			}
		});

		// The sort and quick-filter rows scale with screen width: for example, 1080 px * 9 / 50 =
		// 194 px minimum height. Integer division truncates.
		filterLayout.findViewById(R.id.sort_options).setMinimumHeight(screenWidth * 9 / 50);
		filterLayout.findViewById(R.id.quickies_options).setMinimumHeight(screenWidth * 9 / 50);

		if (isCategorySearch) {
			filterLayout.findViewById(R.id.filters_budget).setVisibility(View.GONE);
			filterLayout.findViewById(R.id.cost_label).setVisibility(View.GONE);
		} else {
			filterLayout.findViewById(R.id.filters_budget).setVisibility(View.VISIBLE);
			filterLayout.findViewById(R.id.cost_label).setVisibility(View.VISIBLE);
			costContainer1.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			costContainer2.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			costContainer3.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			costContainer4.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			// The budget row's minimum height is a seventh of the screen width, for example 1080 /
			// 7 = 154 px.
			filterLayout.findViewById(R.id.filters_budget).setMinimumHeight(screenWidth / 7);

			// Both visibility states are reset before the country check, so a layout reused for
			// another city starts with icons shown and text labels hidden.
			TextView cost1 = (TextView) filterLayout.findViewById(R.id.cost_icon_1);
			TextView cost2 = (TextView) filterLayout.findViewById(R.id.cost_icon_2);
			TextView cost3 = (TextView) filterLayout.findViewById(R.id.cost_icon_3);
			TextView cost4 = (TextView) filterLayout.findViewById(R.id.cost_icon_4);
			
			cost1.setVisibility(View.VISIBLE);
			cost2.setVisibility(View.VISIBLE);
			cost3.setVisibility(View.VISIBLE);
			cost4.setVisibility(View.VISIBLE);
			budgetLabel1.setVisibility(View.GONE);
			budgetLabel2.setVisibility(View.GONE);
			addressLabel.setVisibility(View.GONE);
			budgetLabel4.setVisibility(View.GONE);
			
			// Numeric labels read indexes 0 to 3 of getCftLabels, so the array needs at least four
			// entries when useNumericCft is true.
			if (city != null && city.useNumericCft())
			{
				costText1.setVisibility(View.VISIBLE);
				costText2.setVisibility(View.VISIBLE);
				costText3.setVisibility(View.VISIBLE);
				costText4.setVisibility(View.VISIBLE);
				
				costText1.setText(city.getCftLabels()[0]);
				costText2.setText(city.getCftLabels()[1]);
				costText3.setText(city.getCftLabels()[2]);
				costText4.setText(city.getCftLabels()[3]);
				
				if (city != null) {
					String s= "$";
					if (city.getCountryId() == 1) {
						s = "r";
					} else if (city.getCountryId() == 37) {
						s = "$";
					} else if (city.getCountryId() == 54) {
						s = "V";
					} else if (city.getCountryId() == 97) {
						s = "V";
					} else if (city.getCountryId() == 99) {
						s = "V";
					} else if (city.getCountryId() == 164) {
						s = "V";
					} else if (city.getCountryId() == 185) {
						s = "V";
					} else if (city.getCountryId() == 208) {
						s = "0";
					} else if (city.getCountryId() == 215) {
						s = "1";
					} else if (city.getCountryId() == 30 || city.getCountryId() == 42 || city.getCountryId() == 94 || 
							city.getCountryId() == 112 || city.getCountryId() == 148 || city.getCountryId() == 162 || city.getCountryId() == 166 ||
							city.getCountryId() == 189 || city.getCountryId() == 191 || city.getCountryId() == 214){
						// These countries show the currency as text instead of an icon glyph
						s = city.getCurrency();
						
						// Countries 94 and 42 get extra vertical padding of screenWidth / 40 (27
						// px at 1080 px wide) on the budget row.
						if ( city.getCountryId() == 94 || city.getCountryId() == 42 ) {
							filterLayout.findViewById(R.id.filters_budget).setPadding(0, screenWidth / 40, 0, screenWidth / 40);
						}
						
						cost1.setVisibility(View.GONE);
						cost2.setVisibility(View.GONE);
						cost3.setVisibility(View.GONE);
						cost4.setVisibility(View.GONE);
						budgetLabel1.setVisibility(View.VISIBLE);
						budgetLabel2.setVisibility(View.VISIBLE);
						addressLabel.setVisibility(View.VISIBLE);
						budgetLabel4.setVisibility(View.VISIBLE);
						
						
						budgetLabel1.setText(s);
						budgetLabel2.setText(s);
						addressLabel.setText(s);
						budgetLabel4.setText(s);
						
					}
					cost1.setText(s);
					cost2.setText(s);
					cost3.setText(s);
					cost4.setText(s);
				}
				
			}
			else if (city != null && !city.useNumericCft())
			{
				costText1.setVisibility(View.GONE);
				costText2.setVisibility(View.GONE);
				costText3.setVisibility(View.GONE);
				costText4.setVisibility(View.GONE);
				
				if (city != null) {
					String s = "$";
					if (city.getCountryId() == 1) {
						s = "r";
					} else if (city.getCountryId() == 37) {
						s = "$";
					} else if (city.getCountryId() == 54) {
						s = "V";
					} else if (city.getCountryId() == 94) {
						s = "V";
					} else if (city.getCountryId() == 94) {
						s = "V";
					} else if (city.getCountryId() == 164) {
						s = "V";
					} else if (city.getCountryId() == 185) {
						s = "V";
					} else if (city.getCountryId() == 208) {
						s = "0";
					} else if (city.getCountryId() == 215) {
						s = "1";
					}
					// Without numeric labels, the tiers are shown by repetition, e.g. "$", "$$",
					// "$$$", "$$$$". Countries not listed keep the "$" default.
					cost1.setText(s);
					cost2.setText(s+s);
					cost3.setText(s+s+s);
					cost4.setText(s+s+s+s);
				}
				
			}
			updateBudgetSelection();
		}
		filterLayout.findViewById(R.id.category_label).setVisibility(View.VISIBLE);
		filterLayout.findViewById(R.id.category_filters).setVisibility(View.VISIBLE);
		// Runs for every search type, including category searches where the budget row is hidden.
		updateCostOptions(true);
	}

}
