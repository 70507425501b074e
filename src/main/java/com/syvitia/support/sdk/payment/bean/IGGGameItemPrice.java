package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

/**
 * One price of a game item: a standard price configured on the platform or an in-store price.
 */
public interface IGGGameItemPrice {
    String getCurrency();

    double getAmount();

    double getOriginalAmount();

    IGGGameItemPricingContract getPriceContract();

    IGGGameItemPriceSource source();
}
