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
        // No null check here, so inStorePrice must be non-null. The wrapped price decides, so this
        // can report real-time.
        return inStorePrice.source();
    }
}
