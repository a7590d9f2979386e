package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.HttpHelper;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.cache.MapLocationsStore;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.RestaurantSnippet;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Review;
import com.zomato.data.models.SearchLocation;
import com.zomato.ui.android.styling.FontLoader;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener
{
	private SharedPreferences prefs;
	private LayoutInflater inflater;
	private Activity activity;
	private View rootView;
	private int screenWidth;
	private TextView titleView;
	private View headerView;
	public SearchFilters searchFilters;
	public RelativeLayout mainLayout;
	ArrayList<RestaurantSnippet> restaurants;
	ArrayList<AdCategorySection> adSections;
	public final int firstType;
	public final int secondType;
	private final String viewMode;
	public boolean loading;
	public boolean loaded;
	public boolean firstLaunch;
	public int selectedIndex;
	public boolean locationSearch;
	boolean fromSearchResults;
	boolean mapVisible;
	private ArrayList<SearchLocation> recentLocations;
	private String searchType;

	// Placeholder drawable that remembers the task loading the image into its view.
	private class TaskBitmapDrawable extends BitmapDrawable
	{
		private final ImageLoadTask task;
		
		public TaskBitmapDrawable(Resources res, Bitmap imgBitmap, ImageLoadTask task)
		{
			super(res, imgBitmap);
			this.task = task;
		}
		
		public ImageLoadTask getTask()
		{
			return this.task;
		}
	}
	
	/**
	 * Debounces typed queries: each task waits, then fetches suggestions only if its query is
	 * still the latest one.
	 */
	private class UrlCheckTask extends AsyncTask<Void, Void, Boolean>
	{
		int startTime;
		String query;
		int taskNumber;
		
		public UrlCheckTask(String query, int taskNumber)
		{
			this.query = query;
			this.taskNumber = taskNumber;
		}
		
		@Override
		protected void onPreExecute()
		{
			ZomatoHelper.logInfo("url", "in task: " + taskNumber + ", size: " + pendingQueryTasks.size());
			// Stored as an int; the later int subtraction still gives the right elapsed time
			// across wraparound, because the gap is far below the int range.
			startTime = (int) System.currentTimeMillis();
		}
		
		// Waits half a second, then reports whether the query is still the current one.
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Spins on the background thread for 500 ms instead of sleeping, so each pending task
			// keeps a pool thread busy for that time.
			while ((int) System.currentTimeMillis() - startTime < 500) {}
			// A newer keystroke changes currentQuery, so older tasks return false here and are
			// dropped.
			return query.equals(currentQuery);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// Suggestions are fetched only for a still-current query of at least two characters.
			// The "true" argument is passed through to SearchSuggestionsTask unchanged.
			if (result && query.length() >= 2)
				new SearchSuggestionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { query, "true" });
		}
	}
	
	private class TrackDirectionsTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				// Fire-and-forget tracking call. params[0] is the restaurant id, and any network
				// or parse failure is ignored.
				HttpHelper.getResponse(ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + params[0]
						+ "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getRequestParams());
			}
			catch (Exception e) {}
			return null;
		}
	}
	
	/**
	 * Loads city data off the UI thread, then refreshes the filter views only if the load
	 * succeeded.
	 */
	private class SaveDataTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			Boolean bool = false;
			
			try
			{
				CityDataLoader.loadCityData(city.getId());
				bool = true;
			}
			catch (Exception e)
			{
				CrashReporter.logException(e);
				bool = false;
			}

			return bool;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The fragment may be detached by the time loading ends. Touching views or resources
			// then would fail, so the result is dropped.
			if (FilterFragment.this.isAdded())
			{
				if (result)
				{
					// Runs only after a successful load. On failure the current filter views stay
					// as they are.
					CityDataLoader.getCuisineNames(city.getId());
					applySavedData();
					refreshFilterViews();
				}
			}
		}
	}
	
	/**
	 * Lists search locations. Tapping one runs a search for it and moves it to the top of the
	 * recent list.
	 */
	public class LocationListAdapter extends ArrayAdapter<SearchLocation>
	{
		public ArrayList<SearchLocation> locations;
		
		public LocationListAdapter(Context context, int textViewResourceId,
				ArrayList<SearchLocation> objects) {
			super(context, textViewResourceId, objects);
			this.locations = objects;
		}
		
		@Override
		public int getCount(){
			// Counts the shared list passed in, so changes to that list show up on the next layout
			// pass.
			return this.locations.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			TextView location_name;

			if (view == null)
				view = inflater.inflate(R.layout.location_list_snippet, parent, false);
			
			final RelativeLayout location_root = (RelativeLayout) view.findViewById(R.id.location_root);
			
			location_name = (TextView) view.findViewById(R.id.location_name);
			location_name.setTextColor(getResources().getColor(R.color.z_grey_dark_color));
			
			final SearchLocation location = this.locations.get(position);

			location_root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Heights and padding scale with screen width. For example, at 1080 px this gives a
			// minimum height of 108 and vertical padding of 21.
			location_root.setMinimumHeight(screenWidth / 10);
			location_root.setPadding(0, screenWidth / 50, screenWidth / 20, screenWidth / 50);
			location_name.setText(location.getTitle());
			
			location_root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The "current location" entry is told apart only by its visible title. It
					// triggers a nearby search instead of a location search.
					if (!location.getTitle().equals(getResources().getString(R.string.current_location)))
				    {
						// New and repeated locations both end up at index 1, so index 0 is never
						// displaced. This needs the list to hold at least one item first.
						if (!recentLocations.contains(location))
							recentLocations.add(1, location);
						else
						{
							// Removing before re-adding keeps a repeated location from appearing
							// twice.
							recentLocations.remove(location);
							recentLocations.add(1, location);
						}
					
						searchType = "MAP_LOCATION_SEARCH";
						// Hiding the keyboard is best effort. A missing view or service must not
						// stop the search that follows.
						try {
								InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				    			imm.hideSoftInputFromWindow(((EditText) rootView.findViewById(R.id.map_search_edit_text)).getWindowToken(), 0);
							} catch (Exception e) {
							}
					
						// Passes entity type, entity id, latitude and longitude as strings, in
						// that order.
						new SearchQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { location.getEntityType(), Integer.toString(location.getEntityId()), Double.toString(location.getLatitude()), Double.toString(location.getLongitude()) });
					
						try
						{
							// Persisting the location is also best effort. Failures are only
							// reported, and the UI update below still runs.
							MapLocationsStore.saveLocation(location, 0, prefs.getInt("user_id", 0), System.currentTimeMillis() / 1000L);
						}
						catch (Exception e)
						{
							CrashReporter.logException(e);
						}
							
						((EditText) rootView.findViewById(R.id.map_search_edit_text)).setText(location.getTitle());
						((TextView) headerView.findViewById(R.id.location_text)).setText(location.getTitle());
						
						toggleSearchMode();
						
						// Recenters the map only after the search text and header show the chosen
						// title.
						onMapCenterChanged(location.getLatitude(), location.getLongitude());
					}
					else
				    {
						searchType = "nearby";
						searchNearby();
				    	try {
				    			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				    			imm.hideSoftInputFromWindow(((EditText) rootView.findViewById(R.id.map_search_edit_text)).getWindowToken(), 0);
							} catch (Exception e) {
								CrashReporter.logException(e);
							}
						
				    	toggleSearchMode();
				    }
				}
			});
			
			return view;
		}
	}
	
	/**
	 * Shows a user's recent activity on a restaurant. "favorited" rows are hidden, and only
	 * "reviewed" rows open a screen on tap.
	 */
	private class RecommendationAdapter extends ArrayAdapter<Review>
	{
		private ArrayList<Review> recommendations;
		
		public RecommendationAdapter(Context context, int textViewResourceId, ArrayList<Review> recommendations)
		{
			super(context, textViewResourceId);
			this.recommendations = recommendations;
		}
		
		@Override
		public int getCount()
		{
			return this.recommendations.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView userImage;
			TextView userName, recommendation;
			
			final Review review = this.recommendations.get(position);
			
			View view = convertView;
			
			// A recycled view without user_container is from another layout, so a fresh one is
			// inflated.
			if (view == null || (view != null && view.findViewById(R.id.user_container) == null))
				view = inflater.inflate(R.layout.recommendation_item2, null);
			
			view.setBackgroundColor(getResources().getColor(R.color.color_white));
			
			// Rows without a non-empty review id are hidden rather than left blank.
			if (review != null && review.getId() != null && review.getId().length() > 0)
			{
				userImage = (ImageView) view.findViewById(R.id.user_image);
				userName = (TextView) view.findViewById(R.id.user_name);
				recommendation = (TextView) view.findViewById(R.id.recommendation);
				
				view.findViewById(R.id.user_container).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
				
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
				((LinearLayout.LayoutParams) view.findViewById(R.id.user_image_container).getLayoutParams()).setMargins(0, 0, screenWidth / 30, 0);
				
				userImage.setLayoutParams(flp);
				userName.setText(review.getName());
                if (review.isVerified())
                {
                	((FrameLayout.LayoutParams) view.findViewById(R.id.user_verified).getLayoutParams()).width = screenWidth / 25;
                	((FrameLayout.LayoutParams) view.findViewById(R.id.user_verified).getLayoutParams()).height = screenWidth / 25;
                    view.findViewById(R.id.user_verified).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.user_verified).setVisibility(View.GONE);
                
                // Cleared first so a recycled row never keeps old text for types that set none
                // below.
                recommendation.setText("");
				
                loadImage(review.getThumb(), null, userImage, "user", screenWidth / 10, screenWidth / 10, true);
				
				if (review.getType().equalsIgnoreCase("favorited"))
					view.setVisibility(View.GONE);
				else if (review.getType().equalsIgnoreCase("rated"))
				{
					// The rating is doubled and cut to an int before lookup. For example, 3.5
					// becomes 7 and 3.7 also becomes 7.
					String notation = " " + ZomatoHelper.getTableBorderChar((int) (review.getRating() * 2.0)) + " ";
					String userAction = getString(R.string.rated_it_string, notation);
					SpannableStringBuilder recText = new SpannableStringBuilder();
					SpannableString textContent = new SpannableString(userAction);
					
					ClickableSpan clickableSpan = new ClickableSpan()
					{
						@Override
						public void onClick(View widget)
						{
						}
						
						@Override
						public void updateDrawState(TextPaint ds)
						{
							super.updateDrawState(ds);
					        ds.setUnderlineText(false);
							// The rating color is given without a leading '#'. Color.parseColor
							// throws on a value that is not hex.
							ds.setColor(Color.parseColor("#"+review.getRatingColor()));
							ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
							ds.setTextSize(getResources().getDimension(R.dimen.size16));
						}
					};
					
					// The styled span covers only the rating notation. If the localized string
					// leaves it out, the text is shown without styling.
					if (userAction.indexOf(notation) > -1)
						textContent.setSpan(clickableSpan, userAction.indexOf(notation), userAction.indexOf(notation) + notation.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					recText.append(textContent);
					
					recommendation.setText(recText, TextView.BufferType.SPANNABLE);
				}
				else if (review.getType().equalsIgnoreCase("reviewed"))
				{
					String notation = " " + ZomatoHelper.getTableBorderChar((int) (review.getRating() * 2.0)) + " ";
					String userAction = getString(R.string.reviewed_and_rated_it_string, notation);
					SpannableStringBuilder recText = new SpannableStringBuilder();
					SpannableString textContent = new SpannableString(userAction);
					
					ClickableSpan clickableSpan = new ClickableSpan()
					{
						@Override
						public void onClick(View widget)
						{
						}
						
						@Override
						public void updateDrawState(TextPaint ds)
						{
							super.updateDrawState(ds);
					        ds.setUnderlineText(false);
							ds.setColor(Color.parseColor("#"+review.getRatingColor()));
							ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
							ds.setTextSize(getResources().getDimension(R.dimen.size16));
						}
					};
					
					if (userAction.indexOf(notation) > -1)
						textContent.setSpan(clickableSpan, userAction.indexOf(notation), userAction.indexOf(notation) + notation.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					recText.append(textContent);
					
					recommendation.setText(recText, TextView.BufferType.SPANNABLE);
				}
				
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Only "reviewed" opens the individual review. The other types leave the
						// tap doing nothing.
						if (!review.getType().equalsIgnoreCase("favorited"))
						{
							if (!review.getType().equalsIgnoreCase("rated"))
							{
								if (review.getType().equalsIgnoreCase("reviewed"))
								{
									Intent intent = IndividualReview.createIntent(activity, review.getReviewId(), false);
									intent.putExtra("is_ad", false);
									intent.putExtra("from_search", true);
									startActivity(intent);
								}
							}
						}
					}
				});
				
				view.setVisibility(View.VISIBLE);
			}
			else
				view.setVisibility(View.GONE);
			
			return view;
		}
	}
	
	/**
	 * Pages of ad banners. Views are tagged with their banner index so an existing page is reused
	 * instead of inflated again.
	 */
	private class AdPagerAdapter extends PagerAdapter
	{
		private ArrayList<AdTile> banners;
		private int adIndex;
		
		public AdPagerAdapter(ArrayList<AdTile> banners, int adIndex)
		{
			this.banners = banners;
			this.adIndex = adIndex;
		}
		
		@Override
		public int getCount()
		{
			return banners.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int pos)
		{
			// The modulo keeps the index inside the list even if the pager asks for a higher
			// position.
			final int bannerIndex = pos % this.banners.size();
			
			RelativeLayout adView;
			TextView heading, description;
			ImageView iv;
			
			// A view already in the container with this tag is reused. It is rebound below but not
			// added again.
			if (container.findViewWithTag(bannerIndex) == null)
			{
				adView = (RelativeLayout) inflater.inflate(R.layout.ad_view, null);
				adView.setTag(bannerIndex);
			}
			else
				adView = (RelativeLayout) container.findViewWithTag(bannerIndex);
			
			heading = (TextView) adView.findViewById(R.id.heading_text);
			description = (TextView) adView.findViewById(R.id.description_text);
			
			heading.setText(banners.get(bannerIndex).getHeading());
			description.setText(banners.get(bannerIndex).getDescription());
				
			adView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (banners.get(bannerIndex).getEntityType().equals("restaurant"))
					{
						final Bundle bun = new Bundle();
						bun.putString("Source", "Search Results");
						try{
							// A non-numeric entity id leaves res_id unset instead of stopping the
							// click.
							bun.putInt("res_id", Integer.parseInt(banners.get(bannerIndex).getEntityId()));
						}
						catch(Exception e){}
						
						bun.putBoolean("fromSearchResults", fromSearchResults);
						
						bun.putBoolean("is_ad", true);
						bun.putInt("banner_id", banners.get(bannerIndex).getBannerId());
						bun.putInt("slot_id", banners.get(bannerIndex).getSlotId());
						bun.putBoolean("from_search", true);
						
						Intent myIntent = new Intent(activity.getApplicationContext(), RestaurantPage.class);
						
						myIntent.putExtra("Init", bun);
						startActivity(myIntent);
						
						// slotIndex is one-based: the first banner reports 1.
						AnalyticsTracker.sendEvent(activity, "Search", "ClickAd", "bannerId_" + banners.get(bannerIndex).getBannerId() + "&entityId_" + banners.get(bannerIndex).getEntityId() + "&slotId_" + banners.get(bannerIndex).getSlotId() + "&adIndex_" + adIndex + "&slotIndex_" + (bannerIndex + 1));
					}
					else if (banners.get(bannerIndex).getSearchParam().equals("collection"))
					{
						// Collection ads with an empty id do nothing. A non-numeric id still
						// throws in parseInt.
						if (banners.get(bannerIndex).getEntityId() != null && banners.get(bannerIndex).getEntityId().length() > 0)
						{
							Intent intent=new Intent(activity, CollectionDetailsActivity.class);
							intent.putExtra("id", Integer.parseInt(banners.get(bannerIndex).getEntityId()));
							intent.putExtra("source", "SearchAds");
							startActivity(intent);
						}
					}
					else if (banners.get(bannerIndex).getSearchParam().equals("external_link"))
					{
						// External links need a non-empty URL. They open through the system VIEW
						// action.
						if (banners.get(bannerIndex).getUrlPath() != null && !banners.get(bannerIndex).getUrlPath().isEmpty())
						{
							Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(banners.get(bannerIndex).getUrlPath()));
						    startActivity(viewIntent);
						    AnalyticsTracker.sendEvent(activity, "Search", "ClickAd", "bannerId_" + banners.get(bannerIndex).getBannerId() + "&entityId_" + banners.get(bannerIndex).getEntityId() + "&slotId_" + banners.get(bannerIndex).getSlotId() + "&adIndex_" + adIndex + "&slotIndex_" + (bannerIndex + 1));
						}
					}
					else
					{
						Intent i;
						i=new Intent(activity,SearchResultsActivity.class);
						Bundle bun = new Bundle();
						bun.putString("type", "Search");
						bun.putString("search_title", activity.getResources().getString(R.string.search_header));
						// Builds a query of the form
						// "<searchParam>=<entityId>&banner_id=..&slot_id=..", taken from the
						// banner as is.
						bun.putString("EXTRA_SEARCH_PARAMS", banners.get(bannerIndex).getSearchParam()+"="+banners.get(bannerIndex).getEntityId()+"&banner_id="+banners.get(bannerIndex).getBannerId()+"&slot_id="+banners.get(bannerIndex).getSlotId());
						i.putExtras(bun);
						activity.startActivity(i);
						AnalyticsTracker.sendEvent(activity, "Search", "ClickAd", "bannerId_" + banners.get(bannerIndex).getBannerId() + "&entityId_" + banners.get(bannerIndex).getEntityId() + "&slotId_" + banners.get(bannerIndex).getSlotId() + "&adIndex_" + adIndex + "&slotIndex_" + (bannerIndex + 1));
					}
				}
			});
			
			description.setPadding(screenWidth / 60, 0, screenWidth / 40, screenWidth / 40);
			heading.setPadding(screenWidth / 60, 0, screenWidth / 40, screenWidth / 160);
			adView.findViewById(R.id.obp_gradient_bottom).getLayoutParams().height = screenWidth / 5;
			adView.findViewById(R.id.obp_gradient_bottom).getLayoutParams().width = screenWidth - screenWidth / 10;
			iv = (ImageView) adView.findViewById(R.id.image_container);
			// Image size is fixed by screen width. At 1080 px it is 972 wide and 1080*19/48 = 427
			// high.
			iv.getLayoutParams().height = screenWidth * 19 / 48;
			iv.getLayoutParams().width = screenWidth - screenWidth / 10;
			
			loadImage(banners.get(bannerIndex).getImagePath(), null, iv, "restaurant", screenWidth - screenWidth / 10, screenWidth * 19 / 48, true);
			
			// Checked again so a reused view is not added to its parent twice.
			if (container.findViewWithTag(bannerIndex) == null)
				container.addView(adView);
			
			return adView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			ImageView iv = (ImageView) ((View) object).findViewById(R.id.image_container);
			
			// Clears the bitmap before removal so the page no longer holds the image.
			iv.setImageBitmap(null);
			
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}
}
