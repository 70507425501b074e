/*
 * Holds a static lookup from server error codes to SDK error codes, which is filled once when the
 * class loads.
 */
package com.syvitia.support.v2.sdk.error;

import java.util.HashMap;
import java.util.Map;

public class GPCErrorCodeMaps {

    /**
     * Maps server codes to SDK codes for GPCExceptionV2.createException.
     */
    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = new HashMap<String, String>();

    static {
        // Two server codes share one SDK code. An unlisted code misses the map, and
        // createException then falls back to its unknown code.
        REQUEST_SSO_TOKEN_MAP.put("3000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("4000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("6000", "115003");
    }
}
