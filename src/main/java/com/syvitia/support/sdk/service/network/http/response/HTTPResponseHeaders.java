package com.syvitia.support.sdk.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The response headers as the connection gave them (several values per name) and, after
 * parseHeaderFileds(), one value per name (values joined with ",").
 */
public class HTTPResponseHeaders {

    private Map<String, List<String>> originalHeaders;
    private Map<String, String> headers = new HashMap<>();

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    public void parseHeaderFileds() {
        headers = new HashMap<>();
        if (originalHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : originalHeaders.entrySet()) {
            // The status line comes with a null name.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            headers.put(entry.getKey(), String.join(",", entry.getValue()));
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
