package com.syvitia.sdk.account;

/**
 * Lets the game hand a Facebook login to quick login; null when there is none.
 */
public interface LoginDelegate {
    IGGFaceBookPlatformAccessToken thirdPlatformAccessToken();
}
