/*
 * Outcome of a subscription notification; isSuccess checks for SUCCESS.
 */
package com.syvitia.support.sdk.payment.service.bean;

public enum IGGNotifySubscriptionResultState {
    SUCCESS,
    FAIL
}
