/*
 * Read-only view of one store price: display strings, currency code and micro-unit amounts.
 */
package com.syvitia.support.sdk.payment.bean.price;

public interface GameItemPriceProxy {
    String getPriceCurrencyCode();

    String getOriginalPrice();

    long getOriginalPriceAmountMicros();

    String getPrice();

    long getPriceAmountMicros();
}
