/*
 * Receives the outcome of an SSO token request: an exception and the token.
 */
package com.syvitia.support.v2.sdk.account.service;

import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public interface RequestSSOTokenListener {
    void onFinished(GPCExceptionV2 exception, GPCSSOToken token);
}
