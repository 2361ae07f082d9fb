/*
 * Replacement server routes (see StubServer) for the LocalHotels requests of the app: the domestic
 * hotel search (HotelSales/Search) over stubs/data/localhotel/hotels.json, a city's regions (from
 * localhotel/locations.json), a hotel's images, the pre-reserve of a package and its reserve, which
 * books an order under the token's user and pays it from the wallet when the balance covers it,
 * else opens an unpaid gateway transaction.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves domestic hotel routes from the hotel data file. For each hotel in the asked location,
 * search builds one package per room type that holds the largest asked room and has enough rooms
 * left. It then filters the hotels by name and stars, sorts them by cheapest package and pages
 * them with skip and limit (20 by default). A package number joins the hotel code, room type,
 * dates and room count with dots. Both the pre-reserve and the reserve reprice from it as night
 * price times nights times rooms. The reserve books an order that is issued when the wallet pays,
 * or else is linked both ways to a new gateway transaction, which transaction() finds from that
 * order id.
 */
final class LocalHotels {

    /** factorStauts of a reserve: waiting for the bank gateway, or paid from the wallet. */
    static final int FACTOR_WAITING = 1;
    static final int FACTOR_PAID = 2;
    /** Minutes a reserve waits for its gateway payment. */
    static final int WAITING_MINUTES = 15;

    private LocalHotels() {
    }

    static JsonArray hotels(State state) throws Exception {
        return state.read("localhotel/hotels.json").getAsJsonArray();
    }

    static JsonObject hotel(State state, String code) throws Exception {
        for (JsonElement e : hotels(state)) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject roomType(JsonObject hotel, int id) {
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            if (e.getAsJsonObject().get("hotelRoomTypeId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A package number names what it prices: hotel code, room type, check-in, check-out, rooms. */
    static String packageNumber(JsonObject hotel, JsonObject type, LocalDate in, LocalDate out, int rooms) {
        return hotel.get("code").getAsString() + "." + type.get("hotelRoomTypeId").getAsInt() + "." + in + "." + out + "." + rooms;
    }

    /** The price of a package number in rial, or -1 when it names no room type or no stay. */
    static long price(State state, String packageNumber) throws Exception {
        String[] p = packageNumber.split("\\.");
        JsonObject hotel = p.length == 5 ? hotel(state, p[0]) : null;
        JsonObject type = hotel == null ? null : roomType(hotel, Integer.parseInt(p[1]));
        if (type == null) {
            return -1;
        }
        long nights = ChronoUnit.DAYS.between(LocalDate.parse(p[2]), LocalDate.parse(p[3]));
        return nights < 1 ? -1 : type.get("night_price").getAsLong() * nights * Integer.parseInt(p[4]);
    }

    /**
     * The gateway transaction of a factor id: a transaction id itself, or a local hotel factor,
     * which is its order, paid through the order's transaction.
     */
    static JsonObject transaction(State state, String factorId) {
        JsonObject t = state.transactions.get(factorId);
        JsonObject order = t == null && factorId.matches("[0-9]{1,9}") ? state.order(Integer.parseInt(factorId)) : null;
        return order != null && order.has("transaction_id") ? state.transactions.get(order.get("transaction_id").getAsString()) : t;
    }

    static JsonObject image(JsonObject seed) {
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("large", seed.get("large"));
        thumbnails.add("mid", seed.get("large"));
        thumbnails.add("small", seed.get("large"));
        JsonObject image = new JsonObject();
        image.addProperty("category", "hotel");
        image.addProperty("categoryId", 1);
        image.add("original", seed.get("original"));
        image.addProperty("tag", "");
        image.add("thumbnail_images", thumbnails);
        return image;
    }

    /**
     * The packages of a hotel for the asked rooms and nights: one per room type whose capacity
     * holds the guests of every asked room and of which enough rooms remain.
     */
    static JsonArray products(JsonObject hotel, JsonArray asked, LocalDate in, LocalDate out) {
        long nights = ChronoUnit.DAYS.between(in, out);
        int guests = 0;
        for (JsonElement r : asked) {
            JsonObject room = r.getAsJsonObject();
            int n = room.get("adultCount").getAsInt() + (room.has("childAge") ? room.getAsJsonArray("childAge").size() : 0);
            guests = Math.max(guests, n);
        }
        JsonArray products = new JsonArray();
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            JsonObject type = e.getAsJsonObject();
            if (type.get("capacity").getAsInt() < guests || type.get("remain").getAsInt() < asked.size()) {
                continue;
            }
            long nightPrice = type.get("night_price").getAsLong();
            JsonObject room = new JsonObject();
            room.addProperty("hotelRoomTypeId", type.get("hotelRoomTypeId").getAsInt());
            room.add("room_category", type.get("room_category"));
            room.add("room_type", type.get("room_category"));
            room.add("capacity", type.get("capacity"));
            room.addProperty("count", asked.size());
            room.add("remain", type.get("remain"));
            room.addProperty("boardPrice", nightPrice);
            room.addProperty("searchRoomId", 0);
            room.addProperty("room_description", "");
            room.addProperty("roomFeatureText", "");
            JsonArray nightPrices = new JsonArray();
            for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
                JsonObject night = new JsonObject();
                night.addProperty("nightDate", d.toString());
                night.addProperty("price", nightPrice);
                nightPrices.add(night);
            }
            room.add("nightPrice", nightPrices);
            JsonArray pax = new JsonArray();
            for (int i = 0; i < asked.size(); i++) {
                JsonObject p = new JsonObject();
                p.add("adult_quantity", asked.get(i).getAsJsonObject().get("adultCount"));
                p.addProperty("searchRoomId", i + 1);
                pax.add(p);
            }
            room.add("pax", pax);
            room.add("rules", new JsonArray());
            JsonArray rooms = new JsonArray();
            rooms.add(room);

            JsonObject packageType = new JsonObject();
            packageType.add("roomPackageTypeId", type.get("capacity"));
            packageType.addProperty("code", "R" + type.get("capacity").getAsInt());
            packageType.addProperty("name", "اتاق " + type.get("room_category").getAsString());

            long price = nightPrice * nights * asked.size();
            JsonObject product = new JsonObject();
            product.addProperty("packageNumber", packageNumber(hotel, type, in, out, asked.size()));
            product.addProperty("price", price);
            product.addProperty("old_price", price);
            product.addProperty("boardPrice", price);
            product.addProperty("price_without_discount", price);
            product.addProperty("price_discounts", 0);
            product.addProperty("currency", "IRR");
            product.addProperty("price_currency", "IRR");
            product.addProperty("hotel_currency", "IRR");
            product.addProperty("hotel_price", String.valueOf(price));
            product.add("meal_type", type.get("meal_type"));
            product.addProperty("entityTypeId", 3);
            product.addProperty("nonrefundable", false);
            product.addProperty("supports_cancellation", true);
            product.addProperty("offer", hotel.get("offer").getAsBoolean());
            product.add("remain", type.get("remain"));
            product.add("roomPackageTypeInfo", packageType);
            product.add("rooms", rooms);
            products.add(product);
        }
        return products;
    }

    /** A hotel as the app reads it, with its packages; null when no package fits. */
    static JsonObject answer(JsonObject seed, JsonArray asked, LocalDate in, LocalDate out) {
        JsonArray products = products(seed, asked, in, out);
        if (products.size() == 0) {
            return null;
        }
        long min = Long.MAX_VALUE;
        for (JsonElement p : products) {
            min = Math.min(min, p.getAsJsonObject().get("price").getAsLong());
        }
        JsonObject hotel = new JsonObject();
        for (String field : new String[]{"code", "name", "stars", "address", "phone", "latitude", "longitude", "checkin_from",
                "checkout_from", "destination_code", "nr_rooms", "nr_bars", "nr_halls", "offer", "isPriceGuaranty", "nearAreas", "nearTerminals"}) {
            hotel.add(field, seed.get(field));
        }
        JsonObject descriptions = new JsonObject();
        descriptions.add("hotel_information", seed.get("hotel_information"));
        hotel.add("descriptions", descriptions);
        hotel.addProperty("hotelPackageNumber", seed.get("code").getAsString());
        hotel.addProperty("uniqueId", seed.get("code").getAsString());
        hotel.addProperty("currencycode", "IRR");
        hotel.addProperty("availability_score", "1");
        hotel.addProperty("hasRoomPackage", true);
        hotel.addProperty("hotelHandler", 0);
        hotel.addProperty("pidId", 0);
        hotel.addProperty("providerName", "stub");
        hotel.addProperty("showNearImportantArea", seed.getAsJsonArray("nearAreas").size() > 0);
        hotel.addProperty("showNearTerminal", seed.getAsJsonArray("nearTerminals").size() > 0);
        JsonArray images = new JsonArray();
        for (JsonElement i : seed.getAsJsonArray("images")) {
            images.add(image(i.getAsJsonObject()));
        }
        hotel.add("images", images);
        hotel.add("products", products);
        hotel.addProperty("products_min_price", min);
        hotel.addProperty("products_min_price_without_discount", min);
        hotel.addProperty("products_min_price_discounts", 0);
        return hotel;
    }

    static boolean filtered(JsonObject hotel, JsonObject filters) {
        if (filters == null) {
            return true;
        }
        if (filters.has("hotel_Name") && !hotel.get("name").getAsString().contains(filters.get("hotel_Name").getAsString())) {
            return false;
        }
        if (filters.has("stars") && filters.getAsJsonArray("stars").size() > 0) {
            for (JsonElement s : filters.getAsJsonArray("stars")) {
                if (s.getAsInt() == hotel.get("stars").getAsInt()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    static void register(StubServer s) {
        State state = s.state;
        Map<Integer, JsonObject> preReserves = new ConcurrentHashMap<>();
        int[] lastPreReserveId = {700000};

        // E2: the hotels of the location with packages for the asked rooms and nights, cheapest
        // first, one page of them
        s.route("POST", "/tour/HotelSales/Search", c -> {
            LocalDate in;
            LocalDate out;
            try {
                in = LocalDate.parse(c.body.get("startDate").getAsString());
                out = LocalDate.parse(c.body.get("endDate").getAsString());
            } catch (DateTimeParseException | NullPointerException e) {
                return StubServer.error(400);
            }
            JsonArray asked = c.body.has("passengerCounts") ? c.body.getAsJsonArray("passengerCounts") : new JsonArray();
            if (!out.isAfter(in) || in.isBefore(LocalDate.now().minusDays(1)) || asked.size() == 0) {
                return StubServer.error(400);
            }
            int location = c.body.get("locationId").getAsInt();
            JsonObject filters = c.body.has("filters") && c.body.get("filters").isJsonObject() ? c.body.getAsJsonObject("filters") : null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : hotels(state)) {
                JsonObject seed = e.getAsJsonObject();
                JsonObject hotel = seed.get("locationId").getAsInt() == location ? answer(seed, asked, in, out) : null;
                if (hotel != null && filtered(hotel, filters)) {
                    found.add(hotel);
                }
            }
            found.sort((a, b) -> Long.compare(a.get("products_min_price").getAsLong(), b.get("products_min_price").getAsLong()));
            int skip = c.body.has("skip") ? c.body.get("skip").getAsInt() : 0;
            int limit = c.body.has("limit") ? c.body.get("limit").getAsInt() : 20;
            JsonArray page = new JsonArray();
            long min = 0;
            long max = 0;
            for (int i = 0; i < found.size(); i++) {
                long price = found.get(i).get("products_min_price").getAsLong();
                min = i == 0 ? price : Math.min(min, price);
                max = Math.max(max, price);
                if (i >= skip && i < skip + limit) {
                    page.add(found.get(i));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", page);
            answer.addProperty("allData", found.size());
            answer.addProperty("total", found.size());
            answer.addProperty("countryCode", "IR");
            answer.addProperty("minPrice", min);
            answer.addProperty("maxPrice", max);
            answer.addProperty("session_id", c.body.has("session_id") ? c.body.get("session_id").getAsString()
                    : "lh-" + location + "-" + in + "-" + out);
            return answer;
        });

        // the regions of a city (its locationId), for the filter
        s.route("POST", "/tour/search/regions", Hotels.regions(state, "localhotel/locations.json", "locationId"));

        // E4: the images of a hotel by its package number
        s.route("GET", "/tour/HotelSales/GetHotelImages/([^/]+)", c -> {
            JsonObject hotel = hotel(state, c.path.group(1));
            if (hotel == null) {
                return StubServer.error(400);
            }
            JsonArray images = new JsonArray();
            for (JsonElement i : hotel.getAsJsonArray("images")) {
                images.add(image(i.getAsJsonObject()));
            }
            return images;
        });

        // E5: holds a package for the token's user, priced again from its package number
        s.route("POST", "/tour/PreReserves/AddPreReserve", c -> {
            if (c.user == null) {
                return StubServer.error(401);
            }
            String entity = c.body.has("entityId") ? c.body.get("entityId").getAsString() : "";
            long price = price(state, entity);
            if (price < 0) {
                return StubServer.error(400);
            }
            JsonObject pre = new JsonObject();
            synchronized (lastPreReserveId) {
                pre.addProperty("preReserveId", ++lastPreReserveId[0]);
            }
            pre.addProperty("entityId", 0);
            pre.add("entityTypeId", c.body.get("entityTypeId"));
            pre.add("passengerCount", c.body.get("passengerCount"));
            pre.addProperty("price", String.valueOf(price));
            pre.addProperty("info", entity);
            pre.addProperty("userId", c.user.get("id").getAsInt());
            pre.addProperty("ownerUserId", c.user.get("id").getAsInt());
            pre.addProperty("reserveTime", java.time.LocalDateTime.now().toString());
            pre.addProperty("expireTime", java.time.LocalDateTime.now().plusMinutes(WAITING_MINUTES).toString());
            preReserves.put(pre.get("preReserveId").getAsInt(), pre);
            return pre;
        });

        // E6: books the held package with its guests under the token's user; the wallet pays it
        // when its balance covers the price, else a gateway transaction waits for the payment
        s.route("POST", "/tour/HotelSales/Reserve", c -> {
            if (c.user == null) {
                return StubServer.error(401);
            }
            JsonObject pre = c.body.has("preReserveId") ? preReserves.get(c.body.get("preReserveId").getAsInt()) : null;
            JsonObject answer = new JsonObject();
            if (pre == null || pre.get("userId").getAsInt() != c.user.get("id").getAsInt()) {
                answer.addProperty("error", "رزرو موقت یافت نشد");
                return answer;
            }
            String[] p = pre.get("info").getAsString().split("\\.");
            JsonArray roomData = c.body.getAsJsonArray("roomData");
            int guests = 0;
            for (JsonElement room : roomData.get(0).getAsJsonObject().getAsJsonArray("paxRoom")) {
                guests += room.getAsJsonObject().getAsJsonArray("roomPassengers").size();
            }
            if (roomData.get(0).getAsJsonObject().get("count").getAsInt() != Integer.parseInt(p[4]) || guests == 0) {
                answer.addProperty("error", "اطلاعات مسافران با اتاق‌ها نمی‌خواند");
                return answer;
            }
            JsonObject hotel = hotel(state, p[0]);
            long price = price(state, pre.get("info").getAsString());
            JsonObject order = new JsonObject();
            order.addProperty("hotel_code", p[0]);
            order.add("hotel_name", hotel.get("name"));
            order.add("destination", hotel.get("destination_code"));
            order.addProperty("room_type", Integer.parseInt(p[1]));
            order.addProperty("check_in", p[2]);
            order.addProperty("check_out", p[3]);
            order.addProperty("price", price);
            order.add("pre_reserve_id", pre.get("preReserveId"));
            order.add("rooms", roomData);
            order.add("contact", c.body.get("contactInfo"));
            preReserves.remove(pre.get("preReserveId").getAsInt());
            boolean paid = state.payFromWallet(c.user, price);
            if (paid) {
                order.addProperty("status", "ISSUED");
            }
            state.addOrder(c.user, "localhotel", order);
            if (!paid) {
                JsonObject t = state.addTransaction(c.user, price, "localhotel order " + order.get("id").getAsInt());
                t.add("order_id", order.get("id"));
                order.add("transaction_id", t.get("id"));
            }
            answer.addProperty("error", "");
            answer.addProperty("factorStauts", paid ? FACTOR_PAID : FACTOR_WAITING);
            answer.addProperty("waitingTime", paid ? 0 : WAITING_MINUTES);
            answer.add("officialFactorId", order.get("id"));
            return answer;
        });
    }
}
