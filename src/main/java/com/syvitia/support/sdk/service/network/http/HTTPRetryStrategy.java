/*
 * Retry choice for one request; HTTPRequestConfig starts with NOT_SET.
 */
package com.syvitia.support.sdk.service.network.http;

public enum HTTPRetryStrategy {
    NOT_SET,
    IMMEDIATELY_ONCE,
    CLOSE
}
