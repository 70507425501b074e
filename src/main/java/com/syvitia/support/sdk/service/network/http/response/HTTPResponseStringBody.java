/*
 * Holds a response body as raw bytes and exposes it as UTF-8 text and as a stream. setBodyBytes
 * must run before parseString, because getString only returns what parseString last decoded.
 */
package com.syvitia.support.sdk.service.network.http.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A body read fully into memory and decoded as UTF-8.
 */
public class HTTPResponseStringBody extends HTTPResponseBody {

    private byte[] bodyBytes;
    private String string;

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void parseString() {
        string = bodyBytes == null ? null : new String(bodyBytes, StandardCharsets.UTF_8);
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public InputStream byteStream() {
        // A null body reads as an empty stream instead of failing.
        return new ByteArrayInputStream(bodyBytes == null ? new byte[0] : bodyBytes);
    }

    @Override
    public void closeStream() {
    }
}
