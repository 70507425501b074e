/*
 * Wraps a HashMap from header names to values. A later put with the same key replaces the earlier
 * value, and keys match only in exact case.
 */
package com.syvitia.support.sdk.service.network.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers of one request. getHeaders() returns the live map.
 */
public class HTTPRequestHeaders {

    private Map<String, String> headers = new HashMap<>();

    public HTTPRequestHeaders() {
    }

    /**
     * Copies the entries into this object's own map, so later changes to either object do not
     * affect the other; a null source gives empty headers.
     */
    public HTTPRequestHeaders(HTTPRequestHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * A null map is ignored.
     */
    public void addHeaders(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> map) {
        // Keeps a copy rather than the given map, and null resets to an empty map instead of
        // storing null.
        headers = map != null ? new HashMap<>(map) : new HashMap<String, String>();
    }

    public String get(String key) {
        return headers.get(key);
    }

    public void remove(String key) {
        headers.remove(key);
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
