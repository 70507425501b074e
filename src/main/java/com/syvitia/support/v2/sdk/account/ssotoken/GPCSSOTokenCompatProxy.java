package com.syvitia.support.v2.sdk.account.ssotoken;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

/**
 * Supplies a web SSO token to features that open web pages for the user.
 */
public interface GPCSSOTokenCompatProxy {
    interface GPCGetWebSSOTokenListener {
        void onComplete(GPCExceptionV2 exception, String webSSOToken);
    }

    void getSSOTokenForWeb(GPCGetWebSSOTokenListener listener);
}
