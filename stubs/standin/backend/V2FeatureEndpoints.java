// Stand-in endpoints of the game's server for the v2 features: web SSO tokens, the passport sign-in
// pages, the logined-devices page, agreement consents and the guardian verification page, the AI
// Guide entry, the client region and push device registration (also at the push API's own paths).
// Web pages and the region sit under the service paths the local conf gives (/account, /passport,
// /client-region); the gateway APIs at the root. Access keys and SSO tokens are the ones the
// server's store (BackEnd) issued; other state is kept in memory per user. The APIs answer with the
// {"data": ..., "error": {"code", "message"}} envelope.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes seventeen paths on one instance per BackEnd, the two push device handlers each under two
 * paths, and keeps policy, guardian and consent records in that instance's maps, keyed by the
 * account BackEnd resolves from an sso_token. Consent submission feeds three readers: signed
 * versions make consentCheck drop popUp to 0 once each POLICIES entry matches, a guardian value
 * turns guardianState's childhood status to 1, and ad choices come back as consentedData. The
 * guardian page's form posts straight to that submit path. Sign-in records a passport token in
 * BackEnd and redirects to the result page with the code in the query.
 */
final class V2FeatureEndpoints {
    /** Business error codes of the envelope. */
    static final int CODE_BAD_REQUEST = 4000;
    static final int CODE_INVALID_TOKEN = 4001;
    static final int CODE_UNKNOWN_DEVICE = 4004;
    /** Passport page result codes: 0 success, 1002 wrong password. */
    static final String PASSPORT_AUTH_FAILED = "1002";
    /** The policies each game asks its users to sign: id, type, version. */
    private static final Object[][] POLICIES = {{1, 1, "3.0", "Terms of Service"}, {2, 2, "2.1", "Privacy Policy"}};

    private final BackEnd b;
    /** passport e-mail -> password. */
    private final Map<String, String> passports = new ConcurrentHashMap<>();
    /** IGG id -> policy id -> signed version. */
    private final Map<String, Map<Integer, String>> signedPolicies = new ConcurrentHashMap<>();
    /** IGG id -> guardian verification value last submitted. */
    private final Map<String, String> guardianValues = new ConcurrentHashMap<>();
    /** IGG id -> ad SDK -> 1 agreed / 0 refused. */
    private final Map<String, JSONObject> consents = new ConcurrentHashMap<>();
    /** game id -> registration id -> device record. */
    private final Map<String, Map<String, JSONObject>> pushDevices = new ConcurrentHashMap<>();
    /** message ids marked opened, with their state. */
    private final Map<String, String> openedMessages = new ConcurrentHashMap<>();

    private V2FeatureEndpoints(BackEnd b) {
        this.b = b;
    }

    static void register(BackEnd b) {
        V2FeatureEndpoints e = new V2FeatureEndpoints(b);
        b.route("/client/web_sso_token", e::webSsoToken);
        b.route("/account/embed/entry", e::passportEntry);
        b.route("/account/embed/sign_in", e::passportSignIn);
        b.route("/account/embed/result", e::passportResult);
        b.route("/passport/game/device/entry", e::loginedDevices);
        b.route("/ums/policy/consent_mode/check", e::consentCheck);
        b.route("/ums/policy/consent_mode/submit", e::consentSubmit);
        b.route("/ums/policy/guardian_verification/state", e::guardianState);
        b.route("/game/guardian/verify", e::guardianPage);
        b.route("/ums/policy/assigned", e::assignedPolicies);
        b.route("/ai/chat_ai/hub/permission_allow_info", e::aiGuideEntry);
        b.route("/client-region/locale.json", e::region);
        b.route("/common/push/register_device", e::registerDevice);
        b.route("/common/push/unregister_device", e::unregisterDevice);
        b.route("/common/push/set_msg_opened", e::markMessage);
        b.route("/push/api/register_device.php", e::registerDevice);
        b.route("/push/api/unregister_device.php", e::unregisterDevice);
    }

    private BackEnd.Response webSsoToken(BackEnd.Request r) throws Exception {
        BackEnd.Key key = b.key(params(r).get("access_token"));
        if (key == null) {
            return BackEnd.Response.json(401, error(CODE_INVALID_TOKEN, "a valid access_token is required"));
        }
        JSONObject token = b.issueSsoToken(key, r);
        return ok(new JSONObject().put("web_sso_token", token.get("token")).put("create_at", token.get("created_at"))
                .put("expires_at", token.get("expires_at")));
    }

    private BackEnd.Response passportEntry(BackEnd.Request r) throws Exception {
        String scenario = params(r).getOrDefault("scenario", "sign_in");
        return html(200, "<html><body><form method=\"post\" action=\"/account/embed/sign_in\">"
                + "<input type=\"hidden\" name=\"scenario\" value=\"" + escape(scenario) + "\"/>"
                + "<input name=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<button>" + ("bind".equals(scenario) ? "Bind" : "Sign in") + "</button></form></body></html>");
    }

    /** Creates the passport on first sign-in; answers with a redirect to the result page. */
    private BackEnd.Response passportSignIn(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        String email = p.get("email");
        String password = p.get("password");
        String query;
        if (empty(email) || empty(password)) {
            query = "code=" + CODE_BAD_REQUEST + "&msg=" + encode("email and password required");
        } else {
            String known = passports.putIfAbsent(email, password);
            if (known != null && !known.equals(password)) {
                query = "code=" + PASSPORT_AUTH_FAILED + "&msg=" + encode("wrong password");
            } else {
                String token = "pp-" + UUID.randomUUID().toString().replace("-", "");
                b.passportTokens.put(token, email);
                query = "code=0&msg=&token=" + token + "&is_new_user=" + (known == null ? 1 : 0);
            }
        }
        BackEnd.Response response = html(302, "");
        response.headers.put("Location", "/account/embed/result?" + query);
        return response;
    }

    private BackEnd.Response passportResult(BackEnd.Request r) throws Exception {
        return html(200, "<html><body>" + escape(params(r).getOrDefault("code", "")) + "</body></html>");
    }

    private BackEnd.Response loginedDevices(BackEnd.Request r) throws Exception {
        String user = b.accountOf(params(r).get("sso_token"));
        if (user == null) {
            return html(401, "<html><body>sign in again</body></html>");
        }
        StringBuilder list = new StringBuilder("<html><body><ul>");
        for (String device : b.devicesOf(user)) {
            list.append("<li>").append(escape(device)).append("</li>");
        }
        return html(200, list.append("</ul></body></html>").toString());
    }

    /** Pops up while a policy is unsigned or signed in an older version. */
    private BackEnd.Response consentCheck(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        String user = b.accountOf(p.get("sso_token"));
        if (user == null) {
            return BackEnd.Response.json(200, error(CODE_INVALID_TOKEN, "invalid sso_token"));
        }
        Map<Integer, String> signed = signedPolicies.getOrDefault(user, new TreeMap<>());
        JSONArray pending = new JSONArray();
        for (Object[] policy : POLICIES) {
            if (!policy[2].equals(signed.get((Integer) policy[0]))) {
                pending.put(policy[0]);
            }
        }
        JSONObject checkboxes = new JSONObject();
        JSONArray ads = new JSONArray();
        for (String ad : p.getOrDefault("ad_sdk_list", "").split(",")) {
            if (!ad.isEmpty()) {
                ads.put(new JSONObject().put("item_id", ad).put("label", ad).put("required", 0).put("policyIds", checkboxes));
            }
        }
        JSONObject data = new JSONObject()
                .put("popUp", pending.length() > 0 ? 1 : 0)
                .put("popUpType", 1)
                .put("userRegion", region(r.headers))
                .put("policies", policies())
                .put("popUpData", new JSONObject().put("policyIds", pending).put("checkboxes", ads)
                        .put("displayLabels", new JSONObject().put("title", "Agreements").put("labelForSubmit", "Agree")));
        if (consents.containsKey(user)) {
            data.put("consentedData", consents.get(user));
        }
        return ok(data);
    }

    private BackEnd.Response consentSubmit(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        String user = b.accountOf(p.get("sso_token"));
        if (user == null) {
            return BackEnd.Response.json(200, error(CODE_INVALID_TOKEN, "invalid sso_token"));
        }
        if (!empty(p.get("policies"))) {
            JSONArray policies = new JSONArray(p.get("policies"));
            Map<Integer, String> signed = signedPolicies.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
            for (int i = 0; i < policies.length(); i++) {
                signed.put(policies.getJSONObject(i).getInt("id"), policies.getJSONObject(i).getString("version"));
            }
        }
        if (!empty(p.get("guardian_verification"))) {
            guardianValues.put(user, p.get("guardian_verification"));
        }
        if (!empty(p.get("ad_sdk_list"))) {
            consents.put(user, new JSONObject(p.get("ad_sdk_list")));
        }
        return ok(new JSONObject().put("signed", signedPolicies.getOrDefault(user, new TreeMap<>()).size()));
    }

    /** The childhood choice counts as verified once the user submitted a guardian value. */
    private BackEnd.Response guardianState(BackEnd.Request r) throws Exception {
        String user = b.accountOf(params(r).get("sso_token"));
        if (user == null) {
            return BackEnd.Response.json(200, error(CODE_INVALID_TOKEN, "invalid sso_token"));
        }
        return ok(new JSONObject()
                .put("aboveAdolescence", new JSONObject().put("label", "16 or older").put("value", 1))
                .put("childhood", new JSONObject().put("label", "Under 16").put("value", 2)
                        .put("url", b.url() + "/game/guardian/verify").put("status", guardianValues.containsKey(user) ? 1 : 0)));
    }

    /** The guardian's form, for a signed-in user; it submits the guardian value with the consents. */
    private BackEnd.Response guardianPage(BackEnd.Request r) throws Exception {
        String token = params(r).getOrDefault("sso_token", "");
        if (b.accountOf(token) == null) {
            return html(401, "<html><body>sign in again</body></html>");
        }
        return html(200, "<html><body><form method=\"post\" action=\"/ums/policy/consent_mode/submit\">"
                + "<input type=\"hidden\" name=\"sso_token\" value=\"" + escape(token) + "\"/>"
                + "<input name=\"guardian_verification\"/><button>Verify</button></form></body></html>");
    }

    private BackEnd.Response assignedPolicies(BackEnd.Request r) throws Exception {
        if (empty(params(r).get("game_id"))) {
            return BackEnd.Response.json(200, error(CODE_BAD_REQUEST, "game_id required"));
        }
        return ok(new JSONObject().put("policies", policies()));
    }

    /** The entry shows for a game id with a valid token. */
    private BackEnd.Response aiGuideEntry(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        if (b.accountOf(p.get("sso_token")) == null) {
            return BackEnd.Response.json(200, error(CODE_INVALID_TOKEN, "invalid sso_token"));
        }
        return ok(new JSONObject().put("show", empty(p.get("game_id")) ? 0 : 1));
    }

    private BackEnd.Response region(BackEnd.Request r) throws Exception {
        return BackEnd.Response.json(200, new JSONObject().put("region", region(r.headers)).toString());
    }

    private BackEnd.Response registerDevice(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        if (empty(p.get("g_id")) || empty(p.get("d_regid")) || empty(p.get("d_type"))) {
            return BackEnd.Response.json(400, error(CODE_BAD_REQUEST, "g_id, d_regid and d_type required"));
        }
        Map<String, JSONObject> devices = pushDevices.computeIfAbsent(p.get("g_id"), k -> new ConcurrentHashMap<>());
        if (!empty(p.get("d_old_regid"))) {
            devices.remove(p.get("d_old_regid"));
        }
        devices.put(p.get("d_regid"), new JSONObject(p));
        return ok(new JSONObject().put("devices", devices.size()));
    }

    private BackEnd.Response unregisterDevice(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        Map<String, JSONObject> devices = pushDevices.get(p.getOrDefault("g_id", ""));
        if (devices == null || devices.remove(p.getOrDefault("d_regid", "")) == null) {
            return BackEnd.Response.json(400, error(CODE_UNKNOWN_DEVICE, "device not registered"));
        }
        return ok(new JSONObject().put("devices", devices.size()));
    }

    private BackEnd.Response markMessage(BackEnd.Request r) throws Exception {
        Map<String, String> p = params(r);
        String id = p.get("qid");
        if (empty(id)) {
            return BackEnd.Response.json(200, error(CODE_BAD_REQUEST, "qid required"));
        }
        openedMessages.put(id, p.getOrDefault("q_status", ""));
        return ok(new JSONObject().put("marked", openedMessages.size()));
    }

    private static JSONArray policies() throws Exception {
        JSONArray policies = new JSONArray();
        for (Object[] policy : POLICIES) {
            policies.put(new JSONObject().put("id", policy[0]).put("type", policy[1]).put("version", policy[2])
                    .put("title", policy[3]).put("innerVersion", 1).put("showInSettingPage", 1));
        }
        return policies;
    }

    /**
     * The country of the request's first Accept-Language tag, e.g. "zh-CN" gives "CN"; without one,
     * the country of this (loopback) host's locale, the client being on this machine; else "OTHER".
     */
    private static String region(Map<String, String> headers) {
        String language = headers.getOrDefault("Accept-Language", "");
        Locale locale = language.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(language.split(",")[0].split(";")[0].trim());
        return locale.getCountry().isEmpty() ? "OTHER" : locale.getCountry();
    }

    /** Query, form body or JSON body parameters. */
    private static Map<String, String> params(BackEnd.Request r) throws Exception {
        Map<String, String> p = new LinkedHashMap<>(r.params());
        if (r.body != null && r.body.trim().startsWith("{")) {
            JSONObject body = new JSONObject(r.body);
            for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                p.put(key, String.valueOf(body.opt(key)));
            }
        }
        return p;
    }

    private static BackEnd.Response ok(JSONObject data) throws Exception {
        return BackEnd.Response.json(200, new JSONObject().put("data", data).toString());
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
    }

    private static BackEnd.Response html(int status, String body) {
        return new BackEnd.Response(status, "text/html; charset=utf-8", body);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
