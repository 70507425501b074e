package com.syvitia.support.sdk.realname;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.support.sdk.account.ssotoken.IGGSSOTokenDefaultCompatProxy;

/**
 * Answers from the current support session and the SDK's game id; the token comes from the
 * session's web SSO token request.
 */
public class IGGRealNameVerificationDefaultCompatProxy implements IGGRealNameVerificationCompatProxy {
    @Override
    public String getIGGId() {
        return IGGSupportSession.currentSession.getIGGId();
    }

    @Override
    public String getGameId() {
        return IGGSDKSupport.sharedInstance().getGameId();
    }

    @Override
    public String getAccessKey() {
        return IGGSupportSession.currentSession.getAccesskey();
    }

    @Override
    public void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener) {
        new IGGSSOTokenDefaultCompatProxy().getSSOTokenForWeb(listener);
    }
}
