/*
 * Holds whether a request may be retried and the interval to wait before retrying.
 */
package com.syvitia.support.sdk.payment.service.bean;

public class IGGRequestRetryProfile {
    public boolean isRetryable;
    public int retryInterval;
}
