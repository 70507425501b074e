/*
 * Single callback that returns a map of header names to values.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import java.util.Map;

/**
 * 每次请求时提供附加请求头
 */
public interface HTTPRequestHeadersDelegate {
    Map<String, String> getHeaders();
}
