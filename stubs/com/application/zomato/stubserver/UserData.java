// Stand-in for the app's API server (its backend can't be had), the users' part: profile edits and
// pictures, handles, social connections and sharing settings, notification settings, foodie stats
// and the leaderboard, expertise stories, review suggestions, place suggestions and feedback. They
// are computed from data.json's users, reviews and "user_profiles", and from what the calls post.
// ApiData hands these endpoints on to it and adds addProfile's fields to every user it shows.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UserData {

    static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("edituser.json", "uploadprofilepicture.json",
            "removeprofilepicture.json", "profile_picture", "setvanityurl.json", "socialpreferences.json",
            "facebookdisconnect.json", "twitterdisconnect.json", "instagramdisconnect.json", "twitterconnect.json",
            "instagramconnect.json", "getnotificationpref.json", "setnotificationpref.json", "user_stats.json",
            "leaderboard_v2.json", "subzoneexpert.json", "shareexpertstory.json", "reviewsuggestions.json",
            "restaurant_suggestions_v2.json", "suggest_restaurant.json", "feedback.json"));

    /** Points a written review and a photo earn. */
    static final int REVIEW_POINTS = 10, PHOTO_POINTS = 2;
    /** A user's next foodie level starts at this many points for each level reached (data.json's "foodie_levels" name them). */
    static final int POINTS_PER_LEVEL = 5;
    /** Reviews and photos in a locality that make its expert. */
    static final int EXPERT_REVIEWS = 1, EXPERT_PHOTOS = 1;
    static final String[] NOTIFICATION_KEYS = {"REVIEW_ACTIVITY", "PHOTO_ACTIVITY", "USER_FOLLOW", "FRIEND_JOINED",
            "ZOMATO_UPDATES", "ACTIVITY_ACTIVITY", "WEEKLY_NEWSLETTER"};

    private final ApiData data;
    /** Per user: bio, phone, handle, social connections, notification settings (data.json's "user_profiles", then edits). */
    private final Map<Integer, JsonObject> profiles = new HashMap<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    /** The foodie levels, from the first: name and colour. */
    private final List<JsonObject> levels = new ArrayList<>();
    /** What was sent: place suggestions, app and booking feedback, shared expertise stories. */
    public final List<JsonObject> suggestions = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> shared = new ArrayList<>();

    UserData(ApiData data) {
        this.data = data;
        JsonObject set = JsonParser.parseReader(new InputStreamReader(
                ApiData.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : set.getAsJsonObject("user_profiles").entrySet()) {
            profiles.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsJsonObject());
        }
        for (JsonElement level : set.getAsJsonArray("foodie_levels")) {
            levels.add(level.getAsJsonObject());
        }
    }

    private JsonObject profile(int userId) {
        return profiles.computeIfAbsent(userId, id -> new JsonObject());
    }

    void disconnectFacebook(int userId) {
        for (String field : new String[]{"facebook_id", "facebook_name", "post_to_facebook_flag"}) {
            profile(userId).remove(field);
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    Object[] answer(String endpoint, ApiRequest r, Integer caller) {
        switch (endpoint) {
            case "profile_picture":
                // the pictures that uploadprofilepicture.json keeps, at the addresses it gives out
                byte[] picture = pictures.get(r.getInt("user_id", 0));
                return picture == null ? new Object[]{404, ApiData.obj("status", "failed", "message", "No picture").toString()}
                        : new Object[]{200, picture};
            case "user_stats.json":
                return data.users.containsKey(r.getInt("user_id", 0)) ? ApiData.ok(ApiData.obj("foodie_profile", stats(r.getInt("user_id", 0), caller)))
                        : new Object[]{404, ApiData.obj("status", "failed", "message", "No such user").toString()};
            case "leaderboard_v2.json":
                return ApiData.ok(leaderboard(r, caller));
            case "subzoneexpert.json":
                return ApiData.ok(ApiData.obj("response", ApiData.obj("reviews", expertReviews(r, caller))));
            case "reviewsuggestions.json":
                return caller == null ? ApiData.refused() : ApiData.ok(ApiData.obj("restaurants", reviewSuggestions(r.getInt("city_id", 0), caller)));
            case "restaurant_suggestions_v2.json":
                return ApiData.ok(ApiData.obj("restaurants", restaurantSuggestions(r, caller)));
            case "suggest_restaurant.json":
                return suggest(r, caller);
            case "feedback.json":
                return feedback(r, caller);
            default:
                return caller == null ? ApiData.refused() : ownProfile(endpoint, r, caller);
        }
    }

    // ---- the signed-in user's own profile and settings

    private Object[] ownProfile(String endpoint, ApiRequest r, int caller) {
        JsonObject profile = profile(caller);
        JsonObject user = data.users.get(caller);
        switch (endpoint) {
            case "edituser.json":
                if (r.get("name", "").trim().isEmpty()) {
                    return ApiData.ok(ApiData.response("failed", "Name can't be blank"));
                }
                user.addProperty("name", r.get("name", "").trim());
                if (data.cityJson(r.getInt("city_id", 0)).get("id").getAsInt() != 0) {
                    user.addProperty("city_id", r.getInt("city_id", 0));
                }
                user.addProperty("phone", r.get("mobile", ""));
                profile.addProperty("bio", r.get("bio", ""));
                return ApiData.ok(ApiData.response("success", "Profile updated", "user", data.userJson(caller, caller)));
            case "uploadprofilepicture.json":
                if (!r.files.containsKey("photo") || r.files.get("photo").get(0).length == 0) {
                    return ApiData.ok(ApiData.response("failed", "No picture was sent"));
                }
                pictures.put(caller, r.files.get("photo").get(0));
                profile.addProperty("picture_version", profile.has("picture_version") ? profile.get("picture_version").getAsInt() + 1 : 1);
                profile.addProperty("picture_root", r.root);
                return ApiData.ok(ApiData.response("success", "Profile picture updated", "profile_image", picture(caller)));
            case "removeprofilepicture.json":
                pictures.remove(caller);
                return ApiData.ok(ApiData.response("success", "Profile picture removed", "profile_image", picture(caller)));
            case "setvanityurl.json":
                return setHandle(r.get("vanity_url", "").trim(), caller);
            case "socialpreferences.json":
                for (String flag : new String[]{"post_to_facebook_flag", "twitter_status"}) {
                    if (r.params.containsKey(flag)) {
                        if (!r.get(flag, "").matches("[01]")) {
                            return ApiData.ok(ApiData.response("failed", "A setting is on (1) or off (0)"));
                        }
                        profile.addProperty(flag, r.getInt(flag, 0));
                    }
                }
                return ApiData.ok(ApiData.response("success", ""));
            case "facebookdisconnect.json":
                // code 1: disconnected; the app asks for a password first when the account has none (code 2):
                // the disconnect goes through once it is set (setpassword.json)
                if (text(profile, "facebook_id").isEmpty()) {
                    return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "failed", "message", "Facebook is not connected", "code", "-1")));
                }
                if (!user.has("password")) {
                    user.addProperty("facebook_disconnect_asked", true);
                    return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "failed", "message", "Set a password first", "code", "2")));
                }
                disconnectFacebook(caller);
                return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "success", "message", "Facebook disconnected", "code", "1")));
            case "twitterdisconnect.json":
            case "instagramdisconnect.json":
                String platform = endpoint.startsWith("twitter") ? "twitter" : "instagram";
                if (text(profile, platform + "_id").isEmpty()) {
                    return ApiData.ok(ApiData.response("failed", "Not connected"));
                }
                for (String field : new String[]{"_id", "_name", "_handle", "_status", "_profile_image"}) {
                    profile.remove(platform + field);
                }
                return ApiData.ok(ApiData.response("success", ""));
            case "twitterconnect.json":
            case "instagramconnect.json":
                boolean twitter = endpoint.startsWith("twitter");
                String network = twitter ? "twitter" : "instagram";
                String id = r.get(twitter ? "twitter_id" : "instagram_user_id", "").trim();
                String handle = r.get(twitter ? "twitter_screen_name" : "instagram_username", "").trim();
                if (id.isEmpty() || handle.isEmpty() || r.get(network + "_access_token", "").isEmpty()) {
                    return ApiData.ok(ApiData.response("failed", "The sign-in did not complete"));
                }
                profile.addProperty(network + "_id", id);
                profile.addProperty(network + "_handle", handle);
                profile.addProperty(network + "_name", twitter ? r.get("twitter_name", handle) : handle);
                profile.addProperty(network + "_profile_image", twitter ? "" : r.get("instagram_profile_picture", ""));
                return ApiData.ok(ApiData.response("success", ""));
            case "getnotificationpref.json":
                return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "success", "message", "",
                        "settings", notificationSettings(profile))));
            case "setnotificationpref.json":
                return setNotifications(r.get("preferences", ""), profile);
            case "shareexpertstory.json":
                int subzoneId = r.getInt("subzone_id", 0);
                if (!expertIn(caller).contains(subzoneId)) {
                    return ApiData.ok(ApiData.response("failed", "You are not an expert in this locality yet"));
                }
                if ((r.getInt("fb_flag", 0) == 1 && text(profile, "facebook_id").isEmpty())
                        || (r.getInt("twitter_flag", 0) == 1 && text(profile, "twitter_id").isEmpty())) {
                    return ApiData.ok(ApiData.response("failed", "Connect the account to share on it"));
                }
                shared.add(ApiData.obj("user_id", caller, "subzone_id", subzoneId, "fb_flag", r.getInt("fb_flag", 0), "twitter_flag", r.getInt("twitter_flag", 0)));
                return ApiData.ok(ApiData.response("success", "Shared"));
            default:
                return new Object[]{404, ApiData.obj("status", "failed", "message", "No such endpoint: " + r.path).toString()};
        }
    }

    /** The user's picture as the server that took it serves it, or none. */
    private JsonObject picture(int userId) {
        String url = pictures.containsKey(userId) ? profile(userId).get("picture_root").getAsString() + "profile_picture?user_id=" + userId
                + "&v=" + profile(userId).get("picture_version").getAsInt() : "";
        return ApiData.obj("thumb", url, "large", url, "thumb_exists", pictures.containsKey(userId));
    }

    /** A handle is 3 to 30 letters, digits, dots or underscores, and one user's alone. */
    private Object[] setHandle(String handle, int caller) {
        if (!handle.matches("[A-Za-z0-9._]{3,30}")) {
            return ApiData.ok(ApiData.response("failed", "A handle is 3 to 30 letters, digits, dots or underscores"));
        }
        for (Map.Entry<Integer, JsonObject> other : profiles.entrySet()) {
            if (other.getKey() != caller && text(other.getValue(), "zomato_handle").equalsIgnoreCase(handle)) {
                return ApiData.ok(ApiData.response("failed", "The handle " + handle + " is taken"));
            }
        }
        profile(caller).addProperty("zomato_handle", handle);
        return ApiData.ok(ApiData.response("success", "Your handle is now " + handle));
    }

    /** Every notification starts on, but the newsletter, until the user sets them. */
    private static JsonObject notificationSettings(JsonObject profile) {
        JsonObject settings = profile.has("notification_settings") ? profile.getAsJsonObject("notification_settings") : null;
        JsonObject email = new JsonObject();
        JsonObject device = new JsonObject();
        for (String key : NOTIFICATION_KEYS) {
            email.addProperty(key, settings != null ? settings.getAsJsonObject("Email").get(key).getAsInt() : key.equals("WEEKLY_NEWSLETTER") ? 0 : 1);
            if (!key.equals("WEEKLY_NEWSLETTER")) {
                device.addProperty(key, settings != null ? settings.getAsJsonObject("Device").get(key).getAsInt() : 1);
            }
        }
        return ApiData.obj("Email", email, "Device", device);
    }

    private static Object[] setNotifications(String preferences, JsonObject profile) {
        JsonObject settings;
        try {
            settings = JsonParser.parseString(preferences).getAsJsonObject();
            for (String group : new String[]{"Email", "Device"}) {
                for (String key : NOTIFICATION_KEYS) {
                    if ((group.equals("Email") || !key.equals("WEEKLY_NEWSLETTER")) && !settings.getAsJsonObject(group).get(key).getAsString().matches("[01]")) {
                        throw new IllegalArgumentException(key);
                    }
                }
            }
        } catch (RuntimeException e) {
            return ApiData.ok(ApiData.response("failed", "Send every setting, each on (1) or off (0)"));
        }
        profile.add("notification_settings", settings);
        return ApiData.ok(ApiData.response("success", "Preferences saved"));
    }

    /**
     * The fields of a user that the profile screens read beside ApiData's: foodie level and network
     * position, bio, handle, picture, social connections; the phone and whether the city takes
     * online orders to the user alone.
     */
    void addProfile(JsonObject json, int userId, Integer viewer) {
        JsonObject profile = profile(userId);
        JsonObject level = levels.get(level(userId) - 1);
        json.addProperty("foodie_level", level.get("name").getAsString());
        json.addProperty("foodie_level_num", level(userId));
        json.addProperty("foodie_color", level.get("color").getAsString());
        json.addProperty("network_position", networkPosition(userId));
        json.addProperty("bio", text(profile, "bio"));
        json.addProperty("zomato_handle", text(profile, "zomato_handle"));
        if (pictures.containsKey(userId)) {
            json.add("profile_image", picture(userId));
        }
        json.addProperty("facebook_connect_flag", text(profile, "facebook_id").isEmpty() ? "0" : "1");
        json.addProperty("facebook_id", profile.has("facebook_id") ? profile.get("facebook_id").getAsLong() : 0);
        json.addProperty("facebook_name", text(profile, "facebook_name"));
        json.addProperty("post_to_facebook_flag", profile.has("post_to_facebook_flag") ? profile.get("post_to_facebook_flag").getAsString() : "0");
        json.addProperty("twitter_id", text(profile, "twitter_id"));
        json.addProperty("twitter_name", text(profile, "twitter_name"));
        json.addProperty("twitter_handle", text(profile, "twitter_handle"));
        json.addProperty("twitter_profile_image", text(profile, "twitter_profile_image"));
        json.addProperty("twitter_status", profile.has("twitter_status") ? profile.get("twitter_status").getAsInt() : 0);
        json.addProperty("instagram_connect_flag", text(profile, "instagram_id").isEmpty() ? 0 : 1);
        json.addProperty("instagram_id", text(profile, "instagram_id"));
        json.addProperty("instagram_user_name", text(profile, "instagram_handle"));
        json.addProperty("instagram_profile_image", text(profile, "instagram_profile_image"));
        if (viewer != null && viewer == userId) {
            json.addProperty("phone", text(data.users.get(userId), "phone"));
            JsonObject city = data.cityJson(data.users.get(userId).get("city_id").getAsInt());
            json.addProperty("online_ordering_enabled", city.has("online_ordering_support") && city.get("online_ordering_support").getAsInt() == 1);
        }
    }

    /** A user's journey is the feed of the user's stories (written reviews), each with its place as the story's subject. */
    JsonObject journey(JsonObject feed) {
        for (JsonElement item : feed.getAsJsonArray("newsfeed")) {
            JsonObject story = item.getAsJsonObject().getAsJsonObject("feed");
            JsonArray subjects = new JsonArray();
            for (JsonElement object : story.getAsJsonArray("objects")) {
                object.getAsJsonObject().getAsJsonObject("object").getAsJsonObject("review").addProperty("review_type", "REVIEW");
                subjects.add(ApiData.obj("subject", ApiData.obj("type", "restaurant",
                        "restaurant", object.getAsJsonObject().getAsJsonObject("object").get("restaurant"))));
            }
            story.add("subjects", subjects);
            story.addProperty("subject_count", subjects.size());
        }
        return feed;
    }

    // ---- foodie points, levels and expertise

    private int writtenReviews(int userId, Integer cityId) {
        int count = 0;
        for (JsonObject review : data.reviewsBy(java.util.Collections.singleton(userId))) {
            count += cityId == null || data.cityOf(data.restaurants.get(review.get("res_id").getAsInt())) == cityId ? 1 : 0;
        }
        return count;
    }

    private int points(int userId) {
        return writtenReviews(userId, null) * REVIEW_POINTS + data.photos.countBy(userId) * PHOTO_POINTS;
    }

    /** The foodie level that the user's points reach, from 1. */
    private int level(int userId) {
        return Math.min(levels.size(), points(userId) / POINTS_PER_LEVEL + 1);
    }

    /** Where the user's points stand in the user's network (the user and the people the user follows): the top percent. */
    private int networkPosition(int userId) {
        Set<Integer> network = new HashSet<>(ApiData.of(data.follows, userId));
        network.add(userId);
        int ahead = 0;
        for (int id : network) {
            ahead += points(id) > points(userId) ? 1 : 0;
        }
        return (int) Math.ceil((ahead + 1) * 100.0 / network.size());
    }

    /** The user's photos of places in the locality. */
    private int photosIn(int userId, int subzoneId) {
        int count = 0;
        for (JsonObject photo : data.photos.byUser(userId, 0)) {
            count += data.restaurants.get(photo.get("res_id").getAsInt()).get("subzone_id").getAsInt() == subzoneId ? 1 : 0;
        }
        return count;
    }

    private JsonObject stats(int userId, Integer viewer) {
        JsonObject user = data.users.get(userId);
        int points = points(userId);
        int level = level(userId);
        // each follower has the user's reviews and photos before them (feeds, notifications): a view of each
        int followers = ApiData.countHolding(data.follows, userId);
        JsonArray table = new JsonArray();
        table.add(ApiData.obj("points_row", ApiData.obj("points", String.valueOf(REVIEW_POINTS))));
        table.add(ApiData.obj("points_row", ApiData.obj("points", String.valueOf(PHOTO_POINTS))));
        List<JsonObject> expertise = new ArrayList<>();
        List<JsonObject> possible = new ArrayList<>();
        Set<Integer> expert = expertIn(userId);
        for (JsonObject subzone : data.subzones.values()) {
            int id = subzone.get("id").getAsInt();
            if (expert.contains(id)) {
                expertise.add(moment(subzone, userId, viewer));
            } else if (subzone.get("city_id").getAsInt() == user.get("city_id").getAsInt()) {
                possible.add(moment(subzone, userId, viewer));
            }
        }
        return ApiData.obj("foodie_color", levels.get(level - 1).get("color").getAsString(), "total_points", points,
                "next_level_difference", level < levels.size() ? level * POINTS_PER_LEVEL - points : 0, "current_level_num", level,
                "current_level_text", levels.get(level - 1).get("name").getAsString(), "total_foodie_levels", levels.size(),
                "aggregate_views_reviews", followers * writtenReviews(userId, null), "aggregate_views_photos", followers * data.photos.countBy(userId),
                "points_table", table, "expertise_text", "Write " + EXPERT_REVIEWS + " review of a place in a locality and add "
                        + EXPERT_PHOTOS + " photo of one to become its expert.",
                "expertise", ApiData.array(expertise), "possible_expertise", ApiData.array(possible));
    }

    private List<JsonObject> reviewsIn(int userId, int subzoneId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : data.reviewsBy(java.util.Collections.singleton(userId))) {
            if (data.restaurants.get(review.get("res_id").getAsInt()).get("subzone_id").getAsInt() == subzoneId) {
                list.add(review);
            }
        }
        return list;
    }

    private Set<Integer> expertIn(int userId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject subzone : data.subzones.values()) {
            int id = subzone.get("id").getAsInt();
            if (reviewsIn(userId, id).size() >= EXPERT_REVIEWS && photosIn(userId, id) >= EXPERT_PHOTOS) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The user's way to a locality's expertise: reviews and photos there against what it takes, half the progress each. */
    private JsonObject moment(JsonObject subzone, int userId, Integer viewer) {
        int id = subzone.get("id").getAsInt();
        int reviews = reviewsIn(userId, id).size(), photos = photosIn(userId, id);
        return ApiData.obj("subzone_id", id, "subzone_name", subzone.get("name").getAsString(),
                "real_city", data.cityJson(subzone.get("city_id").getAsInt()).get("name").getAsString(),
                "num_reviews", reviews, "reviews_count", reviews, "num_photos", photos, "review_threshold", EXPERT_REVIEWS,
                "photo_threshold", EXPERT_PHOTOS, "progress", Math.min(50, reviews * 50 / EXPERT_REVIEWS) + Math.min(50, photos * 50 / EXPERT_PHOTOS),
                "is_expert", expertIn(userId).contains(id) ? 1 : 0,
                "unique_hash", userId + "-" + id, "user_id", userId, "stats_string", reviews + " reviews, " + photos + " photos",
                "user", data.userJson(userId, viewer));
    }

    /** The user's written reviews of places in the locality, newest first, one page of them. */
    private JsonArray expertReviews(ApiRequest r, Integer viewer) {
        String hash = r.get("hash", "");
        List<JsonObject> found = hash.matches("\\d+-\\d+") ? reviewsIn(Integer.parseInt(hash.split("-")[0]), Integer.parseInt(hash.split("-")[1]))
                : reviewsIn(r.getInt("user_id", 0), r.getInt("subzone_id", 0));
        found.sort(Comparator.comparingLong(e -> -e.get("timestamp").getAsLong()));
        int start = Math.min(Math.max(0, r.getInt("start", 0)), found.size());
        JsonArray page = new JsonArray();
        for (JsonObject review : found.subList(start, Math.min(found.size(), start + r.getInt("count", 10)))) {
            page.add(ApiData.obj("review", data.reviewJson(review, viewer)));
        }
        return page;
    }

    /** A user's points of one kind in the city: written reviews of its places, or (the city's own users') photos; no one blogs. */
    private int points(int userId, String type, int cityId) {
        if (type.equals("review")) {
            return writtenReviews(userId, cityId) * REVIEW_POINTS;
        }
        return type.equals("photo") && data.users.get(userId).get("city_id").getAsInt() == cityId ? data.photos.countBy(userId) * PHOTO_POINTS : 0;
    }

    /**
     * The city's users by their points of the board's type (review, photo, blog), best first; in
     * network mode, the viewer and the people the viewer follows.
     */
    private JsonObject leaderboard(ApiRequest r, Integer caller) {
        int cityId = r.getInt("city_id", 0);
        String type = r.get("type", "review");
        boolean network = r.getInt("network", 0) == 1;
        List<int[]> ranked = new ArrayList<>();
        for (JsonObject user : data.users.values()) {
            int id = user.get("id").getAsInt();
            int points = points(id, type, cityId);
            if (points > 0 && (!network || (caller != null && (id == caller || ApiData.of(data.follows, caller).contains(id))))) {
                ranked.add(new int[]{id, points});
            }
        }
        ranked.sort(Comparator.comparingInt(e -> -e[1]));
        JsonArray board = new JsonArray();
        int viewerPoints = caller == null ? 0 : points(caller, type, cityId);
        boolean viewerListed = false;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject user = data.userJson(ranked.get(i)[0], caller);
            int points = ranked.get(i)[1];
            user.addProperty("total_points", points);
            user.addProperty("points_review", type.equals("review") ? points : 0);
            user.addProperty("points_photo", type.equals("photo") ? points : 0);
            user.addProperty("points_blog", 0);
            user.addProperty("leaderboard_rank", i + 1);
            board.add(ApiData.obj("user", user));
            viewerListed |= caller != null && ranked.get(i)[0] == caller;
        }
        int required = viewerListed ? 0 : Math.max(1, (ranked.isEmpty() ? 0 : ranked.get(ranked.size() - 1)[1]) - viewerPoints + 1);
        return ApiData.obj("points_required", required, "leaderboard", board);
    }

    // ---- choosing a place to review

    private JsonObject restaurant(int resId, Integer viewer) {
        JsonObject restaurant = data.restaurantJson(resId, viewer);
        restaurant.addProperty("status_id", 1);
        return restaurant;
    }

    /** Places of the city the user has been to but not reviewed yet. */
    private JsonArray reviewSuggestions(int cityId, int caller) {
        JsonArray list = new JsonArray();
        for (int resId : ApiData.of(data.beenthere, caller)) {
            JsonObject place = data.restaurants.get(resId);
            if (place != null && data.cityOf(place) == cityId && data.myReview(resId, caller) == null) {
                JsonObject shown = restaurant(resId, caller);
                shown.addProperty("suggestion_reason", "You have been here");
                list.add(ApiData.obj("restaurant", shown));
            }
        }
        return list;
    }

    /** Places of the city whose name holds the typed text, nearest first, one page of them. */
    private JsonArray restaurantSuggestions(ApiRequest r, Integer caller) {
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT);
        double latitude = r.getDouble("lat", 0), longitude = r.getDouble("lon", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : data.restaurants.values()) {
            if (!q.isEmpty() && data.cityOf(place) == r.getInt("city_id", 0) && place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(e -> {
            JsonObject subzone = data.subzones.get(e.get("subzone_id").getAsInt());
            double dLat = subzone.get("latitude").getAsDouble() - latitude, dLon = subzone.get("longitude").getAsDouble() - longitude;
            return dLat * dLat + dLon * dLon;
        }));
        int start = Math.min(Math.max(0, r.getInt("start", 0)), found.size());
        JsonArray page = new JsonArray();
        for (JsonObject place : found.subList(start, Math.min(found.size(), start + r.getInt("count", 20)))) {
            page.add(ApiData.obj("restaurant", restaurant(place.get("id").getAsInt(), caller)));
        }
        return page;
    }

    // ---- what users send

    /** A suggested place needs its name, locality, city and a valid e-mail to answer to. */
    private Object[] suggest(ApiRequest r, Integer caller) {
        for (String field : new String[]{"restaurant_name", "location", "city_name"}) {
            if (r.get(field, "").trim().isEmpty()) {
                return ApiData.ok(ApiData.response("failed", "Give the place's name, locality and city"));
            }
        }
        if (!r.get("email", "").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ApiData.ok(ApiData.response("failed", "Give an e-mail address to answer to"));
        }
        suggestions.add(ApiData.obj("user_id", caller == null ? 0 : caller, "restaurant_name", r.get("restaurant_name", "").trim(),
                "location", r.get("location", "").trim(), "city_name", r.get("city_name", "").trim(), "city_id", r.getInt("city_id", 0),
                "message", r.get("message", ""), "email", r.get("email", "").trim()));
        return ApiData.ok(ApiData.response("success", "Thanks, we will look into it"));
    }

    /** App feedback ("feedback") or, with type=book, a booking's ("message", status "1"); an empty one is refused. */
    private Object[] feedback(ApiRequest r, Integer caller) {
        boolean booking = r.get("type", "").equals("book");
        String text = r.get(booking ? "message" : "feedback", "").trim();
        if (text.isEmpty()) {
            return ApiData.ok(booking ? ApiData.obj("response", ApiData.obj("status", "0", "message", "Write your feedback first"))
                    : ApiData.response("failed", "Write your feedback first"));
        }
        feedback.add(ApiData.obj("user_id", caller == null ? 0 : caller, "type", booking ? "book" : "app", "text", text,
                "email", r.get("user_email", "")));
        return ApiData.ok(booking ? ApiData.obj("response", ApiData.obj("status", "1", "message", "Thanks for your feedback"))
                : ApiData.response("success", "Thanks for your feedback"));
    }
}
