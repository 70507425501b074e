package com.syvitia.support.sdk.repayment;

/** The result type of a purchase task; it carries nothing. */
public class PurchaseTaskResult {
}
