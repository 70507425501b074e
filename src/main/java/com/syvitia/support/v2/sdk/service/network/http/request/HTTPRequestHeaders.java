/*
 * Wraps a HashMap of header names: keys are case-sensitive, a later put overwrites an earlier one,
 * and null values are kept.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求头。getHeaders() 返回的是可修改的内部表。
 */
public class HTTPRequestHeaders {

    private Map<String, String> headers = new HashMap<>();

    public HTTPRequestHeaders() {
    }

    /**
     * Copies the entries into a separate map, so later edits to either object stay apart; null
     * yields no headers.
     */
    public HTTPRequestHeaders(HTTPRequestHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Installs a fresh map, so a map returned earlier by getHeaders no longer reflects this
        // object; null clears all headers.
        this.headers = new HashMap<>();
        addHeaders(headers);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public String get(String name) {
        return headers.get(name);
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
