/*
 * Holds a subscription notification's outcome state and IGGID; only a state of exactly SUCCESS
 * counts as success.
 */
package com.syvitia.support.sdk.payment.service.bean;

public class IGGNotifySubscriptionResult {
    public IGGNotifySubscriptionResultState state;
    public String IGGID;

    public boolean isSuccess() {
        return state == IGGNotifySubscriptionResultState.SUCCESS;
    }
}
