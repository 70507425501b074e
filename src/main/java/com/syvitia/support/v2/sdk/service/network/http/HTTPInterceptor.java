/*
 * Three hooks for a call, on its request, its response and its exception, plus a priority that
 * orders several interceptors.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;

/**
 * 网络拦截器，priority 越大越先执行
 */
public interface HTTPInterceptor {

    void interceptRequest(HTTPRequest request);

    void interceptResponse(HTTPRequest request, HTTPResponse response);

    void interceptException(HTTPRequest request, HTTPException exception);

    int priority();
}
