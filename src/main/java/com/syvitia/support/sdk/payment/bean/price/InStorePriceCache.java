/*
 * In-store price marked as served from the cache: it reports the cache source, and
 * BaseInStorePrice.create also builds it when the invoke source is unknown.
 */
package com.syvitia.support.sdk.payment.bean.price;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPricingContract;

/**
 * 表示InStore计费点价格
 */
public class InStorePriceCache extends BaseInStorePrice {

    public InStorePriceCache(int itemId, GameItemPriceProxy skuDetails, IGGGameItemPricingContract contract) {
        super(itemId, skuDetails, contract);
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
    }
}
