package com.garbelix.sdk.payment;

/** What the repayment needs to know of the host: the user who repays. */
public interface GPCRepaymentCompatProxy {
    String getUserId();
}
