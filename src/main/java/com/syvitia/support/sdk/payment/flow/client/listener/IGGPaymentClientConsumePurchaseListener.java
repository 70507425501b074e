package com.syvitia.support.sdk.payment.flow.client.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;

/** The store consumed a purchase, or failed to. */
public interface IGGPaymentClientConsumePurchaseListener {
    void onConsumeFinished(IGGSupportException exception, IGGPaymentClientPurchase purchase);
}
