/*
 * Receives the anti-addiction lookup: an exception, and the restriction with its used and
 * remaining quotas.
 */
package com.syvitia.support.sdk.service.listener;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.bean.AntiAddictionRestriction;

public interface IGGPaymentAntiAddictionRestrictionListener {
    void onPaymentAntiAddictionRestrictionFinished(IGGSupportException exception, AntiAddictionRestriction restriction);
}
