package com.syvitia.support.sdk.realname;

import com.syvitia.support.sdk.account.ssotoken.IGGSSOTokenCompatProxy;

/**
 * What real-name verification needs from the account: the ids, the access key and a web SSO token.
 */
public interface IGGRealNameVerificationCompatProxy {
    String getIGGId();

    String getGameId();

    String getAccessKey();

    void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener);
}
