/*
 * Callback for advance order data: an exception, a success flag and result text.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface PaymentAdvanceOrderDataListener {
    void onPaymentLoadDataFinished(IGGSupportException exception, boolean isSucc, String result);
}
