/*
 * Defines one HTTP exchange for HTTPClientImpl, which calls openConnection, the timeout and flag
 * setters, and headers. It then calls one send method, reads the code, headers, content type and a
 * stream, and finally calls disconnect unless a stream body takes ownership.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HTTPConnection {
    void openConnection(final HTTPRequest httpRequest) throws IOException;
    boolean isConnected();
    void headers(Map<String, String> headerData) ;
    void setDoInput(boolean doOutput) ;
    void setDoOutput(boolean doOuput);

    void setUseCaches(boolean useCaches);
    void setConnectTimeout(int timeouts) ;
    void setReadTimeout(int timeouts) ;
    /**
     * HTTPClientImpl uses list for GET, create for POST, update for PUT and patch for PATCH.
     */
    void list(final HTTPRequest httpRequest) throws IOException;
    void create(final HTTPRequest httpRequest) throws IOException;
    void update(final HTTPRequest httpRequest) throws IOException;
    void patch(final HTTPRequest httpRequest) throws IOException;
    void disconnect();
    int getResponseCode() throws IOException;
    Map<String, List<String>> getHeaderFields();
    String getContentType();
    InputStream getInputStream() throws IOException;
    InputStream getErrorStream() throws IOException;
}
