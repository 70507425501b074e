package com.syvitia.support.sdk.payment;

/**
 * Where a price was read from: the platform or store just now, or a cache written earlier.
 */
public enum IGGGameItemPriceSource {
    GPCGameItemPriceSourceRealTime,
    GPCGameItemPriceSourceCache
}
