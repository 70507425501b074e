package com.syvitia.support.sdk.service.network.http.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response body, either read into a string or left as an open stream.
 */
public abstract class HTTPResponseBody {

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract String getString();

    public abstract InputStream byteStream();

    public abstract void closeStream() throws IOException;
}
