package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.service.bean.IGGGameItemAndUserLimit;

/** The game card list and the user limit, fresh or (after a failure) from the cache. */
public interface PaymentItemsAndUserLimitListener {
    void onPaymentItemsLoadFinished(IGGSupportException exception, IGGGameItemAndUserLimit itemAndUserLimit);

    void onPaymentItemsLoadFinishedWithCache(IGGSupportException exception, IGGGameItemAndUserLimit itemAndUserLimit);
}
