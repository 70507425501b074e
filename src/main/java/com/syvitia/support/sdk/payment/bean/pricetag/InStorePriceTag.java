/*
 * A price tag over an in-store price whose reported source follows the wrapped price, so it reads
 * as real-time or cache depending on which subclass BaseInStorePrice.create produced.
 */
package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPriceTag;
import com.syvitia.support.sdk.payment.bean.price.BaseInStorePrice;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;

public class InStorePriceTag extends BaseInStorePriceTag {

    public InStorePriceTag(int itemId, BaseInStorePrice injectInStorePrice, IGGGameItemPriceTag standardPriceTag, PaymentLocalize paymentLocalize) {
        super(itemId, injectInStorePrice, standardPriceTag, paymentLocalize);
    }

    @Override
    public IGGGameItemPriceSource source() {
        // With no in-store price, it reports the cache source.
        if (inStorePrice == null) {
            return IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
        } else {
            return inStorePrice.source();
        }
    }
}
