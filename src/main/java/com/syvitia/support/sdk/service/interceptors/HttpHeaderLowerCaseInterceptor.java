/*
 * Replaces the header map of each response with whatever the injected processor returns for it.
 * With HttpHeaderLowerCaseProcesserImpl that is a copy whose keys are lower-cased. Requests and
 * exceptions pass through untouched.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseHeaders;
import com.syvitia.support.util.LogUtils;

import java.util.Map;

public class HttpHeaderLowerCaseInterceptor implements HTTPInterceptor {

    private static final String TAG = "HttpHeaderLowerCaseInterceptor";

    private HttpHeaderLowerCaseProcesser httpHeaderLowerCaseProcesser;

    public HttpHeaderLowerCaseInterceptor(HttpHeaderLowerCaseProcesser httpHeaderLowerCaseProcesser) {
        this.httpHeaderLowerCaseProcesser = httpHeaderLowerCaseProcesser;
    }

    @Override
    public void interceptRequest(HTTPRequest originalRequest) {

    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse httpResponse) {
        final HTTPResponseHeaders headers = httpResponse.getHeaders();
        // A response without headers, or without a header map, is left as it is rather than handed
        // to the processor.
        if (null == headers) {
            return;
        }

        final Map<String, String> headerMap = headers.getHeaders();
        if (null == headerMap) {
            return;
        }

        httpResponse.getHeaders().setHeaders(this.httpHeaderLowerCaseProcesser.toLowerCase(headerMap));
        LogUtils.d(TAG, "interceptResponse: " + httpResponse.getHeaders().getHeaders());
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        // 99 sets this interceptor apart from the others in this package, which all return 0.
        return 99;
    }
}
