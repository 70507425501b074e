/*
 * Base type for request payloads. It holds a content type that defaults to form-urlencoded and is
 * copied by the copy constructor. Subclasses stream their bytes through readBytes and report their
 * size through length.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import java.io.OutputStream;

public abstract class HTTPRequestBody {
    protected String contentType = "application/x-www-form-urlencoded";

    public HTTPRequestBody() {

    }

    public HTTPRequestBody(HTTPRequestBody httpRequestBody) {
        contentType = httpRequestBody.contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception;

    public abstract long length();

}
