/*
 * Replacement server routes (see StubServer) for the Flights requests of the app: the airport city
 * lookup (Location/FindLocation), the flight search over the timetable in stubs/data/flight and the
 * provision that prices a chosen flight for the passengers of the search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;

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
        // the classes of the asked cabin that still seat the adults and children
        s.route("POST", "/tour/flights/search", c -> {
            LocalDate date = LocalDate.parse(c.body.get("flight_date").getAsString());
            String source = c.body.get("source").getAsString();
            String destination = c.body.get("destination").getAsString();
            int seats = c.body.get("adults").getAsInt() + c.body.get("childs").getAsInt();
            String cabin = cabin(c.body.get("flight_class").getAsString());
            boolean twoWay = c.body.get("trip_type").getAsInt() == 2;
            JsonArray answer = new JsonArray();
            for (JsonElement e : flights(state, source, destination, date, cabin, seats)) {
                JsonObject flight = e.getAsJsonObject();
                if (twoWay) {
                    JsonArray back = flights(state, destination, source,
                            LocalDate.parse(c.body.get("flight_return_date").getAsString()), cabin, seats);
                    if (back.size() == 0) {
                        continue;
                    }
                    flight.add("return_flight", back.get(0));
                }
                answer.add(flight);
            }
            return answer;
        });

        // E7: the prices of the chosen class for the passengers, if the flight still seats them
        s.route("POST", "/api/v1/flights/provision", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            String id = c.body.getAsJsonObject("extras").get("flight_id").getAsString();
            JsonObject flight = flight(state, id);
            JsonObject fare = null;
            if (flight != null) {
                for (JsonElement e : flight.getAsJsonArray("classes")) {
                    if (e.getAsJsonObject().get("flight_class").getAsString().equals(c.body.get("flight_class").getAsString())) {
                        fare = e.getAsJsonObject();
                    }
                }
            }
            if (fare == null) {
                return StubServer.error(NOT_FOUND);
            }
            int adults = c.body.get("adults").getAsInt();
            int childs = c.body.get("childs").getAsInt();
            if (remain(state, id, fare) < adults + childs) {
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

    /** Seats of a class less the passengers of the orders booked on it. */
    static int remain(State state, String id, JsonObject fare) {
        int booked = 0;
        synchronized (state) {
            for (JsonObject o : state.orders) {
                if (o.get("service").getAsString().equals("flight") && o.get("flight_id").getAsString().equals(id)
                        && o.get("flight_class").getAsString().equals(fare.get("flight_class").getAsString())) {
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
                classes.add(row);
            }
            if (classes.size() == 0) {
                continue;
            }
            JsonObject flight = new JsonObject();
            for (String key : new String[]{"agency_code", "airline", "aircraft", "arrives", "departs", "currency", "source", "destination", "flight_num", "provider_type"}) {
                flight.add(key, f.get(key));
            }
            flight.add("classes", classes);
            flight.add("connections", new JsonArray());
            flight.addProperty("has_connection", false);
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
