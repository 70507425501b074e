package com.syvitia.sdk.account;

/**
 * A Facebook user id and the access token Facebook gave for it.
 */
public class IGGFaceBookPlatformAccessToken {
    private final String userID;
    private final String tokenString;

    public IGGFaceBookPlatformAccessToken(String userID, String tokenString) {
        this.userID = userID;
        this.tokenString = tokenString;
    }

    public String getUserID() {
        return userID;
    }

    public String getTokenString() {
        return tokenString;
    }
}
