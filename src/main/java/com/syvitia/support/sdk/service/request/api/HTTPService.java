/*
 * Declares the calls a service client offers: get and post overloads that build a request from a
 * path, parameters and custom headers, plus ways to swap the header builder and to add or drop
 * client interceptors. BaseHTTPService keeps the builder in a field that its auth interceptor
 * reads on every request, and it passes interceptor changes straight to its HTTPClient. The
 * overloads differ in their extras: enableDoOutput, a headers delegate such as
 * IGGDefaultRequestHeaders, a request config and an explicit request body.
 */
package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.sdk.service.network.http.HTTPCall;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestBody;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.Map;

/**
 * Sends requests to one service with a header builder and interceptors. In get, parameters come
 * before customHeads; in post, customHeads come first.
 */
public interface HTTPService {

    /**
     * In BaseHTTPService a new builder also applies to later requests of a service that is already
     * built, because the builder is looked up per request. A null builder means requests go out
     * with no signed headers.
     */
    void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder);

    /**
     * BaseHTTPService adds the interceptor to its HTTPClient, next to the ones it installs at
     * construction.
     */
    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 final HTTPServiceCallback listener);

    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 boolean enableDoOutput, final HTTPServiceCallback listener);

    /**
     * Unlike get, this returns no HTTPCall, so the result reaches the caller only through the
     * listener.
     */
    void getSync(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 boolean enableDoOutput, final HTTPServiceCallback listener);

    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                 final HTTPServiceCallback listener);

    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads, boolean enableDoOutput,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                 final HTTPServiceCallback listener);

    void getSync(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                 final HTTPServiceCallback listener);

    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  final HTTPServiceCallback listener);

    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);

    /**
     * Takes a prepared body in place of a parameter map.
     */
    HTTPCall post(final String path,
                  final Map<String, String> customHeads, HTTPRequestBody requestBody,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);

    /**
     * Takes both parameters and a body; the implementation decides how the two combine.
     */
    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  HTTPRequestBody requestBody,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);
}
