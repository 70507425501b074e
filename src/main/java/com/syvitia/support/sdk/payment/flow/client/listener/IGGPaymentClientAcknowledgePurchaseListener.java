package com.syvitia.support.sdk.payment.flow.client.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

/** The store acknowledged a purchase, or failed to. */
public interface IGGPaymentClientAcknowledgePurchaseListener {
    void onAcknowledgeFinished(IGGSupportException exception);
}
