/*
 * Retry choice: not set, one immediate retry, or retrying turned off.
 */
package com.syvitia.support.v2.sdk.service.network.http;

/**
 * 重试策略
 */
public enum HTTPRetryStrategy {
    NOT_SET,
    IMMEDIATELY_ONCE,
    CLOSE
}
