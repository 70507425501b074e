/*
 * Callback with the order serial for payment items and any exception.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface PaymentItemsOrdersSerialListener {
    void onPaymentItemsOrdersSerialFinished(IGGSupportException exception, String orderSerial);
}
