/*
 * Replacement server for the app's backend (base_url, base_v2_url, base_v3_url, ...), which can't be
 * had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, Gson) that answers the
 * requests the app's code sends, computed from each request and from its state in State (users,
 * tokens, orders, transactions) and the plain data files in stubs/data; one routes file a
 * service (Account, Payments, Flights, Hotels, LocalHotels, Trains, Buses, Insurance, Tours,
 * Tickets, Orders, Notifications).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /** One request as the handlers see it. */
    public static class Call {
        public final String method;
        public final Matcher path;
        public final JsonObject body;
        public final JsonObject user;
        public final String query;

        Call(String method, Matcher path, JsonObject body, JsonObject user, String query) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.user = user;
            this.query = query;
        }
    }

    public interface Handler {
        /** A String is sent as it is (an "<html" one as a page), a byte[] as a PDF, a File as a PNG; anything else as JSON. */
        Object handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static StubServer running;

    final Gson gson = new Gson();
    final State state;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public StubServer(File dataDir) throws IOException {
        state = new State(dataDir);
        Account.register(this);
        Payments.register(this);
        Flights.register(this);
        Hotels.register(this);
        LocalHotels.register(this);
        Trains.register(this);
        Buses.register(this);
        Insurance.register(this);
        Tours.register(this);
        Tickets.register(this);
        Notifications.register(this);
        Orders.register(this);
        TestRoutes.register(this);
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /**
     * Starts the server once per process; later calls return the running one. A test runner that
     * loads this class again in another class loader finds the port taken by the first server,
     * which goes on serving.
     */
    public static synchronized StubServer startOnce() throws IOException {
        if (running == null) {
            running = new StubServer(new File(System.getProperty("stub.data", "stubs/data")));
            try {
                running.start(Integer.getInteger("stub.port", DEFAULT_PORT));
            } catch (BindException e) {
                // already serving in this process
            }
        }
        return running;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state.base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        Object answer = null;
        int status = 200;
        try {
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (route.method.equals(method) && m.matches()) {
                    String text = new String(raw, StandardCharsets.UTF_8).trim();
                    JsonObject body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
                    JsonObject user = state.userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
                    answer = route.handler.handle(new Call(method, m, body, user, exchange.getRequestURI().getRawQuery()));
                    break;
                }
            }
            if (answer == null) {
                status = 404;
                answer = error(404);
            }
        } catch (Exception e) {
            status = 500;
            answer = error(500);
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            type = "application/pdf";
        } else if (answer instanceof File) {
            out = Files.readAllBytes(((File) answer).toPath());
            type = "image/png";
        } else {
            out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            type = answer instanceof String && ((String) answer).startsWith("<html") ? "text/html; charset=utf-8" : type;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The app's error shape: {"code": n}; it shows string error_n. */
    static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        startOnce();
        System.out.println("stub server on http://127.0.0.1:" + Integer.getInteger("stub.port", DEFAULT_PORT));
    }
}
