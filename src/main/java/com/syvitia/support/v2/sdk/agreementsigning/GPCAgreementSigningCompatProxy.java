package com.syvitia.support.v2.sdk.agreementsigning;

import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

/**
 * What agreement signing needs from the game: its ids, its secret key and a web SSO token.
 */
public interface GPCAgreementSigningCompatProxy {
    String getGameId();

    String getUserID();

    String getSecretKey();

    void getSSOTokenForWeb(GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener listener);
}
