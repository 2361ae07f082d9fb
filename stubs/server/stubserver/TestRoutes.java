/*
 * Replacement server routes (see StubServer) that only the tests call, never the app: they set
 * the server's state for a case, such as settings that ask for an update, and read back what the
 * server sent by SMS.
 */
package stubserver;

import com.google.gson.JsonObject;

final class TestRoutes {

    private TestRoutes() {
    }

    static void register(StubServer s) {
        // settings put over front.json until the next call; an empty body clears them
        s.route("POST", "/test/front", c -> {
            s.state.frontOverrides = c.body;
            return c.body;
        });

        // marks a bank gateway transaction paid, as no run of the app can
        s.route("POST", "/test/pay/([0-9]+)", c -> {
            JsonObject t = s.state.transactions.get(c.path.group(1));
            if (t == null) {
                return StubServer.error(404);
            }
            t.addProperty("status", "PAID");
            return t;
        });

        // the last SMS the server sent to a mobile, as that phone would show it
        s.route("GET", "/test/sms/([0-9]+)", c -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("text", s.state.sms.last(c.path.group(1)));
            return answer;
        });
    }
}
