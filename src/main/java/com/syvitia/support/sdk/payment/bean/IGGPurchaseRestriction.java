package com.syvitia.support.sdk.payment.bean;

/**
 * The anti-addiction purchase quota of a player.
 */
public class IGGPurchaseRestriction {
    private float monthly;

    public IGGPurchaseRestriction(float monthly) {
        this.monthly = monthly;
    }

    public float getMonthly() {
        return monthly;
    }
}
