/*
 * Both callbacks take the same exception, card and subCard arguments; which one is called tells
 * where the lists came from.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;

import java.util.List;

/** The game card list, fresh or from the cache. */
public interface PaymentItemsListener {
    void onComplete(IGGSupportException exception, List<IGGGameItem> card, List<IGGGameItem> subCard);

    void onCompleteCacheData(IGGSupportException exception, List<IGGGameItem> card, List<IGGGameItem> subCard);
}
