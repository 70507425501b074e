package com.syvitia.support.sdk.account.bean;

/**
 * A VK authorization code, sent as {"code": …} like a WeChat code.
 */
public class IGGVKAccountAuthenticationProfile extends IGGWechatAccountAuthenticationProfile {

    @Override
    public String getPlatform() {
        return "vk";
    }
}
