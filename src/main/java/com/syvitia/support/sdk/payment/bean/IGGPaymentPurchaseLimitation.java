package com.syvitia.support.sdk.payment.bean;

/**
 * Why purchases are refused. The values are bit flags: the limits the server reports are ORed
 * together, so User | Device gives Both.
 */
public enum IGGPaymentPurchaseLimitation {
    IGGPaymentPurchaseLimitationNone(0),
    IGGPaymentPurchaseLimitationUser(1),
    IGGPaymentPurchaseLimitationDevice(2),
    IGGPaymentPurchaseLimitationBoth(3),
    IGGPaymentPurchaseLimitationRunOutOfQuota(4);

    private final int value;

    IGGPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
