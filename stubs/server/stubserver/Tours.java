/*
 * Replacement server routes (see StubServer) for the tour requests of the app: the tours of
 * stubs/data/tour/tours.json that leave from the asked city to the asked one on the asked day
 * (Tour/SearchTourForPassenger), and each tour's page, a plain HTML page made from its data, which
 * the app opens in the system's viewer (Tour/Page). The cities are those of the tour search form's
 * city picker (Location/FindLocation, type 3: stubs/data/localhotel/locations.json).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class Tours {

    private Tours() {
    }

    static void register(StubServer s) {
        State state = s.state;

        // E12: the tours from sourceCityId to destinationCityId (0: any) leaving on the day of
        // "data" (epoch seconds of its midnight UTC), none in the past
        s.route("POST", "/tour/Tour/SearchTourForPassenger", c -> {
            LocalDate date = LocalDate.ofEpochDay(Math.floorDiv(c.body.get("data").getAsLong(), 86400));
            int source = c.body.get("sourceCityId").getAsInt();
            int destination = c.body.get("destinationCityId").getAsInt();
            JsonArray answer = new JsonArray();
            if (date.isBefore(LocalDate.now())) {
                return answer;
            }
            for (JsonElement e : state.read("tour/tours.json").getAsJsonArray()) {
                JsonObject tour = e.getAsJsonObject();
                if ((source == 0 || tour.get("source").getAsInt() == source)
                        && (destination == 0 || tour.get("destination").getAsInt() == destination) && Flights.flies(tour, date)) {
                    answer.add(row(state, tour, date));
                }
            }
            return answer;
        });

        // E13: the page of a tour on a day, as the list's link names it
        s.route("GET", "/tour/Tour/Page", c -> {
            JsonObject tour = null;
            for (JsonElement e : state.read("tour/tours.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("tourId").getAsString().equals(Payments.param(c.query, "tourId"))) {
                    tour = e.getAsJsonObject();
                }
            }
            if (tour == null) {
                return StubServer.error(404);
            }
            JsonObject row = row(state, tour, LocalDate.parse(Payments.param(c.query, "date")));
            return "<html><head><meta charset=\"utf-8\"><title>" + row.get("persianName").getAsString() + "</title></head>"
                    + "<body dir=\"rtl\"><h1>" + row.get("persianName").getAsString() + "</h1>"
                    + "<p>" + row.get("sourceCityPersianName").getAsString() + " ← " + row.get("destiantionCityPersianName").getAsString() + "</p>"
                    + "<p>" + row.get("startDate").getAsString() + " - " + row.get("endDate").getAsString()
                    + " (" + row.get("duration").getAsString() + " روز)</p>"
                    + "<p>" + tour.get("vehicle").getAsString() + "، " + tour.get("hotel").getAsString() + "</p>"
                    + "<p>" + tour.get("description").getAsString() + "</p>"
                    + "<p>قیمت از " + String.format("%,d", tour.get("price").getAsLong()) + " ریال، ظرفیت "
                    + row.get("remain").getAsString() + " نفر</p></body></html>";
        });
    }

    /** A tour leaving on the day, in the shape of the app's TourSearchObject. */
    private static JsonObject row(State state, JsonObject tour, LocalDate date) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("tourId", tour.get("tourId").getAsString());
        row.addProperty("persianName", tour.get("persianName").getAsString());
        row.addProperty("startDate", date.toString());
        row.addProperty("endDate", date.plusDays(tour.get("duration").getAsInt() - 1).toString());
        row.addProperty("sourceCityPersianName", city(state, tour.get("source").getAsInt()));
        row.addProperty("destiantionCityPersianName", city(state, tour.get("destination").getAsInt()));
        row.addProperty("specialOffer", tour.get("specialOffer").getAsString());
        row.addProperty("lastMoment", tour.get("lastMoment").getAsString());
        row.addProperty("newStartPrice", tour.get("price").getAsString());
        row.addProperty("duration", tour.get("duration").getAsString());
        row.addProperty("remain", tour.get("remain").getAsString());
        row.addProperty("tourUrl", tour.get("tourUrl").getAsString() + "&date=" + date);
        return row;
    }

    /** The name of a city that the tour form's picker offers. */
    private static String city(State state, int id) throws Exception {
        for (JsonElement e : state.read("localhotel/locations.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("locationId").getAsInt() == id) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }
}
