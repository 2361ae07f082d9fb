/*
 * Replacement server routes (see StubServer) for the order history of the app's profile: the
 * token's user's orders of one service (orders/<type>_order, type flight, hotel, train, bus or
 * insurance; the hotel list holds foreign and local hotel orders) that were created within the
 * asked range of days, each in the shape that the service's list reads, with the server's status
 * as the status code that the lists label; and the refund of a flight order (flights/calculate_crc,
 * flights/refund): the penalty that stubs/data/flight/refund_rules.json sets for the time left before
 * the flight, the rest back to the wallet.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Orders {

    private static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");
    private static final long DAY_SECONDS = 24 * 3600;

    private Orders() {
    }

    /** The lists' status codes: 30 pending payment, 50 issued, 90 cancelled, 100 refunded. */
    private static int statusCode(JsonObject order) {
        switch (order.get("status").getAsString()) {
            case "ISSUED":
                return 50;
            case "CANCELLED":
                return 90;
            case "REFUNDED":
                return 100;
            default:
                return 30;
        }
    }

    static void register(StubServer s) {
        State state = s.state;

        // the token's user's orders of the type created from the day of creation_time_start to
        // the end of the day of creation_time_end (Unix seconds of the days' UTC midnight), oldest first
        s.route("POST", "/api/v1/orders/(flight|hotel|train|bus|insurance)_order", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            String type = c.path.group(1);
            long from = c.body.has("creation_time_start") ? c.body.get("creation_time_start").getAsLong() * 1000 : 0;
            long to = c.body.has("creation_time_end") ? (c.body.get("creation_time_end").getAsLong() + DAY_SECONDS) * 1000 : Long.MAX_VALUE;
            List<JsonObject> found = new ArrayList<>();
            synchronized (state) {
                for (JsonObject o : state.orders) {
                    String service = o.get("service").getAsString();
                    long created = o.get("created").getAsLong();
                    if (o.get("user_id").getAsInt() == c.user.get("id").getAsInt() && created >= from && created < to
                            && (service.equals(type) || type.equals("hotel") && service.equals("localhotel"))) {
                        Payments.issueWhenPaid(state, o);
                        found.add(o.deepCopy());
                    }
                }
            }
            JsonArray answer = new JsonArray();
            for (JsonObject o : found) {
                JsonObject row = new JsonObject();
                row.addProperty("id", o.get("id").getAsString());
                row.addProperty("status", statusCode(o));
                row.addProperty("creation_time", o.get("created").getAsLong() / 1000);
                row.addProperty("transaction_id", o.has("transaction_id") ? o.get("transaction_id").getAsString() : "");
                switch (o.get("service").getAsString()) {
                    case "flight":
                        row.add("source", o.get("source"));
                        row.add("destination", o.get("destination"));
                        // a round trip names its return flight after the outbound one
                        row.addProperty("vehicle_code", o.get("flight_num").getAsString() + (o.has("return")
                                ? "/" + o.getAsJsonObject("return").get("airline").getAsString() + "-" + o.getAsJsonObject("return").get("flight_num").getAsString() : ""));
                        row.add("company_code", o.get("airline"));
                        row.add("scope", o.get("scope"));
                        row.add("trip_date", o.get("flight_date"));
                        row.addProperty("ptrip_date", "");
                        row.add("depart", o.get("departs"));
                        row.add("ticket", o.get("pnr"));
                        break;
                    case "bus":
                        bus(state, o, row);
                        break;
                    case "hotel":
                        hotel(o, row);
                        break;
                    case "localhotel":
                        localHotel(state, o, row);
                        break;
                    case "train":
                        // a train order keeps the list's own keys
                        for (String key : new String[]{"company_code", "vehicle_code", "source", "destination", "trip_date", "depart", "arrive",
                                "adultCount", "childCount", "infantCount", "SeatNumber", "compartmentCapacity", "mix_code_number"}) {
                            row.add(key, o.get(key));
                        }
                        break;
                    case "insurance":
                        row.add("provision_request", o.get("provision_request"));
                        row.add("provision_response", o.get("provision_response"));
                        break;
                }
                answer.add(row);
            }
            return answer;
        });

        // E17: the penalty (percent of the price) of an issued flight order of the token's user,
        // with its price by passenger type and its passengers' ticket numbers
        s.route("POST", "/api/v1/flights/calculate_crc", c -> {
            JsonObject order = issuedFlight(state, c);
            if (order == null) {
                return StubServer.error(404);
            }
            int crc = penalty(state, order);
            JsonObject book = new JsonObject();
            book.addProperty("crc_value", crc);
            book.addProperty("is_refundable", crc < 100);
            book.add("passenger_details", order.get("passengers"));
            JsonObject provision = new JsonObject();
            for (String key : new String[]{"adults_prices", "childs_prices", "infant_prices"}) {
                provision.add(key, order.get(key));
            }
            JsonObject answer = new JsonObject();
            answer.add("book_response", book);
            answer.add("provision_response", provision);
            return answer;
        });

        // E18: refunds an issued flight order of the token's user: its price less the penalty of
        // this moment goes back to the wallet and the order is REFUNDED
        s.route("POST", "/api/v1/flights/refund", c -> {
            JsonArray passengers = new JsonArray();
            synchronized (state) {
                JsonObject order = issuedFlight(state, c);
                int crc = order == null ? 100 : penalty(state, order);
                if (crc >= 100) {
                    return StubServer.error(order == null ? 404 : 409);
                }
                long amount = order.get("amount").getAsLong();
                state.creditWallet(c.user, amount - amount * crc / 100, "refund");
                order.addProperty("status", "REFUNDED");
                for (JsonElement e : order.getAsJsonArray("passengers")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject passenger = new JsonObject();
                    for (String key : new String[]{"first_name", "last_name", "ticket_number"}) {
                        passenger.add(key, p.get(key));
                    }
                    passenger.addProperty("ticket_status", "REFUNDED");
                    passengers.add(passenger);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("passenger_details", passengers);
            return answer;
        });
    }

    /** The token's user's issued flight order of the body's order_id, or null. */
    private static JsonObject issuedFlight(State state, StubServer.Call c) {
        String id = c.body.has("order_id") ? c.body.get("order_id").getAsString() : "";
        JsonObject order = c.user == null || !id.matches("[0-9]+") ? null : state.order(Integer.parseInt(id));
        return order != null && order.get("user_id").getAsInt() == c.user.get("id").getAsInt()
                && order.get("service").getAsString().equals("flight") && order.get("status").getAsString().equals("ISSUED") ? order : null;
    }

    /**
     * The refund penalty in percent: the value of the first rule of the order's provider type whose
     * minuteTime the minutes left before the flight reach; 100 once it has left.
     */
    private static int penalty(State state, JsonObject order) throws Exception {
        String departs = order.get("departs").getAsString();
        long left = Duration.between(Instant.now(), LocalDate.ofEpochDay(order.get("flight_date").getAsLong() / DAY_SECONDS)
                .atTime(Integer.parseInt(departs.substring(0, 2)), Integer.parseInt(departs.substring(2))).atZone(TEHRAN)).toMinutes();
        JsonObject rules = state.read("flight/refund_rules.json").getAsJsonObject()
                .getAsJsonObject("agent".equals(order.get("provider_type").getAsString()) ? "agent" : "airline");
        for (JsonElement e : rules.getAsJsonArray("details")) {
            if (left >= 0 && left >= e.getAsJsonObject().get("minuteTime").getAsLong()) {
                return e.getAsJsonObject().get("value").getAsInt();
            }
        }
        return 100;
    }

    /** A bus order: its terminals, the cities of its route, the bus type, the day and time it leaves, its ticket. */
    private static void bus(State state, JsonObject o, JsonObject row) throws Exception {
        String source = "", destination = "";
        for (JsonElement e : state.read("bus/locations.json").getAsJsonArray()) {
            JsonObject city = e.getAsJsonObject();
            source = city.get("locationId").getAsString().equals(o.get("source").getAsString()) ? city.get("name").getAsString() : source;
            destination = city.get("locationId").getAsString().equals(o.get("destination").getAsString()) ? city.get("name").getAsString() : destination;
        }
        String departure = o.get("departure").getAsString();
        LocalDate day = LocalDate.parse(o.get("bus_id").getAsString().split("-")[1], DateTimeFormatter.BASIC_ISO_DATE);
        row.add("source", o.get("source_terminal"));
        row.add("destination", o.get("destination_terminal"));
        row.addProperty("route", source + " - " + destination);
        row.add("vehicle_code", o.get("type"));
        row.add("company_code", o.get("company_code"));
        row.addProperty("scope", "local");
        row.addProperty("trip_date", day.atTime(Integer.parseInt(departure.substring(0, 2)), Integer.parseInt(departure.substring(2)))
                .atZone(TEHRAN).toEpochSecond());
        row.addProperty("ptrip_date", day.toString());
        row.addProperty("depart", departure);
        row.add("ticket", o.get("ticket_number"));
    }

    /** A foreign hotel order: the hotel and its city, the nights, the booking reference. */
    private static void hotel(JsonObject o, JsonObject row) {
        stay(row, o.get("hotel_name").getAsString(), o.get("hotel_code").getAsString(), o.get("destination_name").getAsString(),
                "international", o.get("checkin").getAsString(), o.get("checkout").getAsString(), o.get("reference").getAsString());
    }

    /** A domestic hotel order: the hotel and its city, the nights. */
    private static void localHotel(State state, JsonObject o, JsonObject row) throws Exception {
        String city = o.get("destination").getAsString();
        for (JsonElement e : state.read("localhotel/locations.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("iataCode").getAsString().equals(o.get("destination").getAsString())) {
                city = e.getAsJsonObject().get("name").getAsString();
            }
        }
        stay(row, o.get("hotel_name").getAsString(), o.get("hotel_code").getAsString(), city, "local",
                o.get("check_in").getAsString(), o.get("check_out").getAsString(), o.get("id").getAsString());
    }

    /** The hotel list's row: hotel name as company_code, its city as destination, check-in and check-out days (yyyy-MM-dd). */
    private static void stay(JsonObject row, String hotel, String code, String city, String scope, String checkIn, String checkOut, String ticket) {
        row.addProperty("company_code", hotel);
        row.addProperty("vehicle_code", code);
        row.addProperty("source", "");
        row.addProperty("destination", city);
        row.addProperty("scope", scope);
        row.addProperty("trip_date", LocalDate.parse(checkIn).atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        row.addProperty("return_date", LocalDate.parse(checkOut).atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        row.addProperty("ptrip_date", checkIn);
        row.addProperty("depart", "");
        row.addProperty("ticket", ticket);
    }
}
