package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.StringTokenizer;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener,
		ActionListener, AppStateListener, ActivityCallback, UploadListener {

	public SearchFilters filterState;

	boolean isCurrentCity;
	private boolean isHeaderShown;
	public final int pageSize;
	public final int locationRequestCode;
	public int selectedIndex;
	public boolean isEnabled;
	public boolean isLoading;
	public boolean hasMore;
	

	private LocationListAdapter cuisineAdapter;
	private LocationListAdapter localityAdapter;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String> activeCuisines;
	private ArrayList<String> activeFilterNames;
	private CityInfo city;
	private Collator collator;
	private ZomatoApp app;
	private final String searchKey;
	private ArrayList<String> areaNames;
	private SearchFilters localitySelection;
	private SearchFilters cuisineFilter;
	private RelativeLayout locationContainer;
	private int screenWidth;

	ArrayList<AdCategorySection> bookmarks;
	String collectionSearchParams;

	// Entries have the form "name:id:type".
	public class LocationListAdapter extends ArrayAdapter<String> {

		public ArrayList<String> allItems;
		public ArrayList<String> visibleItems;
		private Filter filter;
		private String filterType;
		FilterFragment owner;
		public ArrayList<String> getVisibleItems() {
			return visibleItems;
		}
		

		/**
		 * Returns the first full entry whose id matches, or null if none does.
		 */
		public String findItemById(int id){
			int count=0;
			for(int i=0; i < allItems.size(); i++){
				// Entries are "name:id:type", so the id is the text between the first and the last
				// colon. For example, "Bandra West:42:subzone" gives 42.
				if(Integer.parseInt(allItems.get(i).substring(allItems.get(i).indexOf(":")+1, allItems.get(i).lastIndexOf(":")))==id)
					break;		
				count++;
			}
			// Returns null when no entry carries the id, because the loop then runs to the end and
			// count equals the size.
			String name= allItems!=null && count < allItems.size()? allItems.get(count): null;
			return name;
		}
		
		@Override
		public int getCount() {
			return this.visibleItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every branch below resets the icon, typeface, checked
			// state and header visibility. Otherwise a row would keep the look of the entry it
			// last showed.
			View v = convertView;
			if (v == null) {
				v = owner.inflater.inflate(R.layout.cuisines_locality_list,	parent, false);
			}

			final ToggleButton tb = (ToggleButton) v.findViewById(R.id.list_name);
			// The toggle is not clickable, so taps reach the parent LinearLayout's listener set
			// further down.
			tb.setClickable(false);
			((TextView) ((LinearLayout)tb.getParent()).getChildAt(1)).setPadding(0,0,owner.screenWidth/20,0);
			// Horizontal padding is a twentieth of the screen width. On a 1080 px wide screen that
			// is 54 px.
			tb.setPadding(owner.screenWidth/20,0, owner.screenWidth/20,0);
			v.findViewById(R.id.countrylabel).setPadding(owner.screenWidth/20,0,0,0);
			if (this.visibleItems.size() > position) {
				String val = this.visibleItems.get(position).subSequence(0, this.visibleItems.get(position).indexOf(":")).toString();
				String type= this.visibleItems.get(position).substring(this.visibleItems.get(position).lastIndexOf(":")+1);
				int id = Integer.parseInt(this.visibleItems.get(position).substring(this.visibleItems.get(position).indexOf(":")+1,
						this.visibleItems.get(position).lastIndexOf(":")));
				// Id of the previous visible entry. It stays 0 for the first row, which has no
				// previous entry.
				int id1 = 0;
				if(position > 0)
				id1 = 	Integer.parseInt(this.visibleItems.get(position-1).substring(this.visibleItems.get(position-1).indexOf(":")
						+1, this.visibleItems.get(position-1).lastIndexOf(":")));
				
				tb.setText(val);
				tb.setTextOn(val);
				tb.setTextOff(val);
				
				 if(type.equals("cuisine")){
					 tb.setChecked(owner.cuisineFilter.hasCuisine(id));				
					 	if(tb.isChecked())
					 	{
						 	((TextView)v.findViewById(R.id.list_icon)).setText("Ù");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(R.color.color_green));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Bold));
					 	}
					 	else{
						 	((TextView)v.findViewById(R.id.list_icon)).setText("×");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(ZTextView.GREY_COLOR));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
					 	}
						 ((TextView)v.findViewById(R.id.list_icon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.getResources().getDimension(R.dimen.size18));
	
				// The same first letter as the previous entry, under a primary-strength
				// comparison, normally means no new letter header. The exception is when the
				// previous entry is selected and this one is not. Selected entries are listed
				// first, so this row then opens the first unselected section and gets a header.
				if (position != 0	&& 	owner.collator.compare(val.toString().substring(0, 1), this.visibleItems.get(position-1).substring(0,1)) == 0) {
					if(owner.localitySelection.hasCuisine(id1) && !owner.localitySelection.hasCuisine(id)){
					v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
					}
					else{
						v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
					}
				}
				else if(owner.localitySelection == null || !owner.localitySelection.hasCuisine(id)){
					v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
				}
				 else{
					 	v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
				 }
				}
				 
				 else if(type.equals("zone")){
					 tb.setChecked(owner.localitySelection.hasZone(id));
					 	if(tb.isChecked())
					 	{
						 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.VISIBLE); 
						 	((TextView)v.findViewById(R.id.list_icon)).setText("÷");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(R.color.color_green));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Bold));
						 
					 	}
					 	else{
						 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.GONE);
						 	((TextView)v.findViewById(R.id.list_icon)).setText("×");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(ZTextView.GREY_COLOR));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
						 
					 	}
					 // Checked zones never show a header. An unchecked zone that shares its first
					 // letter with the previous entry shows one only when the previous zone is
					 // selected, because that marks the break after the selected block at the top.
					 if ((position != 0	&& 	owner.collator.compare(val.toString().substring(0, 1), this.visibleItems.get(position-1).substring(0,1)) == 0)|| tb.isChecked()) {
						if(tb.isChecked() ? false : owner.localitySelection.hasZone(id1)){
							v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
								}
						else{
							v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
						}
					}
					else{
						v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
					}
				 }
				 else {
					 tb.setChecked(owner.localitySelection.hasSubzone(id));
						 	if(tb.isChecked())
						 	{
							 	// Once any subzone is checked, the current-location row is hidden.
							 	owner.locationContainer.findViewById(R.id.current_location_container).setVisibility(View.GONE);
							 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.VISIBLE); 
							 	((TextView)v.findViewById(R.id.list_icon)).setText("÷");
							 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(R.color.color_green));
							 	((TextView)v.findViewById(R.id.list_icon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.getResources().getDimension(R.dimen.size16));
							 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Bold));
						 	}
						 	else{
							 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.GONE); 
							 	((TextView)v.findViewById(R.id.list_icon)).setText("×");
							 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(ZTextView.GREY_COLOR));
							 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
						 	}
					 // Same header rule as for zones, checked against subzone selection.
					 if ((position != 0	&& 	owner.collator.compare(val.toString().substring(0, 1), this.visibleItems.get(position-1).substring(0,1)) == 0)|| tb.isChecked()) {
							if(tb.isChecked() ? false : owner.localitySelection.hasSubzone(id1)){
								v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
								((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
									}
							else{
								v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
							}
						}
						else{
							v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
						}
				 }
				
			}
			
			((LinearLayout)tb.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is identified by walking three parents up from the clicked row to
					// the ListView.
					if(((View)v.getParent().getParent().getParent()).getId()==R.id.cuisines_list)
					{
						// editing cuisines
						String s = visibleItems.get(position);
						int id = Integer.parseInt(s.substring(s.indexOf(":")+1, s.lastIndexOf(":")));
						// The name list is updated before the toggle, so it is removed exactly
						// when the cuisine was selected and added when it was not.
						if(owner.cuisineFilter.hasCuisine(id)){
							owner.areaNames.remove(s);
						}
						else
						owner.areaNames.add(s);
						owner.cuisineFilter.toggleCuisine	(id);
						owner.cuisineAdapter.notifyDataSetChanged();
						if(owner.isHeaderShown)
							owner.isHeaderShown= false;
						
					}
					else
					{
					// editing locations
					String value = visibleItems.get(position);
						int id = Integer.parseInt(value.substring(value.indexOf(":")+1, value.lastIndexOf(":")));
						String valType = value.substring(value.lastIndexOf(":")+1);
							// The active location list is cleared on every location tap, so the
							// size check below always finds it empty.
							owner.activeCuisines.clear();
							if(valType.equals("zone"))
							{
								if(!owner.localitySelection.hasZone(id)) {
								}
								
								owner.localitySelection.toggleZone(id);
							}
							else
							{
								if(!owner.localitySelection.hasSubzone(id)) {
								}
								
								owner.localitySelection.toggleSubzone(id);
								}
							if(owner.activeCuisines.size() <1){
								
								// The current-location row is offered again only when the chosen
								// city is the one the device is in.
								if(owner.app.cityId==owner.app.currentCityId)
									owner.locationContainer.findViewById(R.id.current_location_container).setVisibility(View.VISIBLE);
								((LinearLayout)((LinearLayout)((ListView)v.getParent().getParent().getParent()).getParent()).getChildAt(2)).getChildAt(0).setVisibility(View.VISIBLE);
								((TextView)((LinearLayout)((LinearLayout)((ListView)v.getParent().getParent().getParent()).getParent()).getChildAt(2)).getChildAt(0)).setTypeface(
										FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
							} 
							else
								((LinearLayout)((LinearLayout)((ListView)v.getParent().getParent().getParent()).getParent()).getChildAt(2)).getChildAt(0).setVisibility(View.GONE);
							
	
							InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						    // Hides the soft keyboard left open by the search box before the
						    // location panel is toggled.
						    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						    
						    if(owner.activeCuisines!=null && owner.activeCuisines.size()>0){
								String s1 = owner.activeCuisines.get(0);
								String left = s1.subSequence(0, s1.indexOf(":")).toString();
							((ListView)v.getParent().getParent().getParent()).smoothScrollToPosition(0);
							}
							
							owner.toggleLocationPanel();
						}
					
				}
			});
			
			// The row height is a tenth of the screen width. On a 1080 px screen that is 108 px.
			tb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, owner.screenWidth/10));
			return v;
		}
		
		
		/**
		 * Active cuisines are removed first, so they are not duplicated. Then both lists are
		 * sorted and the active ones are put in front. The adapter is not notified here.
		 */
		public void moveCuisinesToTop(){
			ArrayList<String> items = owner.cuisineAdapter.getVisibleItems();
			items.removeAll(owner.activeFilterNames);
			Collections.sort(owner.activeFilterNames, owner.collator );
			Collections.sort(items, owner.collator);
			items.addAll(0, owner.activeFilterNames);
		}
		
		/**
		 * Selected locations are placed first, in collator order, followed by the rest in collator
		 * order. The adapter is then refreshed.
		 */
		public void moveLocationsToTop(){
			this.visibleItems.removeAll(owner.activeCuisines);
			Collections.sort(owner.activeCuisines, owner.collator);
			Collections.sort(this.visibleItems,owner. collator);
			this.visibleItems.addAll(0, owner.activeCuisines);
			owner.localityAdapter.notifyDataSetChanged();
		}
		
		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new ItemFilter();
			return filter;
		}
		
		protected LocationListAdapter(){
			// Passes a null context and resource 0. Because of this, getView always inflates
			// through the owner's inflater instead of using the superclass.
			super(null, 0);
		}

		private class ItemFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				String filterString = constraint.toString().toLowerCase(Locale.getDefault());
				FilterResults results = new FilterResults();
				// Primary strength ignores case and accents, so "cafe" matches "Café".
				Collator collator = Collator.getInstance(Locale.getDefault());
				collator.setStrength(Collator.PRIMARY);
				collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

				if (filterString != null
						&& filterString.toString().length() > 0) {
					final ArrayList<String> list = new ArrayList<String>();
					final ArrayList<String> individualWords = new ArrayList<String>();
					ArrayList<String> locations = new ArrayList<String>();
					synchronized (this) {
						// Filtering runs on a worker thread, so it works on a copy of allItems.
						locations.addAll(allItems);
					}
					final int count = locations.size();
					String loc;
					for (int i = 0; i < count; i++) {
						loc = locations.get(i);
						String check = loc.substring(0, loc.indexOf(":"));
						
						// match on the start of the whole name or of any of its words
						if (filterString.length() <= check.length()  && collator.compare(check.substring(0, filterString.length()),filterString) == 0) {
							
							list.add(loc);
						}
						else {
							// Words are split on whitespace. Each entry is added at most once,
							// because of the break.
							StringTokenizer st = new StringTokenizer(check);
							while (st.hasMoreTokens()) {
								String next = st.nextToken();
								if (filterString.length() <= next.length() && collator.compare(next.substring(0, filterString.length()),
									filterString) == 0) {
									list.add(loc);
									break;
								}
							}
						}
					}
					list.addAll(individualWords);
					results.count = list.size();
					results.values = list;
				} else {
					// An empty query shows every item, with the active ones for this filter type
					// moved to the top. Unlike the search branch, this reorders allItems in place.
					synchronized (this) {
						ArrayList<String> activeItems = null;
						if(filterType.equals("location")){							
							activeItems = owner.activeCuisines;
							} else if(filterType.equals("cuisine")) {
							 activeItems = owner.activeFilterNames;
						}
						if(activeItems != null) {
								allItems.removeAll(activeItems);
								Collections.sort(activeItems, owner.collator);
								Collections.sort(allItems, owner.collator);
								allItems.addAll(0, activeItems);
							}
						
						results.values = allItems;
						results.count = allItems.size();
								}
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The adapter shows the result list itself, not a copy. For an empty query that is
				// allItems.
				visibleItems = (ArrayList<String>) results.values;
				// An empty result invalidates the data set instead of reporting a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				
				}
				
			}

		}
	}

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

	private class CallEventTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			return sendCallEvent(params);
		}

		protected Void sendCallEvent(Object... params) {
			try {
				// Parameters are expected as (String action, Integer resId). Any failure,
				// including a cast failure, is swallowed and no event is sent.
				int resId  = (Integer) params[1];
				String action = (String) params[0];
				String url = ApiClient.getBaseUrl() + "call_event.json?res_id=" + resId + "&user_id=" + prefs.getInt("uid", 0)
						+ "&action=" + action + "&city_id=" + app.cityId + "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getLanguageParams()
						+ "&app_version=" + ApiClient.getAppVersion();
				RequestCache.fetchStream(url);
			} catch (Exception e) {
				
			}
			
			return null;
		}
	}
	
	

	/**
	 * Debounces search. A query only triggers a location search if it is still the latest query
	 * after half a second.
	 */
	private class UrlCheckTask extends	AsyncTask<Void, Void, Boolean> {

		String url;
		int index, startTime;

		public UrlCheckTask(String url, int index) {
			super();
			this.url = url;
			this.index = index;

		}

		@Override
		protected void onPreExecute() {
			ZomatoHelper.logInfo("url", "in task: "	+ index + ", size: " + pendingTasks.size());
			// The millisecond clock is truncated to int. The difference is also taken in int, so
			// the elapsed time stays correct even when the truncated value wraps.
			startTime = (int) System.currentTimeMillis();
		}

		
		protected Boolean isStillCurrent(Void... params) {
			// wait 500 ms, then check whether this query is still the latest one
			while((int) System.currentTimeMillis() - startTime < 500);
			return url.equals(currentQuery);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return isStillCurrent(params);
		}

		protected void onCheckComplete(Boolean result) {
			// Queries shorter than two characters never start a search.
			if (result && url.length() >= 2) {
				// Runs on the thread pool so the search is not queued behind other serial
				// AsyncTasks.
				new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, "true"});
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onCheckComplete(result);
		}
	}

	private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {

		
		protected Boolean saveData(Void... params) {
			try {
				
				// A failure is reported to the crash reporter and yields false, so the follow-up
				// refresh is skipped.
				CityDataLoader.loadCityData(city.getId());
			} catch (Exception e) {
				CrashReporter.logException(e);
				return false;
			}
			return true;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveData(params);
		}

		protected void onDataSaved(Boolean result) {
			// The task can finish after the fragment is detached. UI refresh runs only while it is
			// still added.
			if (isAdded() && result) {
				CityDataLoader.getCuisineNames(city.getId());
				refreshFilterState();
				refreshSearchResults();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDataSaved(result);
		}
	}
}
