/*
 * Rewrites each response's header map through the HttpHeaderLowerCaseProcesser given at
 * construction, so later code sees the keys its toLowerCase produces. Requests and exceptions are
 * left alone.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.sdk.service.interceptors.HttpHeaderLowerCaseProcesser;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseHeaders;
import com.syvitia.support.v2.util.LogUtils;

import java.util.Map;

public class HttpHeaderLowerCaseInterceptor implements HTTPInterceptor {

    private static final String TAG = "HttpHeaderLowerCaseInterceptor";

    private HttpHeaderLowerCaseProcesser httpHeaderLowerCaseProcesser;

    public HttpHeaderLowerCaseInterceptor(HttpHeaderLowerCaseProcesser httpHeaderLowerCaseProcesser) {
        this.httpHeaderLowerCaseProcesser = httpHeaderLowerCaseProcesser;
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        //do nothing
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse response) {

        HTTPResponseHeaders httpResponseHeaders = response.getHeaders();

        // No headers object or no map means there is nothing to convert, so the response keeps
        // what it had.
        if (httpResponseHeaders == null) {
            return;
        }

        Map<String, String> map = httpResponseHeaders.getHeaders();
        if (map == null) {
            return;
        }

        Map<String, String> lowerCaseMap = httpHeaderLowerCaseProcesser.toLowerCase(map);

        // The whole map is replaced, not merged, so any entry the processor leaves out is gone
        // from the response afterwards.
        response.getHeaders().setHeaders(lowerCaseMap);

        LogUtils.d(TAG, "interceptResponse: " + response.getHeaders().getHeaders());
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        // Returns 99 where the other interceptors here return 0; how that ranks it is decided by
        // whatever reads priority.
        return 99;
    }

}
