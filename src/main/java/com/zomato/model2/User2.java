/*
 * Describes a user as a follow-list entry, either decoded by Gson or built through the array
 * constructor, as UserProfile.toFollow does. Follow and verified state are held as 0/1 integers
 * and exposed as booleans. isFollowing and setFollowing forward to the followed accessors.
 * UserWrapper is the envelope holding one user, and its getter rewrites the name as plain text
 * before returning it. Equality uses the id alone.
 */
package com.zomato.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class User2 implements Serializable{

	@Expose
	@SerializedName("user_type")
	String userType;

	@Expose
	@SerializedName("foodie_color")
	String foodieColor;

	@Expose
	@SerializedName("name")
	String name;	

	@Expose
	@SerializedName("email")
	String email;

	@Expose
	@SerializedName("foodie_level")
	String foodieLevel;

	@Expose
	@SerializedName("no_of_followers")
	int followersCount;

	@Expose
	@SerializedName("friendly_joining_date_time")
	String friendlyJoiningDate;

	@Expose
	@SerializedName("joining_date_time")
	String joiningDate;

	@Expose
	@SerializedName("id")
	int id;

	@Expose
	@SerializedName("no_of_reviews")
	int reviewsCount;

	@Expose
	@SerializedName("no_of_blog_posts")
	int blogsCount;

	@Expose
	@SerializedName("is_followed")
	int followed;
	
	@Expose
	@SerializedName("is_verified")
	int verified;
	
	@Expose
	@SerializedName("profile_image")
	ImageUrls profileImage;

	@Expose
	@SerializedName("city_name")
	String city;
	
	boolean pending;
	boolean followInProgress;

	@Expose
	@SerializedName("follow_info")
	String followInfo;
	
	public User2(){
		userType = "";
		name = "";
		email = "";
		foodieLevel = "";
		followersCount = 0;
		friendlyJoiningDate = "";
		joiningDate = "";
		id = 0;
		reviewsCount = 0;
		blogsCount = 0;
		followed = 0;
		verified = 0;
		city = "";
		foodieColor = "";
		profileImage = new ImageUrls();
	}

	// textProps: name, email, foodie level, city, joining date, friendly joining date, foodie color
	// numProps: followers count, reviews count, id and optionally blogs count
	public User2(String[] textProps, int[] numProps, boolean isFollowed, boolean isVerified, String userType){
		// Both arrays are read by fixed position, so textProps needs at least seven entries and
		// numProps at least three, or an ArrayIndexOutOfBoundsException is thrown.
		this.name = textProps[0];
		this.email = textProps[1];
		this.foodieLevel = textProps[2];
		this.city = textProps[3];
		this.joiningDate = textProps[4];
		this.friendlyJoiningDate = textProps[5];
		this.foodieColor = textProps[6];
		this.userType = userType;

		this.followersCount = numProps[0];
		this.reviewsCount = numProps[1];
		this.id = numProps[2];
		// With only three numbers, blogsCount stays 0; for example, {120, 45, 9001} gives 120
		// followers, 45 reviews, id 9001 and no blogs.
		if (numProps.length > 3) this.blogsCount = numProps[3];

		followed = isFollowed ? 1 : 0;
		verified = isVerified ? 1 : 0;
		
		// Created here as well because setThumb and getThumb reach through profileImage;
		// followInfo is left null by this constructor.
		profileImage = new ImageUrls();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof User2)) {
			return false;
		}
		// Two users with the same id are equal regardless of their other fields.
		return (this.id == ((User2) o).getId());
	}

	public static class ImageUrls implements Serializable {
		@Expose
		@SerializedName("thumb")
		String thumbUrl;

		@Expose
		@SerializedName("large")
		String largeUrl;

		public ImageUrls() {
			thumbUrl = "";
			largeUrl = "";
		}
	}

	public static class UserWrapper implements Serializable {
		
		@Expose
		@SerializedName("user")
		User2 user;

        public UserWrapper() {
            // do nothing
        }

		public User2 getUser() {
			// A null name is left as it is; otherwise the cleaned text replaces the stored name on
			// the wrapped instance itself.
			if(user.getName() != null) {
				String cleanName = TextUtils2.fromHtmlToText(user.getName());
				user.name = cleanName;
			}
			return user;
		}

		public void setUser(User2 user) {
			this.user = user;
		}
		
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}
	
	
	public String getThumb() {
		return this.profileImage.thumbUrl;
	}

	public void setThumb(String thumb) {
		this.profileImage.thumbUrl = thumb;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public int getReviewsCount() {
		return reviewsCount;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setFollowed(boolean followed) {
		this.followed = followed ? 1 : 0;
	}

	public boolean isFollowed() {
		// Only 1 means followed; setFollowed writes 1 or 0.
		return (followed == 1);
	}

	public boolean isVerified() {
		return (verified == 1);
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBlogsCount() {
		return blogsCount;
	}

	public int getUserId() {
		return id;
	}

	public boolean isFollowing() {
		return isFollowed();
	}

	public void setFollowing(boolean following) {
		setFollowed(following);
	}

	public void setFollowInProgress(boolean followInProgress) {
		this.followInProgress = followInProgress;
	}

	public String getFollowInfo() {
		return followInfo;
	}

	public void setFollowInfo(String followInfo) {
		this.followInfo = followInfo;
	}
}
