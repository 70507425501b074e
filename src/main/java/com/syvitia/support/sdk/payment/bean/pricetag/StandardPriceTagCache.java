/*
 * Standard price tag that reports the cache source whatever price it wraps, which may be null here
 * because source() never reads it; all text formatting comes from BaseStandardPriceTag.
 */
package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.price.BaseStandardPrice;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;

/**
 * Standard price tag类
 */
public class StandardPriceTagCache extends BaseStandardPriceTag {

    public StandardPriceTagCache(int itemId,BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        super(itemId, standardPrice, paymentLocalize);
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
    }
}
