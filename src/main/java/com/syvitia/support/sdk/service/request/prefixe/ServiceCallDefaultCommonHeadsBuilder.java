/*
 * Builds and signs the common headers sent with each service call. build copies the caller's
 * headers, adds the nonce, game id and two player/device ids, and moves any URL query pairs into
 * postParams. addSign then hashes the sorted headers, the resource path and the parameters, plus
 * the secret key, with MD5. It also attaches further signatures from a native library and a crypto
 * configuration. The values from the latest signing are kept in instance fields, so create reports
 * whichever build ran most recently on this instance.
 */
package com.syvitia.support.sdk.service.request.prefixe;

import android.text.TextUtils;

import com.garbelix.sdk.jni.Amplifier;
import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.service.interceptors.HttpSignFailLogECEventValueCreator;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.util.MD5;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoConfigManager;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoV1;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.DeRegisterSignInfo;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.ServerTimeModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ServiceCallDefaultCommonHeadsBuilder implements IServiceCallCommonHeadsBuilder, HttpSignFailLogECEventValueCreator {

    private static final String TAG = "DefaultCommonHeads";

    private String gameId;
    private String apiVersion;
    private String secretKey;

    /**
     * Fields from here to rsaSign are written only while signing and read only by create; they
     * stay null until the first build, and the crypto ones keep older values when a later build
     * skips them.
     */
    private String timestamp;
    private String nonce;

    private String udid;
    private String uiid;

    private String ver;
    private String sign;
    private String raw;

    private String configVer;
    private String aesTimestamp;
    private String aesTimestampMD5;
    private String aes;
    private String magnifySign;
    private String rsaSign;

    /**
     * Static, so the native library load is shared by every instance and retried until it first
     * succeeds.
     */
    private static boolean isSuccessLoadFish = false;

    /**
     * Fetched once in the constructor and handed to CryptoConfigManager on every signing.
     */
    private GPCConfiguration configuration;
    public ServiceCallDefaultCommonHeadsBuilder(String gameId, String secretKey, String apiVersion) {
        this.gameId     = gameId;
        this.secretKey  = secretKey;
        this.apiVersion = apiVersion;
        this.configuration = GPCConfigurationManager.sharedInstance().configuration();
    }

    @Override
    public Map<String, String> build(String url, Map<String, String> postParams) {
        return build(url, postParams, new HashMap<String, String>());
    }

    @Override
    public Map<String, String> build(String url, Map<String, String> postParams, Map<String, String> headers) {

        // Signing works on this copy, so the caller's headers map is never changed; a null headers
        // map just gives an empty start.
        Map<String, String> header = new HashMap<>();
        if(headers != null) {
            header.putAll(headers);
        }
        //初始化需要的参数
        String nonce = System.currentTimeMillis() + "";
        // The nonce is the current local time in milliseconds as a decimal string, so a clock of
        // 1234 ms gives "1234".
        header.put("x-gpc-nonce", nonce);                   // 一次性随机串
        header.put("x-gpc-game-id", gameId);           // 游戏id

        // Lookup failures leave the empty string, so the header is still present and signing goes
        // on.
        String simpleGuestDeviceId = "";   // 游戏玩家设备ID
        try {
            simpleGuestDeviceId   = IGGSDKSupport.sharedInstance().getSimpleGuestDeviceId();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        String simpleGuestGameId = "";       // 游戏内玩家ID
        try {
            simpleGuestGameId = IGGIdsManager.sharedInstance().getUIID();

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        header.put("x-gpc-udid", simpleGuestDeviceId);      // 游戏玩家设备ID
        LogUtils.i(TAG, "IGG-UDID:" + simpleGuestDeviceId);
        header.put("x-gpc-uiid", simpleGuestGameId);

        try {

            // For "/api/x?a=1&b=2", url becomes "/api/x" and postParams gains a=1 and b=2. The
            // caller's postParams map is changed in place. Values stay undecoded. Only the first
            // '=' splits a pair, so "k=v=w" gives "v=w". Pairs with no '=' are dropped, and text
            // after a second '?' is ignored.
            String urlArrays[] = url.split("\\?");
            if(urlArrays != null && urlArrays.length > 1){
                url = urlArrays[0];
                String params = urlArrays[1];
                String keyValues[] = params.split("&");
                for(String keyValue : keyValues){
                    int index = keyValue.indexOf("=");
                    if(index != -1){
                        String key = keyValue.substring(0, index);
                        String value = keyValue.substring(index + 1);
                        postParams.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // Only the headers present at this point enter the MD5 input.
        addSign(url, header, postParams, simpleGuestDeviceId, simpleGuestGameId, gameId, nonce);

        return header;
    }

    private void addSign(String url, Map<String, String> header, Map<String, String> postParams, String udid, String uiid, String gameId, String nonce) {

        //通用参数 + 请求url + 请求参数 + 密钥，组合成带签名字符串
        Map<String, String> headers = new HashMap<>();
        // Puts run in order, so a post parameter named "resource" or "x-gpc-nonce" replaces that
        // entry in the signed data but not in the sent header.
        if(header != null && header.size() > 0) {
            headers.putAll(header);
        }
        if(!TextUtils.isEmpty(url)) {
            headers.put("resource", url);
        }
        if(postParams != null && postParams.size() > 0) {
            headers.putAll(postParams);
        }

        // The nonce and game id are always present, so this holds on every call and
        // buildOrderSignDatas never gets an empty map.
        if(headers.size() > 0) {

            Map<String, String> map = sort(headers);

            // With {b=2, a=1} and secret key "k", raw is "a=1&b=2k".
            raw = this.buildOrderSignDatas(map) + this.secretKey;

            sign = (new MD5()).getMD5ofStr(raw);
            // x-gpc-timestamp, x-gpc-config-ver, x-gpc-ver and x-gpc-family are added after this
            // hash, so they are not covered by it.
            header.put("x-gpc-sign", sign);

            String anticheatSwitch = ModulesManagerInSupport.dataCenterModule().getEnableAnticheat();
            // The v1 signature is added unless the switch is exactly "0"; a null switch counts as
            // on.
            if(anticheatSwitch == null || !TextUtils.equals("0",anticheatSwitch)){
                header.put("x-gpc-sign-v1", fraudSignString(sign.toLowerCase(Locale.US), url));
            }

            // Runs whatever the switch says; the crypto configuration's own enableAnticheat
            // decides whether the v2 headers are added.
            fraudSignStringV21(sign, header, udid, uiid, gameId, nonce);
        }

        header.put("x-gpc-ver", apiVersion);
        header.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());
    }

    /**
     * Uses the synchronized server timestamp when one is available, and otherwise the local clock
     * in milliseconds, which is also the result on any exception.
     */
    private long getServerTime() {
        try {
            //添加服务器同步时间
            if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                long severTimestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
                com.syvitia.support.v2.util.LogUtils.d(TAG, "severTimestamp:" + severTimestamp);
                return severTimestamp;
            } else {
                com.syvitia.support.v2.util.LogUtils.d(TAG, "without Async Server Time");
            }
        } catch (Exception e) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "", e);
        }
        
        return System.currentTimeMillis();
    }

    private Map<String, String> querysForSign(String sign, String nonce, String configVersionName, String udid, String uiid, String gameId){
        // The MD5 signature travels under the key "u", next to the same header values that were
        // sent.
        Map<String, String> querys = new HashMap<>();
        querys.put("u",sign);
        querys.put("x-gpc-udid",udid);
        querys.put("x-gpc-uiid",uiid);
        querys.put("x-gpc-game-id",gameId);
        querys.put("x-gpc-nonce",nonce);
        querys.put("x-gpc-ver",apiVersion);
        querys.put("x-gpc-config-ver",configVersionName);

        return querys;
    }

    private void fraudSignStringV21(String sign, Map<String,String> header, String udid, String uiid, String gameId, String nonce) {
        CryptoV1 cryptoConfig = CryptoConfigManager.shareInstance().createCrypto(this.configuration);
        com.syvitia.support.v2.util.LogUtils.d(TAG, "--- EnableAnticheat："+cryptoConfig.enableAnticheat());
        String serverTime = getServerTime() + "";
        String configVersionName = cryptoConfig.getVersionName();

        // These copies exist only for create, which reports them in the log event.
        this.udid = udid;
        this.uiid = uiid;
        this.nonce = nonce;

        // x-gpc-timestamp is sent on every call, whether or not anticheat is enabled.
        header.put("x-gpc-timestamp", serverTime);
        this.timestamp = serverTime;

        // An empty version name adds no header and leaves configVer from any earlier build.
        if(!TextUtils.isEmpty(configVersionName)) {
            header.put("x-gpc-config-ver", configVersionName);
            configVer = configVersionName;
        }

        if(cryptoConfig.enableAnticheat()) {
            DeRegisterSignInfo info = cryptoConfig.sign(serverTime, querysForSign(sign, nonce, configVersionName, udid, uiid, gameId));
            aes = info.aesValue;
            aesTimestamp = info.aesTimestampValue;
            aesTimestampMD5 = info.aesTimestampMD5Value;
            magnifySign = info.signValue;
            rsaSign = info.RSAValue;

            // Headers a, b and c are "0" when the matching info flag is true and "1" otherwise; d
            // is the reverse, "1" when isErrorForConfigLen is true.
            header.put("x-gpc-a", info.parsingConfiguration ? "0" : "1");
            header.put("x-gpc-b", info.AES ? "0" : "1");
            header.put("x-gpc-c", info.RSA ? "0" : "1");
            header.put("x-gpc-d", cryptoConfig.isErrorForConfigLen() ? "1" : "0");
            header.put("x-gpc-sign-v2", info.sign);
        }
    }

    /**
     * Any Throwable, including a native link error, is reported as an algorithm-fail event and
     * yields "", so the v1 header is then sent empty. The flag is set only when loadFish returns,
     * because a throw skips the assignment.
     */
    private String fraudSignString(String sign, String url) {

        try {
            if(!isSuccessLoadFish) {
                Amplifier.loadFish();
            }
            isSuccessLoadFish = true;
        } catch (Throwable e) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "fraudSignString(loadLibrary) ", e);
            SDKEventHelper.Companion.accountAPIAnticheatAlgorithmFail(url,e.getLocalizedMessage());
            return "";
        }

        try {
            JSONObject root = new JSONObject();
            root.put("method", "cgi_sign_v2");
            root.put("data", sign);
            // The native call receives the lowercased MD5 signature passed in by addSign.
            return Amplifier.magnify(sign);
        } catch (Throwable e) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "fraudSignString(magnify)", e);
            SDKEventHelper.Companion.accountAPIAnticheatAlgorithmFail(url, e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Bubble sort on the keys, with compareString deciding each swap. A LinkedHashMap keeps the
     * sorted order for buildOrderSignDatas.
     */
    private Map<String, String> sort(Map<String, String> map) {
        // 得到key 数组
        Object[] keys = map.keySet().toArray();
        Map<String, String> sort = new LinkedHashMap<>();
        int len = keys.length - 1;
        for (int i = 0; i < keys.length - 1; i++) {
            for (int j = 0; j < len - i; j++) {
                if (compareString((String) keys[j], (String) keys[j + 1])) {
                    Object tem = keys[j];
                    keys[j] = keys[j + 1];
                    keys[j + 1] = tem;
                }
            }
        }
        for(int i = 0; i < keys.length; i++) {
            sort.put((String)keys[i], map.get(keys[i]));
        }

        return sort;
    }

    /**
     * Returns true when array must come after origin. The first differing char code decides; when
     * one string is a prefix of the other, the longer goes after. So ("abc","ab") gives true and
     * ("ab","b") gives false. A null or empty string on either side gives false, meaning no swap.
     */
    private boolean compareString(String array, String origin) {
        boolean isFront = false; // 为true表示前者应排在后者之后

        if (array == null || origin == null || "".equals(array) || "".equals(origin))
            return isFront;

        char[] arrays = array.toCharArray();
        char[] origins = origin.toCharArray();
        isFront = arrays.length > origins.length;
        int len = Math.min(arrays.length, origins.length);
        for (int j = 0; j < len; j++) {
            if (arrays[j] > origins[j]) {// 前者的顺序大，直接跳过
                isFront = true;
                break;
            } else if (arrays[j] < origins[j]) {// 因为是字母顺序的，所以小的就是在前的
                isFront = false;
                break;
            }
        }
        return isFront;
    }

    /**
     * Joins "key=value" pairs with "&" in the map's iteration order. The map must not be empty,
     * since the last-key lookup would fail; a null value is appended as "null".
     */
    private String buildOrderSignDatas(Map<String, String> querys) {
        List<String> keys = new ArrayList(querys.keySet());

        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            stringBuilder.append(buildKeyValue(key, querys.get(key)));
            stringBuilder.append("&");
        }

        String lastKey = keys.get(keys.size() - 1);
        stringBuilder.append(buildKeyValue(lastKey, querys.get(lastKey)));

        return stringBuilder.toString();
    }

    private String buildKeyValue(String key, String value) {
        return key + "=" + value;
    }

    @Override
    public JSONObject create(String traceId) {
        JSONObject result = new JSONObject();
        try {
            result.put("trace-id", traceId);
            result.put("raw", raw);
            result.put("sign",sign);
            result.put("config-ver", configVer);

            result.put("game-id",gameId);
            result.put("ver", apiVersion);
            result.put("udid", udid);
            result.put("uiid", uiid);
            result.put("nonce", nonce);
            result.put("aes", aes);

            result.put("timestamp",timestamp);
            result.put("aes-timestamp", aesTimestamp);
            result.put("aes-timestamp-md5", aesTimestampMD5);
            result.put("magnify-sign", magnifySign);
            result.put("rsa-sign", rsaSign);

        } catch (Exception e) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "create(traceId)", e);
        }
        return result;
    }
}
