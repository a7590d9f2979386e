// Stand-in for the app's API server (its backend can't be had): the restaurant page's own answers,
// beside ApiData, which hands them on. From the "restaurant_pages" and "review_tags" parts of
// data.json: a place's opening hours, lunch cost, highlights, offers, events, menus (pages and
// text), daily menus, buffets, brunch and recommenders in restaurant.json; the offers a user saves;
// the images of the menu pages, one paper colour each; a place's
// events and menu pages; the people tagged in a review; error reports; and the distance between
// two points, as the map's distance matrix setting asks for it.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RestaurantPageData {

    private static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private final ApiData data;
    private final JsonObject pages;
    private final JsonObject reviewTags;
    private final Map<Integer, Set<Integer>> savedOffers = new HashMap<>();
    /** The error reports sent, each with its place, reasons and text. */
    public final List<JsonObject> reports = new ArrayList<>();

    RestaurantPageData(ApiData data) {
        this.data = data;
        JsonObject set = JsonParser.parseReader(new InputStreamReader(
                ApiData.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        pages = set.getAsJsonObject("restaurant_pages");
        reviewTags = set.getAsJsonObject("review_tags");
    }

    /** Answers the calls of this part, or null for any other. */
    Object[] answer(String endpoint, String id, ApiRequest r, Integer caller) {
        if (endpoint.matches("menus/\\d+/\\d+(_thumb)?\\.jpg")) {
            return menuPage(endpoint.split("/")[1], endpoint.split("/")[2]);
        }
        if (endpoint.matches("restaurant/\\d+/menus\\.json")) {
            String resId = endpoint.split("/")[1];
            return pages.has(resId) ? ApiData.ok(ApiData.obj("menu_classified", menus(resId, pages.getAsJsonObject(resId)))) : notFound("No menu for this place");
        }
        switch (endpoint) {
            case "getevents.json":
                JsonObject page = pages.getAsJsonObject(r.get("res_id", ""));
                return page == null ? notFound("No such place") : ApiData.ok(ApiData.obj("events", wrapped("event", page.getAsJsonArray("events"))));
            case "saveoffer.json":
                return caller == null ? refused() : saveOffer(r, caller);
            case "getsavedoffers.json":
                return caller == null ? refused() : ApiData.ok(ApiData.obj("response", savedOffers(caller, r.getInt("start", 0), r.getInt("count", 10))));
            case "taggedusers.json":
                JsonArray users = new JsonArray();
                JsonArray tagged = reviewTags.getAsJsonArray(r.get("review_id", ""));
                for (JsonElement userId : tagged == null ? new JsonArray() : tagged) {
                    users.add(ApiData.obj("user", data.userJson(userId.getAsInt(), caller)));
                }
                return ApiData.ok(ApiData.obj("users", users));
            case "contact.json":
                return report(r, caller);
            case "distancematrix/json":
                return ApiData.ok(distance(r.get("origins", ""), r.get("destinations", ""), r));
            case "directions/json":
                return ApiData.ok(directions(r));
            default:
                return null;
        }
    }

    /** Adds to a place's restaurant.json what its page shows beside the basics. */
    void addTo(JsonObject restaurant, int resId, Integer viewer) {
        restaurant.addProperty("use_numeric_cft", 1);
        JsonObject page = pages.getAsJsonObject(String.valueOf(resId));
        if (page == null) {
            return;
        }
        JsonArray timings = new JsonArray();
        for (int day = 0; day < DAYS.length; day++) {
            timings.add(ApiData.obj("timing", ApiData.obj("day", DAYS[day], "time", page.getAsJsonArray("hours").get(day).getAsString(), "day_of_the_week", day)));
        }
        restaurant.add("all_timings", timings);
        restaurant.addProperty("average_cost_for_two_lunch", page.get("cost_for_two_lunch").getAsDouble());
        restaurant.addProperty("known_for", page.get("known_for").getAsString());
        JsonObject highlights = new JsonObject();
        for (String kind : new String[]{"available", "unavailable"}) {
            JsonArray items = new JsonArray();
            for (JsonElement text : page.getAsJsonObject("highlights").getAsJsonArray(kind)) {
                items.add(ApiData.obj("text", text.getAsString(), "key", ""));
            }
            highlights.add(kind, items);
        }
        restaurant.add("highlights", highlights);
        JsonArray offers = new JsonArray();
        for (JsonElement offer : page.getAsJsonArray("offers")) {
            offers.add(ApiData.obj("offer", offerJson(offer.getAsJsonObject(), viewer)));
        }
        restaurant.add("offers", offers);
        restaurant.add("zomato_events", wrapped("event", page.getAsJsonArray("events")));
        restaurant.add("menu_classified", menus(String.valueOf(resId), page));
        restaurant.add("text_menus", textMenus(page.getAsJsonArray("text_menus")));
        addDailyMenus(restaurant, page.getAsJsonArray("daily_menus"));
        JsonArray buffets = new JsonArray();
        for (JsonElement buffet : page.getAsJsonArray("buffets")) {
            JsonObject detail = buffet.getAsJsonObject();
            buffets.add(ApiData.obj("buffet_detail", ApiData.obj("price", detail.get("price").getAsDouble(),
                    "taxes_extra_flag", detail.get("taxes_extra").getAsInt(), "detail", detail.get("detail").getAsString())));
        }
        restaurant.add("buffet_details_expanded", buffets);
        if (page.has("brunch")) {
            JsonObject brunch = page.getAsJsonObject("brunch");
            JsonArray prices = new JsonArray();
            for (JsonElement price : brunch.getAsJsonArray("prices")) {
                JsonObject detail = price.getAsJsonObject();
                prices.add(ApiData.obj("price_detail", ApiData.obj("price", detail.get("price").getAsInt(),
                        "details", detail.get("details").getAsString(), "taxes_extra_flag", detail.get("taxes_extra").getAsInt())));
            }
            restaurant.add("brunches", ApiData.obj("title", brunch.get("title").getAsString(), "description", brunch.get("description").getAsString(),
                    "start_time", brunch.get("start_time").getAsString(), "end_time", brunch.get("end_time").getAsString(), "price_details", prices));
        }
        restaurant.add("recommendation", recommendation(restaurant, page.getAsJsonArray("recommended_by"), viewer));
    }

    private static Object[] notFound(String message) {
        return new Object[]{404, ApiData.obj("status", "failed", "message", message).toString()};
    }

    private static Object[] refused() {
        return new Object[]{403, ApiData.response("failed", "Please log in first").toString()};
    }

    private static JsonArray wrapped(String key, JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            list.add(ApiData.obj(key, item.deepCopy()));
        }
        return list;
    }

    /** The menu's page groups, each page an image of the menu with its thumbnail (menus/{res id}/{page}.jpg, _thumb.jpg). */
    private JsonArray menus(String resId, JsonObject page) {
        JsonArray groups = new JsonArray();
        int number = 0;
        for (JsonElement group : page.getAsJsonArray("menus")) {
            JsonArray pagesOfGroup = new JsonArray();
            for (int i = 0; i < group.getAsJsonObject().get("pages").getAsInt(); i++) {
                number++;
                String image = data.photos.root + "menus/" + resId + "/" + number;
                pagesOfGroup.add(ApiData.obj("page", ApiData.obj("url", image + ".jpg", "thumb_url", image + "_thumb.jpg")));
            }
            groups.add(ApiData.obj("type", "menu", "label", group.getAsJsonObject().get("label").getAsString(), "pages", pagesOfGroup));
        }
        return groups;
    }

    /** A menu page's image, or its thumbnail: one paper colour, as high as a page is long. */
    private Object[] menuPage(String resId, String file) {
        int number = Integer.parseInt(file.replaceAll("\\D", ""));
        int count = 0;
        for (JsonElement group : pages.has(resId) ? pages.getAsJsonObject(resId).getAsJsonArray("menus") : new JsonArray()) {
            count += group.getAsJsonObject().get("pages").getAsInt();
        }
        if (number < 1 || number > count) {
            return notFound("No such menu page");
        }
        int width = file.contains("_thumb") ? 150 : 600;
        return new Object[]{200, PhotoData.solidJpeg(width, width * 4 / 3, new Color(0xF3E9D2))};
    }

    private static JsonArray dishes(JsonArray list) {
        JsonArray dishes = new JsonArray();
        int id = 1;
        for (JsonElement dish : list) {
            dishes.add(ApiData.obj("dish", ApiData.obj("dish_id", id++, "name", dish.getAsJsonArray().get(0).getAsString(),
                    "price", dish.getAsJsonArray().get(1).getAsString(), "description", "", "highlight", false)));
        }
        return dishes;
    }

    private static JsonArray textMenus(JsonArray menus) {
        JsonArray list = new JsonArray();
        int id = 1;
        for (JsonElement menu : menus) {
            JsonArray categories = new JsonArray();
            for (JsonElement category : menu.getAsJsonObject().getAsJsonArray("categories")) {
                categories.add(ApiData.obj("text_menu_category", ApiData.obj("category_id", id++, "name", category.getAsJsonObject().get("name").getAsString(),
                        "dishes", dishes(category.getAsJsonObject().getAsJsonArray("dishes")))));
            }
            list.add(ApiData.obj("text_menu", ApiData.obj("text_menu_id", id++, "name", menu.getAsJsonObject().get("name").getAsString(),
                    "text_menu_categories", categories)));
        }
        return list;
    }

    /** Each daily menu is today's, served between its hours. */
    private static void addDailyMenus(JsonObject restaurant, JsonArray menus) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        JsonArray list = new JsonArray();
        int id = 1;
        for (JsonElement item : menus) {
            JsonObject menu = item.getAsJsonObject();
            list.add(ApiData.obj("daily_menu", ApiData.obj("daily_menu_id", id++, "name", menu.get("name").getAsString(), "description", "",
                    "cost", menu.get("cost").getAsString(), "start_date", today + " " + menu.get("from").getAsString() + ":00",
                    "end_date", today + " " + menu.get("to").getAsString() + ":00", "dishes", dishes(menu.getAsJsonArray("dishes")))));
            restaurant.add("daily_menu_serving_time", ApiData.obj("start_time", menu.get("from").getAsString(), "end_time", menu.get("to").getAsString()));
        }
        restaurant.add("daily_menus", list);
    }

    /**
     * Who recommends the place: each one who reviewed or rated it 3.5 or more, then the users the
     * data names, as "rated" with their rating.
     */
    private JsonObject recommendation(JsonObject restaurant, JsonArray recommendedBy, Integer viewer) {
        JsonArray objects = new JsonArray();
        Set<Integer> counted = new LinkedHashSet<>();
        for (JsonElement item : restaurant.getAsJsonArray("reviews")) {
            JsonObject review = item.getAsJsonObject().getAsJsonObject("review");
            if (review.get("rating").getAsDouble() >= 3.5 && counted.add(review.get("user_id").getAsInt())) {
                objects.add(recommender(review.getAsJsonObject("user"), review.get("review_text").getAsString().isEmpty() ? "rated" : "reviewed",
                        review.get("rating").getAsDouble(), review.get("id").getAsInt()));
            }
        }
        for (JsonElement item : recommendedBy) {
            int userId = item.getAsJsonObject().get("user_id").getAsInt();
            if (counted.add(userId)) {
                objects.add(recommender(data.userJson(userId, viewer), "rated", item.getAsJsonObject().get("rating").getAsDouble(), 0));
            }
        }
        return ApiData.obj("id", restaurant.get("id").getAsInt(), "foodies_count", objects.size(),
                "template_text", objects.size() + " people recommend this place", "objects", objects);
    }

    private static JsonObject recommender(JsonObject user, String type, double rating, int reviewId) {
        return ApiData.obj("activity", ApiData.obj("id", user.get("id").getAsString(), "name", user.get("name").getAsString(), "type", type,
                "thumb", "", "rating", rating, "rating_color", rating >= 4.5 ? "3F7E00" : rating >= 4 ? "5BA829" : "9ACD32",
                "review_id", reviewId, "is_verified", user.get("is_verified").getAsInt()));
    }

    // ---- offers

    private JsonObject findOffer(int offerId) {
        for (Map.Entry<String, JsonElement> page : pages.entrySet()) {
            for (JsonElement offer : page.getValue().getAsJsonObject().getAsJsonArray("offers")) {
                if (offer.getAsJsonObject().get("offer_id").getAsInt() == offerId) {
                    JsonObject found = offer.getAsJsonObject().deepCopy();
                    found.addProperty("res_id", Integer.parseInt(page.getKey()));
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject offerJson(JsonObject offer, Integer viewer) {
        JsonObject json = offer.deepCopy();
        json.remove("res_id");
        json.addProperty("is_active", 1);
        json.addProperty("is_user_saved", viewer != null && savedOffers.computeIfAbsent(viewer, k -> new LinkedHashSet<>())
                .contains(offer.get("offer_id").getAsInt()) ? 1 : 0);
        return json;
    }

    private Object[] saveOffer(ApiRequest r, int caller) {
        JsonObject offer = findOffer(r.getInt("offer_id", 0));
        if (offer == null || offer.get("res_id").getAsInt() != r.getInt("res_id", 0)) {
            return ApiData.ok(ApiData.response("failed", "No such offer at this place"));
        }
        Set<Integer> saved = savedOffers.computeIfAbsent(caller, k -> new LinkedHashSet<>());
        if (r.get("action", "set").equals("unset")) {
            saved.remove(offer.get("offer_id").getAsInt());
        } else {
            saved.add(offer.get("offer_id").getAsInt());
        }
        return ApiData.ok(ApiData.response("success", saved.contains(offer.get("offer_id").getAsInt()) ? "Offer saved" : "Offer removed",
                "offer", offerJson(offer, caller)));
    }

    /** The user's saved offers, the latest first, each with its place. */
    private JsonObject savedOffers(int caller, int start, int count) {
        List<Integer> saved = new ArrayList<>(savedOffers.computeIfAbsent(caller, k -> new LinkedHashSet<>()));
        java.util.Collections.reverse(saved);
        JsonArray offers = new JsonArray();
        for (int offerId : saved.subList(Math.min(Math.max(0, start), saved.size()), Math.min(saved.size(), Math.max(0, start) + count))) {
            JsonObject offer = findOffer(offerId);
            JsonObject json = offerJson(offer, caller);
            json.add("restaurant", data.restaurantJson(offer.get("res_id").getAsInt(), caller));
            offers.add(ApiData.obj("offer", json));
        }
        return ApiData.obj("offers", offers, "total_saved_offers", saved.size());
    }

    // ---- error reports and distances

    /** A report names a place and either a reason or a description. */
    private Object[] report(ApiRequest r, Integer caller) {
        String reasons = r.get("error_type", "").trim();
        String description = r.get("description", "").trim();
        if (!data.restaurants.containsKey(r.getInt("res_id", 0)) || reasons.isEmpty() && description.isEmpty()) {
            return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "0", "message", "Tell us what is wrong")));
        }
        reports.add(ApiData.obj("res_id", r.getInt("res_id", 0), "user_id", caller == null ? 0 : caller, "error_type", reasons, "description", description));
        return ApiData.ok(ApiData.obj("response", ApiData.obj("status", "1", "message", "Thanks, we will look into it")));
    }

    /** The distance and time from the origin to the destination (lat,lon each), by car at 30 km/h or on foot at 5 km/h. */
    private static JsonObject distance(String origin, String destination, ApiRequest r) {
        // Only one origin and one destination are read here, each a numeric "lat,lon" pair. The
        // Google Distance Matrix API takes several of each, separated by "|", and answers with one
        // row per origin. Here such a list splits into more than two parts and gets
        // INVALID_REQUEST with no rows.
        String[] from = origin.split(",");
        String[] to = destination.split(",");
        if (from.length != 2 || to.length != 2) {
            return ApiData.obj("status", "INVALID_REQUEST", "rows", new JsonArray());
        }
        double km = ApiData.distanceKm(Double.parseDouble(from[0]), Double.parseDouble(from[1]), Double.parseDouble(to[0]), Double.parseDouble(to[1]));
        boolean imperial = r.get("units", "metric").equals("imperial");
        // Travel time comes from a fixed speed: 5 km/h for "walking" and 30 km/h for every other
        // mode, including bicycling or transit. The Google service times a routed trip instead.
        // For example, 3 km by car gives 3 / 30 * 3600 = 360 seconds, shown as "6 mins".
        int seconds = (int) Math.round(km / (r.get("mode", "driving").equals("walking") ? 5 : 30) * 3600);
        JsonArray elements = new JsonArray();
        // The duration text always says "mins", even for one minute, where the Google service
        // writes "1 min". The distance value stays in metres when units=imperial, as it does in
        // Google's answer.
        elements.add(ApiData.obj("status", "OK",
                "distance", ApiData.obj("text", String.format(Locale.ROOT, "%.1f %s", imperial ? km / 1.609 : km, imperial ? "mi" : "km"), "value", (int) Math.round(km * 1000)),
                "duration", ApiData.obj("text", Math.max(1, seconds / 60) + " mins", "value", seconds)));
        JsonArray rows = new JsonArray();
        rows.add(ApiData.obj("elements", elements));
        return ApiData.obj("status", "OK", "rows", rows);
    }

    /** A route from the origin to the destination: one leg, its distance and time as the distance matrix gives them. */
    private static JsonObject directions(ApiRequest r) {
        // A route here has one leg holding only distance and duration. The Google Directions API
        // also gives each leg its steps, addresses and polyline, which this stub leaves out.
        JsonObject matrix = distance(r.get("origin", ""), r.get("destination", ""), r);
        if (!matrix.get("status").getAsString().equals("OK")) {
            return ApiData.obj("status", "INVALID_REQUEST", "routes", new JsonArray());
        }
        JsonObject leg = matrix.getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject();
        leg.remove("status");
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        routes.add(ApiData.obj("legs", legs));
        return ApiData.obj("status", "OK", "routes", routes);
    }
}
