/*
 * Builds a token from three JSON shapes: the persisted record, an access-key response nesting an
 * sso_token object, and a plain object with the persisted key names. toPersistenceJson writes the
 * persisted shape back, and isValid compares the stored expiry seconds with the clock in
 * milliseconds.
 */
package com.syvitia.support.v2.sdk.account.ssotoken;

import android.text.TextUtils;
import com.syvitia.support.v2.util.LogUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web SSO token issued for an access key. Server times are in seconds; a token counts as
 * expired 300 s before its real expiry.
 */
public class GPCSSOToken {
    public static final String KEY_WEB_SSO_TOKEN = "web_sso_token";
    public static final String KEY_CREATE_AT = "create_at";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_ACCESS_KEY = "access_key";

    private static final String TAG = "GPCSSOToken";
    /**
     * Held in milliseconds so it can be added to currentTimeMillis directly.
     */
    private static final long EXPIRES_OFFSET = 300 * 1000;

    private String ssoToken;
    private long createAt;
    private long expiresAt;
    private final String accessKey;

    public GPCSSOToken(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(ssoToken)) {
            LogUtils.e(TAG, "SSO Token is null");
            return false;
        }
        // Expiry seconds are scaled to ms. Example: expiresAt 1000 is 1,000,000 ms, so the token
        // is valid while the clock is at most 700,000 ms.
        return System.currentTimeMillis() + EXPIRES_OFFSET <= expiresAt * 1000;
    }

    /**
     * Fields whose keys are missing or JSON null keep their defaults, a null token and zero times,
     * which makes isValid false.
     */
    public static GPCSSOToken createFormJson(String accessKey, JSONObject data) throws JSONException {
        GPCSSOToken token = new GPCSSOToken(accessKey);
        token.read(data);
        return token;
    }

    /**
     * From an access-key answer, whose "sso_token" object holds token, created_at and expires_at;
     * without it the token is left unset.
     */
    public static GPCSSOToken createFormJsonForAccessKeyReponse(String accessKey, JSONObject data) {
        GPCSSOToken token = new GPCSSOToken(accessKey);
        JSONObject sso = data == null ? null : data.optJSONObject("sso_token");
        if (sso != null) {
            // The response names differ from the persisted ones: token and created_at instead of
            // web_sso_token and create_at.
            token.ssoToken = sso.optString("token", null);
            token.createAt = sso.optLong("created_at");
            token.expiresAt = sso.optLong("expires_at");
        }
        return token;
    }

    /**
     * Null for empty input or malformed JSON.
     */
    public static GPCSSOToken createFormPersistenceJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(json);
            // The access key comes from the record itself and is null when absent.
            GPCSSOToken token = new GPCSSOToken(data.isNull(KEY_ACCESS_KEY) ? null : data.getString(KEY_ACCESS_KEY));
            token.read(data);
            return token;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * A null token or access key is dropped by put, and reading treats the missing key as null, so
     * a round trip keeps it null.
     */
    public String toPersistenceJson() {
        try {
            JSONObject data = new JSONObject();
            data.put(KEY_WEB_SSO_TOKEN, ssoToken);
            data.put(KEY_CREATE_AT, createAt);
            data.put(KEY_EXPIRES_AT, expiresAt);
            data.put(KEY_ACCESS_KEY, accessKey);
            return data.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    /**
     * Only present, non-null keys overwrite a field, so values set earlier survive.
     */
    private void read(JSONObject data) throws JSONException {
        if (!data.isNull(KEY_WEB_SSO_TOKEN)) {
            ssoToken = data.getString(KEY_WEB_SSO_TOKEN);
        }
        if (!data.isNull(KEY_CREATE_AT)) {
            createAt = data.getLong(KEY_CREATE_AT);
        }
        if (!data.isNull(KEY_EXPIRES_AT)) {
            expiresAt = data.getLong(KEY_EXPIRES_AT);
        }
    }
}
