/*
 * Requests a web SSO token for an access key, answering through a listener.
 */
package com.syvitia.support.v2.sdk.account.service;

public interface GPCSessionService {
    void requestSSOToken(String accessKey, RequestSSOTokenListener listener);
}
