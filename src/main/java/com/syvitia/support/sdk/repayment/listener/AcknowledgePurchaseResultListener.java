/*
 * Callback for acknowledging a purchase: success gets the purchase, failure gets nothing.
 */
package com.syvitia.support.sdk.repayment.listener;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;

public interface AcknowledgePurchaseResultListener {
    void onAcknowledgeSuccess(IGGPaymentClientPurchase purchase);

    void onAcknowledgeFail();
}
