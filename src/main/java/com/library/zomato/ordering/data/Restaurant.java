/*
 * Holds one restaurant as parsed by Gson from JSON, extending Restaurant2 with ordering data such
 * as price range, photos, offers, loyalty and delivery details. Several JSON shapes nest values
 * inside wrapper objects (Container, Photo2.PhotoWrapper, ZOffer.Container, ResInfo.Container,
 * ZSpecialEventPromo.Container), and the getters and setters convert between those wrappers and
 * plain lists. Delivery-related properties live in a nested ZMenuInfo: getters return fixed
 * defaults while it is null, and most setters create it on first write. The int flags for the info
 * snippet and the payments-screen back button read as true only for the value 1.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Restaurant extends Restaurant2 implements Serializable,Cloneable {

	/**
	 * Matches a JSON object that nests the restaurant under the "restaurant" key; res starts as an
	 * empty Restaurant rather than null.
	 */
	public static class Container implements Serializable {

		@Expose
		@SerializedName("restaurant")
		private Restaurant res = new Restaurant();

		public Restaurant getRes() {
			return res;
		}

		public void setRes(Restaurant res) {
			this.res = res;
		}
	}

	@Expose
	@SerializedName("price_range")
	int priceRange = 0;

	private Double distance 			= Double.MAX_VALUE;

	@Expose
	@SerializedName("photos")
	private ArrayList<Photo2.PhotoWrapper> photos;

	@Expose
	@SerializedName("all_reviews_count")
	private int reviewsCount;

	@Expose
	@SerializedName("photo_count")
	private int photosCount;

	@Expose
	@SerializedName("accepts_loyalty")
	private int acceptsLoyalty;

	@Expose
	@SerializedName("loyalty")
	private Loyalty loyalty;

	@Expose
	@SerializedName("offers")
	private ArrayList<ZOffer.Container> offers;

	@Expose
	@SerializedName("disable_back_button_on_payments_screen")
	int disableBackButtonOnPaymentsScreen;

	@Expose
	@SerializedName("delivery_info")
	private ZMenuInfo deliveryInfo;

	@Expose
	@SerializedName("open_timings_string")
	private String openTimingString;

	@Expose
	@SerializedName("open_timings_string_bg_color")
	private String openTimingsStringBgColor;

	@Expose
	@SerializedName("open_timings_string_text_color")
	private String openTimingsStringTextColor;

	private String deliveryActionText;

	/**
	 * Starts empty rather than null, so getHighlightDishes can run its replacements when the JSON
	 * omits the key.
	 */
	@Expose
	@SerializedName("highlight_dish")
	private String highlightDishes = "";

	/**
	 * Written by setOffer, and by getOffer when a DELIVERY offer is found; getOffer itself reads
	 * offers, not this field.
	 */
	private ZOffer offer 			= new ZOffer();

	@Expose
	@SerializedName("event_promos")
    private ArrayList<ZSpecialEventPromo.Container> specialEvent = new ArrayList<>() ;

	private boolean shouldSkipRestaurant=false;

	@Expose
	@SerializedName("has_bogo_offer")
	private boolean hasBogoOffer = false;

	@Expose
	@SerializedName("exclusive_zomato_text")
	private String exclusiveZomatoText="";

	@Expose
	@SerializedName("o2_featured_image_thumb")
	private String O2FeaturedImageThumb;

	@Expose
	@SerializedName( "res_info" )
	private ArrayList<ResInfo.Container> resInfoContainers;

	@Expose
	@SerializedName("show_info_snippet")
	private int showInfoSnippet;

	/**
	 * Written only by setResInfoItems; getResInfoItems rebuilds its list from resInfoContainers
	 * instead.
	 */
	private ArrayList<ResInfo> resInfoItems;

	@Expose
	@SerializedName( "cost_display" )
    private String costDisplay;

	@Expose
	@SerializedName( "cost_for_two_multiplier" )
	private float costForTwoMultiplier;

	@Expose
	@SerializedName( "cost_for_one" )
	private double costForOne;

	/**
	 * One info snippet with display text and colours; because the class has a no-arg constructor,
	 * Gson keeps the empty text and fixed hex colour defaults for any key the JSON omits.
	 */
	public static class ResInfo implements Serializable{

		@Expose
		@SerializedName( "text" )
		private String text = "";
		@Expose
		@SerializedName( "color" )
		private String textColor = "#33373d";
		@Expose
		@SerializedName( "bg_color" )
		private String bgColor = "#ffffff";

		public String getText() {
			return text;
		}

		public void setText( String text ) {
			this.text = text;
		}

		public String getTextColor() {
			return textColor;
		}

		public void setTextColor( String textColor ) {
			this.textColor = textColor;
		}

		public String getBgColor() {
			return bgColor;
		}

		public void setBgColor( String bgColor ) {
			this.bgColor = bgColor;
		}

		/**
		 * Wraps one ResInfo under the JSON key "info", matching each element of the "res_info"
		 * array.
		 */
		public static class Container implements Serializable{

			@Expose
			@SerializedName( "info" )
			private ResInfo resInfo;

			public ResInfo getResInfo() {
				return resInfo;
			}

			public void setResInfo( ResInfo resInfo ) {
				this.resInfo = resInfo;
			}
		}

	}

	/**
	 * Delegates to the superclass clone; if that throws CloneNotSupportedException, the exception
	 * goes to CrashReporter and a plain Object is returned instead of a Restaurant.
	 */
	@Override
	public Object clone(){
		Object o = null;
		try{
			o = super.clone();
		}catch( CloneNotSupportedException cnse ){
			CrashReporter.logException( cnse );
			o = new Object();
		}
		return o;
	}
	public String getO2FeaturedImageThumb() {
		return this.O2FeaturedImageThumb;
	}

	public void setO2FeaturedImageThumb( String O2FeaturedImageThumb ) {
		this.O2FeaturedImageThumb = O2FeaturedImageThumb;
	}



	public ZMenuInfo getDeliveryInfo(){
		return deliveryInfo;
	}

	public boolean isHasBogoOffer() {
		return hasBogoOffer;
	}


	public void setHasBogoOffer(boolean hasBogoOffer) {
		this.hasBogoOffer = hasBogoOffer;
	}


	public String getExclusiveZomatoText() {
		return exclusiveZomatoText;
	}


	public void setExclusiveZomatoText(String exclusiveZomatoText) {
		this.exclusiveZomatoText = exclusiveZomatoText;
	}


	public void setDeliveryInfo( ZMenuInfo deliveryInfo ) {
		this.deliveryInfo = deliveryInfo;
	}

	/**
	 * Falls back to the string "100" when no delivery info is present.
	 */
	public String getAcceptanceRate() {
		return deliveryInfo != null ? deliveryInfo.getAcceptanceRate() : "100";
	}

	/**
	 * Unlike the other delivery setters here, this does nothing while deliveryInfo is null, so the
	 * value is dropped and getAcceptanceRate keeps returning "100".
	 */
	public void setAcceptanceRate(String acceptanceRate) {
		if (deliveryInfo != null)
			deliveryInfo.setAcceptanceRate(acceptanceRate);
	}

	public float getDeliveryRating() {
		return deliveryInfo != null ? deliveryInfo.getDeliveryRating() : 0f;
	}

	/**
	 * Creates a ZMenuInfo on first write so the rating is kept even for a restaurant parsed
	 * without delivery_info; later delivery setters reuse that same object.
	 */
	public void setDeliveryRating(float deliveryRating) {
		if (deliveryInfo != null)
			deliveryInfo.setDeliveryRating(deliveryRating);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setDeliveryRating(deliveryRating);
		}
	}

	public int getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(int priceRange) {
		this.priceRange = priceRange;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public void setPhotosCount(int photosCount) {
		this.photosCount = photosCount;
	}

	public void setReviewsCount(int reviewsCount) {
		this.reviewsCount = reviewsCount;
	}

	public int getReviewsCount() {
		return reviewsCount;
	}

	/**
	 * Identity is the ID alone: two Restaurant objects whose getId values compare equal with ==
	 * are equal, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		return ((o instanceof Restaurant) && ((Restaurant) o).getId() == super.getId());
	}

	public Loyalty getLoyalty() {
		return loyalty;
	}

	public void setLoyalty(Loyalty loyalty) {
		this.loyalty = loyalty;
	}

	/**
	 * Replaces the whole list, wrapping each Photo2 to match the JSON "photos" shape; a null
	 * argument throws NullPointerException.
	 */
	public void setPhotos( ArrayList<Photo2> photos ) {
		this.photos = new ArrayList<>();
		Photo2.PhotoWrapper photoWrapper;
		for(Photo2 loadResponse : photos){
			photoWrapper = new Photo2.PhotoWrapper();
			photoWrapper.setPhoto( loadResponse );
			this.photos.add(photoWrapper);
		}
	}

	/**
	 * Scans offers in order and returns the first whose type equals "DELIVERY", also storing it in
	 * the offer field; with no match or a null list it returns a new ZOffer and leaves the field
	 * as it was. For example, offers [X, DELIVERY a, DELIVERY b] yields a.
	 */
	public ZOffer getOffer() {
		ZOffer offer = new ZOffer();
		if (offers != null) {
			Iterator<ZOffer.Container> iterator = offers.iterator();
			while (iterator.hasNext()) {
				ZOffer.Container container = iterator.next();
				if( container.getOffer().getOfferType().equals("DELIVERY") ) {
					this.offer = container.getOffer();
					offer = container.getOffer();
					break;
				}
			}
		}
		return offer;
	}

	/**
	 * Replaces the whole offers list with a single container, so earlier offers are discarded and
	 * getOffer returns this offer only if its type is "DELIVERY".
	 */
	public void setOffer(ZOffer offer) {
		this.offer = offer;
		this.offers = new ArrayList<>();
		ZOffer.Container container = new ZOffer.Container();
		container.setOffer(offer);
		this.offers.add(container);
	}

	public String getOpenTimingString() {
		return openTimingString;
	}

	public void setOpenTimingString(String openTimingString) {
		this.openTimingString = openTimingString;
	}

	/**
	 * Returns an empty list when photos was never set or absent from the JSON.
	 */
	public ArrayList<Photo2> getPhotos() {
		ArrayList<Photo2> loadResponses = new ArrayList<Photo2>();
		if( photos == null ) return loadResponses;
		for( Photo2.PhotoWrapper photo : photos ){
			Photo2 loadResponse = new Photo2();
			// Adds the Photo2 held by each wrapper, so the result is the unwrapped photos in their
			// stored order.
			loadResponses.add(photo.getPhoto());
		}
		return loadResponses;
	}

	public String getDeliveryActionText() {
		return deliveryActionText;
	}

	public void setDeliveryActionText(String deliveryActionText) {
		this.deliveryActionText = deliveryActionText;
	}

	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/**
	 * Reads from deliveryInfo, not from the acceptsLoyalty field that Gson fills from
	 * "accepts_loyalty"; gives 0 when deliveryInfo is null.
	 */
	public int getAcceptsLoyalty() {
		return deliveryInfo != null ? deliveryInfo.getAcceptsLoyalty() : 0;
	}

	public void setAcceptsLoyalty(int acceptsLoyalty) {
		if (deliveryInfo != null){
			deliveryInfo.setAcceptsLoyalty(acceptsLoyalty);
		}
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setAcceptsLoyalty(acceptsLoyalty);
		}
	}

	/**
	 * Turns emphasis markup into bold markup and leaves the stored field unchanged; for example
	 * "Paneer <em>Tikka</em>" becomes "Paneer <b>Tikka</b>". The patterns contain no regex
	 * metacharacters, so replaceAll matches them literally.
	 */
	public String getHighlightDishes() {
		String result = "";

		// escaped em tags become escaped b tags
		result = highlightDishes.replaceAll("&lt;em&gt;", "&lt;b&gt;");
		result = result.replaceAll("&lt;/em&gt;", "&lt;/b&gt;");

		// plain em tags become b tags
		result = result.replaceAll("<em>", "<b>");
		result = result.replaceAll("</em>", "</b>");

		return result;
	}

	public void setHighlightDishes(String highlightDishes) {
		this.highlightDishes = highlightDishes;
	}

	public double getMinOrder() {
		return deliveryInfo != null ? deliveryInfo.getMinOrder() : 0;
	}

	public void setMinOrder(double minOrder) {
		if (deliveryInfo != null)
			deliveryInfo.setMinOrder(minOrder);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setMinOrder(minOrder);
		}
	}

	/**
	 * Defaults to 30 when no delivery info is present; getAvgPickupTime uses the same default.
	 */
	public float getAvgDeliveryTime()
	{
		return deliveryInfo != null ? deliveryInfo.getAvgDeliveryTime() : 30;
	}

	public void setAvgDeliveryTime(float avgDeliveryTime) {
		if (deliveryInfo != null)
			deliveryInfo.setAvgDeliveryTime(avgDeliveryTime);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setAvgDeliveryTime(avgDeliveryTime);
		}
	}

	public float getAvgPickupTime()
	{
		return deliveryInfo != null ? deliveryInfo.getAvgPickupTime() : 30;
	}

	public void setAvgPickupTime(float avgPickupTime) {
		if (deliveryInfo != null)
			deliveryInfo.setAvgPickupTime(avgPickupTime);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setAvgPickupTime(avgPickupTime);
		}
	}

	/**
	 * The boolean delivery flags all read false while deliveryInfo is null.
	 */
	public boolean isHasOnlinePayment() {
		return deliveryInfo != null ? deliveryInfo.hasOnlinePayment() : false;
	}

	public void setHasOnlinePayment( boolean hasOnlinePayment ) {
		if (deliveryInfo != null)
			deliveryInfo.setHasOnlinePayment(hasOnlinePayment);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setHasOnlinePayment(hasOnlinePayment);
		}
	}

	public boolean isShowOnlinePaymentText() {
		return deliveryInfo != null ? deliveryInfo.isShowOnlinePaymentText() : false;
	}

	public void setShowOnlinePaymentText( boolean showOnlinePaymentText ) {
		if (deliveryInfo != null)
			deliveryInfo.setShowOnlinePaymentText(showOnlinePaymentText);
		else {
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setShowOnlinePaymentText(showOnlinePaymentText);
		}
	}

	/**
	 * Stores the flag in the superclass as the currency affix string "suffix" or "prefix";
	 * isCurrencySuffix reads it back.
	 */
	public void setIsCurrencySuffix( boolean isCurrencySuffix ) {
		if( isCurrencySuffix )
			setCurrencyAffix( "suffix" );
		else
			setCurrencyAffix( "prefix" );
	}

	public boolean isHasDeliveryMode() {
		return deliveryInfo != null ? deliveryInfo.hasDeliveryMode() : false;
	}

	public void setHasDeliveryMode(boolean hasDeliveryMode) {
		if (deliveryInfo != null)
			deliveryInfo.setHasDeliveryMode(hasDeliveryMode);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setHasDeliveryMode(hasDeliveryMode);
		}
	}

	public boolean isHasPickupMode() {
		return deliveryInfo != null ? deliveryInfo.hasPickupMode() : false;
	}

	public void setHasPickupMode(boolean hasPickupMode) {
		if (deliveryInfo != null)
			deliveryInfo.setHasPickupMode(hasPickupMode);
		else
		{
			deliveryInfo = new ZMenuInfo();
			deliveryInfo.setHasPickupMode(hasPickupMode);
		}
	}

	/**
	 * Unwraps each container into a new list in the same order; the field starts as an empty list,
	 * so with no promos the result is empty.
	 */
	public ArrayList<ZSpecialEventPromo> getSpecialEvent() {

		ArrayList<ZSpecialEventPromo> specialEvents = new ArrayList<>();

		Iterator<ZSpecialEventPromo.Container> iterator = specialEvent.iterator();

		while (iterator.hasNext()) {
			specialEvents.add(iterator.next().getEventPromo());
		}

		return specialEvents;
	}

	/**
	 * True only when the affix is exactly "suffix"; any other value, including "prefix", gives
	 * false.
	 */
	@Override
	public boolean isCurrencySuffix(){
		return getCurrencyAffix().equals( "suffix" );
	}


	public float getCostForTwoMultiplier() {
		return costForTwoMultiplier;
	}


	public void setCostForTwoMultiplier(float costForTwoMultiplier) {
		this.costForTwoMultiplier = costForTwoMultiplier;
	}


	public double getCostForOne() {
		return costForOne;
	}


	public void setCostForOne(double costForOne) {
		this.costForOne = costForOne;
	}


	public boolean isShouldSkipRestaurant() {
		return shouldSkipRestaurant;
	}


	public void setShouldSkipRestaurant(boolean shouldSkipRestaurant) {
		this.shouldSkipRestaurant = shouldSkipRestaurant;
	}


	/**
	 * Only the value 1 counts as shown; 0, 2 or any other value gives false.
	 */
	public boolean isShowInfoSnippet() {
		return showInfoSnippet == 1;
	}

	public void setShowInfoSnippet( int showInfoSnippet ) {
		this.showInfoSnippet = showInfoSnippet;
	}

	/**
	 * Builds a fresh list of the ResInfo inside each container, in order, and returns an empty
	 * list when resInfoContainers is null.
	 */
	public ArrayList<ResInfo> getResInfoItems() {
		ArrayList<ResInfo> resInfos = new ArrayList<>();
		if( resInfoContainers != null ) {
			resInfos = new ArrayList<>();
			for( ResInfo.Container container : resInfoContainers ) {
				resInfos.add( container.getResInfo() );
			}
		}
		return resInfos;
	}


	public void setResInfoItems( ArrayList<ResInfo> resInfoItems ) {
		this.resInfoItems = resInfoItems;
	}


	public String getCostDisplay() {
		return costDisplay;
	}


	public void setCostDisplay( String costDisplay ) {
		this.costDisplay = costDisplay;
	}

	public ArrayList<ResInfo.Container> getResInfoContainers() {
		return resInfoContainers;
	}


	public void setResInfoContainers( ArrayList<ResInfo.Container> resInfoContainers ) {
		this.resInfoContainers = resInfoContainers;
	}

	public String getOpenTimingsStringBgColor() {
		return openTimingsStringBgColor;
	}

	public void setOpenTimingsStringBgColor( String openTimingsStringBgColor ) {
		this.openTimingsStringBgColor = openTimingsStringBgColor;
	}

	public String getOpenTimingsStringTextColor() {
		return openTimingsStringTextColor;
	}

	public void setOpenTimingsStringTextColor( String openTimingsStringTextColor ) {
		this.openTimingsStringTextColor = openTimingsStringTextColor;
	}
	/**
	 * Backed by an int to match the JSON number; the setter writes 1 or 0, and any stored value
	 * other than 1 reads as false.
	 */
	public boolean isDisableBackButtonOnPaymentsScreen() {
		return disableBackButtonOnPaymentsScreen==1?true:false;
	}
	public void setDisableBackButtonOnPaymentsScreen(boolean value) {
		this.disableBackButtonOnPaymentsScreen = value ? 1:0;
	}
}
