/*
 * Replacement server routes (see StubServer) for the start and the account: the app's settings
 * (front/<provider>/android), login (auth), the profile of the token's user (users/get_user),
 * the push token registration and the user's language (users/set_lang).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

final class Account {

    static final int WRONG_CREDENTIALS = 401001;
    static final int NO_USER = 401;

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

        // E10: the language of the token's user, one the app offers
        s.route("POST", "/api/v2/users/set_lang", c -> {
            boolean offered = c.user != null && c.body.has("lang") && c.body.get("lang").getAsString().matches("fa|ar|en");
            if (offered) {
                c.user.addProperty("lang", c.body.get("lang").getAsString());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", offered);
            return answer;
        });
    }
}
