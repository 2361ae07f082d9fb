/*
 * The replacement server's state (see StubServer): the users with their passwords, profiles and
 * wallet balances, seeded from stubs/data/users.json, the push tokens they register, the orders
 * and bank gateway transactions, and the JWTs it issues, signed with a key made at start.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class State {

    final File dataDir;
    /** This server's own address, put where a data file says {server}. */
    String base = "";
    final List<JsonObject> users = new ArrayList<>();
    final Map<Integer, String> pushTokens = new ConcurrentHashMap<>();
    /** The SMS service stand-in, through which the server sends codes and new passwords. */
    final Sms sms = new Sms();
    /**
     * Every order booked here, each with "id", "user_id", "service", "created" (ms), "status" and what
     * its service keeps. The status is "PENDING" until the gateway pays it, then "ISSUED".
     */
    final List<JsonObject> orders = new ArrayList<>();
    /** Bank gateway transactions by id: "user_id", "amount", "order_id" or "purpose", "status". */
    final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();
    /**
     * The wallet movements, oldest first: "id", "user_id", "amount" (rial, negative when paid from
     * the wallet), "description", "creation_time" (s), "status".
     */
    final List<JsonObject> walletMovements = new ArrayList<>();
    private int lastOrderId = 100000;
    private int lastTransactionId = 500000;
    private int lastMovementId = 700000;
    /** Settings that a test put over front.json (TestRoutes). */
    JsonObject frontOverrides = new JsonObject();
    private final byte[] key = new byte[32];

    State(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            users.add(e.getAsJsonObject());
        }
        new SecureRandom().nextBytes(key);
    }

    JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{server}", base));
    }

    synchronized JsonObject user(String field, String value) {
        for (JsonObject u : users) {
            if (u.has(field) && u.get(field).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a new user under the next id, with an empty wallet, and returns it. */
    synchronized JsonObject addUser(JsonObject user) {
        int id = 0;
        for (JsonObject u : users) {
            id = Math.max(id, u.get("id").getAsInt());
        }
        user.addProperty("id", id + 1);
        user.addProperty("wallet", 0);
        users.add(user);
        return user;
    }

    /** Stores a new order of the user under a new id and returns it. */
    synchronized JsonObject addOrder(JsonObject user, String service, JsonObject order) {
        order.addProperty("id", ++lastOrderId);
        order.addProperty("user_id", user.get("id").getAsInt());
        order.addProperty("service", service);
        order.addProperty("created", System.currentTimeMillis());
        if (!order.has("status")) {
            order.addProperty("status", "PENDING");
        }
        orders.add(order);
        return order;
    }

    synchronized JsonObject order(int id) {
        for (JsonObject o : orders) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /**
     * Opens a bank gateway transaction. The gateway is a billing service: it leaves every
     * transaction "CANCELLED" (unpaid); only a test's own call (TestRoutes) marks one "PAID".
     */
    synchronized JsonObject addTransaction(JsonObject user, long amount, String purpose) {
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(++lastTransactionId));
        t.addProperty("user_id", user.get("id").getAsInt());
        t.addProperty("amount", amount);
        t.addProperty("purpose", purpose);
        t.addProperty("status", "CANCELLED");
        transactions.put(t.get("id").getAsString(), t);
        return t;
    }

    /** Takes amount from the user's wallet when the balance covers it. */
    synchronized boolean payFromWallet(JsonObject user, long amount) {
        long balance = user.get("wallet").getAsLong();
        if (balance < amount) {
            return false;
        }
        user.addProperty("wallet", balance - amount);
        addWalletMovement(user, -amount, "payment");
        return true;
    }

    /** Puts amount into the user's wallet (a paid top-up, a refund) and records it. */
    synchronized void creditWallet(JsonObject user, long amount, String description) {
        user.addProperty("wallet", user.get("wallet").getAsLong() + amount);
        addWalletMovement(user, amount, description);
    }

    /** Records a movement of the user's wallet by amount (negative: paid from it). */
    private synchronized void addWalletMovement(JsonObject user, long amount, String description) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(++lastMovementId));
        m.addProperty("user_id", user.get("id").getAsInt());
        m.addProperty("amount", amount);
        m.addProperty("description", description);
        m.addProperty("creation_time", System.currentTimeMillis() / 1000);
        m.addProperty("status", 1);
        walletMovements.add(m);
    }

    /** A JWT (HS256) whose payload holds the user's integer id. */
    String issueToken(JsonObject user) {
        JsonObject payload = new JsonObject();
        payload.addProperty("id", user.get("id").getAsInt());
        payload.addProperty("username", user.get("username").getAsString());
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + 24 * 3600);
        String head = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + encode(sign(head + "." + body));
    }

    /** The user of an "Authorization: JWT <jwt>" header, or null when it is missing, forged or expired. */
    JsonObject userOfToken(String header) {
        if (header == null || !header.startsWith("JWT ")) {
            return null;
        }
        String[] parts = header.substring(4).trim().split("\\.");
        if (parts.length != 3 || !parts[2].equals(encode(sign(parts[0] + "." + parts[1])))) {
            return null;
        }
        JsonObject payload = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (payload.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        return user("id", payload.get("id").getAsString());
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

}
