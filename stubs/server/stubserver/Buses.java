/*
 * Replacement server routes (see StubServer) for the Buses requests of the app (the bus cities,
 * location type 6, are in stubs/data/bus/locations.json for Flights' Location/FindLocation): the
 * search of the timetable in stubs/data/bus/buses.json by cities and date (bus/search), the seat
 * map and price of one bus of one day (bus/provision), the booking of seats paid from the wallet or
 * through the bank gateway (bus/book).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

final class Buses {

    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");

    private Buses() {
    }

    /** A trip of the timetable runs on a day when "days" holds its ISO day of week (1 Monday .. 7 Sunday). */
    private static boolean runsOn(JsonObject trip, LocalDate date) {
        for (JsonElement d : trip.getAsJsonArray("days")) {
            if (d.getAsInt() == date.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    /** The trip of a bus_id "<trip id>-<yyyyMMdd>" when it runs on that day, not before today, else null. */
    private static JsonObject tripOf(JsonObject data, String busId) {
        String[] parts = busId.split("-");
        if (parts.length != 2) {
            return null;
        }
        LocalDate date = LocalDate.parse(parts[1], DAY);
        for (JsonElement e : data.getAsJsonArray("trips")) {
            JsonObject trip = e.getAsJsonObject();
            if (trip.get("id").getAsString().equals(parts[0]) && runsOn(trip, date) && !date.isBefore(LocalDate.now(TEHRAN))) {
                return trip;
            }
        }
        return null;
    }

    /** The seats of one bus of one day that orders hold, each with the gender of its passenger. */
    private static Map<Integer, String> taken(State state, String busId) {
        Map<Integer, String> seats = new HashMap<>();
        synchronized (state) {
            for (JsonObject o : state.orders) {
                if (o.get("service").getAsString().equals("bus") && o.get("bus_id").getAsString().equals(busId)
                        && !o.get("status").getAsString().equals("CANCELLED")) {
                    for (JsonElement seat : o.getAsJsonArray("seats")) {
                        seats.put(seat.getAsInt(), o.get("gender").getAsString());
                    }
                }
            }
        }
        return seats;
    }

    private static int capacity(JsonObject data, JsonObject trip) {
        JsonObject layout = data.getAsJsonObject("layouts").getAsJsonObject(trip.get("layout").getAsString());
        return layout.get("rows").getAsInt() * layout.get("seats_in_row").getAsInt();
    }

    private static long fare(JsonObject trip) {
        return trip.get("price").getAsLong() - trip.get("discounts").getAsLong();
    }

    /**
     * The seat map as the app reads it: one list per seat position across the rows, numbered row
     * by row. A three-in-row bus gets an all-gap aisle as its third list.
     */
    private static JsonArray seatMap(JsonObject data, JsonObject trip, Map<Integer, String> taken) {
        JsonObject layout = data.getAsJsonObject("layouts").getAsJsonObject(trip.get("layout").getAsString());
        int rows = layout.get("rows").getAsInt();
        int inRow = layout.get("seats_in_row").getAsInt();
        JsonArray lists = new JsonArray();
        for (int k = 0; k < inRow; k++) {
            if (inRow == 3 && k == 2) {
                JsonArray aisle = new JsonArray();
                for (int r = 0; r < rows; r++) {
                    aisle.add(JsonNull.INSTANCE);
                }
                lists.add(aisle);
            }
            JsonArray list = new JsonArray();
            for (int r = 0; r < rows; r++) {
                int number = r * inRow + k + 1;
                JsonObject seat = new JsonObject();
                String gender = taken.get(number);
                seat.addProperty("Status", gender == null ? "Available" : gender.equals("FEMALE") ? "Ladies" : "Gentleman");
                seat.addProperty("Number", number);
                list.add(seat);
            }
            lists.add(list);
        }
        return lists;
    }

    private static JsonObject bookError(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        answer.addProperty("error_message", message);
        return answer;
    }

    static void register(StubServer s) {
        State state = s.state;

        // E3: the buses from "source" to "destination" on "date" (Unix seconds of the day's UTC
        // midnight), each with its free seats; none before today
        s.route("POST", "/api/v3/bus/search", c -> {
            JsonObject data = state.read("bus/buses.json").getAsJsonObject();
            LocalDate date = Instant.ofEpochSecond(c.body.get("date").getAsLong()).atZone(ZoneOffset.UTC).toLocalDate();
            int source = c.body.get("source").getAsInt();
            int destination = c.body.get("destination").getAsInt();
            Map<Integer, String> names = new HashMap<>();
            for (JsonElement e : state.read("bus/locations.json").getAsJsonArray()) {
                names.put(e.getAsJsonObject().get("locationId").getAsInt(), e.getAsJsonObject().get("name").getAsString());
            }
            JsonArray answer = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("trips")) {
                JsonObject trip = e.getAsJsonObject();
                if (trip.get("source").getAsInt() != source || trip.get("destination").getAsInt() != destination
                        || !runsOn(trip, date) || date.isBefore(LocalDate.now(TEHRAN))) {
                    continue;
                }
                String busId = trip.get("id").getAsString() + "-" + date.format(DAY);
                JsonObject bus = new JsonObject();
                for (String key : new String[]{"id", "company", "company_code", "source", "source_terminal", "destination",
                        "destination_terminal", "type", "departure", "price", "discounts"}) {
                    bus.add(key, trip.get(key));
                }
                bus.addProperty("source_name", names.get(source));
                bus.addProperty("destination_name", names.get(destination));
                bus.addProperty("fee", fare(trip));
                bus.addProperty("remain", capacity(data, trip) - taken(state, busId).size());
                String departure = trip.get("departure").getAsString();
                bus.addProperty("date", date.atTime(Integer.parseInt(departure.substring(0, 2)), Integer.parseInt(departure.substring(2)))
                        .atZone(TEHRAN).toEpochSecond());
                JsonObject extras = new JsonObject();
                extras.addProperty("bus_id", busId);
                bus.add("extras", extras);
                answer.add(bus);
            }
            return answer;
        });

        // E2: the seat map of the bus of extras.bus_id and the price of "passengers_num" seats
        s.route("POST", "/api/v3/bus/provision", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            JsonObject data = state.read("bus/buses.json").getAsJsonObject();
            String busId = c.body.getAsJsonObject("extras").get("bus_id").getAsString();
            int passengers = c.body.get("passengers_num").getAsInt();
            JsonObject trip = tripOf(data, busId);
            if (trip == null) {
                return StubServer.error(404);
            }
            Map<Integer, String> taken = taken(state, busId);
            int remain = capacity(data, trip) - taken.size();
            if (passengers < 1 || remain < passengers) {
                return StubServer.error(409);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("price", fare(trip) * passengers);
            answer.addProperty("remain", remain);
            answer.addProperty("currency", "IRR");
            answer.addProperty("order_id", "");
            JsonObject extras = new JsonObject();
            extras.addProperty("bus_id", busId);
            extras.addProperty("expire", System.currentTimeMillis() / 1000 + 15 * 60);
            answer.add("extras", extras);
            answer.add("seats", seatMap(data, trip, taken));
            return answer;
        });

        // E4: an order of the free "seats" on the bus of extras.bus_id for the passenger, paid
        // from the wallet when its balance covers the price, else left to the bank gateway
        s.route("POST", "/api/v3/bus/book", c -> {
            if (c.user == null) {
                return bookError("login");
            }
            JsonObject data = state.read("bus/buses.json").getAsJsonObject();
            String busId = c.body.getAsJsonObject("extras").get("bus_id").getAsString();
            JsonObject trip = tripOf(data, busId);
            JsonArray seats = c.body.getAsJsonArray("seats");
            JsonArray passengers = c.body.getAsJsonArray("passengers");
            if (trip == null || seats == null || seats.size() == 0 || passengers == null || passengers.size() == 0) {
                return bookError("bus");
            }
            JsonObject passenger = passengers.get(0).getAsJsonObject();
            JsonObject order = new JsonObject();
            synchronized (state) {
                Map<Integer, String> taken = taken(state, busId);
                for (JsonElement seat : seats) {
                    if (taken.containsKey(seat.getAsInt()) || seat.getAsInt() < 1 || seat.getAsInt() > capacity(data, trip)) {
                        return bookError("seat " + seat.getAsInt());
                    }
                }
                long amount = fare(trip) * seats.size();
                order.addProperty("bus_id", busId);
                order.add("seats", seats);
                order.add("passengers", passengers);
                order.addProperty("gender", passenger.get("gender").getAsString());
                order.addProperty("amount", amount);
                for (String key : new String[]{"company", "company_code", "source", "source_terminal", "destination",
                        "destination_terminal", "type", "departure"}) {
                    order.add(key, trip.get(key));
                }
                state.addOrder(c.user, "bus", order);
                order.addProperty("ticket_number", String.valueOf(700000 + order.get("id").getAsInt()));
                Payments.payOrder(state, c.user, order);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("error", false);
            answer.addProperty("order_id", order.get("id").getAsString());
            answer.addProperty("ticket_number", order.get("ticket_number").getAsString());
            answer.addProperty("status", 0);
            answer.addProperty("online_payment_required", order.has("transaction_id"));
            answer.addProperty("transaction_id", order.has("transaction_id") ? order.get("transaction_id").getAsString() : "");
            return answer;
        });
    }
}
