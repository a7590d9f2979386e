// Stand-in for the app's API server (its backend can't be had): the answers of search.json in its
// forms (plain, /near, /nearbycompact), of review likes (likereview.json), a review's photos (the
// upload's photo[] parts, kept as photos of the place by PhotoData) and the daily review limit of a city
// (userdetails.json?type=review_limit_for_res_city), computed from ApiData's data set and what
// earlier calls posted. ApiData hands each call to answer() first.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchAndReviewData {

    /** Reviews a member may post in one city in a day. */
    static final int DAILY_REVIEWS = 3;

    private final ApiData data;
    private final Map<Integer, Set<Integer>> likers = new HashMap<>();

    SearchAndReviewData(ApiData data) {
        this.data = data;
    }

    /** The answer to a call of this part, or null for a call that is not one. */
    Object[] answer(String endpoint, String id, ApiRequest r, Integer caller) {
        if (endpoint.equals("search.json")) {
            return ApiData.ok(search(id, r, caller));
        }
        if (endpoint.equals("likereview.json")) {
            return caller == null ? new Object[]{403, failed("Please log in first").toString()} : like(r, caller);
        }
        if (endpoint.equals("userdetails.json") && r.get("type", "").equals("review_limit_for_res_city")) {
            return ApiData.ok(ApiData.obj("response", limit(id.matches("\\d+") ? Integer.parseInt(id) : r.getInt("browser_id", 0),
                    r.getInt("res_city_id", 0))));
        }
        if (endpoint.equals("reviews.json") && caller != null) {
            int resId = id.matches("\\d+") ? Integer.parseInt(id) : r.getInt("res_id", 0);
            if (data.restaurants.containsKey(resId) && reviewedToday(caller, data.cityOf(data.restaurants.get(resId)), resId) >= DAILY_REVIEWS) {
                return ApiData.ok(failed("You have posted " + DAILY_REVIEWS + " reviews in this city today; save this one as a draft"));
            }
        }
        return null;
    }

    private static JsonObject failed(String message) {
        return ApiData.obj("response", ApiData.obj("status", "failed", "message", message));
    }

    // ---- review likes and photos

    /** A review's likes and photos (of the ids still kept) as the viewer sees them, into its JSON. */
    JsonObject withLikesAndPhotos(JsonObject review, JsonArray photoIds, Integer viewer) {
        Set<Integer> likes = likers.getOrDefault(review.get("id").getAsInt(), new LinkedHashSet<>());
        review.addProperty("likes_count", likes.size());
        review.addProperty("is_liked", viewer != null && likes.contains(viewer) ? 1 : 0);
        JsonArray kept = data.photos.photosJson(photoIds == null ? new JsonArray() : photoIds, viewer);
        review.add("photos", kept);
        review.addProperty("photos_count", kept.size());
        return review;
    }

    /** Keeps the photo[] files of a review's upload as the reviewer's photos of the place, their ids on the review. */
    void keepPhotos(JsonObject review, ApiRequest r) {
        JsonArray kept = review.has("photos") ? review.getAsJsonArray("photos") : new JsonArray();
        for (byte[] file : r.files.getOrDefault("photo[]", new ArrayList<>())) {
            kept.add(data.photos.keep(review.get("user_id").getAsInt(), review.get("res_id").getAsInt(), file).get("id"));
        }
        review.add("photos", kept);
    }

    private Object[] like(ApiRequest r, int caller) {
        for (JsonObject review : data.reviews) {
            if (review.get("id").getAsInt() == r.getInt("review_id", 0)) {
                Set<Integer> likes = likers.computeIfAbsent(review.get("id").getAsInt(), key -> new LinkedHashSet<>());
                if (r.get("action", "set").equals("unset")) {
                    likes.remove(caller);
                } else {
                    likes.add(caller);
                }
                return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "success", "message", "",
                        "review", data.reviewJson(review, caller))));
            }
        }
        return ApiData.ok(failed("No such review"));
    }

    // ---- the daily review limit

    /** The user's written reviews of today (the server's day) in the city, less one of the given place. */
    private int reviewedToday(int userId, int cityId, int exceptResId) {
        int count = 0;
        for (JsonObject review : data.reviews) {
            int resId = review.get("res_id").getAsInt();
            count += review.get("user_id").getAsInt() == userId && resId != exceptResId && !review.get("review_text").getAsString().isEmpty()
                    && data.cityOf(data.restaurants.get(resId)) == cityId
                    && Instant.ofEpochSecond(review.get("timestamp").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now()) ? 1 : 0;
        }
        return count;
    }

    /** The limit's state for the user's next review in the city: no_limit, near_limit (one left) or over_limit. */
    private JsonObject limit(int userId, int cityId) {
        int posted = reviewedToday(userId, cityId, 0);
        String state = posted >= DAILY_REVIEWS ? "over_limit" : posted == DAILY_REVIEWS - 1 ? "near_limit" : "no_limit";
        String message = state.equals("over_limit") ? "You have posted " + DAILY_REVIEWS + " reviews in this city today; this one can be saved as a draft. "
                : state.equals("near_limit") ? "You can post one more review in this city today. " : "";
        return ApiData.obj("state", state, "limit_status_message", message, "help_link_text", state.equals("no_limit") ? "" : "Why?",
                "limit_reason", "Each member can post " + DAILY_REVIEWS + " reviews a day in a city, so that reviews stay first-hand.",
                "color", "#CB202D", "help_link_color", "#2D2D2D");
    }

    // ---- search.json

    /**
     * The places that search_restaurants.json finds for the same query, city and filters, in the
     * reply shape the app reads for both (inside a drawn polygon, as that keeps them). A
     * collection_id keeps the collection's places. The "near" form puts the nearest to the device
     * (or to the point searched) first; "nearbycompact" keeps those within the radius (metres),
     * nearest first.
     */
    private JsonObject search(String form, ApiRequest r, Integer caller) {
        ApiRequest all = new ApiRequest();
        all.params.putAll(r.params);
        all.params.put("start", "0");
        all.params.put("count", "10000");
        JsonObject collection = r.params.containsKey("collection_id") ? data.findCollection(r.getInt("collection_id", 0)) : null;
        boolean pointSearch = r.getInt("point_search", 0) == 1;
        double latitude = r.getDouble(pointSearch ? "point_search_lat" : "lat", 0);
        double longitude = r.getDouble(pointSearch ? "point_search_lon" : "lon", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.search(all, caller).getAsJsonArray("restaurants")) {
            JsonObject restaurant = element.getAsJsonObject().getAsJsonObject("restaurant");
            if (r.params.containsKey("collection_id") && (collection == null
                    || !collection.getAsJsonArray("res_ids").contains(restaurant.get("id")))) {
                continue;
            }
            if (form.equals("nearbycompact") && distanceKm(restaurant, latitude, longitude) * 1000 > r.getDouble("radius", 0)) {
                continue;
            }
            found.add(element.getAsJsonObject());
        }
        if (form.startsWith("near") && (latitude != 0 || longitude != 0) && r.get("sort", "distance").equals("distance")) {
            found.sort(Comparator.comparingDouble(e -> distanceKm(e.getAsJsonObject("restaurant"), latitude, longitude)));
        }
        int start = Math.max(0, r.getInt("start", 0));
        JsonArray page = new JsonArray();
        for (JsonObject restaurant : found.subList(Math.min(start, found.size()), Math.min(found.size(), start + r.getInt("count", 20)))) {
            page.add(restaurant);
        }
        return ApiData.obj("results_start", start, "results_shown", page.size(), "all_results", found.size(),
                "restaurants", page, "search_id", "", "show_ad_mob", 0);
    }

    private static double location(JsonObject restaurant, String coordinate) {
        return restaurant.getAsJsonObject("location").get(coordinate).getAsDouble();
    }

    private static double distanceKm(JsonObject restaurant, double latitude, double longitude) {
        return ApiData.distanceKm(latitude, longitude, location(restaurant, "latitude"), location(restaurant, "longitude"));
    }

    static double[] numbers(String list) {
        List<Double> numbers = new ArrayList<>();
        for (String number : list.split(",")) {
            try {
                numbers.add(Double.parseDouble(number.trim()));
            } catch (NumberFormatException e) {
                // an empty list
            }
        }
        double[] out = new double[numbers.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = numbers.get(i);
        }
        return out;
    }

    /** Whether the point lies inside the polygon of lat,lon pairs (even-odd rule). */
    static boolean inside(double[] polygon, double latitude, double longitude) {
        boolean inside = false;
        int corners = polygon.length / 2;
        for (int i = 0, j = corners - 1; i < corners; j = i++) {
            double latI = polygon[2 * i], lonI = polygon[2 * i + 1], latJ = polygon[2 * j], lonJ = polygon[2 * j + 1];
            if ((lonI > longitude) != (lonJ > longitude) && latitude < (latJ - latI) * (longitude - lonI) / (lonJ - lonI) + latI) {
                inside = !inside;
            }
        }
        return inside;
    }
}
