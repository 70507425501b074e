/*
 * Request body backed by a private copy of a byte array.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import java.io.OutputStream;

public class HTTPRequestBytesBody extends HTTPRequestBody {
    private byte[] content;

    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener) throws Exception {
        // Writes the whole array in one call and never notifies the listener.
        networkOS.write(content);
    }

    @Override
    public long length() {
        return content != null ? content.length : 0;
    }

    /**
     * Copies the caller's array, so later changes to it do not affect the body. A null array
     * throws NullPointerException here.
     */
    public HTTPRequestBytesBody(byte[] content) {
        this.content = new byte[content.length];
        System.arraycopy(content, 0, this.content, 0, content.length);
    }

    public HTTPRequestBytesBody(HTTPRequestBytesBody httpRequestBody) {
        super(httpRequestBody);
        this.content = new byte[httpRequestBody.content.length];
        System.arraycopy(httpRequestBody.content, 0, this.content, 0, httpRequestBody.content.length);
    }

}
