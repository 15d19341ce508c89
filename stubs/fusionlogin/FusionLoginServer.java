/*
 * Stand-in for the game's fusion login server, not the real server: a small HTTP server on
 * 127.0.0.1. POST /login with {"uid": ...} answers a fusion user id and a fresh token, is_new_user 1
 * for a uid it has not seen and 0 afterwards, and a float address on itself (GET /float) naming the
 * user. A request without uid gets a non-zero code and a message.
 */
package fusionlogin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionLoginServer {
    public static final int CODE_NO_UID = 1001;

    private final HttpServer server;
    private final Map<String, String> userIds = new ConcurrentHashMap<>();

    private FusionLoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", this::login);
        server.createContext("/float", this::floatPage);
        server.start();
    }

    /** port 0 takes any free port. */
    public static FusionLoginServer start(int port) throws IOException {
        return new FusionLoginServer(port);
    }

    public String loginUrl() {
        return address() + "/login";
    }

    public void stop() {
        server.stop(0);
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void login(HttpExchange exchange) throws IOException {
        try {
            send(exchange, "application/json", answer(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(String request) throws JSONException {
        String uid;
        try {
            uid = new JSONObject(request).optString("uid");
        } catch (JSONException e) {
            uid = "";
        }
        if (uid.isEmpty()) {
            return new JSONObject().put("code", CODE_NO_UID).put("msg", "uid is required");
        }
        String fresh = "fu" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String userId = userIds.putIfAbsent(uid, fresh);
        boolean isNew = userId == null;
        if (isNew) userId = fresh;
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject()
                .put("user_id", userId)
                .put("token", UUID.randomUUID().toString())
                .put("is_new_user", isNew ? 1 : 0)
                .put("float_url", address() + "/float?user_id=" + userId));
    }

    private void floatPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String userId = query == null ? "" : query.replaceFirst("^user_id=", "").replaceAll("[^A-Za-z0-9]", "");
        send(exchange, "text/html", "<html><head><title>Account " + userId + "</title></head>"
                + "<body><p>Bind an email to " + userId + "</p><input type=\"file\"></body></html>");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
