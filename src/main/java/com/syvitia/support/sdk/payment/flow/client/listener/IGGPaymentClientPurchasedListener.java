/*
 * Callback for the end of a store purchase flow, carrying the error and the purchases the store
 * returned.
 */
package com.syvitia.support.sdk.payment.flow.client.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;

import java.util.List;

/** The store answered a purchase flow. */
public interface IGGPaymentClientPurchasedListener {
    void onPurchased(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases);
}
