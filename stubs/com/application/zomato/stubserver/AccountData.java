// Stand-in for the app's API server (its backend can't be had): the account part. A new sign-up
// stays unverified until the code that the server e-mails it comes back; no mail is sent, the code
// is kept in the user's record ("verification_code"), where a test reads it.
package com.application.zomato.stubserver;

import static com.application.zomato.stubserver.ApiData.obj;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers the e-mail check (verify.xml, verify.json), its resend (resend_verification_code.xml,
 * .json) and setpassword.json. A sign-up, or a login of an account not yet verified, is asked for
 * the code with a pending token; the check and the resend name that token.
 */
class AccountData {

    /** The picture of a user who has none: the server's default avatar. */
    private static final String DEFAULT_THUMB = "https://www.app.example/images/avatar.png";

    private final ApiData data;
    private final Map<Integer, JsonObject> users;
    private final Random random = new Random();

    AccountData(ApiData data, Map<Integer, JsonObject> users) {
        this.data = data;
        this.users = users;
    }

    static boolean answers(String endpoint) {
        return endpoint.matches("(verify|resend_verification_code)\\.(json|xml)|setpassword\\.json");
    }

    boolean unverified(JsonObject user) {
        return user.has("verification_code");
    }

    /** The code last e-mailed to the address, or null when none waits. */
    String verificationCode(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email) && unverified(user)) {
                return user.get("verification_code").getAsString();
            }
        }
        return null;
    }

    /** The sign-up or login reply that asks for the code: status 0, action "verify", the pending token. A new sign-up's code goes out. */
    JsonObject askForCode(JsonObject user) {
        if (!unverified(user)) {
            sendCode(user);
            user.addProperty("pending_token", UUID.randomUUID().toString().replace("-", ""));
        }
        return obj("status", "0", "action", "verify", "access_token", user.get("pending_token").getAsString(),
                "message", "Enter the code sent to " + user.get("email").getAsString());
    }

    private void sendCode(JsonObject user) {
        String last = unverified(user) ? user.get("verification_code").getAsString() : "";
        String code;
        do {
            code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        } while (code.equals(last));
        user.addProperty("verification_code", code);
    }

    private JsonObject pending(String token) {
        for (JsonObject user : users.values()) {
            if (unverified(user) && user.get("pending_token").getAsString().equals(token)) {
                return user;
            }
        }
        return null;
    }

    Object[] answer(String endpoint, ApiRequest r, Integer caller) {
        if (endpoint.equals("setpassword.json")) {
            return setPassword(r, caller);
        }
        boolean xml = endpoint.endsWith(".xml");
        JsonObject user = pending(r.get("access_token", ""));
        if (user == null) {
            return reply(xml, "failed", "No sign-up waits for a code");
        }
        if (endpoint.startsWith("resend")) {
            sendCode(user);
            return reply(xml, "success", "A new code is on its way to " + user.get("email").getAsString());
        }
        if (!user.get("verification_code").getAsString().equals(r.get("code", "").trim())) {
            return xml ? reply(true, "failed", "Wrong code") : ok(obj("response", obj("status", "0", "message", "Wrong code")));
        }
        user.remove("verification_code");
        user.remove("pending_token");
        JsonObject profile = data.signedIn(user);
        if (!xml) {
            return ok(obj("response", profile));
        }
        return ApiData.xmlOk(ApiData.xml("response", obj("status", "success", "user_id", profile.get("id"), "name", profile.get("name"),
                "no_of_reviews", profile.get("no_of_reviews"), "no_of_followers", profile.get("no_of_followers"),
                "foodie_level", profile.get("foodie_level"), "foodie_color", profile.get("foodie_color"),
                "thumb", profile.get("thumb").getAsString().isEmpty() ? DEFAULT_THUMB : profile.get("thumb").getAsString(),
                "access_token", profile.get("access_token"))));
    }

    /** Sets the signed-in user's password (an account made through Facebook has none), then the Facebook disconnect that waited for it. */
    private Object[] setPassword(ApiRequest r, Integer caller) {
        if (caller == null) {
            return new Object[]{403, obj("response", obj("status", "failed", "message", "Please log in first")).toString()};
        }
        if (r.get("password", "").length() < 6) {
            return reply(false, "failed", "A password needs six characters or more");
        }
        users.get(caller).addProperty("password", r.get("password", ""));
        if (users.get(caller).remove("facebook_disconnect_asked") != null) {
            data.userData.disconnectFacebook(caller);
        }
        return reply(false, "success", "Your password is set");
    }

    private static Object[] reply(boolean xml, String status, String message) {
        JsonObject reply = obj("status", status, "message", message);
        return xml ? ApiData.xmlOk(ApiData.xml("response", reply)) : ok(obj("response", reply));
    }

    private static Object[] ok(JsonObject body) {
        return new Object[]{200, body.toString()};
    }
}
