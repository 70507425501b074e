// Stand-in for the IGG account server's third-party platform accounts (UMS): whether a platform
// identity has an IGG account, login with it, and creating an account for it. The identity is the
// subject of a Google ID token (its unsigned JWT payload's "sub"), or the token itself (access_token
// or token) for other platform tokens. Accounts are kept in memory per server, each login issues a new access key.
package standin.backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PlatformAccountEndpoints {
    /** The platform identity has no IGG account. */
    static final int ERR_NOT_BOUND = 3003;
    /** The platform identity has an IGG account already. */
    static final int ERR_BOUND_ALREADY = 3004;
    static final int ERR_BAD_TOKEN = 3005;
    private static final long LIFECYCLE = 30L * 24 * 60 * 60;

    private PlatformAccountEndpoints() {
    }

    static void register(BackEnd b) {
        AtomicLong nextIggId = new AtomicLong(300000000L + (System.nanoTime() & 0xfffff));
        Map<String, String> iggIdByIdentity = new ConcurrentHashMap<>();

        b.route("/client/binding/platform", request -> {
            String identity = identity(request.params());
            if (identity == null) {
                return answer(ERR_BAD_TOKEN, new JSONObject());
            }
            return answer(0, new JSONObject().put("iggid", Long.parseLong(iggIdByIdentity.getOrDefault(identity, "0"))));
        });

        b.route("/client/access_token/platform", request -> {
            String identity = identity(request.params());
            String iggId = identity == null ? null : iggIdByIdentity.get(identity);
            if (iggId == null) {
                return answer(identity == null ? ERR_BAD_TOKEN : ERR_NOT_BOUND, new JSONObject());
            }
            return answer(0, session(iggId, request.params().get("type"), identity));
        });

        b.route("/client/member/platform", request -> {
            String identity = identity(request.params());
            if (identity == null) {
                return answer(ERR_BAD_TOKEN, new JSONObject());
            }
            String created = String.valueOf(nextIggId.incrementAndGet());
            if (iggIdByIdentity.putIfAbsent(identity, created) != null) {
                return answer(ERR_BOUND_ALREADY, new JSONObject());
            }
            return answer(0, session(created, request.params().get("type"), identity));
        });
    }

    /** "type:subject" of the platform_token, or null when it names no identity. */
    private static String identity(Map<String, String> params) {
        try {
            JSONObject token = new JSONObject(params.getOrDefault("platform_token", "{}"));
            String type = params.getOrDefault("type", "");
            if (token.has("id_token")) {
                String[] parts = token.getString("id_token").split("\\.");
                String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                return type + ":" + new JSONObject(payload).getString("sub");
            }
            String accessToken = token.optString("access_token", token.optString("token", ""));
            return accessToken.isEmpty() ? null : type + ":" + accessToken;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject session(String iggId, String type, String identity) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject()
                .put("iggid", iggId)
                .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                .put("token_info", new JSONObject().put("type", type).put("lifecycle", LIFECYCLE)
                        .put("key", identity.substring(identity.indexOf(':') + 1)))
                .put("sso_token", new JSONObject().put("token", UUID.randomUUID().toString())
                        .put("expires_at", now + 3600).put("created_at", now));
    }

    private static BackEnd.Response answer(int code, JSONObject data) throws Exception {
        return BackEnd.Response.json(200, new JSONObject()
                .put("error", new JSONObject().put("code", code).put("message", code == 0 ? "" : "error " + code))
                .put("data", data).toString());
    }
}
