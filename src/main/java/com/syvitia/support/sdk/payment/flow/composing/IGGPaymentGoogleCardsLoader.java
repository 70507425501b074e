/*
 * Loads payment items by passing the caller's listener straight to the base adapter with a null
 * third argument and no thread switch. The two methods differ only in the boolean flag: true for
 * loadItems and false for loadItemsWithoutRetry.
 */
package com.syvitia.support.sdk.payment.flow.composing;

public class IGGPaymentGoogleCardsLoader extends BasePaymentCardsLoader {

    public IGGPaymentGoogleCardsLoader(String IGGID, String channelName) {
        super(IGGID, channelName);
    }

    public void loadItems(final IGGPaymentCardsLoadedListener listener) {
        service.loadItemsAndUserLimit(IGGID, channelName, null, true, getServiceResultListener(listener));
    }

    public void loadItemsWithoutRetry(final IGGPaymentCardsLoadedListener listener) {
        service.loadItemsAndUserLimit(IGGID, channelName, null, false, getServiceResultListener(listener));
    }

}
