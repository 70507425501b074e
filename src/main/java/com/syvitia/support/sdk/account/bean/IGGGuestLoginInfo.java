package com.syvitia.support.sdk.account.bean;

/**
 * What the legacy guest login sends: the device's guest id, a request key, the asked-for keep
 * time, and the optional bind type to check.
 */
public class IGGGuestLoginInfo {
    public String guest;
    public String key;
    public int keepTime;
    public String gameId;
    public String checkBindType;
    public String deviceType = "android";
}
