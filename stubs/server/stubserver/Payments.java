/*
 * Replacement server routes (see StubServer) for the Payments requests of the app: the bank
 * gateway stand-in for the whole app (a billing service: its page answers that the payment was
 * cancelled, unless a test marked the transaction paid), the gateway token of a service's order
 * (payment/token/payment) and its payment state (Payments/CheckOrder), the wallet top-up token,
 * the wallet balance of the token's user and the movements of that wallet.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

final class Payments {

    private Payments() {
    }

    static void register(StubServer s) {
        State state = s.state;

        // a gateway token for topping up the token's user's wallet by amount (rial)
        s.route("GET", "/api/v2/payment/token/charge", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            long amount;
            try {
                amount = Long.parseLong(param(c.query, "amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0 || param(c.query, "callback_url").isEmpty()) {
                return StubServer.error(400);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("token", open(state, c.user, amount, "charge", param(c.query, "callback_url")).get("token").getAsString());
            return answer;
        });

        // the gateway page of a token: it tells how the transaction ended and links back to the
        // app's callback
        s.route("GET", "/api/v2/payment/([0-9a-f-]{36})", c -> {
            JsonObject t = null;
            for (JsonObject each : state.transactions.values()) {
                if (each.has("token") && each.get("token").getAsString().equals(c.path.group(1))) {
                    t = each;
                }
            }
            if (t == null) {
                return StubServer.error(404);
            }
            return page(state, t, t.get("callback_url").getAsString());
        });

        // the gateway token of the token's user's transaction factor_id, whose page returns to
        // callback_url
        s.route("GET", "/api/v2/payment/token/payment", c -> {
            JsonObject t = LocalHotels.transaction(state, param(c.query, "factor_id"));
            if (c.user == null || t == null || t.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return StubServer.error(404);
            }
            if (!t.has("token")) {
                t.addProperty("token", UUID.randomUUID().toString());
            }
            t.addProperty("callback_url", param(c.query, "callback_url"));
            t.addProperty("factor_id", param(c.query, "factor_id"));
            JsonObject answer = new JsonObject();
            answer.add("token", t.get("token"));
            return answer;
        });

        // the payment state of an order of the token's user: paid when paid from the wallet or
        // when its gateway transaction is paid, which issues it
        s.route("GET", "/tour/Payments/CheckOrder/([0-9]+)", c -> {
            JsonObject order = state.order(Integer.parseInt(c.path.group(1)));
            if (c.user == null || order == null || order.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return StubServer.error(404);
            }
            issueWhenPaid(state, order);
            boolean issued = order.get("status").getAsString().equals("ISSUED");
            JsonObject answer = new JsonObject();
            answer.addProperty("paymented", issued);
            answer.addProperty("isExecuted", issued);
            return answer;
        });

        // the token's user's wallet; a top-up that a test marked paid is credited once, here
        s.route("GET", "/api/v1/user/balance", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            synchronized (state) {
                for (JsonObject t : state.transactions.values()) {
                    if ("charge".equals(t.get("purpose").getAsString()) && "PAID".equals(t.get("status").getAsString())
                            && t.get("user_id").getAsInt() == c.user.get("id").getAsInt() && !t.has("credited")) {
                        t.addProperty("credited", true);
                        state.creditWallet(c.user, t.get("amount").getAsLong(), "charge " + t.get("id").getAsString());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("user_balance", c.user.get("wallet").getAsLong());
            answer.addProperty("currency", "IRR");
            return answer;
        });

        // the token's user's wallet movements from from_date to to_date (Unix s), oldest first
        s.route("POST", "/api/v1/transactionv2/transaction_detail", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            JsonArray answer = new JsonArray();
            synchronized (state) {
                for (JsonObject m : state.walletMovements) {
                    long time = m.get("creation_time").getAsLong();
                    if (m.get("user_id").getAsInt() == c.user.get("id").getAsInt()
                            && time >= c.body.get("from_date").getAsLong() && time <= c.body.get("to_date").getAsLong()) {
                        answer.add(m);
                    }
                }
            }
            return answer;
        });
    }

    /** Issues a PENDING order whose gateway transaction a test marked paid. */
    static void issueWhenPaid(State state, JsonObject order) {
        synchronized (state) {
            JsonObject t = order.has("transaction_id") ? state.transactions.get(order.get("transaction_id").getAsString()) : null;
            if (order.get("status").getAsString().equals("PENDING") && t != null && t.get("status").getAsString().equals("PAID")) {
                order.addProperty("status", "ISSUED");
            }
        }
    }

    /**
     * Opens a gateway transaction of the user with a token for its page payment/<token>, whose
     * link returns to callbackUrl + "<status>/<transaction id>".
     */
    static JsonObject open(State state, JsonObject user, long amount, String purpose, String callbackUrl) {
        JsonObject t = state.addTransaction(user, amount, purpose);
        t.addProperty("token", UUID.randomUUID().toString());
        t.addProperty("callback_url", callbackUrl);
        return t;
    }

    /**
     * Pays a stored order of the user from the wallet when its balance covers the order's
     * "amount" ("ISSUED"), else opens a gateway transaction for it (the order's "transaction_id").
     */
    static void payOrder(State state, JsonObject user, JsonObject order) {
        long amount = order.get("amount").getAsLong();
        if (state.payFromWallet(user, amount)) {
            order.addProperty("status", "ISSUED");
        } else {
            JsonObject t = state.addTransaction(user, amount, "order");
            t.addProperty("order_id", order.get("id").getAsInt());
            order.addProperty("transaction_id", t.get("id").getAsString());
        }
    }

    /**
     * The gateway's page for a transaction: how it ended ("ok" only when a test marked it paid,
     * else "cancel") and the link back to the app, completed as the app's deep link for the
     * purpose reads it: charge/<status>/<transaction>, <callback>?factor_id=<factor>&status=<status>
     * for a factor, checkreservehotel/<reference>/<status>/<city>/<hotel>; a callback that already
     * names its transaction (insurance) stays as it is.
     */
    static String page(State state, JsonObject t, String callback) {
        boolean paid = "PAID".equals(t.get("status").getAsString());
        String status = paid ? "ok" : "cancel";
        String link = callback;
        if ("charge".equals(t.get("purpose").getAsString())) {
            link = callback + status + "/" + t.get("id").getAsString();
        } else if (t.has("factor_id")) {
            link = callback + "?factor_id=" + t.get("factor_id").getAsString() + "&status=" + status;
        } else if ("hotel".equals(t.get("purpose").getAsString())) {
            JsonObject order = state.order(t.get("order_id").getAsInt());
            link = callback + "/" + order.get("reference").getAsString() + "/" + status + "/"
                    + order.get("destination_name").getAsString().replace(' ', '_') + "/"
                    + order.get("hotel_name").getAsString().replace(' ', '_');
        }
        return "<html><body><p>" + (paid ? "Payment done" : "Payment cancelled") + "</p>"
                + "<p>Transaction " + t.get("id").getAsString() + "</p><a href=\"" + link + "\">" + link + "</a></body></html>";
    }

    /** One value of a raw query string, decoded, or "". */
    static String param(String query, String name) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }
}
