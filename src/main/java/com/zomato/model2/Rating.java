/*
 * Carries a restaurant's aggregate rating, label, colour and vote count as strings decoded by
 * Gson; the constructor starts the numeric fields at "0", so Restaurant2.getRatingValue parses a
 * default rating as 0.0.
 */
package com.zomato.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable{
	
	@Expose
	@SerializedName("aggregate_rating")
	public String aggregateRating;
	
	@Expose
	@SerializedName("rating_text")
	public String ratingText;
	
	@Expose
	@SerializedName("rating_color")
	public String ratingColor;
	
	@Expose
	@SerializedName("votes")
	public String votes;
	
	
	public Rating() {
		this.aggregateRating = "0";
		this.ratingText = "";
		this.ratingColor = "";
		this.votes = "0";
	}


	public String getAggregateRating() {
		return aggregateRating;
	}

	public String getRatingText() {
		return ratingText;
	}
}
