/*
 * Callback for an enqueued call: onResponse gets the request and its response, onConnectionError
 * gets the request and the exception.
 */
package com.syvitia.support.sdk.service.network.http;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

public interface HTTPCallback {

    void onResponse(HTTPRequest request, HTTPResponse response);

    void onConnectionError(HTTPRequest request, HTTPException exception);
}
