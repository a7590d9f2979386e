/*
 * Models a restaurant decoded by Gson, with nested location, rating and per-user state objects,
 * and derives numeric coordinates and a numeric rating from their text. Both constructors create
 * the nested objects, so getters that read through them find an instance. The second constructor
 * copies fields from the model-package Restaurant2. RestaurantWrapper is the envelope that holds
 * one restaurant under the restaurant key.
 */
package com.zomato.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Location2;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class Restaurant2 implements Serializable {

	@Expose
	@SerializedName("location")
	Location2 location;
	
	@Expose
	@SerializedName("user_rating")
	Rating userRating;
	
	@Expose
	@SerializedName("user")
	RestaurantUserState user;

	@Expose
	@SerializedName("name")
	String name;

	@Expose
	@SerializedName("cuisines")
	String cuisines;

	@Expose
	@SerializedName("url")
	String url;
	
	@Expose
	@SerializedName("id")
	int id;
	
	@Expose
	@SerializedName("mobile_phone")
	String phone;
	
	@Expose
	@SerializedName("thumb")
	String thumbImage;
	
	boolean wishlisted;

	public Restaurant2() {
		this.location = new Location2();
		this.userRating = new Rating();
		this.user = new RestaurantUserState();
		this.name = "";
		this.cuisines = "";
		this.url = "";
		this.id = 0;
		this.phone = "";
		this.wishlisted = false;
	}

	/**
	 * The Location2 created first is replaced by the source's location a few lines later.
	 * userRating keeps its default votes of "0", because only colour, text and aggregate are
	 * copied, the aggregate as the String.valueOf text of the source's editor rating.
	 */
	public Restaurant2(com.zomato.model.Restaurant2 restaurant2) {
		this.location = new Location2();
		this.userRating = new Rating();
		this.user = new RestaurantUserState();
		this.name = restaurant2.getName();
		this.cuisines = restaurant2.getCuisines();
		this.location = restaurant2.getLocation();
		this.userRating.ratingColor = restaurant2.getRatingColor();
		this.userRating.ratingText = restaurant2.getRatingText();
		this.thumbImage = restaurant2.getThumbimage();
		this.id = restaurant2.getId();
		this.userRating.aggregateRating = String.valueOf(restaurant2.getRatingEditorOverall());
		this.phone = restaurant2.getPhone();
		this.user.setWishlist(restaurant2.isUserWishlist());
	}

	public int getLocationCityId() {
		return location.getCityId();
	}

	public double getLatitude() {
		// Null or blank text gives 0; otherwise the text is parsed, so "28.61" gives 28.61, and
		// non-numeric text throws NumberFormatException.
		return !TextUtils2.isNullOrBlank(location.getLatitude()) ? Double.valueOf(location.getLatitude()) : 0;
	}

	public double getLongitude() {
		return !TextUtils2.isNullOrBlank(location.getLongitude()) ? Double.parseDouble(location.getLongitude()) : 0;
	}

	public double getRatingValue() {
		// Only null or empty text maps to 0 here; "4.2" gives 4.2.
		return (userRating.aggregateRating != null && !userRating.aggregateRating.isEmpty()) ? Double.parseDouble(userRating.aggregateRating) : 0;
	}

	public String getRatingColor() {
		return userRating.ratingColor;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLocationAddress() {
		return location.getAddress();
	}

	public String getLocationLocality() {
		return location.getLocality();
	}
	
	public String getThumbImage() {
		return thumbImage;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on id alone, so two restaurants with id 42 are equal even when their
		// names differ.
		if (!(o instanceof Restaurant2)) {
			return false;
		}
		return (((Restaurant2)o).getId() == this.id);
	}

	public static class RestaurantWrapper implements Serializable{

		@Expose
		@SerializedName("restaurant")
		Restaurant2 restaurant;
		
        public RestaurantWrapper() {
            // do nothing
        }

		public Restaurant2 getRestaurant() {
			// Each call rewrites the held restaurant's name with the converted text, so every
			// other holder of that same instance sees the change.
			String cleanRestaurantName = TextUtils2.fromHtmlToText(restaurant.getName());
			restaurant.name = cleanRestaurantName;
			return restaurant;
		}

		public void setRestaurant(Restaurant2 restaurant) {
			this.restaurant = restaurant;
		}

	}
	
	public boolean isUserWishlisted() {
		return user.isWishlist();
	}

}
