/*
 * Replacement server routes (see StubServer) for the notifications inbox: the messages of the
 * topics the app asks for (notification/notifications) and one message by id (notification/<id>),
 * from stubs/data/notifications.json. A message of a route names its cities (source, destination).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Notifications {

    private Notifications() {
    }

    static void register(StubServer s) {
        State state = s.state;

        // E1: the messages on the asked topics; a filter "" takes the whole topic, "<city>" the
        // messages from or to that city, "<source>_<destination>" those of that route
        s.route("POST", "/api/v1/notification/notifications", c -> {
            JsonArray topics = c.body.has("topics") ? c.body.getAsJsonArray("topics") : new JsonArray();
            JsonArray answer = new JsonArray();
            for (JsonElement e : state.read("notifications.json").getAsJsonArray()) {
                JsonObject message = e.getAsJsonObject();
                for (JsonElement t : topics) {
                    if (asked(t.getAsJsonObject(), message)) {
                        answer.add(message);
                        break;
                    }
                }
            }
            return answer;
        });

        // E2: one message with its body
        s.route("GET", "/api/v1/notification/([^/]+)", c -> {
            for (JsonElement e : state.read("notifications.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(c.path.group(1))) {
                    return e;
                }
            }
            return StubServer.error(404);
        });
    }

    private static boolean asked(JsonObject topic, JsonObject message) {
        if (!topic.get("type").getAsString().equals(message.get("notify_type").getAsString())) {
            return false;
        }
        String filter = topic.get("filter").getAsString();
        String source = message.has("source") ? message.get("source").getAsString().toLowerCase() : "";
        String destination = message.has("destination") ? message.get("destination").getAsString().toLowerCase() : "";
        return filter.isEmpty() || (!source.isEmpty() && (filter.equals(source) || filter.equals(destination)
                || filter.equals(source + "_" + destination)));
    }
}
