/*
 * Holds one selected Restaurant2 and one MenuClassified in static fields, so every caller in the
 * process reads and replaces the same pair until a setter overwrites it.
 */
package com.application.zomato.app;

import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.Restaurant2;

public class SelectionHolder {
	
	private static Restaurant2 restaurant;
	private static MenuClassified location;

	public static Restaurant2 getRestaurant() {
		return restaurant;
	}

	public static void setRestaurant(Restaurant2 restaurant) {
		SelectionHolder.restaurant = restaurant;
	}

	public static MenuClassified getLocation() {
		return location;
	}

	public static void setLocation(MenuClassified location) {
		SelectionHolder.location = location;
	}

}
