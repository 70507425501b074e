package com.syvitia.support.sdk.payment.flow.client.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

/** The store client has been set up, or failed to. */
public interface IGGPaymentClientInitializeListener {
    void onInitialized(IGGSupportException exception);
}
