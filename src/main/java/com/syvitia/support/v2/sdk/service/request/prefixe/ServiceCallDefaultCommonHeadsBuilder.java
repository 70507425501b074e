/*
 * Builds the common HTTP headers for one service call: a millisecond nonce, the game id, device
 * and install ids, an MD5 signature over the sorted header, path and body fields plus the secret
 * key, a timestamp and config version and, when the crypto config enables anti-cheat, status flags
 * and a second signature. build moves URL query parameters into the sign map and then calls
 * addSign, which hashes and hands off to fraudSignStringV21. Each signing pass stores its raw
 * string, sign and crypto values in fields. create copies those fields into a JSON object, so it
 * reports only the latest build on this instance.
 */
package com.syvitia.support.v2.sdk.service.request.prefixe;

import android.text.TextUtils;

import com.syvitia.support.sdk.service.interceptors.HttpSignFailLogECEventValueCreator;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.GPCIdsManager;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoConfigManager;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoV1;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.DeRegisterSignInfo;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.ServerTimeModule;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServiceCallDefaultCommonHeadsBuilder implements IServiceCallCommonHeadsBuilder, HttpSignFailLogECEventValueCreator {
    private static final String TAG = "DefaultCommonHeads";
    private GPCConfiguration configuration;

    /**
     * These fields hold the values of the last signing pass and stay null until build runs with
     * non-empty sign data. The aes, magnify and RSA fields change only on passes where anti-cheat
     * is enabled.
     */
    private String udid, uiid, nonce;
    private String sign, aes, aesTimestamp, aesTimestampMD5, magnifySign, rsaSign, raw, timestamp, configVer;
    private String gameId;
    private String secretKey;
    private String apiVersion;

    /**
     * The configuration is read from the shared manager once here, and every later build passes
     * that same object to the crypto factory.
     */
    public ServiceCallDefaultCommonHeadsBuilder(String gameId, String secretKey, String apiVersion) {
        this.gameId = gameId;
        this.secretKey = secretKey;
        this.apiVersion = apiVersion;
        this.configuration = GPCConfigurationManager.sharedInstance().configuration();
    }

    @Override
    public Map<String, String> build(String URL, Map<String, String> signs) {
        // Delegates with an empty tag map, so the caller gets only the generated headers.
        return build(URL, signs, new HashMap<String, String>());
    }

    @Override
    public Map<String, String> build(String URL, Map<String, String> signs, Map<String, String> tags) {
        // Caller tags are copied first, so any fixed header written below with the same name
        // replaces the caller's value.
        Map<String, String> heads = new HashMap<>();
        if (tags != null) {
            heads.putAll(tags);
        }
        // The same millisecond string is used for the x-gpc-nonce header and passed on to the
        // anti-cheat query map.
        String nonce = System.currentTimeMillis() + "";//milliseconds
        heads.put("x-gpc-nonce", nonce);
        heads.put("x-gpc-game-id", gameId);
        String udid = "";
        // A failure to read either id is logged and leaves an empty string, so the request is
        // still built and signed with the empty value.
        try {
            udid = ModulesManagerInSupport.dataCenterModule().getGuestDeviceId();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        String uiid = "";
        try {
            uiid = GPCIdsManager.sharedInstance().getUIID();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        heads.put("x-gpc-udid", udid);
        LogUtils.i(TAG, "x-gpc-udid:" + udid);
        heads.put("x-gpc-uiid", uiid);
        try {
            String APIPath = URL;
            String paramString = "";
            // Query parameters become sign fields and URL keeps only the path. For "/pay?a=1&b"
            // the resource is "/pay" with a=1 and b="". A bare "/pay?" splits into one element, so
            // URL keeps the trailing "?". Only the part between the first and second "?" is read.
            // The caller's signs map is changed in place, and a null map throws inside the try, is
            // logged, and signing goes on without body fields.
            if (APIPath.contains("?")) {
                String[] urlInfo = APIPath.split("\\?");
                if (urlInfo != null && urlInfo.length > 1) {
                    URL = urlInfo[0];
                    paramString = urlInfo[1];
                    for (String p : paramString.split("&")) {
                        int i = p.indexOf("=");
                        String k = i < 0 ? p : p.substring(0, i);
                        String v = i < 0 ? "" : p.substring(i + 1);
                        signs.put(k, v);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        // At this point heads holds the caller tags, nonce, game id, udid and uiid, and all of
        // them are signed. x-gpc-ver and x-gpc-family are added afterwards, so they are not part
        // of the MD5 input.
        addSign(URL, heads, signs, udid, uiid, gameId, nonce);
        heads.put("x-gpc-ver", apiVersion);
        heads.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());
        return heads;
    }

    /**
     * Fields merge in the order headers, "resource", body, so a body field with the same name as a
     * header or "resource" wins. When the merged map is empty, no sign, timestamp or crypto
     * headers are added. tags must be non-null whenever anything is signed, because the sign is
     * written into it.
     */
    private void addSign(String serviceAPI, Map<String, String> tags, Map<String, String> bodys, String udid, String uiid, String gameId, String nonce) {
        Map<String, String> signs = new HashMap<>();
        if (tags != null && tags.size() > 0) {
            signs.putAll(tags);
        }
        if (!TextUtils.isEmpty(serviceAPI)) {
            signs.put("resource", serviceAPI);
        }
        if (bodys != null && bodys.size() > 0) {
            signs.putAll(bodys);
        }
        if (signs.size() > 0) {
            signs = sort(signs);
            // For {resource=/x, b=2, a=1} the raw string is "a=1&b=2&resource=/x" followed by the
            // secret key. Values are neither encoded nor escaped, and a null value appears as the
            // text "null".
            String raw = buildOrderSignDatas(signs) + secretKey;
            this.raw = raw;
            String sign = new MD5().getMD5ofStr(raw);
            this.sign = sign;
            tags.put("x-gpc-sign", sign);
            fraudSignStringV21(sign, tags, udid, uiid, gameId, nonce);
        }
    }

    /**
     * Uses the synchronized server clock when one is available. Otherwise, or if the module
     * throws, it falls back to the device clock in milliseconds.
     */
    private long getServerTime() {
        try {
            if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                long severTimestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
                LogUtils.d(TAG, "severTimestamp:" + severTimestamp);
                return severTimestamp;
            } else {
                LogUtils.d(TAG, "without Async Server Time");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return System.currentTimeMillis();
    }

    /**
     * "u" carries the MD5 sign. versionName is put here even when null or empty, unlike the
     * header, which is written only when it is non-empty.
     */
    private Map<String, String> querysForSign(String sign, String nonce, String versionName, String udid, String uiid, String gameId) {
        Map<String, String> querys = new HashMap<>();
        querys.put("u", sign);
        querys.put("x-gpc-udid", udid);
        querys.put("x-gpc-uiid", uiid);
        querys.put("x-gpc-game-id", gameId);
        querys.put("x-gpc-nonce", nonce);
        querys.put("x-gpc-ver", apiVersion);
        querys.put("x-gpc-config-ver", versionName);
        return querys;
    }

    private void fraudSignStringV21(String sign, Map<String, String> tags, String udid, String uiid, String gameId, String nonce) {
        CryptoV1 crypto = CryptoConfigManager.shareInstance().createCrypto(configuration);
        LogUtils.d(TAG, "--- EnableAnticheat：" + crypto.enableAnticheat());
        // x-gpc-timestamp is always added, even with anti-cheat off. It can differ from the nonce
        // when the server clock is synchronized.
        String timestamp = getServerTime() + "";
        String versionName = crypto.getVersionName();
        this.udid = udid;
        this.uiid = uiid;
        this.nonce = nonce;
        tags.put("x-gpc-timestamp", timestamp);
        this.timestamp = timestamp;
        if (!TextUtils.isEmpty(versionName)) {
            tags.put("x-gpc-config-ver", versionName);
            this.configVer = versionName;
        }
        // For flags a, b and c a true result maps to "0" (success). Flag d is inverted: a
        // config-length error gives "1".
        if (crypto.enableAnticheat()) {
            Map<String, String> querys = querysForSign(sign, nonce, versionName, udid, uiid, gameId);
            DeRegisterSignInfo registerSignInfo = crypto.sign(timestamp, querys);
            this.aes = registerSignInfo.aesValue;
            this.aesTimestamp = registerSignInfo.aesTimestampValue;
            this.aesTimestampMD5 = registerSignInfo.aesTimestampMD5Value;
            this.magnifySign = registerSignInfo.signValue;
            this.rsaSign = registerSignInfo.RSAValue;
            //a 值开关是否加载到配置（0：是；1：否）
            if (registerSignInfo.parsingConfiguration) { //成功是0，失败是1
                tags.put("x-gpc-a", "0");
            } else {
                tags.put("x-gpc-a", "1");
            }
            //b 值打开开关是否加密成功（0：是；1：否）
            if (registerSignInfo.AES) {//成功是0，失败是1
                tags.put("x-gpc-b", "0");
            } else {
                tags.put("x-gpc-b", "1");
            }
            //c 值打开开关是否rsa成功（0：是；1：否）
            if (registerSignInfo.RSA) {//成功是0，失败是1
                tags.put("x-gpc-c", "0");
            } else {
                tags.put("x-gpc-c", "1");
            }
            //d 值版本配置是否加载成功（0：是；1：否）
            if (crypto.isErrorForConfigLen()) {
                tags.put("x-gpc-d", "1");
            } else {
                tags.put("x-gpc-d", "0");
            }
            // 拼接sign
            tags.put("x-gpc-sign-v2", registerSignInfo.sign);
        }
    }

    /**
     * Bubble sort over the key array using compareString. The LinkedHashMap keeps that order for
     * buildOrderSignDatas, because a HashMap would lose it.
     */
    private Map<String, String> sort(Map<String, String> signMaps) {
        Object[] kes = signMaps.keySet().toArray();
        for (int i = 0; i < kes.length - 1; i++) {
            for (int n = 0; n < kes.length - i - 1; n++) {
                String key = (String) kes[n];
                String key2 = (String) kes[n + 1];
                if (compareString(key, key2)) {
                    kes[n] = key2;
                    kes[n + 1] = key;
                }
            }
        }
        Map<String, String> copied = new LinkedHashMap<>();
        for (int l = 0; l < kes.length; l++) {
            copied.put((String) kes[l], signMaps.get(kes[l]));
        }

        return copied;
    }

    /**
     * Returns true when pre must move after next. Characters are compared by UTF-16 code, and a
     * longer key sorts after its own prefix: "ab" against "a" gives true, and "x-gpc-udid" against
     * "resource" gives true because 'x' > 'r'. Null or empty keys always give false and are never
     * swapped by this test.
     */
    private boolean compareString(String pre, String next) {
        if (pre != null && next != null && !"".equals(pre) && !"".equals(next)) {
            char[] preChars = pre.toCharArray();
            char[] nextChars = next.toCharArray();
            int max = Math.min(preChars.length, nextChars.length);
            for (int i = 0; i < max; i++) {
                if (preChars[i] > nextChars[i]) {
                    return true;
                } else if (preChars[i] < nextChars[i]) {
                    return false;
                }
            }
            return preChars.length > nextChars.length;
        }
        return false;
    }

    /**
     * Joins key=value pairs with "&" in map order and adds no "&" after the last pair. The map
     * must be non-empty, because get(size - 1) on an empty list throws; addSign checks the size
     * before calling.
     */
    private String buildOrderSignDatas(Map<String, String> signDatas) {
        List<String> kes = new ArrayList<>(signDatas.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kes.size() - 1; i++) {
            String key = kes.get(i);
            String value = signDatas.get(key);
            String datas = buildKeyValue(key, value);
            sb.append(datas).append("&");
        }
        String key = kes.get(kes.size() - 1);
        String value = signDatas.get(key);
        String datas = buildKeyValue(key, value);
        sb.append(datas);
        return sb.toString();
    }

    private String buildKeyValue(final String key, final String value) {
        return key + "=" + value;
    }

    /**
     * The values come from the last signing pass of this instance, not from any request tied to
     * traceId. org.json leaves out keys whose value is null, so fields never set do not appear.
     */
    @Override
    public JSONObject create(final String traceId) {
        final JSONObject values = new JSONObject();

        try {
            values.put("trace-id", traceId);
            values.put("raw", raw);
            values.put("sign", sign);
            values.put("config-ver", configVer);
            values.put("game-id", gameId);
            values.put("ver", apiVersion);
            values.put("udid", udid);
            values.put("uiid", uiid);
            values.put("nonce", nonce);
            values.put("aes", aes);
            values.put("timestamp", timestamp);
            values.put("aes-timestamp", aesTimestamp);
            values.put("aes-timestamp-md5", aesTimestampMD5);
            values.put("magnify-sign", magnifySign);
            values.put("rsa-sign", rsaSign);
        } catch (final Exception ex) {
            LogUtils.e(TAG, "create(traceId)", ex);
        }

        return values;
    }
}
