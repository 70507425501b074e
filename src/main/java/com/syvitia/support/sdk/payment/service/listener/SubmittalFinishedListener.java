/*
 * Callback reporting a submitted purchase: whether it was handled, how far delivery got, the
 * purchase itself, and the interval before retrying.
 */
package com.syvitia.support.sdk.payment.service.listener;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.service.IGGPaymentDeliveryState;

public interface SubmittalFinishedListener {
    void onIGGPurchaseSubmittalFinished(boolean handled, IGGPaymentDeliveryState deliveryState,
                                        IGGPaymentClientPurchase purchase, int retryInterval);
}
