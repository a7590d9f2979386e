package com.application.zomato.bosch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.zomato.crash.CrashReporter;

import java.util.ArrayList;

/**
 * Rows of restaurants for the car screens: name, locality, distance and rating. Each row's tag is
 * its Restaurant2, which the lists read back when a row is clicked. The distance is the one the
 * list set on each restaurant from the given location.
 */
public class CarListAdapter extends ArrayAdapter<Restaurant2> {

	private final LayoutInflater inflater;

	public CarListAdapter(Context context, ArrayList<Restaurant2> restaurants, Location location, CityInfo cityInfo) {
		super(context, R.layout.bosch_car_list_item, restaurants);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when there is one, so every field below must be set again on
		// each call.
		View row = convertView != null ? convertView
				: inflater.inflate(R.layout.bosch_car_list_item, parent, false);
		Restaurant2 restaurant = getItem(position);
		((TextView) row.findViewById(R.id.car_list_name)).setText(restaurant.getName());
		((TextView) row.findViewById(R.id.car_list_locality)).setText(restaurant.getLocalityVerbose());
		((TextView) row.findViewById(R.id.car_list_distance)).setText(restaurant.getDistanceFromLoc());
		TextView rating = (TextView) row.findViewById(R.id.car_list_rating);
		rating.setText(restaurant.getUserVisibleRating());
		try {
			// parseColor throws IllegalArgumentException on a malformed or empty color. The rating
			// then keeps whatever background the row already had, which may come from a recycled
			// row.
			rating.setBackgroundColor(Color.parseColor("#" + restaurant.getRatingColor()));
		} catch (IllegalArgumentException e) {
			CrashReporter.logException(e);
		}
		// Set last so the tag always matches the texts just shown.
		row.setTag(restaurant);
		return row;
	}
}
