/*
 * Replacement server routes (see StubServer) for the Trains requests of the app: the search of the
 * timetable in stubs/data/train/trains.json by stations, date and passengers (Trains/Search), and
 * the price of seats on one train of one day (Trains/Provision), the booking of those seats for the
 * passengers with an optional service, paid from the wallet or through the bank gateway
 * (Trains/book), and the ticket code and PDF of a booked order (reports/TrainReport/Ticket).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Trains {

    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private Trains() {
    }

    /** A train of the timetable runs on a day when "days" holds its ISO day of week (1 Monday .. 7 Sunday). */
    private static boolean runsOn(JsonObject train, LocalDate date) {
        for (JsonElement d : train.getAsJsonArray("days")) {
            if (d.getAsInt() == date.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    /** The seats of one train on one day that orders already hold. */
    private static int sold(State state, String trainId) {
        int seats = 0;
        synchronized (state) {
            for (JsonObject o : state.orders) {
                if (o.get("service").getAsString().equals("train") && o.has("train_id")
                        && o.get("train_id").getAsString().equals(trainId) && !o.get("status").getAsString().equals("CANCELLED")) {
                    seats += o.get("passengers_num").getAsInt();
                }
            }
        }
        return seats;
    }

    /** The train of a train_id "<train_number>-<yyyyMMdd>" when it runs on that day, not before today, else null. */
    private static JsonObject trainOf(JsonObject data, String trainId) {
        String[] parts = trainId.split("-");
        if (parts.length != 2) {
            return null;
        }
        LocalDate date = LocalDate.parse(parts[1], DAY);
        for (JsonElement e : data.getAsJsonArray("trains")) {
            JsonObject train = e.getAsJsonObject();
            if (train.get("train_number").getAsString().equals(parts[0]) && runsOn(train, date)
                    && !date.isBefore(LocalDate.now())) {
                return train;
            }
        }
        return null;
    }

    static void register(StubServer s) {
        State state = s.state;

        // E2: the trains from "from" to "to" on "date" (YYYY-MM-DD); one with fewer free seats
        // than the passengers shows as full (0)
        s.route("POST", "/tour/Trains/Search", c -> {
            JsonObject data = state.read("train/trains.json").getAsJsonObject();
            LocalDate date = LocalDate.parse(c.body.get("date").getAsString());
            int from = c.body.get("from").getAsInt();
            int to = c.body.get("to").getAsInt();
            int passengers = c.body.get("adults").getAsInt() + c.body.get("childs").getAsInt() + c.body.get("infants").getAsInt();
            JsonArray results = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("trains")) {
                JsonObject train = e.getAsJsonObject();
                if (train.get("from").getAsInt() != from || train.get("to").getAsInt() != to || !runsOn(train, date)
                        || date.isBefore(LocalDate.now())) {
                    continue;
                }
                String trainId = train.get("train_number").getAsString() + "-" + date.format(DAY);
                int free = train.get("seats").getAsInt() - sold(state, trainId);
                JsonObject result = new JsonObject();
                result.addProperty("available", String.valueOf(free < passengers ? 0 : free));
                for (String key : new String[]{"train_number", "depart", "arrive", "is_compartment", "compartment_capacity",
                        "wagon_type", "wagon_number", "wagon_name", "company"}) {
                    result.add(key, train.get(key));
                }
                result.addProperty("scope", "local");
                result.addProperty("price_after_discount", train.get("price").getAsLong() - train.get("discount").getAsLong());
                JsonObject facilities = new JsonObject();
                facilities.add("media", train.get("media"));
                facilities.add("air_conditioning", train.get("air_conditioning"));
                facilities.add("extras", train.get("extras"));
                result.add("facilities", facilities);
                JsonObject extras = new JsonObject();
                extras.addProperty("expire", System.currentTimeMillis() / 1000 + 20 * 60);
                extras.addProperty("train_id", trainId);
                result.add("extras", extras);
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("searchKey", from + "-" + to + "-" + date.format(DAY) + "-" + passengers);
            answer.add("results", results);
            return answer;
        });

        // E3: the price of "passengers_num" seats on the train of extras.train_id, with the
        // wagon, the compartment the next seat falls in and the optional services
        s.route("POST", "/tour/Trains/Provision", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            JsonObject data = state.read("train/trains.json").getAsJsonObject();
            String trainId = c.body.getAsJsonObject("extras").get("train_id").getAsString();
            int passengers = c.body.get("passengers_num").getAsInt();
            JsonObject train = trainOf(data, trainId);
            if (train == null) {
                return StubServer.error(404);
            }
            int sold = sold(state, trainId);
            if (passengers < 1 || train.get("seats").getAsInt() - sold < passengers) {
                return StubServer.error(409);
            }
            long total = train.get("price").getAsLong() * passengers;
            long discount = train.get("discount").getAsLong() * passengers;
            long service = data.get("service_fee").getAsLong() * passengers;
            boolean compartment = train.get("is_compartment").getAsBoolean();
            JsonObject answer = new JsonObject();
            answer.addProperty("total_price", total);
            answer.addProperty("istgah_service", service);
            answer.addProperty("discount", discount);
            answer.addProperty("price_to_pay", total - discount + service);
            answer.addProperty("currency", "IRR");
            answer.addProperty("provider_has_credit", true);
            answer.addProperty("wagon_numbers_went", train.get("wagon_number").getAsString());
            answer.addProperty("compartmentnumbers_went",
                    compartment ? String.valueOf(sold / train.get("compartment_capacity").getAsInt() + 1) : "");
            answer.addProperty("ticketType_went", compartment ? "compartment" : "salon");
            answer.addProperty("wagon_numbers_return", "");
            answer.addProperty("compartmentnumbers_return", "");
            answer.addProperty("ticketType_return", "");
            answer.addProperty("scope", "local");
            JsonObject extras = new JsonObject();
            extras.addProperty("train_id", trainId);
            answer.add("extras", extras);
            answer.add("optional_services", data.get("optional_services"));
            return answer;
        });

        // E4: an order of the token's user for the passengers on the train of extras.train_id with
        // the optional service of optional_service_code for each; paid from the wallet when its
        // balance covers the price, else left to the bank gateway under the order's id as factor
        s.route("POST", "/tour/Trains/book", c -> {
            if (c.user == null) {
                return StubServer.error(Account.NO_USER);
            }
            JsonObject data = state.read("train/trains.json").getAsJsonObject();
            String trainId = c.body.getAsJsonObject("extras").get("train_id").getAsString();
            JsonObject train = trainOf(data, trainId);
            JsonArray passengers = c.body.getAsJsonArray("passengers");
            JsonObject service = null;
            for (JsonElement e : data.getAsJsonArray("optional_services")) {
                if (e.getAsJsonObject().get("code").getAsInt() == c.body.get("optional_service_code").getAsInt()) {
                    service = e.getAsJsonObject();
                }
            }
            // a train, passengers or service that isn't there: the app shows a request error
            if (train == null || passengers == null || passengers.size() == 0 || service == null) {
                return null;
            }
            int n = passengers.size();
            int[] ages = new int[7];
            for (JsonElement p : passengers) {
                ages[p.getAsJsonObject().get("passenger_type").getAsInt()]++;
            }
            LocalDate date = LocalDate.parse(trainId.split("-")[1], DAY);
            JsonObject order = new JsonObject();
            synchronized (state) {
                int sold = sold(state, trainId);
                if (train.get("seats").getAsInt() - sold < n) {
                    return null;
                }
                long amount = (train.get("price").getAsLong() - train.get("discount").getAsLong()
                        + data.get("service_fee").getAsLong() + service.get("price").getAsLong()) * n;
                order.addProperty("train_id", trainId);
                order.addProperty("passengers_num", n);
                order.add("passengers", passengers);
                order.addProperty("amount", amount);
                order.add("optional_service_code", service.get("code"));
                order.add("optional_service_name", service.get("name"));
                order.add("optional_service_price", service.get("price"));
                // the fields of the train order rows (orders/train_order)
                order.add("company_code", train.get("company"));
                order.addProperty("vehicle_code", train.get("train_number").getAsString());
                order.add("source", data.getAsJsonObject("stations").get(train.get("from").getAsString()));
                order.add("destination", data.getAsJsonObject("stations").get(train.get("to").getAsString()));
                order.addProperty("trip_date", date.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
                order.add("depart", train.get("depart"));
                order.add("arrive", train.get("arrive"));
                order.addProperty("adultCount", ages[1]);
                order.addProperty("childCount", ages[2]);
                order.addProperty("infantCount", ages[6]);
                order.addProperty("SeatNumber", sold + 1);
                order.add("compartmentCapacity", train.get("compartment_capacity"));
                order.add("mix_code_number", train.get("wagon_name"));
                order.add("wagon_number", train.get("wagon_number"));
                state.addOrder(c.user, "train", order);
                order.addProperty("ticket_code", String.valueOf(800000 + order.get("id").getAsInt()));
                Payments.payOrder(state, c.user, order);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("onlinePaymentRequierd", order.has("transaction_id"));
            answer.addProperty("officialFactorId", order.get("id").getAsInt());
            answer.addProperty("canBuyByCredit", !order.has("transaction_id"));
            return answer;
        });

        // E8: the ticket code (a bare number) of the token's user's issued order officialFactorId
        s.route("POST", "/reports/TrainReport/Ticket", c -> {
            String id = c.body.has("officialFactorId") ? c.body.get("officialFactorId").getAsString() : "";
            JsonObject order = id.matches("[0-9]{1,9}") ? state.order(Integer.parseInt(id)) : null;
            if (c.user == null || order == null || !order.has("ticket_code") || !"ISSUED".equals(order.get("status").getAsString())
                    || order.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return StubServer.error(404);
            }
            return order.get("ticket_code").getAsString();
        });

        // E9: the ticket PDF of the issued train order with that ticket code
        s.route("GET", "/reports/TrainReport/Ticket/([0-9]+)", c -> {
            JsonObject order = null;
            synchronized (state) {
                for (JsonObject o : state.orders) {
                    if (o.has("ticket_code") && o.get("ticket_code").getAsString().equals(c.path.group(1))
                            && "ISSUED".equals(o.get("status").getAsString())) {
                        order = o;
                    }
                }
            }
            if (order == null) {
                return null;
            }
            List<String> lines = new ArrayList<>();
            lines.add("Train ticket " + order.get("ticket_code").getAsString() + " - order " + order.get("id").getAsInt());
            lines.add("Train " + order.get("vehicle_code").getAsString() + " (" + order.get("company_code").getAsString()
                    + "), " + order.get("train_id").getAsString().split("-")[1] + " " + order.get("depart").getAsString()
                    + " - " + order.get("arrive").getAsString());
            lines.add("Wagon " + order.get("wagon_number").getAsString() + ", seat " + order.get("SeatNumber").getAsInt()
                    + ", service " + order.get("optional_service_code").getAsInt());
            for (JsonElement p : order.getAsJsonArray("passengers")) {
                lines.add("Passenger: national id " + p.getAsJsonObject().get("national_id").getAsString()
                        + ", born " + p.getAsJsonObject().get("birth_date").getAsString());
            }
            lines.add("Amount: " + order.get("amount").getAsLong() + " IRR");
            return Tickets.pdf(lines);
        });
    }
}
