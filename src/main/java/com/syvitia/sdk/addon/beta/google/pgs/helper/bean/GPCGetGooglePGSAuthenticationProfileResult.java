/*
 * Holds an auth code plus profile fields; the process classes treat an empty authCode as failure.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper.bean;

public class GPCGetGooglePGSAuthenticationProfileResult {
    public String authCode;
    public String playerId;
    public String displayName;
    public String title;
    public long retrievedTimestamp;
}
