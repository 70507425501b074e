/*
 * Stamps each outgoing HTTP request with identity and timing headers and appends five signature
 * fields to its form body. interceptRequest builds a CryptoV1 from the configuration and takes a
 * timestamp from ServerTimeModule, or from the device clock when server time is not synchronized.
 * When the crypto enables anticheat, it signs that timestamp over a dictionary built by
 * querysForSign, which merges in the pairs registered through addToSign. Those pairs stay in the
 * instance and join every later signature. Responses and exceptions pass through untouched.
 */
package com.syvitia.support.sdk.account.interceptor;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCIdsManager;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoConfigManager;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoV1;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.DeRegisterSignInfo;
import com.syvitia.support.v2.sdk.utils.modules.ServerTimeModule;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HTTPCryptoInterceptor implements HTTPInterceptor {
    private static final String TAG = "HTTPCryptoInterceptor";

    private GPCConfiguration configuration;

    /**
     * 需要加入签名的查询条件（key value形式）
     */
    private Map<String, String> qDictionary = new HashMap<String,String>();

    public HTTPCryptoInterceptor(GPCConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns milliseconds: the synchronized server timestamp when one is available, otherwise
     * System.currentTimeMillis, which is also used when querying the module throws.
     */
    private long getServerTime(){
        try {
            if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                long severTimestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
                LogUtils.d(TAG,"severTimestamp:"+severTimestamp);
                return severTimestamp;
            } else {
                LogUtils.d(TAG,"without Async Server Time");
            }
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }
        return System.currentTimeMillis();
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        CryptoV1 crypto = CryptoConfigManager.shareInstance().createCrypto(configuration);
        LogUtils.d(TAG,"--- EnableAnticheat："+crypto.enableAnticheat());

        //get time
        String timestamp = "" + getServerTime();

        //crypto
        String v = crypto.getVersionName();
        // Casting the millisecond clock to int keeps only its low 32 bits, so the nonce can be
        // negative; the same value goes into both the header and the signed dictionary.
        int nonce =(int)System.currentTimeMillis();
        boolean bErrorForConfigLen = crypto.isErrorForConfigLen();

        //请求头
        request.getHeaders().addHeader("x-gpc-timestamp",timestamp);
        // A null version becomes an empty header, while querysForSign still puts the raw null into
        // the signed dictionary.
        request.getHeaders().addHeader("x-gpc-config-ver", v != null ? v : "");
        request.getHeaders().addHeader("x-gpc-noncestr", "" + nonce);
        request.getHeaders().addHeader("x-gpc-udid", IGGIdsManager.sharedInstance().getUDID());
        String uiid = GPCIdsManager.sharedInstance().getUIID();
        request.getHeaders().addHeader("x-gpc-uiid", uiid);
        request.getHeaders().addHeader("x-gpc-game-id", configuration.getGameId());
        // The value "3.3" is repeated in querysForSign, so the header and the signed value stay
        // equal only if both are changed together.
        request.getHeaders().addHeader("x-gpc-ver", "3.3");

        if (crypto.enableAnticheat()) {
            //签名
            DeRegisterSignInfo signInfo = crypto.sign(timestamp, querysForSign(nonce, v));

            //签名结果
            Map<String, String> m = new HashMap<String, String>();
            m.put("z", signInfo.sign);
            // Flags a, b and c report the signInfo booleans inverted, so true becomes "0" and
            // false becomes "1"; d reports bErrorForConfigLen directly.
            m.put("a", signInfo.parsingConfiguration ? "0" : "1");
            m.put("b", signInfo.AES ? "0" : "1");
            m.put("c", signInfo.RSA ? "0" : "1");
            m.put("d", bErrorForConfigLen ? "1" : "0");
            // The flags are merged into the existing form map in place, replacing any keys with
            // the same names, and the body is then rebuilt from that map.
            Map<String, String> original = request.getBody().GetForm();
            if (original != null) {
                original.putAll(m);
            }
            request.setBody(new HTTPRequestStringBody(original));
        } else {
            // With signing off, the same five keys are still sent, with an empty signature and
            // every flag "0", so the form's shape does not depend on the setting.
            Map<String, String> m = new HashMap<String, String>();
            m.put("z", "");
            m.put("a", "0");
            m.put("b", "0");
            m.put("c", "0");
            m.put("d", "0");
            Map<String, String> original = request.getBody().GetForm();
            if (original != null) {
                original.putAll(m);
            }
            request.setBody(new HTTPRequestStringBody(original));
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {

    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException exception) {

    }

    /**
     * Registers a pair for every later signature made by this instance; a repeated key replaces
     * its earlier value.
     */
    public void addToSign(String key,String value)  {
        qDictionary.put(key,value);
    }

    /**
     * 生成用于签名的查询条件
     *
     * @param nonce 随机数
     * @param v 配置版本号
     * @return 查询条件
     */
    private Map<String,String> querysForSign(int nonce,String v)  {
        //取得UIID
        String uiid= GPCIdsManager.sharedInstance().getUIID();

        // qDictionary is copied first, so the fixed x-gpc entries written after it take precedence
        // over any registered pair with the same key.
        Map<String,String> dict = new HashMap<String,String>();
        dict.putAll(qDictionary);

        dict.put("x-gpc-udid",IGGIdsManager.sharedInstance().getUDID());
        dict.put("x-gpc-uiid",uiid);
        dict.put("x-gpc-game-id", configuration.getGameId());
        dict.put("x-gpc-noncestr",""+nonce);
        dict.put("x-gpc-ver","3.3");
        dict.put("x-gpc-config-ver",v);

        return dict;
    }

    @Override
    public int priority() {
        return 100;
    }
}
