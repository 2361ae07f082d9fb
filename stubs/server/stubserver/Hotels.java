/*
 * Replacement server routes (see StubServer) for the Hotels requests of the app: the foreign hotel
 * flow. Destinations and hotels (room types, meal plans, cancellation terms) are seeded from
 * stubs/data/hotel; a search prices each hotel's rooms for the requested dates and guests, a
 * provision holds one of those offers, and a booking makes it an order of the token's user, paid
 * from the wallet when the balance covers it, else left to the bank gateway.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class Hotels {

    static final int BAD_REQUEST = 400;
    static final long DAY = 24 * 3600;

    private Hotels() {
    }

    static void register(StubServer s) {
        State state = s.state;
        // held offers by provision code: the hotel, its product and the request that priced it
        Map<String, JsonObject> provisions = new ConcurrentHashMap<>();

        // E1: destinations whose Persian or English name holds the typed text
        s.route("POST", "/api/v1/search/destinations", c -> {
            String name = c.body.has("name") ? c.body.get("name").getAsString().trim().toLowerCase(Locale.ROOT) : "";
            JsonArray answer = new JsonArray();
            for (JsonElement e : state.read("hotel/destinations.json").getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                if (name.isEmpty() || !d.get("name").getAsString().contains(name)
                        && !d.get("name_en").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                    continue;
                }
                JsonObject city = new JsonObject();
                for (String field : new String[]{"name", "code", "latitude", "longitude"}) {
                    city.add(field, d.get(field));
                }
                city.addProperty("parent", d.get("country").getAsString());
                city.addProperty("country", d.get("country").getAsString().toLowerCase(Locale.ROOT));
                answer.add(city);
            }
            return answer;
        });

        // E5: the regions of a destination, for the filter
        s.route("POST", "/api/v1/search/regions", regions(state, "hotel/destinations.json", "code"));

        // the hotels' pictures
        s.route("GET", "/images/hotel/([a-z0-9-]+\\.png)", c -> {
            File image = new File(new File(state.dataDir, "hotel/images"), c.path.group(1));
            return image.isFile() ? image : null;
        });

        // E2: the destination's hotels open on the dates with rooms for the guests, priced,
        // filtered, sorted and paged
        s.route("POST", "/api/v1/hotels/search", c -> {
            long nights = nights(c.body);
            if (nights < 1 || !c.body.has("destination_code")) {
                return StubServer.error(BAD_REQUEST);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : state.read("hotel/hotels.json").getAsJsonArray()) {
                JsonObject hotel = e.getAsJsonObject();
                if (hotel.get("destination").equals(c.body.get("destination_code")) && matches(hotel, c.body)) {
                    JsonObject listed = listed(state, hotel, c.body);
                    if (listed.getAsJsonArray("products").size() > 0) {
                        found.add(listed);
                    }
                }
            }
            sort(found, c.body);
            int skip = c.body.has("skip") ? c.body.get("skip").getAsInt() : 0;
            int limit = c.body.has("limit") ? c.body.get("limit").getAsInt() : 25;
            JsonArray page = new JsonArray();
            for (int i = skip; i < found.size() && i < skip + limit; i++) {
                page.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("data", page);
            answer.addProperty("session_id", c.body.has("session_id") ? c.body.get("session_id").getAsString()
                    : "S" + c.body.get("destination_code").getAsString() + "-" + Long.toHexString(System.nanoTime()));
            answer.addProperty("total", found.size());
            return answer;
        });

        // E3: holds one product of the hotel, priced again for the request's dates and rooms
        s.route("POST", "/api/v1/hotels/provision", c -> {
            if (nights(c.body) < 1 || !c.body.has("hotel_code") || !c.body.has("product_code")) {
                return StubServer.error(BAD_REQUEST);
            }
            for (JsonElement e : state.read("hotel/hotels.json").getAsJsonArray()) {
                JsonObject hotel = e.getAsJsonObject();
                if (!hotel.get("code").equals(c.body.get("hotel_code")) || !open(hotel, c.body)) {
                    continue;
                }
                for (JsonElement p : products(hotel, c.body)) {
                    JsonObject product = p.getAsJsonObject();
                    if (!product.get("code").equals(c.body.get("product_code"))) {
                        continue;
                    }
                    JsonObject provision = provision(hotel, product, c.body);
                    JsonObject held = new JsonObject();
                    held.add("hotel", hotel);
                    held.add("product", product);
                    held.add("request", c.body);
                    held.add("provision", provision);
                    provisions.put(provision.get("provision_code").getAsString(), held);
                    return provision;
                }
            }
            return null;
        });

        // E4: books a held offer for the token's user with one guest per searched person
        s.route("POST", "/api/v1/hotels/book", c -> {
            if (c.user == null) {
                return refused(Account.NO_USER);
            }
            JsonObject held = c.body.has("provision_code") ? provisions.get(c.body.get("provision_code").getAsString()) : null;
            if (held == null) {
                return refused(404);
            }
            if (!guestsFit(held.getAsJsonObject("provision"), c.body)) {
                return refused(BAD_REQUEST);
            }
            provisions.remove(c.body.get("provision_code").getAsString());
            return book(state, held, c.body, c.user);
        });
    }

    /** Nights between the request's check-in and check-out (unix seconds). */
    static long nights(JsonObject request) {
        if (!request.has("checkin_date") || !request.has("checkout_date")) {
            return 0;
        }
        return (request.get("checkout_date").getAsLong() - request.get("checkin_date").getAsLong()) / DAY;
    }

    /** Whether the hotel is open on every night of the stay (open_months, when it has them). */
    static boolean open(JsonObject hotel, JsonObject request) {
        if (!hotel.has("open_months")) {
            return true;
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (long t = request.get("checkin_date").getAsLong(); t < request.get("checkout_date").getAsLong(); t += DAY) {
            day.setTimeInMillis(t * 1000);
            boolean inMonth = false;
            for (JsonElement m : hotel.getAsJsonArray("open_months")) {
                inMonth |= m.getAsInt() == day.get(Calendar.MONTH) + 1;
            }
            if (!inMonth) {
                return false;
            }
        }
        return true;
    }

    /** The dates and the active filters of the request: stars, name, offer, region (destination) and facilities. */
    static boolean matches(JsonObject hotel, JsonObject request) {
        if (!open(hotel, request)) {
            return false;
        }
        if (!request.has("filters")) {
            return true;
        }
        for (JsonElement f : request.getAsJsonArray("filters")) {
            String field = f.getAsJsonObject().get("field").getAsString();
            JsonArray values = f.getAsJsonObject().getAsJsonArray("value");
            // a filter passes when one of its values fits; facilities need every chosen one
            boolean any = values.size() == 0;
            boolean all = true;
            for (JsonElement v : values) {
                boolean fits;
                switch (field) {
                    case "stars":
                        fits = v.getAsInt() == hotel.get("stars").getAsInt();
                        break;
                    case "name":
                        fits = hotel.get("name").getAsString().toLowerCase(Locale.ROOT).contains(v.getAsString().toLowerCase(Locale.ROOT));
                        break;
                    case "offer":
                        fits = v.getAsBoolean() == hotel.get("offer").getAsBoolean();
                        break;
                    case "destination":
                        fits = v.getAsString().equals(hotel.get("region").getAsString());
                        break;
                    case "facilities":
                        fits = hotel.getAsJsonArray("facilities").contains(v);
                        break;
                    default:
                        fits = true;
                }
                any |= fits;
                all &= fits;
            }
            if (field.equals("facilities") ? !all : !any) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hotel's products for the request: one per meal plan, each with the cheapest room type
     * that holds each searched room's adults and children; none when a room fits no type.
     */
    static JsonArray products(JsonObject hotel, JsonObject request) {
        JsonArray products = new JsonArray();
        long nights = nights(request);
        for (JsonElement m : hotel.getAsJsonArray("meals")) {
            JsonObject meal = m.getAsJsonObject();
            JsonArray rooms = new JsonArray();
            long price = 0;
            for (JsonElement r : request.getAsJsonArray("rooms")) {
                int adults = r.getAsJsonObject().get("adults").getAsInt();
                int children = r.getAsJsonObject().get("childs_count").getAsInt();
                JsonObject type = null;
                for (JsonElement t : hotel.getAsJsonArray("rooms")) {
                    JsonObject candidate = t.getAsJsonObject();
                    if (candidate.get("adults").getAsInt() >= adults && candidate.get("children").getAsInt() >= children
                            && (type == null || candidate.get("price").getAsLong() < type.get("price").getAsLong())) {
                        type = candidate;
                    }
                }
                if (type == null) {
                    return new JsonArray();
                }
                // children pay half the meal plan
                price += nights * (type.get("price").getAsLong() + meal.get("price").getAsLong() * adults
                        + meal.get("price").getAsLong() * children / 2);
                JsonObject quantity = new JsonObject();
                quantity.addProperty("adults", adults);
                quantity.addProperty("childs", children);
                quantity.addProperty("infant", 0);
                JsonObject room = new JsonObject();
                room.addProperty("room_description", type.get("description").getAsString());
                room.addProperty("room_type", type.get("type").getAsString());
                room.addProperty("room_category", type.get("category").getAsString());
                room.add("quantity", quantity);
                rooms.add(room);
            }
            boolean nonrefundable = meal.has("nonrefundable") && meal.get("nonrefundable").getAsBoolean();
            JsonObject product = new JsonObject();
            product.addProperty("code", hotel.get("code").getAsString() + "-" + meal.get("code").getAsString());
            product.addProperty("meal_type", meal.get("code").getAsString());
            product.addProperty("price", price);
            product.addProperty("offer", hotel.get("offer").getAsBoolean());
            product.addProperty("nonrefundable", nonrefundable);
            product.addProperty("supports_cancellation", !nonrefundable);
            product.add("rooms", rooms);
            products.add(product);
        }
        return products;
    }

    /** A hotel as the list shows it, with its products for the request. */
    static JsonObject listed(State state, JsonObject hotel, JsonObject request) {
        JsonObject h = new JsonObject();
        for (String field : new String[]{"code", "name", "stars", "offer", "address", "phone", "latitude", "longitude",
                "checkin_from", "checkout_to", "destination", "facilities"}) {
            h.add(field, hotel.get(field));
        }
        JsonArray regions = new JsonArray();
        regions.add(hotel.get("region"));
        h.add("regions", regions);
        h.addProperty("currency", "IRR");
        String url = state.base + "/images/hotel/" + hotel.get("image").getAsString();
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[]{"large", "mid", "small"}) {
            thumbnails.addProperty(size, url);
        }
        JsonObject image = new JsonObject();
        image.addProperty("category", "hotel");
        image.addProperty("original", url);
        image.addProperty("mType", "image/png");
        image.add("thumbnail_images", thumbnails);
        JsonArray images = new JsonArray();
        images.add(image);
        h.add("images", images);
        JsonObject descriptions = new JsonObject();
        descriptions.add("hotel_introduction", hotel.get("description"));
        h.add("descriptions", descriptions);
        JsonArray products = products(hotel, request);
        long min = Long.MAX_VALUE;
        for (JsonElement p : products) {
            min = Math.min(min, p.getAsJsonObject().get("price").getAsLong());
        }
        h.add("products", products);
        h.addProperty("products_min_price", products.size() == 0 ? 0 : min);
        return h;
    }

    /** The regions of the request's "destination", the entry of the data file whose key it is. */
    static StubServer.Handler regions(State state, String file, String key) {
        return c -> {
            for (JsonElement e : state.read(file).getAsJsonArray()) {
                if (c.body.has("destination") && e.getAsJsonObject().get(key).equals(c.body.get("destination"))) {
                    return e.getAsJsonObject().get("regions");
                }
            }
            return new JsonArray();
        };
    }

    /** Sorts by the request's first sort: products_min_price or stars, asc or desc. */
    static void sort(List<JsonObject> hotels, JsonObject request) {
        if (!request.has("sorts") || request.getAsJsonArray("sorts").size() == 0) {
            return;
        }
        JsonObject sort = request.getAsJsonArray("sorts").get(0).getAsJsonObject();
        String field = sort.has("stars") ? "stars" : "products_min_price";
        Comparator<JsonObject> order = Comparator.comparingDouble(h -> h.get(field).getAsDouble());
        if (sort.has(field) && "desc".equals(sort.getAsJsonObject(field).get("order").getAsString())) {
            order = order.reversed();
        }
        hotels.sort(order);
    }

    /** The offer held: rooms with their guests, total price and cancellation terms. */
    static JsonObject provision(JsonObject hotel, JsonObject product, JsonObject request) {
        JsonArray rooms = new JsonArray();
        JsonArray searched = request.getAsJsonArray("rooms");
        for (int i = 0; i < searched.size(); i++) {
            JsonObject offered = product.getAsJsonArray("rooms").get(i).getAsJsonObject();
            JsonObject pax = new JsonObject();
            pax.addProperty("adult_quantity", String.valueOf(searched.get(i).getAsJsonObject().get("adults").getAsInt()));
            pax.addProperty("child_quantity", String.valueOf(searched.get(i).getAsJsonObject().get("childs_count").getAsInt()));
            JsonArray ages = new JsonArray();
            for (JsonElement child : searched.get(i).getAsJsonObject().getAsJsonArray("childs")) {
                ages.add(child.getAsJsonObject().get("age"));
            }
            pax.add("children_ages", ages);
            JsonObject room = new JsonObject();
            room.addProperty("room_no", String.valueOf(i + 1));
            room.add("room_type", offered.get("room_type"));
            room.add("room_category", offered.get("room_category"));
            room.add("room_description", offered.get("room_description"));
            room.add("pax", pax);
            rooms.add(room);
        }
        JsonArray info = new JsonArray();
        info.add("<p>Check-in from " + hotel.get("checkin_from").getAsString() + ", check-out until "
                + hotel.get("checkout_to").getAsString() + ".</p>");
        JsonObject policies = new JsonObject();
        // a nonrefundable product has no cancellation window
        policies.add("ratios", product.get("nonrefundable").getAsBoolean() ? new JsonArray() : hotel.get("cancellation"));
        policies.add("info", info);
        JsonObject provision = new JsonObject();
        provision.addProperty("provision_code", "P" + product.get("code").getAsString() + "-" + Long.toHexString(System.nanoTime()));
        provision.add("total_price", product.get("price"));
        provision.add("rooms", rooms);
        provision.add("policies", policies);
        return provision;
    }

    /** Whether the guests sent fill each provisioned room with its adults and children. */
    static boolean guestsFit(JsonObject provision, JsonObject request) {
        if (!request.has("rooms") || !request.has("user")) {
            return false;
        }
        for (JsonElement r : provision.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            int adults = 0;
            int children = 0;
            for (JsonElement g : request.getAsJsonArray("rooms")) {
                JsonObject guest = g.getAsJsonObject();
                if (guest.get("room_no").getAsString().equals(room.get("room_no").getAsString())) {
                    if ("child".equals(guest.get("type").getAsString())) {
                        children++;
                    } else {
                        adults++;
                    }
                }
            }
            JsonObject pax = room.getAsJsonObject("pax");
            if (adults != pax.get("adult_quantity").getAsInt() || children != pax.get("child_quantity").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    /** A booking the server turns down: the app's error code, not bookable. */
    static JsonObject refused(int code) {
        JsonObject answer = StubServer.error(code);
        answer.addProperty("bookable", false);
        answer.addProperty("online_payment_required", false);
        return answer;
    }

    /**
     * Makes the held offer an order of the user. Paid from the wallet when it covers the price;
     * else a gateway transaction is opened and the order waits for it.
     */
    static JsonObject book(State state, JsonObject held, JsonObject request, JsonObject user) throws IOException {
        JsonObject hotel = held.getAsJsonObject("hotel");
        JsonObject product = held.getAsJsonObject("product");
        JsonObject provision = held.getAsJsonObject("provision");
        JsonObject searched = held.getAsJsonObject("request");
        long price = provision.get("total_price").getAsLong();
        String destinationName = "";
        for (JsonElement e : state.read("hotel/destinations.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("code").equals(hotel.get("destination"))) {
                destinationName = e.getAsJsonObject().get("name_en").getAsString();
            }
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));

        JsonObject order = new JsonObject();
        order.add("hotel_code", hotel.get("code"));
        order.add("hotel_name", hotel.get("name"));
        order.addProperty("destination_name", destinationName);
        order.addProperty("checkin", date.format(new Date(searched.get("checkin_date").getAsLong() * 1000)));
        order.addProperty("checkout", date.format(new Date(searched.get("checkout_date").getAsLong() * 1000)));
        order.addProperty("price", price);
        order.add("guests", request.get("rooms"));
        order.add("customer", request.get("user"));
        state.addOrder(user, "hotel", order);
        int id = order.get("id").getAsInt();
        String reference = "HTL-" + id;
        order.addProperty("reference", reference);

        JsonObject answer = new JsonObject();
        if (state.payFromWallet(user, price)) {
            order.addProperty("status", "ISSUED");
            answer.addProperty("online_payment_required", false);
        } else {
            JsonObject transaction = state.addTransaction(user, price, "hotel");
            transaction.addProperty("order_id", id);
            order.addProperty("transaction_id", transaction.get("id").getAsString());
            answer.addProperty("online_payment_required", true);
            answer.add("transaction_id", transaction.get("id"));
        }
        answer.addProperty("bookable", true);
        answer.add("status", order.get("status"));
        answer.addProperty("reference", reference);
        answer.addProperty("order_key", String.valueOf(id));
        answer.add("checkin", order.get("checkin"));
        answer.add("checkout", order.get("checkout"));
        answer.add("checkin_from", hotel.get("checkin_from"));
        answer.add("checkout_to", hotel.get("checkout_to"));
        answer.addProperty("client_nationality", "IR");
        answer.addProperty("created_at", date.format(new Date()));
        answer.addProperty("currency", "IRR");
        answer.add("destination_code", hotel.get("destination"));
        answer.addProperty("destination_name", destinationName);
        answer.add("hotel_address", hotel.get("address"));
        answer.add("hotel_code", hotel.get("code"));
        answer.add("hotel_name", hotel.get("name"));
        answer.add("hotel_phone", hotel.get("phone"));
        answer.addProperty("hotel_rating", hotel.get("stars").getAsString());
        answer.add("mealtype_code", product.get("meal_type"));
        answer.addProperty("nonrefundable", product.get("nonrefundable").getAsString());
        answer.addProperty("special_request", "");
        answer.addProperty("price", price);
        answer.addProperty("user_current_balance", user.get("wallet").getAsString());
        answer.add("customer", request.get("user"));
        JsonArray confirmations = new JsonArray();
        for (JsonElement r : provision.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            JsonArray names = new JsonArray();
            for (JsonElement g : request.getAsJsonArray("rooms")) {
                if (g.getAsJsonObject().get("room_no").getAsString().equals(room.get("room_no").getAsString())) {
                    JsonObject name = new JsonObject();
                    name.add("first_name", g.getAsJsonObject().get("first_name"));
                    name.add("last_name", g.getAsJsonObject().get("last_name"));
                    names.add(name);
                }
            }
            JsonObject booked = new JsonObject();
            booked.add("room_description", room.get("room_description"));
            booked.add("room_type", room.get("room_type"));
            JsonArray bookedRooms = new JsonArray();
            bookedRooms.add(booked);
            JsonObject confirmation = new JsonObject();
            confirmation.addProperty("confirmation_number", reference + "-" + room.get("room_no").getAsString());
            confirmation.add("names", names);
            confirmation.add("rooms", bookedRooms);
            confirmations.add(confirmation);
        }
        answer.add("confirmation_numbers", confirmations);
        JsonArray policies = new JsonArray();
        for (JsonElement r : provision.getAsJsonObject("policies").getAsJsonArray("ratios")) {
            JsonObject policy = new JsonObject();
            policy.addProperty("days_remaining", r.getAsJsonObject().get("days_remaining").getAsString());
            policy.addProperty("ratio", r.getAsJsonObject().get("ratio").getAsString());
            policies.add(policy);
        }
        answer.add("policies", policies);
        return answer;
    }
}
