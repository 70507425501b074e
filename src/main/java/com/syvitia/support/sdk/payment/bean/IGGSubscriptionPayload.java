package com.syvitia.support.sdk.payment.bean;

/**
 * A subscription the gateway knows of: when it expires and the payment payload it was bought with.
 */
public class IGGSubscriptionPayload {
    private long expiredAt;
    private IGGPaymentPayload associatedPaymentPayload;

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setAssociatedPaymentPayload(IGGPaymentPayload associatedPaymentPayload) {
        this.associatedPaymentPayload = associatedPaymentPayload;
    }
}
