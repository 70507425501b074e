/*
 * Serializes a Google token under a single JSON key, chosen by the token type, instead of the base
 * class's "token" key.
 */
package com.syvitia.support.sdk.account.bean;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google token, sent as access_token or id_token by its type.
 */
public class IGGGoogleAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {

    public enum IGGGoogleAccountTokenType {
        ACCESS_TOKEN,
        ID_TOKEN
    }

    /**
     * An unset type means the token is sent as an access token.
     */
    private IGGGoogleAccountTokenType tokenType = IGGGoogleAccountTokenType.ACCESS_TOKEN;

    public IGGGoogleAccountTokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(IGGGoogleAccountTokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toJson() {
        JSONObject jsObj = new JSONObject();
        try {
            // Any type other than ID_TOKEN, null included, falls to "access_token". Under
            // org.json, a null token removes the key, so toJson gives "{}".
            jsObj.put(tokenType == IGGGoogleAccountTokenType.ID_TOKEN ? "id_token" : "access_token", getToken());
            return jsObj.toString();
        } catch (JSONException e) {
            LogUtils.e("GoogleAuthenticationProfile", "", e);
        }
        // On a JSONException the error is logged and "" is returned instead of JSON.
        return "";
    }
}
