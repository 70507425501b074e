/*
 * A single method that turns a fully built request into a map of header names and values.
 */
package com.syvitia.support.v2.sdk.service.request.api;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * 为每个请求生成鉴权/签名请求头
 */
public interface APIGatewayHeadersBuilder {
    Map<String, String> build(HTTPRequest request);
}
