/*
 * Standard price tag whose reported source is taken from the wrapped BaseStandardPrice instead of
 * being fixed.
 */
package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.price.BaseStandardPrice;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;

/**
 * Standard price tag类
 */
public class StandardPriceTag extends BaseStandardPriceTag {

    public StandardPriceTag(int itemId,BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        super(itemId, standardPrice, paymentLocalize);
    }

    @Override
    public IGGGameItemPriceSource source() {
        // Needs a non-null standardPrice, unlike the text methods, which fall back to the default
        // text.
        return standardPrice.source();
    }
}
