// Stand-in for the IGG account server of the SDK (the game's CGI login server, not in the tree):
// guest login, login by access key, access-key verification, third-party bind and bind state.
// Accounts, access keys and bindings are kept in memory per server; a key the server has not
// issued is rejected. CGI answers carry their JSON followed by a 32-character signature.
package standin.backend;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SdkAccountEndpoints {
    /** The SDK setting (com.syvitia.sdk.IGGURLHelper) that sends every CGI request to one host. */
    static final String HOST_PROPERTY = "iggsdk.host";
    static final int ERR_INVALID_KEY = 100005;
    static final int ERR_GAME_ID_EMPTY = 100006;
    static final int ERR_GUEST_EMPTY = 100007;
    /** The third-party account is bound to another IGG id. */
    static final int ERR_THIRD_BOUND_ELSEWHERE = 10023;
    /** The IGG id has an account of that type bound already. */
    static final int ERR_TYPE_BOUND_ALREADY = 10024;
    private static final long DEFAULT_LIFECYCLE = 30L * 24 * 60 * 60;

    private SdkAccountEndpoints() {
    }

    private static final class Account {
        final String iggId;
        final String guest;
        final Map<String, String> bindings = new ConcurrentHashMap<>();

        Account(String iggId, String guest) {
            this.iggId = iggId;
            this.guest = guest;
        }
    }

    private static final class Key {
        final Account account;
        final long lifecycle;
        final String type;

        Key(Account account, long lifecycle, String type) {
            this.account = account;
            this.lifecycle = lifecycle;
            this.type = type;
        }
    }

    static void register(BackEnd b) {
        System.setProperty(HOST_PROPERTY, b.url().replaceFirst("^https?://", ""));
        AtomicLong nextIggId = new AtomicLong(100000000L + (System.nanoTime() & 0xfffff));
        Map<String, Account> accountsByGuest = new ConcurrentHashMap<>();
        Map<String, Account> accountsByThird = new ConcurrentHashMap<>();
        Map<String, Key> keys = new ConcurrentHashMap<>();

        b.route("/public/guest_user_login_igg", request -> {
            Map<String, String> p = request.params();
            String guest = p.getOrDefault("m_guest", "");
            if (p.getOrDefault("m_game_id", "").isEmpty() || "null".equals(p.get("m_game_id"))) {
                return cgiError(ERR_GAME_ID_EMPTY);
            }
            if (guest.isEmpty()) {
                return cgiError(ERR_GUEST_EMPTY);
            }
            boolean[] created = {false};
            Account account = accountsByGuest.computeIfAbsent(guest, g -> {
                created[0] = true;
                return new Account(String.valueOf(nextIggId.incrementAndGet()), g);
            });
            long lifecycle = parseLong(p.get("keep_time"), DEFAULT_LIFECYCLE);
            String accessKey = issueKey(keys, account, lifecycle, "guest");
            String checkType = p.get("check_bind_type");
            boolean hasBind = checkType == null ? !account.bindings.isEmpty() : account.bindings.containsKey(checkType);
            JSONObject user = new JSONObject()
                    .put("iggid", account.iggId)
                    .put("login", "1")
                    .put("access_key", accessKey)
                    .put("platformUid", guest)
                    .put("hasbind", hasBind ? "1" : "0")
                    .put("lifecycle", lifecycle)
                    .put("is_new_user", created[0] ? "1" : "0")
                    .put("sso_token", ssoToken());
            if ("1".equals(p.get("getbindtype"))) {
                user.put("bindtype", String.join(",", account.bindings.keySet()));
            }
            if (guest.startsWith("uuid=")) {
                user.put("uuid", guest.substring("uuid=".length()));
            }
            return cgi(new JSONObject().put("0", user));
        });

        b.route("/public/get_iggid_by_key", request -> {
            Key key = keys.get(request.params().getOrDefault("signed_key", ""));
            if (key == null) {
                return cgiError(ERR_INVALID_KEY);
            }
            return cgi(new JSONObject()
                    .put("iggid", key.account.iggId)
                    .put("login_type", key.type)
                    .put("platformUid", key.account.guest)
                    .put("keep_time", String.valueOf(key.lifecycle)));
        });

        b.route("/client/access_token", request -> {
            String accessKey = request.params().getOrDefault("access_token", "");
            Key key = keys.remove(accessKey);
            JSONObject data = new JSONObject();
            if (key == null) {
                data.put("iggid", "").put("access_token", "").put("lifecycle", 0);
            } else {
                String renewed = issueKey(keys, key.account, key.lifecycle, key.type);
                data.put("iggid", key.account.iggId).put("type", key.type).put("access_token", renewed)
                        .put("lifecycle", key.lifecycle).put("sso_token", ssoToken());
            }
            return BackEnd.Response.json(200, new JSONObject()
                    .put("error", new JSONObject().put("code", 0).put("message", ""))
                    .put("data", data).toString());
        });

        b.route("/public/GuestBind3rdByKey", request -> {
            Map<String, String> p = request.params();
            Key key = keys.get(p.getOrDefault("access_key", ""));
            if (key == null) {
                return cgiError(ERR_INVALID_KEY);
            }
            String type = p.getOrDefault("s_type", "");
            String third = type + ":" + p.getOrDefault("3rd_access_key", "");
            Account owner = accountsByThird.get(third);
            if (owner != null && owner != key.account) {
                return cgiError(ERR_THIRD_BOUND_ELSEWHERE);
            }
            if (owner == null && key.account.bindings.containsKey(type)) {
                return cgiError(ERR_TYPE_BOUND_ALREADY);
            }
            accountsByThird.put(third, key.account);
            key.account.bindings.put(type, third);
            return cgi(new JSONObject().put("0", new JSONObject().put("return", "1")));
        });

        b.route("/iggaccount/CheckHasBind", request -> {
            Key key = keys.get(request.params().getOrDefault("m_id", ""));
            if (key == null) {
                return cgiError(ERR_INVALID_KEY);
            }
            String bound = key.account.bindings.isEmpty() ? "0" : "1";
            return cgi(new JSONObject().put("0", new JSONObject().put("return", bound)));
        });
    }

    private static String issueKey(Map<String, Key> keys, Account account, long lifecycle, String type) {
        String accessKey = UUID.randomUUID().toString().replace("-", "");
        keys.put(accessKey, new Key(account, lifecycle, type));
        return accessKey;
    }

    private static JSONObject ssoToken() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("token", UUID.randomUUID().toString()).put("expires_at", now + 3600).put("created_at", now);
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static BackEnd.Response cgi(JSONObject result) throws Exception {
        return signed(new JSONObject().put("errCode", 0).put("errStr", "").put("result", result));
    }

    private static BackEnd.Response cgiError(int code) throws Exception {
        return signed(new JSONObject().put("errCode", code).put("errStr", "error " + code).put("result", new JSONObject()));
    }

    private static BackEnd.Response signed(JSONObject body) throws Exception {
        String json = body.toString();
        byte[] digest = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
        return new BackEnd.Response(200, "text/plain; charset=utf-8", json + String.format("%032x", new BigInteger(1, digest)));
    }
}
