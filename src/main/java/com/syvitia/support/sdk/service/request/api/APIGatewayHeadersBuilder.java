package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * Builds the headers (signature, authorization) added to each request of an HTTPService.
 */
public interface APIGatewayHeadersBuilder {

    Map<String, String> build(HTTPRequest request);
}
