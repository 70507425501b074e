/*
 * Holds a platform name and its token. toJson gives the payload sent to the server, and subclasses
 * override it to send other keys.
 */
package com.syvitia.support.sdk.account.bean;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party platform's name and the token it issued. toJson() is the platform_token value
 * sent to the server.
 */
public class IGGThirdPartyAuthorizationProfile {
    private String token;
    /**
     * toJson never writes the platform. A subclass such as the VK profile fixes it by overriding
     * getPlatform.
     */
    private String platform;

    public IGGThirdPartyAuthorizationProfile() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String toJson() {
        JSONObject jsObj = new JSONObject();
        try {
            // Reads through getToken() rather than the field, so a subclass that overrides the
            // getter changes what is sent.
            jsObj.put("token", getToken());
            return jsObj.toString();
        } catch (JSONException e) {
            LogUtils.e("ThirdPartyAuthorizationProfile", "", e);
        }
        // On a JSONException the error is logged and "" is returned.
        return "";
    }
}
