/*
 * Plain holder that setters fill with the request as given, the request after processing, and a
 * response or an exception.
 */
package com.syvitia.support.sdk.service.network.http;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

/**
 * The outcome of HTTPCall.execute(): a response, or an exception.
 */
public class HTTPResult {
    private HTTPRequest originalRequest;
    private HTTPRequest processedRequest;
    /**
     * Nothing here stops response and exception from both being set, or both being null, so a
     * caller must check each of them.
     */
    private HTTPResponse response;
    private HTTPException exception;

    public HTTPRequest getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(HTTPRequest originalRequest) {
        this.originalRequest = originalRequest;
    }

    public HTTPRequest getProcessedRequest() {
        return processedRequest;
    }

    public void setProcessedRequest(HTTPRequest processedRequest) {
        this.processedRequest = processedRequest;
    }

    public HTTPResponse getResponse() {
        return response;
    }

    public void setResponse(HTTPResponse response) {
        this.response = response;
    }

    public HTTPException getException() {
        return exception;
    }

    public void setException(HTTPException exception) {
        this.exception = exception;
    }
}
