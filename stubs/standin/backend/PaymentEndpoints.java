// Stand-in for the game's payment back end: the game card list (items and their standard prices),
// the user's purchase limits and the gateway that takes Google Play purchases. Deliveries are kept
// in memory per server; a purchase is taken once, and only with a valid store signature.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentEndpoints {
    /** Limit types as the user limit API reports them. */
    public static final int LIMIT_USER = 10;
    public static final int LIMIT_RUN_OUT_OF_QUOTA = 11;
    public static final int LIMIT_DEVICE = 20;

    /** One card of the catalogue: id, name, points, free points, type (1 in-app, 2 subscription), category (11 repayment), prices. */
    private static final Object[][] CARDS = {
            {1001, "Gems x100", 100, 0, 1, 1, "USD:0.99|EUR:0.89|JPY:120"},
            {1002, "Gems x550", 550, 50, 1, 1, "USD:4.99|EUR:4.49"},
            {1003, "Gems x1200", 1200, 200, 1, 1, "USD:9.99"},
            {1004, "Gems x2500", 2500, 500, 1, 1, "JPY:2400"},
            {1101, "Monthly Card", 300, 0, 2, 1, "USD:9.99|EUR:8.99"},
            {1201, "Repayment", 0, 0, 1, 11, "USD:4.99"},
    };

    private final Map<String, Map<Integer, String>> limits = new ConcurrentHashMap<>();
    private final Map<String, String> deliveredOrders = new ConcurrentHashMap<>();

    private PaymentEndpoints() {
    }

    private static final Map<BackEnd, PaymentEndpoints> byBackEnd = new ConcurrentHashMap<>();

    static void register(BackEnd b) {
        PaymentEndpoints p = new PaymentEndpoints();
        byBackEnd.put(b, p);
        b.route("/api/get_game_card.php", p::gameCards);
        b.route("/api/get_user_limit.php", p::userLimit);
        b.route("/android/callback.php", p::googlePlayCallback);
    }

    /** The payment back end of a running server. */
    public static PaymentEndpoints of(BackEnd b) {
        return byBackEnd.get(b);
    }

    /** Limits purchases of a user (an operator's decision on the real back end). */
    public void limit(String iggId, int type, String message) {
        limits.computeIfAbsent(iggId, k -> new ConcurrentHashMap<>()).put(type, message);
    }

    /** The IGGID an order was delivered to, or null. */
    public String deliveredTo(String orderId) {
        return deliveredOrders.get(orderId);
    }

    /** The store signature of signed data: Base64 of its SHA-256. */
    public static String sign(String signedData) throws Exception {
        // A Google Play purchase signature is an RSA signature made with the developer's private
        // key and checked against the app's public key, while this stub's signature is only the
        // Base64 SHA-256 digest of the signed data and needs no key to make or check.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signedData.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }

    private BackEnd.Response gameCards(BackEnd.Request request) throws JSONException {
        Map<String, String> params = request.params();
        if (isEmpty(params.get("m_id")) || isEmpty(params.get("g_id"))) {
            return general(1, "m_id and g_id are required", null);
        }
        boolean subscriptions = !"samsung".equals(params.get("p_name"));
        JSONArray inApp = new JSONArray();
        JSONArray subs = new JSONArray();
        for (Object[] c : CARDS) {
            JSONObject card = new JSONObject()
                    .put("pc_id", c[0]).put("pc_name", c[1]).put("pc_point", c[2]).put("pc_free_point", c[3])
                    .put("pc_type", c[4]).put("pc_category", c[5]).put("pc_flag", 1).put("pc_credit_rate", 1)
                    .put("pcc_price_cfg", c[6]).put("pcc_memo", c[1] + " for " + params.get("g_id"))
                    .put("pcc_price_usd", usd((String) c[6]));
            if ((int) c[4] == 2) {
                if (subscriptions) {
                    subs.put(card);
                }
            } else {
                inApp.put(card);
            }
        }
        return general(0, "", new JSONObject().put("card_data", inApp).put("sub_card", subs));
    }

    private static String usd(String priceConfig) {
        for (String pair : priceConfig.split("\\|")) {
            if (pair.startsWith("USD:")) {
                return pair.substring(4);
            }
        }
        return null;
    }

    private BackEnd.Response userLimit(BackEnd.Request request) throws JSONException {
        Map<String, String> params = request.params();
        if (isEmpty(params.get("m_id"))) {
            return BackEnd.Response.json(200, new JSONObject()
                    .put("error", new JSONObject().put("code", 1).put("message", "m_id is required")).toString());
        }
        JSONArray data = new JSONArray();
        Map<Integer, String> userLimits = limits.getOrDefault(params.get("m_id"), Map.of());
        for (int type : new int[]{LIMIT_USER, LIMIT_RUN_OUT_OF_QUOTA, LIMIT_DEVICE}) {
            data.put(new JSONObject().put("type", type).put("limit", userLimits.containsKey(type))
                    .put("message", userLimits.getOrDefault(type, "")));
        }
        return BackEnd.Response.json(200, new JSONObject()
                .put("error", new JSONObject().put("code", 0).put("message", "")).put("data", data).toString());
    }

    /** Code "0": taken; "2": delivered before; "-1": refused (bad signature, unknown item or user). */
    private BackEnd.Response googlePlayCallback(BackEnd.Request request) throws Exception {
        Map<String, String> params = request.params();
        String signedData = params.get("signed_data");
        String iggId = params.get("u_id");
        if (isEmpty(signedData) || isEmpty(iggId) || !sign(signedData).equals(params.get("signature"))) {
            return code("-1", "invalid purchase signature");
        }
        JSONObject purchase = new JSONObject(signedData);
        String productId = purchase.optString("productId");
        boolean known = false;
        for (Object[] c : CARDS) {
            known |= String.valueOf(c[0]).equals(productId);
        }
        if (!known) {
            return code("-1", "unknown item " + productId);
        }
        String orderId = purchase.optString("orderId");
        String before = deliveredOrders.putIfAbsent(orderId, iggId);
        return before == null ? code("0", "delivered to " + iggId) : code("2", "already delivered to " + before);
    }

    private static BackEnd.Response general(int code, String message, JSONObject data) throws JSONException {
        JSONObject body = new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        if (data != null) {
            body.put("data", data);
        }
        return BackEnd.Response.json(200, body.toString());
    }

    private static BackEnd.Response code(String code, String message) throws JSONException {
        return BackEnd.Response.json(200, new JSONObject().put("code", code).put("msg", message).toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
