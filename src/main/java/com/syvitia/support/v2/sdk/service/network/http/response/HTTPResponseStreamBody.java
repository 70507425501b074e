/*
 * Wraps a live response stream together with its connection. Reading the body as text, or calling
 * closeStream, closes the stream and then disconnects, so after getString the stream can no longer
 * be read.
 */
package com.syvitia.support.v2.sdk.service.network.http.response;

import com.syvitia.support.v2.sdk.service.network.http.HTTPConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 流式响应体：连接保持打开，直到 closeStream()
 */
public class HTTPResponseStreamBody extends HTTPResponseBody {
    private final InputStream inputStream;
    private final HTTPConnection connection;

    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }

    /**
     * 读完整个流并关闭连接
     */
    @Override
    public String getString() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // On a read error this returns null, and the finally block still releases the stream
            // and the connection.
            inputStream.transferTo(out);
            // Bytes are decoded as UTF-8 whatever the content type says.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        } finally {
            try {
                closeStream();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public InputStream byteStream() {
        return inputStream;
    }

    @Override
    public void closeStream() throws IOException {
        // The finally makes the disconnect happen even when closing the stream throws.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
