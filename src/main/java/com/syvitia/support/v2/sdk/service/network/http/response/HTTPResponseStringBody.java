/*
 * Holds a body already read into bytes. parseString must be called after setBodyBytes before
 * getString returns the decoded text, while byteStream reads the bytes directly.
 */
package com.syvitia.support.v2.sdk.service.network.http.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 已完整读入的文本响应体（UTF-8）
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
        // Null bytes give an empty stream instead of null.
        return new ByteArrayInputStream(bodyBytes == null ? new byte[0] : bodyBytes);
    }

    @Override
    public void closeStream() {
    }
}
