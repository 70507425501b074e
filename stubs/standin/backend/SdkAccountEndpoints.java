// Stand-in for the IGG account server of the SDK (the game's CGI login server, not in the tree):
// guest login, Google and third-party guest login, login by access key, access-key verification,
// third-party bind and bind state. Accounts, access keys and bindings sit in the server's store
// (BackEnd); a key the server has not issued is rejected. CGI answers carry their JSON followed by
// a 32-character signature.
package standin.backend;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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

    static void register(BackEnd b) {
        System.setProperty(HOST_PROPERTY, b.url().replaceFirst("^https?://", ""));
        Map<String, String> accountsByGuest = new ConcurrentHashMap<>();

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
            String iggId = accountsByGuest.computeIfAbsent(guest, g -> {
                created[0] = true;
                return b.newIggId();
            });
            long lifecycle = parseLong(p.get("keep_time"), DEFAULT_LIFECYCLE);
            String accessKey = b.issueKey(iggId, "guest", lifecycle, guest);
            Set<String> types = boundTypes(b, iggId);
            String checkType = p.get("check_bind_type");
            boolean hasBind = checkType == null ? !types.isEmpty() : types.contains(checkType.toLowerCase(Locale.ROOT));
            JSONObject user = login(b, request, accessKey, created[0]).put("hasbind", hasBind ? "1" : "0");
            if ("1".equals(p.get("getbindtype"))) {
                user.put("bindtype", String.join(",", types));
            }
            if (guest.startsWith("uuid=")) {
                user.put("uuid", guest.substring("uuid=".length()));
            }
            return cgi(new JSONObject().put("0", user));
        });

        // The account of a Google account (by its access token) or of a third-party user id; an
        // identity new to the server gets an account bound to it.
        b.route("/public/google_plus_login_igg", request -> {
            Map<String, String> p = request.params();
            if (p.getOrDefault("m_game_id", "").isEmpty()) {
                return cgiError(ERR_GAME_ID_EMPTY);
            }
            String account = PlatformAccountEndpoints.subject(b, "googleplus", p.getOrDefault("m_google_plus_token", ""));
            return account == null ? cgiError(ERR_INVALID_KEY)
                    : cgi(new JSONObject().put("0", thirdLogin(b, request, "googleplus", account)));
        });
        b.route("/public/3rd_guest_login_igg_by_key", request -> {
            Map<String, String> p = request.params();
            String userId = p.getOrDefault("platform_id", "");
            return userId.isEmpty() || p.getOrDefault("platform_key", "").isEmpty() ? cgiError(ERR_INVALID_KEY)
                    : cgi(thirdLogin(b, request, p.getOrDefault("s_type", ""), userId));
        });

        b.route("/public/get_iggid_by_key", request -> {
            BackEnd.Key key = b.key(request.params().get("signed_key"));
            if (key == null) {
                return cgiError(ERR_INVALID_KEY);
            }
            return cgi(new JSONObject()
                    .put("iggid", key.iggId)
                    .put("login_type", key.type)
                    .put("platformUid", key.platformUid)
                    .put("keep_time", String.valueOf(key.lifecycle)));
        });

        b.route("/client/access_token", request -> {
            BackEnd.Key key = b.withdrawKey(request.params().get("access_token"));
            JSONObject data = new JSONObject();
            if (key == null) {
                data.put("iggid", "").put("access_token", "").put("lifecycle", 0);
            } else {
                String renewed = b.issueKey(key.iggId, key.type, key.lifecycle, key.platformUid);
                data.put("iggid", key.iggId).put("type", key.type).put("access_token", renewed)
                        .put("lifecycle", key.lifecycle).put("sso_token", b.issueSsoToken(key, request));
            }
            return BackEnd.Response.json(200, new JSONObject()
                    .put("error", new JSONObject().put("code", 0).put("message", ""))
                    .put("data", data).toString());
        });

        b.route("/public/GuestBind3rdByKey", request -> {
            Map<String, String> p = request.params();
            BackEnd.Key key = b.key(p.get("access_key"));
            String type = p.getOrDefault("s_type", "").toLowerCase(Locale.ROOT);
            String subject = PlatformAccountEndpoints.subject(b, type, p.getOrDefault("3rd_access_key", ""));
            if (key == null || subject == null) {
                return cgiError(ERR_INVALID_KEY);
            }
            String third = type + ":" + subject;
            String owner = b.boundTo(third);
            if (owner != null && !owner.equals(key.iggId)) {
                return cgiError(ERR_THIRD_BOUND_ELSEWHERE);
            }
            if (owner == null && boundTypes(b, key.iggId).contains(type)) {
                return cgiError(ERR_TYPE_BOUND_ALREADY);
            }
            b.bind(third, key.iggId);
            return cgi(new JSONObject().put("0", new JSONObject().put("return", "1")));
        });

        b.route("/iggaccount/CheckHasBind", request -> {
            BackEnd.Key key = b.key(request.params().get("m_id"));
            if (key == null) {
                return cgiError(ERR_INVALID_KEY);
            }
            String bound = b.identitiesOf(key.iggId).isEmpty() ? "0" : "1";
            return cgi(new JSONObject().put("0", new JSONObject().put("return", bound)));
        });
    }

    /** Signs in the account of a third-party identity, made and bound to it if there is none. */
    private static JSONObject thirdLogin(BackEnd b, BackEnd.Request request, String type, String subject) throws Exception {
        String made = b.newIggId();
        String iggId = b.bind(type.toLowerCase(Locale.ROOT) + ":" + subject, made);
        long lifecycle = parseLong(request.params().get("keep_time"), DEFAULT_LIFECYCLE);
        return login(b, request, b.issueKey(iggId, type, lifecycle, subject), made.equals(iggId)).put("hasbind", "1");
    }

    /** A login's answer: the account, its new access key and an SSO token. */
    private static JSONObject login(BackEnd b, BackEnd.Request request, String accessKey, boolean created) throws Exception {
        BackEnd.Key key = b.key(accessKey);
        return new JSONObject()
                .put("iggid", key.iggId)
                .put("login", "1")
                .put("access_key", accessKey)
                .put("platformUid", key.platformUid)
                .put("lifecycle", key.lifecycle)
                .put("is_new_user", created ? "1" : "0")
                .put("sso_token", b.issueSsoToken(key, request));
    }

    /** The types of the identities bound to an account. */
    static Set<String> boundTypes(BackEnd b, String iggId) {
        Set<String> types = new LinkedHashSet<>();
        for (String identity : b.identitiesOf(iggId)) {
            types.add(identity.substring(0, identity.indexOf(':')));
        }
        return types;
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
