/*
 * Delivers the notification outcome and the retry profile; a SUCCESS result does not guarantee
 * that IGGID is set.
 */
package com.syvitia.support.sdk.payment.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResult;
import com.syvitia.support.sdk.payment.service.bean.IGGRequestRetryProfile;

public interface IGGSubscriptionNotifiedListener {
    void onResult(IGGSupportException exception, IGGNotifySubscriptionResult result, IGGRequestRetryProfile retryProfile);
}
