/*
 * Holds a raw byte array as a request body, copying it on construction so later changes to the
 * caller's array do not alter what is sent. It exposes no form fields.
 */
package com.syvitia.support.sdk.service.network.http.request;

import java.util.Map;

/**
 * A request body with rawdata.
 */
public class HTTPRequestBytesBody extends HTTPRequestBody {

    private byte[] content;

    @Override
    public byte[] getBytes() {
		return content;
    }

    @Override
    public long length() {
        return content != null ? content.length : 0;
    }

    @Override
    public Map<String, String> GetForm() {
        return null;
    }

    public HTTPRequestBytesBody(byte[] content) {
        this.content = new byte[content.length];
        System.arraycopy(content, 0, this.content, 0, content.length);
    }

    public HTTPRequestBytesBody(HTTPRequestBytesBody httpRequestBody) {
        // Copies the other body's array into a new one rather than sharing it.
        this.content = new byte[httpRequestBody.content.length];
        System.arraycopy(httpRequestBody.content, 0, this.content, 0, httpRequestBody.content.length);
    }
}
