/*
 * Supplies the guardian verification panel with the user id, game id and a web SSO token.
 */
package com.syvitia.support.v2.sdk.agreementsigning.auth;

import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

public interface GPCGuardianVerificationCompatProxy {
    String getUserId();

    String getGameId();

    void getSSOTokenForWeb(GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener listener);
}
