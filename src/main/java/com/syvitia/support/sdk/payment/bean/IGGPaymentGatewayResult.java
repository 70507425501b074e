package com.syvitia.support.sdk.payment.bean;

/**
 * What the gateway delivered: the item bought and the IGGID it was delivered to.
 */
public class IGGPaymentGatewayResult {
    private final IGGGameItem item;
    private final String IGGID;

    public IGGPaymentGatewayResult(IGGGameItem item, String IGGID) {
        this.item = item;
        this.IGGID = IGGID;
    }

    public IGGGameItem getItem() {
        return item;
    }

    public String getIGGID() {
        return IGGID;
    }
}
