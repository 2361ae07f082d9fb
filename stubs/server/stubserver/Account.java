/*
 * Replacement server routes (see StubServer) for the start and the account: the app's settings
 * (front/<provider>/android), login (auth), the profile of the token's user (users/get_user), the
 * push token registration, registration with a code sent by SMS (user/validate, users/register),
 * a new password sent by SMS (token/NEWPASS, sms/users/password/<mobile>), and the profile,
 * password, currency and language of the token's user (users/update/<id>, users/set_lang).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Account {

    static final int WRONG_CREDENTIALS = 401001;
    static final int NO_USER = 401;
    static final int WRONG_CODE = 406001;
    static final int NO_VALID_TOKEN = 406002;
    static final int ALREADY_REGISTERED = 406009;
    /** How long a code sent by SMS, and the registration token it gives, stay valid. */
    static final int EXPIRE_SECONDS = 300;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() {
    }

    static void register(StubServer s) {
        State state = s.state;

        // E1: the settings of one provider, with its guest account, services, banners, offers, magazines
        s.route("GET", "/api/v3/front/([^/]+)/android", c -> {
            JsonObject front = state.read("front.json").getAsJsonObject();
            if (!front.get("provider_code").getAsString().equals(c.path.group(1))) {
                return StubServer.error(404);
            }
            JsonObject guest = state.user("role", "GUEST");
            front.addProperty("guest_username", guest.get("username").getAsString());
            front.addProperty("guest_password", guest.get("password").getAsString());
            front.remove("provider_code");
            for (Map.Entry<String, JsonElement> e : state.frontOverrides.entrySet()) {
                front.add(e.getKey(), e.getValue());
            }
            return front;
        });

        // the pictures of banners, offers and magazines
        s.route("GET", "/images/([a-z0-9-]+\\.png)", c -> {
            File image = new File(new File(state.dataDir, "images"), c.path.group(1));
            return image.isFile() ? image : null;
        });

        // E2: a JWT for a user and password that match
        s.route("POST", "/api/v1/auth", c -> {
            JsonObject user = state.user("username", c.body.has("username") ? c.body.get("username").getAsString() : "");
            if (user == null || !c.body.has("password") || !user.get("password").getAsString().equals(c.body.get("password").getAsString())) {
                return StubServer.error(WRONG_CREDENTIALS);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", state.issueToken(user));
            return answer;
        });

        // E3: the token's user
        s.route("POST", "/api/v2/users/get_user", c -> {
            if (c.user == null) {
                return StubServer.error(NO_USER);
            }
            JsonObject profile = new JsonObject();
            for (String field : new String[]{"name", "family", "mobile", "email", "role"}) {
                profile.add(field, c.user.get(field));
            }
            profile.addProperty("agent_id", c.user.get("agent_id").getAsInt());
            return profile;
        });

        // E4: the push token of the token's user
        s.route("POST", "/api/v1/notification/register_token", c -> {
            if (c.user == null) {
                return StubServer.error(NO_USER);
            }
            state.pushTokens.put(c.user.get("id").getAsInt(), c.body.get("token").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            return answer;
        });

        // E5: sends a code by SMS to a mobile that no user has (request step), then gives a
        // registration token for that code (verify step); each token lasts EXPIRE_SECONDS
        Map<String, JsonObject> codes = new ConcurrentHashMap<>();
        Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
        s.route("POST", "/api/v2/user/validate", c -> {
            String mobile = c.body.has("mobile") ? c.body.get("mobile").getAsString() : "";
            if (mobile.isEmpty()) {
                return StubServer.error(400);
            }
            if (registered(state, mobile)) {
                return StubServer.error(ALREADY_REGISTERED);
            }
            JsonObject sent = codes.get(mobile);
            if (c.body.has("code")) {
                if (sent == null || !c.body.has("token") || !sent.get("token").getAsString().equals(c.body.get("token").getAsString()) || expired(sent)) {
                    return StubServer.error(NO_VALID_TOKEN);
                }
                if (!sent.get("code").getAsString().equals(c.body.get("code").getAsString())) {
                    return StubServer.error(WRONG_CODE);
                }
                codes.remove(mobile);
                JsonObject registration = token(mobile);
                registrations.put(registration.get("token").getAsString(), registration);
                return answer(registration);
            }
            sent = token(mobile);
            sent.addProperty("code", String.format(Locale.ENGLISH, "%05d", RANDOM.nextInt(100000)));
            codes.put(mobile, sent);
            state.sms.send(mobile, "Verification code: " + sent.get("code").getAsString());
            return answer(sent);
        });

        // E6: a new user for a mobile with a registration token from E5
        s.route("POST", "/api/v1/users/register", c -> {
            JsonObject registration = registrations.get(c.body.has("token") ? c.body.get("token").getAsString() : "");
            String mobile = c.body.has("mobile") ? c.body.get("mobile").getAsString() : "";
            if (registration == null || !registration.get("mobile").getAsString().equals(mobile) || expired(registration)) {
                return StubServer.error(NO_VALID_TOKEN);
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", mobile);
            for (String field : new String[]{"password", "name", "family", "mobile"}) {
                user.add(field, c.body.get(field));
            }
            user.addProperty("email", "");
            user.addProperty("agent_id", 0);
            user.addProperty("role", "USER");
            synchronized (state) {
                if (registered(state, mobile)) {
                    return StubServer.error(ALREADY_REGISTERED);
                }
                registrations.remove(c.body.get("token").getAsString());
                state.addUser(user);
            }
            JsonObject answer = new JsonObject();
            answer.add("id", user.get("id"));
            answer.addProperty("status", "ACTIVE");
            return answer;
        });

        // E7: a token, for the token's (guest) user, to ask E8 once for a new password
        Set<String> passwordTokens = ConcurrentHashMap.newKeySet();
        s.route("POST", "/api/v1/token/NEWPASS", c -> {
            if (c.user == null) {
                return StubServer.error(NO_USER);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("token", UUID.randomUUID().toString());
            passwordTokens.add(answer.get("token").getAsString());
            return answer;
        });

        // E8: a new random password for the user of that mobile, sent by SMS; the old one no
        // longer works. An unknown token or mobile is not found (HTTP 404, which the app reads).
        s.route("POST", "/api/v1/sms/users/password/([0-9]+)", c -> {
            JsonObject user = state.user("mobile", c.path.group(1));
            if (user == null || !c.body.has("token") || !passwordTokens.remove(c.body.get("token").getAsString())) {
                return null;
            }
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(31)));
            }
            user.addProperty("password", password.toString());
            state.sms.send(c.path.group(1), "New password: " + password);
            return "ACCEPTED";
        });

        // the token's user's name, family and email, password (with change_password) or currency
        s.route("PUT", "/api/v2/users/update/([0-9]+)", c -> {
            if (c.user == null || !c.user.get("id").getAsString().equals(c.path.group(1))) {
                return StubServer.error(NO_USER);
            }
            for (String field : new String[]{"name", "family", "email", "currency"}) {
                if (c.body.has(field)) {
                    c.user.add(field, c.body.get(field));
                }
            }
            if (c.body.has("change_password") && c.body.get("change_password").getAsBoolean()) {
                c.user.add("password", c.body.get("password"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            return answer;
        });

        // E10: the token's user's language
        s.route("POST", "/api/v2/users/set_lang", c -> {
            if (c.user == null) {
                return StubServer.error(NO_USER);
            }
            c.user.add("lang", c.body.get("lang"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            return answer;
        });
    }

    /** A new token of the mobile, valid for EXPIRE_SECONDS: "token", "mobile", "until" (ms). */
    private static JsonObject token(String mobile) {
        JsonObject t = new JsonObject();
        t.addProperty("token", UUID.randomUUID().toString());
        t.addProperty("mobile", mobile);
        t.addProperty("until", System.currentTimeMillis() + EXPIRE_SECONDS * 1000L);
        return t;
    }

    /** Whether a user has the mobile, as mobile or as username. */
    private static boolean registered(State state, String mobile) {
        return state.user("mobile", mobile) != null || state.user("username", mobile) != null;
    }

    private static boolean expired(JsonObject token) {
        return token.get("until").getAsLong() < System.currentTimeMillis();
    }

    /** The app's answer for a token: {"token", "expire"} (s). */
    private static JsonObject answer(JsonObject token) {
        JsonObject answer = new JsonObject();
        answer.add("token", token.get("token"));
        answer.addProperty("expire", EXPIRE_SECONDS);
        return answer;
    }
}
