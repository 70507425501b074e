/*
 * Keeps the raw multi-valued header map and a flattened single-valued map. parseHeaderFileds must
 * run after setOriginalHeaders before the flat map reflects the raw one, because the setter does
 * not rebuild it.
 */
package com.syvitia.support.v2.sdk.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 响应头：原始的多值表与合并后的单值表
 */
public class HTTPResponseHeaders {
    private Map<String, List<String>> originalHeaders;
    private Map<String, String> headers = new HashMap<>();

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    /**
     * 将原始响应头展开为单值表，多个值以逗号连接；状态行（名称为 null）略过。
     */
    public void parseHeaderFileds() {
        // A fresh map is made first, so a null raw map leaves the flat map empty rather than
        // stale.
        headers = new HashMap<>();
        if (originalHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : originalHeaders.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // For example, Set-Cookie with values a=1 and b=2 becomes "a=1,b=2".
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
        return String.valueOf(headers);
    }
}
