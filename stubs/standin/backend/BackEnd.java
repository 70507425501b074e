// Stand-in for the SDK's own back end (a game's server, which is not rebuilt): a small HTTP server
// on loopback, started in-process by the example and the tests. Each group of endpoints lives in a
// class of this package and is registered in start(); answers are computed from the request.
package standin.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackEnd {
    /** One endpoint: answers a request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The query parameters merged with a form-encoded body. */
        public Map<String, String> params() {
            Map<String, String> params = new TreeMap<>(query);
            params.putAll(parseForm(body));
            return params;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        public final Map<String, String> headers = new TreeMap<>();

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json);
        }
    }

    private static volatile BackEnd current;
    private final HttpServer server;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    private BackEnd() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseForm(rawQuery), headers, readAll(exchange.getRequestBody()));
            received.add(request);
            Response response;
            Endpoint endpoint = routes.get(request.path);
            try {
                response = endpoint == null ? Response.json(404, "{\"error\":\"no such endpoint\"}") : endpoint.handle(request);
            } catch (Exception e) {
                response = Response.json(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            }
            byte[] bytes = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    /** Starts a server on a free loopback port with every endpoint group registered. */
    public static synchronized BackEnd start() throws IOException {
        BackEnd backEnd = new BackEnd();
        // Endpoint groups, one line each: e.g. AppConfigEndpoints.register(backEnd);
        BrirodexEndpoints.register(backEnd);
        SdkAccountEndpoints.register(backEnd);
        AccountEndpoints.register(backEnd);
        V1FeatureEndpoints.register(backEnd);
        AppConfigEndpoints.register(backEnd);
        V2FeatureEndpoints.register(backEnd);
        PaymentEndpoints.register(backEnd);
        PlatformAccountEndpoints.register(backEnd);
        OperationsEndpoints.register(backEnd);
        backEnd.server.start();
        current = backEnd;
        return backEnd;
    }

    /** The server last started, or null. */
    public static BackEnd current() {
        return current;
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The base URL, e.g. http://127.0.0.1:34567 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
        if (current == this) {
            current = null;
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new TreeMap<>();
        if (form == null || form.isEmpty() || form.trim().startsWith("{") || form.trim().startsWith("[")) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
