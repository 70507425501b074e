/*
 * In-store price read live: it reports the real-time source, while all amount, currency and
 * availability logic comes from BaseInStorePrice, whose create builds it for real-time requests.
 */
package com.syvitia.support.sdk.payment.bean.price;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPricingContract;

/**
 * 表示InStore计费点价格
 */
public class InStorePrice extends BaseInStorePrice {

    public InStorePrice(int itemId, GameItemPriceProxy skuDetails, IGGGameItemPricingContract contract) {
        super(itemId, skuDetails, contract);
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime;
    }
}
