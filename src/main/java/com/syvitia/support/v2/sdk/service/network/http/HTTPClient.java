/*
 * Turns each request into an HTTPCall, using client-wide headers and interceptors that can be
 * added or removed.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * 网络访问客户端
 */
public interface HTTPClient {

    void setHeaders(Map<String, String> headers);

    HTTPCall request(HTTPRequest request);

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);
}
