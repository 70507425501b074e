package com.syvitia.support.sdk.payment.utils;

/**
 * The default price tag text of one item type, read from PaymentConfiguration when asked, so a
 * text the game sets later still shows.
 */
public class PaymentLocalize {
    private final int itemType;

    PaymentLocalize(int itemType) {
        this.itemType = itemType;
    }

    public String getGameItemDefaultPriceTagText() {
        return PaymentConfiguration.sharedInstance().getDefaultPriceTagText(itemType);
    }
}
