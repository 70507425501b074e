package com.garbelix.sdk.payment.bean;

/** A repayment product with its store price. */
public class GPCProduct {
    public String id;
    public String price;
    public String currencySymbol;
    public String currencyCode;
    public long priceAmountMicros;
}
