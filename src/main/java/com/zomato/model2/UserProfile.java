/*
 * Holds a full user profile decoded by Gson: contact data, city, foodie level, counters, follow
 * and verified flags, and a nested ProfileImage with thumb and large URLs. The constructor fills
 * the text fields with empty strings and creates the ProfileImage, so image getters and setters
 * can reach through it. Numeric fields it does not set start at Java's default 0, and appIndexData
 * starts at null. Follow-back, verified and followed-by-browser state are 0/1 integers surfaced as
 * booleans. toFollow converts the profile into a User2 for follow lists, and UserProfileWrapper is
 * the envelope holding one profile under the user key.
 */
package com.zomato.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class UserProfile implements Serializable{
	
	@Expose
	@SerializedName("id")
	int id;
	
	@Expose
	@SerializedName("name")
	String name;
	
	/**
	 * Private, yet Gson still reads and writes it through reflection; get_phone and setPhone are
	 * its accessors.
	 */
	@Expose
	@SerializedName("phone")
	private String phone;
	
	@Expose
	@SerializedName("profile_url")
	String url;
	
	@Expose
	@SerializedName("phone_country_id")
	int phoneCountryId;
	
	@Expose
	@SerializedName("profile_image")
	ProfileImage profileImage;

	@Expose
	@SerializedName("city_id")
	int cityId;
	
	@Expose
	@SerializedName("city_name")
	String city;
	
	@Expose
	@SerializedName("email")
	String email;
	
	/**
	 * The JSON key zomato_handle maps to this field, which getVanityUrl and setVanityUrl expose.
	 */
	@Expose
	@SerializedName("zomato_handle")
	String vanityUrl;
	
	@Expose
	@SerializedName("is_following_back")
	int followingBack;
	
	@Expose
	@SerializedName("is_verified")
	int verifiedUser;
	
	private String subzoneExpertText;
	
	private boolean followStatus;
	
	private boolean isSubzoneExpert;
	
	@Expose
	@SerializedName("template_text")
	String templateText;
	
	@Expose
	@SerializedName("instagram_user_name")
	String instagramUsername;
	
	/**
	 * toFollow copies both joining-date fields into the User2 it builds.
	 */
	@Expose
	@SerializedName("joining_date_time")
	String joining_date;
	
	@Expose
	@SerializedName("friendly_joining_date_time")
	String friendly_joining_date;
	
	@Expose
	@SerializedName("foodie_level")
	String level;
	
	@Expose
	@SerializedName("no_of_followers")
	int followersCount;

	@Expose
	@SerializedName("no_of_photos")
	int photosCount;
	
	/**
	 * 1 means the viewing user follows this profile; getFollowedByBrowser turns it into a boolean,
	 * and toFollow passes that boolean on as the User2 followed flag.
	 */
	@Expose
	@SerializedName("is_followed")
	int followedByBrowser;
	
	@Expose
	@SerializedName("foodie_level_num")
	int levelNum;

	@Expose
	@SerializedName("foodie_color")
	String levelColor;
	
	@Expose
	@SerializedName("no_of_blog_posts")
	int blogsCount;

	@Expose
	@SerializedName("online_ordering_enabled")
	boolean isOnlineOrderingEnabled;
	
	@Expose
	@SerializedName("app_indexing_info")
	AppIndexData appIndexData;
	
	private String userType;

	@Expose
	@SerializedName("no_of_reviews")
	int reviewsCount;	
	
	public UserProfile(){
		id = 0;
		name = "";
		phone = "";
		url = "";
		city = "";
		email = "";
		vanityUrl = "";
		level = "";
		levelColor = "";
		userType = "";
		profileImage = new ProfileImage();
		subzoneExpertText = "";
		templateText = "";
		instagramUsername = "";
		joining_date = "";
		friendly_joining_date = "";
		reviewsCount = 0;
	}
	

	public static class UserProfileWrapper implements Serializable {
		
		@Expose
		@SerializedName("user")
		UserProfile user;
        
        public UserProfileWrapper() {
            // do nothing
        }

		/**
		 * Returns the profile as decoded, with no name cleaning; get_name converts the stored name
		 * each time it is read instead.
		 */
		public UserProfile getUser() {
			return user;
		}
		
	}

	public static class ProfileImage implements Serializable {
		@Expose
		@SerializedName("large")
		String largeUrl;

		@Expose
		@SerializedName("thumb")
		String thumbUrl;

		/**
		 * Java initialises booleans to false, and the constructor does not set this field, so it
		 * is false until something assigns it.
		 */
		@Expose
		@SerializedName("thumb_exists")
		boolean thumbExists;
		
		public ProfileImage() {
			largeUrl = "";
			thumbUrl = "";
		}

		public String getThumb() {
			return this.thumbUrl;
		}
		
	}
	
	public int getPhoneCountryId() {
		return phoneCountryId;
	}

	public void setPhoneCountryId(int phoneCountryId) {
		this.phoneCountryId = phoneCountryId;
	}

	public String getVanityUrl() {
		return vanityUrl;
	}

	public void setVanityUrl(String vanityUrl) {
		this.vanityUrl = vanityUrl;
	}
	
	public int getCityId() {
		return cityId;
	}


	public void setCityId(int cityId) {
		this.cityId = cityId;
	}


	public boolean isSubzoneExpert() {
		return isSubzoneExpert;
	}


	public void setSubzoneExpert(boolean isSubzoneExpert) {
		this.isSubzoneExpert = isSubzoneExpert;
	}


	public void setUserType(String userType) {
		this.userType = userType;
	}


	public String getUserType() {
		return userType;
	}

	public boolean isCelebrity() {
		// An exact, case-sensitive match: "CELEBRITY" yields true, while "celebrity", empty text
		// or null yield false.
		return (userType != null && userType.equals("CELEBRITY")); 
	}

	
	public String getSubzoneExpertText() {
		return subzoneExpertText;
	}


	public void setSubzoneExpertText(String subzoneExpertText) {
		this.subzoneExpertText = subzoneExpertText;
	}
	
	public void setFollowedByBrowser(boolean followedByBrowser) {
		this.followedByBrowser = followedByBrowser ? 1 : 0;
	}
	
	public boolean getFollowedByBrowser() {
		return (followedByBrowser == 1);
	}	
	
	public String get_name() {
		// The raw name stays stored and each call converts it, so a name set with HTML through
		// setName reads back converted.
		return TextUtils2.fromHtmlToText(name);
	}
	
	public String get_phone() {
		return phone;
	}
	
	public String get_city() {
		return city;
	}
	
	public String get_url() {
		return url;
	}
	
	public String get_large_image() {
		return profileImage.largeUrl;
	}
	
	public String get_thumb_image() {
		return profileImage.thumbUrl;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public void setCity(String city){
		this.city = city;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setLargeImage(String lImg){
		this.profileImage.largeUrl = lImg;
	}
	
	public void setThumbImage(String tImg){
		this.profileImage.thumbUrl = tImg;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public void setPhotosCount(int photosCount) {
		this.photosCount = photosCount;
	}
	
	public boolean isFollowingBack() {
		// Only 1 counts as following back; setFollowingBack writes 1 or 0.
		return (followingBack == 1);
	}

	public void setFollowingBack(boolean followingBack) {
		this.followingBack = followingBack ? 1 : 0;
	}
	
	public boolean isVerifiedUser() {
		return (verifiedUser == 1);
	}
	
	public void setVerifiedUser(boolean verifiedUser) {
		this.verifiedUser = verifiedUser ? 1 : 0;
	}

	public boolean isThumbExists() {
		return profileImage.thumbExists;
	}

	public void setThumbExists(boolean isThumbExists) {
		this.profileImage.thumbExists = isThumbExists;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setReviewsCount(int reviewsCount) {
		this.reviewsCount = reviewsCount;
	}

	public int getReviewsCount() {
		return reviewsCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}

	public int getLevelNum() {
		return levelNum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelColor() {
		return levelColor;
	}

	public void setLevelColor(String levelColor) {
		this.levelColor = levelColor;
	}

	public int getBlogsCount() {
		return blogsCount;
	}

	public void setBlogsCount(int blogsCount) {
		this.blogsCount = blogsCount;
	}

	public String getInstagramUsername() {
		TextUtils2.fromHtmlToText(this.instagramUsername);
		return instagramUsername;
	}

	public void setInstagramUsername(String instagramUsername) {
		this.instagramUsername = instagramUsername;
	}

	public boolean isOnlineOrderingEnabled() {
		return isOnlineOrderingEnabled;
	}

	public void setOnlineOrderingEnabled(boolean isOnlineOrderingEnabled) {
		this.isOnlineOrderingEnabled = isOnlineOrderingEnabled;
	}
	
	public String getTemplateText() {
		return templateText;
	}

	public void setTemplateText(String templateText) {
		this.templateText = templateText;
	}

	
	public void setFollowStatus(boolean status) {		
		this.followStatus = status;
	}
	
	public boolean getFollowStatus() {
		return this.followStatus;
	}
	
	public User2 toFollow() {
		
	    // The slot order must match the User2 array constructor: name, email, level, city, joining
	    // date, friendly joining date, colour. Email is passed as empty text, so the resulting
	    // User2 never carries this profile's email.
	    String[] textProps = {
	    		this.name,
	    		"",
	    		this.level,
	    		this.city,
	    		this.joining_date,
	    		this.friendly_joining_date,
	    		this.levelColor
	    	};
	    
	    // Only three numbers are passed, so the User2 gets blogsCount 0 even when this profile's
	    // blogsCount is, say, 12.
	    int[] numProps = {
	    		this.followersCount,
	    		this.reviewsCount,
	    		this.id
	    };
	    
	    // A followedByBrowser of 1 becomes a followed User2; userType may be the empty default set
	    // by the constructor.
	    User2 user = new User2(textProps, numProps, this.getFollowedByBrowser(), this.isVerifiedUser(), userType);
	    // The array constructor creates an empty ImageUrls, so the profile's thumb URL has to be
	    // copied in afterwards.
	    user.setThumb(this.profileImage.thumbUrl);
	    
		return user;
	}


	public void setJoining_date(String joining_date) {
		this.joining_date = joining_date;
	}


	public void setFriendly_joining_date(String friendly_joining_date) {
		this.friendly_joining_date = friendly_joining_date;
	}


	public AppIndexData getAppIndexData() {
		return appIndexData;
	}


	public void setAppIndexData(AppIndexData appIndexData) {
		this.appIndexData = appIndexData;
	}
	
}
