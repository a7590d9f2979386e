// Stand-in for the app's API server (its backend can't be had): the payments part, answered from
// the "payments" section of data.json beside this file. No payment is ever charged: cards, wallets
// and balances live in the data, a card vault and a payment gateway are played by this class (the
// gateway's page is served at payments/gateway), and what the calls post is kept for later calls.
// The codes a wallet would send by SMS are kept for a test to read (sentCode).
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** Answers referralcode.json and the payments/* calls of the payments library. */
public class PaymentData {

    private final Map<Integer, JsonObject> users;
    private final Map<Integer, JsonObject> cities;
    private final List<JsonObject> orders;
    private final double referralCredit;
    private final int referralLimit;
    private final Map<Integer, Integer> referredBy = new HashMap<>();
    private final String vault;
    private final String cardInfo;
    private final JsonArray cardTypes;
    private final Map<String, JsonObject> walletTypes = new LinkedHashMap<>();
    private final Map<Integer, String> phones = new HashMap<>();
    private final List<JsonObject> cards = new ArrayList<>();
    private final List<JsonObject> wallets = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> walletCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 7000;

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
        vault = payments.get("card_vault").getAsString();
        cardInfo = payments.get("card_info").getAsString();
        cardTypes = payments.getAsJsonArray("card_types");
        for (JsonElement type : payments.getAsJsonArray("wallet_types")) {
            walletTypes.put(type.getAsJsonObject().get("type").getAsString(), type.getAsJsonObject());
        }
        for (JsonObject user : users.values()) {
            if (user.has("phone")) {
                phones.put(user.get("id").getAsInt(), user.get("phone").getAsString());
            }
        }
        for (JsonElement card : payments.getAsJsonArray("cards")) {
            cards.add(card.getAsJsonObject().deepCopy());
        }
        for (JsonElement wallet : payments.getAsJsonArray("wallets")) {
            wallets.add(wallet.getAsJsonObject().deepCopy());
        }
    }

    static boolean answers(String endpoint) {
        return endpoint.equals("referralcode.json") || endpoint.startsWith("payments/");
    }

    /** The last code sent by SMS to the number to link a wallet, or null. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    synchronized Object[] answer(String endpoint, ApiRequest r, Integer caller) {
        if (endpoint.equals("payments/gateway") || endpoint.equals("payments/gateway/done")) {
            return gateway(r);
        }
        if (caller == null) {
            return new Object[]{403, obj("response", obj("status", "failed", "message", "Please log in first")).toString()};
        }
        switch (endpoint) {
            case "referralcode.json":
                return ok(referral(caller));
            case "payments/get_payment_methods.json":
                return ok(obj("payment_methods", paymentMethods(caller)));
            case "payments/get_wallets.json":
                return ok(obj("wallets", walletList(caller, r.get("wallet_ids", ""))));
            case "payments/tokenize_card.json":
                return new Object[]{200, obj("card", tokenize(r, caller)).toString()};
            case "payments/add_card.json":
                return addCard(r, caller);
            case "payments/verify_card.json":
                return ok(status(tokens.containsKey(r.get("card_token", "")) && r.get("cvv", "").matches("\\d{3,4}"), "The card is verified", "Check the card's CVV"));
            case "payments/edit_card.json":
                return editCard(r, caller);
            case "payments/set_favourite_card.json":
                return favourite(r.getInt("card_id", 0), caller);
            case "payments/remove_card.json":
                return ok(status(cards.remove(card(r.getInt("card_id", 0), caller)), "The card is removed", "No such card"));
            case "payments/add_wallet.json":
                return addWallet(r, caller);
            case "payments/link_wallet.json":
                return linkWallet(r, caller);
            case "payments/remove_wallet.json":
                return ok(status(wallets.remove(wallet(r.getInt("wallet_id", 0), caller)), "The wallet is unlinked", "No such wallet"));
            case "payments/add_money.json":
                return addMoney(r, caller);
            case "payments/cancel_transaction.json":
                return cancel(r.get("track_id", ""), caller);
            case "payments/url_flow_logging":
                return ok(status(true, "", ""));
            default:
                return new Object[]{404, obj("status", "failed", "message", "No such endpoint: " + endpoint).toString()};
        }
    }

    private static Object[] ok(JsonObject response) {
        return new Object[]{200, obj("response", response).toString()};
    }

    private static JsonObject status(boolean done, String message, String refusal) {
        return obj("status", done ? "success" : "failed", "message", done ? message : refusal);
    }

    private JsonObject city(int userId) {
        JsonObject city = cities.get(users.get(userId).get("city_id").getAsInt());
        return city != null ? city : obj("currency", "", "currency_affix", "prefix");
    }

    private String money(int userId, double amount) {
        return city(userId).get("currency").getAsString() + String.format(Locale.ROOT, "%.2f", amount);
    }

    // ---- referral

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

    // ---- cards

    private JsonObject card(int cardId, int userId) {
        for (JsonObject card : cards) {
            if (card.get("card_id").getAsInt() == cardId && card.get("user_id").getAsInt() == userId) {
                return card;
            }
        }
        return null;
    }

    /** Whether the card is the user's and verified. */
    boolean isVerifiedCard(int cardId, int userId) {
        return card(cardId, userId) != null && card(cardId, userId).get("card_status").getAsString().equals("verified");
    }

    /** The user's verified cards (each can pay), the wallets linked, and the methods and card types accepted. */
    JsonObject paymentMethods(int userId) {
        JsonArray saved = new JsonArray();
        for (JsonObject card : cards) {
            if (card.get("user_id").getAsInt() == userId && card.get("card_status").getAsString().equals("verified")) {
                JsonObject shown = card.deepCopy();
                shown.remove("user_id");
                shown.addProperty("valid_for_payment", 1);
                saved.add(obj("card", shown));
            }
        }
        JsonArray methods = new JsonArray();
        methods.add(obj("valid", obj("type", "card", "status", 1, "visible", 1, "payment_category", "card", "display_text", "Credit or debit card")));
        for (JsonObject type : walletTypes.values()) {
            methods.add(obj("valid", obj("type", type.get("type").getAsString(), "status", 1, "visible", 1,
                    "recharge_available", type.get("recharge_available").getAsInt(), "payment_category", "third_party_wallet",
                    "display_text", type.get("display_text").getAsString(), "img_url", "")));
        }
        JsonArray types = new JsonArray();
        for (JsonElement type : cardTypes) {
            types.add(obj("card_type", type.getAsString()));
        }
        return obj("cards", saved, "wallets", walletList(userId, ""), "valid_payment_methods", methods, "valid_card_types", types,
                "card_vault_settings", obj("vault_type", vault), "card_info_payments_settings", cardInfo,
                "phone_number", phones.containsKey(userId) ? phones.get(userId) : "", "email_required", 0);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static String typeOf(String number) {
        return number.matches("4\\d{12}(\\d{3})?") ? "visa" : number.matches("(5[1-5]\\d{4}|2[2-7]\\d{4})\\d{10}") ? "mastercard"
                : number.matches("3[47]\\d{13}") ? "american_express" : number.matches("(50|5[6-9]|6\\d)\\d{10,17}") ? "maestro" : "";
    }

    /** The vault keeps a card of an accepted type with a valid number, a month not past and its CVV, and gives its token. */
    private JsonObject tokenize(ApiRequest r, int userId) {
        String number = r.get("card_number", "").replace(" ", "");
        String type = typeOf(number);
        int month = r.getInt("expiry_month", 0), year = r.getInt("expiry_year", 0);
        Calendar now = Calendar.getInstance();
        boolean current = year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1);
        if (!luhn(number) || !cardTypes.toString().contains("\"" + type + "\"") || month < 1 || month > 12 || !current
                || !r.get("cvv", "").matches(type.equals("american_express") ? "\\d{4}" : "\\d{3}") || r.get("first_name", "").trim().isEmpty()) {
            return new JsonObject();
        }
        String token = "tok_" + nextId++;
        tokens.put(token, obj("user_id", userId, "card_type", type, "first_six_digits", number.substring(0, 6),
                "last_four_digits", number.substring(number.length() - 4), "card_expiry_month", String.format(Locale.ROOT, "%02d", month),
                "card_expiry_year", String.valueOf(year), "first_name", r.get("first_name", "").trim(), "last_name", r.get("last_name", "").trim()));
        return obj("card_token", token, "vault", vault);
    }

    private JsonObject transaction(String kind, int userId, int itemId, double amount, String baseUrl) {
        String trackId = "T" + nextId++;
        JsonObject transaction = obj("track_id", trackId, "kind", kind, "user_id", userId, "item_id", itemId, "amount", amount, "status", "pending");
        transactions.put(trackId, transaction);
        return obj("track_id", trackId, "checkout_url", baseUrl + "payments/gateway?track_id=" + trackId,
                "response_url", baseUrl + "payments/gateway/done");
    }

    /** A tokenized card is kept unverified; the gateway's page verifies it (nothing is charged). */
    private Object[] addCard(ApiRequest r, int userId) {
        JsonObject token = tokens.get(r.get("card_token", ""));
        if (token == null || token.get("user_id").getAsInt() != userId) {
            return ok(status(false, "", "This card could not be read, add it again"));
        }
        if (r.get("card_name", "").trim().isEmpty()) {
            return ok(status(false, "", "Give the card a name"));
        }
        tokens.remove(r.get("card_token", ""));
        JsonObject card = token.deepCopy();
        int cardId = nextId++;
        card.addProperty("card_id", cardId);
        card.addProperty("card_name", r.get("card_name", "").trim());
        card.addProperty("card_token", r.get("card_token", ""));
        card.addProperty("card_status", "unverified");
        card.addProperty("phone", r.get("phone", ""));
        card.addProperty("is_favourite", 0);
        cards.add(card);
        JsonObject reply = obj("status", "pending", "message", "Verify the card on its bank's page", "inserted_card_id", cardId);
        reply.add("transaction", transaction("card", userId, cardId, 0, r.root));
        return ok(reply);
    }

    private Object[] editCard(ApiRequest r, int userId) {
        JsonObject card = card(r.getInt("card_id", 0), userId);
        if (card == null || r.get("card_name", "").trim().isEmpty() || r.get("first_name", "").trim().isEmpty()) {
            return ok(status(false, "", card == null ? "No such card" : "Give the card a name and the holder's name"));
        }
        for (String field : new String[]{"first_name", "last_name", "phone", "card_name"}) {
            card.addProperty(field, r.get(field, "").trim());
        }
        return ok(status(true, "The card is saved", ""));
    }

    private Object[] favourite(int cardId, int userId) {
        JsonObject chosen = card(cardId, userId);
        if (chosen == null) {
            return ok(status(false, "", "No such card"));
        }
        for (JsonObject card : cards) {
            if (card.get("user_id").getAsInt() == userId) {
                card.addProperty("is_favourite", card == chosen ? 1 : 0);
            }
        }
        return ok(status(true, "This card is your favourite now", ""));
    }

    // ---- wallets

    private JsonObject wallet(int walletId, int userId) {
        for (JsonObject wallet : wallets) {
            if (wallet.get("wallet_id").getAsInt() == walletId && wallet.get("user_id").getAsInt() == userId) {
                return wallet;
            }
        }
        return null;
    }

    private JsonObject walletJson(JsonObject wallet) {
        int userId = wallet.get("user_id").getAsInt();
        JsonObject type = walletTypes.get(wallet.get("type").getAsString());
        return obj("wallet_id", wallet.get("wallet_id").getAsInt(), "user_id", userId, "type", wallet.get("type").getAsString(),
                "display_text", type.get("display_text").getAsString(), "balance", wallet.get("balance").getAsDouble(),
                "balance_display", money(userId, wallet.get("balance").getAsDouble()), "currency", city(userId).get("currency").getAsString(),
                "affix", city(userId).get("currency_affix").getAsString(), "max_recharge_amount", type.get("max_recharge_amount").getAsString(),
                "img_url", "");
    }

    /** The user's linked wallets, those of the comma-separated ids when given. */
    private JsonArray walletList(int userId, String ids) {
        JsonArray list = new JsonArray();
        for (JsonObject wallet : wallets) {
            if (wallet.get("user_id").getAsInt() == userId && (ids.isEmpty() || ("," + ids + ",").contains("," + wallet.get("wallet_id").getAsInt() + ","))) {
                list.add(obj("wallet", walletJson(wallet)));
            }
        }
        return list;
    }

    /** Sends a six-digit code to the number (the one posted, else the user's on file) to link a wallet of a known type. */
    private Object[] addWallet(ApiRequest r, int userId) {
        String type = r.get("type", "");
        String phone = r.get("phone", phones.containsKey(userId) ? phones.get(userId) : "");
        if (!walletTypes.containsKey(type)) {
            return ok(status(false, "", "This wallet can't be linked"));
        }
        for (JsonObject wallet : wallets) {
            if (wallet.get("user_id").getAsInt() == userId && wallet.get("type").getAsString().equals(type)) {
                return ok(status(false, "", "This wallet is linked already"));
            }
        }
        if (!phone.matches("\\d{6,15}")) {
            return ok(status(false, "", "Add a phone number to your account first"));
        }
        String reference = "A" + nextId++;
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        walletCodes.put(reference, obj("user_id", userId, "type", type, "phone", phone, "code", code));
        sentCodes.put(phone, code);
        JsonObject reply = status(true, "We sent a code to " + phone, "");
        reply.addProperty("auth_reference_id", reference);
        return ok(reply);
    }

    private Object[] linkWallet(ApiRequest r, int userId) {
        JsonObject pending = walletCodes.get(r.get("auth_reference_id", ""));
        if (pending == null || pending.get("user_id").getAsInt() != userId) {
            return ok(status(false, "", "Ask for a new code"));
        }
        if (!pending.get("code").getAsString().equals(r.get("auth_code", "").trim())) {
            return ok(status(false, "", "That code is not right"));
        }
        walletCodes.remove(r.get("auth_reference_id", ""));
        JsonObject wallet = obj("wallet_id", nextId++, "user_id", userId, "type", pending.get("type").getAsString(),
                "phone", pending.get("phone").getAsString(), "balance", 0, "reauthorize", 0);
        wallets.add(wallet);
        JsonObject reply = status(true, walletTypes.get(pending.get("type").getAsString()).get("display_text").getAsString() + " is linked", "");
        reply.add("wallet", walletJson(wallet));
        return ok(reply);
    }

    /** A recharge of a linked wallet, up to its type's limit, paid on the gateway's page. */
    private Object[] addMoney(ApiRequest r, int userId) {
        JsonObject wallet = wallet(r.getInt("wallet_id", 0), userId);
        double amount = r.getDouble("amount", 0);
        JsonObject reply;
        if (wallet == null) {
            reply = status(false, "", "No such wallet");
        } else if (wallet.get("reauthorize").getAsInt() == 1) {
            reply = status(false, "", "Sign in to " + walletTypes.get(wallet.get("type").getAsString()).get("display_text").getAsString() + " again");
        } else if (amount <= 0 || amount > walletTypes.get(wallet.get("type").getAsString()).get("max_recharge_amount").getAsDouble()) {
            reply = status(false, "", "Pick an amount up to the wallet's limit");
        } else {
            reply = transaction("recharge", userId, wallet.get("wallet_id").getAsInt(), amount, r.root);
            reply.remove("track_id");
            reply.addProperty("status", "success");
        }
        reply.addProperty("reauthorize", wallet != null && wallet.get("reauthorize").getAsInt() == 1 ? "true" : "false");
        return ok(reply);
    }

    /** A pending payment is cancelled: nothing is paid, and a card it was verifying is dropped. */
    private Object[] cancel(String trackId, int userId) {
        JsonObject transaction = transactions.get(trackId);
        if (transaction == null || transaction.get("user_id").getAsInt() != userId || !transaction.get("status").getAsString().equals("pending")) {
            return ok(status(false, "", "No payment to cancel"));
        }
        transaction.addProperty("status", "cancelled");
        if (transaction.get("kind").getAsString().equals("card")) {
            cards.remove(card(transaction.get("item_id").getAsInt(), userId));
        }
        return ok(status(true, "The payment was cancelled", ""));
    }

    // ---- the gateway's page

    private static Object[] page(String title, String body) {
        return new Object[]{200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>"};
    }

    /**
     * The page a payment's checkout url opens: what is paid and two links; paying settles the
     * payment (the wallet's balance grows, the card is verified) and the page goes on to the
     * response url with its status, as a gateway does.
     */
    private Object[] gateway(ApiRequest r) {
        JsonObject transaction = transactions.get(r.get("track_id", ""));
        if (transaction == null) {
            return page("Payment", "<p>No such payment.</p>");
        }
        String trackId = transaction.get("track_id").getAsString();
        String done = r.root + "payments/gateway/done?track_id=" + trackId + "&amp;status=";
        int userId = transaction.get("user_id").getAsInt();
        boolean card = transaction.get("kind").getAsString().equals("card");
        String action = r.get("action", "");
        if (!transaction.get("status").getAsString().equals("pending")) {
            return page("Payment", "<p>This payment is " + transaction.get("status").getAsString() + ".</p>");
        }
        if (action.equals("pay")) {
            transaction.addProperty("status", "success");
            if (card) {
                card(transaction.get("item_id").getAsInt(), userId).addProperty("card_status", "verified");
            } else {
                JsonObject wallet = wallet(transaction.get("item_id").getAsInt(), userId);
                wallet.addProperty("balance", wallet.get("balance").getAsDouble() + transaction.get("amount").getAsDouble());
            }
            return page("Paid", "<meta http-equiv=\"refresh\" content=\"0; url=" + done + "success\"><p>Done.</p>");
        }
        if (action.equals("decline")) {
            transaction.addProperty("status", "declined");
            return page("Declined", "<meta http-equiv=\"refresh\" content=\"0; url=" + done + "failed&amp;message=Declined+on+the+bank%27s+page\"><p>Declined.</p>");
        }
        String what = card ? "Verify the card ending " + card(transaction.get("item_id").getAsInt(), userId).get("last_four_digits").getAsString()
                + " (nothing is charged)" : "Pay " + money(userId, transaction.get("amount").getAsDouble()) + " into your wallet";
        String link = r.root + "payments/gateway?track_id=" + trackId + "&amp;action=";
        return page("Payment", "<p>" + what + "</p><p><a id=\"pay\" href=\"" + link + "pay\">Pay</a></p>"
                + "<p><a id=\"decline\" href=\"" + link + "decline\">Decline</a></p>");
    }
}
