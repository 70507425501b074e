package com.syvitia.support.sdk.payment.bean.price;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

/**
 * The standard price as the platform sent it just now.
 */
public class StandardPrice extends BaseStandardPrice {
    public StandardPrice() {
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime;
    }
}
