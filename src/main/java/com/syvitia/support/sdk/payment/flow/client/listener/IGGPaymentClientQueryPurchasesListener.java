package com.syvitia.support.sdk.payment.flow.client.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;

import java.util.List;

/** The store listed the purchases the user owns. */
public interface IGGPaymentClientQueryPurchasesListener {
    void onQueryPurchasesFinished(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases);
}
