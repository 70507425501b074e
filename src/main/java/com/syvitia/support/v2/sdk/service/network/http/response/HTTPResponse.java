/*
 * Holds the status code, a headers object and a body for one response. The headers object is
 * created with the response and never replaced, while code and body are set later.
 */
package com.syvitia.support.v2.sdk.service.network.http.response;

/**
 * 网络响应
 */
public class HTTPResponse {
    private int code;
    private final HTTPResponseHeaders headers = new HTTPResponseHeaders();
    private HTTPResponseBody body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Only 2xx counts as success, so a 304 or a redirect returns false.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public HTTPResponseHeaders getHeaders() {
        return headers;
    }

    public HTTPResponseBody getBody() {
        return body;
    }

    public void setBody(HTTPResponseBody body) {
        this.body = body;
    }
}
