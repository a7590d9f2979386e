// Stand-in for the app's API server (its backend can't be had): the in-car search's part, the
// localities a typed text finds (location_suggestions.json), answered from the cities and subzones
// of data.json beside this file. ApiData hands each such call on to answer().
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Answers location_suggestions.json, which FilterFragment's map search calls. */
class InCarData {

    private final Map<Integer, JsonObject> cities;
    private final Map<Integer, JsonObject> subzones;

    InCarData(Map<Integer, JsonObject> cities, Map<Integer, JsonObject> subzones) {
        this.cities = cities;
        this.subzones = subzones;
    }

    static boolean answers(String endpoint) {
        return endpoint.equals("location_suggestions.json");
    }

    /**
     * The localities (and, unless exclude_cities=1, the cities) whose name holds the text q, as
     * Location3 reads them: those of city_id only when search_suggestions_within_city=true, the
     * nearest to lat, lon first.
     */
    Object[] answer(ApiRequest r) {
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT);
        boolean withinCity = r.get("search_suggestions_within_city", "").equals("true");
        int cityId = r.getInt("city_id", 0);
        List<JsonObject> found = new ArrayList<>();
        if (r.getInt("exclude_cities", 0) != 1) {
            for (JsonObject city : cities.values()) {
                if (matches(city, q) && (!withinCity || city.get("id").getAsInt() == cityId)) {
                    found.add(location(city, "city", city.get("id").getAsInt()));
                }
            }
        }
        for (JsonObject subzone : subzones.values()) {
            if (matches(subzone, q) && (!withinCity || subzone.get("city_id").getAsInt() == cityId)) {
                found.add(location(subzone, "subzone", subzone.get("city_id").getAsInt()));
            }
        }
        double latitude = r.getDouble("lat", 0), longitude = r.getDouble("lon", 0);
        if (latitude != 0 || longitude != 0) {
            found.sort(Comparator.comparingDouble(e -> ApiData.distanceKm(latitude, longitude,
                    e.get("latitude").getAsDouble(), e.get("longitude").getAsDouble())));
        }
        JsonArray list = new JsonArray();
        for (JsonObject location : found) {
            list.add(location);
        }
        return ApiData.ok(obj("location_suggestions", list));
    }

    private static boolean matches(JsonObject place, String q) {
        return !q.isEmpty() && place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q);
    }

    private static JsonObject location(JsonObject place, String type, int cityId) {
        return obj("title", place.get("name").getAsString(), "entity_type", type, "entity_id", place.get("id").getAsInt(),
                "latitude", place.get("latitude").getAsString(), "longitude", place.get("longitude").getAsString(),
                "city_id", cityId);
    }
}
