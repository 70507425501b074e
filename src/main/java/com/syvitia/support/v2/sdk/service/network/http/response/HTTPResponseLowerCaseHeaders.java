/*
 * Looks up headers by name regardless of case. It scans the flattened map for one joined value, or
 * the raw multi-valued map for every value, and compares names lowercased with Locale.US.
 */
package com.syvitia.support.v2.sdk.service.network.http.response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 忽略大小写读取响应头
 */
public class HTTPResponseLowerCaseHeaders {
    private final HTTPResponseHeaders headers;

    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders headers) {
        this.headers = headers;
    }

    public String getHeaderWithLowerCaseKey(String key) {
        if (headers == null || headers.getHeaders() == null || key == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            // This is a linear scan and the first matching key wins, so if both "Content-Type" and
            // "content-type" exist, the one returned depends on map iteration order.
            if (entry.getKey() != null && entry.getKey().toLowerCase(Locale.US).equals(key.toLowerCase(Locale.US))) {
                return entry.getValue();
            }
        }
        return null;
    }

    public List<String> getHeadersWithLowerCaseKey(String key) {
        List<String> values = new ArrayList<>();
        if (headers == null || key == null) {
            return values;
        }
        Map<String, List<String>> original = headers.getOriginalHeaders();
        // Values from every key that matches case-insensitively are merged; without a raw map it
        // falls back to the single joined value.
        if (original != null) {
            for (Map.Entry<String, List<String>> entry : original.entrySet()) {
                if (entry.getKey() != null && entry.getKey().toLowerCase(Locale.US).equals(key.toLowerCase(Locale.US))) {
                    values.addAll(entry.getValue());
                }
            }
        } else {
            String value = getHeaderWithLowerCaseKey(key);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }
}
