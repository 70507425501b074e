package com.syvitia.support.sdk.payment.bean.price;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

/**
 * The standard price as read back from the card list cache.
 */
public class StandardPriceCache extends BaseStandardPrice {
    public StandardPriceCache() {
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
    }
}
