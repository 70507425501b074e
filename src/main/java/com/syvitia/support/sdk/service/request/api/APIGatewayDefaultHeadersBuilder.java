/*
 * Builds the headers that sign each API gateway request: a GMT date, an optional SHA-256 body
 * digest, device, user and game ids, a random nonce, an HMAC-SHA256 Authorization value, and a
 * random trace id. The game id, key and token come from the config, and the UIID is read once, all
 * at construction. The CompatProxy supplies the server time and device id on every build.
 * Authorization is computed after the other headers are in the map and before the trace id is
 * added, so the trace id is not part of the signature.
 */
package com.syvitia.support.sdk.service.request.api;

import android.text.TextUtils;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.util.Base64;
import com.syvitia.support.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * ag默认header构建类
 */
public class APIGatewayDefaultHeadersBuilder implements APIGatewayHeadersBuilder {

    /**
     * 兼容代理
     */
    public static interface CompatProxy {

        /**
         * Treated as milliseconds since the epoch, since it is passed straight to new Date(long).
         */
        long getServerTime();

        String getGuestDeviceId();
    }

    private static final String CONTENT_CHARSET = "UTF-8";

    private static final String HMAC_ALGORITHM = "HmacSHA256";
    /**
     * 日志tag
     */
    private static final String TAG = "APIGatewayDefaultHeadersBuilder";

    /**
     * Alphabet for the trace id, so each character is one hex digit.
     */
    private static final char[] RANDOM_STRING = "0123456789abcdef".toCharArray();

    /**
     * 游戏id
     */
    private String gameId;

    /**
     * UIID
     */
    private String UIID;

    /**
     * 密钥
     */
    private String secretKey;

    /**
     * token
     */
    private String secretToken;
    private CompatProxy compatProxy;

    /**
     * 构造方法
     *
     * @param config
     */
    public APIGatewayDefaultHeadersBuilder(APIGatewayConfig config, CompatProxy compatProxy) {
        // A null config leaves the game id, key and token null. The signature then comes out empty
        // and the game id header is left out of signing.
        if (config != null) {
            this.gameId = config.getGameId();
            this.secretKey = config.getSecretKey();
            this.secretToken = config.getToken();
        }
        // Read once here, so a UIID that changes later is not seen by this builder.
        this.UIID = IGGIdsManager.sharedInstance().getUIID();
        this.compatProxy = compatProxy;
    }

    @Override
    public Map<String, String> build(HTTPRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        // Server time is preferred when a proxy exists, so the Date header follows the server
        // clock rather than the device clock.
        Date date = compatProxy != null ? new Date(compatProxy.getServerTime()) : new Date();
        // Locale.US keeps day and month names in English, and the zone is set to GMT because the "
        // GMT" suffix is added as literal text.
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Date", dateFormat.format(date) + " GMT");
        // True means a digest is computed; the flag header below turns it off.
        boolean ignoreApiGatewayDigest = true;
        String SHA256Encoded = null;
        // GET requests never get a Digest header.
        if (!"GET".equals(request.getMethod())) {
            // The marker header is removed so it is not sent with the request.
            String ignore = request.getHeaders().get("flag_ignore_apigateway_digest");
            if (!TextUtils.isEmpty(ignore)) {
                LogUtils.d(TAG, "http config ignore body digest");
                ignoreApiGatewayDigest = false;
                request.getHeaders().remove("flag_ignore_apigateway_digest");
            }
            if (ignoreApiGatewayDigest) {
                // A null body and an empty body both hash the empty byte array, so they get the
                // same digest.
                if (request.getBody() == null) {
                    SHA256Encoded = Base64.encode(getSHA256bytes("".getBytes()));
                } else if (request.getBody().length() == 0)
                    SHA256Encoded = Base64.encode(getSHA256bytes("".getBytes()));
                else {
                    byte[] sha256bytes = getSHA256bytes(request.getBody().getBytes());
                    if (sha256bytes != null)
                        SHA256Encoded = Base64.encode(sha256bytes);
                }
            }
        }
        // The Digest header is left out when the digest was skipped, for GET requests, or when
        // SHA-256 was unavailable.
        if (SHA256Encoded != null) {
            headers.put("Digest", "SHA-256=" + SHA256Encoded);
        }
        if (compatProxy != null) {
            headers.put("IGG-UDID", compatProxy.getGuestDeviceId());
        } else {
            // An empty UDID is still put in the map, but the signing loop leaves it out.
            headers.put("IGG-UDID", "");
            LogUtils.e(TAG, "getDeviceRegisterId is null.");
        }
        headers.put("IGG-UIID", UIID);
        headers.put("IGG-GameID", getGameId());
        // The nonce is a non-negative int below Integer.MAX_VALUE, drawn fresh for each build.
        headers.put("X-IGG-NONCE", String.valueOf((int) (Math.random() * Integer.MAX_VALUE)));
        // Must run after every signed header is in the map, because the signature covers exactly
        // the headers present at this point.
        headers.put("Authorization", generateAuthorization(headers, request));
        headers.put("X-IGG-TRACEID", getTraceId());
        return headers;
    }

    /**
     * 16 hex characters, each chosen on its own from a new Random.
     */
    private String getTraceId() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 16; i++) {
            sb.append(RANDOM_STRING[random.nextInt(RANDOM_STRING.length)]);
        }
        return sb.toString();
    }

    /**
     * 生成Authorization值
     *
     * @param headers
     * @return
     */
    private String generateAuthorization(Map<String, String> headers, HTTPRequest request) {
        // Without a URL there is no request line to sign, so Authorization is sent empty.
        if (request.getUrl() == null) {
            LogUtils.e("", "Generate authorization error,url is null.");
            return "";
        }
        String method = request.getMethod();
        String path = request.getUrl().getPath();
        String query = request.getUrl().getQuery();
        StringBuilder signingHeaders = new StringBuilder();
        StringBuilder signingString = new StringBuilder();
        // The request line is the method, a space and the path, plus "?query" when a query exists;
        // it ends the signing string with no trailing newline.
        signingString.append(method).append(" ").append(path);
        if (!TextUtils.isEmpty(query)) {
            signingString.append("?").append(query);
        }
        // HashMap order is unspecified. Each header is inserted at the front of both strings, so
        // both come out in the same reversed order. For example, if iteration yields date then
        // digest, the string is "digest: x\ndate: y\nPOST /p" and the list is "digest date
        // request-line".
        for (String headerKey : headers.keySet()) {
            String headerValue = headers.get(headerKey);
            String key = headerKey.toLowerCase();
            // Null or empty values, such as an empty UDID or a null game id, are neither signed
            // nor listed.
            if (headerValue != null && headerValue.length() > 0) {
                signingHeaders.insert(0, key + " ");
                signingString.insert(0, key + ": " + headerValue + "\n");
            }
        }
        signingHeaders.append("request-line");
        String signature = getHmacAlgorithmResult(HMAC_ALGORITHM, signingString.toString());
        StringBuilder result = new StringBuilder();
        result.append("hmac").append(" ");
        // A null token is appended as the text "null".
        result.append("username=\"").append(secretToken).append("\", ");
        result.append("algorithm=\"hmac-sha256\", ");
        result.append("headers=\"").append(signingHeaders.toString()).append("\", ");
        result.append("signature=\"").append(signature).append("\"");
        return result.toString();
    }

    /**
     * 生成SHA-256编码结果
     *
     * @param body
     *            body
     * @return SHA-256编码结果
     */
    private static byte[] getSHA256bytes(byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            md.update(body);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }

    /**
     * 加密
     *
     * @param algo
     * @param rawData
     * @return
     */
    private String getHmacAlgorithmResult(String algo, String rawData) {
        // With no key the signature is empty, and the Authorization header is still built around
        // it.
        if (secretKey == null || "".equals(secretKey)) {
            return "";
        }

        try {
            Mac mac = Mac.getInstance(algo);

            mac.init(new SecretKeySpec(secretKey.getBytes(CONTENT_CHARSET), mac.getAlgorithm()));

            byte[] rawHmac = mac.doFinal(rawData.getBytes(CONTENT_CHARSET));
            return new String(Base64.encode(rawHmac));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        } catch (InvalidKeyException e) {
            LogUtils.e(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }
        return "";
    }

    /**
     * @return the gameId
     */
    protected String getGameId() {
        return gameId;
    }
}
