package com.garbelix.sdk.payment.bean;

/** The product a repayment buys. */
public class GPCRepaymentItem {
    public String id;
}
