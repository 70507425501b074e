/*
 * Mutable holder with public fields for a bind-detection result.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper.bean;

public class GPCDetectPGSBindResult {
    public boolean hasBound;
    public String boundUserID;
    public String authCode;
    public String playerId;
}
