package com.application.zomato.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.PriceInfo;
import com.application.zomato.data.Restaurant2;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.text.DecimalFormat;

/**
 * Shows a restaurant's brunch title, timings, price list and description, taken from the
 * "restaurant" extra.
 */
public class BrunchPage extends ZToolBarActivity {
	
	Restaurant2 restaurant;
	private int screenHeight;
	private int screenWidth;
	private ZomatoApp app;
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brunch_page_layout);
		
		if(getIntent().getExtras() != null) {
			if(getIntent().getExtras().containsKey("restaurant")) {
				restaurant = (Restaurant2)getIntent().getExtras().get("restaurant");
			}
		}
		
		app = ZomatoApp.getInstance();
		inflater = LayoutInflater.from(this.getApplicationContext());
		
		Display display;
		display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
	    
	    showTitle(ResourceUtils.getString4(R.string.brunch_details));
		
		// Nothing is filled in without a restaurant whose id is positive, so the layout stays at
		// its defaults.
		if(restaurant != null  && restaurant.getId() > 0) {
			createBackListener();
		}
	}

	void createBackListener() {
		// An empty brunch title hides the whole section, including prices and description.
		if(!restaurant.getBrunchTitle().equals("")) { 
			CityInfo cityInfo = app.getCityById(restaurant.getCityId());
			TextView restTitle = (TextView) findViewById(R.id.brunch_title);
			restTitle.setText(restaurant.getBrunchTitle());
			
			// Times are stored as hour*100+minute integers, for example 1130 for 11:30. Timings
			// are shown only when both start and end are non-zero.
			if(restaurant.getBrunchStartTime() != 0 && restaurant.getBrunchEndTime() != 0) {
				findViewById(R.id.brunch_timings_container).setPadding(0,screenWidth/40, 0, screenWidth/40);
				TextView brunchTimingsView = (TextView)findViewById(R.id.brunch_timings);
				DecimalFormat formatter = new DecimalFormat("00");
				if(DateFormat.is24HourFormat(getApplicationContext())) {
					int hour = restaurant.getBrunchStartTime()/100;
					int minute = restaurant.getBrunchStartTime()%100;
					String startTime = formatter.format(hour) + ":" + formatter.format(minute);
					hour = restaurant.getBrunchEndTime()/100;
					minute = restaurant.getBrunchEndTime()%100;
					String endTime = formatter.format(hour) + ":" + formatter.format(minute);
					brunchTimingsView.setText(getString(R.string.brunch_timings, startTime, endTime));
				}
				else {
					// In 12-hour form, hours from 12 up are PM, and 13 to 23 drop by 12; 1430
					// becomes "02:30 PM". Hour 0 stays "00 AM".
					int hour = restaurant.getBrunchStartTime()/100;
					int minute = restaurant.getBrunchStartTime()%100;
					String amString = " AM";
					if (hour >= 12) {
						amString = " PM";
						if(hour != 12) {
							hour -= 12;
						}
					}
					String startTime = formatter.format(hour) + ":" + formatter.format(minute) + amString;
					hour = restaurant.getBrunchEndTime()/100;
					minute = restaurant.getBrunchEndTime()%100;
					amString = " AM";
					if (hour >= 12) {
						amString = " PM";
						if(hour != 12) {
							hour -= 12;
						}
					}
					String endTime = formatter.format(hour) + ":" + formatter.format(minute) + amString;
					brunchTimingsView.setText(getString(R.string.brunch_timings, startTime, endTime));
				}
				
				// The separator under the timings appears only when prices or a description follow
				// it.
				if((restaurant.getBrunchPriceDetails() != null && restaurant.getBrunchPriceDetails().size() > 0) || !restaurant.getBrunchDescription().equals("")) {
					findViewById(R.id.brunch_price_separator).setVisibility(View.VISIBLE);
				}
			}
			
			
			if(restaurant.getBrunchPriceDetails() != null && restaurant.getBrunchPriceDetails().size() > 0) {
				LinearLayout container = (LinearLayout) findViewById(R.id.brunch_price_container);
				for(int i = 0; i < restaurant.getBrunchPriceDetails().size(); i++) {
					PriceInfo priceInfo = restaurant.getBrunchPriceDetails().get(i);
					View v = inflater.inflate(R.layout.brunch_price_snippet, null);
					TextView price = (TextView) v.findViewById(R.id.price);
					// The currency comes from the restaurant's city; an unknown city gives an
					// empty prefix.
					price.setText(getString(R.string.brunch_price, (cityInfo != null) ? cityInfo.getCurrency() : "", priceInfo.getPrice()));
					if(priceInfo.isTaxesExtraFlag()) {
						v.findViewById(R.id.tax).setVisibility(View.VISIBLE);
					}
					// Only the last price row gets bottom padding; the others get top padding
					// only, so rows are spaced evenly.
					if(i == restaurant.getBrunchPriceDetails().size() - 1) {
						v.setPadding(0, screenWidth/40, 0, screenWidth/40);
					} else {
						v.setPadding(0, screenWidth/40, 0, 0);
					}
					TextView desc = (TextView)v.findViewById(R.id.description);
					desc.setText(priceInfo.getDetails());
					container.addView(v);
				}
				
				if(!restaurant.getBrunchDescription().equals("")) {
					findViewById(R.id.brunch_description_separator).setVisibility(View.VISIBLE);
				}
			}
			
			if(!restaurant.getBrunchDescription().equals("")) {
				TextView brunchDescriptionView = (TextView)findViewById(R.id.brunch_description);
				brunchDescriptionView.setText(restaurant.getBrunchDescription());
				brunchDescriptionView.setPadding(0,screenWidth/40, 0, screenWidth/40);
			}
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed(); 
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
