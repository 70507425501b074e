/*
 * Passes every response that carries both headers and a body to an HttpSignFailECEventLogger,
 * which decides whether to report a sign-failure event. The body is read as a string and handed
 * over with the raw header map. Requests and exceptions are ignored.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseHeaders;
import com.syvitia.support.v2.util.LogUtils;

import java.util.Map;

public class HttpSignFailLogInterceptor implements HTTPInterceptor {
    private static final String TAG = "HttpSignFailLogInterceptor";

    private HttpSignFailECEventLogger httpSignFailECEventLogger;

    public HttpSignFailLogInterceptor(HttpSignFailECEventLogger signFailECEventLogger) {
        this.httpSignFailECEventLogger = signFailECEventLogger;
    }

    @Override
    public void interceptRequest(HTTPRequest originalRequest) {

    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse httpResponse) {
        // A null response, header set or body ends the call before anything is read.
        if (null == httpResponse) {
            return;
        }

        final HTTPResponseHeaders headers = httpResponse.getHeaders();
        final HTTPResponseBody body = httpResponse.getBody();

        if (null == headers) {
            return;
        }

        if (null == body) {
            return;
        }

        // A failure while reading the body or inside the logger is caught and logged here, so a
        // reporting problem cannot break response handling.
        try {
            final String bodyStr = body.getString();
            final Map<String, String> headerMap = headers.getHeaders();
            this.httpSignFailECEventLogger.logIfNeed(bodyStr, headerMap);
        } catch (Exception ex) {
            LogUtils.e(TAG, "interceptResponse", ex);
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
