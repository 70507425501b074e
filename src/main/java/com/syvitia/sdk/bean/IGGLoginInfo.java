/*
 * Mutable holder for the values of one login or bind request, each read and set through a getter
 * and setter pair. deviceType is the exception: it has no setter and is fixed when the object is
 * constructed.
 */
package com.syvitia.sdk.bean;

import android.os.Build;

/**
 * The values of one login or bind request to the IGG CGI server. The device type is the
 * device model, as the bind requests send it.
 */
public class IGGLoginInfo {
    /**
     * An int that is 0 until it is set.
     */
    private int keepTime;
    private String guest;
    private String key;
    /**
     * Read once from Build.MODEL when the object is created; with no setter it cannot be changed
     * afterward.
     */
    private String deviceType = Build.MODEL;
    private String checkBindType;
    private String checkAllBindType;
    private String gameId;
    private String rd_access_key;
    private String platformId;
    private String type;
    private String authCode;
    private String googlePlusToken;
    private String facebook_token;
    /**
     * An int that defaults to 0 when it is never set.
     */
    private int flag;

    public int getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(int keepTime) {
        this.keepTime = keepTime;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The only getter without a matching setter, so it always returns the device model captured at
     * construction.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public String getCheckBindType() {
        return checkBindType;
    }

    public void setCheckBindType(String checkBindType) {
        this.checkBindType = checkBindType;
    }

    public String getCheckAllBindType() {
        return checkAllBindType;
    }

    public void setCheckAllBindType(String checkAllBindType) {
        this.checkAllBindType = checkAllBindType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The accessor names keep the field's underscore as it stands.
     */
    public String getRd_access_key() {
        return rd_access_key;
    }

    public void setRd_access_key(String rd_access_key) {
        this.rd_access_key = rd_access_key;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getGooglePlusToken() {
        return googlePlusToken;
    }

    public void setGooglePlusToken(String googlePlusToken) {
        this.googlePlusToken = googlePlusToken;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
