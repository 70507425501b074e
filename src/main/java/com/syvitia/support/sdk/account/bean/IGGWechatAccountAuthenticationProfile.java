/*
 * Serializes a WeChat authorization as a JSON object whose only "code" field carries the token
 * inherited from IGGThirdPartyAuthorizationProfile, and reports "wechat" as its platform.
 */
package com.syvitia.support.sdk.account.bean;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGWechatAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {
    public IGGWechatAccountAuthenticationProfile() {
    }

    @Override
    public String toJson() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("code", super.getToken());
            return jsObj.toString();
        } catch (JSONException e) {
            LogUtils.e("ThirdPartyAuthorizationProfile", "", e);
        }
        // Reached only when JSONObject.put throws, in which case the caller gets an empty string
        // instead of JSON.
        return "";
    }

    @Override
    public String getPlatform() {
        return "wechat";
    }
}
