package com.syvitia.support.sdk.payment.service;

/** How far the gateway has got with delivering a purchase. */
public enum IGGPaymentDeliveryState {
    REQUEST_ACK,
    PROCESSING,
    DELIVERED
}
