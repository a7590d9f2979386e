/*
 * Converts the JSON of a news-feed push message into a FriendSuggestions that holds a list of
 * NewsFeedItem objects. parseNewsFeed picks a branch from the message action and hands each feed
 * object to parseNewsItem, which routes every subject, object and actor through parseSubject.
 * parseSubject dispatches by type to parseUser, parseRestaurant, parseReview or parsePhoto, and
 * parseReview and parsePhoto call parsePhoto, parseUser and parseRestaurant for nested data.
 * Fields are optional throughout: a key that is absent or JSON null leaves its setter uncalled.
 * Every method except parseNewsFeed lets JSON and number-format errors propagate, and
 * parseNewsFeed catches them all.
 */
package com.application.zomato.push;

import com.application.zomato.app.AppLogger;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.UserProfile2;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedParser {
    /**
     * The returned FriendSuggestions is never null, but its newsfeed list is set only when
     * "feeditem" is present and the chosen branch finishes. Any exception, from a missing "action"
     * to a bad nested value, is reported and leaves the list unset rather than partly filled.
     */
    public static FriendSuggestions parseNewsFeed(JSONObject obj) {
        FriendSuggestions data = new FriendSuggestions();
        try {
            AppLogger.logInfo("gcm","parsing news feed");
            if (!obj.isNull("feeditem")) {
                AppLogger.logInfo("gcm","news feed not null");
                ArrayList<NewsFeedItem> newsList = new ArrayList<NewsFeedItem>();
                // "action" is required once "feeditem" exists; getString throws when it is
                // missing, and the catch below handles that.
                String action = obj.getString("action");
                AppLogger.logInfo("gcm - action",action);
                // The feed item is read as text and parsed again into its own JSONObject. That
                // object must hold a "newsfeed" array of wrappers whose payload sits under "feed".
                String feedObj = obj.getString("feeditem");
                JSONObject newsFeed = new JSONObject(feedObj);
                // The match ignores case, so "PUSH" and "Push" also take this branch; each parsed
                // item is tagged PUSH.
                if(action.equalsIgnoreCase("push")) {
                    for (int i = 0; i < newsFeed.getJSONArray("newsfeed").length(); i++) {
                        NewsFeedItem v = parseNewsItem(newsFeed.getJSONArray("newsfeed").getJSONObject(i).getJSONObject("feed"));
                        v.setUpdateType("PUSH");
                        newsList.add(v);
                    }

                }else if(action.equalsIgnoreCase("pop") && newsFeed.getJSONArray("newsfeed").length()==0) {
                    AppLogger.logInfo("gcm","pop");
                    // A pop with an empty newsfeed array becomes one placeholder item with type
                    // POP, score 0 and the group_id of the outer message. For example,
                    // {"action":"pop","group_id":"g1",...} with "newsfeed":[] yields a single item
                    // with group id g1.
                    NewsFeedItem v= new NewsFeedItem();
                    v.setUpdateType("POP");
                    v.setGroupId(obj.getString("group_id"));
                    v.setScore(0L);
                    newsList.add(v);
                }else{
                    // This branch covers a pop that carries items and also any action that is
                    // neither push nor pop. It parses items like the push branch but tags them
                    // POP.
                    AppLogger.logInfo("gcm","pop with object");
                    for (int i = 0; i < newsFeed.getJSONArray("newsfeed").length(); i++) {
                        NewsFeedItem v = parseNewsItem(newsFeed.getJSONArray("newsfeed").getJSONObject(i).getJSONObject("feed"));
                        v.setUpdateType("POP");
                        newsList.add(v);
                    }

                }
                data.setNewsfeed(newsList);
            }
        } catch (Exception ex) {
            // Exceptions are reported here and not rethrown, so the caller still gets data back.
            CrashReporter.logException(ex);
        }
        return data;
    }

    /**
     * Builds one NewsFeedItem from a single feed object. Errors from the nested parsers propagate
     * to the caller.
     */
    public static NewsFeedItem parseNewsItem(JSONObject obj) throws JSONException{
        NewsFeedItem data = new NewsFeedItem();
        if (!obj.isNull("timestamp")) {
            data.setTimestamp(obj.getLong("timestamp"));
        }
        if (!obj.isNull("group_id")) {
            data.setGroupId(obj.getString("group_id"));
        }
        if (!obj.isNull("summary")) {
            // The summary is passed through TextUtils2.fromHtmlToText before it is stored.
            String text = TextUtils2.fromHtmlToText(obj.getString("summary"));
            data.setSummary(text);
        }
        if (!obj.isNull("score")) {
            data.setScore(obj.getLong("score"));
        }
        if (!obj.isNull("action")) {
            data.setAction(obj.getString("action"));
        }

        // Subjects, objects and actors are each an array of wrappers whose entry sits under a
        // singular key: "subject", "object" or "actor". Wrappers without that key are skipped, so
        // the list can be shorter than the array; for example, [{"subject":{...}},{}] gives a
        // one-entry list. A list is set only when its array key is present.
        ArrayList<FeedEntry> subjectList = new ArrayList<FeedEntry>();
        if(!obj.isNull("subjects")) {
            JSONArray subjects = obj.getJSONArray("subjects");
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject subject = subjects.getJSONObject(i);
                if(!subject.isNull("subject"))
                subjectList.add(parseSubject(subject.getJSONObject("subject")));
            }
            data.setSubjects(subjectList);
        }
        // Objects also go through parseSubject, so they use the same type-keyed layout as
        // subjects.
        ArrayList<FeedEntry> objectList = new ArrayList<FeedEntry>();
        if(!obj.isNull("objects")) {
            JSONArray objects = obj.getJSONArray("objects");
            for (int i = 0; i < objects.length(); i++) {
                JSONObject object = objects.getJSONObject(i);
                if(!object.isNull("object"))
                objectList.add(parseSubject(object.getJSONObject("object")));
            }
            data.setObjects(objectList);
        }

        // Actors follow the same wrapper and type-keyed layout as subjects and objects.
        ArrayList<FeedEntry> actorList = new ArrayList<FeedEntry>();
        if(!obj.isNull("actors")) {
            JSONArray actors = obj.getJSONArray("actors");
            for (int i = 0; i < actors.length(); i++) {
                JSONObject object = actors.getJSONObject(i);
                if(!object.isNull("actor"))
                actorList.add(parseSubject(object.getJSONObject("actor")));
            }
            data.setActors(actorList);
        }
        return data;
    }

    /**
     * The "type" value names a sibling key that holds the payload. For example,
     * {"type":"user","user":{...}} yields an entry of type "user" with its user filled in. Without
     * "type", the entry comes back empty.
     */
    public static FeedEntry parseSubject(JSONObject obj) throws JSONException {
        FeedEntry entry = new FeedEntry();
        if(!obj.isNull("type")){

            String key = obj.getString("type");
            // The sibling object is fetched before the type is matched, so it must exist even for
            // a type outside the four handled below. Such an entry keeps only its type.
            JSONObject jsonObj = obj.getJSONObject(key);
            entry.setType(key);
            if( key.equals("user")){
                entry.setUser(parseUser(jsonObj));
            } else if( key.equals("restaurant")){
                entry.setRestaurant(parseRestaurant(jsonObj));
            } else if( key.equals("review")){
                entry.setReview(parseReview(jsonObj));
            } else if( key.equals("photo")){
                entry.setPhoto(parsePhoto(jsonObj));
            }
        }
        return entry;
    }

    public static Review2 parseReview(JSONObject obj) throws JSONException{
        Review2 data = new Review2();
        if(!obj.isNull("rating")){
            data.setRating(obj.getDouble("rating"));
        }
        if(!obj.isNull("review_text")){
            data.setReviewText(obj.getString("review_text"));
        }
        if(!obj.isNull("id")){
            data.setId(obj.getInt("id"));
        }
        if(!obj.isNull("rating_color")){
            data.setRatingColor(obj.getString("rating_color"));
        }
        if(!obj.isNull("rating_text")){
            data.setRatingText(obj.getString("rating_text"));
        }
        if(!obj.isNull("review_time_friendly")){
            data.setReviewTimeFriendly(obj.getString("review_time_friendly"));
        }
        if(!obj.isNull("review_last_updated_time_friendly")){
            data.setLastUpdatedTimeFriendly(obj.getString("review_last_updated_time_friendly"));
        }
        if(!obj.isNull("timestamp")){
            data.setTimestamp(obj.getLong("timestamp"));
        }
        if(!obj.isNull("review_time")){
            data.setReviewTime(obj.getString("review_time"));
        }
        if(!obj.isNull("liked_by_user")){
            // Only 1 counts as liked; 0 or any other number gives false.
            data.setLikedByUser(obj.getInt("liked_by_user")==1);
        }
        if(!obj.isNull("likes")){
            data.setLikesCount(obj.getInt("likes"));
        }
        if(!obj.isNull("comments_count")){
            data.setCommentsCount(obj.getInt("comments_count"));
        }
        if(!obj.isNull("photos_count")){
            data.setPhotosCount(obj.getInt("photos_count"));
        }
        if(!obj.isNull("photos")){
            // Each photos element is a wrapper with the photo under "photo"; wrappers without it
            // are skipped.
            JSONArray array = obj.getJSONArray("photos");
            ArrayList<Photo2> photoArray = new ArrayList<Photo2>();
            for(int i=0 ; i<array.length();i++){
                JSONObject lobj = array.getJSONObject(i);
                if(!lobj.isNull("photo")){
                    Photo2 photo = parsePhoto(lobj.getJSONObject("photo"));
                    photoArray.add(photo);
                }
            }
            data.setPhotos(photoArray);
        }
        return data;
    }



    /**
     * The photo id is read as a string, while review, restaurant and user ids are read as ints.
     */
    public static Photo2 parsePhoto(JSONObject obj) throws JSONException{
        Photo2 data = new Photo2();
        if(!obj.isNull("id")){
            data.setId(obj.getString("id"));
        }
        if(!obj.isNull("url")){
            data.setUrl(obj.getString("url"));
        }
        if(!obj.isNull("thumb_url")){
            data.setThumbUrl(obj.getString("thumb_url"));
        }
        if(!obj.isNull("timestamp")){
            data.setTimestamp(obj.getLong("timestamp"));
        }
        if(!obj.isNull("friendly_time")){
            data.setFriendlyTime(obj.getString("friendly_time"));
        }
        // This flag is a JSON boolean, while is_liked below is an int where only 1 means liked.
        if(!obj.isNull("is_zomato_photo")){
            data.setOfficialPhoto(obj.getBoolean("is_zomato_photo"));
        }
        if(!obj.isNull("width")){
            data.setWidth(obj.getInt("width"));
        }
        if(!obj.isNull("height")){
            data.setHeight(obj.getInt("height"));
        }
        if(!obj.isNull("comments_count")){
            data.setCommentsCount(obj.getInt("comments_count"));
        }
        if(!obj.isNull("likes_count")){
            data.setLikesCount(obj.getInt("likes_count"));
        }
        if(!obj.isNull("is_liked")){
            data.setLiked(obj.getInt("is_liked")==1);
        }
        if(!obj.isNull("user")){
            data.setUser(parseUser(obj.getJSONObject("user")));
        }
        // A nested restaurant goes through the full parseRestaurant, including its location and
        // rating groups.
        if(!obj.isNull("restaurant")){
            data.setRestaurant(parseRestaurant(obj.getJSONObject("restaurant")));
        }
        if(!obj.isNull("caption")){
            data.setCaption(obj.getString("caption"));
        }
        return data;
    }

    /**
     * Reads the top-level fields first, then three optional nested groups: location, user_rating
     * for the aggregate rating data, and user for the viewing user's own flags and rating.
     */
    public static Restaurant2 parseRestaurant(JSONObject obj) throws JSONException{
        Restaurant2 result = new Restaurant2();
        if(!obj.isNull("id")){
            result.setId(obj.getInt("id"));
        }
        if(!obj.isNull("name")){
            result.setName(obj.getString("name"));
        }
         if(!obj.isNull("mobile_phone")){
            result.setPhone(obj.getString("mobile_phone"));
        }
        if(!obj.isNull("mobile_phone_display")){
            result.setPhoneDisplay(obj.getString("mobile_phone_display"));
        }
        if(!obj.isNull("cuisines")){
            result.setCuisines(obj.getString("cuisines"));
        }
        if(!obj.isNull("thumb")){
            result.setThumbimage(obj.getString("thumb"));
        }

        if(!obj.isNull("has_axisbank_discount")){
            // Both discount flags are ints where only 1 means true; the detail texts below are
            // read whether or not the flags are set.
            result.setHasAxisbankDiscount(obj.getInt("has_axisbank_discount") == 1);//axis
        }
        if(!obj.isNull("has_citibank_discount")){
            result.setHasCitibankDiscount(obj.getInt("has_citibank_discount") == 1);//citi
        }
        if(!obj.isNull("citibank_discount_detail")){
            result.setCitibankDiscountDetail(obj.getString("citibank_discount_detail"));//citi
        }
        if(!obj.isNull("axisbank_discount_detail")){
            result.setAxisbankDiscountDetail(obj.getString("axisbank_discount_detail"));//axis
        }
        if(!obj.isNull("location")) {

            JSONObject location = obj.getJSONObject("location");
            if (!location.isNull("city_id")) {
                result.setCityId(location.getInt("city_id"));
            }
            if (!location.isNull("locality")) {
                result.setLocality(location.getString("locality"));
            }
            if (!location.isNull("latitude")) {
                // Coordinates are read as strings and converted; for example, "12.97" becomes
                // 12.97. Text that is not a number throws an unchecked NumberFormatException,
                // which reaches the catch in parseNewsFeed.
                result.setLatitude(Double.valueOf(location.getString("latitude")));
            }
            if (!location.isNull("longitude")) {
                result.setLongitude(Double.valueOf(location.getString("longitude")));
            }
if(!location.isNull("address")) {
                result.setAddress(location.getString("address"));
            }
        }
        if(!obj.isNull("user_rating")) {

            JSONObject user_rating = obj.getJSONObject("user_rating");
            if (!user_rating.isNull("rating_color")) {
                result.setRatingColor(user_rating.getString("rating_color"));
            }
            if (!user_rating.isNull("votes")) {
                result.setRatingVotes(user_rating.getInt("votes"));
            }
            if (!user_rating.isNull("rating_text")) {
                result.setRatingText(user_rating.getString("rating_text"));
            }
            if (!user_rating.isNull("aggregate_rating")) {
                result.setRatingEditorOverall(user_rating.getDouble("aggregate_rating"));
            }
        }
        if(!obj.isNull("user")) {

            JSONObject user_rating = obj.getJSONObject("user");
            if (!user_rating.isNull("favorite")) {
                result.setUserFavourite(user_rating.getString("favorite"));
            }
            if (!user_rating.isNull("wishlist")) {
                result.setWishlistFromText(user_rating.getString("wishlist"));
            }
            if (!user_rating.isNull("beenthere")) {
                result.setUserBeenthereFlag(user_rating.getString("beenthere"));
            }

            // A rating whose text form is "false", as in {"rating": false}, is skipped. Otherwise
            // the value must parse as a double and rating_color must be present, because both are
            // read without further checks.
            if (!user_rating.isNull("rating") && !user_rating.get("rating").toString().equals("false")) {
                result.setRating_user(user_rating.getDouble("rating"));
                result.setRatingColor_user(user_rating.getString("rating_color"));
            }
        }


        return result;
    }

    /**
     * Maps a user object field by field. Int flags such as is_verified, is_followed and
     * is_following_back are true only when 1, while thumb_exists and subzone_expert_flag are read
     * as JSON booleans.
     */
    public static UserProfile2 parseUser(JSONObject obj) throws JSONException{
        UserProfile2 user = new UserProfile2();
        if(!obj.isNull("id")){
            user.setId(obj.getInt("id"));
        }
        if(!obj.isNull("name")){
            user.setName(obj.getString("name"));
        }
        if(!obj.isNull("foodie_level")){
            user.setLevel(obj.getString("foodie_level"));
        }
        if(!obj.isNull("foodie_color")){
            user.setLevelColor(obj.getString("foodie_color"));
        }
        if(!obj.isNull("no_of_ratings")){
            user.setRatingCount(obj.getInt("no_of_ratings"));
        }
        if(!obj.isNull("no_of_wishlists")){
            user.setWishlistCount(obj.getInt("no_of_wishlists"));
        }
        if(!obj.isNull("no_of_beenthere")){
            user.setBeenThereCount(obj.getInt("no_of_beenthere"));
        }
        if(!obj.isNull("no_of_reviews")){
            user.setReviewsCount(obj.getInt("no_of_reviews"));
        }
        if(!obj.isNull("no_of_followers")){
            user.setFollowersCount(obj.getInt("no_of_followers"));
        }
        if(!obj.isNull("no_of_follows")){
            user.setFollowCount(obj.getInt("no_of_follows"));
        }
        if(!obj.isNull("no_of_photos")){
            user.setPhotosCount(obj.getInt("no_of_photos"));
        }
        if(!obj.isNull("no_of_favorites")){
            user.setFavoriteCount(obj.getInt("no_of_favorites"));
        }
        if(!obj.isNull("is_verified")){
            user.setVerifiedUser(obj.getInt("is_verified")==1);
        }
        if(!obj.isNull("is_followed")){
            user.setFollowedByBrowser(obj.getInt("is_followed")==1);
        }
        if(!obj.isNull("template_text")){
            user.setTemplateText(obj.getString("template_text"));
        }
        if(!obj.isNull("profile_image")){
            // Image URLs sit one level down, under the "large" and "thumb" keys of profile_image.
            JSONObject profile = obj.getJSONObject("profile_image");
            if(!profile.isNull("large")){
                user.setLargeImage(profile.getString("large"));
            }
            if(!profile.isNull("thumb")){
                user.setThumbImage(profile.getString("thumb"));
            }
            if(!profile.isNull("thumb_exists")){
                user.setThumbExists(profile.getBoolean("thumb_exists"));
            }
        }
        if(!obj.isNull("leaderboard_positions")){
        }
        if(!obj.isNull("facebook_connect_flag")) {
            user.setFacebookConnectFlag(obj.getString("facebook_connect_flag"));
        }
        if(!obj.isNull("is_following_back")) {
            user.setFollowingBack(obj.getInt("is_following_back") == 1);
        }
        if(!obj.isNull("post_to_facebook_flag")) {
            // This flag arrives as an int and is stored as its decimal text; for example, 1
            // becomes "1".
            user.setPostToFacebookFlag("" + obj.getInt("post_to_facebook_flag"));
        }
        if(!obj.isNull("friendly_joining_date_time")) {
            user.setFriendly_joining_date(obj.getString("friendly_joining_date_time"));

        }
        if(!obj.isNull("date_of_birth")) {
            user.setDateOfBirth(obj.getString("date_of_birth"));
        }
        if(!obj.isNull("city_name")) {
            user.setCity(obj.getString("city_name"));
        }
        if(!obj.isNull("facebook_name")) {
            user.setFacebookName(obj.getString("facebook_name"));
        }
        if(!obj.isNull("facebook_profile_image")) {
            user.setFacebookProfileImage(obj.getString("facebook_profile_image"));
        }
        if(!obj.isNull("facebook_id")) {
            // This id is read as a string and parsed to a long; for example, "1234567890123" keeps
            // its full value. Non-digit text throws NumberFormatException.
            user.setFacebookId(Long.parseLong(obj.getString("facebook_id")));
        }
        if(!obj.isNull("email")) {
            user.setEmail(obj.getString("email"));
        }
        if(!obj.isNull("twitter_handle")) {
            user.setTwitterHandle(obj.getString("twitter_handle"));
        }
        if(!obj.isNull("twitter_id")) {
            user.setTwitterId(obj.getString("twitter_id"));
        }
        if(!obj.isNull("twitter_popup_flag")) {
            // twitter_popup_flag and twitter_status are kept as raw ints rather than turned into
            // booleans.
            user.setTwitterPopupFlag(obj.getInt("twitter_popup_flag"));
        }
        if(!obj.isNull("twitter_profile_image")) {
            user.setTwitterProfileImage(obj.getString("twitter_profile_image"));
        }
        if(!obj.isNull("twitter_name")) {
            user.setTwitterName(obj.getString("twitter_name"));
        }
        if(!obj.isNull("twitter_status")) {
            user.setTwitterStatus(obj.getInt("twitter_status"));
        }
        if(!obj.isNull("website_link")) {
            user.setWebsiteLink(obj.getString("website_link"));
        }
        if(!obj.isNull("phone")) {
            user.setPhone(obj.getString("phone"));
        }
        if( !obj.isNull("profile_url")) {
            user.setUrl(obj.getString("profile_url"));
        }
        if( !obj.isNull("subzone_expert_flag")){
            user.setSubzoneExpert(obj.getBoolean("subzone_expert_flag"));
        }
        return user;
    }

}
