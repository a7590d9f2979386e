/*
 * Summarises reviews parsed by Gson: counts and tab labels for top, network, everyone and blog
 * posts, plus the lists under "filtered_reviews". getReviews returns only one of those lists,
 * picked by a fixed order in FilteredReviews. Counts start at 0 and texts at "", so missing keys
 * keep those values.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Review2;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewsSummary implements Serializable{
	@Expose
	@SerializedName("top_reviews_count")
	int topReviewsCount = 0;

	@Expose
	@SerializedName("network_reviews_count")
	int networkReviewsCount = 0;

	@Expose
	@SerializedName("total_reviews_count")
	int totalReviewsCount = 0;

	@Expose
	@SerializedName("blog_posts_count")
	int blogPostsCount = 0;

	@Expose
	@SerializedName("popular_tab_text")
	String popularTabText = "";

	@Expose
	@SerializedName("network_tab_text")
	String networkTabText = "";

	@Expose
	@SerializedName("everyone_tab_text")
	String everyoneTabText = "";
	
	@Expose
	@SerializedName("blog_tab_text")
	String blogTabText = "";

	@Expose
	@SerializedName("filtered_reviews")
	FilteredReviews filteredReviews = new FilteredReviews();
	
	/**
	 * Holds the result of the latest getReviews call; it has no JSON mapping and is overwritten on
	 * every call.
	 */
	private ArrayList<Review2> reviews;

	/**
	 * Delegates to FilteredReviews, or uses a new empty list when that object is null, and stores
	 * the result in reviews before returning it. The counts and tab texts are separate fields and
	 * are never recomputed from this list.
	 */
	public ArrayList<Review2> getReviews() {
		return this.filteredReviews != null ? (this.reviews = this.filteredReviews.getReviews()) : (this.reviews = new ArrayList<>());
	}

	public int getTopReviewsCount() {
		return topReviewsCount;
	}

	public int getNetworkReviewsCount() {
		return networkReviewsCount;
	}

	public int getTotalReviewsCount() {
		return totalReviewsCount;
	}

	public String getPopularTabText() {
		return popularTabText;
	}

	public String getNetworkTabText() {
		return networkTabText;
	}

	public String getEveryoneTabText() {
		return everyoneTabText;
	}

	public int getBlogPostsCount() {
		return blogPostsCount;
	}

	public String getBlogTabText() {
		return blogTabText;
	}

	/**
	 * Holds four wrapped lists, each starting empty, so missing keys give empty lists.
	 */
	public static class FilteredReviews implements Serializable {
		@Expose
		@SerializedName("top_reviews")
		ArrayList<Review2.Review2Wrapper> topReviews = new ArrayList<>();

		@Expose
		@SerializedName("network_reviews")
		ArrayList<Review2.Review2Wrapper> networkReviews = new ArrayList<>();

		@Expose
		@SerializedName("everyone_reviews")
		ArrayList<Review2.Review2Wrapper> everyoneReviews = new ArrayList<>();
		
		@Expose
		@SerializedName("blog_posts")
		ArrayList<Review2.Review2Wrapper> blogPosts = new ArrayList<>();

		/**
		 * Unwraps only the first non-empty list in the order top, network, everyone, blog; later
		 * lists are ignored even when filled. Example: top empty and network holding 3 entries
		 * give those 3; if all four are null or empty, the result is empty.
		 */
		public ArrayList<Review2> getReviews() {
			ArrayList<Review2> reviews = new ArrayList<>();
			if (topReviews != null && topReviews.size() > 0) {
				for (Review2.Review2Wrapper wrapper : topReviews) {
					reviews.add(wrapper.getReview());
				}
			} else if (networkReviews != null && networkReviews.size() > 0) {
				for (Review2.Review2Wrapper wrapper : networkReviews) {
					reviews.add(wrapper.getReview());
				}
			} else if (everyoneReviews != null && everyoneReviews.size() > 0) {
				for (Review2.Review2Wrapper wrapper : everyoneReviews) {
					reviews.add(wrapper.getReview());
				}
			} else if (blogPosts != null && blogPosts.size() > 0) {
				for (Review2.Review2Wrapper wrapper : blogPosts) {
					reviews.add(wrapper.getReview());
				}
			}
			return reviews;
		}
	}
}
