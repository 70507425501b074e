/*
 * Abstracts one HTTP exchange as HTTPClientImpl drives it: openConnection first, then the timeout
 * and flag setters and headers, then exactly one of list, create, update or patch for GET, POST,
 * PUT or PATCH. After that the client reads the code, headers, content type and body stream.
 * disconnect is skipped while a stream body still reads from the connection.
 */
package com.syvitia.support.sdk.service.network.http;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HTTPConnection {

    void setReadTimeout(int readTimeout);

    void setConnectTimeout(int connectTimeout);

    void setUseCaches(boolean isUseCaches);

    void setDoInput(boolean doInput);

    void setDoOutput(boolean doOutput);

    void headers(Map<String, String> headers);

    void disconnect();

    /**
     * Checked right after opening; a false value is reported as CREATE_REQUEST_FAIL.
     */
    boolean isConnected();

    void openConnection(final HTTPRequest httpRequest) throws IOException;



    void update(final HTTPRequest httpRequest) throws IOException;

    void list(final HTTPRequest httpRequest) throws IOException;

    void create(final HTTPRequest httpRequest) throws IOException;

    void patch(final HTTPRequest httpRequest) throws IOException;


    int getResponseCode() throws IOException;

    Map<String, List<String>> getHeaderFields();

    String getContentType();

    InputStream getInputStream() throws IOException;

    /**
     * Read by the client only for non-200 codes, where a null return is taken as no body.
     */
    InputStream getErrorStream() throws IOException;

}
