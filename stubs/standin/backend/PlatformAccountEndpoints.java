// Stand-in for the IGG account server's third-party platform accounts (UMS): whether a platform
// identity has an IGG account, login with it, creating an account for it, and binding it to the
// signed-in account (by the player's choice or automatically). The identity is the subject its
// token's issuer knows: the account named in a Google ID token (its unsigned JWT payload's
// "email"), the Google account of an access token, the Play Games player of an auth code, the
// passport e-mail of a passport token, the Facebook user of a Facebook token; other platforms'
// tokens (access_token or token) stand for themselves. Types are compared without regard to case.
// An account binds one identity of each type. Accounts and bindings sit in the server's store
// (BackEnd); each login issues a new access key.
package standin.backend;

import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.GamesSignInClient;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

public final class PlatformAccountEndpoints {
    /** The platform identity has no IGG account. */
    static final int ERR_NOT_BOUND = 3003;
    /** The platform identity has an IGG account already. */
    static final int ERR_BOUND_ALREADY = 3004;
    static final int ERR_BAD_TOKEN = 3005;
    /** A bind (or an automatic bind) of an identity bound to another account; data.bound_iggid names it. */
    static final int ERR_BIND_TAKEN = 12204;
    static final int ERR_AUTO_BIND_TAKEN = 13204;
    /** A bind (or an automatic bind) to an account that has an identity of that type already. */
    static final int ERR_BIND_TYPE_BOUND = 12205;
    static final int ERR_AUTO_BIND_TYPE_BOUND = 13205;
    private static final long LIFECYCLE = 30L * 24 * 60 * 60;

    private PlatformAccountEndpoints() {
    }

    static void register(BackEnd b) {
        // GET: the IGG id the identity is bound to (0: none); POST with access_token: bind it.
        b.route("/client/binding/platform", request -> {
            String identity = identity(b, request.params());
            if (identity == null) {
                return answer(ERR_BAD_TOKEN, new JSONObject());
            }
            if ("POST".equals(request.method)) {
                return bind(b, request, identity, ERR_BIND_TAKEN, ERR_BIND_TYPE_BOUND);
            }
            String owner = b.boundTo(identity);
            return answer(0, new JSONObject().put("iggid", Long.parseLong(owner == null ? "0" : owner)));
        });

        b.route("/client/binding/auto", request -> {
            String identity = identity(b, request.params());
            return identity == null ? answer(ERR_BAD_TOKEN, new JSONObject()) : bind(b, request, identity, ERR_AUTO_BIND_TAKEN, ERR_AUTO_BIND_TYPE_BOUND);
        });

        b.route("/client/access_token/platform", request -> {
            String identity = identity(b, request.params());
            String iggId = identity == null ? null : b.boundTo(identity);
            if (iggId == null) {
                return answer(identity == null ? ERR_BAD_TOKEN : ERR_NOT_BOUND, new JSONObject());
            }
            return answer(0, session(b, request, iggId, identity));
        });

        b.route("/client/member/platform", request -> {
            String identity = identity(b, request.params());
            if (identity == null) {
                return answer(ERR_BAD_TOKEN, new JSONObject());
            }
            String created = b.newIggId();
            if (!b.bind(identity, created).equals(created)) {
                return answer(ERR_BOUND_ALREADY, new JSONObject());
            }
            return answer(0, session(b, request, created, identity));
        });
    }

    /**
     * Binds the identity to the account of the request's access_token, unless another account has
     * it or the account has another identity of its type.
     */
    private static BackEnd.Response bind(BackEnd b, BackEnd.Request request, String identity, int takenCode,
                                         int typeBoundCode) throws Exception {
        BackEnd.Key key = b.key(request.params().get("access_token"));
        if (key == null) {
            return answer(ERR_BAD_TOKEN, new JSONObject());
        }
        String type = identity.substring(0, identity.indexOf(':'));
        if (b.boundTo(identity) == null && SdkAccountEndpoints.boundTypes(b, key.iggId).contains(type)) {
            return answer(typeBoundCode, new JSONObject());
        }
        String owner = b.bind(identity, key.iggId);
        if (!owner.equals(key.iggId)) {
            return answer(takenCode, new JSONObject().put("bound_iggid", owner));
        }
        return answer(0, binding(identity));
    }

    /** The binding profile of an identity: its type, its subject as key and its type as label. */
    static JSONObject binding(String identity) throws Exception {
        String type = identity.substring(0, identity.indexOf(':'));
        return new JSONObject().put("type", type).put("key", identity.substring(type.length() + 1)).put("label", type);
    }

    /** "type:subject" of the platform_token, or null when it names no identity. */
    private static String identity(BackEnd b, Map<String, String> params) {
        try {
            JSONObject token = new JSONObject(params.getOrDefault("platform_token", "{}"));
            String type = params.getOrDefault("type", "").toLowerCase(Locale.ROOT);
            String subject;
            if (token.has("id_token")) {
                String[] parts = token.getString("id_token").split("\\.");
                String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                subject = new JSONObject(payload).getString("email");
            } else {
                subject = subject(b, type, token.optString("access_token", token.optString("token", "")));
            }
            return subject == null || subject.isEmpty() ? null : type + ":" + subject;
        } catch (Exception e) {
            return null;
        }
    }

    /** The subject of a platform's token (its type in lower case) as its issuer knows it, or null when the issuer never issued it. */
    static String subject(BackEnd b, String type, String token) {
        switch (type) {
            case "facebook":
                return AccessToken.userOf(token);
            case "googleplus":
                return GoogleAuthUtil.accountOf(token);
            case "googlepgs":
                return GamesSignInClient.playerOf(token);
            case "iggaccount":
                return b.passportTokens.get(token);
            default:
                return token;
        }
    }

    private static JSONObject session(BackEnd b, BackEnd.Request request, String iggId, String identity) throws Exception {
        String type = request.params().get("type");
        String subject = identity.substring(identity.indexOf(':') + 1);
        String accessKey = b.issueKey(iggId, type, LIFECYCLE, subject);
        return new JSONObject()
                .put("iggid", iggId)
                .put("access_token", accessKey)
                .put("token_info", new JSONObject().put("type", type).put("lifecycle", LIFECYCLE).put("key", subject))
                .put("sso_token", b.issueSsoToken(b.key(accessKey), request));
    }

    private static BackEnd.Response answer(int code, JSONObject data) throws Exception {
        return BackEnd.Response.json(200, new JSONObject()
                .put("error", new JSONObject().put("code", code).put("message", code == 0 ? "" : "error " + code))
                .put("data", data).toString());
    }
}
