package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

import java.io.Serializable;

/**
 * The promotion price of an item, with where it was read from; empty (null price) until a
 * promotion applies.
 */
public class IGGGameItemPromotionPricing implements Serializable {
    private final IGGGameItemPrice price;
    private final IGGGameItemPriceSource source;

    public IGGGameItemPromotionPricing(IGGGameItemPrice price, IGGGameItemPriceSource source) {
        this.price = price;
        this.source = source;
    }
}
