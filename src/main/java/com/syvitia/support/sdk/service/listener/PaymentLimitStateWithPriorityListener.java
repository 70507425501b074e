/*
 * Receives a single payment limit state result with any exception, where
 * IGGPaymentLimitStateListener receives a list.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentLimitStateResult;

public interface PaymentLimitStateWithPriorityListener {
    void onPaymentLimitStateFinished(IGGSupportException exception, IGGPaymentLimitStateResult result);
}
