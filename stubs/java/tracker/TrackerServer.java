// Stand-in for the tracker server, which can't be reached from here: a small working server on
// 127.0.0.1 serving POST registerUser and getToken under /api/angel-camera/ with the JSON of the
// app's entity classes. Users live in memory for as long as the server runs.
package tracker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class TrackerServer {
    public static final String API_PATH = "/api/angel-camera/";
    private final HttpServer mServer;
    /**
     * E-mail to {name, password}.
     */
    private final Map<String, JsonObject> mUsers = new ConcurrentHashMap<>();

    /**
     * Listens on 127.0.0.1 at the given port, 0 for any free one.
     */
    public TrackerServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(API_PATH + "registerUser", exchange -> serve(exchange, this::registerUser));
        mServer.createContext(API_PATH + "getToken", exchange -> serve(exchange, this::getToken));
        mServer.start();
    }

    /**
     * The base URL for the app's angelcamera.tracker.url setting.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + API_PATH;
    }

    public void stop() {
        mServer.stop(0);
    }

    JsonObject registerUser(JsonObject model) {
        String email = text(model, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return failure("badEmailFormat");
        if (text(model, "name").trim().isEmpty()) return failure("badUserNameFormat");
        if (text(model, "password").isEmpty()) return failure("badPassword");
        JsonObject user = new JsonObject();
        user.addProperty("name", text(model, "name"));
        user.addProperty("password", text(model, "password"));
        if (mUsers.putIfAbsent(email.toLowerCase(), user) != null) return failure("emailExists");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    /**
     * A wrong password fails with no error code.
     */
    JsonObject getToken(JsonObject model) {
        JsonObject user = mUsers.get(text(model, "email").toLowerCase());
        if (user == null) return failure("userNotFound");
        boolean success = text(user, "password").equals(text(model, "password"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        if (success) answer.addProperty("token", UUID.randomUUID().toString());
        return answer;
    }

    private static JsonObject failure(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static void serve(HttpExchange exchange, Function<JsonObject, JsonObject> call) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        JsonObject model;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            model = JsonParser.parseReader(reader).getAsJsonObject();
        }
        byte[] bytes = call.apply(model).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the server until the process ends: java tracker.TrackerServer [port].
     */
    public static void main(String[] args) throws IOException {
        TrackerServer server = new TrackerServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Tracker stand-in at " + server.getBaseUrl());
    }
}
