package com.syvitia.support.sdk.payment.utils;

import com.syvitia.support.sdk.payment.bean.IGGGameItem;

/**
 * The payment settings a game makes: the price tag text shown when an item has no price.
 */
public class PaymentConfiguration {
    private static PaymentConfiguration instance;

    private String gameItemDefaultPriceTagText = "";
    private String gameItemSubscriptionDefaultPriceTagText = "";

    public static synchronized PaymentConfiguration sharedInstance() {
        if (instance == null) {
            instance = new PaymentConfiguration();
        }
        return instance;
    }

    /** Forgets every setting. */
    public static synchronized void destory() {
        instance = null;
    }

    public void setGameItemDefaultPriceTagText(String text) {
        this.gameItemDefaultPriceTagText = text;
    }

    public void setGameItemSubscriptionDefaultPriceTagText(String text) {
        this.gameItemSubscriptionDefaultPriceTagText = text;
    }

    /** @param itemType an IGGGameItem.Type; subscriptions have their own text */
    public PaymentLocalize getDefaultPriceTagTextLocalize(int itemType) {
        return new PaymentLocalize(itemType);
    }

    String getDefaultPriceTagText(int itemType) {
        return itemType == IGGGameItem.Type.AUTO_RENEWABLE_SUBSCRIPTION
                ? gameItemSubscriptionDefaultPriceTagText : gameItemDefaultPriceTagText;
    }
}
