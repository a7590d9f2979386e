// Stand-in for the app's API server (its backend can't be had): the table-booking part, answered
// from the "table_booking" section of data.json beside this file (which places take bookings,
// their seatings and covers, the users' bookings) and what the calls post. The codes a real server
// would send by SMS are kept here for a test to read (sentCode).
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers bookings/config, bookings/checkavailability, the phone check (bookings/verifyphone.xml,
 * bookings/checkphoneverification.xml), a new booking (zmezzo, medio), a booking's info, cancel,
 * modify and rate ({zmezzo|medio}/{id}/...), and the user's bookings (user/{uid}/bookings, .../unrated).
 */
public class BookingData {

    private static final Pattern BOOKING = Pattern.compile("(zmezzo|medio)/(\\d+)/(info|cancel|modify|rate)");
    private static final Pattern USER_BOOKINGS = Pattern.compile("user/(\\d+)/bookings(/unrated)?");
    private static final int PAGE_SIZE = 10;

    private final Map<Integer, JsonObject> users;
    private final IntFunction<JsonObject> placeJson;
    private final Map<Integer, JsonObject> places = new LinkedHashMap<>();
    private final JsonObject dialCodes;
    private final JsonArray reasons;
    private final List<JsonObject> bookings = new ArrayList<>();
    private final Map<Integer, JsonObject> phoneChecks = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<Integer, String> verifiedPhones = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 5000;

    BookingData(JsonObject set, Map<Integer, JsonObject> users, IntFunction<JsonObject> placeJson) {
        this.users = users;
        this.placeJson = placeJson;
        JsonObject booking = set.getAsJsonObject("table_booking");
        for (JsonElement place : booking.getAsJsonArray("places")) {
            places.put(place.getAsJsonObject().get("res_id").getAsInt(), place.getAsJsonObject());
        }
        for (JsonElement kept : booking.getAsJsonArray("bookings")) {
            bookings.add(kept.getAsJsonObject().deepCopy());
        }
        dialCodes = booking.getAsJsonObject("dial_codes");
        reasons = booking.getAsJsonArray("rating_reasons");
    }

    static boolean answers(String path) {
        return path.startsWith("bookings/") || path.equals("zmezzo") || path.equals("medio")
                || BOOKING.matcher(path).matches() || USER_BOOKINGS.matcher(path).matches();
    }

    /** The last code sent by SMS to the number, or null. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    synchronized Object[] answer(ApiRequest r, Integer caller) {
        if (caller == null) {
            return new Object[]{403, obj("status", "failed", "message", "Please log in first").toString()};
        }
        switch (r.path) {
            case "bookings/config":
                return config(r.getInt("res_id", 0), caller);
            case "bookings/checkavailability":
                return availability(r);
            case "bookings/verifyphone.xml":
                return verifyPhone(r, caller);
            case "bookings/checkphoneverification.xml":
                return checkPhone(r, caller);
            case "zmezzo":
            case "medio":
                return book(r.path.equals("medio"), r, caller, null);
            default:
                break;
        }
        Matcher booking = BOOKING.matcher(r.path);
        if (booking.matches()) {
            JsonObject kept = find(Integer.parseInt(booking.group(2)), caller);
            if (kept == null) {
                return new Object[]{404, obj("status", "failed", "message", "No such booking").toString()};
            }
            return booking.group(3).equals("info") ? ok(obj("response", bookingJson(kept)))
                    : booking.group(3).equals("cancel") ? cancel(kept)
                    : booking.group(3).equals("modify") ? book(booking.group(1).equals("medio"), r, caller, kept) : rate(kept, r);
        }
        Matcher user = USER_BOOKINGS.matcher(r.path);
        user.matches();
        if (Integer.parseInt(user.group(1)) != caller) {
            return new Object[]{403, obj("status", "failed", "message", "These are another user's bookings").toString()};
        }
        return user.group(2) != null ? ok(obj("response", unrated(caller))) : ok(history(r, caller));
    }

    // ---- places

    /** The place's booking flags, and the viewer's upcoming bookings there, on a restaurant as the API shows it. */
    synchronized JsonObject addToPlace(JsonObject restaurant, Integer viewer) {
        JsonObject place = places.get(restaurant.get("id").getAsInt());
        restaurant.addProperty("mezzo_support", place != null ? place.get("mezzo_support").getAsInt() : 0);
        restaurant.addProperty("medio_support", place != null ? place.get("medio_support").getAsInt() : 0);
        if (place != null) {
            restaurant.addProperty("mezzo_provider", place.get("provider").getAsString());
        }
        if (viewer != null) {
            JsonArray upcoming = new JsonArray();
            for (JsonObject booking : bookings) {
                if (booking.get("user_id").getAsInt() == viewer && booking.get("res_id").getAsInt() == restaurant.get("id").getAsInt()
                        && !isPast(booking) && !isCancelled(booking)) {
                    upcoming.add(obj("upcoming_booking", bookingJson(booking)));
                }
            }
            restaurant.add("upcoming_bookings", upcoming);
        }
        return restaurant;
    }

    private JsonObject restaurant(int resId) {
        return addToPlace(placeJson.apply(resId), null);
    }

    private int countryOf(int resId) {
        return placeJson.apply(resId).getAsJsonObject("location").get("country_id").getAsInt();
    }

    private Object[] config(int resId, int caller) {
        JsonObject place = places.get(resId);
        if (place == null) {
            return new Object[]{404, obj("status", "failed", "message", "This place does not take table bookings").toString()};
        }
        int country = countryOf(resId);
        JsonObject user = users.get(caller);
        String phone = verifiedPhones.get(caller);
        return ok(obj("phone_country_id", country, "phone_iso_code", dialCodes.get(String.valueOf(country)).getAsString(),
                "is_phone_verification_required", 1, "requires_slotlock", 0, "userdetails_modifiable", 1,
                "reservation_lead_time", String.valueOf(place.get("lead_minutes").getAsInt()),
                "max_advance_reservation", String.valueOf(place.get("advance_days").getAsInt()),
                "reservation_slot_span", place.get("slot_minutes").getAsInt(),
                "default_min_party_size", place.get("min_party").getAsInt(), "default_max_party_size", place.get("max_party").getAsInt(),
                "slot_type", "timeslot", "restaurant_notice", place.get("notice").getAsString(),
                "user", obj("id", caller, "name", user.get("name").getAsString(), "email", user.get("email").getAsString(),
                        "phone", phone, "phone_country_id", country, "is_phone_verified", phone != null)));
    }

    // ---- availability

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isPast(JsonObject booking) {
        return parse("yyyy-MM-dd HH:mm:ss", booking.get("booking_time").getAsString()).before(new Date());
    }

    private static boolean isCancelled(JsonObject booking) {
        return booking.get("status").getAsString().equals("Cancelled");
    }

    /** The seating times of a day: every slot of each of the place's seatings, from its first to its last table. */
    private List<Date> seatings(JsonObject place, Date day) {
        List<Date> times = new ArrayList<>();
        for (JsonElement seating : place.getAsJsonArray("seatings")) {
            Date from = parse("yyyy-MM-dd HH:mm", format("yyyy-MM-dd ", day) + seating.getAsJsonObject().get("from").getAsString());
            Date to = parse("yyyy-MM-dd HH:mm", format("yyyy-MM-dd ", day) + seating.getAsJsonObject().get("to").getAsString());
            for (Date time = from; !time.after(to); time = new Date(time.getTime() + place.get("slot_minutes").getAsInt() * 60000L)) {
                times.add(time);
            }
        }
        return times;
    }

    /** A table for the party is free at the time: far enough ahead, and the covers booked then (less a moved booking's) leave room for it. */
    private boolean isFree(JsonObject place, Date time, int partySize, JsonObject moved) {
        if (time.getTime() < System.currentTimeMillis() + place.get("lead_minutes").getAsInt() * 60000L) {
            return false;
        }
        int covers = 0;
        String at = format("yyyy-MM-dd HH:mm:ss", time);
        for (JsonObject booking : bookings) {
            if (booking != moved && booking.get("res_id").getAsInt() == place.get("res_id").getAsInt() && !isCancelled(booking)
                    && booking.get("booking_time").getAsString().equals(at)) {
                covers += booking.get("party_size").getAsInt();
            }
        }
        return covers + partySize <= place.get("covers_per_slot").getAsInt();
    }

    private JsonArray dealSlots(JsonObject place, Date day, int partySize) {
        JsonArray slots = new JsonArray();
        for (Date time : seatings(place, day)) {
            slots.add(obj("dealslot", obj("time", format("HH:mm:ss", time), "display_time", format("h:mm a", time),
                    "status", isFree(place, time, partySize, null) ? 1 : 0)));
        }
        return slots;
    }

    private static boolean anyFree(JsonArray slots) {
        for (JsonElement slot : slots) {
            if (slot.getAsJsonObject().getAsJsonObject("dealslot").get("status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The place's dates from today over its advance window, each with the times open to its
     * smallest party; with a date (dd/MM/yyyy), that day's party sizes, each with its times.
     */
    private Object[] availability(ApiRequest r) {
        JsonObject place = places.get(r.getInt("res_id", 0));
        if (place == null) {
            return ok(obj("status", "failed", "message", "This place does not take table bookings"));
        }
        int min = place.get("min_party").getAsInt(), max = place.get("max_party").getAsInt();
        JsonArray dates = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < place.get("advance_days").getAsInt(); i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            JsonArray times = dealSlots(place, day.getTime(), min);
            dates.add(obj("dateslot", obj("date", format("yyyy-MM-dd", day.getTime()), "min_ps", min, "max_ps", max,
                    "status", anyFree(times) ? 1 : 0, "dealslots", times)));
        }
        JsonObject reply = obj("status", "success", "dateslots", dates, "default_min_party_size", min, "default_max_party_size", max);
        if (!r.get("date", "").isEmpty()) {
            Date date = parse("dd/MM/yyyy", r.get("date", ""));
            if (date == null) {
                return ok(obj("status", "failed", "message", "Pick a date"));
            }
            JsonArray parties = new JsonArray();
            for (int size = min; size <= max; size++) {
                JsonArray times = dealSlots(place, date, size);
                parties.add(obj("partyslot", obj("size", size, "status", anyFree(times) ? 1 : 0, "dealslots", times)));
            }
            reply.add("partyslots", parties);
        }
        return ok(reply);
    }

    // ---- phone check

    private static Object[] xml(String... pairs) {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.append('<').append(pairs[i]).append('>').append(pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(pairs[i]).append('>');
        }
        return new Object[]{200, body.append("</response>").toString()};
    }

    /** Sends a four-digit code to the number (kept for sentCode); a number the user has verified needs none (code 1). */
    private Object[] verifyPhone(ApiRequest r, int caller) {
        String phone = r.get("phone", "").trim();
        if (!phone.matches("\\d{6,15}")) {
            return xml("status", "failed", "message", "Enter a phone number of 6 to 15 digits");
        }
        if (phone.equals(verifiedPhones.get(caller))) {
            return xml("status", "success", "code", "1");
        }
        int requestId = nextId++;
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        phoneChecks.put(requestId, obj("user_id", caller, "phone", phone, "code", code));
        sentCodes.put(phone, code);
        return xml("status", "success", "request_id", String.valueOf(requestId), "code", "0");
    }

    private Object[] checkPhone(ApiRequest r, int caller) {
        JsonObject check = phoneChecks.get(r.getInt("request_id", 0));
        if (check == null || check.get("user_id").getAsInt() != caller) {
            return xml("status", "failed", "message", "Ask for a new code");
        }
        if (!check.get("code").getAsString().equals(r.get("verification_code", "").trim())) {
            return xml("status", "failed", "message", "That code is not right");
        }
        phoneChecks.remove(r.getInt("request_id", 0));
        verifiedPhones.put(caller, check.get("phone").getAsString());
        return xml("status", "success", "message", "Your phone number is verified");
    }

    // ---- bookings

    private static Object[] ok(JsonObject body) {
        return new Object[]{200, body.toString()};
    }

    private static Object[] refused(String message) {
        return ok(obj("response", obj("status", "failed", "message", message)));
    }

    private JsonObject find(int orderId, int caller) {
        for (JsonObject booking : bookings) {
            if (booking.get("order_id").getAsInt() == orderId && booking.get("user_id").getAsInt() == caller) {
                return booking;
            }
        }
        return null;
    }

    /** A booking of a free table, or a kept upcoming one moved to it, for a verified phone; refused with the reason otherwise. */
    private Object[] book(boolean medio, ApiRequest r, int caller, JsonObject kept) {
        JsonObject place = places.get(r.getInt("res_id", 0));
        if (place == null || place.get(medio ? "medio_support" : "mezzo_support").getAsInt() != 1) {
            return refused("This place does not take these bookings");
        }
        if (kept != null && (isPast(kept) || isCancelled(kept) || kept.get("res_id").getAsInt() != place.get("res_id").getAsInt())) {
            return refused("This booking can't be changed");
        }
        for (String field : new String[]{"firstname", "lastname", "email", "phone", "date", "time", "party_size"}) {
            if (r.get(field, "").trim().isEmpty()) {
                return refused("Fill in the " + field.replace("_", " "));
            }
        }
        if (!r.get("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refused("Enter a valid email");
        }
        if (!r.get("phone", "").trim().equals(verifiedPhones.get(caller))) {
            return refused("Verify your phone number first");
        }
        int partySize = r.getInt("party_size", 0);
        Date time = parse("dd/MM/yyyy HH:mm:ss", r.get("date", "") + " " + r.get("time", ""));
        if (partySize < place.get("min_party").getAsInt() || partySize > place.get("max_party").getAsInt()) {
            return refused("Tables here seat " + place.get("min_party").getAsInt() + " to " + place.get("max_party").getAsInt() + " guests");
        }
        if (time == null || !seatings(place, time).contains(time) || !isFree(place, time, partySize, kept)) {
            return refused("That time is no longer free, pick another one");
        }
        JsonObject booking = obj("order_id", kept != null ? kept.get("order_id").getAsInt() : nextId++, "user_id", caller, "res_id", place.get("res_id").getAsInt(),
                "booking_from", medio ? "MEDIO" : "MEZZO", "party_size", partySize, "booking_time", format("yyyy-MM-dd HH:mm:ss", time),
                "created_time", format("yyyy-MM-dd HH:mm:ss", new Date()), "status", "Confirmed",
                "diner_first_name", r.get("firstname", "").trim(), "diner_last_name", r.get("lastname", "").trim(),
                "diner_email", r.get("email", "").trim(), "diner_phone", r.get("phone", "").trim(),
                "diner_country_id_numeric", r.getInt("country_id", 0), "diner_country_code_numeric", r.get("iso_code", ""),
                "notes", r.get("notes", ""), "is_birthday", r.getInt("is_birthday", 0), "is_anniversary", r.getInt("is_anniversary", 0),
                "is_firsttime", r.getInt("is_firsttime", 0), "rating", 0);
        bookings.remove(kept);
        bookings.add(booking);
        return ok(obj("response", obj("status", "success", "message", "Your table is booked", "booking", bookingJson(booking))));
    }

    /** A kept booking as the API shows it: its place, whether it is past, what can still be done with it. */
    private JsonObject bookingJson(JsonObject booking) {
        JsonObject json = booking.deepCopy();
        boolean past = isPast(booking), cancelled = isCancelled(booking);
        String status = cancelled ? "Cancelled" : past ? "Completed" : "Confirmed";
        json.addProperty("order_id", String.valueOf(booking.get("order_id").getAsInt()));
        json.addProperty("status", status);
        json.addProperty("status_color", cancelled ? "#CB202D" : "#3F7E00");
        json.addProperty("status_description", cancelled ? "This booking is cancelled" : past ? "" : "Your table is held for 15 minutes past the time");
        json.addProperty("past_booking_flag", past ? 1 : 0);
        json.addProperty("cancellable", past || cancelled ? 0 : 1);
        json.addProperty("modifiable", past || cancelled ? 0 : 1);
        json.addProperty("modified_flag", "0");
        json.addProperty("is_booking_confirmed", cancelled ? 0 : 1);
        json.addProperty("continue_polling", 0);
        json.addProperty("booking_provider_confirmation_id", "BK" + booking.get("order_id").getAsInt());
        json.add("restaurant", restaurant(booking.get("res_id").getAsInt()));
        json.add("reasons", reasons.deepCopy());
        return json;
    }

    private Object[] cancel(JsonObject booking) {
        if (isCancelled(booking) || isPast(booking)) {
            return refused(isCancelled(booking) ? "This booking is already cancelled" : "A past booking can't be cancelled");
        }
        booking.addProperty("status", "Cancelled");
        return ok(obj("response", obj("status", "success", "message", "Your booking is cancelled", "booking", bookingJson(booking))));
    }

    /** One rating (1 to 5, with a reason of that rating for 3 or less) of a past booking that was not cancelled. */
    private Object[] rate(JsonObject booking, ApiRequest r) {
        int rating = r.getInt("rating", 0);
        if (!isPast(booking) || isCancelled(booking) || booking.get("rating").getAsInt() != 0) {
            return refused("Only a past visit can be rated, once");
        }
        if (rating < 1 || rating > 5) {
            return refused("Rate the visit from 1 to 5");
        }
        if (rating <= 3 && !hasReason(r.getInt("reason_id", 0), rating)) {
            return refused("Pick what went wrong");
        }
        booking.addProperty("rating", rating);
        booking.addProperty("reason_id", r.getInt("reason_id", 0));
        booking.addProperty("no_show", r.getInt("no_show", 0));
        return ok(obj("response", obj("status", "success", "message", "Thanks for rating your visit")));
    }

    private boolean hasReason(int reasonId, int rating) {
        for (JsonElement reason : reasons) {
            if (reason.getAsJsonObject().get("reason_id").getAsInt() == reasonId && reason.getAsJsonObject().get("rating").getAsInt() == rating) {
                return true;
            }
        }
        return false;
    }

    /** The latest past visit that was neither cancelled nor rated; its rating sheet blocks the app until answered. */
    private JsonObject unrated(int caller) {
        JsonObject latest = null;
        for (JsonObject booking : bookings) {
            if (booking.get("user_id").getAsInt() == caller && isPast(booking) && !isCancelled(booking) && booking.get("rating").getAsInt() == 0
                    && (latest == null || booking.get("booking_time").getAsString().compareTo(latest.get("booking_time").getAsString()) > 0)) {
                latest = booking;
            }
        }
        return latest == null ? obj("show_blocker", 0) : obj("show_blocker", 1, "unrated_booking", bookingJson(latest));
    }

    /** The user's bookings (of one place, or the given order ids), upcoming ones first, a page from the offset. */
    private JsonObject history(ApiRequest r, int caller) {
        int resId = r.getInt("res_id", 0);
        String orderIds = "," + r.get("order_id", "").replace(" ", "") + ",";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject booking : bookings) {
            if (booking.get("user_id").getAsInt() == caller && (resId == 0 || booking.get("res_id").getAsInt() == resId)
                    && (orderIds.equals(",,") || orderIds.contains("," + booking.get("order_id").getAsInt() + ","))) {
                found.add(booking);
            }
        }
        found.sort(Comparator.comparing((JsonObject b) -> isPast(b)).thenComparing(b -> (isPast(b) ? -1 : 1)
                * parse("yyyy-MM-dd HH:mm:ss", b.get("booking_time").getAsString()).getTime()));
        int offset = Math.max(0, r.getInt("offset", 0));
        JsonArray page = new JsonArray();
        for (JsonObject booking : found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + PAGE_SIZE))) {
            page.add(obj("booking", bookingJson(booking)));
        }
        return obj("bookings", page, "has_more", offset + PAGE_SIZE < found.size() ? 1 : 0, "polling_frequency", 0, "continue_polling", 0);
    }
}
