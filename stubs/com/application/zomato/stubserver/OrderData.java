// Stand-in for the app's API server (its backend can't be had): the food-ordering part, answered
// from the "ordering" section of data.json beside this file (the places that deliver, where to and
// their menus, the users' addresses and phones) and its orders. What the calls post (addresses,
// carts, placed orders, ratings, favourites) is kept for later calls; no order is ever cooked.
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Answers the ordering library's calls: order/*, deliverygeocode, addresses, loyalty, chat settings, tabcontact, favourites, reorder. */
public class OrderData {

    private final Map<Integer, JsonObject> restaurants;
    private final Map<Integer, JsonObject> subzones;
    private final Map<Integer, JsonObject> cities;
    private final Map<Integer, JsonObject> cuisines;
    private final Map<Integer, JsonObject> users;
    private final List<JsonObject> orders;
    private final Map<Integer, JsonObject> delivery = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    private int nextId = 5000;

    OrderData(JsonObject set, Map<Integer, JsonObject> restaurants, Map<Integer, JsonObject> subzones, Map<Integer, JsonObject> cities,
              Map<Integer, JsonObject> cuisines, Map<Integer, JsonObject> users, List<JsonObject> orders) {
        this.restaurants = restaurants;
        this.subzones = subzones;
        this.cities = cities;
        this.cuisines = cuisines;
        this.users = users;
        this.orders = orders;
        JsonObject ordering = set.getAsJsonObject("ordering");
        for (JsonElement place : ordering.getAsJsonArray("delivery")) {
            delivery.put(place.getAsJsonObject().get("res_id").getAsInt(), place.getAsJsonObject());
        }
        for (JsonElement address : ordering.getAsJsonArray("addresses")) {
            addresses.put(address.getAsJsonObject().get("id").getAsInt(), address.getAsJsonObject().deepCopy());
        }
    }

    static boolean answers(String endpoint) {
        return endpoint.startsWith("order/") || endpoint.equals("deliverygeocode.json");
    }

    Object[] answer(String endpoint, String id, ApiRequest r, Integer caller) {
        switch (endpoint) {
            case "deliverygeocode.json":
                return ok(geo(nearestSubzone(r.getDouble("lat", 0), r.getDouble("lon", 0))));
            case "order/search.json":
            case "order/suggestions.json":
                return ok(search(r));
            case "order/location_search.json":
                return ok(obj("locations", locations(r)));
            case "order/address/get_user_addresses.json":
                return caller == null ? refused() : ok(obj("user", userJson(caller, 0)));
            case "order/address/get_user_addresses_with_subzones.json":
                return caller == null ? refused() : ok(obj("response", prerequisites(caller, r.getInt("res_id", 0))));
            case "order/address/upload_user_address.json":
                return caller == null ? refused() : saveAddress(r, caller);
            case "order/address/remove_user_address.json":
                return caller == null ? refused() : removeAddress(r.getInt("address_id", 0), caller);
            default:
                return new Object[]{404, obj("status", "failed", "message", "No such endpoint: " + r.path).toString()};
        }
    }

    // ---- where the places deliver

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The subzone within 5 km of the point, nearest first; 0 when there is none. */
    private int nearestSubzone(double latitude, double longitude) {
        int nearest = 0;
        double best = 5;
        for (JsonObject subzone : subzones.values()) {
            double distance = distanceKm(latitude, longitude, subzone.get("latitude").getAsDouble(), subzone.get("longitude").getAsDouble());
            if (distance <= best) {
                best = distance;
                nearest = subzone.get("id").getAsInt();
            }
        }
        return nearest;
    }

    /** The delivery area of a subzone (its city and name), as the delivery zone lookup and the search's "geo" give it. */
    private JsonObject geo(int subzoneId) {
        JsonObject subzone = subzones.get(subzoneId);
        if (subzone == null) {
            return obj("delivery_subzone_id", 0, "delivery_subzone_name", "", "city_id", 0, "city_name", "", "subzone_id", 0, "real_city_name", "");
        }
        String city = cities.get(subzone.get("city_id").getAsInt()).get("name").getAsString();
        return obj("delivery_subzone_id", subzoneId, "delivery_subzone_name", subzone.get("name").getAsString(),
                "city_id", subzone.get("city_id").getAsInt(), "city_name", city, "subzone_id", subzoneId, "real_city_name", city);
    }

    private boolean deliversTo(int resId, int subzoneId) {
        JsonObject place = delivery.get(resId);
        if (place == null) {
            return false;
        }
        for (JsonElement id : place.getAsJsonArray("delivery_subzones")) {
            if (id.getAsInt() == subzoneId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject city(int resId) {
        return cities.get(subzones.get(restaurants.get(resId).get("subzone_id").getAsInt()).get("city_id").getAsInt());
    }

    private String money(int resId, double amount) {
        return city(resId).get("currency").getAsString() + String.format(Locale.ROOT, amount == Math.rint(amount) ? "%.0f" : "%.2f", amount);
    }

    private String cuisineNames(JsonObject restaurant) {
        StringBuilder names = new StringBuilder();
        for (JsonElement id : restaurant.getAsJsonArray("cuisine_ids")) {
            names.append(names.length() > 0 ? ", " : "").append(cuisines.get(id.getAsInt()).get("name").getAsString());
        }
        return names.toString();
    }

    /** A place that delivers, as the ordering screens show it: its rating, delivery time, minimum order and delivery terms. */
    private JsonObject restaurantJson(int resId) {
        JsonObject restaurant = restaurants.get(resId);
        JsonObject place = delivery.get(resId);
        JsonObject subzone = subzones.get(restaurant.get("subzone_id").getAsInt());
        JsonObject city = city(resId);
        double aggregate = restaurant.get("aggregate").getAsDouble();
        boolean open = restaurant.get("is_open_now").getAsInt() == 1;
        return obj("id", resId, "name", restaurant.get("name").getAsString(), "subzone_id", subzone.get("id").getAsInt(),
                "location", obj("address", restaurant.get("address").getAsString() + ", " + subzone.get("name").getAsString(),
                        "locality", subzone.get("name").getAsString(), "city", city.get("name").getAsString(), "city_id", city.get("id").getAsInt(),
                        "latitude", subzone.get("latitude").getAsString(), "longitude", subzone.get("longitude").getAsString()),
                "user_rating", obj("aggregate_rating", String.format(Locale.ROOT, "%.1f", aggregate), "rating_color", aggregate >= 4 ? "5BA829" : "9ACD32",
                        "votes", String.valueOf(restaurant.get("votes").getAsInt())),
                "cuisines", cuisineNames(restaurant), "currency", city.get("currency").getAsString(),
                "currency_affix", city.get("currency_affix").getAsString(), "mobile_phone", restaurant.get("mobile_phone").getAsString(),
                "thumb", "", "has_online_delivery", 1, "is_delivering_now", open ? 1 : 0,
                "average_delivery_time_display", place.get("delivery_time").getAsInt() + " min",
                "min_order_display", money(resId, place.get("min_order").getAsDouble()),
                "cost_display", money(resId, restaurant.get("average_cost_for_two").getAsDouble()) + " for two",
                "payment_display", "Cash on delivery",
                "delivery_info", obj("min_order", place.get("min_order").getAsDouble(), "delivery_charge", place.get("delivery_charge").getAsDouble(),
                        "average_delivery_time", place.get("delivery_time").getAsInt(), "currency", city.get("currency").getAsString(),
                        "currency_affix", city.get("currency_affix").getAsString(), "city_id", city.get("id").getAsInt(),
                        "has_delivery_mode", 1, "has_pickup_mode", 0, "status", open ? 1 : 0));
    }

    /** The places that deliver to the asked subzone (or the one at the asked point) whose name or cuisines hold the query. */
    private JsonObject search(ApiRequest r) {
        int subzoneId = r.getInt("delivery_subzone_id", 0);
        if (subzoneId == 0) {
            subzoneId = nearestSubzone(r.getDouble("lat", 0), r.getDouble("lon", 0));
        }
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (int resId : delivery.keySet()) {
            JsonObject restaurant = restaurants.get(resId);
            if (deliversTo(resId, subzoneId)
                    && (restaurant.get("name").getAsString() + " " + cuisineNames(restaurant)).toLowerCase(Locale.ROOT).contains(q)) {
                found.add(obj("restaurant", restaurantJson(resId)));
            }
        }
        return obj("has_more", 0, "geo", geo(subzoneId), "restaurants", found,
                "empty_message", subzoneId == 0 ? "No place delivers here yet" : q.isEmpty() ? "No place delivers here yet" : "No place matches your search");
    }

    // ---- the user's addresses

    /** A subzone as the location pickers list it, marked where the place (if any) delivers. */
    private JsonObject location(JsonObject subzone, int resId) {
        int id = subzone.get("id").getAsInt();
        String city = cities.get(subzone.get("city_id").getAsInt()).get("name").getAsString();
        return obj("id", id, "name", subzone.get("name").getAsString(), "type", "delivery_subzone", "entity_type", "subzone", "entity_id", id,
                "full_name", subzone.get("name").getAsString() + ", " + city, "city_id", subzone.get("city_id").getAsInt(),
                "latitude", subzone.get("latitude").getAsString(), "longitude", subzone.get("longitude").getAsString(),
                "is_delivery_location_for_restaurant", resId > 0 && deliversTo(resId, id) ? 1 : 0);
    }

    /** The subzones whose name holds the query; without one, those of the city at the point, nearest first. */
    private JsonArray locations(ApiRequest r) {
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT);
        double latitude = r.getDouble("lat", 0), longitude = r.getDouble("lon", 0);
        JsonObject here = subzones.get(nearestSubzone(latitude, longitude));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject subzone : subzones.values()) {
            if (q.isEmpty() ? here != null && subzone.get("city_id").getAsInt() == here.get("city_id").getAsInt()
                    : subzone.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                found.add(subzone);
            }
        }
        found.sort((a, b) -> Double.compare(distanceKm(latitude, longitude, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                distanceKm(latitude, longitude, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
        JsonArray list = new JsonArray();
        for (JsonObject subzone : found) {
            list.add(obj("location", location(subzone, r.getInt("res_id", 0))));
        }
        return list;
    }

    private JsonObject addressJson(JsonObject address, int resId) {
        JsonObject subzone = subzones.get(address.get("subzone_id").getAsInt());
        JsonObject json = obj("id", address.get("id").getAsInt(), "user_id", address.get("user_id").getAsInt(),
                "address", address.get("address").getAsString(), "alias", address.get("alias").getAsString(),
                "instructions", address.get("instructions").getAsString(),
                "subzone_id", subzone.get("id").getAsInt(), "subzone_name", subzone.get("name").getAsString(),
                "delivery_subzone_id", subzone.get("id").getAsInt(), "delivery_subzone_name", subzone.get("name").getAsString(),
                "latitude", subzone.get("latitude").getAsDouble(), "longitude", subzone.get("longitude").getAsDouble());
        if (resId > 0) {
            json.addProperty("is_delivery_location_for_restaurant", deliversTo(resId, subzone.get("id").getAsInt()) ? 1 : 0);
            json.addProperty("min_order", delivery.containsKey(resId) ? delivery.get(resId).get("min_order").getAsDouble() : 0);
        }
        return json;
    }

    /** The user with the saved addresses (newest first), each marked where the place delivers. */
    private JsonObject userJson(int userId, int resId) {
        JsonObject user = users.get(userId);
        JsonArray saved = new JsonArray();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject address : addresses.values()) {
            if (address.get("user_id").getAsInt() == userId) {
                own.add(0, address);
            }
        }
        for (JsonObject address : own) {
            saved.add(obj("address", addressJson(address, resId)));
        }
        return obj("id", userId, "name", user.get("name").getAsString(), "email", user.get("email").getAsString(), "addresses", saved);
    }

    /** What the checkout needs first: the user with the addresses, and the subzones the place delivers to. */
    private JsonObject prerequisites(int userId, int resId) {
        JsonArray areas = new JsonArray();
        for (JsonObject subzone : subzones.values()) {
            if (deliversTo(resId, subzone.get("id").getAsInt())) {
                areas.add(obj("location", location(subzone, resId)));
            }
        }
        return obj("user", userJson(userId, resId), "delivery_subzones", areas);
    }

    /** Adds an address (or changes the user's own one named by address_id); an address needs its text and a known area. */
    private Object[] saveAddress(ApiRequest r, int caller) {
        String text = r.get("address", "").trim();
        int subzoneId = r.getInt("delivery_subzone_id", 0);
        if (text.isEmpty() || !subzones.containsKey(subzoneId)) {
            return ok(obj("response", obj("status", "failed", "message", text.isEmpty() ? "Enter the address" : "Choose the delivery area")));
        }
        JsonObject address = addresses.get(r.getInt("address_id", 0));
        if (address == null || address.get("user_id").getAsInt() != caller) {
            address = obj("id", nextId++, "user_id", caller);
            addresses.put(address.get("id").getAsInt(), address);
        }
        address.addProperty("subzone_id", subzoneId);
        address.addProperty("address", text);
        address.addProperty("alias", r.get("alias", "Other").trim());
        address.addProperty("instructions", r.get("address_special_instructions", "").trim());
        int resId = r.getInt("res_id", 0);
        return ok(obj("response", obj("status", "success", "message", "Address saved", "address_id", address.get("id").getAsInt(),
                "address_data", addressJson(address, resId))));
    }

    private Object[] removeAddress(int addressId, int caller) {
        JsonObject address = addresses.get(addressId);
        if (address == null || address.get("user_id").getAsInt() != caller) {
            return ok(obj("response", obj("status", "failed", "message", "No such address")));
        }
        addresses.remove(addressId);
        return ok(obj("response", obj("status", "success", "message", "Address removed")));
    }

    // ---- JSON helpers

    private static Object[] refused() {
        return new Object[]{403, obj("response", obj("status", "failed", "message", "Please log in first")).toString()};
    }

    private static Object[] ok(JsonObject body) {
        return new Object[]{200, body.toString()};
    }
}
