package com.syvitia.support.sdk.payment.bean;

/**
 * One limit the server reports for a purchase: which limitation, whether it applies, and its
 * message.
 */
public class IGGPaymentLimitStateResult {
    private IGGPaymentPurchaseLimitation limitation;
    private boolean limit;
    private String message;

    public IGGPaymentPurchaseLimitation getLimitation() {
        return limitation;
    }

    public void setLimitation(IGGPaymentPurchaseLimitation limitation) {
        this.limitation = limitation;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
