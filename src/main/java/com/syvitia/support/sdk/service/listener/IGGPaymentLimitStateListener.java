/*
 * Receives the payment limit state lookup as an exception and a list of results.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentLimitStateResult;
import java.util.List;

public interface IGGPaymentLimitStateListener {
    void onPaymentLimitStateFinished(IGGSupportException exception, List<IGGPaymentLimitStateResult> list);
}
