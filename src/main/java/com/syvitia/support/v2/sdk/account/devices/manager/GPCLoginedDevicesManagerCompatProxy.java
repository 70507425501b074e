package com.syvitia.support.v2.sdk.account.devices.manager;

import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

/**
 * What the logined-devices panel needs from the game: a web SSO token and the ids it shows.
 */
public interface GPCLoginedDevicesManagerCompatProxy {
    void getSSOTokenForWeb(GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener listener);

    String getUserId();

    String getGameId();
}
