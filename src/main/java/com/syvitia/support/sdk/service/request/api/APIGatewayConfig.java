/*
 * Holds the game id, user token and secret key that sign API gateway requests, and converts them
 * to and from a JSON string for storage. toPersistenceData writes the three fields under fixed
 * keys, and createFromData reads the same keys back into a new object.
 */
package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api gateway配置信息
 */
public class APIGatewayConfig {

    /**
     * tag
     */
    private static final String TAG = "APIGatewayConfig";
    /**
     * 游戏id
     */
    private String gameId;

    /**
     * 用户token
     */
    private String token;

    /**
     * 密钥
     */
    private String secretKey;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * 转持久化数据
     *
     * @return
     */
    public String toPersistenceData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is left out of the
            // string. createFromData then finds that key missing and returns null.
            jsonObject.put("gameId", gameId);
            jsonObject.put("token", token);
            jsonObject.put("secretKey", secretKey);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        // The string is returned even if a put failed and was logged, in which case it may hold
        // fewer than three keys.
        return jsonObject.toString();
    }

    /**
     * 从持久化数据创建对象
     *
     * @param data
     * @return
     */
    public static APIGatewayConfig createFromData(String data) {
        try {
            APIGatewayConfig config = new APIGatewayConfig();
            JSONObject jsonObject = new JSONObject(data);
            // All three keys are required. A missing key, a non-string value or data that is not
            // JSON throws here and gives a null result instead of a partly filled object.
            config.gameId = jsonObject.getString("gameId");
            config.token = jsonObject.getString("token");
            config.secretKey = jsonObject.getString("secretKey");

            return config;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }
}
