/*
 * Turns JSON response bodies from an InputStream into the app's model objects. Each static method
 * wraps the stream in an InputStreamReader and passes it to the gson instance inherited from
 * ResponseParser. Some methods return the bound object as is. Others bind an envelope class and
 * call one of its getters or conversion methods to return an inner value or list. The nested
 * response classes each bind one JSON array of wrapper objects and flatten it into a list or table
 * of the wrapped items. No method closes the stream, so the caller keeps ownership of it.
 */
package com.application.zomato.app;

import com.application.zomato.data.AdRecommendation;
import com.application.zomato.data.AdsResponse;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.Cuisine2;
import com.application.zomato.data.DailyLimitStatus;
import com.application.zomato.data.EstablishmentType;
import com.application.zomato.data.FoodieProfile;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.HomeRecommendations;
import com.application.zomato.data.LikeSummary;
import com.application.zomato.data.LocationSuggestion;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.NotificationSettingsResponse;
import com.application.zomato.data.Notifications;
import com.application.zomato.data.OffersResponse;
import com.application.zomato.data.PhotoGallery;
import com.application.zomato.data.PointsLeaderboard;
import com.application.zomato.data.RecommendationContainer;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ReviewsSummary;
import com.application.zomato.data.SearchFilters;
import com.application.zomato.data.Suggestion;
import com.application.zomato.data.TokenList;
import com.application.zomato.data.TokenValidity;
import com.application.zomato.data.UserCollections;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.data.feed.PhotoPagerAdapter;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.selectCity.model.SuggestionList;
import com.application.zomato.data.distance.DistanceMatrix;
import com.application.zomato.upload.PhotoUploader2;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zomato.network.ResponseParser;
import com.zomato.models.search.ItemModel;
import com.zomato.model.Comment;
import com.zomato.model.Comment2;
import com.zomato.model.EventInfo;
import com.zomato.model.Location3;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.model2.Moment;
import com.zomato.model2.User2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public class JsonResponseParser extends ResponseParser
{

    /**
     * Needs a non-empty body: Gson yields null for an empty stream, and getLocationSuggestions()
     * is called on the result without a check, as in every method here that chains a getter.
     */
    public static ArrayList<Location3> parseLocations(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Location3.LocationSuggestions.class).getLocationSuggestions();
    }

    public static Collection3 parseCollection(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Collection3.class);
    }

    public static PhotoGallery parsePhotoGallery(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), PhotoGallery.class);
    }

    public static ReviewsSummary parseReviewsSummary(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), ReviewsSummary.class);
    }

    /**
     * Binds the same shape as parseReviewsSummary but returns only the summary's reviews list.
     */
    public static ArrayList<Review2> parseSummaryReviews(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), ReviewsSummary.class).getReviews();
    }

    /**
     * The suggestions are unwrapped from a Suggestion.SuggestionList envelope.
     */
    public static ArrayList<Suggestion> parseSuggestions(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Suggestion.SuggestionList.class).getSuggestions();
    }

    /**
     * kind picks the response shape. When it equals "multiple photo details for sub expert", the
     * body is bound to Photo2.PhotoResponse and getPhotos() is returned. Any other value, null
     * included, binds Photo2.PhotoData and returns getPhotoList(). The literal sits on the left of
     * equals, so a null kind does not throw.
     */
    public static ArrayList<Photo2> parsePhotoDetails(InputStream in, String kind)
    {
        return "multiple photo details for sub expert".equals(kind)
                ? gson.fromJson(new InputStreamReader(in), Photo2.PhotoResponse.class).getPhotos()
                : gson.fromJson(new InputStreamReader(in), Photo2.PhotoData.class).getPhotoList();
    }

    public static SearchResponse parseSearchResponse(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), SearchResponse.class);
    }

    public static PhotoPagerAdapter parsePhotoPagerData(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), PhotoPagerAdapter.class);
    }

    /**
     * The establishment types are unwrapped from an EstablishmentType.EstablishmentTypeList
     * envelope.
     */
    public static ArrayList<EstablishmentType> parseEstablishmentTypes(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), EstablishmentType.EstablishmentTypeList.class).getEstablishmentTypes();
    }

    /**
     * Yields the same result as parseRestaurants: RestaurantsResponse.toList unwraps the
     * "restaurants" array and gives an empty list, not null, when the array is missing.
     */
    public static ArrayList<Restaurant2> parseRestaurantList(InputStream in)
    {
        new ArrayList<>();
        return gson.fromJson(new InputStreamReader(in), RestaurantsResponse.class).toList();
    }

    public static CampaignCard parseCampaignCard(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), CampaignCard.class);
    }

    /**
     * Reads the wrapper's collections field directly, so the result is null whenever Gson leaves
     * that field unset.
     */
    public static UserCollections parseUserCollections(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserCollections.UserCollectionsWrapper.class).collections;
    }

    public static ArrayList<RecommendationContainer> parseRecommendations(InputStream in)
    {
        // The target type is generic, so a TypeToken carries ArrayList<RecommendationEntry> to
        // Gson; the result comes back as a raw ArrayList and is cast back for the loop below.
        ArrayList list = (ArrayList) gson.fromJson(new InputStreamReader(in),
                new TypeToken<ArrayList<RecommendationContainer.RecommendationEntry>>() {}.getType());
        ArrayList<RecommendationContainer> recommendations;
        // A null result, as from an empty body, gives null rather than an empty list; otherwise
        // each entry is unwrapped with getRecommendation() in the same order.
        if (list != null)
        {
            recommendations = new ArrayList<>();
            for (RecommendationContainer.RecommendationEntry entry : (ArrayList<RecommendationContainer.RecommendationEntry>) list)
            {
                recommendations.add(entry.getRecommendation());
            }
        }
        else
        {
            recommendations = null;
        }
        return recommendations;
    }

    public static HomeRecommendations parseHomeRecommendations(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), HomeRecommendations.class);
    }

    /**
     * Binds the same HomeRecommendations shape as parseHomeRecommendations but returns only its
     * recommendations, each taken out of its AdRecommendationWrapper.
     */
    public static ArrayList<AdRecommendation> parseAdRecommendations(InputStream in)
    {
        ArrayList<AdRecommendation.AdRecommendationWrapper> list = gson.fromJson(new InputStreamReader(in), HomeRecommendations.class).getRecommendations();
        ArrayList<AdRecommendation> recommendations;
        // A missing recommendations list gives null, not an empty list.
        if (list != null)
        {
            recommendations = new ArrayList<>();
            for (AdRecommendation.AdRecommendationWrapper wrapper : list)
            {
                recommendations.add(wrapper.getRecommendation());
            }
        }
        else
        {
            recommendations = null;
        }
        return recommendations;
    }

    /**
     * The offers are unwrapped from the OffersWrapper envelope through getResponse().
     */
    public static OffersResponse parseOffers(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), OffersResponse.OffersWrapper.class).getResponse();
    }

    public static PointsLeaderboard parsePointsLeaderboard(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), PointsLeaderboard.class);
    }

    public static SearchFilters parseSearchFilters(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), SearchFilters.class);
    }

    /**
     * Returns the ItemModel tokens held by a bound TokenList.
     */
    public static ArrayList<ItemModel> parseTokens(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), TokenList.class).getTokens();
    }

    /**
     * The body is bound as a whole Restaurant2, and only its getMyReview() value is returned.
     */
    public static Review2 parseMyReview(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Restaurant2.class).getMyReview();
    }

    public static NotificationSettingsResponse parseNotificationSettings(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), NotificationSettingsResponse.class);
    }

    public static ArrayList<LocationSuggestion> parseLocationSuggestions(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), LocationSuggestion.LocationSuggestionList.class).getLocationSuggestions();
    }

    /**
     * The Moment is unwrapped from a Moment.MomentResponse envelope.
     */
    public static Moment parseMoment(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Moment.MomentResponse.class).getResponse();
    }

    /**
     * Returns com.application.zomato.user.User2 objects, a different type from the imported
     * com.zomato.model2.User2 that parseFollows and parseFollowers return. The list is null when
     * the "users" array is missing.
     */
    public static ArrayList<com.application.zomato.user.User2> parseUserProfiles(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserProfilesResponse.class).toList();
    }

    public static UserProfile2 parseUserProfile(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserProfile2.class);
    }

    /**
     * parseFollows, parseFollowedBy, parseFoodieProfile and parseWishlist each bind the body as a
     * whole UserProfile2 and differ only in which getter they return.
     */
    public static ArrayList<User2> parseFollows(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserProfile2.class).getFollows();
    }

    public static ArrayList<User2> parseFollowedBy(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserProfile2.class).getFollowedBy();
    }

    public static FoodieProfile parseFoodieProfile(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserProfile2.class).getFoodieProfile();
    }

    /**
     * The raw ArrayList from getWishlist is passed on without an element type.
     */
    public static ArrayList parseWishlist(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UserProfile2.class).getWishlist();
    }

    public static Review2 parseReview(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Review2.class);
    }

    /**
     * ReviewsResponse binds the body's "response" object and parses it a second time into reviews.
     * A missing "reviews" array gives an empty list.
     */
    public static ArrayList<Review2> parseReviews(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), ReviewsResponse.class).toReviews();
    }

    public static FriendSuggestions parseFriendSuggestions(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), FriendSuggestions.class);
    }

    /**
     * The status is unwrapped from a DailyLimitStatus.Container envelope.
     */
    public static DailyLimitStatus parseDailyLimitStatus(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), DailyLimitStatus.Container.class).getStatus();
    }

    public static TokenValidity parseTokenValidity(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), TokenValidity.class);
    }

    public static Restaurant2 parseRestaurant(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Restaurant2.class);
    }

    public static ArrayList<EventInfo> parseEvents(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), EventInfo.EventInfoList.class).getEvents();
    }

    public static Photo2 parsePhoto(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Photo2.class);
    }

    /**
     * Returns the same result as parseFollowerList: both bind FollowersResponse and give an empty
     * list when "users" is missing.
     */
    public static ArrayList<User2> parseFollowers(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), FollowersResponse.class).toList();
    }

    public static ArrayList<Restaurant2> parseRestaurants(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), RestaurantsResponse.class).toList();
    }

    public static LikeSummary parseLikeSummary(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), LikeSummary.class);
    }

    public static Notifications parseNotifications(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), Notifications.class);
    }

    /**
     * Reads the same "users" key as parseFollowers, but through UserProfile2.UserWrapper, and
     * gives null rather than an empty list when the array is missing.
     */
    public static ArrayList<UserProfile2> parseUserList(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), UsersResponse.class).toList();
    }

    /**
     * Gives null when the "comments" array is missing.
     */
    public static ArrayList<Comment> parseComments(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), CommentsResponse.class).toList();
    }

    /**
     * Gives null when the "management_comments" array is missing.
     */
    public static ArrayList<Comment2> parseManagementComments(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), ManagementCommentsResponse.class).toList();
    }

    public static ArrayList<User2> parseFollowerList(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), FollowersResponse.class).toList();
    }

    /**
     * The cities come from the "location_suggestions" array. The result is null when that array is
     * missing.
     */
    public static ArrayList<CityInfo> parseCities(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), LocationSuggestionsResponse.class).toList();
    }

    /**
     * Returns cuisines keyed by id, or null when the "cuisines" array is missing; see
     * CuisinesResponse.toHashtable.
     */
    public static Hashtable<Integer, Cuisine2> parseCuisines(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), CuisinesResponse.class).toHashtable();
    }

    public static MenuClassified parseMenuClassified(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), MenuClassified.class);
    }

    /**
     * The upload result is unwrapped from PhotoUploader2.PhotoUploadResponse through
     * getResponse().
     */
    public static PhotoUploader2.PhotoUploadBody parseUploadResult(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), PhotoUploader2.PhotoUploadResponse.class).getResponse();
    }

    public static AdsResponse parseAds(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), AdsResponse.class);
    }

    public static SuggestionList parseCitySelection(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), SuggestionList.class);
    }

    public static DistanceMatrix parseRestaurantDistance(InputStream in)
    {
        return gson.fromJson(new InputStreamReader(in), DistanceMatrix.class);
    }

    /**
     * Binds the "cuisines" array; each element wraps one Cuisine2 that getCuisine() extracts.
     */
    public static class CuisinesResponse implements Serializable
    {
        @Expose
        @SerializedName("cuisines")
        ArrayList<Cuisine2.CuisineWrapper> cuisines;

        /**
         * Keys each cuisine by getId(), so a later cuisine with the same id replaces an earlier
         * one: ids 1, 2, 1 leave two entries, with the second id-1 cuisine kept. Each wrapper must
         * carry a cuisine, since Hashtable accepts no null value.
         */
        public Hashtable<Integer, Cuisine2> toHashtable()
        {
            Hashtable<Integer, Cuisine2> hashtable;
            if (cuisines != null)
            {
                hashtable = new Hashtable<>();
                for (Cuisine2.CuisineWrapper wrapper : cuisines)
                {
                    hashtable.put(wrapper.getCuisine().getId(), wrapper.getCuisine());
                }
            }
            else
            {
                hashtable = null;
            }
            return hashtable;
        }
    }

    /**
     * Binds the "location_suggestions" array directly as CityInfo objects, with no per-item
     * wrapper.
     */
    public static class LocationSuggestionsResponse implements Serializable
    {
        @Expose
        @SerializedName("location_suggestions")
        ArrayList<CityInfo> locationSuggestions;

        /**
         * Copies the elements in order into a new list, so adding to or removing from the result
         * leaves the bound field unchanged. A null field gives null.
         */
        public ArrayList<CityInfo> toList()
        {
            ArrayList<CityInfo> list;
            if (locationSuggestions != null)
            {
                list = new ArrayList<>();
                for (CityInfo cityInfo : locationSuggestions)
                {
                    list.add(cityInfo);
                }
            }
            else
            {
                list = null;
            }
            return list;
        }
    }

    /**
     * Binds the "management_comments" array; each element wraps one Comment2.
     */
    public static class ManagementCommentsResponse implements Serializable
    {
        @Expose
        @SerializedName("management_comments")
        ArrayList<Comment2.ManagementCommentWrapper> managementComments;

        /**
         * Unwraps each element with getManagementComment() in order. A missing array gives null.
         */
        public ArrayList<Comment2> toList()
        {
            ArrayList<Comment2> list;
            if (managementComments != null)
            {
                list = new ArrayList<>();
                for (Comment2.ManagementCommentWrapper wrapper : managementComments)
                {
                    list.add(wrapper.getManagementComment());
                }
            }
            else
            {
                list = null;
            }
            return list;
        }
    }

    /**
     * Keeps the "response" member as an unbound JsonObject; its contents are only bound when
     * toReviews is called.
     */
    public static class ReviewsResponse implements Serializable
    {
        @Expose
        @SerializedName("response")
        JsonObject response;

        public ArrayList<Review2> toReviews()
        {
            // Serializes the held object back to JSON text with String.valueOf, then parses that
            // text as ReviewList, binding the "reviews" array in a second pass.
            return JsonResponseParser.gson.fromJson(String.valueOf(response), ReviewList.class).toList();
        }

        /**
         * Binds the "reviews" array of the inner response object; each element wraps one Review2.
         */
        static class ReviewList implements Serializable
        {
            @Expose
            @SerializedName("reviews")
            ArrayList<Review2.ReviewWrapper> reviews;

            public ArrayList<Review2> toList()
            {
                // The list is created before the null check, so a missing array gives an empty
                // result rather than null. Each wrapper adds one review through getReview(), in
                // order.
                ArrayList<Review2> list = new ArrayList<>();
                if (reviews != null)
                {
                    for (Review2.ReviewWrapper wrapper : reviews)
                    {
                        list.add(wrapper.getReview());
                    }
                }
                return list;
            }
        }
    }

    /**
     * Binds the "comments" array; each element is a Comment.CommentWrapper.
     */
    public static class CommentsResponse implements Serializable
    {
        @Expose
        @SerializedName("comments")
        ArrayList<Comment.CommentWrapper> comments;

        public ArrayList<Comment> toList()
        {
            // A missing array gives null; otherwise each wrapper adds one comment in order.
            ArrayList<Comment> list;
            if (comments != null)
            {
                list = new ArrayList<>();
                for (Comment.CommentWrapper wrapper : comments)
                {
                    list.add(wrapper.getComment());
                }
            }
            else
            {
                list = null;
            }
            return list;
        }
    }

    /**
     * Binds the "users" array as com.application.zomato.user.User2.UserResponse elements.
     */
    public static class UserProfilesResponse implements Serializable
    {
        @Expose
        @SerializedName("users")
        ArrayList<com.application.zomato.user.User2.UserResponse> users;

        public ArrayList<com.application.zomato.user.User2> toList()
        {
            ArrayList<com.application.zomato.user.User2> list;
            // A missing array gives null; otherwise each response adds its getUser() value in
            // order.
            if (users != null)
            {
                list = new ArrayList<>();
                for (com.application.zomato.user.User2.UserResponse response : users)
                {
                    list.add(response.getUser());
                }
            }
            else
            {
                list = null;
            }
            return list;
        }
    }

    /**
     * Reads the same "users" key as UserProfilesResponse and FollowersResponse, with
     * UserProfile2.UserWrapper as the element type.
     */
    public static class UsersResponse implements Serializable
    {
        @Expose
        @SerializedName("users")
        ArrayList<UserProfile2.UserWrapper> users;

        public ArrayList<UserProfile2> toList()
        {
            // A missing array gives null; otherwise each wrapper adds its user in order.
            ArrayList<UserProfile2> list;
            if (users != null)
            {
                list = new ArrayList<>();
                for (UserProfile2.UserWrapper wrapper : users)
                {
                    list.add(wrapper.getUser());
                }
            }
            else
            {
                list = null;
            }
            return list;
        }
    }

    /**
     * Binds the "restaurants" array; each element is a Restaurant2.RestaurantContainer.
     */
    public static class RestaurantsResponse implements Serializable
    {
        @Expose
        @SerializedName("restaurants")
        ArrayList<Restaurant2.RestaurantContainer> restaurants;

        public ArrayList<Restaurant2> toList()
        {
            // Created before the null check, so a missing array gives an empty list. Each
            // container adds its restaurant in order.
            ArrayList<Restaurant2> list = new ArrayList<>();
            if (restaurants != null)
            {
                for (Restaurant2.RestaurantContainer container : restaurants)
                {
                    list.add(container.getRestaurant());
                }
            }
            return list;
        }
    }

    /**
     * Binds the "users" array as com.zomato.model2.User2.UserWrapper elements.
     */
    public static class FollowersResponse implements Serializable
    {
        @Expose
        @SerializedName("users")
        ArrayList<User2.UserWrapper> users;

        public ArrayList<User2> toList()
        {
            // Created before the null check, so a missing array gives an empty list rather than
            // null.
            ArrayList<User2> list = new ArrayList<>();
            if (users != null)
            {
                for (User2.UserWrapper wrapper : users)
                {
                    list.add(wrapper.getUser());
                }
            }
            return list;
        }
    }
}
