package com.syvitia.support.sdk.service.network.http.request;

import java.util.Map;

/**
 * Supplies headers for a request at the moment it is sent.
 */
public interface HTTPRequestHeadersDelegate {

    Map<String, String> getHeaders();
}
