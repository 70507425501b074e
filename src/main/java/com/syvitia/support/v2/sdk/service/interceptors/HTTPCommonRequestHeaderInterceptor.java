/*
 * Merges the service factory's common API headers into each outgoing request and leaves exceptions
 * and responses alone.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.util.Map;

public class HTTPCommonRequestHeaderInterceptor implements HTTPInterceptor {

    @Override
    public void interceptRequest(HTTPRequest request) {
        Map<String, String> commonRequestHeaders = ModulesManagerInSupport.serviceFactory().getCommonApiRequestHeaders();
        // The map is fetched on each request rather than kept here, and a null map adds nothing.
        if (commonRequestHeaders != null) {
            request.getHeaders().addHeaders(commonRequestHeaders);
        }
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException exception) {

    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {

    }

    @Override
    public int priority() {
        return 0;
    }
}
