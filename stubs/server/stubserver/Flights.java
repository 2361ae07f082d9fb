/*
 * Replacement server routes (see StubServer) for the Flights requests of the app: the airport city
 * lookup (Location/FindLocation), the flight search over the timetable in stubs/data/flight (with
 * the legs of connecting flights), the provision that prices a chosen flight for the passengers of
 * the search, the booking paid from the wallet or through the gateway, the week's lowest fares,
 * the refund rules (refund_rules.json) and the baggage allowance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.ibm.icu.util.PersianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

final class Flights {

    static final int NOT_FOUND = 404;
    static final int NO_SEATS = 406;

    private Flights() {
    }

    static void register(StubServer s) {
        State state = s.state;

        // E1: locations whose name or IATA code holds the query, of the asked types; isLocal keeps
        // Iranian ones. Each service's data folder may hold a locations.json.
        s.route("POST", "/tour/Location/FindLocation", c -> {
            String query = c.body.get("name").getAsString().toLowerCase();
            boolean english = !"fa".equals(c.body.has("lang") ? c.body.get("lang").getAsString() : "fa");
            boolean localOnly = c.body.has("isLocal") && c.body.get("isLocal").getAsBoolean();
            JsonArray types = c.body.has("locationTypes") ? c.body.getAsJsonArray("locationTypes") : new JsonArray();
            JsonArray answer = new JsonArray();
            for (File dir : state.dataDir.listFiles(File::isDirectory)) {
                if (!new File(dir, "locations.json").isFile()) {
                    continue;
                }
                for (JsonElement e : state.read(dir.getName() + "/locations.json").getAsJsonArray()) {
                    JsonObject l = e.getAsJsonObject();
                    boolean typeAsked = false;
                    for (JsonElement t : types) {
                        typeAsked |= t.getAsJsonObject().get("locationTypeid").getAsInt() == l.get("locationTypeId").getAsInt();
                    }
                    boolean matches = l.get("name").getAsString().contains(query)
                            || l.get("name_en").getAsString().toLowerCase().contains(query)
                            || l.get("iataCode").getAsString().toLowerCase().equals(query);
                    if (!typeAsked || !matches || (localOnly && !l.get("countryCode").getAsString().equals("IR"))) {
                        continue;
                    }
                    String name = l.get(english ? "name_en" : "name").getAsString();
                    String parent = l.get(english ? "parentName_en" : "parentName").getAsString();
                    l.addProperty("name", name);
                    l.addProperty("fullName", name + ", " + parent);
                    l.addProperty("parentName", parent);
                    l.remove("name_en");
                    l.remove("parentName_en");
                    answer.add(l);
                }
            }
            return answer;
        });

        // E2: the flights between the two cities on the date (and back on the return date), with
        // the classes of the asked cabin that still seat the adults and children; a round trip's
        // outbound item is priced for both legs in its class and its flight_id names both
        s.route("POST", "/tour/flights/search", c -> {
            LocalDate date = LocalDate.parse(c.body.get("flight_date").getAsString());
            String source = c.body.get("source").getAsString();
            String destination = c.body.get("destination").getAsString();
            int seats = c.body.get("adults").getAsInt() + c.body.get("childs").getAsInt();
            String cabin = cabin(c.body.get("flight_class").getAsString());
            boolean twoWay = c.body.get("trip_type").getAsInt() == 2;
            JsonArray back = twoWay ? flights(state, destination, source,
                    LocalDate.parse(c.body.get("flight_return_date").getAsString()), cabin, seats) : null;
            JsonArray answer = new JsonArray();
            for (JsonElement e : flights(state, source, destination, date, cabin, seats)) {
                JsonObject flight = e.getAsJsonObject();
                if (twoWay) {
                    if (back.size() == 0) {
                        continue;
                    }
                    String both = flight.getAsJsonObject("extras").get("flight_id").getAsString() + ","
                            + back.get(0).getAsJsonObject().getAsJsonObject("extras").get("flight_id").getAsString();
                    JsonArray classes = new JsonArray();
                    for (JsonElement k : flight.getAsJsonArray("classes")) {
                        JsonObject fare = fare(state, both, k.getAsJsonObject().get("flight_class").getAsString());
                        if (fare != null && fare.get("seats").getAsInt() >= seats) {
                            classes.add(row(fare, fare.get("seats").getAsInt()));
                        }
                    }
                    if (classes.size() == 0) {
                        continue;
                    }
                    flight.add("classes", classes);
                    flight.getAsJsonObject("extras").addProperty("flight_id", both);
                    flight.add("return_flight", back.get(0));
                }
                answer.add(flight);
            }
            return answer;
        });

        // E7: the prices of the chosen class for the passengers, if the flight (each leg of a
        // round trip) still seats them
        s.route("POST", "/api/v1/flights/provision", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            String id = c.body.getAsJsonObject("extras").get("flight_id").getAsString();
            JsonObject fare = fare(state, id, c.body.get("flight_class").getAsString());
            if (fare == null) {
                return StubServer.error(NOT_FOUND);
            }
            JsonObject flight = flight(state, id.split(",")[0]);
            int adults = c.body.get("adults").getAsInt();
            int childs = c.body.get("childs").getAsInt();
            if (fare.get("seats").getAsInt() < adults + childs) {
                return StubServer.error(NO_SEATS);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("adults_prices", fare.get("fee").getAsLong() * adults);
            answer.addProperty("childs_prices", fare.get("child_fee").getAsLong() * childs);
            answer.addProperty("infant_prices", fare.get("infant_fee").getAsLong() * c.body.get("infant").getAsInt());
            answer.addProperty("expiration", 900);
            answer.addProperty("currency", flight.get("currency").getAsString());
            JsonObject extras = new JsonObject();
            extras.addProperty("flight_id", id);
            answer.add("extras", extras);
            answer.addProperty("use_shared_provider", false);
            return answer;
        });

        // E9: an order of the passengers on the flight of extras.flight_id (and back on a round
        // trip's return, stored under "return") in flight_class, paid from the wallet when its
        // balance covers the price, else left to the bank gateway; the gateway's factor is the
        // order's id, which the return link brings back to CheckOrder
        s.route("POST", "/api/v2/flights/book", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            String id = c.body.getAsJsonObject("extras").get("flight_id").getAsString();
            String[] ids = id.split(",");
            JsonArray passengers = c.body.getAsJsonArray("passenger_details");
            if (passengers == null || passengers.size() == 0) {
                return StubServer.error(NOT_FOUND);
            }
            int[] counts = new int[3];
            for (JsonElement p : passengers) {
                String type = p.getAsJsonObject().get("type").getAsString();
                counts[type.equals("CHILD") ? 1 : type.equals("INFANT") ? 2 : 0]++;
            }
            JsonObject order = new JsonObject();
            synchronized (state) {
                JsonObject fare = fare(state, id, c.body.get("flight_class").getAsString());
                if (fare == null) {
                    return StubServer.error(NOT_FOUND);
                }
                int seats = fare.get("seats").getAsInt();
                if (seats < counts[0] + counts[1]) {
                    return StubServer.error(NO_SEATS);
                }
                JsonObject flight = flight(state, ids[0]);
                JsonArray legs = new JsonArray();
                LocalDate date = LocalDate.parse(ids[0].substring(ids[0].length() - 10));
                for (JsonElement leg : flight.has("legs") ? flight.getAsJsonArray("legs") : new JsonArray()) {
                    legs.add(connection(state, flight, leg.getAsJsonObject(), fare, seats, date));
                }
                for (String key : new String[]{"airline", "flight_num", "aircraft", "source", "destination", "departs", "arrives", "provider_type", "agency_code", "currency"}) {
                    order.add(key, flight.get(key));
                }
                order.addProperty("flight_id", id);
                order.addProperty("flight_class", fare.get("flight_class").getAsString());
                order.addProperty("cabin", fare.get("CabinType").getAsString());
                order.addProperty("flight_date", date.atStartOfDay().toEpochSecond(ZoneOffset.UTC));
                order.addProperty("scope", c.body.get("scope").getAsString());
                order.add("legs", legs);
                if (ids.length > 1) {
                    JsonObject back = flight(state, ids[1]);
                    JsonObject ret = new JsonObject();
                    for (String key : new String[]{"airline", "flight_num", "aircraft", "source", "destination", "departs", "arrives"}) {
                        ret.add(key, back.get(key));
                    }
                    ret.addProperty("flight_date", LocalDate.parse(ids[1].substring(ids[1].length() - 10)).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
                    order.add("return", ret);
                }
                order.addProperty("adults", counts[0]);
                order.addProperty("childs", counts[1]);
                order.addProperty("infant", counts[2]);
                order.addProperty("seats", counts[0] + counts[1]);
                order.addProperty("adults_prices", fare.get("fee").getAsLong() * counts[0]);
                order.addProperty("childs_prices", fare.get("child_fee").getAsLong() * counts[1]);
                order.addProperty("infant_prices", fare.get("infant_fee").getAsLong() * counts[2]);
                long amount = order.get("adults_prices").getAsLong() + order.get("childs_prices").getAsLong() + order.get("infant_prices").getAsLong();
                order.addProperty("amount", amount);
                order.add("passengers", passengers);
                state.addOrder(c.user, "flight", order);
                int orderId = order.get("id").getAsInt();
                order.addProperty("pnr", Integer.toString(orderId, 36).toUpperCase(Locale.ENGLISH));
                for (int i = 0; i < passengers.size(); i++) {
                    passengers.get(i).getAsJsonObject().addProperty("ticket_number", String.format(Locale.ENGLISH, "%s-%d%02d", flight.get("airline").getAsString(), orderId, i + 1));
                }
                Payments.payOrder(state, c.user, order);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", order.get("id").getAsString());
            answer.addProperty("pnr", order.get("pnr").getAsString());
            answer.addProperty("online_payment_required", order.has("transaction_id"));
            answer.addProperty("transaction_id", order.has("transaction_id") ? order.get("id").getAsString() : "");
            return answer;
        });

        // E3: the lowest economy adult fare of each day of the searched date's week, Saturday to
        // Friday; a day without a flight has no MinPrice
        s.route("POST", "/api/v2/flights/search/cheap", c -> {
            LocalDate date = Instant.ofEpochSecond(c.body.get("flight_date").getAsLong()).atZone(ZoneOffset.UTC).toLocalDate();
            LocalDate saturday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
            JsonArray answer = new JsonArray();
            for (int i = 0; i < 7; i++) {
                LocalDate day = saturday.plusDays(i);
                long min = Long.MAX_VALUE;
                for (JsonElement f : flights(state, c.body.get("source").getAsString(), c.body.get("destination").getAsString(), day, "Y", 1)) {
                    for (JsonElement k : f.getAsJsonObject().getAsJsonArray("classes")) {
                        min = Math.min(min, k.getAsJsonObject().get("fee").getAsLong());
                    }
                }
                PersianCalendar persian = new PersianCalendar(TimeZone.GMT_ZONE, ULocale.ENGLISH);
                persian.setTime(Date.from(day.atStartOfDay(ZoneOffset.UTC).toInstant()));
                JsonObject price = new JsonObject();
                price.addProperty("Date", day.toString());
                price.addProperty("PDate", String.format(Locale.ENGLISH, "%04d/%02d/%02d", persian.get(PersianCalendar.YEAR),
                        persian.get(PersianCalendar.MONTH) + 1, persian.get(PersianCalendar.DATE)));
                if (min != Long.MAX_VALUE) {
                    price.addProperty("MinPrice", min);
                }
                answer.add(price);
            }
            return answer;
        });

        // E4: the refund penalties of the flight's provider type (stubs/data/flight/refund_rules.json),
        // each with the amount it takes from the asked price
        s.route("POST", "/tour/CancellationRules/CancellationRulesFlight", c -> {
            JsonObject rules = state.read("flight/refund_rules.json").getAsJsonObject()
                    .getAsJsonObject("agent".equals(c.body.get("provider_type").getAsString()) ? "agent" : "airline");
            long price = c.body.has("price") ? c.body.get("price").getAsLong() : 0;
            JsonArray details = new JsonArray();
            int n = 0;
            for (JsonElement e : rules.getAsJsonArray("details")) {
                JsonObject detail = e.getAsJsonObject();
                int percent = detail.get("value").getAsInt();
                detail.addProperty("cancellationRuleDetailId", ++n);
                detail.addProperty("ruleValue", String.format(Locale.ENGLISH, "%d%% (%,d)", percent, price * percent / 100));
                details.add(detail);
            }
            JsonObject rule = new JsonObject();
            rule.add("companyIata", c.body.get("companyIata"));
            rule.add("companyName", c.body.get("companyIata"));
            rule.add("classCode", c.body.getAsJsonArray("classCodes").get(0));
            rule.add("description", rules.get("description"));
            rule.add("details", details);
            JsonArray answer = new JsonArray();
            answer.add(rule);
            return answer;
        });

        // E5: the baggage allowance of each leg of the flight (or flights of a round trip) of
        // extras.flight_id; none when the timetable names none
        s.route("POST", "/api/v1/flights/baggages", c -> {
            JsonArray answer = new JsonArray();
            JsonArray legs = new JsonArray();
            for (String id : c.body.getAsJsonObject("extras").get("flight_id").getAsString().split(",")) {
                JsonObject flight = flight(state, id);
                if (flight != null && flight.has("legs")) {
                    legs.addAll(flight.getAsJsonArray("legs"));
                } else if (flight != null) {
                    legs.add(flight);
                }
            }
            for (JsonElement e : legs) {
                JsonObject leg = e.getAsJsonObject();
                if (leg.has("baggage")) {
                    JsonObject row = new JsonObject();
                    row.add("baggage", leg.get("baggage"));
                    row.add("source", leg.get("source"));
                    row.add("destination", leg.get("destination"));
                    row.addProperty("flight_number", leg.get("airline").getAsString() + leg.get("flight_num").getAsString());
                    answer.add(row);
                }
            }
            return answer;
        });
    }

    /** The class of a timetable flight, or null. */
    static JsonObject fare(JsonObject flight, String flightClass) {
        for (JsonElement e : flight.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("flight_class").getAsString().equals(flightClass)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The fares of the class on each leg of a flight id ("<outbound>,<return>" for a round trip)
     * added up, with the seats the fullest leg has left; null when a leg lacks the class.
     */
    static JsonObject fare(State state, String id, String flightClass) throws Exception {
        JsonObject sum = null;
        for (String leg : id.split(",")) {
            JsonObject flight = flight(state, leg);
            JsonObject fare = flight == null ? null : fare(flight, flightClass);
            if (fare == null) {
                return null;
            }
            int seats = remain(state, leg, fare);
            if (sum == null) {
                sum = fare.deepCopy();
            } else {
                for (String key : new String[]{"fee", "child_fee", "infant_fee"}) {
                    sum.addProperty(key, sum.get(key).getAsLong() + fare.get(key).getAsLong());
                }
                seats = Math.min(seats, sum.get("seats").getAsInt());
            }
            sum.addProperty("seats", seats);
        }
        return sum;
    }

    /** One leg of a connecting flight on a date, in the app's FlightListConnection shape. */
    static JsonObject connection(State state, JsonObject flight, JsonObject leg, JsonObject fare, int remain, LocalDate date) throws Exception {
        JsonObject connection = new JsonObject();
        for (String key : new String[]{"aircraft", "airline", "arrives", "departs", "destination", "source", "flight_num"}) {
            connection.add(key, leg.get(key));
        }
        connection.add("provider_type", flight.get("provider_type"));
        connection.addProperty("flight_date", date.atStartOfDay().toEpochSecond(ZoneOffset.UTC));
        JsonObject info = new JsonObject();
        for (JsonElement e : state.read("flight/locations.json").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            for (String end : new String[]{"source", "destination"}) {
                if (l.get("iataCode").getAsString().equals(leg.get(end).getAsString())) {
                    info.add(end + "_city", l.get("name"));
                    info.addProperty(end + "_airport_name", l.get("name").getAsString() + " (" + l.get("iataCode").getAsString() + ")");
                }
            }
        }
        connection.add("info", info);
        JsonObject legClass = new JsonObject();
        legClass.add("class", fare.get("flight_class"));
        legClass.addProperty("meal", "");
        legClass.addProperty("status", "A");
        legClass.addProperty("remain", remain);
        legClass.add("duration", leg.get("duration"));
        JsonArray classes = new JsonArray();
        classes.add(legClass);
        connection.add("flight_class", classes);
        return connection;
    }

    /** The cabin of a search's flight_class: 1-2 economy, 3-4 business, 5-6 first. */
    static String cabin(String flightClass) {
        int n = Integer.parseInt(flightClass);
        return n <= 2 ? "Y" : n <= 4 ? "C" : "F";
    }

    /** A timetable flight's id on a date: airline, number and date, as "IR452-2025-01-04". */
    static String id(JsonObject flight, LocalDate date) {
        return flight.get("airline").getAsString() + flight.get("flight_num").getAsString() + "-" + date;
    }

    /** The timetable entry of a flight id, or null. */
    static JsonObject flight(State state, String id) throws Exception {
        if (id.length() < 11) {
            return null;
        }
        LocalDate date = LocalDate.parse(id.substring(id.length() - 10));
        for (JsonElement e : state.read("flight/flights.json").getAsJsonArray()) {
            if (id(e.getAsJsonObject(), date).equals(id) && flies(e.getAsJsonObject(), date)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean flies(JsonObject flight, LocalDate date) {
        if (!flight.has("days")) {
            return true;
        }
        for (JsonElement d : flight.getAsJsonArray("days")) {
            if (d.getAsInt() == date.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    /** Seats of a class less the passengers of the orders booked on it (alone or as a round trip's leg), but cancelled or refunded ones. */
    static int remain(State state, String id, JsonObject fare) {
        int booked = 0;
        synchronized (state) {
            for (JsonObject o : state.orders) {
                if (o.get("service").getAsString().equals("flight") && Arrays.asList(o.get("flight_id").getAsString().split(",")).contains(id)
                        && o.get("flight_class").getAsString().equals(fare.get("flight_class").getAsString())
                        && !o.get("status").getAsString().matches("CANCELLED|REFUNDED")) {
                    booked += o.get("seats").getAsInt();
                }
            }
        }
        return fare.get("seats").getAsInt() - booked;
    }

    /** The search answer's flights of one leg on a date (none in the past), in the app's FlightList shape. */
    static JsonArray flights(State state, String source, String destination, LocalDate date, String cabin, int seats) throws Exception {
        JsonArray answer = new JsonArray();
        if (date.isBefore(LocalDate.now())) {
            return answer;
        }
        for (JsonElement e : state.read("flight/flights.json").getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (!f.get("source").getAsString().equals(source) || !f.get("destination").getAsString().equals(destination) || !flies(f, date)) {
                continue;
            }
            String id = id(f, date);
            JsonArray classes = new JsonArray();
            for (JsonElement k : f.getAsJsonArray("classes")) {
                JsonObject fare = k.getAsJsonObject();
                int remain = remain(state, id, fare);
                if (!fare.get("CabinType").getAsString().equals(cabin) || remain < seats) {
                    continue;
                }
                classes.add(row(fare, remain));
            }
            if (classes.size() == 0) {
                continue;
            }
            JsonObject flight = new JsonObject();
            for (String key : new String[]{"agency_code", "airline", "aircraft", "arrives", "departs", "currency", "source", "destination", "flight_num", "provider_type"}) {
                flight.add(key, f.get(key));
            }
            flight.add("classes", classes);
            JsonArray connections = new JsonArray();
            for (JsonElement leg : f.has("legs") ? f.getAsJsonArray("legs") : new JsonArray()) {
                JsonObject fare = f.getAsJsonArray("classes").get(0).getAsJsonObject();
                connections.add(connection(state, f, leg.getAsJsonObject(), fare, remain(state, id, fare), date));
            }
            flight.add("connections", connections);
            flight.addProperty("has_connection", connections.size() > 0);
            flight.addProperty("flight_date", date.atStartOfDay().toEpochSecond(ZoneOffset.UTC));
            JsonObject extras = new JsonObject();
            extras.addProperty("flight_id", id);
            flight.add("extras", extras);
            JsonObject info = new JsonObject();
            info.add("is_own_flight", f.get("is_own_flight"));
            flight.add("info", info);
            answer.add(flight);
        }
        return answer;
    }

    /** A search answer's class of a fare with the seats that remain. */
    static JsonObject row(JsonObject fare, int remain) {
        JsonObject details = new JsonObject();
        details.add("adults", fee(fare.get("fee").getAsLong()));
        details.add("childs", fee(fare.get("child_fee").getAsLong()));
        details.add("infant", fee(fare.get("infant_fee").getAsLong()));
        JsonObject row = new JsonObject();
        row.add("flight_class", fare.get("flight_class"));
        row.add("CabinType", fare.get("CabinType"));
        row.add("fee", fare.get("fee"));
        row.add("child_fee", fare.get("child_fee"));
        row.add("infant_fee", fare.get("infant_fee"));
        row.addProperty("remain", remain);
        row.addProperty("status", "A");
        row.add("fee_details", details);
        return row;
    }

    /** A fare split into its base and the 10% tax on it. */
    static JsonObject fee(long total) {
        long tax = total / 11;
        JsonObject fee = new JsonObject();
        fee.addProperty("base_fee", total - tax);
        fee.addProperty("service_tax_fee", 0);
        fee.addProperty("tax_fee", tax);
        fee.addProperty("total_fee", total);
        return fee;
    }
}
