/*
 * Callback that reports the end of a notify request through one exception value.
 */
package com.syvitia.support.sdk.payment.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface ApprovalAppNotifyListener {
    void onComplete(IGGSupportException exception);
}
