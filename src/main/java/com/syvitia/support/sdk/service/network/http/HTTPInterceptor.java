package com.syvitia.support.sdk.service.network.http;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

/**
 * Sees each request before it is sent and its response or exception afterwards. Interceptors with
 * a higher priority run first.
 */
public interface HTTPInterceptor {

    void interceptRequest(HTTPRequest request);

    void interceptResponse(HTTPRequest request, HTTPResponse response);

    void interceptException(HTTPRequest request, HTTPException exception);

    default int priority() {
        return 0;
    }
}
