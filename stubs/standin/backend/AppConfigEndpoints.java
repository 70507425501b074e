// Stand-in for the game's app-config CDN (part of the back-end stand-in): serves the named app
// configs of each game, as the SDK's GPCAppConfigService loads them.
package standin.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /appconf?game_id=..&name=.. answers the config named "name" of the game. Each (game, name)
 * gets an id and an update time when first asked for and keeps them. The answer carries:
 * x-gpc-meta "protocol,id,updatedAt,source,node;serviceTime=<s>;clientInfo=<client ip as number>",
 * X-ETag (a digest of the body) and, when the request's X-If-None-Match equals that tag, only
 * "X-Status: 304" and no body. A request without game_id or name gets 400.
 */
final class AppConfigEndpoints {
    static final String PATH = "/appconf";

    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final Map<String, Config> configs = new ConcurrentHashMap<>();

    private static final class Config {
        final int id;
        final String updatedAt;

        Config(int id, String updatedAt) {
            this.id = id;
            this.updatedAt = updatedAt;
        }
    }

    static void register(BackEnd backEnd) {
        AppConfigEndpoints endpoints = new AppConfigEndpoints();
        backEnd.route(PATH, endpoints::appConfig);
    }

    private BackEnd.Response appConfig(BackEnd.Request request) throws Exception {
        String gameId = request.query.get("game_id");
        String name = request.query.get("name");
        if (gameId == null || gameId.isEmpty() || name == null || name.isEmpty()) {
            return BackEnd.Response.json(400, "{\"error\":\"game_id and name are required\"}");
        }
        Config config = configs.computeIfAbsent(gameId + "/" + name, key -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new Config(nextId.getAndIncrement(), format.format(new Date()));
        });
        String body = "{\"game_id\":\"" + gameId + "\",\"name\":\"" + name + "\",\"id\":" + config.id
                + ",\"Update\":{\"title\":\"" + name + "\",\"message\":\"updated " + config.updatedAt + "\","
                + "\"bundleURL\":\"\",\"isMaintain\":{\"state\":\"0\",\"offset\":\"-05:00\"}},"
                + "\"Messages\":{\"content\":{\"login\":\"Welcome to game " + gameId + "\"}}}";
        String eTag = digest(body);
        long serverTime = System.currentTimeMillis() / 1000;
        String meta = "1," + config.id + "," + config.updatedAt + ",21,node-1;serviceTime=" + serverTime
                + ";clientInfo=" + new BigInteger(1, request.remote.getAddress());
        BackEnd.Response response;
        if (eTag.equals(request.headers.get("X-If-None-Match"))) {
            response = new BackEnd.Response(200, "application/json; charset=utf-8", null);
            response.headers.put("X-Status", "304");
        } else {
            response = BackEnd.Response.json(200, body);
        }
        response.headers.put("X-ETag", eTag);
        response.headers.put("x-gpc-meta", meta);
        return response;
    }

    private static String digest(String text) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
