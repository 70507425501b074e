/*
 * retryProfile is filled only from a business-error response; a null profile leaves nothing to
 * retry from.
 */
package com.syvitia.support.sdk.payment.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.service.bean.IGGRequestRetryProfile;

public interface IGGSubscriptionAvailableListener {
    void onResult(IGGSupportException exception, boolean isAvailable, IGGRequestRetryProfile retryProfile);
}
