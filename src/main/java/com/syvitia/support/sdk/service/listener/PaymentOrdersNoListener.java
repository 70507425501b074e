/*
 * Callback with order number, sign and notify URL, plus any exception.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface PaymentOrdersNoListener {
    void onPaymentOrdersNoLoadFinished(IGGSupportException exception, String orderNo, String sign, String notifyUrl);
}
