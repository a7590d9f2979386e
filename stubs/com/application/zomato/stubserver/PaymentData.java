// Stand-in for the app's API server (its backend can't be had): the payments part, answered from
// the "payments" section of data.json beside this file. No payment is ever charged: cards, wallets
// and balances live in the data, and what the calls post is kept for later calls.
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Answers referralcode.json and the payments/* calls of the payments library. */
class PaymentData {

    private final Map<Integer, JsonObject> users;
    private final Map<Integer, JsonObject> cities;
    private final List<JsonObject> orders;
    private final double referralCredit;
    private final int referralLimit;
    private final Map<Integer, Integer> referredBy = new HashMap<>();

    PaymentData(JsonObject set, Map<Integer, JsonObject> users, Map<Integer, JsonObject> cities, List<JsonObject> orders) {
        this.users = users;
        this.cities = cities;
        this.orders = orders;
        JsonObject payments = set.getAsJsonObject("payments");
        referralCredit = payments.get("referral_credit").getAsDouble();
        referralLimit = payments.get("referral_limit").getAsInt();
        for (Map.Entry<String, JsonElement> entry : payments.getAsJsonObject("referred_by").entrySet()) {
            referredBy.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsInt());
        }
    }

    static boolean answers(String endpoint) {
        return endpoint.equals("referralcode.json");
    }

    Object[] answer(String endpoint, ApiRequest r, Integer caller) {
        if (caller == null) {
            return new Object[]{403, obj("response", obj("status", "failed", "message", "Please log in first")).toString()};
        }
        return new Object[]{200, obj("response", referral(caller)).toString()};
    }

    private String money(int userId, double amount) {
        JsonObject city = cities.get(users.get(userId).get("city_id").getAsInt());
        return (city != null ? city.get("currency").getAsString() : "") + String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The user's code (first name and id); friends who order with it get the data set's credit, as does the user, up to its limit of friends. */
    private JsonObject referral(int userId) {
        String code = users.get(userId).get("name").getAsString().split(" ")[0].toUpperCase(Locale.ROOT) + userId;
        int referred = 0;
        for (int by : referredBy.values()) {
            referred += by == userId ? 1 : 0;
        }
        boolean ordered = false;
        for (JsonObject order : orders) {
            ordered |= order.get("user_id").getAsInt() == userId;
        }
        boolean canApply = !ordered && !referredBy.containsKey(userId);
        String credit = money(userId, referralCredit);
        return obj("status", "success", "referral_code", code, "referral_title", "Invite friends, get " + credit,
                "referral_message", "Friends get " + credit + " off their first order with your code, and you get " + credit + " in credits",
                "referral_detail_message", "Friends who ordered with your code so far: " + referred + ". Credits come once a friend's first order is delivered.",
                "referral_share_message", "Use my code " + code + " for " + credit + " off your first food order",
                "max_limit_exhausted", referred >= referralLimit ? 1 : 0,
                "can_apply_promo", obj("flag", canApply ? 1 : 0, "message", canApply ? "Got a friend's code? Apply it to your first order" : ""));
    }
}
