package com.syvitia.support.sdk.service.network.http.response;

import com.syvitia.support.sdk.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * A body left on the open connection for the caller to read; closeStream() closes it and
 * disconnects.
 */
public class HTTPResponseStreamBody extends HTTPResponseBody {

    private final InputStream inputStream;
    private final HTTPConnection connection;

    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }

    /**
     * A stream body is not read into a string.
     */
    @Override
    public String getString() {
        return null;
    }

    @Override
    public InputStream byteStream() {
        return inputStream;
    }

    @Override
    public void closeStream() throws IOException {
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
