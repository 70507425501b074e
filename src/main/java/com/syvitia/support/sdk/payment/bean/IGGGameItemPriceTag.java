package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

/**
 * The text a game shows as an item's price.
 */
public interface IGGGameItemPriceTag {
    String getText();

    IGGGameItemPriceSource source();
}
