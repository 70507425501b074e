package com.syvitia.support.sdk.service.request.prefixe;

import java.util.Map;

/**
 * Builds the common (signed) headers of a service request.
 */
public interface IServiceCallCommonHeadsBuilder {

    Map<String, String> build(String url, Map<String, String> postParams);

    Map<String, String> build(String url, Map<String, String> postParams, Map<String, String> headers);
}
