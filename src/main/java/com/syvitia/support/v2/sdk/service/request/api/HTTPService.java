/*
 * Declares the request methods shared by the single-link services: header-builder and interceptor
 * setup, plus GET and POST overloads that each take a relative path, a header map and a result
 * listener. The asynchronous forms return an HTTPCall. The two getSync forms return nothing, so
 * their outcome reaches the caller only through the listener. The API Gateway implementation
 * overrides all ten request methods and wraps the listener before delegating.
 */
package com.syvitia.support.v2.sdk.service.request.api;

import com.syvitia.support.v2.sdk.service.network.http.HTTPCall;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestWriteListener;

import java.util.Map;

/**
 * HTTPService 增加  header builder 设定
 *
 */

public interface HTTPService {

    /**
     * The base class implements this by storing the builder, which is then consulted for every
     * later request.
     */
    void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder);

    /**
     * The base class passes this straight to the underlying client, so it affects every request
     * sent through that client.
     */
    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    /**
     * For GET, parameters come before customHeads.
     */
    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 final HTTPServiceCallback listener);

    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 boolean enableDoOutput, final HTTPServiceCallback listener);

    void getSync(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 boolean enableDoOutput, final HTTPServiceCallback listener);

    /**
     * headersDelegate and requestConfig let a single call adjust headers and per-request settings
     * beyond the plain maps.
     */
    HTTPCall get(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                 final HTTPServiceCallback listener);

    void getSync(final String path, final Map<String, String> parameters,
                 final Map<String, String> customHeads,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                 final HTTPServiceCallback listener);

    /**
     * For POST the order is customHeads then parameters, the reverse of get. Both are maps of the
     * same type, so swapping them still compiles.
     */
    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  final HTTPServiceCallback listener);

    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);

    /**
     * Takes an explicit request body in place of the parameters map.
     */
    HTTPCall post(final String path,
                  final Map<String, String> customHeads, HTTPRequestBody requestBody,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);

    /**
     * Takes both a parameters map and an explicit body.
     */
    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  HTTPRequestBody requestBody,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);

    /**
     * The widest overload, adding a write listener alongside the body.
     */
    HTTPCall post(final String path,
                  final Map<String, String> customHeads, final Map<String, String> parameters,
                  HTTPRequestBody requestBody,
                  final HTTPRequestHeadersDelegate headersDelegate,
                  final HTTPRequestWriteListener writeListener,
                  final HTTPRequestConfig requestConfig,
                  final HTTPServiceCallback listener);
}
