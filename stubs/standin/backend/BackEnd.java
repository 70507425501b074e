// Stand-in for the SDK's own back end (a game's server, which is not rebuilt): a small HTTP server
// on loopback, started in-process by the example and the tests. Each group of endpoints lives in a
// class of this package and is registered in start(); answers are computed from the request. The
// accounts, the access keys and SSO tokens issued for them and the third-party identities bound to
// them are kept here, in one store per server that every group reads.
package standin.backend;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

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
        /** The caller's address. */
        public final InetAddress remote;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body, InetAddress remote) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.remote = remote;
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

    /** An issued access key: the account it signs in, how, for how long, and the platform's user id. */
    static final class Key {
        final String iggId;
        final String type;
        final long lifecycle;
        final String platformUid;

        Key(String iggId, String type, long lifecycle, String platformUid) {
            this.iggId = iggId;
            this.type = type;
            this.lifecycle = lifecycle;
            this.platformUid = platformUid;
        }
    }

    private static volatile BackEnd current;
    private final HttpServer server;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final AtomicLong nextIggId = new AtomicLong(100000000L + (System.nanoTime() & 0xfffff));
    private final Map<String, Key> keys = new ConcurrentHashMap<>();
    /** SSO token -> IGG id of the account it was issued to. */
    private final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    /** Third-party identity ("type:subject") -> IGG id of the account it is bound to. */
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    /** IGG id -> user agents of the devices its SSO tokens were issued to. */
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    /** Passport token -> the passport's e-mail. */
    final Map<String, String> passportTokens = new ConcurrentHashMap<>();

    private BackEnd() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseForm(rawQuery), headers, readAll(exchange.getRequestBody()), exchange.getRemoteAddress().getAddress());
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
        EventEndpoints.register(backEnd);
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

    String newIggId() {
        return String.valueOf(nextIggId.incrementAndGet());
    }

    /** Issues an access key that signs in the account. */
    String issueKey(String iggId, String type, long lifecycle, String platformUid) {
        String accessKey = UUID.randomUUID().toString().replace("-", "");
        keys.put(accessKey, new Key(iggId, type, lifecycle, platformUid));
        return accessKey;
    }

    /** The key issued as accessKey, or null when none was. */
    Key key(String accessKey) {
        return accessKey == null ? null : keys.get(accessKey);
    }

    /** Takes an issued key back; gives it, or null when none was issued. */
    Key withdrawKey(String accessKey) {
        return accessKey == null ? null : keys.remove(accessKey);
    }

    /**
     * Issues an SSO token, expiring in an hour, to the account of an issued access key and the device
     * (user agent) the request came from: {"token", "expires_at", "created_at"}.
     */
    JSONObject issueSsoToken(Key key, Request request) throws JSONException {
        String token = "wst-" + UUID.randomUUID().toString().replace("-", "");
        ssoTokens.put(token, key.iggId);
        devices.computeIfAbsent(key.iggId, k -> ConcurrentHashMap.newKeySet()).add(request.headers.getOrDefault("User-Agent", "unknown device"));
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("token", token).put("expires_at", now + 3600).put("created_at", now);
    }

    /** The IGG id an SSO token was issued to, or null when none was. */
    String accountOf(String ssoToken) {
        return ssoToken == null ? null : ssoTokens.get(ssoToken);
    }

    /** The user agents of the devices an account signed in on. */
    Set<String> devicesOf(String iggId) {
        return devices.getOrDefault(iggId, Collections.emptySet());
    }

    /** The IGG id a third-party identity is bound to, or null. */
    String boundTo(String identity) {
        return identities.get(identity);
    }

    /** Binds the identity to the account unless it is bound already; gives the IGG id it is bound to. */
    String bind(String identity, String iggId) {
        String owner = identities.putIfAbsent(identity, iggId);
        return owner == null ? iggId : owner;
    }

    /** The identities ("type:subject") bound to an account. */
    List<String> identitiesOf(String iggId) {
        List<String> bound = new ArrayList<>();
        identities.forEach((identity, owner) -> {
            if (owner.equals(iggId)) {
                bound.add(identity);
            }
        });
        return bound;
    }

    /** Unbinds every identity of an account. */
    void unbindAll(String iggId) {
        identities.values().removeIf(iggId::equals);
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
