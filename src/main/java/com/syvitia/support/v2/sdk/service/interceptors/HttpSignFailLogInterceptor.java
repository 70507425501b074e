/*
 * Hands each response's body text and header map to the HttpSignFailECEventLogger supplied at
 * construction, which decides through logIfNeed whether anything is recorded. Only responses are
 * inspected; requests and exceptions pass through.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.sdk.service.interceptors.HttpSignFailECEventLogger;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseHeaders;
import com.syvitia.support.v2.util.LogUtils;

public class HttpSignFailLogInterceptor implements HTTPInterceptor {

    private static final String TAG = "HttpSignFailLogInterceptor";

    private HttpSignFailECEventLogger httpSignFailECEventLogger;

    public HttpSignFailLogInterceptor(HttpSignFailECEventLogger httpSignFailECEventLogger) {
        this.httpSignFailECEventLogger = httpSignFailECEventLogger;
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        //do nothing
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse response) {
        // A missing response, header set or body ends the check quietly, since the logger needs
        // both the body text and the headers.
        if (response == null) {
            return;
        }

        HTTPResponseHeaders rspHeader = response.getHeaders();
        HTTPResponseBody rspBody = response.getBody();
        if (rspHeader == null || rspBody == null) {
            return;
        }

        // Any exception from reading the body or from the logger is logged and swallowed, so a
        // failure here is not passed on to the caller of interceptResponse.
        try {
            httpSignFailECEventLogger.logIfNeed(rspBody.getString(), rspHeader.getHeaders());
        } catch (Exception e) {
            LogUtils.e(TAG, "interceptResponse", e);
        }
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 0;
    }

}
