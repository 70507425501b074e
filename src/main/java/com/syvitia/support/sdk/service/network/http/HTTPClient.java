/*
 * Builds an HTTPCall for each request and holds the headers and interceptors that apply to all of
 * this client's requests. The call returned by request() is then sent with enqueue or execute.
 */
package com.syvitia.support.sdk.service.network.http;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

public interface HTTPClient {

    /**
     * Headers added to every request of this client.
     */
    void setHeaders(Map<String, String> headers);

    HTTPCall request(HTTPRequest request);

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);
}
