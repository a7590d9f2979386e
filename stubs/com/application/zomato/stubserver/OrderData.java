// Stand-in for the app's API server (its backend can't be had): the food-ordering part, answered
// from the "ordering" section of data.json beside this file (the places that deliver, where to and
// their menus, the users' addresses), the users' phones and its orders. What the calls post (addresses,
// carts, placed orders, ratings, favourites) is kept for later calls; no order is ever cooked.
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** Answers the ordering library's calls: order/*, deliverygeocode, addresses, loyalty, chat settings, tabcontact, favourites, reorder. */
public class OrderData {

    private final Map<Integer, JsonObject> restaurants;
    private final Map<Integer, JsonObject> subzones;
    private final Map<Integer, JsonObject> cities;
    private final Map<Integer, JsonObject> cuisines;
    private final Map<Integer, JsonObject> users;
    private final List<JsonObject> orders;
    private final PaymentData payments;
    private final Map<Integer, JsonObject> delivery = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> phones = new HashMap<>();
    private final Map<Integer, JsonObject> codeRequests = new HashMap<>();
    private final List<JsonObject> contacts = new ArrayList<>();
    private final Map<Integer, Integer> invitedBy = new HashMap<>();
    private final Random random = new Random();
    private final JsonObject ordering;
    private final JsonObject loyalty;
    private int nextId = 5000;

    OrderData(JsonObject set, Map<Integer, JsonObject> restaurants, Map<Integer, JsonObject> subzones, Map<Integer, JsonObject> cities,
              Map<Integer, JsonObject> cuisines, Map<Integer, JsonObject> users, List<JsonObject> orders, PaymentData payments) {
        this.restaurants = restaurants;
        this.subzones = subzones;
        this.cities = cities;
        this.cuisines = cuisines;
        this.users = users;
        this.orders = orders;
        this.payments = payments;
        ordering = set.getAsJsonObject("ordering");
        for (JsonElement place : ordering.getAsJsonArray("delivery")) {
            delivery.put(place.getAsJsonObject().get("res_id").getAsInt(), place.getAsJsonObject());
        }
        for (JsonElement address : ordering.getAsJsonArray("addresses")) {
            addresses.put(address.getAsJsonObject().get("id").getAsInt(), address.getAsJsonObject().deepCopy());
        }
        loyalty = ordering.getAsJsonObject("loyalty");
        for (JsonObject user : users.values()) {
            if (user.has("phone")) {
                phones.put(user.get("id").getAsInt(), obj("phone", user.get("phone").getAsString(), "verified", false));
            }
        }
    }

    static boolean answers(String endpoint) {
        return endpoint.startsWith("order/") || endpoint.equals("geto2appconfig.json") || endpoint.equals("deliverygeocode.json") || endpoint.equals("favorite_order.json")
                || endpoint.equals("tabcontact.json") || endpoint.equals("getloyaltyrestaurants.json");
    }

    Object[] answer(String endpoint, String id, ApiRequest r, Integer caller) {
        switch (endpoint) {
            case "geto2appconfig.json":
                return ok(obj("response", appConfig(caller)));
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
            case "order/number_verification/verify_phone.json":
                return caller == null ? refused() : ok(obj("response", sendCode(caller, r.get("phone", "").trim())));
            case "order/number_verification/check_phone_verification.json":
                return caller == null ? refused() : ok(obj("response", checkCode(caller, r.getInt("request_id", 0), r.get("verification_code", "").trim())));
            case "order/number_verification.json":
                return caller == null ? refused() : ok(obj("response", obj("status", phones.containsKey(caller) && phones.get(caller).get("verified").getAsBoolean() ? "success" : "failed")));
            case "order/new_cart.json":
                return caller == null ? refused() : ok(obj("response", cart(r, caller)));
            case "order/make.json":
                return caller == null ? refused() : ok(obj("response", makeOrder(r, caller)));
            case "order/minttabs.json":
                return ok(obj("response", obj("status", "success", "has_more", 0, "tabs", caller == null ? new JsonArray() : tabs(caller, 1, false, 0, 50),
                        "unrated_orders", caller == null ? new JsonArray() : tabs(caller, 2, false, 0, 50))));
            case "order/alltabs.json":
                return ok(obj("response", allTabs(r, caller)));
            case "order/tab.json":
                return tabOf(id, caller) == null ? new Object[]{404, obj("status", "failed", "message", "No such order").toString()}
                        : ok(obj("response", tabJson(tabOf(id, caller), true)));
            case "order/status.json":
                return ok(obj("response", polledStatus(r.get("tab_ids", ""), caller)));
            case "order/rating/rate_order.json":
                return caller == null ? refused() : ok(obj("response", rate(tabOf(r.get("tab_id", ""), caller), r)));
            case "order/dismiss_rating.json":
            case "order/user_delivery_feedback.json":
            case "order/mark_order_delivered.json":
                return caller == null ? refused() : ok(obj("response", feedback(endpoint, tabOf(id.isEmpty() ? r.get("tab_id", "") : id, caller), r)));
            case "favorite_order.json":
                return caller == null ? refused() : ok(obj("response", favourite(tabOf(r.get("tab_id", ""), caller), r)));
            case "order/reorder.json":
                return caller == null ? refused() : ok(obj("response", reorder(tabOf(r.get("tab_id", ""), caller))));
            case "order/logistics_tracking.json":
                return caller == null ? refused() : ok(obj("response", tracking(tabOf(r.get("tab_id", ""), caller))));
            case "order/ordering_config/chat_config.json":
                return ok(obj("response", obj("chat_header", ordering.get("chat_header").getAsString())));
            case "getloyaltyrestaurants.json":
                return caller == null ? refused() : ok(obj("response", loyalty(caller, r.getInt("start", 0), r.getInt("count", 10))));
            case "order/referral/verify_promo_save_invite.json":
                return caller == null ? refused() : ok(obj("response", applyFriendsCode(caller, r.get("promo_code", "").trim())));
            case "tabcontact.json":
                return caller == null ? refused() : ok(obj("response", contact(r, caller)));
            case "order/menu.json":
                return delivery.containsKey(parse(id)) ? ok(menuInfo(parse(id), r, caller))
                        : new Object[]{404, obj("status", "failed", "message", "This place does not deliver").toString()};
            default:
                return new Object[]{404, obj("status", "failed", "message", "No such endpoint: " + r.path).toString()};
        }
    }

    /** What the ordering screens offer the user: invites while any friend's code can be taken, stamps while places give them, the support address. */
    private JsonObject appConfig(Integer caller) {
        int ordered = caller == null ? 0 : ordersOf(caller, 0, false).size();
        return obj("status", "success", "user_blocked", 0, "referrals_enabled", caller == null ? 0 : 1,
                "can_apply_referral_promo", caller != null && ordered == 0 && !invitedBy.containsKey(caller) ? 1 : 0,
                "loyalty_enabled", loyalty.getAsJsonArray("res_ids").size() > 0 ? 1 : 0, "unread_notifications", 0,
                "chat_header", ordering.get("chat_header").getAsString(), "support_email", ordering.get("support_email").getAsString(),
                "total_orders_count", ordered);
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
                "payment_display", paymentText("cash"), "country_isd_code", city.get("country_isd_code").getAsInt(),
                "delivery_info", obj("min_order", place.get("min_order").getAsDouble(), "delivery_charge", place.get("delivery_charge").getAsDouble(),
                        "average_delivery_time", place.get("delivery_time").getAsInt(), "currency", city.get("currency").getAsString(),
                        "currency_affix", city.get("currency_affix").getAsString(), "city_id", city.get("id").getAsInt(),
                        "has_delivery_mode", 1, "has_pickup_mode", 0, "status", open ? 1 : 0));
    }

    /** Adds to a place's restaurant.json its delivery terms, for a place that delivers. */
    void addDeliveryInfo(JsonObject page, int resId) {
        if (delivery.containsKey(resId)) {
            page.add("delivery_info", restaurantJson(resId).get("delivery_info"));
        }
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

    // ---- menus

    /** The place's menu (one menu, its categories and items) with its delivery terms for the asked address or area. */
    private JsonObject menuInfo(int resId, ApiRequest r, Integer caller) {
        JsonObject place = delivery.get(resId);
        JsonArray categories = new JsonArray();
        for (JsonElement category : place.getAsJsonArray("menu")) {
            JsonArray items = new JsonArray();
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject dish = item.getAsJsonObject();
                items.add(obj("item", obj("id", dish.get("id").getAsInt(), "name", dish.get("name").getAsString(), "price", dish.get("price").getAsDouble(),
                        "visible", 1, "parent_menu_id", resId, "groups", new JsonArray())));
            }
            categories.add(obj("category", obj("id", category.getAsJsonObject().get("id").getAsInt(),
                    "name", category.getAsJsonObject().get("name").getAsString(), "items", items)));
        }
        JsonArray menus = new JsonArray();
        menus.add(obj("menu", obj("id", resId, "name", "Menu", "cart_category_id", 0, "categories", categories)));
        JsonArray areas = new JsonArray();
        for (JsonElement subzoneId : place.getAsJsonArray("delivery_subzones")) {
            areas.add(obj("location", location(subzones.get(subzoneId.getAsInt()), resId)));
        }
        JsonObject info = restaurantJson(resId).getAsJsonObject("delivery_info");
        info.add("restaurant", restaurantJson(resId));
        info.add("menus", menus);
        info.add("delivery_subzones", areas);
        info.addProperty("preferred_delivery_mode", "delivery");
        info.add("cart_category_mapping", new JsonArray());
        JsonObject address = addresses.get(r.getInt("address_id", 0));
        if (address != null && caller != null && address.get("user_id").getAsInt() == caller) {
            info.add("address", addressJson(address, resId));
        } else if (subzones.containsKey(r.getInt("delivery_subzone_id", 0))) {
            info.add("location", location(subzones.get(r.getInt("delivery_subzone_id", 0)), resId));
        }
        return info;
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
        JsonObject json = obj("id", userId, "name", user.get("name").getAsString(), "email", user.get("email").getAsString(), "addresses", saved,
                "delivery_alias", user.get("name").getAsString());
        if (phones.containsKey(userId)) {
            json.addProperty("phone", phones.get(userId).get("phone").getAsString());
            json.addProperty("phone_country_id", 1);
            json.addProperty("is_phone_verified", phones.get(userId).get("verified").getAsBoolean());
        }
        return json;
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

    // ---- the phone check

    /** Sends a fresh four-digit code to the phone (kept here, as a text message would carry it); a phone already verified needs none (code 1). */
    private JsonObject sendCode(int userId, String phone) {
        if (!phone.matches("\\+?[0-9 -]{6,15}")) {
            return obj("status", "failed", "message", "Enter a valid phone number");
        }
        JsonObject known = phones.get(userId);
        if (known != null && known.get("phone").getAsString().equals(phone) && known.get("verified").getAsBoolean()) {
            return obj("status", "success", "code", 1, "message", "Your phone is verified");
        }
        int requestId = nextId++;
        codeRequests.put(requestId, obj("user_id", userId, "phone", phone, "code", String.format(Locale.ROOT, "%04d", random.nextInt(10000))));
        return obj("status", "success", "code", 0, "request_id", requestId, "message", "A code is on its way to " + phone);
    }

    /** The code last sent to the phone, as its text message shows it; null when none was sent. */
    public synchronized String codeSentTo(String phone) {
        String code = null;
        for (JsonObject request : codeRequests.values()) {
            if (request.get("phone").getAsString().equals(phone)) {
                code = request.get("code").getAsString();
            }
        }
        return code;
    }

    private JsonObject checkCode(int userId, int requestId, String code) {
        JsonObject request = codeRequests.get(requestId);
        if (request == null || request.get("user_id").getAsInt() != userId || !request.get("code").getAsString().equals(code)) {
            return obj("status", "failed", "message", "That code is not right");
        }
        codeRequests.remove(requestId);
        phones.put(userId, obj("phone", request.get("phone").getAsString(), "verified", true));
        return obj("status", "success", "message", "Your phone is verified");
    }

    // ---- carts and orders

    private JsonObject menuItem(int resId, int itemId) {
        for (JsonElement category : delivery.get(resId).getAsJsonArray("menu")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsInt() == itemId) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The posted dishes ([{id, quantity}, ...]) priced from the menu: each dish, the subtotal, the delivery charge and the total; null when a dish is not on the menu. */
    private JsonArray price(int resId, JsonArray dishes) {
        JsonObject place = delivery.get(resId);
        if (place == null || dishes == null || dishes.size() == 0) {
            return null;
        }
        JsonArray items = new JsonArray();
        double subtotal = 0;
        for (JsonElement dish : dishes) {
            JsonObject menuItem = menuItem(resId, dish.getAsJsonObject().get("id").getAsInt());
            int quantity = dish.getAsJsonObject().has("quantity") ? dish.getAsJsonObject().get("quantity").getAsInt() : 0;
            if (menuItem == null || quantity < 1) {
                return null;
            }
            double cost = menuItem.get("price").getAsDouble() * quantity;
            subtotal += cost;
            items.add(obj("item", obj("id", menuItem.get("id").getAsInt(), "item_name", menuItem.get("name").getAsString(), "type", "dish",
                    "quantity", quantity, "unit_cost", menuItem.get("price").getAsDouble(), "total_cost", cost)));
        }
        double charge = place.get("delivery_charge").getAsDouble();
        items.add(obj("item", obj("item_name", "Subtotal", "type", "subtotal2", "total_cost", subtotal)));
        items.add(obj("item", obj("item_name", "Delivery charge", "type", "charge", "total_cost", charge)));
        items.add(obj("item", obj("item_name", "Total", "type", "total_user", "total_cost", subtotal + charge)));
        return items;
    }

    private static JsonArray dishesOf(String order) {
        try {
            return JsonParser.parseString(order).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double totalOf(JsonArray priced) {
        return priced.get(priced.size() - 1).getAsJsonObject().getAsJsonObject("item").get("total_cost").getAsDouble();
    }

    /** Why the user's order can't go to the place as posted, or null: it must deliver now, to the address, above its minimum. */
    private String refusal(int resId, JsonArray priced, JsonObject address, int caller) {
        if (!delivery.containsKey(resId)) {
            return "This place does not deliver";
        }
        if (priced == null) {
            return "An item of your order is not on the menu any more";
        }
        if (address == null || address.get("user_id").getAsInt() != caller) {
            return "Choose a delivery address";
        }
        if (!deliversTo(resId, address.get("subzone_id").getAsInt())) {
            return "The place does not deliver to this address";
        }
        double subtotal = priced.get(priced.size() - 3).getAsJsonObject().getAsJsonObject("item").get("total_cost").getAsDouble();
        if (subtotal < delivery.get(resId).get("min_order").getAsDouble()) {
            return "The minimum order is " + money(resId, delivery.get(resId).get("min_order").getAsDouble());
        }
        return null;
    }

    /** The cart priced for checkout, with the ways to pay: cash, the user's saved cards, and the user's credits when they cover the total. */
    private JsonObject cart(ApiRequest r, int caller) {
        int resId = r.getInt("res_id", 0);
        JsonArray priced = delivery.containsKey(resId) ? price(resId, dishesOf(r.get("order", ""))) : null;
        String refusal = refusal(resId, priced, addresses.get(r.getInt("address_id", 0)), caller);
        if (refusal != null) {
            return obj("status", "failed", "message", refusal);
        }
        JsonArray methods = new JsonArray();
        methods.add(obj("valid", obj("type", "cash", "status", 1, "visible", 1, "display_text", paymentText("cash"))));
        double credits = users.get(caller).has("credits") ? users.get(caller).get("credits").getAsDouble() : 0;
        if (credits >= totalOf(priced)) {
            methods.add(obj("valid", obj("type", "credits", "status", 1, "visible", 1, "display_text", "Credits " + money(resId, credits))));
        }
        JsonObject cards = payments.paymentMethods(caller);
        methods.add(cards.getAsJsonArray("valid_payment_methods").get(0));
        return obj("status", "success", "message", "", "order", obj("items", priced), "payment_methods_details", obj("last_payment_method_type", "cash",
                "valid_payment_methods", methods, "cards", cards.get("cards"), "valid_card_types", cards.get("valid_card_types")));
    }

    /** Places the order: code 2 when the place is closed; otherwise it is kept as placed (status 1) and its tab returned. */
    private JsonObject makeOrder(ApiRequest r, int caller) {
        int resId = r.getInt("res_id", 0);
        JsonArray dishes = dishesOf(r.get("order", ""));
        JsonArray priced = delivery.containsKey(resId) ? price(resId, dishes) : null;
        JsonObject address = addresses.get(r.getInt("address_id", 0));
        String refusal = refusal(resId, priced, address, caller);
        if (refusal != null) {
            return obj("status", "failed", "code", 9, "message", refusal);
        }
        if (restaurants.get(resId).get("is_open_now").getAsInt() != 1) {
            return obj("status", "success", "code", 2, "message", restaurants.get(resId).get("name").getAsString() + " is closed now");
        }
        if (!phones.containsKey(caller) || !phones.get(caller).get("verified").getAsBoolean()) {
            return obj("status", "failed", "code", 9, "message", "Verify your phone first");
        }
        String method = r.get("payment_method_type", "cash");
        if (method.equals("card") && !payments.isVerifiedCard(r.getInt("payment_method_id", 0), caller)) {
            return obj("status", "failed", "code", 9, "message", "Choose one of your cards");
        }
        if (method.equals("credits")) {
            JsonObject user = users.get(caller);
            double credits = user.has("credits") ? user.get("credits").getAsDouble() : 0;
            if (credits < totalOf(priced)) {
                return obj("status", "failed", "code", 9, "message", "Your credits don't cover the order");
            }
            user.addProperty("credits", credits - totalOf(priced));
        }
        StringBuilder dishString = new StringBuilder();
        JsonArray items = new JsonArray();
        for (JsonElement item : priced) {
            JsonObject dish = item.getAsJsonObject().getAsJsonObject("item");
            if (dish.get("type").getAsString().equals("dish")) {
                dishString.append(dishString.length() > 0 ? ", " : "").append(dish.get("quantity").getAsInt()).append(" x ").append(dish.get("item_name").getAsString());
                items.add(obj("id", dish.get("id").getAsInt(), "quantity", dish.get("quantity").getAsInt()));
            }
        }
        JsonObject order = obj("hash_id", "T" + nextId++, "user_id", caller, "res_id", resId, "created_at", System.currentTimeMillis() / 1000,
                "total_cost", money(resId, totalOf(priced)), "status", 1, "delivery_status", 0, "status_text", STATUS_TEXTS[0],
                "dish_string", dishString.toString(), "payment_method", method, "items", items, "address_id", address.get("id").getAsInt(),
                "instructions", r.get("special_instructions", ""));
        orders.add(order);
        return obj("status", "success", "code", 0, "message", "Your order is placed", "tab", tabJson(order, true), "order", obj("items", priced));
    }

    /** A placed order's steps: placed, accepted, on its way, delivered ({status, delivery_status}). */
    private static final int[][] STATUSES = {{1, 0}, {2, 1}, {2, 3}, {6, 6}};
    private static final String[] STATUS_TEXTS = {"Placed", "Being prepared", "On its way", "Delivered"};

    private static int step(JsonObject order) {
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i][0] == order.get("status").getAsInt() && STATUSES[i][1] == order.get("delivery_status").getAsInt()) {
                return i;
            }
        }
        return -1;
    }

    /** The caller's order of that id ("T1001"), or null. */
    private JsonObject tabOf(String hashId, Integer caller) {
        for (JsonObject order : orders) {
            if (caller != null && order.get("hash_id").getAsString().equals(hashId) && order.get("user_id").getAsInt() == caller) {
                return order;
            }
        }
        return null;
    }

    /** How an order is paid, by its payment method; a place lists cash, the way its checkout always offers. */
    private static String paymentText(String method) {
        return method.equals("cash") ? "Cash on delivery" : method.equals("credits") ? "Paid with credits" : "Paid by " + method;
    }

    /** An order as a tab: its place (showing how the order is paid), state and, in full, its priced items and delivery address. */
    private JsonObject tabJson(JsonObject order, boolean full) {
        int resId = order.get("res_id").getAsInt();
        int status = order.get("status").getAsInt();
        JsonObject restaurant = restaurantJson(resId);
        restaurant.addProperty("payment_display", paymentText(order.get("payment_method").getAsString()));
        JsonObject tab = obj("hash_id", order.get("hash_id").getAsString(), "restaurant", restaurant, "created_by", order.get("user_id").getAsInt(),
                "created_at", order.get("created_at").getAsLong(),
                "delivery_time", order.get("created_at").getAsLong() + (delivery.containsKey(resId) ? delivery.get(resId).get("delivery_time").getAsInt() * 60 : 0),
                "created_at_str", new SimpleDateFormat("MMM d, h:mm a", Locale.ROOT).format(new Date(order.get("created_at").getAsLong() * 1000)),
                "city_id", city(resId).get("id").getAsInt(), "currency", restaurant.get("currency").getAsString(),
                "currency_affix", restaurant.get("currency_affix").getAsString(),
                "total_cost", String.format(Locale.ROOT, "%.2f", Double.parseDouble(order.get("total_cost").getAsString().replaceAll("[^0-9.]", ""))),
                "status", status, "delivery_status", order.get("delivery_status").getAsInt(), "status_text", order.get("status_text").getAsString(),
                "dish_string", order.get("dish_string").getAsString(), "payment_method", order.get("payment_method").getAsString(),
                "payment_text", paymentText(order.get("payment_method").getAsString()), "currency_code", city(resId).get("currency_code").getAsString(),
                "is_favorite", order.has("favorite") && order.get("favorite").getAsBoolean() ? 1 : 0,
                "rating", order.has("rating") ? order.get("rating").getAsFloat() : 0,
                "is_order_trackable", status == 2, "show_reorder_button", status == 6,
                "delivery_message", order.get("status_text").getAsString(), "delivery_label", order.get("status_text").getAsString(),
                "delivery_mode", "delivery");
        if (full && step(order) == 2) {
            // on its way: where its rider is (as the tracking call finds it), its name and phone
            double[] rider = riderAt(order);
            tab.addProperty("delivery_boy_latitude", rider[0]);
            tab.addProperty("delivery_boy_longitude", rider[1]);
            tab.addProperty("delivery_boy_name", "Rider");
            tab.addProperty("delivery_boy_phone", restaurants.get(resId).get("mobile_phone").getAsString());
        }
        if (full) {
            tab.add("order", obj("items", order.has("items") ? price(resId, order.getAsJsonArray("items")) : new JsonArray()));
            JsonObject address = addresses.get(order.has("address_id") ? order.get("address_id").getAsInt() : 0);
            if (address != null) {
                tab.add("delivery_address_obj", addressJson(address, resId));
                tab.addProperty("delivery_address", address.get("address").getAsString() + ", " + subzones.get(address.get("subzone_id").getAsInt()).get("name").getAsString());
            }
            JsonObject phone = phones.get(order.get("user_id").getAsInt());
            if (phone != null) {
                tab.addProperty("user_phone", phone.get("phone").getAsString());
                tab.addProperty("is_phone_verified", phone.get("verified").getAsBoolean());
                tab.addProperty("phone_country_id", 1);
            }
        }
        return tab;
    }

    /** The user's orders, newest first: kind 1 the open ones, 2 the delivered ones still to rate, 3 those no longer open, 0 all; or only the favourites. */
    private List<JsonObject> ordersOf(int userId, int kind, boolean favouritesOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : orders) {
            int status = order.get("status").getAsInt();
            boolean open = status == 1 || status == 2;
            boolean wanted = kind == 1 ? open : kind == 2 ? status == 6 && !order.has("rating") && !order.has("rating_dismissed") : kind != 3 || !open;
            if (order.get("user_id").getAsInt() == userId && wanted && (!favouritesOnly || order.has("favorite") && order.get("favorite").getAsBoolean())) {
                list.add(0, order);
            }
        }
        return list;
    }

    private JsonArray tabs(List<JsonObject> list, int start, int count) {
        JsonArray page = new JsonArray();
        for (JsonObject order : list.subList(Math.min(start, list.size()), Math.min(list.size(), start + count))) {
            page.add(obj("tab", tabJson(order, false)));
        }
        return page;
    }

    private JsonArray tabs(int userId, int kind, boolean favouritesOnly, int start, int count) {
        return tabs(ordersOf(userId, kind, favouritesOnly), start, count);
    }

    /** A page of the history (filter_tab_type=inactive: the orders no longer open) or of the favourites (filter=favorite). */
    private JsonObject allTabs(ApiRequest r, Integer caller) {
        List<JsonObject> list = caller == null ? new ArrayList<>()
                : ordersOf(caller, r.get("filter_tab_type", "").equals("inactive") ? 3 : 0, r.get("filter", "").equals("favorite"));
        int start = r.getInt("start", 0), count = r.getInt("count", 10);
        return obj("status", "success", "has_more", list.size() > start + count ? 1 : 0, "tabs", tabs(list, start, count));
    }

    /**
     * How long an order stays at a step at least: the app's quickest poll, so the polls it makes at once on hearing of a
     * step (the ordering home asks again) find the order where it was.
     */
    public static final long STEP_MILLIS = 5000;

    /** The polled orders, each moved on a step (placed, being prepared, on its way, delivered) once a step's time has passed since its last. */
    private JsonObject polledStatus(String tabIds, Integer caller) {
        JsonArray polled = new JsonArray();
        boolean open = false;
        for (String id : tabIds.split(",")) {
            JsonObject order = tabOf(id.trim(), caller);
            if (order == null) {
                continue;
            }
            int step = step(order);
            long now = System.currentTimeMillis();
            long moved = order.has("moved_at") ? order.get("moved_at").getAsLong() : order.get("created_at").getAsLong() * 1000;
            if (step >= 0 && step < STATUSES.length - 1 && now >= moved + STEP_MILLIS) {
                step++;
                order.addProperty("status", STATUSES[step][0]);
                order.addProperty("delivery_status", STATUSES[step][1]);
                order.addProperty("status_text", STATUS_TEXTS[step]);
                order.addProperty("moved_at", now);
            }
            open |= step < STATUSES.length - 1;
            polled.add(obj("tab", obj("hash_id", order.get("hash_id").getAsString(), "status", order.get("status").getAsInt(),
                    "delivery_status", order.get("delivery_status").getAsInt(), "status_text", order.get("status_text").getAsString())));
        }
        return obj("continue_polling", open ? 1 : 0, "polling_frequency", 30, "tabs", polled);
    }

    /** A delivered order's rating, 1 to 5; below 4 it needs the reason. */
    private JsonObject rate(JsonObject order, ApiRequest r) {
        int rating = r.getInt("rating", 0);
        if (order == null || order.get("status").getAsInt() != 6) {
            return obj("status", "failed", "message", "Only a delivered order can be rated");
        }
        if (rating < 1 || rating > 5 || rating < 4 && r.get("feedback_text", "").trim().isEmpty()) {
            return obj("status", "failed", "message", rating < 1 || rating > 5 ? "Rate from 1 to 5" : "Tell us what went wrong");
        }
        order.addProperty("rating", rating);
        if (rating < 4) {
            order.addProperty("feedback", r.get("feedback_text", "").trim());
        }
        return obj("status", "success", "message", "Thanks for rating your order");
    }

    /** Dismissing the rating prompt, the late-delivery answer, and marking the order delivered. */
    private JsonObject feedback(String endpoint, JsonObject order, ApiRequest r) {
        if (order == null) {
            return obj("status", "failed", "message", "No such order");
        }
        if (endpoint.equals("order/dismiss_rating.json")) {
            order.addProperty("rating_dismissed", true);
        } else if (endpoint.equals("order/mark_order_delivered.json")) {
            order.addProperty("status", 6);
            order.addProperty("delivery_status", 6);
            order.addProperty("status_text", STATUS_TEXTS[3]);
        } else {
            order.addProperty("delivery_feedback", r.get("response", r.get("feedback", "")));
        }
        return obj("status", "success", "message", "");
    }

    private JsonObject favourite(JsonObject order, ApiRequest r) {
        if (order == null) {
            return obj("status", "failed", "message", "No such order");
        }
        boolean favourite = !r.get("action", "set").equals("unset");
        order.addProperty("favorite", favourite);
        return obj("status", "success", "message", favourite ? "Added to your favourite orders" : "Removed from your favourite orders", "is_favorite", favourite ? 1 : 0);
    }

    /** The order again, priced from today's menu, for the menu to fill the cart with: code 2 when the place is closed now. */
    private JsonObject reorder(JsonObject order) {
        if (order == null) {
            return obj("status", "failed", "message", "No such order");
        }
        int resId = order.get("res_id").getAsInt();
        if (restaurants.get(resId).get("is_open_now").getAsInt() != 1) {
            return obj("status", "failed", "code", 2, "message", restaurants.get(resId).get("name").getAsString() + " is closed now", "tab", tabJson(order, true));
        }
        if (!order.has("items") || price(resId, order.getAsJsonArray("items")) == null) {
            return obj("status", "failed", "code", 3, "message", "The items of this order are not on the menu any more");
        }
        return obj("status", "success", "code", 0, "message", "", "tab", tabJson(order, true));
    }

    /** Legs of the way from the place to the drop point; a rider on its way covers one by each tracking call, short of the door (the status poll delivers). */
    private static final int RIDER_LEGS = 4;

    /** Where the order's rider is: at the place while it is prepared, then the legs covered of the way to the address's area. */
    private double[] riderAt(JsonObject order) {
        JsonObject from = subzones.get(restaurants.get(order.get("res_id").getAsInt()).get("subzone_id").getAsInt());
        JsonObject address = addresses.get(order.has("address_id") ? order.get("address_id").getAsInt() : 0);
        JsonObject to = address == null ? from : subzones.get(address.get("subzone_id").getAsInt());
        double covered = (order.has("rider_legs") ? order.get("rider_legs").getAsInt() : 0) / (double) RIDER_LEGS;
        double latitude = from.get("latitude").getAsDouble(), longitude = from.get("longitude").getAsDouble();
        return new double[]{latitude + (to.get("latitude").getAsDouble() - latitude) * covered,
                longitude + (to.get("longitude").getAsDouble() - longitude) * covered};
    }

    private JsonObject tracking(JsonObject order) {
        if (order == null || order.get("status").getAsInt() != 2) {
            return obj("status", "failed", "message", "This order can't be tracked now", "is_order_trackable", "0");
        }
        if (step(order) == 2) {
            order.addProperty("rider_legs", Math.min(RIDER_LEGS - 1, (order.has("rider_legs") ? order.get("rider_legs").getAsInt() : 0) + 1));
        }
        double[] rider = riderAt(order);
        return obj("status", "success", "message", order.get("status_text").getAsString(), "is_order_trackable", "1",
                "delivery_boy_latitude", rider[0], "delivery_boy_longitude", rider[1],
                "delivery_boy_name", "Rider", "delivery_boy_phone", restaurants.get(order.get("res_id").getAsInt()).get("mobile_phone").getAsString());
    }

    /** The stamps program: each delivered order at a place in it earns a stamp; a full card takes the reward off the next order. */
    private JsonObject loyalty(int userId, int start, int count) {
        int needed = loyalty.get("stamps_for_reward").getAsInt();
        JsonArray places = new JsonArray();
        List<Integer> resIds = new ArrayList<>();
        for (JsonElement resId : loyalty.getAsJsonArray("res_ids")) {
            resIds.add(resId.getAsInt());
        }
        for (int resId : resIds.subList(Math.min(start, resIds.size()), Math.min(resIds.size(), start + count))) {
            int stamps = 0;
            for (JsonObject order : ordersOf(userId, 3, false)) {
                stamps += order.get("res_id").getAsInt() == resId && order.get("status").getAsInt() == 6 ? 1 : 0;
            }
            JsonObject restaurant = restaurantJson(resId);
            restaurant.addProperty("accepts_loyalty", 1);
            restaurant.add("loyalty", obj("loyalty_count", stamps % needed, "max_loyalty_count", needed, "total_loyalty_count", stamps,
                    "loyalty_discount", loyalty.get("reward").getAsDouble(),
                    "loyalty_discount_text", money(resId, loyalty.get("reward").getAsDouble()) + " off every " + needed + "th order",
                    "loyalty_discount_available", stamps > 0 && stamps % needed == 0 ? 1 : 0));
            places.add(obj("restaurant", restaurant));
        }
        return obj("loyalty", obj("loyalty_heading", "Collect stamps", "loyalty_text", "Every delivered order at these places earns a stamp",
                "max_loyalty_count", needed), "restaurants", places, "has_more", resIds.size() > start + count ? "1" : "0");
    }

    /** A friend's code (first name and id, as referralcode.json gives it) taken before the user's first order, once. */
    private JsonObject applyFriendsCode(int userId, String code) {
        Integer friend = null;
        for (JsonObject user : users.values()) {
            String own = user.get("name").getAsString().split(" ")[0].toUpperCase(Locale.ROOT) + user.get("id").getAsInt();
            if (own.equalsIgnoreCase(code)) {
                friend = user.get("id").getAsInt();
            }
        }
        if (friend == null || friend == userId) {
            return obj("status", "failed", "message", friend == null ? "No such code" : "That is your own code");
        }
        if (invitedBy.containsKey(userId) || !ordersOf(userId, 0, false).isEmpty()) {
            return obj("status", "failed", "message", "A friend's code is only for your first order");
        }
        invitedBy.put(userId, friend);
        return obj("status", "success", "message", "Code applied: " + users.get(friend).get("name").getAsString().split(" ")[0]
                + "'s invite counts towards your first order");
    }

    /** A message to support about an order: it needs the concern; the number to call back on is optional. */
    private JsonObject contact(ApiRequest r, int caller) {
        if (r.get("data", "").trim().isEmpty()) {
            return obj("status", "failed", "message", "Tell us what went wrong");
        }
        contacts.add(obj("user_id", caller, "tab_id", r.get("tab_id", ""), "phone", r.get("phone_number", ""), "concern", r.get("data", "")));
        return obj("status", "success", "message", r.get("phone_number", "").trim().isEmpty() ? "Thanks, we will write to you soon" : "Thanks, we will call you back soon");
    }

    // ---- JSON helpers

    private static int parse(String id) {
        return id.matches("\\d+") ? Integer.parseInt(id) : 0;
    }

    private static Object[] refused() {
        return new Object[]{403, obj("response", obj("status", "failed", "message", "Please log in first")).toString()};
    }

    private static Object[] ok(JsonObject body) {
        return new Object[]{200, body.toString()};
    }
}
