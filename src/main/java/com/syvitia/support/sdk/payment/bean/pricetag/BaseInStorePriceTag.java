package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.bean.IGGGameItemPriceTag;
import com.syvitia.support.sdk.payment.bean.price.BaseInStorePrice;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;

/**
 * The price tag of the store's own price text. Without an in-store price it shows the standard
 * price tag, and without that the default text.
 */
public abstract class BaseInStorePriceTag implements IGGGameItemPriceTag {
    protected int itemId;
    protected BaseInStorePrice inStorePrice;
    protected IGGGameItemPriceTag standardPriceTag;
    protected PaymentLocalize paymentLocalize;

    public BaseInStorePriceTag(int itemId, BaseInStorePrice injectInStorePrice, IGGGameItemPriceTag standardPriceTag,
                               PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.inStorePrice = injectInStorePrice;
        this.standardPriceTag = standardPriceTag;
        this.paymentLocalize = paymentLocalize;
    }

    @Override
    public String getText() {
        if (inStorePrice != null && inStorePrice.isAvailable()) {
            return inStorePrice.getSkuDetails().getPrice();
        }
        if (standardPriceTag != null) {
            return standardPriceTag.getText();
        }
        return paymentLocalize.getGameItemDefaultPriceTagText();
    }
}
