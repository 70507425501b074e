/*
 * Abstract response body whose subclasses supply the text, the byte stream and how to release
 * them. The content type is kept here as a plain field.
 */
package com.syvitia.support.v2.sdk.service.network.http.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * 响应体
 */
public abstract class HTTPResponseBody {
    private String contentType;

    public abstract String getString();

    public abstract InputStream byteStream();

    public abstract void closeStream() throws IOException;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
