/*
 * Replacement server routes (see StubServer) for the travel insurance requests of the app: the
 * plans that cover a destination, a duration and a traveller's age (insurance/search, from
 * stubs/data/insurance/plans.json), their price for one traveller (insurance/provision), the booking
 * paid from the wallet or through the bank gateway (insurance/book, with the gateway's page, the
 * transaction state and the booking that a transaction pays). The policy PDF of an order is
 * Tickets' (tickets/token, tickets/pdf).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Insurance {

    /** Travellers older than this pay twice the plan's price. */
    static final int SENIOR_AGE = 65;

    private Insurance() {
    }

    static void register(StubServer s) {
        State state = s.state;
        // each provision priced here, under the extras that the app sends back to book it
        Map<String, JsonObject> provisions = new ConcurrentHashMap<>();
        AtomicInteger lastProvision = new AtomicInteger();

        // E1: the plans that cover the destination and the traveller's age, priced for the duration
        s.route("POST", "/api/v1/insurance/search", c -> {
            String country = text(c.body, "country_id");
            String days = text(c.body, "duration_value");
            long birth = c.body.has("birth_date") ? c.body.get("birth_date").getAsLong() : 0;
            JsonArray items = new JsonArray();
            for (JsonElement e : state.read("insurance/plans.json").getAsJsonArray()) {
                JsonObject plan = e.getAsJsonObject();
                long price = price(plan, country, days, birth);
                if (price < 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String field : new String[]{"code", "title", "title_en", "cover_limit", "covers"}) {
                    item.add(field, plan.get(field));
                }
                item.addProperty("price", String.valueOf(price));
                item.addProperty("discount", "0");
                item.addProperty("discount_percentage", "0");
                item.addProperty("extras", plan.get("code").getAsString() + ":" + country + ":" + days + ":" + birth);
                items.add(item);
            }
            JsonObject answer = success();
            answer.addProperty("errorMessage", "");
            answer.add("items", items);
            return answer;
        });

        // E2: the price of the searched plan (its extras) for the traveller in the request
        s.route("POST", "/api/v1/insurance/provision", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            String[] searched = text(c.body, "extras").split(":");
            JsonObject plan = searched.length == 4 ? plan(state, searched[0]) : null;
            if (plan == null || !searched[0].equals(text(c.body, "plan_code")) || !searched[1].equals(text(c.body, "country_code"))
                    || !searched[2].equals(text(c.body, "duration_of_stay"))) {
                return StubServer.error(404);
            }
            long gross = price(plan, searched[1], searched[2], c.body.has("birth_date") ? c.body.get("birth_date").getAsLong() : 0);
            if (gross < 0) {
                return StubServer.error(404);
            }
            long tax = gross * 6 / 100;
            long dues = gross * 3 / 100;
            JsonObject price = new JsonObject();
            price.addProperty("priceGross", String.valueOf(gross));
            price.addProperty("priceTax", String.valueOf(tax));
            price.addProperty("priceAvarez", String.valueOf(dues));
            price.addProperty("priceTotal", String.valueOf(gross + tax + dues));
            JsonObject planTitle = new JsonObject();
            planTitle.addProperty("title", plan.get("title").getAsString());
            planTitle.addProperty("titleEnglish", plan.get("title_en").getAsString());
            String extras = "INS-" + c.user.get("id").getAsInt() + "-" + lastProvision.incrementAndGet();
            JsonObject result = new JsonObject();
            result.addProperty("bimehNo", extras);
            result.addProperty("policyNo", "");
            result.add("price", price);
            result.add("plan", planTitle);
            JsonObject answer = success();
            answer.addProperty("error_message", "");
            answer.addProperty("code", 0);
            answer.addProperty("extras", extras);
            answer.add("result", result);

            JsonObject provision = new JsonObject();
            provision.addProperty("user_id", c.user.get("id").getAsInt());
            provision.addProperty("total", gross + tax + dues);
            provision.add("request", c.body);
            provision.add("response", answer);
            provisions.put(extras, provision);
            return answer;
        });

        // E3: books a provision of the token's user: paid from a wallet that covers it, else through
        // a bank gateway transaction; the same request after that transaction is paid books it
        s.route("POST", "/api/v1/insurance/book", c -> {
            JsonObject provision = provisions.get(text(c.body, "extras"));
            if (c.user == null || provision == null || provision.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return StubServer.error(c.user == null ? Account.NO_USER : 404);
            }
            JsonObject answer = success();
            answer.addProperty("error", "");
            answer.addProperty("currency", "IRR");
            synchronized (provision) {
                if (!provision.has("order_id")) {
                    long total = provision.get("total").getAsLong();
                    JsonObject transaction = provision.has("transaction_id")
                            ? state.transactions.get(provision.get("transaction_id").getAsString()) : null;
                    boolean paid = transaction != null && "PAID".equals(transaction.get("status").getAsString());
                    if (!paid && !state.payFromWallet(c.user, total)) {
                        transaction = state.addTransaction(c.user, total, "insurance " + text(c.body, "extras"));
                        provision.add("transaction_id", transaction.get("id"));
                        answer.add("transaction_id", transaction.get("id"));
                        answer.addProperty("online_payment_required", true);
                        return answer;
                    }
                    JsonObject order = new JsonObject();
                    order.addProperty("status", "ISSUED");
                    order.addProperty("amount", total);
                    order.addProperty("creation_time", System.currentTimeMillis() / 1000);
                    order.add("provision_request", provision.get("request"));
                    order.add("provision_response", provision.get("response"));
                    if (paid) {
                        order.add("transaction_id", transaction.get("id"));
                    }
                    state.addOrder(c.user, "insurance", order);
                    if (paid) {
                        transaction.add("order_id", order.get("id"));
                    }
                    provision.addProperty("order_id", order.get("id").getAsString());
                }
            }
            answer.addProperty("order_id", provision.get("order_id").getAsString());
            answer.addProperty("online_payment_required", false);
            return answer;
        });

        // E4: the bank gateway's page for a transaction (Payments.page)
        s.route("GET", "/api/v1/payment", c -> {
            JsonObject t = state.transactions.get(Payments.param(c.query, "transaction_id"));
            if (t == null) {
                return StubServer.error(404);
            }
            return Payments.page(state, t, Payments.param(c.query, "callback_url"));
        });

        // E5: the state of a gateway transaction of the token's user: 15 paid, 16 not paid
        s.route("GET", "/api/v1/transactions/([0-9]+)", c -> {
            JsonObject t = state.transactions.get(c.path.group(1));
            if (c.user == null || t == null || t.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return StubServer.error(404);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "PAID".equals(t.get("status").getAsString()) ? 15 : 16);
            return answer;
        });

        // E6: the booking request and the provision that a gateway transaction of the token's user pays
        s.route("POST", "/api/v1/user/orders", c -> {
            JsonObject t = state.transactions.get(text(c.body, "transaction_id"));
            String extras = t == null ? "" : t.get("purpose").getAsString().replaceFirst("^insurance ", "");
            JsonObject provision = provisions.get(extras);
            if (c.user == null || provision == null || t.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return StubServer.error(404);
            }
            JsonObject bookRequest = new JsonObject();
            bookRequest.addProperty("extras", extras);
            JsonObject answer = new JsonObject();
            answer.add("book_request", bookRequest);
            answer.add("provision_response", provision.get("response"));
            return answer;
        });
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("has_success", true);
        answer.addProperty("has_warning", false);
        answer.addProperty("warning", "");
        answer.addProperty("status_code", 0);
        return answer;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject plan(State state, String code) throws IOException {
        for (JsonElement e : state.read("insurance/plans.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The plan's price for the destination, days and birth date (epoch seconds); -1 when it doesn't cover them. */
    private static long price(JsonObject plan, String country, String days, long birth) {
        boolean covers = false;
        for (JsonElement c : plan.getAsJsonArray("countries")) {
            covers |= c.getAsString().equals(country);
        }
        LocalDate born = Instant.ofEpochSecond(birth).atZone(ZoneOffset.UTC).toLocalDate();
        int age = Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears();
        JsonObject prices = plan.getAsJsonObject("prices");
        if (!covers || !prices.has(days) || birth == 0 || age < 0 || age > plan.get("max_age").getAsInt()) {
            return -1;
        }
        return prices.get(days).getAsLong() * (age > SENIOR_AGE ? 2 : 1);
    }
}
