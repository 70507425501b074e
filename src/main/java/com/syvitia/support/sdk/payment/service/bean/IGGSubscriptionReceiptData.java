package com.syvitia.support.sdk.payment.service.bean;

/** One subscription receipt as the store signed it. */
public class IGGSubscriptionReceiptData {
    private final String originalJson;

    public IGGSubscriptionReceiptData(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
