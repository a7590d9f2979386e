// Stand-in for the app's API server (its backend can't be had): the answers of search.json in its
// forms (plain, /near, /nearbycompact), computed from ApiData's data set and what earlier calls
// posted. ApiData hands each call to answer() first.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchAndReviewData {

    private final ApiData data;

    SearchAndReviewData(ApiData data) {
        this.data = data;
    }

    /** The answer to a call of this part, or null for a call that is not one. */
    Object[] answer(String endpoint, String id, ApiRequest r, Integer caller) {
        if (endpoint.equals("search.json")) {
            return ApiData.ok(search(id, r, caller));
        }
        return null;
    }

    // ---- search.json

    /**
     * The places that search_restaurants.json finds for the same query, city and filters, in the
     * reply shape the app reads for both. A collection_id keeps the collection's places. The
     * "near" form puts the nearest to the device (or to the point searched) first and keeps those
     * inside a drawn polygon; "nearbycompact" keeps those within the radius (metres), nearest first.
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
        double[] polygon = numbers(r.get("polygon_lat_lon", ""));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.search(all, caller).getAsJsonArray("restaurants")) {
            JsonObject restaurant = element.getAsJsonObject().getAsJsonObject("restaurant");
            if (r.params.containsKey("collection_id") && (collection == null
                    || !collection.getAsJsonArray("res_ids").contains(restaurant.get("id")))) {
                continue;
            }
            if (form.equals("near") && polygon.length >= 6 && !inside(polygon, location(restaurant, "latitude"), location(restaurant, "longitude"))) {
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

    private static double[] numbers(String list) {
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
    private static boolean inside(double[] polygon, double latitude, double longitude) {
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
