package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.FilterOption;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontLoader.FontStyle;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener,
		ActionListener, AppStateListener, ActivityCallback, UploadListener {

	public RelativeLayout filterLayout;
	private TextView distanceLabel;
	private TextView distanceLabel2;
	private TextView cuisineLabel;

	public final int pageSize;
	public int selectedIndex = 0;

	private TextView costLabel;
	boolean animating = false;

	public SearchFilters filterState;
	private ToggleButton optionToggle1;
	private ToggleButton nonVegToggle;
	private ToggleButton deliveryToggle;
	private ToggleButton optionToggle4;
	private ToggleButton filterToggle1;
	private ToggleButton filterToggle2;
	private ToggleButton costToggle;
	private ToggleButton offersToggle1;
	private ToggleButton breakfastToggle;
	private ToggleButton filterToggle4;
	private ToggleButton dinnerToggle;
	private ToggleButton filterToggle6;
	private ToggleButton cafeToggle;
	private ToggleButton bakeryToggle;
	private ToggleButton barToggle;
	private ToggleButton fastFoodToggle;
	private ToggleButton dessertToggle;
	private ToggleButton buffetToggle;
	private ToggleButton filterToggle13;
	private ToggleButton filterToggle14;
	private ToggleButton filterToggle15;
	private ToggleButton cardToggle;
	private ToggleButton alcoholToggle;
	private ToggleButton choiceRadio2;
	private ToggleButton choiceRadio3;
	private ToggleButton choiceRadio4;
	private ToggleButton openNowToggle;
	private TextView countLabel;
	private TextView badgeLabel;

	private ToggleButton amenityToggle1;
	private ToggleButton amenityToggle2;
	private ToggleButton amenityToggle3;
	private ToggleButton amenityToggle4;
	private ToggleButton amenityToggle5;
	private ToggleButton amenityToggle6;
	private ToggleButton amenityToggle7;
	private ToggleButton amenityToggle8;
	private ToggleButton amenityToggle9;
	private ToggleButton amenityToggle10;
	private ToggleButton amenityToggle11;
	private ToggleButton amenityToggle12;
	private ToggleButton amenityToggle13;
	private ToggleButton amenityToggle14;
	private ToggleButton amenityToggle15;
	private ToggleButton amenityToggle16;
	private ToggleButton amenityToggle17;
	private ToggleButton amenityToggle18;
	private ToggleButton amenityToggle19;
	ArrayList<Object> filterItems;
	private ArrayList<FilterOption> filterOptions;
	private TextView optionText1;
	private TextView optionText2;

	private Activity activity;
	private String searchType;
	private ZomatoApp app;

	private ArrayList<String> activeFilterNames;
	private ArrayList<String> amenityNames;
	private ArrayList<String> activeCuisines;
	private ArrayList<String> pendingCuisines;

	/**
	 * Brings every label, glyph and toggle in the filter panel into line with filterState. It must
	 * run after the views are bound and activity, app, searchType and the name lists are set. Any
	 * exception, such as a missing view or a cast mismatch, ends the update early and leaves the
	 * rest of the panel unstyled.
	 */
	public void updateTextStyles() {
		try {
			// Sort option style
			if (filterState.isSortByDistance()) {
				// Each sort label's parent LinearLayout is expected to hold its icon TextView at
				// child 0. That icon is coloured to match the label.
				LinearLayout l = (LinearLayout) distanceLabel.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				l = (LinearLayout) distanceLabel2.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				l = (LinearLayout) cuisineLabel.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				t = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterState.getCostSort() != 0) {
				// The distance label is only reset to grey when it can be shown at all: the search
				// is not "nearby" and the selected city is the current city. Otherwise it is left
				// as it is.
				if (!searchType.equals("nearby")
						&& app.cityId == app.currentCityId) {
					LinearLayout l1 = (LinearLayout) distanceLabel.getParent();
					TextView t1 = ((TextView) (l1.getChildAt(0)));
					t1.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel
							.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				LinearLayout l = (LinearLayout) distanceLabel2.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				l = (LinearLayout) cuisineLabel.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				t = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				costLabel
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
			}
			else if (filterState.getRatingSort() != 0) {
				LinearLayout l = (LinearLayout) cuisineLabel.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				if (!searchType.equals("nearby")
						&& app.cityId == app.currentCityId) {
					LinearLayout l1 = (LinearLayout) distanceLabel.getParent();
					TextView t1 = ((TextView) (l1.getChildAt(0)));
					t1.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel
							.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				l = (LinearLayout) distanceLabel2.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				TextView t2 = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

			}
			else if (filterState.isSortByPopularity()) {
				LinearLayout l = (LinearLayout) distanceLabel2.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				l = (LinearLayout) cuisineLabel.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				if (!searchType.equals("nearby")
						&& app.cityId == app.currentCityId) {
					LinearLayout l1 = (LinearLayout) distanceLabel.getParent();
					TextView t1 = ((TextView) (l1.getChildAt(0)));
					t1.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel
							.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				TextView t2 = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}

			// Filter categories style
			if (filterState.getCategory() == 0) {
				optionToggle1.setChecked(false);
				nonVegToggle.setChecked(false);
				deliveryToggle.setChecked(false);
				optionToggle4.setChecked(false);

				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
			}
			else if (filterOptions != null && filterOptions.size() > 0
					&& filterOptions.get(0) != null
					&& filterState.getCategory() == filterOptions.get(0).getId()) {
				// Only the matching toggle is checked here; the other three keep their earlier
				// checked state. Only the case for category 0 unchecks them.
				optionToggle1.setChecked(true);

				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterOptions != null && filterOptions.size() > 1
					&& filterOptions.get(1) != null
					&& filterState.getCategory() == filterOptions.get(1).getId()) {
				nonVegToggle.setChecked(true);

				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterOptions != null && filterOptions.size() > 2
					&& filterOptions.get(2) != null
					&& filterState.getCategory() == filterOptions.get(2).getId()) {
				deliveryToggle.setChecked(true);

				countLabel.setTypeface(FontLoader
						.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterOptions != null
					&& filterOptions.size() > 3
					&& filterOptions.get(3) != null
					&& filterState.getCategory() == filterOptions.get(3).getId()) {
				optionToggle4.setChecked(true);

				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Bold));

				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Regular));
				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Regular));
			}

			// Cost range style
			int costformin = filterState.getCostForTwoSlab();

			if (costformin == 0) {
				alcoholToggle.setChecked(false);
				choiceRadio2.setChecked(false);
				choiceRadio3.setChecked(false);
				choiceRadio4.setChecked(false);

			}
			else if (costformin == 1) {
				alcoholToggle.setChecked(true);
			}
			else if (costformin == 2) {
				choiceRadio2.setChecked(true);
			}
			else if (costformin == 3) {
				choiceRadio3.setChecked(true);
			}
			else if (costformin == 4) {
				choiceRadio4.setChecked(true);
			}
			// Runs after the slab toggles are set, so the cost toggle styling reads the updated
			// checked states.
			updateCostToggles();

			// Opennow
			if (filterState.isDeliveryOnly()) {
				openNowToggle.setChecked(true);
			}
			else {
				openNowToggle.setChecked(false);
			}

			// Reads only the toggle's checked state, which was set just above. The parent
			// LinearLayout is expected to hold the label at child 1 and a status glyph at child 4.
			// Checked shows one glyph in green with a bold label; unchecked shows another glyph in
			// grey with a regular label.
			if (openNowToggle.isChecked()) {
				String openNowSatus = ((TextView) ((LinearLayout) openNowToggle
						.getParent()).findViewById(R.id.opennow_time))
						.getText().toString().replace(":", "");
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(1)).setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setText("\u00D9");
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setTextColor(activity.getResources()
						.getColor(R.color.color_green));
			}
			else {

				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(1)).setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setText("\u00D7");

				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setTextColor(activity.getResources()
						.getColor(ZTextView.GREY_COLOR));

			}
			// The same checked and unchecked styling is used here. The toggle's parent is a
			// RelativeLayout with the glyph TextView at child 1, and the toggle's own typeface
			// carries the bold or regular state.
			if (offersToggle1.isChecked()) {
				offersToggle1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setText("\u00D9");
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(R.color.color_green));

			}
			else {
				offersToggle1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setText("\u00D7");
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(ZTextView.GREY_COLOR));

			}
			if (breakfastToggle.isChecked()) {
				breakfastToggle.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setText("\u00D9");
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(R.color.color_green));

			}
			else {
				breakfastToggle.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setText("\u00D7");
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(ZTextView.GREY_COLOR));

			}

			// The remaining category and amenity toggles are styled only from their own checked
			// state. Their order here has no effect on the result.
			styleToggle(cardToggle);
			styleToggle(bakeryToggle);
			styleToggle(filterToggle1);
			styleToggle(filterToggle2);
			styleToggle(costToggle);
			styleToggle(barToggle);
			styleToggle(fastFoodToggle);
			styleToggle(dessertToggle);
			styleToggle(filterToggle13);
			styleToggle(buffetToggle);
			styleToggle(filterToggle14);
			styleToggle(filterToggle15);
			styleToggle(cafeToggle);
			styleToggle(filterToggle4);
			styleToggle(dinnerToggle);
			styleToggle(filterToggle6);

			styleToggle(amenityToggle1);
			styleToggle(amenityToggle2);
			styleToggle(amenityToggle3);
			styleToggle(amenityToggle4);
			styleToggle(amenityToggle5);
			styleToggle(amenityToggle6);
			styleToggle(amenityToggle7);
			styleToggle(amenityToggle8);
			styleToggle(amenityToggle9);
			styleToggle(amenityToggle10);
			styleToggle(amenityToggle11);
			styleToggle(amenityToggle12);
			styleToggle(amenityToggle13);
			styleToggle(amenityToggle14);
			styleToggle(amenityToggle15);
			styleToggle(amenityToggle16);
			styleToggle(amenityToggle17);
			styleToggle(amenityToggle18);
			styleToggle(amenityToggle19);

			// Filter Values Update
			activeFilterNames.clear();
			// The active filter list is replaced by a copy of amenityNames, not filled in place,
			// so later changes to this list do not reach amenityNames. The clear() just above acts
			// on the old list object before it is dropped.
			activeFilterNames = (ArrayList<String>) amenityNames.clone();
			if (activeFilterNames != null && activeFilterNames.size() > 0) {
				// Each entry is expected to hold a colon; only the text before the first colon is
				// kept for display. For "Wifi:12" the result is "Wifi". An entry with no colon
				// gives indexOf of -1, and the exception that follows is absorbed by the catch at
				// the end of the method.
				String strfils = activeFilterNames.get(0);
				if (strfils != null && strfils.trim().length() > 0) {
					strfils = (String) strfils.subSequence(0,
							strfils.indexOf(":"));
					// Starts at 1 because entry 0 has already seeded the joined string; with
					// ["A:1", "B:2"] the result is "A, B".
					for (int i = 1; i < activeFilterNames.size(); i++) {
						String s = activeFilterNames.get(i);
						strfils = strfils + ", " + s.subSequence(0, s.indexOf(":"));
					}

				}
			}

			activeCuisines.clear();
			// As with the filter names, a copy of pendingCuisines takes the place of the active
			// cuisine list.
			activeCuisines = (ArrayList<String>) pendingCuisines.clone();
			if (activeCuisines != null && activeCuisines.size() > 0) {
				String strfils = activeCuisines.get(0);
				strfils.subSequence(0, strfils.indexOf(":"));
			}

		}
		catch (Exception e) {
		}

	}

	/**
	 * Keeps a reference to the ImageLoadTask that produced this bitmap, so the drawable's owner
	 * can look up that task later.
	 */
	private class TaskBitmapDrawable extends BitmapDrawable {
		private final ImageLoadTask task;

		public TaskBitmapDrawable(Resources res, Bitmap bitmap,
				ImageLoadTask task) {
			super(res, bitmap);
			this.task = task;
		}

		public ImageLoadTask getTask() {
			return task;
		}
	}

	/**
	 * Loads city data off the main thread and, on success, refreshes the filter panel on the main
	 * thread.
	 */
	private class SaveDataTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveData(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDataSaved(result);
		}

		/**
		 * Returns true only if loadCityData finished without throwing. Any exception is reported
		 * to CrashReporter and turned into false, so onPostExecute always receives a non-null
		 * result.
		 */
		protected Boolean saveData(Void... params) {
			boolean wellFound = false;
			try {
				CityDataLoader.loadCityData(city.getId());
				wellFound = true;
			}
			catch (Exception ex) {
				CrashReporter.logException(ex);
				wellFound = false;
			}

			return wellFound;
		}

		protected void onDataSaved(Boolean result) {
			// Only update when the fragment is still added and the load succeeded
			if (FilterFragment.this.isAdded() && result) {
				// Must come before reloadFilters and refreshCounts, which run in that order after
				// it.
				CityDataLoader.getCuisineNames(city.getId());

				reloadFilters();

				refreshCounts();

			}

		}

	}

}
