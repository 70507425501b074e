/*
 * Variant of the in-store price tag for prices served from the cache. It takes the same
 * constructor arguments as InStorePriceTag, so callers can choose either class without changing
 * what they pass.
 */
package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPriceTag;
import com.syvitia.support.sdk.payment.bean.price.BaseInStorePrice;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;

public class InStorePriceTagCache extends BaseInStorePriceTag {

    public InStorePriceTagCache(int itemId, BaseInStorePrice injectInStorePrice, IGGGameItemPriceTag standardPriceTag, PaymentLocalize paymentLocalize) {
        super(itemId, injectInStorePrice, standardPriceTag, paymentLocalize);
    }

    @Override
    public IGGGameItemPriceSource source() {
        // Always reports the cache source, like StandardPriceTagCache, even when inStorePrice is
        // null.
        return IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
    }
}
