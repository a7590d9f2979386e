/*
 * Holds one page of a restaurant listing response parsed by Gson: restaurants, cuisines, banners,
 * mode settings, geo and popup data, plus paging and display flags. Getters unwrap wrapped JSON
 * arrays such as cuisines into plain lists, and the banner getters read from the nested
 * BannersData. Restaurants grouped in RestaurantCategory lists can grow page by page through
 * appendResponse, which merges a later response into the categories of matching type, skips
 * restaurants whose IDs were already seen and takes over that page's hasMore flag. The int flags
 * hasMore, shouldShowBanners and hideSearchBar read as true only when equal to 1.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class RestaurantSuggestionResponse implements Serializable {

	@Expose
	@SerializedName("empty_message")
	private String message			= "";

	private ArrayList<RestaurantCategory> categories = new ArrayList<>();

	@Expose
	@SerializedName("has_more")
	private int hasMore				= 0;

	@Expose
	@SerializedName("geo")
	private ZGeo geo 	= new ZGeo();

	@Expose
	@SerializedName("popup")
	private ZPopup popup 	= new ZPopup();

	@Expose
	@SerializedName("restaurants")
	private ArrayList<Restaurant.Container> restaurantContainers = new ArrayList<> ();

	@Expose
	@SerializedName("banners")
	private BannersData bannersData = new BannersData();

	@Expose
	@SerializedName( "cuisines" )
	private ArrayList<Cuisine.Container> listDeliveryCuisines =  new ArrayList<> ( );

	@Expose
	@SerializedName("should_show_zomato_rating")
	private boolean shouldShowZomatoRating = false;

	@Expose
	@SerializedName("banners_group")
	private ZBanner banner;

	/**
	 * Starts as a modeSettings with default mode "delivery" and multiple modes off.
	 */
	@Expose
	@SerializedName("mode_settings")
	private modeSettings modeConfig =  new modeSettings ( );

	@Expose
	@SerializedName("cuisine_ids")
	private String cuisinesID = "";


	@Expose
	@SerializedName("preorder_info")
	ZFeatureInfo featureInfo=null;

	private ArrayList<ZBanner> bannerList;
	@Expose
	@SerializedName("should_show_banners")
	private int shouldShowBanners;
	private ArrayList<ZBanner> expressMealsList;
	private String bannerTitle;
	private String expressMealsTitle;
	private boolean shouldMealsBeOnTop;

	@Expose
	@SerializedName( "restaurants_header_text" )
	private String restaurantsHeaderText;

	@Expose
	@SerializedName( "hide_search_bar" )
	private int hideSearchBar =  0;

	/**
	 * Only 1 hides the search bar; the setter stores true as 1 and false as 0.
	 */
	public boolean getHideSearchBar() {
		return hideSearchBar == 1;
	}

	public void setHideSearchBar( boolean hideSearchBar ) {
		if( hideSearchBar ) {
			this.hideSearchBar = 1;
		} else {
			this.hideSearchBar = 0;
		}
	}

	public ZFeatureInfo getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(ZFeatureInfo featureInsntance) {
		RestaurantSuggestionResponse.this.featureInfo=featureInsntance;
	}

	/**
	 * Delegates to bannersData rather than the bannerList field, so the result follows whatever
	 * the "banners" JSON held.
	 */
	public ArrayList<ZBanner> getBannerList() {
		return bannersData.getNormalBanners();
	}

	/**
	 * Maps the JSON "mode_settings" block; showMultipleModes is an int flag that the outer class
	 * returns unchanged through isMultipleModeAvailable.
	 */
	public static class modeSettings implements Serializable {

		@Expose
		@SerializedName("default_mode")
		private String defaultMode = "delivery";

		@Expose
		@SerializedName("show_multiple_modes")
		private int showMultipleModes = 0;

		public void setDefaultMode(String mode) {
			this.defaultMode = mode;
		}

		public String getDefaultMode() {
			return defaultMode;
		}

		public int getShowMultipleModes() {
			return showMultipleModes;
		}

		public void setShowMultipleModes(int show) {
			this.showMultipleModes = show;
		}
	}

	public boolean isShouldShowZomatoRating() {
		return shouldShowZomatoRating;
	}

	public void setShouldShowZomatoRating(boolean shouldShowZomatoRating) {
		this.shouldShowZomatoRating = shouldShowZomatoRating;
	}

	public ZBanner getBanner() {
		return banner;
	}

	public void setBanner(ZBanner banner) {
		this.banner = banner;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<RestaurantCategory> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<RestaurantCategory> categories) {
		this.categories = categories;
	}

	/**
	 * Recreates the list if setCategories left it null, then appends without checking for an
	 * existing category of the same type.
	 */
	public void addCategory(RestaurantCategory category) {
		if (categories == null) {
			categories = new ArrayList<>();
		}
		categories.add(category);
	}

	public ArrayList<Restaurant.Container> getRestaurantContainers() {
		return restaurantContainers;
	}

	/**
	 * Returns "" when modeConfig is null, which differs from the "delivery" default that a fresh
	 * modeSettings holds.
	 */
	public String getDefaultMode() {
		return modeConfig != null ? modeConfig.getDefaultMode() : "";
	}

	public void setDefaultMode(String defaultMode) {
		if (modeConfig != null) {
			modeConfig.setDefaultMode(defaultMode);
		} else {
			modeConfig = new modeSettings();
			modeConfig.setDefaultMode(defaultMode);
		}
	}

	/**
	 * Returns the raw int, not a boolean, and 0 when modeConfig is null.
	 */
	public int isMultipleModeAvailable() {
		return modeConfig != null ? modeConfig.getShowMultipleModes() : 0;
	}

	public void showMultipleMode(int ShowMultipleModes) {
		if (modeConfig != null)
			modeConfig.setShowMultipleModes(ShowMultipleModes);
		else {
			modeConfig = new modeSettings();
			modeConfig.setShowMultipleModes(ShowMultipleModes);
		}
	}

	public boolean hasMore() {
		return hasMore == 1;
	}

	public void setHasMore(boolean hasMore) {
		if (hasMore)
			this.hasMore = 1;
		else
			this.hasMore = 0;
	}

	public String getCuisinesID() {
		return cuisinesID;
	}

	public ZPopup getPopup() {
		return popup;
	}


	/**
	 * Unwraps each Cuisine.Container into a new list in the same order.
	 */
	public ArrayList<Cuisine> getListDeliveryCuisines ( ) {

		ArrayList<Cuisine> cuisines = new ArrayList<> ( );

		Iterator<Cuisine.Container> iterator = listDeliveryCuisines.iterator ();

		while ( iterator.hasNext () ) {
			cuisines.add ( iterator.next ( ).getCuisine () );
		}

		return cuisines;
	}

	/**
	 * A group of restaurants keyed by type, which appendResponse uses to pair incoming groups with
	 * existing ones; type starts at 1.
	 */
	public static class RestaurantCategory implements Serializable {

		public int type = 1;
		public ArrayList<Restaurant> restaurants = new ArrayList<>();

		public void addRestaurant(Restaurant restaurant) {
			if (restaurants == null) {
				restaurants = new ArrayList<>();
			}
			restaurants.add(restaurant);
		}

		public ArrayList<Restaurant> getRestaurants() {
			return restaurants;
		}

		public void setRestaurants(ArrayList<Restaurant> restaurants) {
			this.restaurants = restaurants;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * For each incoming category, every existing category of the same type receives the incoming
	 * restaurants whose IDs are not yet in resIgnoreIdList, and each appended ID goes into the
	 * map, so the caller's map grows across pages. Deduplication checks only the map, not the
	 * existing lists. Example: a map holding 5 and 7 with incoming type 1 [7, 9, 9] appends only
	 * the first 9 to the existing type-1 list and adds 9 to the map. Incoming categories with no
	 * matching type are dropped.
	 */
	public void appendResponse(RestaurantSuggestionResponse response, ConcurrentHashMap<Integer, Restaurant> resIgnoreIdList ) {
		// With a null map, deduplication still works within this call, but nothing is kept for the
		// next page.
		if ( resIgnoreIdList == null ) {
			resIgnoreIdList = new ConcurrentHashMap<>();
		}

		// Created once for the whole merge and cleared for each matching category.
		ArrayList<Restaurant> currentRestaurantList = new ArrayList<>();

		try {
			//This loop filters out if there are any resturant in retrieved page already part of loaded list
			for ( RestaurantCategory category: response.getCategories() ) {
				for ( RestaurantCategory currentCategory: getCategories() ) {
					if ( currentCategory.getType() == category.getType() ) {
						// The shared buffer is cleared for each match so restaurants meant for an
						// earlier category are not appended again; addAll copies the elements, so
						// clearing later does not affect lists already extended.
						currentRestaurantList.clear();
						for ( Restaurant resturant: category.getRestaurants() ) {
							if ( !resIgnoreIdList.containsKey( resturant.getId() ) ) {
								currentRestaurantList.add( resturant );
								resIgnoreIdList.put( resturant.getId(), resturant );
							}
						}
						currentCategory.getRestaurants().addAll( currentRestaurantList );
					}
				}
			}

		} catch ( Exception e ) {
			// Any exception is logged and the merge stops where it was, leaving categories
			// extended up to that point.
			CrashReporter.logException( e );
		}
		// Runs even after a logged exception, so paging always follows the new page's hasMore.
		setHasMore( response.hasMore() );
	}

	public ZGeo getGeo() {
		return geo;
	}

	public void setGeo(ZGeo geo) {
		this.geo = geo;
	}

	public ArrayList<ZBanner> getExpressMealsList() {
		return bannersData.getExpressBanners();
	}

	public String getBannerTitle() {
		return bannersData.getBannerTitle();
	}

	public String getExpressMealsTitle() {
		return bannersData.getExpressMealsTitle();
	}

	/**
	 * Like the other banner getters, this reads bannersData, not the local fields of the same
	 * names.
	 */
	public boolean isShouldMealsBeOnTop() {
		return bannersData.getShouldMealsBeOnTop();
	}

	/**
	 * True only when the stored value is 1.
	 */
	public boolean getShouldShowBanners() {
		return shouldShowBanners==1;
	}

	public void setShouldShowBanners( int shouldShowBanners ) {
		this.shouldShowBanners = shouldShowBanners;
	}

	public String getRestaurantsHeaderText() {
		return restaurantsHeaderText;
	}

	public void setRestaurantsHeaderText( String restaurantsHeaderText ) {
		this.restaurantsHeaderText = restaurantsHeaderText;
	}
}
