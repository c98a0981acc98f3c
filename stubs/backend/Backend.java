/*
 * Stand-in for the app's backend (REST under /api/, GraphQL at /graphql), which can't be had here: a small
 * HTTP server on 127.0.0.1 that keeps its state in memory, starts from seed.json beside this file, and
 * computes each answer from that state and the request. Tests and the start command run it in-process.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** A route's answer: the value of "response" in the envelope, or a Fail for an error status. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** An error reply: REST sends it as the envelope's status, GraphQL as an "errors" entry. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public String method;
        public String path;
        /** Path segments that stood for ":name" placeholders of the matched route. */
        public final List<String> pathArgs = new ArrayList<>();
        /** Query-string, form and JSON-body fields, merged. */
        public final JSONObject params = new JSONObject();
        public Map<String, List<String>> headers;
        public String body = "";
        /** The body's bytes as received (multipart uploads). */
        public byte[] raw = new byte[0];
        /** The member the access_token belongs to, or null. */
        public JSONObject member;

        public int intParam(String name) throws Fail {
            try {
                return Integer.parseInt(params.get(name).toString());
            } catch (Exception e) {
                throw new Fail(400, "Missing or invalid " + name);
            }
        }

        public JSONObject requireMember() throws Fail {
            if (member == null) throw new Fail(401, "Invalid access token");
            return member;
        }
    }

    /** A GraphQL operation, answered by name: returns the operation's "data" object. */
    public interface Operation {
        JSONObject data(JSONObject variables, Request request) throws Exception;
    }

    public final JSONObject state;
    private final Map<String, Operation> operations = new LinkedHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final HttpServer server;
    /** Every request received, newest last, as "METHOD path": tests read what the app sent. */
    public final List<String> received = new ArrayList<>();

    private Backend(JSONObject seed) throws IOException {
        state = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        Routes.register(this);
    }

    /** Starts a fresh server from the seed on a free port and points the app's server setting at it. */
    public static Backend start() {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            Backend backend = new Backend(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
            backend.server.start();
            System.setProperty("optix.server", backend.url());
            return backend;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a route: "METHOD path", path relative to /api/ (":x" matches one segment) or "/graphql". */
    public void on(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /** Registers the GraphQL operation of that name (the operationName Apollo sends). */
    public void operation(String name, Operation operation) {
        operations.put(name, operation);
    }

    private JSONObject graphql(Request request) throws Exception {
        // PaymentAPI's draft-invoice detail posts an empty body (to /graphql?debug=1).
        JSONObject body = request.body.isEmpty() ? new JSONObject().put("operationName", "DraftInvoiceDetail") : new JSONObject(request.body);
        String name = body.optString("operationName");
        Operation operation = operations.get(name);
        try {
            if (operation == null) throw new Fail(400, "Unknown operation " + name);
            JSONObject variables = body.optJSONObject("variables");
            return new JSONObject().put("data", operation.data(variables == null ? new JSONObject() : variables, request));
        } catch (Fail fail) {
            return new JSONObject().put("data", JSONObject.NULL)
                    .put("errors", new JSONArray().put(new JSONObject().put("message", fail.getMessage())));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.headers = exchange.getRequestHeaders();
        request.path = exchange.getRequestURI().getPath();
        request.raw = readAll(exchange.getRequestBody());
        request.body = new String(request.raw, StandardCharsets.UTF_8);
        synchronized (this) {
            received.add(request.method + " " + request.path);
        }
        int httpStatus = 200;
        JSONObject reply = new JSONObject();
        byte[] file = null;
        try {
            readParams(request, exchange.getRequestURI().getRawQuery());
            request.member = memberForToken(exchange.getRequestHeaders().getFirst("access_token"));
            Route route = match(request);
            synchronized (this) {
                if (request.path.equals("/graphql")) {
                    reply = graphql(request);
                } else {
                    if (route == null) throw new Fail(404, "No route " + request.method + " " + request.path);
                    Object response = route.handle(request);
                    // A byte[] answer is a file, sent as it is.
                    if (response instanceof byte[]) file = (byte[]) response;
                    reply = envelope(200, "OK").put("response", response == null || file != null ? JSONObject.NULL : response);
                }
            }
        } catch (Fail fail) {
            // The app reads API errors from the envelope of an HTTP 200 reply.
            reply = envelope(fail.code, fail.getMessage());
            putQuietly(reply, "response", new JSONObject(java.util.Collections.singletonMap("message", fail.getMessage())));
        } catch (Exception e) {
            httpStatus = 500;
            reply = envelope(500, String.valueOf(e));
        }
        byte[] bytes = file != null ? file : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void putQuietly(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject envelope(int code, String message) {
        try {
            return new JSONObject().put("status", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Route match(Request request) {
        String path = request.path.startsWith("/api/") ? request.path.substring(5) : request.path;
        String[] segments = path.split("/");
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] key = entry.getKey().split(" ", 2);
            if (!key[0].equals(request.method)) continue;
            String[] pattern = key[1].startsWith("/") ? key[1].substring(1).split("/") : key[1].split("/");
            String[] actual = key[1].startsWith("/") ? request.path.substring(1).split("/") : segments;
            if (pattern.length != actual.length) continue;
            List<String> args = new ArrayList<>();
            boolean same = true;
            for (int i = 0; i < pattern.length && same; i++) {
                if (pattern[i].startsWith(":")) args.add(actual[i]);
                else same = pattern[i].equals(actual[i]);
            }
            if (same) {
                request.pathArgs.addAll(args);
                return entry.getValue();
            }
        }
        return null;
    }

    private static void readParams(Request request, String query) throws Exception {
        addForm(request.params, query);
        String body = request.body.trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                request.params.put(k, json.get(k));
            }
        } else if (!body.isEmpty() && !body.startsWith("--")) {
            addForm(request.params, body);
        }
    }

    private static void addForm(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** state.tokens maps an access token to a member id in state.members. */
    public JSONObject memberForToken(String token) throws JSONException {
        if (token == null || !state.getJSONObject("tokens").has(token)) return null;
        return find(state.getJSONArray("members"), "user_id", state.getJSONObject("tokens").getInt(token));
    }

    /** The first object of the array whose field equals the value (compared as text), or null. */
    public static JSONObject find(JSONArray array, String field, Object value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && String.valueOf(item.opt(field)).equals(String.valueOf(value))) return item;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
