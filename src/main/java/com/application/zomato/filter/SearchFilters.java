/*
 * Holds the restaurant search filter state and converts it to and from URL-style query strings.
 * parseFilterString reads &-separated key=value pairs into id lists, flags and an extraParams
 * tail. toQueryString writes the state back out in a fixed order, looking up cost-for-two bounds
 * on the current city. The four sort fields are kept mutually exclusive by their setters, each of
 * which clears the other three. Unrecognised parameters live in extraParams and in the
 * customParams map, and toQueryString appends them last.
 */
package com.application.zomato.filter;

import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.SearchFilter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.commons.helpers.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchFilters implements Serializable {

	/**
	 * The three id lists grow through parseFilterString and the add and toggle methods, and
	 * toQueryString writes each one out comma-joined. addZone and addCuisine allow duplicates;
	 * addSubzone does not.
	 */
	ArrayList<Integer> cuisineIds = new ArrayList<Integer>();
	ArrayList<Integer> zoneIds = new ArrayList<Integer>();
	ArrayList<Integer> subzoneIds = new ArrayList<Integer>();
	
	
	private int establishmentType;
	private String query;
	private ArrayList<String> keys;
	
	/**
	 * Only the copy constructor assigns fixedParams after its initial empty value, and
	 * resetFilters leaves it untouched, so it survives a reset. extraParams collects unknown pairs
	 * from parseFilterString, each with a leading &.
	 */
	private String fixedParams = "", extraParams = "";
	
	
	private double minRating;
	private boolean onlineOrder, wishlist;
	private boolean tableBooking;
	private boolean deliveryOnly;
	
	@Expose
    @SerializedName("category")
    int category;
	
    private int costForTwoSlab;
    /**
     * costSort and ratingSort are codes: 0 is off, and 1 and 2 pick a direction in toQueryString.
     * After any sort setter call, at most one of the four sort fields is active.
     */
    private boolean sortByDistance, sortByPopularity;
    private int costSort;
    private int ratingSort;
    
    private boolean excludeChains;
    
    /**
     * Arbitrary key/value pairs that toQueryString appends as they are. parseFilterString stores a
     * key here, with value 1, when it matches a known SearchFilter key.
     */
    private HashMap<String, String> customParams;

    public SearchFilters(){
    	keys = new ArrayList<String>();
    	customParams = new HashMap<String, String>();
    }
    
    /**
     * Copies another filter. customParams and the cuisine and zone lists get fresh containers, and
     * subzone ids are added into this instance's own list. keys is assigned the source's list
     * object itself, so clearing it through one instance clears it for both.
     */
    public SearchFilters(SearchFilters filters){
    	
    	customParams = new HashMap<String, String>(filters.getCustomParams());
    	keys = filters.getKeys();
    	query = filters.getQuery();
    	establishmentType = filters.getEstablishmentType();
    	onlineOrder = filters.isOnlineOrder();
    	wishlist = filters.isWishlist();
    	deliveryOnly = filters.deliveryOnly;
    	tableBooking = filters.isTableBooking();
    	extraParams = filters.getExtraParams();
    	
    	fixedParams = filters.getFixedParams();
    	category = filters.getCategory();
    	costForTwoSlab = filters.getCostForTwoSlab();
    	
    	cuisineIds = new ArrayList<>();
    	if(filters.cuisineIds != null && filters.cuisineIds.size() > 0){
    		cuisineIds.addAll(filters.getCuisineIds());
    	}
    	
    	zoneIds = new ArrayList<>();
    	if(filters.zoneIds != null && filters.zoneIds.size() > 0){
    		zoneIds.addAll(filters.getZoneIds());
    	}
    	
    	if(filters.subzoneIds != null && filters.subzoneIds.size() > 0){
    		subzoneIds.addAll(filters.getSubzoneIds());
    	}
    	
    	minRating = filters.getMinRating();
    	// Sort fields are assigned directly rather than through their setters. The setters'
    	// clearing of the other sorts therefore does not run, and all four values carry over
    	// unchanged.
    	ratingSort = filters.getRatingSort();
    	sortByDistance = filters.isSortByDistance();
    	sortByPopularity = filters.isSortByPopularity();
    	costSort = filters.getCostSort();
    	excludeChains = filters.isExcludeChainsFlag();
    	
    }

    
    /**
     * Returns every filter to its empty state. Each sort setter zeroes the others, so after these
     * four calls every sort field is off whatever their order. fixedParams is the one text field
     * left as it is.
     */
    public void resetFilters(){
    	if(keys != null){
    		keys.clear();
    	}
    	
    	establishmentType = 0;
    	query = "";
    
    	setCategory(0);
    	setCostForTwoSlab(0);

    	cuisineIds.clear();
    	zoneIds.clear();
    	subzoneIds.clear();
    	minRating = 0;
    	
		setOnlineOrder(false);
    	
    	excludeChains = false;
    	
    	setRatingSort(0);
    	setCostSort(0);
    	setSortByDistanceFlag(false);
    	setSortByPopularity(false);
    	
    	onlineOrder = false;
    	tableBooking = false;
    	wishlist = false;
    	
    	deliveryOnly = false;
    	
    	extraParams = "";
    	
    	if(customParams != null){
    		customParams.clear();
    	}
    }

    
    /**
     * Merges a query string into the current state without clearing anything first, so ids
     * accumulate and extraParams grows across calls. Example:
     * "category=2&cuisine_id=5&cuisine_id=9&foo=1" sets category 2 and adds 5 and 9 to cuisineIds.
     * It also appends "&foo=1" to extraParams, and puts foo=1 into customParams only if some entry
     * in keys has the key foo, ignoring case. A non-numeric id makes Integer.parseInt throw, with
     * earlier pairs already applied. The keys parameter hides the field of the same name.
     */
    public void parseFilterString(String str, ArrayList<SearchFilter> keys){
    	
    	// A string with no & is handled as a single pair.
    	String[] queryStrings = {str};
    	
    	if(str.contains("&")){
    		queryStrings = str.split("&");
    	}
    	
    	if(queryStrings == null || queryStrings.length <= 0) return;
    	
    	for(String filter : queryStrings){
    		if(StringUtils.isNullOrBlank(filter)) continue;
    		if(filter.contains("category=")){
    			
    			String[] categorySplit = null;
    			if(filter.contains("&")){
    				setCategory(Integer.parseInt(filter.substring(filter.indexOf("=") + 1, filter.indexOf("&"))));
    			}
    			else{
    				categorySplit = filter.split("=");
    	    		setCategory(Integer.parseInt(categorySplit[1]));
    			}
    			
    			
    		}
    		else if(filter.contains("cuisine_id=")){
    			String[] cuisineSplit = filter.split("=");
    			cuisineIds.add(Integer.parseInt(cuisineSplit[1]));
    		}
    		else if(filter.contains("subzone_id=")){
    			// This test runs before the zone_id test below. That order matters because
    			// "subzone_id=5" also contains "zone_id=" and would otherwise land in zoneIds.
    			String[] subzoneSplit = filter.split("=");
    			subzoneIds.add(Integer.parseInt(subzoneSplit[1]));
    		}
    		else if(filter.contains("zone_id=")){
    			String[] zoneSplit = filter.split("=");
    			zoneIds.add(Integer.parseInt(zoneSplit[1]));
    		}
    		else if(filter.equals("online_order=1")){
    			onlineOrder = true;
    		}
    		else if(filter.equals("table_booking=1")){
    			tableBooking = true;
    		}
    		else if(filter.contains("establishment_type=")){
    			
    			String[] estSplit = filter.split("=");
    			establishmentType = Integer.parseInt(estSplit[1]);
    			
    		}
    		else{
    			// Unknown pairs keep their full text, value included.
    			extraParams += "&" + filter;
    			
    			String keyString = filter.split("=")[0];
    			
    			if(!StringUtils.isNullOrBlank(keyString)){
    				if(keys != null && keys.size() > 0){
    					for(SearchFilter key : keys){
    						if(key.getKey().equalsIgnoreCase(keyString)){
    							// The custom param is stored with value 1, whatever value the pair
    							// carried.
    							putCustomParam(keyString, "1");
    						}
    					}
    				}
    			}
    			
    		}
    	}
    }
    
    /**
     * Returns the live list, which a copy made by the copy constructor also shares.
     */
    public ArrayList<String> getKeys() {
		return keys;
	}
    
    
	public void setKeys(ArrayList<String> keys) {
		this.keys = keys;
	}

	public int getEstablishmentType() {
		return establishmentType;
	}

	public void setEstablishmentType(int establishmentType) {
		this.establishmentType = establishmentType;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public double getMinRating() {
		return minRating;
	}

	public void setMinRating(double minRating) {
		this.minRating = minRating;
	}

	/**
	 * Builds the query string from the current state. Every part starts with &, so the result also
	 * starts with & and always includes category, even as "&category=0". The city comes from
	 * zomatoApp.cityId, and the distance sort uses the app's latitude and longitude.
	 * sortByPopularity, deliveryOnly, query and keys add nothing here.
	 */
	public String toQueryString(ZomatoApp zomatoApp){
		String finalString = "";
		String category = "&category=" + getCategory();
		
		String cmin = "", cmax = "";
		CityInfo city = zomatoApp.getCityById(zomatoApp.cityId);
		// Slabs 1 to 3 take the min and max at index slab-1 of the city's arrays; for example,
		// slab 2 uses getCftMinValues()[1] and getCftMaxValues()[1]. Slab 4 sets only a minimum,
		// leaving the top band open. Any other nonzero value adds nothing.
		if(getCostForTwoSlab() != 0){
			if(getCostForTwoSlab() == 1){
				cmin = "&mincft=" + city.getCftMinValues()[0];
				cmax = "&maxcft=" + city.getCftMaxValues()[0];
			}
			if(getCostForTwoSlab() == 2){
				cmin = "&mincft=" + city.getCftMinValues()[1];
				cmax = "&maxcft=" + city.getCftMaxValues()[1];
			}
			if(getCostForTwoSlab() == 3){
				cmin = "&mincft=" + city.getCftMinValues()[2];
				cmax = "&maxcft=" + city.getCftMaxValues()[2];
			}
			if(getCostForTwoSlab() == 4){
				cmin = "&mincft=" + city.getCftMinValues()[3];
			}
		}

		// ratingSort 1 is descending and 2 ascending, while costSort 1 is ascending and 2
		// descending. Any other code adds no sort part.
		String rsort = "";
		if(ratingSort == 1){
    		rsort = "&sort=rating&order=desc";
    	}
    	else if(ratingSort == 2){
    		rsort = "&sort=rating&order=asc";
    	}
    	
		String csort = "";
    	if(costSort == 1){
    		csort = "&sort=cost&order=asc";
    	}
    	else if(costSort == 2){
    		csort = "&sort=cost&order=desc";
    	}
    	
    	String dname = "";
    	if(isSortByDistance()){
    		dname = "&sort=distance&lat=" + zomatoApp.latitude + "&lon=" + zomatoApp.longitude;
    	}
    	
		String onrder = "";
    	if(isOnlineOrder()){
    		onrder = "&online_order=1";
    	}
    	
    	String est = "";
    	if(getEstablishmentType() != 0){
    		est = "&establishment_type=" + getEstablishmentType();
    	}
		
    	String tableBook = "";
    	if(isTableBooking()){
    		tableBook = "&table_booking=1";
    	}
    	
		String cuisine = "";
    	if(cuisineIds.size() > 0){
    		cuisine = "&cuisine_id=" + joinIds(cuisineIds);
    	}
    	
		String zone = "";
    	if(zoneIds.size() > 0){
    		zone = "&zone_id=" + joinIds(zoneIds);
    	}
    	
		String subzone = "";
    	if(subzoneIds.size() > 0){
    		subzone = "&subzone_id=" + joinIds(subzoneIds);
    	}
    	
    	String minrating = "";
    	// Only ratings in the range (0, 10] are sent, so the reset value 0 never appears.
    	if(minRating > 0 && minRating <= 10.0){
    		minrating = "&minrating=" + minRating;
    	}
    	
    	String exclude = "";
    	if(isExcludeChains()){
    		exclude = "&exclude_chains=1";
    	}
    	
    	String fixed = "";
    	if(!StringUtils.isNullOrBlank(fixedParams)){
    		fixed = "&" + fixedParams;
    	}
    	
    	String wishlistStr = "";
    	if(wishlist){
    		wishlistStr = "&wishlist=1";
    	}
    	
    	String extras = "";
    	if(!StringUtils.isNullOrBlank(extraParams)){
    		extras = "&" + extraParams;
    	}
    	
		// Parts are joined in this fixed order, whatever order the filters were set in.
		finalString = category + cuisine + zone + subzone + rsort + csort + cmin + cmax + dname + onrder + est + 
				exclude + minrating + tableBook + fixed + wishlistStr + extras;
		
		// Custom params come last, in HashMap iteration order, which need not match insertion
		// order.
		if(customParams != null){
			for(String key : customParams.keySet()){
				finalString += "&" + key + "=" + customParams.get(key);
			}
		}
		
		return finalString;
	}
	
	
	public int getCategory() {
		return category;
	}
	
	
	
	/**
	 * Comma-joins ids, so [3, 7] becomes "3,7". toQueryString only calls this for a non-empty
	 * list; an empty list would give "".
	 */
	public String joinIds(ArrayList<Integer> list){
		
		String joinedIds = "";
		
		for(int i : list){
			joinedIds += i + ",";
		}
		
		if(joinedIds.endsWith(",")){
			joinedIds = joinedIds.substring(0, joinedIds.length() - 1);
		}
		
		return joinedIds;
	}
	
	
	/**
	 * Adds the id if it is absent and removes it if it is present.
	 */
	public void toggleSubzone(int subzoneid){
		if(hasSubzone(subzoneid)){
			removeSubzone(subzoneid);
		}
		else{
			addSubzone(subzoneid);
		}
	}
	
	/**
	 * Unlike addZone and addCuisine, this skips an id already in the list.
	 */
	public void addSubzone(int subzoneid){
		if(!hasSubzone(subzoneid)){
			subzoneIds.add(subzoneid);
		}
	}
	
	public void removeSubzone(int subzoneid){
		// indexOf yields an int, so the remove(int index) overload runs and removes by position.
		// An absent id gives -1, which makes remove throw IndexOutOfBoundsException. Passing the
		// id straight to remove would treat it as an index.
		subzoneIds.remove(subzoneIds.indexOf(subzoneid));
	}
	
	/**
	 * True when the id is in the list; the size check only short-cuts the empty case.
	 */
	public boolean hasSubzone(int subzoneid){
		if(subzoneIds.size() == 0) return false;
		if(subzoneIds.indexOf(subzoneid) <= -1) return false;
		return true;
	}
	
	
	
	public ArrayList<Integer> getSubzoneIds() {
		return subzoneIds;
	}

	/**
	 * Replaces the list reference rather than copying its contents.
	 */
	public void setSubzoneIds(ArrayList<Integer> subzoneIds) {
		this.subzoneIds = subzoneIds;
	}
	
	public void toggleZone(int zoneid){
		if(hasZone(zoneid)){
			removeZone(zoneid);
		}
		else{
			addZone(zoneid);
		}
	}
	
	/**
	 * Appends even when the id is already present; toggleZone checks membership first.
	 */
	public void addZone(int zoneid){
		zoneIds.add(zoneid);
	}
	
	public void removeZone(int zoneid){
		// Same index lookup as removeSubzone, so call it only for an id that is present.
		zoneIds.remove(zoneIds.indexOf(zoneid));
	}
	
	public boolean hasZone(int zoneid){
		if(zoneIds.size() == 0) return false;
		if(zoneIds.indexOf(zoneid) <= -1) return false;
		return true;
	}
	
	public ArrayList<Integer> getZoneIds() {
		return zoneIds;
	}
	
	public void toggleCuisine(int cuisineid){
		if(hasCuisine(cuisineid)){
			removeCuisine(cuisineid);
		}
		else{
			addCuisine(cuisineid);
		}
	}
	
	public void addCuisine(int cuisineid){
		cuisineIds.add(cuisineid);
	}
	
	public void removeCuisine(int cuisineid){
		// Same index lookup as removeSubzone, so call it only for an id that is present.
		cuisineIds.remove(cuisineIds.indexOf(cuisineid));
	}
	
	public boolean hasCuisine(int cuisineid){
		if(cuisineIds.size() == 0) return false;
		if(cuisineIds.indexOf(cuisineid) <= -1) return false;
		return true;
	}

	
	
	public ArrayList<Integer> getCuisineIds() {
		return cuisineIds;
	}

	public void setCuisineIds(ArrayList<Integer> cuisineIds) {
		this.cuisineIds = cuisineIds;
	}

	public void setCategory(int category) {
		this.category = category;
	}






	/**
	 * @return the costForTwoSlab
	 */
	public int getCostForTwoSlab() {
		return costForTwoSlab;
	}






	/**
	 * @param costForTwoSlab the costForTwoSlab to set
	 */
	public void setCostForTwoSlab(int costForTwoSlab) {
		this.costForTwoSlab = costForTwoSlab;
	}


	/**
	 * @return the sortByPopularity
	 */
	public boolean isSortByPopularity() {
		return sortByPopularity;
	}






	/**
	 * @param sortByPopularity the sortByPopularity to set
	 */
	public void setSortByPopularity(boolean sortByPopularity) {
		// Setting any of the four sort fields, even to false or 0, clears the other three. For
		// example, setSortByPopularity(false) also zeroes costSort and ratingSort and clears
		// sortByDistance.
		this.sortByPopularity = sortByPopularity;
		costSort = 0;
		ratingSort = 0;
		sortByDistance = false;
	}






	/**
	 * @return the costSort
	 */
	public int getCostSort() {
		return costSort;
	}






	/**
	 * @param costSort the costSort to set
	 */
	public void setCostSort(int costSort) {
		// A cost sort switches off the popularity, distance and rating sorts.
		this.costSort = costSort;
		sortByPopularity = false;
		sortByDistance = false;
		ratingSort = 0;
	}






	/**
	 * @return the ratingSort
	 */
	public int getRatingSort() {
		return ratingSort;
	}






	/**
	 * @param ratingSort the ratingSort to set
	 */
	public void setRatingSort(int ratingSort) {
		// A rating sort switches off the cost, popularity and distance sorts.
		this.ratingSort = ratingSort;
		costSort = 0;
		sortByPopularity = false;
		sortByDistance = false;
	}


	/**
	 * @return the sortByDistance
	 */
	public boolean isSortByDistance() {
		return sortByDistance;
	}






	/**
	 * @param sortByDistance the sortByDistance to set
	 */
	public void setSortByDistanceFlag(boolean sortByDistance) {
		// A distance sort switches off the popularity, cost and rating sorts.
		this.sortByDistance = sortByDistance;
		sortByPopularity = false;
		costSort = 0;
		ratingSort = 0;
	}






	/**
	 * @param excludeChains the excludeChains to set
	 */
	public void setExcludeChains(boolean excludeChains) {
		this.excludeChains = excludeChains;
	}






	/**
	 * @return the excludeChains
	 */
	public boolean isExcludeChains() {
		return excludeChains;
	}


	/**
	 * Counts only category, the cost slab, cuisine, zone and subzone ids, online order and table
	 * booking. Sorts, minRating, wishlist, excludeChains, deliveryOnly and custom params never
	 * make this true.
	 */
	public boolean hasActiveFilters() {
		if(getCategory() > 0 || costForTwoSlab > 0 || 
				cuisineIds.size() > 0 || 
				zoneIds.size() > 0 || 
				subzoneIds.size() > 0 || 
				onlineOrder || tableBooking){
			return true;
		} 
		return false;
	}



	/**
	 * @return the onlineOrder
	 */
	public boolean isOnlineOrder() {
		return onlineOrder;
	}


	/**
	 * @param onlineOrder the onlineOrder to set
	 */
	public void setOnlineOrder(boolean onlineOrder) {
		this.onlineOrder = onlineOrder;
	}


	/**
	 * @return the wishlist
	 */
	public boolean isWishlist() {
		return wishlist;
	}


	/**
	 * @param wishlist the wishlist to set
	 */
	public void setWishlist(boolean wishlist) {
		this.wishlist = wishlist;
	}
	
	
	public void removeCustomParam(String key){
		if(key != null && customParams != null && customParams.containsKey(key)){
			customParams.remove(key);
		}
	}
	
	
	public void putCustomParam(String key, String value){
		if(customParams != null){
			customParams.put(key, value);
		}
	}
	
	
	
	/**
	 * The custom params other than the open-now quick filter, which is counted on its own.
	 */
	public ArrayList<String> getExtraFilters() {
		// The list is a copy of the key set, so removing opennow here leaves customParams
		// unchanged.
		ArrayList<String> extraFilters = new ArrayList<String>(customParams.keySet());
		extraFilters.remove("opennow");
		return extraFilters;
	}

	public boolean hasCustomParam(String key){
		return (key != null && customParams != null && customParams.containsKey(key));
	}
	
	
	public String getCustomParam(String key){
		// Returns "" for a null key or a key that is not in the map.
		if(key == null) return "";
		
		String value = "";
		
		if(customParams != null && customParams.containsKey(key)){
			value = customParams.get(key);
		}
		
		return value;
	}


	/**
	 * @return the tableBooking
	 */
	public boolean isTableBookingFlag() {
		// Reads the same field as isTableBooking.
		return tableBooking;
	}


	/**
	 * @param tableBooking the tableBooking to set
	 */
	public void setTableBooking(boolean tableBooking) {
		this.tableBooking = tableBooking;
	}


	/**
	 * @return the excludeChainsFlag
	 */
	public boolean isExcludeChainsFlag() {
		// Reads the same field as isExcludeChains.
		return excludeChains;
	}

	public String getFixedParams() {
		return fixedParams;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public boolean isTableBooking() {
		return tableBooking;
	}
	
	public boolean isDeliveryOnly() {
		return deliveryOnly;
	}

	/**
	 * @return the customParams
	 */
	public HashMap<String, String> getCustomParams() {
		// Returns the live map, so changes made through it show up in toQueryString.
		return customParams;
	}

}
