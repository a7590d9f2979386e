// Stand-in for the app's API server (its backend can't be had): the data set (data.json beside this
// file) and the answers to each endpoint, in the shapes the app's parsers read. What a call posts
// (sign-ups, sessions, reviews, ratings, bookmarks, collections, follows) is kept for later calls.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiData {

    private final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    final Map<Integer, JsonObject> subzones = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> cuisines = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> establishments = new LinkedHashMap<>();
    final Map<Integer, JsonObject> restaurants = new LinkedHashMap<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> collections = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> pydCollections = new ArrayList<>();
    private final JsonArray searchFilters;
    private final JsonArray homeSections;
    private final AdsData ads;
    final Map<Integer, Set<Integer>> follows = new HashMap<>();
    private final Map<Integer, Set<Integer>> wishlist = new HashMap<>();
    final Map<Integer, Set<Integer>> beenthere = new HashMap<>();
    private final Map<Integer, Set<Integer>> bookmarks = new HashMap<>();
    private final Map<Integer, Set<Integer>> viewed = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Long> lastRead = new HashMap<>();
    public final PhotoData photos;
    private int nextId = 1000;
    public final RestaurantPageData restaurantPages = new RestaurantPageData(this);
    private final SearchAndReviewData searchAndReviews = new SearchAndReviewData(this);
    public final PaymentData payments;
    public final BookingData bookings;
    private final AccountData account = new AccountData(this, users);
    private final InCarData inCar = new InCarData(cities, subzones);
    public final OrderData ordering;
    public final UserData userData = new UserData(this);
    private final KeyExchange keys;

    public ApiData() {
        JsonObject set = new JsonParser().parse(new InputStreamReader(
                ApiData.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        index(set, "cities", cities);
        index(set, "subzones", subzones);
        index(set, "cuisines", cuisines);
        index(set, "establishment_types", establishments);
        index(set, "restaurants", restaurants);
        index(set, "users", users);
        for (String list : new String[]{"reviews", "collections", "orders"}) {
            for (JsonElement item : set.getAsJsonArray(list)) {
                (list.equals("reviews") ? reviews : list.equals("collections") ? collections : orders).add(item.getAsJsonObject());
            }
        }
        for (JsonElement item : set.getAsJsonArray("pyd_collections")) {
            pydCollections.add(item.getAsJsonObject());
        }
        searchFilters = set.getAsJsonArray("search_filters");
        homeSections = set.getAsJsonArray("home_sections");
        ads = new AdsData(set.getAsJsonObject("ads"));
        relations(set, "follows", follows);
        relations(set, "wishlist", wishlist);
        relations(set, "beenthere", beenthere);
        relations(set, "bookmarked_collections", bookmarks);
        payments = new PaymentData(set, users, cities, orders);
        bookings = new BookingData(set, users, id -> restaurantJson(id, null));
        photos = new PhotoData(this, set);
        ordering = new OrderData(set, restaurants, subzones, cities, cuisines, users, orders, payments);
        keys = new KeyExchange(set);
    }

    private static void index(JsonObject set, String list, Map<Integer, JsonObject> into) {
        for (JsonElement item : set.getAsJsonArray(list)) {
            into.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject());
        }
    }

    private static void relations(JsonObject set, String name, Map<Integer, Set<Integer>> into) {
        for (Map.Entry<String, JsonElement> entry : set.getAsJsonObject(name).entrySet()) {
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                of(into, Integer.parseInt(entry.getKey())).add(id.getAsInt());
            }
        }
    }

    static Set<Integer> of(Map<Integer, Set<Integer>> relation, int id) {
        return relation.computeIfAbsent(id, key -> new LinkedHashSet<>());
    }

    /** The signed-in user of a session token, or null. */
    public synchronized Integer userOf(String accessToken) {
        return accessToken == null ? null : sessions.get(accessToken);
    }

    /** The code e-mailed to a sign-up that has not yet sent it back, or null. */
    public synchronized String verificationCode(String email) {
        return account.verificationCode(email);
    }

    /** Answers one call: {HTTP status, body}. */
    public synchronized Object[] answer(ApiRequest r) {
        String endpoint = r.path;
        String id = "";
        int suffix = r.path.indexOf(".json");
        if (suffix >= 0) {
            endpoint = r.path.substring(0, suffix + 5);
            id = r.path.substring(suffix + 5).replace("/", "");
        }
        Integer caller = userOf(r.accessToken);
        if (UserData.ENDPOINTS.contains(endpoint)) {
            return userData.answer(endpoint, r, caller);
        }
        if (photos.handles(r, endpoint)) {
            return photos.answer(r, endpoint, id, caller);
        }
        Object[] answered = searchAndReviews.answer(endpoint, id, r, caller);
        if (answered != null) {
            return answered;
        }
        switch (endpoint) {
            case "config.json":
            case "fb_token.json":
                return keys.answer(endpoint, r);
            case "event":
                // the analytics batches (EventUploadTask): taken, nothing reads them back
                return ok(response("success", ""));
            case "start.json":
                // a session that was never given or has been ended is refused; a call that shows none has nothing to check
                return ok(obj("is_access_token_valid", r.accessToken == null || r.accessToken.isEmpty() || caller != null ? 1 : 0));
            case "geocode.json":
                return ok(geocode(r.getDouble("lat", 0), r.getDouble("lon", 0)));
            case "city_suggestions.json":
                return ok(obj("location_suggestions", citySuggestions(r.get("city_ids", ""))));
            case "city_subzone_suggestions.json":
                return ok(obj("location_suggestions", locationSuggestions(r)));
            case "fetch_popular_subzones_nearby.json":
                return ok(obj("suggestions", popularSubzones(r)));
            case "auth.json":
                return auth(r);
            case "signup.json":
                return signup(r);
            case "logout.json":
                sessions.remove(r.accessToken);
                return ok(response("success", "You have been logged out"));
            case "forgot_password.json":
                return ok(response(findUser(r.get("email", "")) != null ? "success" : "failed",
                        findUser(r.get("email", "")) != null ? "A reset link is on its way" : "No account with this email"));
            case "addhardware.json":
            case "adduserdeviceinfo.json":
            case "log_exception.json":
            case "track_notification.json":
                return ok(response("success", ""));
            case "notifications.json":
                return caller == null ? refused() : ok(notifications(caller));
            case "updatenotificationlastread.json":
                if (caller != null) {
                    lastRead.put(caller, System.currentTimeMillis() / 1000);
                }
                return ok(response("success", ""));
            case "isnewsfeedavailable.json":
                return ok(response("success", "", "code", new JsonPrimitive(1)));
            case "interstitial.json":
                return ok(obj("is_campaign_present", 0));
            case "userdetails.json":
                return userDetails(parse(id, caller == null ? r.getInt("browser_id", 0) : caller), r.get("type", "info"),
                        caller != null ? caller : r.getInt("browser_id", 0));
            case "get_home_page_entities.json":
                return ok(ads.home(homePage(r, caller), r.getInt("city_id", 0), r.root));
            case "recommendations.json":
                return ok(recommendations(r, caller));
            case "get_search_tokens.json":
                return ok(obj("tokens", searchTokens(r.getInt("city_id", 0))));
            case "get_city_settings.json":
                return ok(obj("search_filters", wrapEach("search_filter", searchFilters), "meal_timings", new JsonArray(), "hero_image", ""));
            case "cuisines.json":
                return ok(obj("cuisines", wrapEach("cuisine", cityCuisines(r.getInt("city_id", 0)))));
            case "establishment_types.json":
                return ok(obj("establishment_types", wrapEach("establishment_type", new ArrayList<>(establishments.values()))));
            case "newsfeed.json":
                return ok(feed(reviewsBy(followedAndSelf(r.getInt("user_id", caller == null ? 0 : caller))), caller));
            case "citynewsfeed.json":
                return ok(feed(reviewsInCity(r.getInt("city_id", 0)), caller));
            case "suggestedusers.json":
                return ok(obj("users", suggestedUsers(r.getInt("city_id", 0), caller)));
            case "get_user_collections.json":
                return ok(obj("user_collections", userCollections(r, caller)));
            case "get_user_collection_details.json":
                return collectionDetails(r.getInt("user_collection_id", 0), r, caller);
            case "add_user_collection.json":
            case "edit_user_collection.json":
            case "delete_user_collection.json":
            case "bookmark_user_collection.json":
            case "manage_user_collection_restaurants.json":
                return caller == null ? refused() : changeCollection(endpoint, r, caller);
            case "autosuggest_restaurants.json":
                return ok(obj("suggestions", suggestions(r.get("q", ""), cityOfEntity(r.get("entity_type", "city"), r.getInt("entity_id", 0)))));
            case "search_restaurants.json":
                return ok(ads.search(search(r, caller), r.root));
            case "restaurant.json":
                return ads.restaurant(restaurantPage(parse(id, r.getInt("res_id", 0)), caller), r.root);
            case "lastviewedrestaurants.json":
                return ok(obj("restaurants", restaurantList(caller == null ? new ArrayList<>() : reversed(of(viewed, caller)), caller)));
            case "wishlist.json":
            case "beenthere.json":
                return caller == null ? refused() : markRestaurant(endpoint.equals("wishlist.json") ? wishlist : beenthere, r, caller);
            case "restaurant_reviews.json":
                return ok(restaurantReviews(r.getInt("res_id", 0), r.getInt("start", 0), r.getInt("count", 20), caller));
            case "review.json":
                return reviewPage(parse(id, r.getInt("review_id", 0)), caller);
            case "editreview.json":
                return caller == null ? refused() : editReview(parse(id, r.getInt("review_id", 0)), r, caller);
            case "reviews.json":
                return caller == null ? refused() : addReview(parse(id, r.getInt("res_id", 0)), r, caller);
            case "raterestaurant.json":
                return caller == null ? refused() : rate(r, caller);
            case "follow.json":
                return caller == null ? refused() : follow(r, caller);
            case "payments/zwallet.json":
                return caller == null ? refused() : ok(obj("response", obj("wallets", wrapEach("wallet", java.util.Collections.singletonList(wallet(caller))),
                        "transactions", new JsonArray(), "has_more", 0, "page", r.get("page", "0"))));
            case "pyd_collections.xml":
                // the in-car home's collections for the times of day, with the weather they suit
                return xmlOk(xmlEach("collections", "collection", inCity(pydCollections, r.getInt("city_id", 0))));
            case "collections.xml":
                return xmlOk(xmlEach("collections", "collection", inCarCollections(r.getInt("city_id", 0))));
            case "collection_restaurant.xml":
                return collectionRestaurants(r.getInt("collection_id", 0), caller);
            default:
                if (OrderData.answers(endpoint)) {
                    return ordering.answer(endpoint, id, r, caller);
                }
                if (PaymentData.answers(endpoint)) {
                    return payments.answer(endpoint, r, caller);
                }
                if (AccountData.answers(endpoint)) {
                    return account.answer(endpoint, r, caller);
                }
                Object[] restaurantPart = restaurantPages.answer(endpoint, id, r, caller);
                if (restaurantPart != null) {
                    return restaurantPart;
                }
                if (r.path.startsWith("ads/")) {
                    return ads.image(r.path);
                }
                if (InCarData.answers(endpoint)) {
                    return inCar.answer(r);
                }
                if (BookingData.answers(r.path)) {
                    return bookings.answer(r, caller);
                }
                return new Object[]{404, obj("status", "failed", "message", "No such endpoint: " + r.path).toString()};
        }
    }

    // ---- sessions

    private JsonObject findUser(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** A new session of the user, as a login opens it (a test signs in so the account that Facebook made, which has no password). */
    public synchronized String openSession(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    private Object[] auth(ApiRequest r) {
        if (r.params.containsKey("isGoogle")) {
            return ok(obj("response", obj("status", "0", "message", "Google sign-in is not available")));
        }
        JsonObject user = findUser(r.get("email", ""));
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(r.get("password", ""))) {
            return ok(obj("response", obj("status", "0", "message", "Wrong email or password")));
        }
        return ok(obj("response", account.unverified(user) ? account.askForCode(user) : signedIn(user)));
    }

    private Object[] signup(ApiRequest r) {
        String email = r.get("email", "").trim();
        String name = r.get("name", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || r.get("password", "").length() < 6 || name.isEmpty()) {
            return ok(obj("response", obj("status", "0", "message", "Give a name, a valid email and a password of six characters or more")));
        }
        if (findUser(email) != null) {
            return ok(obj("response", obj("status", "0", "message", "This email is already registered")));
        }
        JsonObject user = obj("id", nextId++, "name", name, "email", email, "password", r.get("password", ""),
                "city_id", 0);
        users.put(user.get("id").getAsInt(), user);
        return ok(obj("response", account.askForCode(user)));
    }

    JsonObject signedIn(JsonObject user) {
        int id = user.get("id").getAsInt();
        JsonObject profile = userJson(id, id);
        profile.addProperty("status", "1");
        profile.addProperty("access_token", openSession(id));
        profile.addProperty("thumb", "");
        profile.addProperty("is_verified", "1");
        return profile;
    }

    // ---- places

    JsonObject cityJson(int cityId) {
        JsonObject city = cities.get(cityId);
        return city == null ? obj("id", 0, "name", "") : city.deepCopy();
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double lat(JsonObject place) {
        return place.get("latitude").getAsDouble();
    }

    private static double lon(JsonObject place) {
        return place.get("longitude").getAsDouble();
    }

    /** A subzone as a location entity ("entity_*" names) with its city. */
    private JsonObject subzoneEntity(JsonObject subzone) {
        int cityId = subzone.get("city_id").getAsInt();
        int count = 0;
        for (JsonObject restaurant : restaurants.values()) {
            count += restaurant.get("subzone_id").getAsInt() == subzone.get("id").getAsInt() ? 1 : 0;
        }
        return obj("entity_type", "subzone", "entity_id", subzone.get("id").getAsInt(), "entity_name", subzone.get("name").getAsString(),
                "entity_latitude", lat(subzone), "entity_longitude", lon(subzone), "city", cityJson(cityId), "city_id", cityId,
                "city_name", cityJson(cityId).get("name").getAsString(), "real_city_name", cityJson(cityId).get("name").getAsString(),
                "restaurant_count", count);
    }

    private JsonObject cityEntity(JsonObject city) {
        int cityId = city.get("id").getAsInt();
        return obj("entity_type", "city", "entity_id", cityId, "entity_name", city.get("name").getAsString(),
                "entity_latitude", lat(city), "entity_longitude", lon(city), "city", cityJson(cityId), "city_id", cityId,
                "city_name", city.get("name").getAsString(), "real_city_name", city.get("name").getAsString());
    }

    /** The nearest subzone within 5 km, else the city within 50 km, else no entity (id 0). */
    private JsonObject geocode(double latitude, double longitude) {
        JsonObject nearest = null;
        for (JsonObject subzone : subzones.values()) {
            if (distanceKm(latitude, longitude, lat(subzone), lon(subzone)) <= 5
                    && (nearest == null || distanceKm(latitude, longitude, lat(subzone), lon(subzone)) < distanceKm(latitude, longitude, lat(nearest), lon(nearest)))) {
                nearest = subzone;
            }
        }
        if (nearest != null) {
            return subzoneEntity(nearest);
        }
        for (JsonObject city : cities.values()) {
            if (distanceKm(latitude, longitude, lat(city), lon(city)) <= 50) {
                return cityEntity(city);
            }
        }
        return obj("entity_type", "", "entity_id", 0, "entity_name", "");
    }

    private JsonArray citySuggestions(String cityIds) {
        JsonArray list = new JsonArray();
        for (JsonObject city : cities.values()) {
            if (cityIds.isEmpty() || ("," + cityIds.replace(" ", "") + ",").contains("," + city.get("id").getAsInt() + ",")) {
                list.add(cityJson(city.get("id").getAsInt()));
            }
        }
        return list;
    }

    /** Cities and subzones whose name holds the query, nearest first; all cities for an empty query. */
    private JsonArray locationSuggestions(ApiRequest r) {
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT);
        double latitude = r.getDouble("lat", 0), longitude = r.getDouble("lon", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject city : cities.values()) {
            if (city.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                found.add(cityEntity(city));
            }
        }
        for (JsonObject subzone : subzones.values()) {
            if (!q.isEmpty() && subzone.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                found.add(subzoneEntity(subzone));
            }
        }
        if (latitude != 0 || longitude != 0) {
            found.sort(Comparator.comparingDouble(e -> distanceKm(latitude, longitude,
                    e.get("entity_latitude").getAsDouble(), e.get("entity_longitude").getAsDouble())));
        }
        JsonArray list = new JsonArray();
        for (JsonObject entity : found.subList(0, Math.min(found.size(), r.getInt("count", 50)))) {
            list.add(entity);
        }
        return list;
    }

    private int cityOfEntity(String type, int id) {
        if (type.equals("subzone") && subzones.containsKey(id)) {
            return subzones.get(id).get("city_id").getAsInt();
        }
        return type.equals("city") ? id : 0;
    }

    private JsonArray popularSubzones(ApiRequest r) {
        int cityId = cityOfEntity(r.get("entity_type", ""), r.getInt("entity_id", 0));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject subzone : subzones.values()) {
            if (subzone.get("city_id").getAsInt() == cityId) {
                found.add(subzoneEntity(subzone));
            }
        }
        found.sort(Comparator.comparingInt(e -> -e.get("restaurant_count").getAsInt()));
        return array(found);
    }

    // ---- restaurants

    int cityOf(JsonObject restaurant) {
        return subzones.get(restaurant.get("subzone_id").getAsInt()).get("city_id").getAsInt();
    }

    private static String ratingText(double rating) {
        return rating >= 4.5 ? "Excellent" : rating >= 4 ? "Very Good" : rating >= 3.5 ? "Good" : rating >= 3 ? "Average" : "Poor";
    }

    private static String ratingColor(double rating) {
        return rating >= 4.5 ? "3F7E00" : rating >= 4 ? "5BA829" : rating >= 3.5 ? "9ACD32" : rating >= 3 ? "CDD614" : "CB202D";
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private JsonObject ratingJson(JsonObject restaurant) {
        double aggregate = restaurant.get("aggregate").getAsDouble();
        return obj("aggregate_rating", oneDecimal(aggregate), "rating_text", ratingText(aggregate),
                "rating_color", ratingColor(aggregate), "votes", String.valueOf(restaurant.get("votes").getAsInt()));
    }

    private String cuisineNames(JsonObject restaurant) {
        StringBuilder names = new StringBuilder();
        for (JsonElement id : restaurant.getAsJsonArray("cuisine_ids")) {
            names.append(names.length() > 0 ? ", " : "").append(cuisines.get(id.getAsInt()).get("name").getAsString());
        }
        return names.toString();
    }

    JsonObject myReview(int resId, Integer viewer) {
        for (JsonObject review : reviews) {
            if (viewer != null && review.get("res_id").getAsInt() == resId && review.get("user_id").getAsInt() == viewer) {
                return review;
            }
        }
        return null;
    }

    /** A restaurant as the API shows it to the viewer (its own wishlist, been-there and rating marks). */
    JsonObject restaurantJson(int resId, Integer viewer) {
        JsonObject restaurant = restaurants.get(resId);
        JsonObject subzone = subzones.get(restaurant.get("subzone_id").getAsInt());
        JsonObject city = cityJson(cityOf(restaurant));
        JsonObject mine = myReview(resId, viewer);
        JsonArray establishment = new JsonArray();
        establishment.add(obj("establishment_type", establishments.get(restaurant.get("establishment_id").getAsInt()).deepCopy()));
        boolean open = restaurant.get("is_open_now").getAsInt() == 1;
        boolean delivers = restaurant.get("has_online_delivery").getAsInt() == 1;
        return obj("id", resId, "name", restaurant.get("name").getAsString(), "subzone_id", subzone.get("id").getAsInt(),
                "location", obj("address", restaurant.get("address").getAsString() + ", " + subzone.get("name").getAsString(),
                        "locality", subzone.get("name").getAsString(),
                        "locality_verbose", subzone.get("name").getAsString() + ", " + city.get("name").getAsString(),
                        "city", city.get("name").getAsString(), "city_id", city.get("id").getAsInt(),
                        "country_id", city.get("country_id").getAsInt(),
                        "latitude", subzone.get("latitude").getAsString(), "longitude", subzone.get("longitude").getAsString()),
                "user_rating", ratingJson(restaurant), "cuisines", cuisineNames(restaurant),
                "average_cost_for_two", restaurant.get("average_cost_for_two").getAsDouble(),
                "currency", city.get("currency").getAsString(), "currency_affix", city.get("currency_affix").getAsString(),
                "use_numeric_cft", city.get("use_numeric_cft").getAsInt(),
                "mobile_phone", restaurant.get("mobile_phone").getAsString(),
                "mobile_phone_display", restaurant.get("mobile_phone").getAsString(),
                "thumb", "", "featured_image", "", "has_online_delivery", delivers ? 1 : 0,
                "is_delivering_now", delivers && open ? 1 : 0, "has_delivery", delivers ? 1 : 0,
                "is_open_now", open ? 1 : 0, "status_text", open ? "Open now" : "Closed now",
                "establishment_types", establishment, "has_my_review", mine != null ? 1 : 0,
                "wishlisters_count", countHolding(wishlist, resId), "been_there_count", countHolding(beenthere, resId),
                "user", obj("wishlist", viewerHas(wishlist, viewer, resId), "beenthere", viewerHas(beenthere, viewer, resId),
                        "favorite", "0", "rating", mine != null ? oneDecimal(mine.get("rating").getAsDouble()) : "0"));
    }

    static int countHolding(Map<Integer, Set<Integer>> relation, int id) {
        int count = 0;
        for (Set<Integer> ids : relation.values()) {
            count += ids.contains(id) ? 1 : 0;
        }
        return count;
    }

    private static String viewerHas(Map<Integer, Set<Integer>> relation, Integer viewer, int id) {
        return viewer != null && of(relation, viewer).contains(id) ? "true" : "false";
    }

    private JsonArray restaurantList(Collection<Integer> ids, Integer viewer) {
        JsonArray list = new JsonArray();
        for (int id : ids) {
            if (restaurants.containsKey(id)) {
                list.add(obj("restaurant", restaurantJson(id, viewer)));
            }
        }
        return list;
    }

    private static List<Integer> reversed(Collection<Integer> ids) {
        List<Integer> list = new ArrayList<>(ids);
        java.util.Collections.reverse(list);
        return list;
    }

    private Object[] restaurantPage(int resId, Integer caller) {
        if (!restaurants.containsKey(resId)) {
            return new Object[]{404, obj("status", "failed", "message", "No such restaurant").toString()};
        }
        if (caller != null) {
            of(viewed, caller).remove(resId);
            of(viewed, caller).add(resId);
        }
        JsonObject page = bookings.addToPlace(restaurantJson(resId, caller), caller);
        List<JsonObject> latest = reviewsOf(resId);
        JsonArray shown = new JsonArray();
        for (JsonObject review : latest.subList(0, Math.min(5, latest.size()))) {
            shown.add(obj("review", reviewJson(review, caller)));
        }
        page.add("reviews", shown);
        page.addProperty("all_reviews_count", latest.size());
        JsonObject mine = myReview(resId, caller);
        JsonArray my = new JsonArray();
        if (mine != null) {
            my.add(obj("review", reviewJson(mine, caller)));
        }
        page.add("my_review", my);
        page.addProperty("my_reviews_count", my.size());
        photos.addTo(page, resId, caller);
        restaurantPages.addTo(page, resId, caller);
        ordering.addDeliveryInfo(page, resId);
        return ok(page);
    }

    /** Restaurants of the search's place that match its query and filters (inside the area drawn on a map), sorted, one page of them. */
    JsonObject search(ApiRequest r, Integer caller) {
        String type = r.get("entity_type", "city");
        int entityId = r.getInt("entity_id", 0);
        int cityId = r.getInt("city_id", 0) > 0 ? r.getInt("city_id", 0) : cityOfEntity(type, entityId);
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT);
        String resList = r.get("reslist", "");
        double latitude = r.getDouble("lat", 0), longitude = r.getDouble("lon", 0);
        double[] polygon = SearchAndReviewData.numbers(r.get("polygon_lat_lon", ""));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject restaurant : restaurants.values()) {
            int id = restaurant.get("id").getAsInt();
            if (!resList.isEmpty()) {
                if (("," + resList + ",").contains("," + id + ",")) {
                    found.add(restaurant);
                }
                continue;
            }
            boolean matches = (cityId == 0 || cityOf(restaurant) == cityId)
                    && (!type.equals("subzone") || restaurant.get("subzone_id").getAsInt() == entityId)
                    && (r.getInt("subzone_id", 0) == 0 || restaurant.get("subzone_id").getAsInt() == r.getInt("subzone_id", 0))
                    && (q.isEmpty() || (restaurant.get("name").getAsString() + " " + cuisineNames(restaurant)).toLowerCase(Locale.ROOT).contains(q))
                    && (r.get("cuisine_id", "").isEmpty() || containsAny(restaurant.getAsJsonArray("cuisine_ids"), r.get("cuisine_id", "")))
                    && (r.getInt("establishment_type", 0) == 0 || restaurant.get("establishment_id").getAsInt() == r.getInt("establishment_type", 0))
                    && (r.getInt("online_order", 0) == 0 || restaurant.get("has_online_delivery").getAsInt() == 1)
                    && restaurant.get("aggregate").getAsDouble() >= r.getDouble("minrating", 0)
                    && restaurant.get("average_cost_for_two").getAsDouble() >= r.getDouble("mincft", 0)
                    && (r.getDouble("maxcft", 0) <= 0 || restaurant.get("average_cost_for_two").getAsDouble() <= r.getDouble("maxcft", 0))
                    && (r.getInt("opennow", 0) == 0 || restaurant.get("is_open_now").getAsInt() == 1)
                    && (r.getInt("wishlist", 0) == 0 || viewerHas(wishlist, caller, id).equals("true"))
                    && (polygon.length < 6 || SearchAndReviewData.inside(polygon, lat(subzones.get(restaurant.get("subzone_id").getAsInt())),
                    lon(subzones.get(restaurant.get("subzone_id").getAsInt()))));
            if (matches) {
                found.add(restaurant);
            }
        }
        String sort = r.get("sort", "popularity");
        if (sort.equals("rating")) {
            found.sort(Comparator.comparingDouble(e -> -e.get("aggregate").getAsDouble()));
        } else if (sort.equals("cost")) {
            found.sort(Comparator.comparingDouble(e -> e.get("average_cost_for_two").getAsDouble()));
        } else if (sort.equals("distance") && (latitude != 0 || longitude != 0)) {
            found.sort(Comparator.comparingDouble(e -> {
                JsonObject subzone = subzones.get(e.get("subzone_id").getAsInt());
                return distanceKm(latitude, longitude, lat(subzone), lon(subzone));
            }));
        } else {
            found.sort(Comparator.comparingInt(e -> -e.get("votes").getAsInt()));
        }
        // rating goes highest first and cost lowest first, unless the order asks for the other way
        if ((sort.equals("rating") || sort.equals("cost")) && r.get("order", "").equals(sort.equals("rating") ? "asc" : "desc")) {
            java.util.Collections.reverse(found);
        }
        int start = Math.max(0, r.getInt("start", 0));
        List<Integer> page = new ArrayList<>();
        for (JsonObject restaurant : found.subList(Math.min(start, found.size()), Math.min(found.size(), start + r.getInt("count", 20)))) {
            page.add(restaurant.get("id").getAsInt());
        }
        JsonObject response = obj("results_start", start, "results_shown", page.size(), "all_results", found.size(),
                "restaurants", restaurantList(page, caller), "search_id", "", "show_ad_mob", 0);
        if (type.equals("subzone") && subzones.containsKey(entityId)) {
            response.addProperty("subzone_id", entityId);
            response.addProperty("subzone_name", subzones.get(entityId).get("name").getAsString());
        }
        return response;
    }

    /** The places of the city whose name holds the typed text, as restaurant suggestions. */
    private JsonArray suggestions(String q, int cityId) {
        JsonArray list = new JsonArray();
        for (JsonObject restaurant : restaurants.values()) {
            int id = restaurant.get("id").getAsInt();
            if (!q.trim().isEmpty() && (cityId == 0 || cityOf(restaurant) == cityId)
                    && restaurant.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) {
                list.add(obj("suggestion", obj("suggestion_id", String.valueOf(id), "suggestion_type", "RESTAURANT",
                        "suggestion", restaurant.get("name").getAsString(), "res_id", id, "entity_id", id,
                        "subtext", subzones.get(restaurant.get("subzone_id").getAsInt()).get("name").getAsString())));
            }
        }
        return list;
    }

    private static boolean containsAny(JsonArray ids, String wanted) {
        for (String one : wanted.split(",")) {
            for (JsonElement id : ids) {
                if (one.trim().equals(id.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<JsonObject> cityCuisines(int cityId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject restaurant : restaurants.values()) {
            if (cityId == 0 || cityOf(restaurant) == cityId) {
                for (JsonElement id : restaurant.getAsJsonArray("cuisine_ids")) {
                    ids.add(id.getAsInt());
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            list.add(cuisines.get(id));
        }
        return list;
    }

    private JsonArray searchTokens(int cityId) {
        JsonArray tokens = new JsonArray();
        for (JsonObject cuisine : cityCuisines(cityId)) {
            tokens.add(obj("token", obj("title", cuisine.get("name").getAsString(), "image_url", "",
                    "search_params", "cuisine_id=" + cuisine.get("id").getAsInt(), "is_selectable", 1)));
        }
        return tokens;
    }

    /** Home's sections: each one a search over the place, its restaurants as tiles. */
    private JsonObject homePage(ApiRequest r, Integer caller) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : homeSections) {
            JsonObject section = element.getAsJsonObject();
            ApiRequest query = new ApiRequest();
            query.params.putAll(r.params);
            ApiServer.parseUrlEncoded(section.get("search_param").getAsString(), query.params);
            JsonArray tiles = new JsonArray();
            for (JsonElement found : search(query, caller).getAsJsonArray("restaurants")) {
                JsonObject restaurant = found.getAsJsonObject().getAsJsonObject("restaurant");
                tiles.add(obj("heading_text", restaurant.get("name").getAsString(),
                        "location_text", restaurant.getAsJsonObject("location").get("locality").getAsString(),
                        "description_text", restaurant.get("cuisines").getAsString(), "image_path", "",
                        "entity_id", restaurant.get("id").getAsString(), "entity_type", "restaurant",
                        "latitude", restaurant.getAsJsonObject("location").get("latitude").getAsString(),
                        "longitude", restaurant.getAsJsonObject("location").get("longitude").getAsString(),
                        "rating", restaurant.getAsJsonObject("user_rating"),
                        "is_wishlisted", restaurant.getAsJsonObject("user").get("wishlist").getAsString()));
            }
            if (tiles.size() > 0) {
                sections.add(obj("heading", section.get("heading").getAsString(), "description", section.get("description").getAsString(),
                        "see_all_text", section.get("see_all_text").getAsString(),
                        "filter_param", section.get("search_param").getAsString(), "ad_category_section_tiles", tiles));
            }
        }
        return obj("location_id", r.get("entity_id", ""), "location_type", r.get("entity_type", ""), "show_ad_mob", 0,
                "spotlight_ads", new JsonArray(), "ad_category_sections", sections, "should_show_see_all_places", 1);
    }

    /** Well rated places of the city that the viewer has neither been to nor reviewed. */
    private JsonObject recommendations(ApiRequest r, Integer caller) {
        int cityId = r.getInt("city_id", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject restaurant : restaurants.values()) {
            int id = restaurant.get("id").getAsInt();
            if (cityOf(restaurant) == cityId && restaurant.get("aggregate").getAsDouble() >= 3.5
                    && viewerHas(beenthere, caller, id).equals("false") && myReview(id, caller) == null) {
                found.add(restaurant);
            }
        }
        found.sort(Comparator.comparingDouble(e -> -e.get("aggregate").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject restaurant : found) {
            JsonObject shown = restaurantJson(restaurant.get("id").getAsInt(), caller);
            list.add(obj("recommendation", obj("title", shown.get("name").getAsString(), "subtitle", shown.get("cuisines").getAsString(),
                    "subzone_name", shown.getAsJsonObject("location").get("locality").getAsString(), "image_url", "",
                    "deeplink", "zomato://r/" + shown.get("id").getAsInt(), "recommendation_id", shown.get("id").getAsString(),
                    "rating", shown.getAsJsonObject("user_rating"))));
        }
        return obj("recommendations", list, "location_type", r.get("location_type", ""), "location_id", r.get("location_id", ""));
    }

    private Object[] markRestaurant(Map<Integer, Set<Integer>> relation, ApiRequest r, int caller) {
        int resId = r.getInt("res_id", 0);
        if (!restaurants.containsKey(resId)) {
            return ok(response("failed", "No such restaurant"));
        }
        if (r.get("action", "set").equals("unset")) {
            of(relation, caller).remove(resId);
        } else {
            of(relation, caller).add(resId);
        }
        return ok(response("success", "Saved", "restaurant", restaurantJson(resId, caller)));
    }

    // ---- reviews and ratings

    private List<JsonObject> reviewsOf(int resId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (review.get("res_id").getAsInt() == resId) {
                list.add(review);
            }
        }
        list.sort(Comparator.comparingLong(e -> -e.get("timestamp").getAsLong()));
        return list;
    }

    JsonObject reviewJson(JsonObject review, Integer viewer) {
        double rating = review.get("rating").getAsDouble();
        long timestamp = review.get("timestamp").getAsLong();
        int id = review.get("id").getAsInt();
        JsonObject restaurant = restaurantJson(review.get("res_id").getAsInt(), viewer);
        return searchAndReviews.withLikesAndPhotos(obj("id", id, "review_id", id, "res_id", review.get("res_id").getAsInt(), "user_id", review.get("user_id").getAsInt(),
                "review_text", review.get("review_text").getAsString(), "rating", rating, "user_rating", rating,
                "rating_text", ratingText(rating), "rating_color", ratingColor(rating), "timestamp", timestamp,
                "review_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(timestamp * 1000)),
                "review_time_friendly", new SimpleDateFormat("MMM d, yyyy", Locale.ROOT).format(new Date(timestamp * 1000)),
                "likes_count", 0, "comments_count", 0, "is_liked", 0,
                "user", userJson(review.get("user_id").getAsInt(), viewer), "restaurant", restaurant), review.getAsJsonArray("photos"), viewer);
    }

    /** One page of a restaurant's written reviews, newest first (a rating without text is no review). */
    private JsonObject restaurantReviews(int resId, int start, int count, Integer viewer) {
        List<JsonObject> written = new ArrayList<>();
        for (JsonObject review : reviewsOf(resId)) {
            if (!review.get("review_text").getAsString().isEmpty()) {
                written.add(review);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject review : written.subList(Math.min(Math.max(0, start), written.size()), Math.min(written.size(), Math.max(0, start) + count))) {
            page.add(obj("review", reviewJson(review, viewer)));
        }
        return obj("total_reviews_count", written.size(), "everyone_tab_text", "Everyone", "filtered_reviews", obj("everyone_reviews", page));
    }

    /** Counts one more rating into the restaurant's aggregate. */
    private void countRating(int resId, double rating) {
        JsonObject restaurant = restaurants.get(resId);
        int votes = restaurant.get("votes").getAsInt();
        restaurant.addProperty("aggregate", (restaurant.get("aggregate").getAsDouble() * votes + rating) / (votes + 1));
        restaurant.addProperty("votes", votes + 1);
    }

    private Object[] addReview(int resId, ApiRequest r, int caller) {
        double rating = r.getDouble("rating", 0);
        String text;
        try {
            text = java.net.URLDecoder.decode(r.get("review", ""), "UTF-8").trim();
        } catch (Exception e) {
            text = r.get("review", "").trim();
        }
        if (!restaurants.containsKey(resId) || rating < 1 || rating > 5) {
            return ok(response("failed", "A review needs a restaurant and a rating from 1 to 5"));
        }
        JsonObject review = myReview(resId, caller);
        if (review == null) {
            review = obj("id", nextId++, "user_id", caller, "res_id", resId);
            reviews.add(review);
            countRating(resId, rating);
        }
        review.addProperty("rating", rating);
        review.addProperty("review_text", text);
        review.addProperty("timestamp", System.currentTimeMillis() / 1000);
        searchAndReviews.keepPhotos(review, r);
        return ok(response("success", "Your review has been posted", "review", reviewJson(review, caller)));
    }

    private Object[] reviewPage(int reviewId, Integer viewer) {
        for (JsonObject review : reviews) {
            if (review.get("id").getAsInt() == reviewId) {
                return ok(reviewJson(review, viewer));
            }
        }
        return new Object[]{404, obj("status", "failed", "message", "No such review").toString()};
    }

    /** A review is edited by its writer alone; the writer's one review of the place takes the new text and rating. */
    private Object[] editReview(int reviewId, ApiRequest r, int caller) {
        for (JsonObject review : reviews) {
            if (review.get("id").getAsInt() == reviewId && review.get("user_id").getAsInt() == caller) {
                return addReview(review.get("res_id").getAsInt(), r, caller);
            }
        }
        return ok(response("failed", "No such review of yours"));
    }

    private Object[] rate(ApiRequest r, int caller) {
        int resId = r.getInt("res_id", 0);
        // the rating window sends half stars counted twice (3.5 stars as 7)
        double rating = r.getDouble("rating", 0) / 2;
        if (!restaurants.containsKey(resId) || (r.get("type", "rate").equals("rate") && (rating < 1 || rating > 5))) {
            return ok(obj("response", obj("status", 0, "message", "A rating goes from 1 to 5")));
        }
        JsonObject review = myReview(resId, caller);
        if (r.get("type", "rate").equals("clear")) {
            reviews.remove(review);
        } else if (review == null) {
            reviews.add(obj("id", nextId++, "user_id", caller, "res_id", resId, "rating", rating, "review_text", "",
                    "timestamp", System.currentTimeMillis() / 1000));
            countRating(resId, rating);
        } else {
            review.addProperty("rating", rating);
        }
        JsonObject restaurant = restaurants.get(resId);
        double aggregate = restaurant.get("aggregate").getAsDouble();
        return ok(obj("response", obj("status", 1, "message", "Rating saved", "aggregate", oneDecimal(aggregate),
                "votes", restaurant.get("votes").getAsInt(), "rating_text", ratingText(aggregate), "rating_color", ratingColor(aggregate),
                "user_rating_color", ratingColor(rating))));
    }

    // ---- users and the feed

    /** A user's public profile; the email only to the user. */
    JsonObject userJson(int userId, Integer viewer) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return obj("id", 0, "name", "");
        }
        int reviewCount = 0;
        for (JsonObject review : reviews) {
            reviewCount += review.get("user_id").getAsInt() == userId && !review.get("review_text").getAsString().isEmpty() ? 1 : 0;
        }
        JsonObject json = obj("id", userId, "name", user.get("name").getAsString(),
                "profile_image", obj("thumb", "", "large", "", "thumb_exists", false),
                "city_id", user.get("city_id").getAsInt(), "city_name", cityJson(user.get("city_id").getAsInt()).get("name").getAsString(),
                "no_of_reviews", reviewCount, "no_of_photos", photos.countBy(userId),
                "no_of_followers", countHolding(follows, userId), "no_of_follows", of(follows, userId).size(),
                "is_followed", viewer != null && of(follows, viewer).contains(userId) ? 1 : 0, "is_verified", 1);
        if (viewer != null && viewer == userId) {
            json.addProperty("email", user.get("email").getAsString());
            json.addProperty("unread_count", notifications(userId).get("unread_notifications").getAsInt());
        }
        userData.addProfile(json, userId, viewer);
        return json;
    }

    private Object[] userDetails(int userId, String type, Integer viewer) {
        if (!users.containsKey(userId)) {
            return new Object[]{404, obj("status", "failed", "message", "No such user").toString()};
        }
        JsonObject profile = userJson(userId, viewer);
        profile.addProperty("no_of_wishlists", of(wishlist, userId).size());
        profile.addProperty("no_of_beenthere", of(beenthere, userId).size());
        int own = 0;
        for (JsonObject collection : collections) {
            own += collection.get("user_id").getAsInt() == userId ? 1 : 0;
        }
        profile.addProperty("no_of_collections", own);
        if (type.equals("wishlist") || type.equals("beenthere")) {
            profile.add(type, restaurantList(reversed(of(type.equals("wishlist") ? wishlist : beenthere, userId)), viewer));
        } else if (type.equals("follows") || type.equals("followedBy")) {
            JsonArray people = new JsonArray();
            for (int id : users.keySet()) {
                if (type.equals("follows") ? of(follows, userId).contains(id) : of(follows, id).contains(userId)) {
                    people.add(obj("user", userJson(id, viewer)));
                }
            }
            profile.add(type.equals("follows") ? "follows" : "followed_by", people);
        } else if (type.equals("reviews") || type.equals("journey")) {
            JsonArray written = new JsonArray();
            for (JsonObject review : reviewsBy(java.util.Collections.singleton(userId))) {
                written.add(obj("review", reviewJson(review, viewer)));
            }
            profile.add("reviews", written);
            if (type.equals("journey")) {
                profile.add("activities", userData.journey(feed(reviewsBy(java.util.Collections.singleton(userId)), viewer)));
            }
        }
        return ok(profile);
    }

    private Set<Integer> followedAndSelf(int userId) {
        Set<Integer> ids = new LinkedHashSet<>(of(follows, userId));
        ids.add(userId);
        return ids;
    }

    List<JsonObject> reviewsBy(Collection<Integer> userIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (userIds.contains(review.get("user_id").getAsInt()) && !review.get("review_text").getAsString().isEmpty()) {
                list.add(review);
            }
        }
        return list;
    }

    private List<JsonObject> reviewsInCity(int cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (cityOf(restaurants.get(review.get("res_id").getAsInt())) == cityId && !review.get("review_text").getAsString().isEmpty()) {
                list.add(review);
            }
        }
        return list;
    }

    /** Review stories, newest first: the reviewer as actor, the review with its restaurant as object. */
    private JsonObject feed(List<JsonObject> stories, Integer viewer) {
        stories.sort(Comparator.comparingLong(e -> -e.get("timestamp").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject review : stories) {
            JsonObject shown = reviewJson(review, viewer);
            JsonArray actors = new JsonArray();
            actors.add(obj("actor", obj("type", "user", "user", shown.get("user"))));
            JsonArray objects = new JsonArray();
            objects.add(obj("object", obj("type", "review", "review", shown, "restaurant", shown.get("restaurant"))));
            long timestamp = review.get("timestamp").getAsLong();
            items.add(obj("feed", obj("group_id", "review-" + review.get("id").getAsInt(), "score", timestamp, "timestamp", timestamp,
                    "action", "REVIEW", "summary", shown.getAsJsonObject("user").get("name").getAsString() + " reviewed "
                            + shown.getAsJsonObject("restaurant").get("name").getAsString(),
                    "actor_count", 1, "object_count", 1, "subject_count", 0, "actors", actors, "objects", objects)));
        }
        return obj("newsfeed", items, "more", 0, "show_ad_mob", 0, "suggested_friends_count", 0);
    }

    /** The reviews of the people the user follows, newest first; unread until the user marks them read. */
    private JsonObject notifications(int userId) {
        List<JsonObject> stories = reviewsBy(of(follows, userId));
        stories.sort(Comparator.comparingLong(e -> -e.get("timestamp").getAsLong()));
        JsonArray list = new JsonArray();
        int unread = 0;
        for (JsonObject review : stories) {
            int resId = review.get("res_id").getAsInt();
            boolean isUnread = review.get("timestamp").getAsLong() > lastRead.getOrDefault(userId, 0L);
            unread += isUnread ? 1 : 0;
            list.add(obj("notification", obj("type", "review", "entity_type", "restaurant", "entity_id", resId,
                    "message", users.get(review.get("user_id").getAsInt()).get("name").getAsString() + " reviewed "
                            + restaurants.get(resId).get("name").getAsString(),
                    "deeplink", "zomato://r/" + resId, "timestamp", review.get("timestamp").getAsString(), "unread", isUnread)));
        }
        return obj("notifications", list, "unread_notifications", unread, "more", 0);
    }

    private JsonArray suggestedUsers(int cityId, Integer caller) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users.values()) {
            int id = user.get("id").getAsInt();
            if ((caller == null || (id != caller && !of(follows, caller).contains(id)))
                    && (cityId == 0 || user.get("city_id").getAsInt() == cityId)) {
                list.add(obj("user", userJson(id, caller)));
            }
        }
        return list;
    }

    private Object[] follow(ApiRequest r, int caller) {
        int followed = r.getInt("followed_id", 0);
        if (!users.containsKey(followed) || followed == caller) {
            return ok(response("failed", "No such user to follow"));
        }
        if (r.get("action", "follow").equals("unfollow")) {
            of(follows, caller).remove(followed);
        } else {
            of(follows, caller).add(followed);
        }
        return ok(response("success", "", "user", userJson(followed, caller)));
    }

    // ---- collections

    JsonObject findCollection(int id) {
        for (JsonObject collection : collections) {
            if (collection.get("id").getAsInt() == id) {
                return collection;
            }
        }
        return null;
    }

    private JsonObject collectionJson(JsonObject collection, Integer viewer, int start, int count) {
        int id = collection.get("id").getAsInt();
        int owner = collection.get("user_id").getAsInt();
        JsonArray resIds = collection.getAsJsonArray("res_ids");
        JsonObject json = obj("user_collection_id", id, "name", collection.get("name").getAsString(),
                "description", collection.get("description").getAsString(), "tags", collection.has("tags") ? collection.get("tags").getAsString() : "",
                "num_restaurants", resIds.size(), "num_bookmarks", countHolding(bookmarks, id),
                "is_bookmarked", viewer != null && of(bookmarks, viewer).contains(id) ? 1 : 0,
                "collection_type", owner == 0 ? "featured" : "user", "type", "restaurants", "image_url", "", "tile_size", "small",
                "share_url", "http://share.example/c/" + id, "url", "http://share.example/c/" + id);
        if (owner != 0) {
            json.add("user", userJson(owner, viewer));
        }
        if (count > 0) {
            JsonArray items = new JsonArray();
            for (int i = start; i < Math.min(resIds.size(), start + count); i++) {
                items.add(obj("collection_item", obj("restaurant", restaurantJson(resIds.get(i).getAsInt(), viewer), "entity_type", "restaurant")));
            }
            json.add("collection_items", items);
        }
        return json;
    }

    /** The lists the collection screens show: featured (the city's), the viewer's own, bookmarked, its network's, or one user's. */
    private JsonObject userCollections(ApiRequest r, Integer caller) {
        int cityId = r.getInt("city_id", 0);
        int forUser = r.getInt("for_user_id", 0);
        Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
        for (String type : new String[]{"featured", "me", "bookmarked", "network", "user"}) {
            lists.put(type, new ArrayList<>());
        }
        for (JsonObject collection : collections) {
            int id = collection.get("id").getAsInt();
            int owner = collection.get("user_id").getAsInt();
            if (owner == 0 && collection.get("city_id").getAsInt() == cityId) {
                lists.get("featured").add(collection);
            }
            if (caller != null && owner == caller) {
                lists.get("me").add(collection);
            }
            if (caller != null && of(bookmarks, caller).contains(id)) {
                lists.get("bookmarked").add(collection);
            }
            if (caller != null && owner != 0 && of(follows, caller).contains(owner)) {
                lists.get("network").add(collection);
            }
            if (forUser != 0 && owner == forUser) {
                lists.get("user").add(collection);
            }
        }
        int start = Math.max(0, r.getInt("start", 0));
        int count = r.getInt("count", 20);
        JsonObject json = obj("start", start, "show_ad_mob", 0, "ad_mobs", new JsonArray());
        for (Map.Entry<String, List<JsonObject>> list : lists.entrySet()) {
            JsonArray shown = new JsonArray();
            for (JsonObject collection : list.getValue().subList(Math.min(start, list.getValue().size()), Math.min(list.getValue().size(), start + count))) {
                shown.add(obj("user_collection", collectionJson(collection, caller, 0, 0)));
            }
            json.add("user_collections_" + list.getKey(), shown);
            json.addProperty("user_collections_" + list.getKey() + "_count", list.getValue().size());
        }
        return json;
    }

    private Object[] collectionDetails(int id, ApiRequest r, Integer caller) {
        JsonObject collection = findCollection(id);
        if (collection == null) {
            return new Object[]{404, obj("status", "failed", "message", "No such collection").toString()};
        }
        return ok(collectionJson(collection, caller, Math.max(0, r.getInt("start", 0)), r.getInt("count", 10)));
    }

    // ---- the in-car screens' collections (XML)

    private static List<JsonObject> inCity(List<JsonObject> list, int cityId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list) {
            if (item.get("city_id").getAsInt() == cityId) {
                found.add(item);
            }
        }
        return found;
    }

    /** The city's featured collections as the in-car list shows them. */
    private List<JsonObject> inCarCollections(int cityId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject collection : inCity(collections, cityId)) {
            if (collection.get("user_id").getAsInt() == 0) {
                found.add(obj("collection_id", collection.get("id").getAsInt(), "title", collection.get("name").getAsString(),
                        "description", collection.get("description").getAsString(), "res_count", collection.getAsJsonArray("res_ids").size()));
            }
        }
        return found;
    }

    /** One collection's places, each a collection_item with its restaurant, then the collection itself. */
    private Object[] collectionRestaurants(int id, Integer caller) {
        JsonObject collection = findCollection(id);
        if (collection == null) {
            return new Object[]{404, "<result></result>"};
        }
        StringBuilder items = new StringBuilder();
        for (JsonElement resId : collection.getAsJsonArray("res_ids")) {
            items.append(xml("collection_item", obj("restaurant", restaurantJson(resId.getAsInt(), caller), "entity_type", "restaurant")));
        }
        return xmlOk("<result>" + items + xml("collections", obj("collection_id", id, "title", collection.get("name").getAsString())) + "</result>");
    }

    static Object[] xmlOk(String body) {
        return new Object[]{200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body};
    }

    private static String xmlEach(String tag, String itemTag, List<JsonObject> items) {
        StringBuilder out = new StringBuilder();
        for (JsonObject item : items) {
            out.append(xml(itemTag, item));
        }
        return "<" + tag + ">" + out + "</" + tag + ">";
    }

    /** A JSON value as an XML element: an object's members, and those of an array's objects, become its child elements. */
    static String xml(String tag, JsonElement value) {
        StringBuilder out = new StringBuilder("<" + tag + ">");
        for (JsonElement item : value.isJsonArray() ? value.getAsJsonArray() : java.util.Collections.singletonList(value)) {
            if (item.isJsonObject()) {
                for (Map.Entry<String, JsonElement> member : item.getAsJsonObject().entrySet()) {
                    out.append(xml(member.getKey(), member.getValue()));
                }
            } else if (!item.isJsonNull()) {
                out.append(item.getAsString().replace("&", "&amp;").replace("<", "&lt;"));
            }
        }
        return out.append("</").append(tag).append(">").toString();
    }

    private static JsonArray resIds(String list, JsonArray into) {
        for (String id : list.split(",")) {
            if (id.trim().matches("\\d+") && !into.contains(new JsonPrimitive(Integer.parseInt(id.trim())))) {
                into.add(Integer.parseInt(id.trim()));
            }
        }
        return into;
    }

    private Object[] changeCollection(String endpoint, ApiRequest r, int caller) {
        if (endpoint.equals("add_user_collection.json")) {
            if (r.get("name", "").trim().isEmpty()) {
                return ok(obj("status", "failed", "message", "A collection needs a name"));
            }
            JsonObject user = users.get(caller);
            JsonObject collection = obj("id", nextId++, "user_id", caller, "city_id", user.get("city_id").getAsInt(),
                    "name", r.get("name", "").trim(), "description", r.get("description", ""), "tags", r.get("tags", ""),
                    "res_ids", resIds(r.get("res_id_list", ""), new JsonArray()));
            collections.add(collection);
            return collectionSaved(collection, caller, "Collection created");
        }
        JsonObject collection = findCollection(r.getInt("user_collection_id", 0));
        if (collection == null) {
            return ok(endpoint.equals("delete_user_collection.json") ? response("failed", "No such collection")
                    : obj("status", "failed", "message", "No such collection"));
        }
        if (endpoint.equals("bookmark_user_collection.json")) {
            if (r.get("action", "add").equals("remove")) {
                of(bookmarks, caller).remove(collection.get("id").getAsInt());
            } else {
                of(bookmarks, caller).add(collection.get("id").getAsInt());
            }
            return collectionSaved(collection, caller, "Saved");
        }
        if (collection.get("user_id").getAsInt() != caller) {
            return new Object[]{403, (endpoint.equals("delete_user_collection.json") ? response("failed", "Only its owner can change a collection")
                    : obj("status", "failed", "message", "Only its owner can change a collection")).toString()};
        }
        if (endpoint.equals("delete_user_collection.json")) {
            collections.remove(collection);
            return ok(response("success", "Collection deleted"));
        }
        if (endpoint.equals("edit_user_collection.json")) {
            for (String field : new String[]{"name", "description", "tags"}) {
                if (r.params.containsKey(field)) {
                    collection.addProperty(field, r.get(field, ""));
                }
            }
        } else {
            JsonArray kept = new JsonArray();
            String removed = "," + r.get("removed_res_id_list", "").replace(" ", "") + ",";
            for (JsonElement id : collection.getAsJsonArray("res_ids")) {
                if (!removed.contains("," + id.getAsInt() + ",")) {
                    kept.add(id);
                }
            }
            collection.add("res_ids", resIds(r.get("added_res_id_list", r.get("res_id_list", "")), kept));
        }
        return collectionSaved(collection, caller, "Collection saved");
    }

    private Object[] collectionSaved(JsonObject collection, int caller, String message) {
        JsonArray holders = new JsonArray();
        holders.add(obj("user_collection", collectionJson(collection, caller, 0, collection.getAsJsonArray("res_ids").size())));
        // add, edit, bookmark and manage replies are read without the "response" envelope
        return ok(obj("status", "success", "message", message, "user_collections", holders));
    }

    // ---- orders

    /** The user's credits wallet: the balance that the data set gives the user, in the currency of the user's city. */
    private JsonObject wallet(int userId) {
        JsonObject user = users.get(userId);
        double balance = user.has("credits") ? user.get("credits").getAsDouble() : 0;
        String currency = cityJson(user.get("city_id").getAsInt()).has("currency") ? cityJson(user.get("city_id").getAsInt()).get("currency").getAsString() : "";
        return obj("wallet_id", userId, "user_id", userId, "type", "credits", "display_text", "Credits", "balance", balance,
                "currency", currency, "balance_display", currency + String.format(Locale.ROOT, "%.2f", balance));
    }

    // ---- JSON helpers

    static Object[] ok(JsonObject body) {
        return new Object[]{200, body.toString()};
    }

    static Object[] refused() {
        return new Object[]{403, response("failed", "Please log in first").toString()};
    }

    /** The {"response": {status, message, ...}} envelope of the write calls. */
    static JsonObject response(String status, String message, Object... more) {
        JsonObject inner = obj("status", status, "message", message);
        for (int i = 0; i + 1 < more.length; i += 2) {
            inner.add((String) more[i], (JsonElement) more[i + 1]);
        }
        return obj("response", inner);
    }

    private static int parse(String id, int fallback) {
        return id.matches("\\d+") ? Integer.parseInt(id) : fallback;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static JsonArray wrapEach(String key, Iterable<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(obj(key, ((JsonElement) item).deepCopy()));
        }
        return array;
    }

    /** An object from name/value pairs: strings, numbers, booleans or JSON values. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String name = (String) pairs[i];
            if (value instanceof JsonElement) {
                object.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(name, (Boolean) value);
            } else {
                object.addProperty(name, value == null ? null : value.toString());
            }
        }
        return object;
    }
}
