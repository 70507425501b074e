package com.syvitia.support.sdk.service;

/** Where the payment service keeps the last game card list it received. */
public interface IPaymentServiceCacher {
    void write(String data);

    String read(String key);
}
