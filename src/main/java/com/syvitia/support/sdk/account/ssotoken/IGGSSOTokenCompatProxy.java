package com.syvitia.support.sdk.account.ssotoken;

import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * Gets a single sign-on token for opening the SDK's web pages as the current user.
 */
public interface IGGSSOTokenCompatProxy {

    void getSSOTokenForWeb(IGGGetWebSSOTokenListener listener);

    interface IGGGetWebSSOTokenListener {
        void onComplete(IGGSupportException exception, String token);
    }
}
