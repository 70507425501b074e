package com.syvitia.support.sdk.payment.bean;

/**
 * Extra parameters a store client may take; no client reads any today.
 */
public class IGGPaymentPurchaseParams {
}
