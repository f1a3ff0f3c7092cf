// The backend stand-in: a small in-process replacement for the app's server (JDK HttpServer on
// loopback, state in memory). Every answer is computed from the Store and the request.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves "/api/&lt;session&gt;/&lt;methodName&gt;": the request goes to the route registered under
 * methodName, whose result is answered as JSON (a String result is sent verbatim, as raw JSON).
 * Uploaded files kept with {@link Store#saveFile} are served under "/files/&lt;id&gt;".
 */
public class BackendServer {

    /** A route: computes the answer to one request. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private String baseUrl;
    public volatile Store store = new Store();
    /** While set, each API request's connection is closed unanswered, as when the network is lost. */
    public volatile boolean offline;

    public BackendServer() {
        // Every area's routes, one line each, e.g. SignRoutes.register(this);
        LibRoutes.register(this);
        BrowseRoutes.register(this);
        ProfileRoutes.register(this);
        SparkRoutes.register(this);
        SignRoutes.register(this);
        MessageRoutes.register(this);
        PaymentRoutes.register(this);
        MomentsRoutes.register(this);
        NotificationRoutes.register(this);
        SettingsRoutes.register(this);
        QuestionRoutes.register(this);
    }

    /** Registers the route that answers requests to methodName. */
    public void route(String methodName, Route route) {
        routes.put(methodName, route);
    }

    /** Forgets all state: users, sessions and every area's own state; requests are answered again. */
    public void reset() {
        store = new Store();
        offline = false;
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + port + "/";
        http.createContext("/api/", this::serveApi);
        http.createContext("/files/", this::serveFile);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        String[] parts = ex.getRequestURI().getPath().split("/");
        Route route = parts.length == 4 ? routes.get(parts[3]) : null;
        if (route == null) {
            send(ex, 404, "text/plain", "no such method".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object result;
        try {
            Store s = store;
            synchronized (s) {
                result = route.handle(new Request(ex, s, baseUrl, parts[2]));
            }
        } catch (ApiError e) {
            result = Request.error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = result instanceof String ? (String) result
                : JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        Request.Upload file;
        synchronized (store) {
            file = store.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, file.contentType == null ? "application/octet-stream" : file.contentType, file.data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
