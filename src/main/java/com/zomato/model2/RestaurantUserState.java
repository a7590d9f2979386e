/*
 * Stores a user's relation to a restaurant as strings, in the shape the JSON delivers them:
 * favourite, been there, wishlist, speed dial and rating. Setters write "true" or "false", and the
 * boolean readers parse that text back, so decoded payloads and local updates share one
 * representation.
 */
package com.zomato.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestaurantUserState implements Serializable{

	@Expose
	@SerializedName("favorite")
	String favorite;


	@Expose
	@SerializedName("beenthere")
	String beenThere;

	@Expose
	@SerializedName("wishlist")
	String wishlist;

	@Expose
	@SerializedName("speeddial")
	String speedDial;

	/**
	 * The constructor does not set this field, so it stays null until a payload or setRatingColor
	 * fills it.
	 */
	@Expose
	@SerializedName("rating_color")
	String ratingColor;

	@Expose
	@SerializedName("rating")
	String rating;


	public RestaurantUserState() {
		this.favorite = "false";
		this.wishlist = "false";
		this.beenThere = "false";
		this.speedDial = "false";
		this.rating = "0";
	}

	public void setFavorite(boolean isFavorite) {
		this.favorite = isFavorite ? "true" : "false";
	}

	public boolean isFavorite() {
		// Boolean.valueOf is true only for "true" in any letter case, so null, empty, "1" and
		// "yes" all read as false; isWishlist and isBeenThere follow the same rule.
		return (favorite != null && !favorite.isEmpty()) ? Boolean.valueOf(favorite) : false;
	}

	public void setWishlist(boolean isInWishlist) {
		this.wishlist = isInWishlist ? "true" : "false";
	}

	public boolean isWishlist() {
		return (wishlist != null && !wishlist.isEmpty()) ? Boolean.valueOf(wishlist) : false;
	}
	
	public void setBeenThere(boolean hasBeenThere) {
		this.beenThere = hasBeenThere ? "true" : "false";
	}

	public boolean isBeenThere() {
		return (beenThere != null && !beenThere.isEmpty()) ? Boolean.valueOf(beenThere) : false;
	}

	public String getRating() {
		// Null, empty or "false" come back as "0"; any other text, such as "3.5", is returned
		// unchanged.
		return rating != null && !rating.isEmpty() ? 
				(rating.equals("false") ? "0" : rating) : "0";
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRatingColor() {
		return ratingColor;
	}

	public void setRatingColor(String ratingColor) {
		this.ratingColor = ratingColor;
	}
}
