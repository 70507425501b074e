/*
 * Carries the request, response, body text, call error and HTTP exception of one service call, as
 * public fields.
 */
package com.syvitia.support.sdk.service.request.prefixe;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

/**
 * What one service call gave back.
 */
public class ServiceCallResponse {
    public HTTPRequest request;
    public HTTPResponse response;
    public String data;
    public ServiceCallError error;
    public HTTPException httpException;
}
