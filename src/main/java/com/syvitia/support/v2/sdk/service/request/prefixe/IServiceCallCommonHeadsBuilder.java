package com.syvitia.support.v2.sdk.service.request.prefixe;

import java.util.Map;

/**
 * Builds the common (signed) request headers for a URL and its signed parameters.
 */
public interface IServiceCallCommonHeadsBuilder {
    Map<String, String> build(String url, Map<String, String> signs);

    Map<String, String> build(String url, Map<String, String> signs, Map<String, String> tags);
}
