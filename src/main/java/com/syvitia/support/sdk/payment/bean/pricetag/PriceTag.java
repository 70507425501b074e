package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPriceTag;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;

/**
 * The price tag a game shows: the tag the proxy finds available, else the default text.
 */
public class PriceTag implements IGGGameItemPriceTag {
    /** Picks the tag to show, or null when no price is available. */
    public interface PriceTagProxy {
        IGGGameItemPriceTag getAvailableTagPriceTag();
    }

    private final PriceTagProxy proxy;
    private final PaymentLocalize paymentLocalize;

    public PriceTag(PriceTagProxy proxy, PaymentLocalize paymentLocalize) {
        this.proxy = proxy;
        this.paymentLocalize = paymentLocalize;
    }

    @Override
    public String getText() {
        IGGGameItemPriceTag tag = proxy.getAvailableTagPriceTag();
        return tag != null ? tag.getText() : paymentLocalize.getGameItemDefaultPriceTagText();
    }

    /** The source of the tag shown; null when only the default text is. */
    @Override
    public IGGGameItemPriceSource source() {
        IGGGameItemPriceTag tag = proxy.getAvailableTagPriceTag();
        return tag != null ? tag.source() : null;
    }
}
