/*
 * Builds a snapshot when constructed: each header name is lowercased with Locale.ROOT into its own
 * map, so lookups ignore case and later changes to the source are not seen.
 */
package com.syvitia.support.sdk.service.network.http.response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Looks up response headers by name regardless of case.
 */
public class HTTPResponseLowerCaseHeaders {

    private final Map<String, String> lowerCaseHeaders = new HashMap<>();

    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders headers) {
        if (headers != null && headers.getHeaders() != null) {
            for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
                if (entry.getKey() != null) {
                    // When two names differ only by case, the one iterated last wins, and HashMap
                    // iteration order is not fixed.
                    lowerCaseHeaders.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
                }
            }
        }
    }

    public String getHeaderWithLowerCaseKey(String key) {
        // A null key returns null instead of throwing.
        return key == null ? null : lowerCaseHeaders.get(key.toLowerCase(Locale.ROOT));
    }
}
