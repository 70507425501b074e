/*
 * Receives an enqueued call's outcome: a response, or an HTTPException when the connection fails,
 * each together with its request.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;

/**
 * 网络调用结果回调
 */
public interface HTTPCallback {

    void onResponse(HTTPRequest request, HTTPResponse response);

    void onConnectionError(HTTPRequest request, HTTPException exception);
}
