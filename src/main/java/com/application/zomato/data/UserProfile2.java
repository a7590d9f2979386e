/*
 * Extends the base user profile with the full set of Gson-mapped profile fields: social account
 * links, counts, points, positions, and lists of followers, followed users, wishlist and visited
 * restaurants, reviews, blog posts and photos. The JSON stores each list entry inside a wrapper
 * object, so the list accessors translate between forms. Getters build a new list of unwrapped
 * items on every call, setters clear the stored list and rewrap each item, and add methods wrap
 * and append. Counts such as wishlistCount are separate fields and are not updated by those list
 * methods. Several flags are held as 0/1 ints behind boolean accessors.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.model2.Moment;
import com.zomato.model.Restaurant2;
import com.zomato.model2.User2;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Overrides setUserType, getUserType and isCelebrity from UserProfile, and bases equals on the
 * inherited getId.
 */
public class UserProfile2 extends UserProfile implements Serializable {

    @Expose
    @SerializedName("is_phone_verified")
    boolean phoneVerified;

    @Expose
    @SerializedName("leaderboard_v2")
    UserContentTabs leaderboard;

    /**
     * Has no initializer, so getFoodieProfile returns null when foodie_profile is absent; the same
     * holds for leaderboard, bio and blogLink.
     */
    @Expose
    @SerializedName("foodie_profile")
    FoodieProfile foodieProfile;

    @Expose
    @SerializedName("show_ad_mob")
    int showAdMob = 0;

    /**
     * Starts as an empty DailyLimitStatus, so getReviewsLimitStatus has an object even when
     * reviews_limit_status is missing from the JSON.
     */
    @Expose
    @SerializedName("reviews_limit_status")
    DailyLimitStatus reviewsLimitStatus = new DailyLimitStatus();

    @Expose
    @SerializedName("twitter_handle")
    String twitterHandle = "";

    @Expose
    @SerializedName("website_link")
    String websiteLink = "";

    @Expose
    @SerializedName("facebook_connect_flag")
    String facebookConnectFlag = "";

    @Expose
    @SerializedName("facebook_name")
    String facebookName = "";

    /**
     * Held as a long, while twitterId and instagramId are strings.
     */
    @Expose
    @SerializedName("facebook_id")
    long facebookId = 0;

    @Expose
    @SerializedName("facebook_profile_image")
    String facebookProfileImage = "";

    @Expose
    @SerializedName("post_to_facebook_flag")
    String postToFacebookFlag = "";

    @Expose
    @SerializedName("twitter_id")
    String twitterId = "";

    @Expose
    @SerializedName("twitter_name")
    String twitterName = "";

    @Expose
    @SerializedName("twitter_status")
    int twitterStatus = 0;

    /**
     * Defaults to 1, not 0 like the other Twitter ints, when twitter_popup_flag is absent.
     */
    @Expose
    @SerializedName("twitter_popup_flag")
    int twitterPopupFlag = 1;

    @Expose
    @SerializedName("twitter_profile_image")
    String twitterProfileImage = "";

    @Expose
    @SerializedName("date_of_birth")
    String dateOfBirth = "";

    @Expose
    @SerializedName("user_type")
    String userType = "";

    @Expose
    @SerializedName("friendly_joining_date_time_journey")
    String joiningDateText = "";

    /**
     * Stored as wrappers to match the JSON; the public accessors hand out and take plain User2
     * lists instead.
     */
    @Expose
    @SerializedName("followed_by")
    ArrayList<User2.UserWrapper> followedBy = new ArrayList<>();

    @Expose
    @SerializedName("follows")
    ArrayList<User2.UserWrapper> follows = new ArrayList<>();

    @Expose
    @SerializedName("wishlist")
    ArrayList<Restaurant2.RestaurantWrapper> wishlist = new ArrayList<>();

    @Expose
    @SerializedName("beenthere")
    ArrayList<Restaurant2.RestaurantWrapper> beenThere = new ArrayList<>();

    @Expose
    @SerializedName("reviews")
    ArrayList<Review2.ReviewWrapper> reviews = new ArrayList<Review2.ReviewWrapper>();

    @Expose
    @SerializedName("blog_posts")
    ArrayList<Review2.ReviewWrapper> blogPosts = new ArrayList<Review2.ReviewWrapper>();

    /**
     * Starts non-null because addActivity reads its newsfeed without a null check.
     */
    @Expose
    @SerializedName("activities")
    FriendSuggestions activities = new FriendSuggestions();

    @Expose
    @SerializedName("expertise")
    ArrayList<Moment> expertise = new ArrayList<Moment>();

    /**
     * These counts are read from JSON and change only through their own setters; no list method
     * here touches them.
     */
    @Expose
    @SerializedName("no_of_favorites")
    int favoriteCount = 0;

    @Expose
    @SerializedName("no_of_wishlists")
    int wishlistCount = 0;

    @Expose
    @SerializedName("no_of_beenthere")
    int beenThereCount = 0;

    @Expose
    @SerializedName("no_of_ratings")
    int ratingCount = 0;

    @Expose
    @SerializedName("no_of_follows")
    int followCount = 0;

    @Expose
    @SerializedName("more_activities_available")
    int moreActivitiesAvailable = 0;

    @Expose
    @SerializedName("photos")
    ArrayList<Photo2.PhotoWrapper> photos = new ArrayList<Photo2.PhotoWrapper>();

    /**
     * Separate from FoodieProfile.totalPoints; this code keeps no link between the two.
     */
    @Expose
    @SerializedName("total_points")
    int totalPoints = 0;

    /**
     * Both position fields start at -1 rather than 0 when the JSON omits them.
     */
    @Expose
    @SerializedName("position")
    int position = -1;

    @Expose
    @SerializedName("network_position")
    int networkPosition = -1;

    @Expose
    @SerializedName("instagram_connect_flag")
    int instagramConnectFlag = 0;

    @Expose
    @SerializedName("instagram_access_token")
    String instagramAccessToken = "";

    @Expose
    @SerializedName("instagram_id")
    String instagramId = "";

    @Expose
    @SerializedName("instagram_profile_image")
    String instagramProfileImage = "";

    @Expose
    @SerializedName("total_foodie_levels")
    int totalFoodieLevels;

    @Expose
    @SerializedName("has_ordered")
    int hasOrdered;

    @Expose
    @SerializedName("delivery_alias")
    String deliveryAlias = "";

    @Expose
    @SerializedName("leaderboard_rank")
    int leaderboardRank;

    @Expose
    @SerializedName("no_of_collections")
    int collectionCount;

    @Expose
    @SerializedName("result_count")
    int resultCount;

    @Expose
    @SerializedName("points_review")
    int reviewPoints;

    @Expose
    @SerializedName("points_photo")
    int photoPoints;

    @Expose
    @SerializedName("points_blog")
    int blogPoints;

    @Expose
    @SerializedName("facebook_post_permission")
    boolean facebookPostPermission;

    @Expose
    @SerializedName("mezzo_bookings_exist")
    int mezzoBookingsExist;

    @Expose
    @SerializedName("unread_notifications")
    int unreadNotifications;

    @Expose
    @SerializedName("unread_count")
    int unreadCount;

    @Expose
    @SerializedName("eligible_points")
    int eligiblePoints;

    @Expose
    @SerializedName("bio")
    String bio;

    @Expose
    @SerializedName("blog_link")
    String blogLink;

    public UserProfile2() {
        joiningDateText = "";
        deliveryAlias = "";
    }

    /**
     * True only when has_ordered is exactly 0; any other value, including a negative one, counts
     * as having ordered.
     */
    public boolean hasNotOrdered(){
        return hasOrdered==0;
    }

    public int getReviewPoints() {
        return reviewPoints;
    }

    public int getPhotoPoints() {
        return photoPoints;
    }

    public int getBlogPoints() {
        return blogPoints;
    }

    /**
     * Writes the userType field declared in this class, which getUserType and isCelebrity both
     * read.
     */
    @Override
    public void setUserType(String userType){

        this.userType = userType;
    }

    @Override
    public String getUserType(){

        return userType;
    }

    /**
     * Matches the exact, case-sensitive string CELEBRITY, so a null userType or a lower-case
     * "celebrity" gives false.
     */
    @Override
    public boolean isCelebrity(){

        if (userType != null && userType.equals("CELEBRITY")){
            return true;
        }
        else {
            return false;
        }
    }

    public int getLeaderboardRank() {
        return leaderboardRank;
    }

    public void setResultCount(int c){
        resultCount = c;
    }

    public int getResultCount(){
        return resultCount;
    }

    /**
     * Stores true as 1 and false as 0 in the int read from JSON.
     */
    public void setMoreActivitiesAvailable(boolean val) {
        moreActivitiesAvailable = val ? 1 : 0;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getWishlistCount() {
        return wishlistCount;
    }

    public int getBeenThereCount() {
        return beenThereCount;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String handle) {
        twitterHandle = handle;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public void setWebsiteLink(String websiteLink) {
        this.websiteLink = websiteLink;
    }

    public String getFacebookConnectFlag() {
        return facebookConnectFlag;
    }

    public void setFacebookConnectFlag(String connected) {
        facebookConnectFlag = connected;
    }

    public String getFacebookName() {
        TextUtils2.fromHtmlToText(facebookName);
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getPostToFacebookFlag() {
        return postToFacebookFlag;
    }

    public void setPostToFacebookFlag(String value) {
        postToFacebookFlag = value;
    }

    /**
     * Returns the stored text after TextUtils2.fromHtmlToText on each call, while setTwitterName
     * stores its argument unchanged, so the value read back can differ from the one set when it
     * holds HTML markup.
     */
    public String getTwitterName() {
        return TextUtils2.fromHtmlToText(twitterName);
    }

    public void setTwitterName(String name) {
        twitterName = name;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String id) {
        twitterId = id;
    }

    public int getTwitterStatus() {
        return twitterStatus;
    }

    public void setTwitterStatus(int status) {
        twitterStatus = status;
    }

    public void setTwitterPopupFlag(int flag) {
        twitterPopupFlag = flag;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Returns the held object itself, so changes made through it alter this profile.
     */
    public FriendSuggestions getActivities() {
        return activities;
    }

    public void setActivities(FriendSuggestions activities) {
        this.activities = activities;
    }

    /**
     * Reads the newsfeed list from activities, appends the item at its end, and passes the list
     * back through setNewsfeed, so the addition holds whether getNewsfeed returns its own list or
     * a copy. Needs activities and its newsfeed to be non-null.
     */
    public void addActivity(NewsFeedItem activity) {
        ArrayList<NewsFeedItem> list = activities.getNewsfeed();
        list.add(activity);
        activities.setNewsfeed(list);
    }

    public void removeFollowedBy(int userId) {
        for (int i = 0; i < followedBy.size(); i++) {
            if (followedBy.get(i).getUser().getId() == userId) {
                followedBy.remove(i);
            }
        }
    }

    /**
     * Wraps the user and inserts it at index 0, so the newest follower comes first;
     * addFollowedByAll appends at the end instead.
     */
    public void addFollowedBy(User2 user) {
        User2.UserWrapper userWrapper = new User2.UserWrapper();
        userWrapper.setUser(user);
        followedBy.add(0, userWrapper);
    }

    /**
     * A null argument is ignored. Each user is wrapped in order into a temporary list, which is
     * then appended after the existing entries in one addAll.
     */
    public void addFollowedByAll(ArrayList<User2> us){

        if(us!=null) {
            ArrayList<User2.UserWrapper> usl = new ArrayList();

            for (User2 user : us) {
                User2.UserWrapper userWrapper = new User2.UserWrapper();

                userWrapper.setUser(user);
                usl.add(userWrapper);

            }

            this.followedBy.addAll(usl);
        }
    }

    /**
     * Works like addFollowedByAll but for follows: existing entries stay, and the new ones follow
     * them in argument order.
     */
    public void addFollowsAll(ArrayList<User2> us){

        if(us!=null) {
            ArrayList<User2.UserWrapper> usl = new ArrayList();

            for (User2 user : us) {
                User2.UserWrapper userWrapper = new User2.UserWrapper();

                userWrapper.setUser(user);
                usl.add(userWrapper);

            }

            this.follows.addAll(usl);
        }
    }

    /**
     * Returns a new list of the unwrapped users on each call, so adding to or clearing it leaves
     * the profile unchanged; a null stored list yields an empty result.
     */
    public ArrayList<User2> getFollowedBy() {
        ArrayList<User2> followedBy = new ArrayList<User2>();

        if (this.followedBy != null) {

            for (User2.UserWrapper fb : this.followedBy) {

                User2 httpUser = fb.getUser();
                followedBy.add(httpUser);

            }
        }

        return followedBy;
    }

    public ArrayList<User2> getFollows() {
        ArrayList<User2> follows = new ArrayList<User2>();

        if (this.follows != null) {
            for (User2.UserWrapper f : this.follows) {
                User2 httpUser = f.getUser();
                follows.add(httpUser);
            }
        }

        return follows;
    }

    /**
     * Builds a fresh list of restaurants from the wrappers in stored order, and a null field gives
     * an empty list; getBeenThere works the same way on beenThere.
     */
    public ArrayList<Restaurant2> getWishlist() {
        ArrayList<Restaurant2> restaurants = new ArrayList<Restaurant2>();

        if (wishlist != null) {

            for (Restaurant2.RestaurantWrapper rw : wishlist) {
                restaurants.add(rw.getRestaurant());
            }
        }

        return restaurants;
    }

    public ArrayList<Restaurant2> getBeenThere() {
        ArrayList<Restaurant2> restaurants = new ArrayList<Restaurant2>();

        if (beenThere != null) {
            for (Restaurant2.RestaurantWrapper rw : beenThere) {
                restaurants.add(rw.getRestaurant());
            }
        }

        return restaurants;
    }

    /**
     * Has no null check, unlike getFollowedBy, so it needs reviews to be non-null; the initializer
     * provides an empty list.
     */
    public ArrayList<Review2> getReviews() {
        ArrayList<Review2> reviews = new ArrayList<>();

        for (Review2.ReviewWrapper rw : this.reviews) {
            reviews.add(rw.getReview());
        }

        return reviews;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaces rather than merges: the stored list is cleared first, so a null argument leaves no
     * followers. Passing the result of getFollowedBy is fine, because that list is a separate copy
     * and clear() does not empty it.
     */
    public void setFollowedBy(ArrayList<User2> followedBy) {
        this.followedBy.clear();

        if (followedBy != null && this.followedBy != null) {

            for (User2 user : followedBy) {

                User2.UserWrapper userWrapper = new User2.UserWrapper();
                userWrapper.setUser(user);

                this.followedBy.add(userWrapper);
            }
        }
    }

    /**
     * Uses the same clear-then-rewrap replacement as setFollowedBy, for the follows list.
     */
    public void setFollows(ArrayList<User2> follows) {

        this.follows.clear();

        if (follows != null && this.follows != null) {

            for (User2 user : follows) {
                User2.UserWrapper userWrapper = new User2.UserWrapper();

                userWrapper.setUser(user);

                this.follows.add(userWrapper);

            }
        }
    }

    /**
     * Clears and rewraps like setFollowedBy. wishlistCount is left as it was and is changed only
     * through setWishlistCount.
     */
    public void setWishlist(ArrayList<Restaurant2> wishlist) {
        this.wishlist.clear();

        if (wishlist != null && this.wishlist != null) {

            for (Restaurant2 restaurant : wishlist) {
                Restaurant2.RestaurantWrapper rw = new Restaurant2.RestaurantWrapper();

                rw.setRestaurant(restaurant);

                this.wishlist.add(rw);

            }
        }
    }

    public void setBeenThere(ArrayList<Restaurant2> beenThere) {
        this.beenThere.clear();

        if (beenThere != null && this.beenThere != null) {

            for (Restaurant2 restaurant : beenThere) {
                Restaurant2.RestaurantWrapper rw = new Restaurant2.RestaurantWrapper();
                rw.setRestaurant(restaurant);

                this.beenThere.add(rw);
            }
        }
    }

    /**
     * Appends after the existing reviews in argument order. reviews must not be null, since the
     * loop has no guard, unlike addFollowedByAll.
     */
    public void addReviews(ArrayList<Review2> reviews) {


        for (Review2 review : reviews) {
            Review2.ReviewWrapper rw = new Review2.ReviewWrapper();
            rw.setReview(review);
            this.reviews.add(rw);
        }
    }

    /**
     * Clears the stored list, then rewraps each review in order; reviews must not be null.
     */
    public void setReviews(ArrayList<Review2> reviews) {
        this.reviews.clear();

        for (Review2 review : reviews) {

            Review2.ReviewWrapper rw = new Review2.ReviewWrapper();
            rw.setReview(review);

            this.reviews.add(rw);
        }
    }

    public DailyLimitStatus getReviewsLimitStatus() {
        return reviewsLimitStatus;
    }

    public void setWishlistCount(int wishlistCount) {
        this.wishlistCount = wishlistCount;
    }

    public void setBeenThereCount(int beenThereCount) {
        this.beenThereCount = beenThereCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * Unwraps each PhotoWrapper into a new list and needs photos to be non-null, unlike setPhotos,
     * which accepts a null argument.
     */
    public ArrayList<Photo2> getPhotos() {

        ArrayList<Photo2> photos = new ArrayList<Photo2>();

        for (Photo2.PhotoWrapper pw : this.photos) {

            photos.add(pw.getPhoto());
        }

        return photos;
    }

    /**
     * Clears first, so a null argument leaves no photos.
     */
    public void setPhotos(ArrayList<Photo2> photos) {
        this.photos.clear();

        if (photos != null) {

            for (Photo2 photo : photos) {

                Photo2.PhotoWrapper pw = new Photo2.PhotoWrapper();
                pw.setPhoto(photo);

                this.photos.add(pw);

            }
        }
    }

    /**
     * Appends at the end, unlike addFollowedBy, which inserts at the front.
     */
    public void addPhoto(Photo2 photo) {
        Photo2.PhotoWrapper pw = new Photo2.PhotoWrapper();
        pw.setPhoto(photo);

        photos.add(pw);
    }

    public long getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(long facebook_id) {
        this.facebookId = facebook_id;
    }

    public void setFacebookProfileImage(String facebook_profile_image) {
        this.facebookProfileImage = facebook_profile_image;
    }

    public String getTwitterProfileImage() {
        TextUtils2.fromHtmlToText(twitterProfileImage);
        return twitterProfileImage;
    }

    public void setTwitterProfileImage(String twitter_profile_image) {
        this.twitterProfileImage = twitter_profile_image;
    }

    /**
     * Two profiles are equal when their getId() values match, whatever else differs. instanceof
     * makes null and plain UserProfile objects compare unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof UserProfile2) {

            UserProfile2 u = (UserProfile2) object;
            if (u.getId() == getId()) {
                return true;
            }

        }
        return false;
    }

    public void setTotalPoints(int points) {
        totalPoints = points;
    }

    public void setNetworkPosition(int position) {
        networkPosition = position;
    }

    public int getNetworkPosition() {
        return networkPosition;
    }

    public void setEligiblePoints(int points) {
        eligiblePoints = points;
    }

    /**
     * Converts through TextUtils2.fromHtmlToText on each read, while setBio stores the raw text.
     */
    public String getBio() {
        return TextUtils2.fromHtmlToText(bio);
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * This total_foodie_levels copy is separate from FoodieProfile.totalFoodieLevels and, unlike
     * that one, has no default of 13.
     */
    public void setTotalFoodieLevels(int totalLevels) {
        totalFoodieLevels = totalLevels;
    }

    public boolean getFacebookPostPermission() {
        return facebookPostPermission;
    }

    public void setFacebookPostPermission(boolean permission) {
        facebookPostPermission = permission;
    }

    public int getInstagramConnectFlag() {
        return instagramConnectFlag;
    }

    public void setInstagramConnectFlag(int connected) {
        instagramConnectFlag = connected;
    }

    public void setInstagramId(String id) {
        instagramId = id;
    }

    public String getInstagramAccessToken() {
        return instagramAccessToken;
    }

    public void setInstagramAccessToken(String token) {
        instagramAccessToken = token;
    }

    public String getInstagramProfileImage() {
        TextUtils2.fromHtmlToText(instagramProfileImage);
        return instagramProfileImage;
    }

    public void setInstagramProfileImage(String image) {
        instagramProfileImage = image;
    }

    /**
     * Stores true as 1 and false as 0.
     */
    public void setMezzoBookingsExist(boolean exist) {
        mezzoBookingsExist = exist ? 1 : 0;
    }

    /**
     * True only for exactly 1, unlike Collection2.isBookmarked, which accepts any nonzero value,
     * so a JSON value of 2 reads as false here.
     */
    public boolean isMezzoBookingsExist() {
        return mezzoBookingsExist == 1;
    }

    public String getJoiningDateText() {
        return joiningDateText;
    }

    public void setJoiningDateText(String joiningDateText) {
        this.joiningDateText = joiningDateText;
    }

    public void setUnreadNotifications(int unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int c){
        this.unreadCount = c;
    }

    public ArrayList<Moment> getExpertise() {
        return expertise;
    }

    public void setPhoneVerified(boolean verified) {
        this.phoneVerified = verified;
    }

    /**
     * blogPosts uses the same ReviewWrapper type as reviews. This getter unwraps it into a new
     * list in stored order and needs the field to be non-null.
     */
    public ArrayList<Review2> getBlogPosts() {
        ArrayList<Review2> reviews = new ArrayList<Review2>();

        for (Review2.ReviewWrapper rw : this.blogPosts) {
            reviews.add(rw.getReview());
        }

        return reviews;
    }

    /**
     * Appends in argument order after the existing posts; reviews must not be null.
     */
    public void addBlogPosts(ArrayList<Review2> reviews) {
        for (Review2 review : reviews) {
            Review2.ReviewWrapper rw = new Review2.ReviewWrapper();
            rw.setReview(review);
            this.blogPosts.add(rw);
        }
    }

    public void setDeliveryAlias(String alias) {
        deliveryAlias = alias;
    }

    public String getBlogLink() {
        return blogLink;
    }

    public void setBlogLink(String blogLink) {
        this.blogLink = blogLink;
    }

    /**
     * Comes from no_of_collections and is not derived from any list held here.
     */
    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public FoodieProfile getFoodieProfile() {
        return foodieProfile;
    }

    public UserContentTabs getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(UserContentTabs leaderboard){
        this.leaderboard = leaderboard;
    }

    /**
     * Nests a UserProfile2 under a "user" key; it is distinct from User2.UserWrapper, which the
     * follow lists use. user stays null when that key is absent.
     */
    public static class UserWrapper implements Serializable {
        @Expose
        @SerializedName("user")
        UserProfile2 user;

        public UserProfile2 getUser() {
            return user;
        }

        public void setUser(UserProfile2 user) {
            this.user = user;
        }
    }
}
