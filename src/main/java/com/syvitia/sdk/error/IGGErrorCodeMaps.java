/*
 * Static table mapping server error codes for SSO token requests to SDK error codes; the map is
 * mutable and shared process-wide.
 */
package com.syvitia.sdk.error;

import java.util.HashMap;
import java.util.Map;

public class IGGErrorCodeMaps {

    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = new HashMap<String, String>();

    static {

        REQUEST_SSO_TOKEN_MAP.put("3000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("4000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("6000", "115003");

    }

}
